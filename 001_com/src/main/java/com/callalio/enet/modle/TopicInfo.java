/*
 * Mutable holder for one question's fields, all kept as strings, filled in from a query response.
 * It has only constructors, getters and setters, and no toString, equals or hashCode.
 */
package com.callalio.enet.modle;

/**
 * 
 *此类用于查询接口请求后需要填充的试题属性内容
 * 
 */
public class TopicInfo {

	/**
	 * Every field is a plain string, including the ID, the type and difficulty codes, and the
	 * time.
	 */
	private String bankID;
	private String id;
	private String quesTitle;
	private String quesType;
	private String quesDiffGrade;
	private String addTime;
	private String quesBody;
	private String quesAnswer;
	private String quesParse;

	/**
	 * Leaves every field null until its setter is called.
	 */
	public TopicInfo() {

	}

	/**
	 * Sets the nine question fields; scanTime stays null.
	 */
	public TopicInfo(String bankID, String id, String quesTitle,
			String quesType, String quesDiffGrade, String addTime,
			String quesBody, String quesAnswer, String quesParse) {
		super();
		this.bankID = bankID;
		this.id = id;
		this.quesTitle = quesTitle;
		this.quesType = quesType;
		this.quesDiffGrade = quesDiffGrade;
		this.addTime = addTime;
		this.quesBody = quesBody;
		this.quesAnswer = quesAnswer;
		this.quesParse = quesParse;

	}

	/**
	 * Set only by the ten-argument constructor or setScanTime.
	 */
	private String scanTime;

	/**
	 * Same as the nine-argument constructor, plus scanTime as the last argument.
	 */
	public TopicInfo(String bankID, String id, String quesTitle,
			String quesType, String quesDiffGrade, String addTime,
			String quesBody, String quesAnswer, String quesParse, String scanTime) {
		super();
		this.bankID = bankID;
		this.id = id;
		this.quesTitle = quesTitle;
		this.quesType = quesType;
		this.quesDiffGrade = quesDiffGrade;
		this.addTime = addTime;
		this.quesBody = quesBody;
		this.quesAnswer = quesAnswer;
		this.quesParse = quesParse;
		this.scanTime = scanTime;
	}

	public String getScanTime() {
		return scanTime;
	}

	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}

	/**
	 * bankID and id are separate fields, each with its own getter and setter.
	 */
	public String getBankID() {
		return bankID;
	}

	public void setBankID(String bankID) {
		this.bankID = bankID;
	}

	public String getQuesTitle() {
		return quesTitle;
	}

	public void setQuesTitle(String quesTitle) {
		this.quesTitle = quesTitle;
	}

	public String getQuesType() {
		return quesType;
	}

	public void setQuesType(String quesType) {
		this.quesType = quesType;
	}

	public String getQuesDiffGrade() {
		return quesDiffGrade;
	}

	public void setQuesDiffGrade(String quesDiffGrade) {
		this.quesDiffGrade = quesDiffGrade;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getQuesBody() {
		return quesBody;
	}

	public void setQuesBody(String quesBody) {
		this.quesBody = quesBody;
	}

	public String getQuesAnswer() {
		return quesAnswer;
	}

	public void setQuesAnswer(String quesAnswer) {
		this.quesAnswer = quesAnswer;
	}

	public String getQuesParse() {
		return quesParse;
	}

	public void setQuesParse(String quesParse) {
		this.quesParse = quesParse;
	}

	/**
	 * The getter and setter for id come last but behave like the others.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
