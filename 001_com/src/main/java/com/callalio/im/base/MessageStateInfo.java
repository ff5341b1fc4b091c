/*
 * Pairs a question id with a yes-or-no state, both as unchecked strings; the empty constructor
 * leaves both null until the setters run.
 */
package com.callalio.im.base;

public class MessageStateInfo {
	private String questionID;
	private String yesOrNO;
	public MessageStateInfo( ) {
		super();
	}
	public MessageStateInfo(String questionID, String yesOrNO) {
		super();
		this.questionID = questionID;
		this.yesOrNO = yesOrNO;
	}
	public String getQuestionID() {
		return questionID;
	}
	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}
	public String getYesOrNO() {
		return yesOrNO;
	}
	public void setYesOrNO(String yesOrNO) {
		this.yesOrNO = yesOrNO;
	}
	
	
}
