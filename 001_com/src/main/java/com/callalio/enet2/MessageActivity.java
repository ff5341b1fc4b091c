/*
 * Builds the message tab's conversation list from MainService's database thread: unread friend
 * messages, each team's latest message with its unread count, and the first of today's system
 * notices. The static load runs the queries on a worker thread and swaps the results into the
 * adapter's list on the main thread. The static open routes a tapped row to ChatActivity or
 * NoticeItemActivity. A receiver that lives from onCreate to onDestroy calls load whenever a
 * message arrives or is selected.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.callalio.im.common.CommonFunction;
import com.callalio.im.model.RealICQMessage;
import com.callalio.im.model.RealICQSystemMessage;
import com.callalio.im.model.RealICQTeam;
import com.callalio.im.model.RealICQTeamMessage;
import com.callalio.im.model.RealICQUser;
import com.callalio.im.model.ZxxkBaseMessage;
import com.callalio.im.view.MessageAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The message tab of ChatMainActivity: one row per friend who wrote, per team with messages, and the
 * newest system notice; reloaded on com.callalio.im.receiveMessage and message_select. A row opens the chat
 * (or the notice list).
 */
public class MessageActivity extends Activity {
	private ListView m_msgList;
	/**
	 * Shared with msgAdapter and changed only on the main thread, inside load.
	 */
	private final List<ZxxkBaseMessage> baseMsgList = new ArrayList<ZxxkBaseMessage>();
	private MessageAdapter msgAdapter;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			load();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFunction.hideTitleBar(this);
		setContentView(R.layout.chat_message);
		m_msgList = (ListView) findViewById(R.id.msg_ListView);
		msgAdapter = new MessageAdapter(this, baseMsgList);
		m_msgList.setAdapter(msgAdapter);
		m_msgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(MessageActivity.this, msgAdapter.getItem(position));
			}
		});
		IntentFilter filter = new IntentFilter("com.callalio.im.receiveMessage");
		filter.addAction("com.callalio.im.message_select");
		// Registered for the activity's whole life, so the list also reloads while the tab is not
		// in front.
		registerReceiver(receiver, filter);
		load();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void load() {
		load(MainTabActivity.getMainService(), baseMsgList, msgAdapter);
	}

	/** Reads the rows off the main thread, then puts them in rows and refreshes the adapter on it; fragment/JiaoLiuFragment_MessageList loads here too. */
	public static void load(final MainService mainService, final List<ZxxkBaseMessage> rows, final BaseAdapter adapter) {
		// Returns quietly until the service, its database thread and the login name all exist; the
		// list keeps its old rows.
		if (mainService == null || mainService.dbThread == null || mainService.FLoginName == null)
			return;
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		// Each call starts its own thread; when loads overlap, the last one to post its rows wins.
		new Thread() {
			@Override
			public void run() {
				final List<ZxxkBaseMessage> list = new ArrayList<ZxxkBaseMessage>();
				for (RealICQMessage message : mainService.dbThread.getUnreadRealICQMessage()) {
					RealICQUser sender = mainService.getRealICQuser(message.getFSender());
					// Falls back to the sender id when the service does not know the user.
					message.setFDisplayName(sender != null ? sender.FDisplayName : message.getFSender());
					list.add(message);
				}
				// Iterates a copy, so changes the service makes to teamList during the database
				// queries do not reach this loop.
				for (RealICQTeam team : new ArrayList<RealICQTeam>(mainService.teamList)) {
					RealICQTeamMessage message = mainService.dbThread.getTop1TeamMessageByTeamId(team.TeamID);
					// A team without any message gets no row.
					if (message != null) {
						message.setTeamCaption(team.TeamCaption);
						message.setCount(mainService.dbThread.getUnReadTeamMessageCountByTeamId(team.TeamID));
						list.add(message);
					}
				}
				List<RealICQSystemMessage> notices = mainService.dbThread.getTodayRealICQSystemMessage();
				if (!notices.isEmpty())
					list.add(notices.get(0));
				// The order comes from ZxxkBaseMessage's own comparison and applies across all
				// three kinds of row.
				Collections.sort(list);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Clearing and refilling on the main thread means the adapter never sees a
						// half-built list.
						rows.clear();
						rows.addAll(list);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

	/** Opens the row's chat, or the notice list; fragment/JiaoLiuFragment_MessageList opens here too. */
	public static void open(Context context, ZxxkBaseMessage message) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// A friend row opens ChatActivity with the sender as Client, and a team row opens it with
		// the team id; any other row opens NoticeItemActivity.
		if (message instanceof RealICQMessage) {
			bundle.putSerializable("Type", ChatActivity.RealICQUserType.RealICQ_User);
			bundle.putSerializable("Client", ((RealICQMessage) message).getFSender());
			intent.setClass(context, ChatActivity.class);
		} else if (message instanceof RealICQTeamMessage) {
			bundle.putSerializable("Type", ChatActivity.RealICQUserType.RealICQ_Team);
			bundle.putSerializable("Client", ((RealICQTeamMessage) message).getFTeamID());
			intent.setClass(context, ChatActivity.class);
		} else {
			intent.setClass(context, NoticeItemActivity.class);
		}
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
