package com.callalio.im.common;

/** One face of the face grid: its index in Config.faceString. */
public class GridInfo {
	public int index;

	public GridInfo(int index) {
		this.index = index;
	}
}
