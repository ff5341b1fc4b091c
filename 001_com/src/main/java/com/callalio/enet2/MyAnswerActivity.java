/*
 * Shows the logged-in user's questions or answers from the answer server in one list, switched by
 * a two-button radio group. onResume and tab changes call load, which checks the login settings,
 * then fetches and parses XML on a background thread and posts either a list or a message string
 * to handler. The handler refills the matching field list, builds a new adapter and shows or hides
 * the state text. Row clicks read that same list to fill the extras for the question screen.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callalio.enet.answer.adapter.AnswerAdapter;
import com.callalio.enet.answer.adapter.MyAnswerAdapter;
import com.callalio.enet.answer.util.HandleNetInteractive;
import com.callalio.enet.answer.util.MyConstant;
import com.callalio.enet.answer.util.XMLTools;
import com.callalio.im.base.AnswerInfo;
import com.callalio.im.base.MyAnswerInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * First page of the Answer tab (AnswerGroup): the user's questions in the chosen subject and the
 * user's answers, from the answer server. The subject button opens AnswerSubjectChoiceAty; a row
 * opens the question with its answers in AnswerFreeInfoFragmentAty.
 */
public class MyAnswerActivity extends Activity {
	/**
	 * The tab ids double as Message.what, so handleMessage can tell which tab a result was fetched
	 * for and drop it once the user has switched away.
	 */
	private static final int TAB_QUESTIONS = 0;
	private static final int TAB_ANSWERS = 1;

	private Button btnSubject;
	private RadioGroup tabs;
	private ListView listView;
	private TextView textState;
	private int tab = TAB_QUESTIONS;
	private final List<AnswerInfo> questions = new ArrayList<AnswerInfo>();
	private final List<MyAnswerInfo> answers = new ArrayList<MyAnswerInfo>();
	/**
	 * False until the first load, so the first onResume always fetches; after that, onResume
	 * fetches only when one of AnswerMainActivity's refresh flags is set.
	 */
	private boolean loaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myanswer);
		btnSubject = (Button) findViewById(R.id.btn_myanswer_subject);
		tabs = (RadioGroup) findViewById(R.id.rg_myanswer_tab);
		listView = (ListView) findViewById(R.id.my_answer_frag_listview);
		textState = (TextView) findViewById(R.id.tv_myanswer_state);
		btnSubject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyAnswerActivity.this, AnswerSubjectChoiceAty.class));
			}
		});
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				tab = checkedId == R.id.rb_myanswer_answers ? TAB_ANSWERS : TAB_QUESTIONS;
				// Clears the old tab's rows at once, so no click can index the other tab's list
				// while the new result is pending.
				listView.setAdapter(null);
				load();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openQuestion(position);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		btnSubject.setText(AnswerMainActivity.subjectName);
		if (!loaded || AnswerMainActivity.isAnswerAllRefresh || AnswerMainActivity.isAnsweringRefresh) {
			AnswerMainActivity.isAnswerAllRefresh = false;
			AnswerMainActivity.isAnsweringRefresh = false;
			load();
		}
	}

	private void load() {
		loaded = true;
		SharedPreferences settings = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
		final String userId = settings.getString("UserID", "");
		// Without a login flag or a stored user id, nothing is requested; the list is emptied and
		// the login prompt is shown instead.
		if (!settings.getBoolean("is_login", false) || userId.length() == 0) {
			listView.setAdapter(null);
			textState.setText("请先登录");
			textState.setVisibility(View.VISIBLE);
			return;
		}
		textState.setText("正在加载");
		textState.setVisibility(View.VISIBLE);
		// The tab is copied now, so the request and the message carry the tab chosen at call time
		// rather than whichever tab is current when the thread runs.
		final int which = tab;
		final String userName = settings.getString("Username", "");
		new Thread() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("page", String.valueOf(AnswerMainActivity.count));
				String url;
				// Questions are filtered by asker id and the chosen subject (bankid), answers only
				// by answerer id, so the subject choice has no effect on the answers tab.
				if (which == TAB_QUESTIONS) {
					url = MyConstant.URLConstant.TOPIC_PRESENT_OF_MY_QUES_LIST_URL;
					map.put("quserid", userId);
					map.put("bankid", String.valueOf(AnswerMainActivity.subjectId));
				} else {
					url = MyConstant.URLConstant.TOPIC_PRESENT_OF_MY_ANSWER_LIST_URL;
					map.put("auserid", userId);
				}
				// The message's what is the tab, and its obj is either a parsed List or a String
				// to show; handleMessage tells them apart by type.
				Message msg = handler.obtainMessage(which);
				try {
					InputStream is = new HandleNetInteractive(MyAnswerActivity.this).withHttpUrlConnectionGet(url, map);
					Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();
					// A root with response="error" carries the server's text in its msg child, and
					// that text is shown as is.
					if ("error".equals(root.getAttribute("response"))) {
						msg.obj = XMLTools.getStrOfXml(root, "msg", 0);
					} else if (which == TAB_QUESTIONS) {
						msg.obj = parseQuestions(root);
					} else {
						msg.obj = parseAnswers(root, userName);
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = "加载失败，请检查网络";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private static List<AnswerInfo> parseQuestions(Element root) {
		List<AnswerInfo> list = new ArrayList<AnswerInfo>();
		NodeList items = root.getElementsByTagName("question");
		for (int i = 0; i < items.getLength(); i++) {
			Element q = (Element) items.item(i);
			String images = XMLTools.getStrOfXml(q, "imgpaths", 0);
			// The image and audio flags are "true" or "false" depending on whether imgpaths and
			// audiopath are non-empty; the video flag is always "false".
			AnswerInfo info = new AnswerInfo(XMLTools.getStrOfXml(q, "id", 0), XMLTools.getStrOfXml(q, "content", 0),
					XMLTools.getStrOfXml(q, "qdatetime", 0), XMLTools.getStrOfXml(q, "qusername", 0),
					XMLTools.getStrOfXml(q, "questionpicpath", 0), XMLTools.getStrOfXml(q, "state", 0),
					XMLTools.getStrOfXml(q, "bankid", 0), XMLTools.getStrOfXml(q, "quesid", 0),
					XMLTools.getStrOfXml(q, "point", 0), XMLTools.getStrOfXml(q, "money", 0), "0",
					String.valueOf(images.length() > 0), String.valueOf(XMLTools.getStrOfXml(q, "audiopath", 0).length() > 0),
					"false");
			info.setAnswer(XMLTools.getStrOfXml(q, "content", 0));
			// Image paths are separated by '^', so "a.jpg^b.jpg" gives 2. The empty case is tested
			// first because "".split returns one empty element, which would count as 1.
			info.setImgcount(String.valueOf(images.length() == 0 ? 0 : images.split("\\^").length));
			list.add(info);
		}
		return list;
	}

	/**
	 * Builds one MyAnswerInfo per <myanswer> element. The answerer name is the stored user name,
	 * because the request asked only for this user's answers.
	 */
	private static List<MyAnswerInfo> parseAnswers(Element root, String userName) {
		List<MyAnswerInfo> list = new ArrayList<MyAnswerInfo>();
		NodeList items = root.getElementsByTagName("myanswer");
		for (int i = 0; i < items.getLength(); i++) {
			Element a = (Element) items.item(i);
			MyAnswerInfo info = new MyAnswerInfo();
			// Integer.parseInt throws on an empty or non-numeric id, and the catch in load turns
			// that into the failure text for the whole list.
			info.setId(Integer.parseInt(XMLTools.getStrOfXml(a, "id", 0)));
			info.setQuestionId(XMLTools.getStrOfXml(a, "questionid", 0));
			info.setTitle(XMLTools.getStrOfXml(a, "qcontent", 0));
			info.setContent(XMLTools.getStrOfXml(a, "content", 0));
			info.setAusername(userName);
			info.setAdatetime(XMLTools.getStrOfXml(a, "adatetime", 0));
			String state = XMLTools.getStrOfXml(a, "satisfactionstate", 0);
			info.setSatisfactionstate(state.length() == 0 ? 0 : Integer.parseInt(state));
			list.add(info);
		}
		return list;
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private final Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what != tab) {
				return;
			}
			if (msg.obj instanceof String) {
				listView.setAdapter(null);
				textState.setText((String) msg.obj);
				textState.setVisibility(View.VISIBLE);
				return;
			}
			BaseAdapter adapter;
			if (msg.what == TAB_QUESTIONS) {
				questions.clear();
				questions.addAll((List<AnswerInfo>) msg.obj);
				adapter = new AnswerAdapter(MyAnswerActivity.this, questions, true);
			} else {
				answers.clear();
				answers.addAll((List<MyAnswerInfo>) msg.obj);
				adapter = new MyAnswerAdapter(MyAnswerActivity.this, answers, true);
			}
			listView.setAdapter(adapter);
			// An empty result still installs the empty adapter and shows a tab-specific empty
			// message over it.
			if (adapter.getCount() == 0) {
				textState.setText(msg.what == TAB_QUESTIONS ? "还没有提问" : "还没有回答");
				textState.setVisibility(View.VISIBLE);
			} else {
				textState.setVisibility(View.GONE);
			}
		}
	};

	private void openQuestion(int position) {
		Intent intent = new Intent(this, AnswerFreeInfoFragmentAty.class);
		if (tab == TAB_QUESTIONS) {
			AnswerInfo q = questions.get(position);
			intent.putExtra("id", q.getId());
			intent.putExtra("subjectid", q.getBankID());
			intent.putExtra("quesid", q.getQuesID());
			intent.putExtra("quesUserName", q.getQueserName());
			intent.putExtra("imageurl", q.getImgpath());
			intent.putExtra("content", q.getQuesTitle());
			intent.putExtra("questionTime", q.getQuesTime());
			intent.putExtra("imgCount", q.getImgcount());
			intent.putExtra("imgFlag", q.getImgFlag());
			intent.putExtra("audioFlag", q.getAudioFlag());
			intent.putExtra("videoFlag", q.getVideoFlag());
			intent.putExtra("state", q.getQuesState());
		} else {
			MyAnswerInfo a = answers.get(position);
			// For an answer row, "id" is the question's id and the answer's own id goes in
			// "answerID"; only the question text goes along as content.
			intent.putExtra("id", a.getQuestionId());
			intent.putExtra("answerID", String.valueOf(a.getId()));
			intent.putExtra("content", a.getTitle());
		}
		startActivity(intent);
	}
}
