/*
 * Lets the user pick a grade level (1 or 2, per the constant comments) and a subject, then reports
 * the choice back and closes. onCreate finds the views, restores the last grade from the "grade"
 * preferences, and wires one shared click listener to the grade toggle and to nine subject rows. A
 * subject click turns the row and the current grade into a numeric subject ID, pushes it to
 * AnswerMainActivity, saves it to preferences and finishes. The overridden finish() returns that
 * ID as the activity result.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题板科目选择
 */
public class AnswerSubjectChoiceAty extends Activity {
	private RelativeLayout ques_quit;// 退出
	/**
	 * Current grade; it starts as CHOICE_MIDDLE and within this class is changed only through
	 * setChoiceMiddle and setChoiceSenior, which also persist it.
	 */
	public int CHOICE_WHICH = CHOICE_MIDDLE;// 1初中 2高中
	public static final int CHOICE_MIDDLE = 1;
	public static final int CHOICE_SENIOR = 2;
	private ImageView btnChoiceClass;// 选择初中，高中布局
	private LinearLayout layout;
	private RelativeLayout layoutChoiceClass;// 选择初中，高中布局
	/**
	 * Filled in findViewByIdAndListener in a fixed subject order (math, physics, chemistry,
	 * chinese, english, biology, political, history, geography); tvSubjects below uses the same
	 * order, so index i in both lists refers to one subject.
	 */
	private List<LinearLayout> layoutSubjects = new ArrayList<LinearLayout>();
	private List<TextView> tvSubjects = new ArrayList<TextView>();
	View sliderView;// 滑动标志
	View view;// 滑动标志
	int indexClassView = -1;
	int indexSubject = -1;
	int curExamSelect = 0;
	int curSquareX = 0;
	/**
	 * Subject ID chosen on this screen; it stays 0 until a subject row is clicked, so closing with
	 * back or the quit button returns 0.
	 */
	private int subjectID = 0;
	private int classID = 0;

	/**
	 * Reused as the result intent by finish(), which puts subjectID into it.
	 */
	Intent intent = new Intent();
	private SharedPreferences settings;
	private SharedPreferences gradeShared;

	private int gradeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_choice_aty);
		// Must run before the grade restore below, because setChoiceSenior and setChoiceMiddle
		// change the background of btnChoiceClass, which is looked up there.
		findViewByIdAndListener();
		settings = getSharedPreferences("SETTINGInfos", MODE_PRIVATE);
		gradeShared = getSharedPreferences("grade", MODE_PRIVATE);
		// A stored 0 means no grade was ever saved; then the toggle keeps its layout image and
		// CHOICE_WHICH keeps CHOICE_MIDDLE without anything being written. Any other value except
		// 2 is treated as grade 1 and rewritten as 1.
		gradeType = gradeShared.getInt("grade_type", 0);// 初次登陆时gradeType为0
		if (gradeType != 0) {
			if (gradeType == 2) {
				setChoiceSenior();
			} else {
				setChoiceMiddle();
			}
		}

		// The grade toggle shares the subject rows' listener, whose switch case flips between the
		// two grades.
		layoutChoiceClass.setOnClickListener(clickListener);
	}

	/**
	 * 设置监听
	 */
	public void findViewByIdAndListener() {
		ques_quit = (RelativeLayout) findViewById(R.id.ques_quit);
		ques_quit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Closes with the same slide-down exit animation used by the subject rows and the
				// back key; the overridden finish() still sets the result first.
				overridePendingTransition(R.anim.out_no_anim, R.anim.out_to_below);
			}
		});
		layout = (LinearLayout) findViewById(R.id.subject_choice_layout);
		layoutSubjects.add((LinearLayout) findViewById(R.id.subject_choice_layout_math));
		layoutSubjects.add((LinearLayout) findViewById(R.id.subject_choice_layout_physics));
		layoutSubjects.add((LinearLayout) findViewById(R.id.subject_choice_layout_chemistry));
		layoutSubjects.add((LinearLayout) findViewById(R.id.subject_choice_layout_chinese));
		layoutSubjects.add((LinearLayout) findViewById(R.id.subject_choice_layout_english));
		layoutSubjects.add((LinearLayout) findViewById(R.id.subject_choice_layout_biology));
		layoutSubjects.add((LinearLayout) findViewById(R.id.subject_choice_layout_political));
		layoutSubjects.add((LinearLayout) findViewById(R.id.subject_choice_layout_history));
		layoutSubjects.add((LinearLayout) findViewById(R.id.subject_choice_layout_geography));

		tvSubjects.add((TextView) findViewById(R.id.subject_choice_text_math));
		tvSubjects.add((TextView) findViewById(R.id.subject_choice_text_physics));
		tvSubjects.add((TextView) findViewById(R.id.subject_choice_text_chemistry));
		tvSubjects.add((TextView) findViewById(R.id.subject_choice_text_chinese));
		tvSubjects.add((TextView) findViewById(R.id.subject_choice_text_english));
		tvSubjects.add((TextView) findViewById(R.id.subject_choice_text_biology));
		tvSubjects.add((TextView) findViewById(R.id.subject_choice_text_political));
		tvSubjects.add((TextView) findViewById(R.id.subject_choice_text_history));
		tvSubjects.add((TextView) findViewById(R.id.subject_choice_text_geography));

		// Uses layoutSubjects.size(), so a row added to the list above also gets the shared
		// listener, but it needs its own switch case to do anything.
		for (int i = 0; i < layoutSubjects.size(); i++) {
			layoutSubjects.get(i).setOnClickListener(clickListener);
		}
		btnChoiceClass = (ImageView) findViewById(R.id.btn_subject_choice_class);
		layoutChoiceClass = (RelativeLayout) findViewById(R.id.layou_choice_class);

	}

	/**
	 * 在指定位置插入滑动标志，绘制前移动到当前科目下
	 */
	private void AddItemClass(int index) {
		if (indexSubject != subjectID) {
			indexSubject = subjectID;
			if (indexClassView > 0) {
				layout.removeViewAt(indexClassView);
			}
			indexClassView = index;
			layout.addView(view, index);
			view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					showReView(sliderView, subjectID);
					return true;
				}
			});
		}
	}

	private void showReView(View view, int index) {
		if (curExamSelect != index) {
			curExamSelect = index;
			int[] location = new int[2];
			int width = getWindowManager().getDefaultDisplay().getWidth();
			if (curSquareX == 0) {
				findViewById(R.id.subject_choice_text_math).getLocationInWindow(location);
				curSquareX = location[0];
			}
			tvSubjects.get(subjectID - 1).getLocationInWindow(location);
			int width1 = tvSubjects.get(subjectID - 1).getMeasuredWidth();
			int paddingLeft = tvSubjects.get(subjectID - 1).getPaddingLeft();
			int paddingRight = tvSubjects.get(subjectID - 1).getPaddingRight();
			for (int i = 0; i < tvSubjects.size(); i++) {
				if (i == subjectID - 1) {
					tvSubjects.get(i).setTextColor(getResources().getColor(R.color.red));
				} else {
					tvSubjects.get(i).setTextColor(getResources().getColor(R.color.black));
				}
			}
			float goalx = (width1 - paddingLeft - paddingRight - view.getMeasuredWidth()) / 2 + location[0]
					+ paddingLeft;
			TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, goalx, Animation.ABSOLUTE,
					goalx, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(0);
			animation.setFillAfter(true);
			view.startAnimation(animation);

		}
	}

	/**
	 * Switches to grade 1: updates the toggle image, sets CHOICE_WHICH and commits grade_type 1
	 * synchronously so the next onCreate restores it.
	 */
	private void setChoiceMiddle() {
		btnChoiceClass.setBackgroundResource(R.drawable.btn_choise_class01);
		CHOICE_WHICH = CHOICE_MIDDLE;
		gradeShared = getSharedPreferences("grade", MODE_PRIVATE);
		gradeShared.edit().putInt("grade_type", CHOICE_WHICH).commit();
	}

	/**
	 * Same as setChoiceMiddle but for grade 2, with the second toggle image.
	 */
	private void setChoiceSenior() {
		btnChoiceClass.setBackgroundResource(R.drawable.btn_choise_class02);
		CHOICE_WHICH = CHOICE_SENIOR;
		gradeShared = getSharedPreferences("grade", MODE_PRIVATE);
		gradeShared.edit().putInt("grade_type", CHOICE_WHICH).commit();
	}

	/**
	 * Handles both the grade toggle and all nine subject rows, told apart by view ID.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every click, including the grade toggle, first passes 1 to
			// AnswerMainActivity.setCount.
			int count = 1;
			AnswerMainActivity.setCount(count);
			gradeShared = getSharedPreferences("grade", MODE_PRIVATE);
			switch (v.getId()) {
			case R.id.layou_choice_class:
				if (CHOICE_WHICH == CHOICE_MIDDLE) {
					// Grade 1 becomes grade 2 and grade 2 becomes grade 1, and the new grade is
					// persisted each time.
					setChoiceSenior();
				} else {
					setChoiceMiddle();
				}
				break;
			// Each subject case maps the row to an ID from 1 to 9 for grade 1 and to that ID plus
			// 9 for grade 2; for example, math gives 2 for grade 1 and 11 for grade 2.
			case R.id.subject_choice_layout_math:
				if (CHOICE_WHICH == CHOICE_MIDDLE) {
					subjectID = 2;
				} else if (CHOICE_WHICH == CHOICE_SENIOR) {
					subjectID = 11;
				}
				// Records the grade in use at the moment of choice under a separate key in the
				// SETTINGInfos preferences.
				settings.edit().putInt("subject_choice_wetch_rbtn", CHOICE_WHICH).commit();
				AnswerMainActivity.setSubject(subjectID,"数学");
				// The ID and the display name go to the grade preferences as two separate commits,
				// so a reader of both keys sees them change one after the other.
				gradeShared.edit().putInt("subjectId", subjectID).commit();
				gradeShared.edit().putString("subject", "数学").commit();
				System.out.println("@@@@@@@@@@@@@@@@@@@@   "+subjectID);
				// finish() builds the result from subjectID, so subjectID must be assigned before
				// this call; overridePendingTransition follows it so the exit uses the slide-down
				// animation.
				finish();
				overridePendingTransition(R.anim.out_no_anim, R.anim.out_to_below);
				break;
			case R.id.subject_choice_layout_physics:
				// This first value is replaced below whenever CHOICE_WHICH is CHOICE_MIDDLE or
				// CHOICE_SENIOR; physics ends as 4 for grade 1 or 13 for grade 2.
				subjectID = 2;
				if (CHOICE_WHICH == CHOICE_MIDDLE) {
					subjectID = 4;
				} else if (CHOICE_WHICH == CHOICE_SENIOR) {
					subjectID = 13;
				}
				settings.edit().putInt("subject_choice_wetch_rbtn", CHOICE_WHICH).commit();
				AnswerMainActivity.setSubject(subjectID,"物理");
				gradeShared.edit().putInt("subjectId", subjectID).commit();
				gradeShared.edit().putString("subject", "物理").commit();
				System.out.println("@@@@@@@@@@@@@@@@@@@@   "+subjectID);
				finish();
				overridePendingTransition(R.anim.out_no_anim, R.anim.out_to_below);
				break;
			case R.id.subject_choice_layout_chemistry:
				subjectID = 3;
				if (CHOICE_WHICH == CHOICE_MIDDLE) {
					subjectID = 5;
				} else if (CHOICE_WHICH == CHOICE_SENIOR) {
					subjectID = 14;
				}
				settings.edit().putInt("subject_choice_wetch_rbtn", CHOICE_WHICH).commit();
				AnswerMainActivity.setSubject(subjectID,"化学");
				gradeShared.edit().putInt("subjectId", subjectID).commit();
				gradeShared.edit().putString("subject", "化学").commit();
				System.out.println("@@@@@@@@@@@@@@@@@@@@   "+subjectID);
				finish();
				overridePendingTransition(R.anim.out_no_anim, R.anim.out_to_below);
				break;
			case R.id.subject_choice_layout_chinese:
				// Chinese ends as 1 for grade 1 and 10 for grade 2, so the numeric order of IDs
				// differs from the order of rows in layoutSubjects.
				subjectID = 4;
				if (CHOICE_WHICH == CHOICE_MIDDLE) {
					subjectID = 1;
				} else if (CHOICE_WHICH == CHOICE_SENIOR) {
					subjectID = 10;
				}
				settings.edit().putInt("subject_choice_wetch_rbtn", CHOICE_WHICH).commit();
				AnswerMainActivity.setSubject(subjectID,"语文");
				gradeShared.edit().putInt("subjectId", subjectID).commit();
				gradeShared.edit().putString("subject", "语文").commit();
				System.out.println("@@@@@@@@@@@@@@@@@@@@   "+subjectID);
				finish();
				overridePendingTransition(R.anim.out_no_anim, R.anim.out_to_below);
				break;
			case R.id.subject_choice_layout_english:
				// English ends as 3 for grade 1 or 12 for grade 2.
				subjectID = 5;
				if (CHOICE_WHICH == CHOICE_MIDDLE) {
					subjectID = 3;
				} else if (CHOICE_WHICH == CHOICE_SENIOR) {
					subjectID = 12;
				}
				settings.edit().putInt("subject_choice_wetch_rbtn", CHOICE_WHICH).commit();
				AnswerMainActivity.setSubject(subjectID,"英语");
				gradeShared.edit().putInt("subjectId", subjectID).commit();
				gradeShared.edit().putString("subject", "英语").commit();
				System.out.println("@@@@@@@@@@@@@@@@@@@@   "+subjectID);
				finish();
				overridePendingTransition(R.anim.out_no_anim, R.anim.out_to_below);
				break;
			case R.id.subject_choice_layout_biology:
				// From biology onward the preset already equals the grade 1 ID; for example,
				// biology is 6 for grade 1 and 15 for grade 2.
				subjectID = 6;
				if (CHOICE_WHICH == CHOICE_MIDDLE) {
					subjectID = 6;
				} else if (CHOICE_WHICH == CHOICE_SENIOR) {
					subjectID = 15;
				}
				settings.edit().putInt("subject_choice_wetch_rbtn", CHOICE_WHICH).commit();
				AnswerMainActivity.setSubject(subjectID,"生物");
				gradeShared.edit().putInt("subjectId", subjectID).commit();
				gradeShared.edit().putString("subject", "生物").commit();
				System.out.println("@@@@@@@@@@@@@@@@@@@@   "+subjectID);
				finish();
				overridePendingTransition(R.anim.out_no_anim, R.anim.out_to_below);
				break;
			case R.id.subject_choice_layout_political:
				subjectID = 7;
				if (CHOICE_WHICH == CHOICE_MIDDLE) {
					subjectID = 7;
				} else if (CHOICE_WHICH == CHOICE_SENIOR) {
					subjectID = 16;
				}
				settings.edit().putInt("subject_choice_wetch_rbtn", CHOICE_WHICH).commit();
				AnswerMainActivity.setSubject(subjectID,"政治");
				gradeShared.edit().putInt("subjectId", subjectID).commit();
				gradeShared.edit().putString("subject", "政治").commit();
				System.out.println("@@@@@@@@@@@@@@@@@@@@   "+subjectID);
				finish();
				overridePendingTransition(R.anim.out_no_anim, R.anim.out_to_below);
				break;
			case R.id.subject_choice_layout_history:
				subjectID = 8;
				if (CHOICE_WHICH == CHOICE_MIDDLE) {
					subjectID = 8;
				} else if (CHOICE_WHICH == CHOICE_SENIOR) {
					subjectID = 17;
				}
				settings.edit().putInt("subject_choice_wetch_rbtn", CHOICE_WHICH).commit();
				AnswerMainActivity.setSubject(subjectID,"历史");
				gradeShared.edit().putInt("subjectId", subjectID).commit();
				gradeShared.edit().putString("subject", "历史").commit();
				System.out.println("@@@@@@@@@@@@@@@@@@@@   "+subjectID);
				finish();
				overridePendingTransition(R.anim.out_no_anim, R.anim.out_to_below);
				break;
			case R.id.subject_choice_layout_geography:
				subjectID = 9;
				if (CHOICE_WHICH == CHOICE_MIDDLE) {
					subjectID = 9;
				} else if (CHOICE_WHICH == CHOICE_SENIOR) {
					subjectID = 18;
				}
				settings.edit().putInt("subject_choice_wetch_rbtn", CHOICE_WHICH).commit();
				AnswerMainActivity.setSubject(subjectID,"地理");
				gradeShared.edit().putInt("subjectId", subjectID).commit();
				gradeShared.edit().putString("subject", "地理").commit();
				System.out.println("@@@@@@@@@@@@@@@@@@@@   "+subjectID);
				finish();
				overridePendingTransition(R.anim.out_no_anim, R.anim.out_to_below);
				break;
			}
		}

	};

	@Override
	public void finish() {
		// A caller waiting with REQUEST_SUBJECT (AnswerFreePresentAty) reads the choice as "subjectID".
		setResult(RESULT_OK, intent.putExtra("subjectID", subjectID));
		// The result is set before super.finish(), so it is attached on each path here that calls
		// finish(): a subject click, the quit button or the back key.
		super.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 用户点击back键的时候，关闭当前Activity
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.out_no_anim, R.anim.out_to_below);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
