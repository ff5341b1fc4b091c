/*
 * Plain holder for one picture attached to an answer. It keeps the bitmap, its file name and path,
 * a position index and an uploaded flag, all set and read by callers.
 */
package com.callalio.enet.answer.bean;

import android.graphics.Bitmap;

/**
 * One picture added to an answer: the picture, its file, its number and whether it was uploaded.
 */
public class AnswerPresentImageViewInfo {
	/**
	 * Holds the decoded Bitmap itself, so each instance keeps that picture's memory reachable for
	 * as long as the instance is referenced.
	 */
	private Bitmap bitmap;
	private String imageName;
	private String imagePath;
	private int index;
	private boolean present;
	private float size;
	private String unit;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isPresent() {
		return present;
	}

	public void setPresent(boolean present) {
		this.present = present;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
