package com.callalio.askmodule.bean;

import java.io.Serializable;

/** One supplement the asker added to a question: text, a picture and/or a voice note. */
public class SupplementItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content;
	private String imagePath;
	private String audioPath;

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
}
