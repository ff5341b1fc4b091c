/*
 * Base activity with helpers for a title bar that has a left button, a right button and a second
 * right-side button, each showing either an icon or text. No view field is assigned here, and
 * getBasicViewByID is empty. Subclasses must therefore assign the fields, for example by
 * overriding that method, before calling any setter, or the setter throws NullPointerException.
 * The lifecycle overrides only call their super methods.
 */
package com.callalio.enet.answer.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FragmentAty extends FragmentActivity {

	/**
	 * 基本View 左侧按钮 图标
	 */
	protected ImageView btnBasicTitleLeft_imgV;
	/**
	 * 基本View 左侧按钮 文字
	 */
	protected TextView btnBasicTitleLeft_text;
	/**
	 * 基本View 左侧按钮 图标布局 包含 图标 和 文字
	 */
	protected RelativeLayout btnBasicTitleLeft_layout;
	/**
	 * 基本View 右侧按钮 图标
	 */
	protected ImageView btnBasicTitleRight_imgV;
	/**
	 * 基本View 右侧按钮 文字
	 */
	protected TextView btnBasicTitleRight_text;
	/**
	 * 基本View 右侧按钮 图标布局 包含 图标 和 文字
	 */
	protected RelativeLayout btnBasicTitleRight_layout;

	/**
	 * 基本View 右侧左按钮 图标
	 */
	protected ImageView btnBasicTitleRight_left_imgV;
	/**
	 * 基本View 右侧左按钮 文字
	 */
	protected TextView btnBasicTitleRight_left_text;
	/**
	 * 基本View 右侧左按钮 图标布局 包含 图标 和 文字
	 */
	protected RelativeLayout btnBasicTitleRight_left_layout;
	/**
	 * 基本View 标题文字
	 */
	protected TextView textBasicTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	/**
	 * Empty here. A subclass can override it to find the title bar views and store them in the
	 * fields above.
	 */
	protected void getBasicViewByID() {

	}

	/**
	 * Shows the icon and hides the text. Each image and text setter makes its two views mutually
	 * exclusive.
	 */
	protected void setImageResourceBasicLeftBtn(int resID) {
		this.btnBasicTitleLeft_imgV.setVisibility(View.VISIBLE);
		this.btnBasicTitleLeft_imgV.setImageResource(resID);
		this.btnBasicTitleLeft_text.setVisibility(View.GONE);
	}

	protected void setImageResourceBasicRightBtn(int resID) {
		this.btnBasicTitleRight_imgV.setVisibility(View.VISIBLE);
		this.btnBasicTitleRight_imgV.setImageResource(resID);
		this.btnBasicTitleRight_text.setVisibility(View.GONE);
	}

	/**
	 * Unlike the left and right setters, the right-left setters also make their enclosing layout
	 * visible, so that button can start hidden.
	 */
	protected void setImageResourceBasicRight_LeftBtn(int resID) {
		this.btnBasicTitleRight_left_layout.setVisibility(View.VISIBLE);
		this.btnBasicTitleRight_left_imgV.setVisibility(View.VISIBLE);
		this.btnBasicTitleRight_left_imgV.setImageResource(resID);
		this.btnBasicTitleRight_left_text.setVisibility(View.GONE);
	}

	protected void setTextBasicLeftBtn(String text) {
		this.btnBasicTitleLeft_imgV.setVisibility(View.GONE);
		this.btnBasicTitleLeft_text.setText(text);
		this.btnBasicTitleLeft_text.setVisibility(View.VISIBLE);
	}

	protected void setTextBasicRightBtn(String text) {
		this.btnBasicTitleRight_imgV.setVisibility(View.GONE);
		this.btnBasicTitleRight_text.setText(text);
		this.btnBasicTitleRight_text.setVisibility(View.VISIBLE);
	}

	protected void setTextBasicRight_LeftBtn(String text) {
		this.btnBasicTitleRight_left_layout.setVisibility(View.VISIBLE);
		this.btnBasicTitleRight_left_imgV.setVisibility(View.GONE);
		this.btnBasicTitleRight_left_text.setText(text);
		this.btnBasicTitleRight_left_text.setVisibility(View.VISIBLE);
	}

	/**
	 * The int overloads take a string resource id, which TextView.setText(int) resolves.
	 */
	protected void setTextBasicLeftBtn(int resid) {
		this.btnBasicTitleLeft_imgV.setVisibility(View.GONE);
		this.btnBasicTitleLeft_text.setText(resid);
		this.btnBasicTitleLeft_text.setVisibility(View.VISIBLE);
	}

	protected void setTextBasicRightBtn(int resid) {
		this.btnBasicTitleRight_imgV.setVisibility(View.GONE);
		this.btnBasicTitleRight_text.setText(resid);
		this.btnBasicTitleRight_text.setVisibility(View.VISIBLE);
	}

	protected void setTextBasicRight_LeftBtn(int resid) {
		this.btnBasicTitleRight_left_layout.setVisibility(View.VISIBLE);
		this.btnBasicTitleRight_left_imgV.setVisibility(View.GONE);
		this.btnBasicTitleRight_left_text.setText(resid);
		this.btnBasicTitleRight_left_text.setVisibility(View.VISIBLE);
	}

}
