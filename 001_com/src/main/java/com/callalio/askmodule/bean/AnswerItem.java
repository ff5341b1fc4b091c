/*
 * Holds one answer as the adapter reads it. All values are kept as strings, and the adapter checks
 * each for null or empty before it shows the related control.
 */
package com.callalio.askmodule.bean;

import java.util.ArrayList;

/** One answer in a question's answer list, with its follow-ups. */
public class AnswerItem {
	private String id;
	/**
	 * Rendered as HTML by the adapter. Null or empty hides the content line.
	 */
	private String content;
	private String answerDate;
	/**
	 * Compared as text with the signed-in UserID to find the viewer's own answers, and parsed to
	 * an int to become the edit box's id.
	 */
	private String answerUserId;
	private String answerUserName;
	/**
	 * Several picture paths in one string. The adapter uses the first piece from
	 * QuestionDetailActivity.splitByCaret only when answerPicPath is empty or "0".
	 */
	private String imagePaths;
	private String audioPath;
	/**
	 * Preferred over imagePaths for the row picture; null, "" and "0" all mean none.
	 */
	private String answerPicPath;
	/**
	 * "1" shows the chosen-answer marker.
	 */
	private String satisfactionState;
	private String recommendState;
	private String deleteFlag;
	private String currentTime;
	/**
	 * May be null, in which case the row shows no follow-up lines.
	 */
	private ArrayList<ChaseAnswerItem> chaseAnswers;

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

	public String getAnswerDate() {
		return answerDate;
	}

	public void setAnswerDate(String answerDate) {
		this.answerDate = answerDate;
	}

	public String getAnswerUserId() {
		return answerUserId;
	}

	public void setAnswerUserId(String answerUserId) {
		this.answerUserId = answerUserId;
	}

	public String getAnswerUserName() {
		return answerUserName;
	}

	public void setAnswerUserName(String answerUserName) {
		this.answerUserName = answerUserName;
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

	public String getAnswerPicPath() {
		return answerPicPath;
	}

	public void setAnswerPicPath(String answerPicPath) {
		this.answerPicPath = answerPicPath;
	}

	public String getSatisfactionState() {
		return satisfactionState;
	}

	public void setSatisfactionState(String satisfactionState) {
		this.satisfactionState = satisfactionState;
	}

	public String getRecommendState() {
		return recommendState;
	}

	public void setRecommendState(String recommendState) {
		this.recommendState = recommendState;
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public ArrayList<ChaseAnswerItem> getChaseAnswers() {
		return chaseAnswers;
	}

	public void setChaseAnswers(ArrayList<ChaseAnswerItem> chaseAnswers) {
		this.chaseAnswers = chaseAnswers;
	}
}
