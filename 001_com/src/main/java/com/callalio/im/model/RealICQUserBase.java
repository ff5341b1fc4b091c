/*
 * Base for user and group entries, holding only whether their label is expanded, off by default.
 */
package com.callalio.im.model;

import java.io.Serializable;

/**
 * 即时通讯聊天窗口组信息实体基类
 */
public class RealICQUserBase implements Serializable {

    private boolean expandLabel = false;        //是否展开label 默认关闭

    public boolean isExpandLabel() {
        return expandLabel;
    }

    public void setExpandLabel(boolean expandLabel) {
        this.expandLabel = expandLabel;
    }
}
