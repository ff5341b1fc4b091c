/*
 * Binds each AnswerItem into a reused row view and decides per row, from the sign-in prefs,
 * whether the viewer is the asker, the answer's author or someone else. That decides which of the
 * follow-up and report controls are shown. All of these controls go through openEdit, which writes
 * the answer's id, author id and author name onto the shared edit box and opens the keyboard. One
 * AudioPlayer is shared by all rows, so starting one voice note releases the one before.
 */
package com.callalio.askmodule.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalio.askmodule.activity.QuestionDetailActivity;
import com.callalio.askmodule.activity.TouchImageViewActivity;
import com.callalio.askmodule.bean.AnswerItem;
import com.callalio.askmodule.bean.ChaseAnswerItem;
import com.callalio.askmodule.listener.ImageLoadListener;
import com.callalio.askmodule.util.AudioPlayer;
import com.callalio.enet2.PrefsUtil;
import com.callalio.enet2.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The answers under a question. Each row shows the answer with its picture, voice note and
 * follow-ups, and lets the asker follow up ("追问") on it, its author add to it ("追答"), and
 * anyone else report it ("检举"). These open the question screen's edit box in that mode: the hint
 * names the mode, the tag holds the answer id, and the view id and private IME options hold the
 * answerer's user id and name, which the screen's submit threads read.
 */
public class AnswerListAdapter extends BaseAdapter {
	private final Context context;
	private final List<AnswerItem> items;
	private final EditText answerEdit;
	private final Button sendImgButton;
	private final Button sendVoiceButton;
	/**
	 * The asker's numeric id. It is compared as text against the stored UserID to tell whether the
	 * viewer is the asker.
	 */
	private final int questionUserId;
	private final int recommendState;
	private final Activity activity;
	private final RelativeLayout editLayout;
	/**
	 * Shared by every row. Each tap releases the previous player before a new one plays.
	 */
	private AudioPlayer audioPlayer;

	public AnswerListAdapter(Context context, List<AnswerItem> items, EditText answerEdit, Button sendImgButton,
			Button sendVoiceButton, String sourceActivity, int questionUserId, int recommendState, Activity activity,
			String questionId, RelativeLayout editLayout, Bundle extras) {
		this.context = context;
		this.items = items;
		this.answerEdit = answerEdit;
		this.sendImgButton = sendImgButton;
		this.sendVoiceButton = sendVoiceButton;
		this.questionUserId = questionUserId;
		this.recommendState = recommendState;
		this.activity = activity;
		this.editLayout = editLayout;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list rather than failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.answer_list_item, parent, false);
		}
		final AnswerItem item = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_answer_user)).setText(item.getAnswerUserName());
		((TextView) convertView.findViewById(R.id.tv_answer_time)).setText(item.getAnswerDate());
		TextView contentText = (TextView) convertView.findViewById(R.id.tv_answer_content);
		contentText.setText(Html.fromHtml(item.getContent() == null ? "" : item.getContent()));
		// Content is rendered as HTML and hidden when it is null or empty.
		contentText.setVisibility(item.getContent() == null || item.getContent().equals("") ? View.GONE : View.VISIBLE);
		TextView bestText = (TextView) convertView.findViewById(R.id.tv_answer_best);
		// A satisfactionState of "1" marks the chosen answer; any other value hides the marker.
		bestText.setVisibility("1".equals(item.getSatisfactionState()) ? View.VISIBLE : View.GONE);

		ImageView image = (ImageView) convertView.findViewById(R.id.iv_answer_img);
		final String imagePath = firstImage(item);
		if (imagePath != null) {
			image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(imagePath, image, new ImageLoadListener());
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, TouchImageViewActivity.class);
					intent.putExtra("image", imagePath);
					activity.startActivity(intent);
				}
			});
		} else {
			image.setVisibility(View.GONE);
		}

		final TextView audioText = (TextView) convertView.findViewById(R.id.tv_answer_audio);
		audioText.setVisibility(item.getAudioPath() == null || item.getAudioPath().equals("") ? View.GONE : View.VISIBLE);
		// The listener is set even when the voice control is hidden, which is harmless because a
		// hidden view gets no taps.
		audioText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (audioPlayer != null) audioPlayer.release();
				audioPlayer = new AudioPlayer(audioText);
				audioPlayer.play(item.getAudioPath());
			}
		});

		LinearLayout chaseLayout = (LinearLayout) convertView.findViewById(R.id.ll_answer_chase);
		// Rows are recycled, so the old follow-up lines are removed before the new ones are added.
		// Without this they would pile up.
		chaseLayout.removeAllViews();
		if (item.getChaseAnswers() != null) {
			for (ChaseAnswerItem chase : item.getChaseAnswers()) {
				TextView line = new TextView(context);
				// Only classId "1" is labelled as a follow-up question. Any other value, including
				// null, is shown as a follow-up answer.
				String who = "1".equals(chase.getClassId()) ? "【追问】" : "【追答】";
				String text = chase.getContent() == null ? "" : chase.getContent();
				if (chase.getImagePath() != null && !chase.getImagePath().equals("")) text += " [图片]";
				if (chase.getAudioPath() != null && !chase.getAudioPath().equals("")) text += " [语音]";
				line.setText(Html.fromHtml(who + text + " " + chase.getDateTime()));
				chaseLayout.addView(line);
			}
		}
		chaseLayout.setVisibility(chaseLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);

		// A signed-out viewer has a null id, which makes both mine and asker false, so the
		// follow-up button and the report link stay hidden.
		String userId = PrefsUtil.getBoolean("is_login", false) ? PrefsUtil.getString("UserID") : null;
		boolean mine = userId != null && userId.equals(item.getAnswerUserId());
		boolean asker = userId != null && userId.equals(String.valueOf(questionUserId));
		Button chaseButton = (Button) convertView.findViewById(R.id.btn_answer_chase);
		// An asker who wrote this answer gets "追答", not "追问", because the mine branch wins for
		// them. Other askers get "追问", and any other viewer gets no button.
		if (asker && !mine) {
			chaseButton.setText("追问");
			chaseButton.setVisibility(View.VISIBLE);
		} else if (mine) {
			chaseButton.setText("追答");
			chaseButton.setVisibility(View.VISIBLE);
		} else {
			chaseButton.setVisibility(View.GONE);
		}
		chaseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mode is read back from the button's own text. Follow-ups allow a picture and
				// voice, while reports (below) allow text only.
				openEdit(item, ((Button) v).getText().equals("追问") ? "输入追问内容" : "输入追答内容", true);
			}
		});
		TextView reportText = (TextView) convertView.findViewById(R.id.tv_answer_report);
		// Any signed-in viewer, the asker included, can report answers that are not their own.
		reportText.setVisibility(userId != null && !mine ? View.VISIBLE : View.GONE);
		reportText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openEdit(item, "请输入对该回答的检举内容", false);
			}
		});
		return convertView;
	}

	/** The answer's first picture: answerpicpath, else the first of imgpaths; null when it has none. */
	private static String firstImage(AnswerItem item) {
		// An answerpicpath of "0" counts as none, like null or "". For example, answerpicpath "0"
		// falls through to the first piece of imgpaths.
		if (item.getAnswerPicPath() != null && !item.getAnswerPicPath().equals("") && !item.getAnswerPicPath().equals("0")) {
			return item.getAnswerPicPath();
		}
		if (item.getImagePaths() != null) {
			String[] paths = QuestionDetailActivity.splitByCaret(item.getImagePaths());
			// If splitting gives no pieces, null is returned and the row hides its picture.
			if (paths.length > 0) return paths[0];
		}
		return null;
	}

	private void openEdit(AnswerItem item, String hint, boolean withAttachments) {
		answerEdit.setTag(item.getId());
		try {
			// The answerer's id becomes the edit box's view id. A non-numeric id sets View.NO_ID.
			// After this the box can no longer be found by its layout id, so it must be reached
			// through the held reference.
			answerEdit.setId(Integer.parseInt(item.getAnswerUserId()));
		} catch (NumberFormatException e) {
			answerEdit.setId(View.NO_ID);
		}
		// The private IME options field is used to carry the answerer's name to the submit code.
		answerEdit.setPrivateImeOptions(item.getAnswerUserName());
		answerEdit.setHint(hint);
		answerEdit.setEnabled(true);
		sendImgButton.setVisibility(withAttachments ? View.VISIBLE : View.GONE);
		sendVoiceButton.setVisibility(withAttachments ? View.VISIBLE : View.GONE);
		editLayout.setVisibility(View.VISIBLE);
		answerEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput shows the keyboard for the focused box, because it is hidden at this
		// point.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
