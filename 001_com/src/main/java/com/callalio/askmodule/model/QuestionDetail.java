/*
 * Holds a question's fields as strings, with any supplements the asker added, each as a
 * Serializable SupplementItem.
 */
package com.callalio.askmodule.model;

import com.callalio.askmodule.bean.SupplementItem;

import java.util.ArrayList;

/** A question as the question detail service returns it. */
public class QuestionDetail {
	private String id;
	private String content;
	private String time;
	private String userId;
	private String userName;
	private String imagePaths;
	private String audioPath;
	private String bankId;
	private String quesId;
	private String point;
	private String money;
	private String state;
	private String answerCount;
	private String questionPicPath;
	private String msgNos;
	/**
	 * May be null when no supplements were set, so readers should check before iterating.
	 */
	private ArrayList<SupplementItem> supplements;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getImagePaths() {
		return imagePaths;
	}

	public void setImagePaths(String imagePaths) {
		this.imagePaths = imagePaths;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getQuesId() {
		return quesId;
	}

	public void setQuesId(String quesId) {
		this.quesId = quesId;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setAnswerCount(String answerCount) {
		this.answerCount = answerCount;
	}

	public String getQuestionPicPath() {
		return questionPicPath;
	}

	public void setQuestionPicPath(String questionPicPath) {
		this.questionPicPath = questionPicPath;
	}

	public void setMsgNos(String msgNos) {
		this.msgNos = msgNos;
	}

	public ArrayList<SupplementItem> getSupplements() {
		return supplements;
	}

	public void setSupplements(ArrayList<SupplementItem> supplements) {
		this.supplements = supplements;
	}
}
