/*
 * Lists today's system notices from the local database, sorted by the natural ordering of the
 * message type, and opens NoticeDetailActivity for a tapped notice. Each tapped message is passed
 * to the detail screen as a serialized extra together with its id, which the detail screen uses to
 * mark it read.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.callalio.im.common.CommonFunction;
import com.callalio.im.model.RealICQSystemMessage;
import com.callalio.im.model.ZxxkBaseMessage;
import com.callalio.im.view.MessageAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NoticeItemActivity extends Activity implements View.OnClickListener{
	
	private RelativeLayout m_backLayout;
	private ListView m_noticeList;
	private List<ZxxkBaseMessage> baseMsgList = new ArrayList<ZxxkBaseMessage>();
	private MessageAdapter msgAdapter;
	private MainService mainService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFunction.hideTitleBar(this);
		this.setContentView(R.layout.chat_notice_item);
		m_backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		m_backLayout.setOnClickListener(this);
		m_noticeList = (ListView) findViewById(R.id.notice_ListView);
		mainService = MainTabActivity.getMainService();
		
		baseMsgList.clear();
		// The database result is copied into a list typed as ZxxkBaseMessage, because the adapter
		// and the sort work on the base message type.
		for(RealICQSystemMessage tempMessage : mainService.dbThread.getTodayRealICQSystemMessage()) {
			baseMsgList.add(tempMessage);
		}
		// Collections.sort uses the messages' own compareTo, so ZxxkBaseMessage must be Comparable
		// for this to run.
		Collections.sort(baseMsgList);
		msgAdapter=new MessageAdapter(this, baseMsgList);
		m_noticeList.setAdapter(msgAdapter);
		m_noticeList.setOnItemClickListener(new msgItemClickListener());
	}
	
	private class msgItemClickListener implements AdapterView.OnItemClickListener
	{	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
			ZxxkBaseMessage baseMessage = msgAdapter.getItem(position);
			// Only RealICQSystemMessage items open a detail page; taps on any other message type
			// do nothing.
			if(baseMessage instanceof RealICQSystemMessage){
				int id = baseMessage.getFId();
				RealICQSystemMessage realICQSystemMessage = (RealICQSystemMessage) baseMessage;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("RealICQSystemMessage", realICQSystemMessage);
				// The id is stored as a boxed Integer under "Id", which NoticeDetailActivity reads
				// with getIntExtra.
				bundle.putSerializable("Id", id);
				intent.putExtras(bundle);
				intent.setClass(NoticeItemActivity.this, NoticeDetailActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v == m_backLayout) {
			this.finish();
		}
	}
}
