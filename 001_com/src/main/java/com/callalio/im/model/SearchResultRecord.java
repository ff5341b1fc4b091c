/*
 * Holds one row of a user search: login name, display name, watch word, sex and login state, plus
 * an accepted flag that starts false. Each field has a plain getter and setter, and the others
 * start null.
 */
package com.callalio.im.model;

import com.callalio.im.base.EnumType;

/**
 * 搜索结果对象
 *
 */
public class SearchResultRecord {

	public SearchResultRecord() {
	}

	/**
	 * Changes only through setAccepted; nothing in this class sets it on its own.
	 */
	private boolean isAccepted = false;
	private EnumType.RealICQSexType fsex;
	private String fLoginName;
	private String fDisplayName;
	private String fWatchWord;
	private EnumType.RealICQLoginState fLoginState;

	public boolean isAccepted() {
		return isAccepted;
	}

	public void setAccepted(boolean isAccepted) {
		this.isAccepted = isAccepted;
	}

	public String getfLoginName() {
		return fLoginName;
	}

	public void setfLoginName(String fLoginName) {
		this.fLoginName = fLoginName;
	}

	public String getfDisplayName() {
		return fDisplayName;
	}

	public void setfDisplayName(String fDisplayName) {
		this.fDisplayName = fDisplayName;
	}

	public String getfWatchWord() {
		return fWatchWord;
	}

	public void setfWatchWord(String fWatchWord) {
		this.fWatchWord = fWatchWord;
	}

	public EnumType.RealICQLoginState getfLoginState() {
		return fLoginState;
	}

	public void setfLoginState(EnumType.RealICQLoginState fLoginState) {
		this.fLoginState = fLoginState;
	}

	public EnumType.RealICQSexType getFsex() {
		return fsex;
	}

	public void setFsex(EnumType.RealICQSexType fsex) {
		this.fsex = fsex;
	}

}
