/*
 * Holds one paper's bank, id, title, year, province and scan time as plain strings. A caller can
 * fill it with one constructor call or field by field through the setters.
 */
package com.callalio.enet.answer.bean;

public class PaperInfo {
	private String bankID;
	private String paperID;
	private String paperTitle;
	private String paperYear;
	private String province;
	private String scanTime;
	
	/**
	 * Stores the six arguments in the order given. Nothing is parsed, so year and scan time keep
	 * whatever text the caller passes.
	 */
	public PaperInfo(String bankID, String paperID, String paperTitle, String paperYear, String province, String scanTime) {
		super();
		this.bankID = bankID;
		this.paperID = paperID;
		this.paperTitle = paperTitle;
		this.paperYear = paperYear;
		this.province = province;
		this.scanTime = scanTime;
	}
	/**
	 * Leaves every field null, for callers that fill the object through the setters.
	 */
	public PaperInfo() {

	}
	
	public String getBankID() {
		return bankID;
	}
	public void setBankID(String bankID) {
		this.bankID = bankID;
	}
	public String getPaperID() {
		return paperID;
	}
	public void setPaperID(String paperID) {
		this.paperID = paperID;
	}
	public String getPaperTitle() {
		return paperTitle;
	}
	public void setPaperTitle(String paperTitle) {
		this.paperTitle = paperTitle;
	}
	public String getPaperYear() {
		return paperYear;
	}
	public void setPaperYear(String paperYear) {
		this.paperYear = paperYear;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getScanTime() {
		return scanTime;
	}
	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}
}
