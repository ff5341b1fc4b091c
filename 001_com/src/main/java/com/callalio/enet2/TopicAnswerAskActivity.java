/*
 * Shows the asker/answerer exchange for one question as a list. onCreate reads question and user
 * identifiers plus a serialized "allInteract" list from the launch extras. It sets the
 * "与<name>的对话" header when the list has items, and attaches InteractAdp only when the first item
 * carries content. The public statics askContent and isAskSuccess let another screen report a
 * successful follow-up. onResume then appends that follow-up as a new entry, sets
 * AnswerFreeInfoAnswerFragmentWeb.isRefresh and closes this screen.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalio.answer.fragment.AnswerFreeInfoAnswerFragmentWeb;
import com.callalio.enet.answer.adapter.InteractAdp;
import com.callalio.enet.answer.bean.QuestionInteract;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TopicAnswerAskActivity extends Activity implements View.OnClickListener {
	private String questionID;
	private String answerId;
	private String aUserId;
	private String aUserName;
	private String money;
	private String score;
	private String point;
	private boolean isSet;
	private RelativeLayout ques_list_quit;
	private ListView lv_interacts;

	private List<QuestionInteract> alist;
	private TextView tv_chatinfo;
	/**
	 * Read in onResume as the text of the appended entry when isAskSuccess is true.
	 */
	public static String askContent;
	public static boolean isAskSuccess = false; // 当提问并且提问成功的时候，将返回的内容添加到列表中

	public static String quesUserName;
	private String userID;
	private InteractAdp interactAdp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_answer_info_ask_and_answer);
		// Set every time this screen opens.
		AnswerFreeInfoFragmentAty.isFreshNow = true;
		initView();
		questionID = this.getIntent().getExtras().getString("questionID");
		answerId = this.getIntent().getExtras().getString("answerId");
		aUserId = this.getIntent().getExtras().getString("aUserId");
		aUserName = this.getIntent().getExtras().getString("aUserName");
		quesUserName = this.getIntent().getExtras().getString("quesUserName");
		userID = this.getIntent().getExtras().getString("userID");
		money = this.getIntent().getExtras().getString("money");
		point = this.getIntent().getExtras().getString("point");
		isSet = this.getIntent().getExtras().getBoolean("isSet");
		// The cast is unchecked, and the result is null when the extra is absent. Later code
		// null-checks it only in onCreate.
		alist = (List<QuestionInteract>) this.getIntent().getSerializableExtra(
				"allInteract");
		if (alist != null && !alist.isEmpty()) {
			tv_chatinfo.setText("与" + quesUserName + "的对话");
		}
		// 不显示刚才处理的空问题
		if (alist != null && !alist.isEmpty()
				&& (alist.get(0).getAnswerContent() != null
				|| alist.get(0).getAskContent() != null)) {
			// When this condition fails, no adapter is attached and interactAdp stays null.
			interactAdp = new InteractAdp(TopicAnswerAskActivity.this, alist,
					questionID, aUserId, aUserName, "TopicAnswerAskActivity");
			lv_interacts.setAdapter(interactAdp);
		}
	}

	private void initView() {
		lv_interacts = (ListView) findViewById(R.id.lv_interacts);
		tv_chatinfo = (TextView) findViewById(R.id.tv_chatinfo);
		ques_list_quit = (RelativeLayout) findViewById(R.id.ques_list_quit);
		ques_list_quit.setOnClickListener(this);

		lv_interacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isAskSuccess) {
			// Reset before acting so that one successful ask produces exactly one appended entry.
			isAskSuccess = false;
			if (askContent != null) {
				QuestionInteract qi = new QuestionInteract();
				// The entry gets the current time and the asked text as an answer, with empty ask
				// fields. It relies on alist and interactAdp having been set in onCreate.
				qi.setAnswerTime(getStringCurrentDate());
				qi.setAnswerContent(askContent);
				qi.setAskTime("");
				qi.setAskContent("");
				alist.add(qi);
				interactAdp.notifyDataSetChanged();
				AnswerFreeInfoAnswerFragmentWeb.isRefresh = true;
				finish();
			}
		}
	}

	/**
	 * Formats now as year/month/day and 24-hour time with seconds. A new formatter is built per
	 * call with the default locale and time zone.
	 */
	public static String getStringCurrentDate() {
		Date currentTime = new Date();
		SimpleDateFormat sim = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return sim.format(currentTime);
	}

	@Override
	public void onClick(View v) {
		// Only the quit area is handled, and it just closes this screen.
		switch (v.getId()) {
		// 点击退出按钮
		case R.id.ques_list_quit:
			finish();
			break;
		default:
			break;
		}
	}

}
