/*
 * Keeps one category row as text fields. channelID, parentID and orderID can be written but have
 * no getter here, so only classID, className and child can be read back.
 */
package com.callalio.enet.modle;

/**
 * 资料分类表 Cl_Class 的一行：分类编号、名称、学科（栏目）编号、上级分类、子分类数、排序号。
 */
public class ClassNameInfo {
	private String classID;
	private String className;
	private String channelID;
	private String parentID;
	/**
	 * The subcategory count, kept as text; nothing here parses it.
	 */
	private String child;
	private String orderID;

	public String getClassID() {
		return classID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getChild() {
		return child;
	}

	public void setChild(String child) {
		this.child = child;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
}
