/*
 * Posts the reply the user typed for one question and answer to the follow-up endpoint, then
 * reports the result back on the main thread. The ids come from the intent. The send button stays
 * disabled while a request runs and is re-enabled only on failure. On success the reply text and a
 * success flag are left in static fields of TopicAnswerAskActivity, and this screen finishes.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callalio.enet.answer.util.HandleNetInteractive;
import com.callalio.enet.answer.util.MyConstant;
import com.callalio.enet.answer.util.XMLTools;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Reply to a follow-up question on an answer (opened from InteractAdp). The reply is posted to the
 * follow-up endpoint; on success it is handed to TopicAnswerAskActivity, which adds it to its list.
 */
public class TopicAnswerAskToAnswerAgainAty extends Activity {
	private EditText editContent;
	private Button btnPresent;
	private String questionID, answerId, aUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_answer_ask_again_aty);
		questionID = getIntent().getStringExtra("questionID");
		answerId = getIntent().getStringExtra("answerId");
		aUserId = getIntent().getStringExtra("aUserId");
		editContent = (EditText) findViewById(R.id.topic_answer_ask_again_edit_userques);
		btnPresent = (Button) findViewById(R.id.topic_answer_ask_again_btn_present);
		((RelativeLayout) findViewById(R.id.ques_list_quit)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnPresent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String text = editContent.getText().toString().trim();
				// Blank or whitespace-only input is refused before any request is made.
				if (text.length() == 0) {
					Toast.makeText(TopicAnswerAskToAnswerAgainAty.this, "请输入回答内容", Toast.LENGTH_SHORT).show();
					return;
				}
				// Disabled here so repeated taps cannot send the same reply twice while the thread
				// runs.
				btnPresent.setEnabled(false);
				present(text);
			}
		});
	}

	private void present(final String text) {
		SharedPreferences settings = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
		final Map<String, String> get = new HashMap<String, String>();
		get.put("questionid", questionID);
		get.put("answerid", answerId);
		// The stored user id wins; the intent's aUserId is used only when no UserID is saved.
		get.put("auserid", settings.getString("UserID", aUserId));
		get.put("classid", "2");
		final Map<String, String> post = new HashMap<String, String>();
		post.put("content", URLEncoder.encode(text));
		new Thread() {
			@Override
			public void run() {
				// Starts as the failure message, so an exception leaves it in place. what 0 means
				// failure with a text to toast; what 1 means success with the reply text.
				Message msg = handler.obtainMessage(0, "提交失败，请检查网络");
				InputStream is = null;
				try {
					is = new HandleNetInteractive(TopicAnswerAskToAnswerAgainAty.this)
							.withHttpUrlConnectionGetAndPost(MyConstant.URLConstant.TOPIC_ANSWER_OF_ASK_AGAIN_URL, get, post);
					Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();
					// Success is a "success" child reading "true" in any letter case; otherwise
					// the server's msg text is shown.
					if ("True".equalsIgnoreCase(XMLTools.getStrOfXml(root, "success", 0))) {
						msg = handler.obtainMessage(1, text);
					} else {
						msg = handler.obtainMessage(0, XMLTools.getStrOfXml(root, "msg", 0));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The stream is closed whether parsing succeeded or not; a failure to close is
					// only logged.
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Both fields are set before finish, for TopicAnswerAskActivity to pick up.
				TopicAnswerAskActivity.askContent = (String) msg.obj;
				TopicAnswerAskActivity.isAskSuccess = true;
				Toast.makeText(TopicAnswerAskToAnswerAgainAty.this, "回答成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				btnPresent.setEnabled(true);
				Toast.makeText(TopicAnswerAskToAnswerAgainAty.this, (String) msg.obj, Toast.LENGTH_LONG).show();
			}
		}
	};
}
