package com.callalio.enet.answer.bean;

import java.io.Serializable;

/**
 * One follow-up exchange on an answer: the asker's follow-up question and the answerer's reply to
 * it. zwid is the id of the answer the exchange belongs to.
 */
public class QuestionInteract implements Serializable {
	private String askTime;
	private String askContent;
	private String answerTime;
	private String answerContent;
	private String zwid;

	public String getAskTime() {
		return askTime;
	}

	public void setAskTime(String askTime) {
		this.askTime = askTime;
	}

	public String getAskContent() {
		return askContent;
	}

	public void setAskContent(String askContent) {
		this.askContent = askContent;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	public String getZwid() {
		return zwid;
	}

	public void setZwid(String zwid) {
		this.zwid = zwid;
	}
}
