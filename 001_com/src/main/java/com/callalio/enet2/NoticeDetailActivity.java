package com.callalio.enet2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalio.im.base.EnumType;
import com.callalio.im.common.CommonFunction;
import com.callalio.im.model.RealICQSystemMessage;

public class NoticeDetailActivity extends Activity implements View.OnClickListener {

	private TextView m_noticeTitle;
	private WebView m_webContent;
	private RelativeLayout m_backLayout;
	private MainService mainService; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFunction.hideTitleBar(this);
		mainService = MainTabActivity.getMainService();
		this.setContentView(R.layout.chat_notice_itemdetail);
		
		RealICQSystemMessage realICQSystemMessage = (RealICQSystemMessage) getIntent().getSerializableExtra("RealICQSystemMessage");
		// getIntExtra returns 0 when no "Id" extra is present; NoticeItemActivity stores the id as
		// a boxed Integer, which this call reads back as an int.
		int Fid = getIntent().getIntExtra("Id", 0);
		mainService.dbThread.updateUnreadSystemMessageById(Fid);
		/*更新消息列表*/
		Intent intent = new Intent();
		intent.setAction("com.callalio.im.receiveMessage");
		sendBroadcast(intent);
		
		m_backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		m_backLayout.setOnClickListener(this);
		m_noticeTitle = (TextView) findViewById(R.id.txtTitle);
		m_webContent = (WebView) findViewById(R.id.webContent);
		
		m_noticeTitle.setText(realICQSystemMessage.getFTitle());
		// JavaScript is enabled for both the loaded page and the inline HTML.
		m_webContent.getSettings().setJavaScriptEnabled(true);  
		m_webContent.getSettings().setDefaultTextEncodingName("UTF-8");
		if(realICQSystemMessage.getFMessageType() == EnumType.RealICQSystemMessageType.mtAdvertisement) {
			m_webContent.loadUrl("http://" + realICQSystemMessage.getFContent());
		}
		else if(realICQSystemMessage.getFMessageType() == EnumType.RealICQSystemMessageType.mtBroadcast) {
			// With an empty base URL, the content is rendered as HTML text in UTF-8.
			m_webContent.loadDataWithBaseURL("", realICQSystemMessage.getFContent(), "text/html", "UTF-8", "");
		}
	}

	@Override
	public void onClick(View v) {
		if(v == m_backLayout) {
			this.finish();
		}
	}
}
