package com.callalio.im.model;

/** A friend as the contact list shows it, taken from the service's RealICQUser. */
public class Friend implements Contactor {
	public String id; // login name
	public String displayName;
	public String info; // watchword
	public String caption;
	public String mark; // remark
	public String extra; // leave message
	public String headImage; // head image file name (its hash)
	public com.callalio.im.base.EnumType.RealICQLoginState status;

	public Friend(RealICQUser user) {
		id = user.FLoginName;
		displayName = user.FDisplayName;
		info = user.FWatchword;
		caption = user.FDisplayName;
		mark = user.FRemark;
		extra = user.FLeaveMessage;
		headImage = user.FHeadImageHashValue;
		status = user.FLoginState;
	}

	public String getUserId() {
		return id;
	}

	public String getAccount() {
		return id;
	}

	public String getNickName() {
		return displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getSpellName() {
		return info;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}
}
