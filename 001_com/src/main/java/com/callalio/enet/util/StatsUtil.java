package com.callalio.enet.util;

/** The page statistics under the name DownLoadErrorAty uses: PageTracker's. */
public class StatsUtil extends PageTracker {
}
