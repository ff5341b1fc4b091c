package com.callalio.im.model;

/** A team as the contact list shows it. */
public class GroupInfo implements Contactor {
	public int id;
	public String caption;

	public GroupInfo(int id, String caption) {
		this.id = id;
		this.caption = caption;
	}
}
