package com.callalio.enet.modle;

import java.io.Serializable;

/**
 * 资料列表中的一份资料：编号、标题、收费类型（f 免费、pN 点、$N 元、s 特供、u 已审）、
 * 所属年级学科、文件格式、简介和是否已加入下载。
 */
public class SoftInfo implements Serializable {
	private String id;
	private String title;
	private String type;
	private String className;
	private String form;
	private String brief;
	private int downed;

	public SoftInfo() {
	}

	/** SoftID、标题、类型、作者（年级学科）、文件格式、简介、下载状态 */
	public SoftInfo(String id, String title, String type, String className,
			String form, String brief, int downed) {
		this.id = id;
		this.title = title;
		this.type = type;
		this.className = className;
		this.form = form;
		this.brief = brief;
		this.downed = downed;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setDowned(int downed) {
		this.downed = downed;
	}
}
