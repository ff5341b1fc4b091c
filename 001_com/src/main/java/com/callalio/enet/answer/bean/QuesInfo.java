/*
 * Carries one question's record as unparsed strings: bank, id, title, type, difficulty grade, add
 * time, body, answer, scan time and knowledge point, plus a type name and a simplified body. The
 * full constructor fills ten of these fields. The type name and simplified body can only be filled
 * through their own setters.
 */
package com.callalio.enet.answer.bean;

public class QuesInfo {
	private String bankID;
	private String quesID;
	private String quesTitle;
	private String quesType;
	private String quesTypeName;
	private String quesDiffGrade;
	private String addTime;
	private String quesBody;
	private String quesSimpleBody;
	private String quesAnswer;
	private String scanTime;
	private String knowledgePoint;
	
	/**
	 * The id parameter is stored in quesID. quesTypeName and quesSimpleBody are not among the
	 * arguments, so they stay null until setTypeName and setSimpleBody are called.
	 */
	public QuesInfo(String bankID, String id, String quesTitle,
			String quesType, String quesDiffGrade, String addTime,
			String quesBody, String quesAnswer, String scanTime,String knowledgePoint) {
		super();
		this.bankID = bankID;
		this.quesID = id;
		this.quesTitle = quesTitle;
		this.quesType = quesType;
		this.quesDiffGrade = quesDiffGrade;
		this.addTime = addTime;
		this.quesBody = quesBody;
		this.quesAnswer = quesAnswer;
		this.scanTime = scanTime;
		this.knowledgePoint = knowledgePoint;
	}
	public QuesInfo() {

	}
	/**
	 * These accessor names drop the ques prefix: getTypeName and setTypeName read and write
	 * quesTypeName.
	 */
	public String getTypeName() {
		return quesTypeName;
	}
	public void setTypeName(String typeName) {
		this.quesTypeName = typeName;
	}
	/**
	 * Reads quesSimpleBody, which is kept apart from quesBody and is set only through
	 * setSimpleBody.
	 */
	public String getSimpleBody() {
		return quesSimpleBody;
	}
	public void setSimpleBody(String simpleBody) {
		this.quesSimpleBody = simpleBody;
	}
	public String getScanTime() {
		return scanTime;
	}
	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}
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
	/**
	 * getId and setId are the accessors for quesID.
	 */
	public String getId() {
		return quesID;
	}
	public void setId(String id) {
		this.quesID = id;
	}

	public String getKnowledgePoint() {
		return knowledgePoint;
	}
	public void setKnowledgePoint(String knowledgePoint) {
		this.knowledgePoint = knowledgePoint;
	}
}
