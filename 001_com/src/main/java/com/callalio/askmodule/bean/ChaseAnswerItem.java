/*
 * Holds one follow-up under an answer as the adapter reads it.
 */
package com.callalio.askmodule.bean;

/** A follow-up under an answer: classid "1" a follow-up question, "2" a follow-up answer. */
public class ChaseAnswerItem {
	/**
	 * Null is shown as empty text. The result is rendered as HTML together with its label and
	 * date.
	 */
	private String content;
	/**
	 * A non-empty image or audio path only adds a marker to the line's text.
	 */
	private String imagePath;
	private String audioPath;
	/**
	 * The adapter labels only "1" as a follow-up question and shows every other value, null
	 * included, as a follow-up answer.
	 */
	private String classId;
	private String dateTime;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
}
