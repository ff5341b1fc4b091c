/*
 * Fetches the signed-in user's message list on a worker thread and posts either the parsed rows
 * with the unread count (what 0) or a failure (what 1) to a main-thread handler, which replaces
 * the rows and the title. The unread count in the title is updated both by each load and by
 * broadcasts. A read mark returned by SkipActivity is applied to its row locally, without a
 * reload. Both receivers are registered in onCreate and removed in onDestroy.
 */
package com.callalio.askmodule.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.enet.modle.ApiConstants;
import com.callalio.enet.util.HttpFetcher;
import com.callalio.enet.util.XmlUtil;
import com.callalio.enet2.PrefsUtil;
import com.callalio.enet2.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * The signed-in user's question messages (answers to their questions). Opening one goes through
 * SkipActivity, which marks it read and shows the question; the unread count it broadcasts
 * ("choose.broadcast.messageaction", extra noreaded) is shown in the title. A pushed question
 * notice ("android.intent.action.TopicAnswerFreeFragment") reloads the list.
 */
public class MyMessageActivity extends Activity {
	/**
	 * Request code for opening a message through SkipActivity; onActivityResult matches on it.
	 */
	private static final int OPEN_MESSAGE = 1;

	private final List<String[]> messages = new ArrayList<String[]>(); // {messageid, quesid, content, datetime, isread}
	private TextView titleText;
	private TextView emptyText;
	private BaseAdapter adapter;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A result that arrives after the screen has started to finish is dropped.
			if (isFinishing()) return;
			if (msg.what == 0) {
				@SuppressWarnings("unchecked")
				List<String[]> loaded = (List<String[]>) msg.obj;
				messages.clear();
				messages.addAll(loaded);
				adapter.notifyDataSetChanged();
				// arg1 carries the unread count parsed from the reply's noreaded value.
				showUnread(msg.arg1);
				emptyText.setText("暂无消息");
				emptyText.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
			} else {
				emptyText.setText("加载失败，请检查网络");
				emptyText.setVisibility(View.VISIBLE);
			}
		}
	};

	private final BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// When the broadcast has no noreaded extra the count is 0, which shows the plain
			// title.
			showUnread(intent.getIntExtra("noreaded", 0));
		}
	};

	/** A pushed question notice (QuestionsReceiver) brings a new message: load the list again. */
	private final BroadcastReceiver noticeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a signed-in user's list is reloaded; a notice that arrives while signed out
			// changes nothing.
			if (PrefsUtil.getBoolean("is_login", false)) loadMessages(PrefsUtil.getString("UserID"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_message);
		titleText = (TextView) findViewById(R.id.tv_message_title);
		emptyText = (TextView) findViewById(R.id.tv_nomessage);
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.lv_message);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return messages.size();
			}

			@Override
			public Object getItem(int position) {
				return messages.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
				}
				String[] m = messages.get(position);
				((TextView) convertView.findViewById(android.R.id.text1)).setText(("0".equals(m[4]) ? "[未读] " : "") + m[2]);
				((TextView) convertView.findViewById(android.R.id.text2)).setText(m[3]);
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] m = messages.get(position);
				Intent intent = new Intent(MyMessageActivity.this, SkipActivity.class);
				intent.putExtra("quesID", m[1]);
				intent.putExtra("isread", m[4]);
				intent.putExtra("messageid", m[0]);
				// The row position goes to SkipActivity and comes back in its result, so the same
				// row can be marked read.
				intent.putExtra("position", position);
				startActivityForResult(intent, OPEN_MESSAGE);
			}
		});
		// Both receivers are registered before the sign-in check returns early. onDestroy always
		// unregisters them, and unregistering a receiver that was never registered throws.
		registerReceiver(unreadReceiver, new IntentFilter("choose.broadcast.messageaction"));
		registerReceiver(noticeReceiver, new IntentFilter("android.intent.action.TopicAnswerFreeFragment"));

		if (!PrefsUtil.getBoolean("is_login", false)) {
			emptyText.setText("登录后才可以查看消息。");
			emptyText.setVisibility(View.VISIBLE);
			return;
		}
		loadMessages(PrefsUtil.getString("UserID"));
	}

	private void loadMessages(final String userId) {
		new Thread() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("userid", userId);
				InputStream in = new HttpFetcher(MyMessageActivity.this).fetch(ApiConstants.ApiUrls.MESSAGE_LIST_URL, params);
				// The message starts as a failure (what 1) and is replaced only after a full
				// successful parse. Any other response value, or a missing reply, shows the load
				// error.
				Message msg = handler.obtainMessage(1);
				try {
					Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
					if ("success".equals(root.getAttribute("response"))) {
						List<String[]> loaded = new ArrayList<String[]>();
						// The row count is the number of message elements. Row i takes index i of
						// each field tag, so fields are matched by position.
						int count = root.getElementsByTagName("message").getLength();
						for (int i = 0; i < count; i++) {
							loaded.add(new String[]{XmlUtil.getTagValue(root, "messageid", i), XmlUtil.getTagValue(root, "quesid", i),
									XmlUtil.getTagValue(root, "content", i), XmlUtil.getTagValue(root, "datetime", i),
									XmlUtil.getTagValue(root, "isread", i)});
						}
						// A noreaded value that is not a number throws here, so the whole load is
						// reported as failed even though the rows parsed.
						msg = handler.obtainMessage(0, Integer.parseInt(XmlUtil.getTagValue(root, "noreaded", 0)), 0, loaded);
					}
				} catch (Exception e) {
					// a missing or unreadable reply shows the load error
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void showUnread(int unread) {
		// For example, 3 unread gives "我的消息（3条未读）"; 0 or less gives the plain title.
		titleText.setText(unread > 0 ? "我的消息（" + unread + "条未读）" : "我的消息");
	}

	/** SkipActivity returns the position of a message it marked read. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == OPEN_MESSAGE && resultCode == RESULT_OK && data != null) {
			int position = data.getIntExtra("position", -1);
			// The list may have been reloaded and become shorter while SkipActivity was open, so
			// positions outside it are ignored.
			if (position >= 0 && position < messages.size()) {
				// The row is marked read in place instead of reloading the list. The title count
				// is updated separately by SkipActivity's broadcast.
				messages.get(position)[4] = "1";
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(unreadReceiver);
		unregisterReceiver(noticeReceiver);
		super.onDestroy();
	}
}
