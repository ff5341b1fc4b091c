/*
 * Shows a friend-related notice in the same way as the request screen. It reads "PacketCode" (15
 * for a request with accept and reject, 16 for a reply showing accepted or rejected) and fills one
 * of two layout sections. On creation it registers itself as the main service's IhandlerOper
 * without keeping the earlier handler. On destruction it sets that slot to null if it still holds
 * this activity. It pushes Config.CurrentActivity in onCreate and pops it in onDestroy.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalio.im.base.Config;
import com.callalio.im.base.EnumType;
import com.callalio.im.common.CommonFunction;

import java.io.UnsupportedEncodingException;

/**
 * 
 * @Description: 接收到响应信息
 * 
 */
public class ReceiveAddFriendsResponseActivity extends Activity implements
		MainService.IhandlerOperate, View.OnClickListener {
	private static final String Tag = "ReceiveAddFriendsMsgActivity";
	private TextView m_txtContent;// 文本内容-问题
	private TextView m_txtTagInfo;// 标识信息-同意-拒绝
	private RelativeLayout m_btnClose;// 关闭聊天界面
	private Button m_btnReceive;// 接受
	private Button m_btnReject;// 拒绝
	private Button m_btnConfirm;// 确定
	private LinearLayout addLayout;// 添加好友布局
	private LinearLayout showLayout;// 显示信息布局
	private String FLoginName;// 好友帐号
	private String FTagInfo;// 标记信息
	/**
	 * Stays false unless a code 16 intent carries "IsAccept" as true. It controls both the reply
	 * text and whether closing refreshes the friend list.
	 */
	private boolean isAccepted=false;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉Activity上面的标题栏

		CommonFunction.hideTitleBar(this);

		if (MainTabActivity.getMainService() == null) {
			Log.e(Tag, "mainService==null");
		} else {
			// The earlier handler is overwritten without being saved, so it cannot be restored
			// later.
			MainTabActivity.getMainService().IhandlerOper = this;
		}
		// A missing "PacketCode" extra is treated as 15, an incoming request.
		packetCode = getIntent().getByteExtra("PacketCode",
				(byte) 15);
		switch (packetCode) {
		case 15:
			FLoginName = getIntent().getStringExtra("FLoginName");
			FTagInfo = getIntent().getStringExtra("ATag");
			break;
		case 16:
			FLoginName = getIntent().getStringExtra("FLoginName");
			isAccepted = getIntent().getBooleanExtra("IsAccept", false);
			FTagInfo = getIntent().getStringExtra("ATag");
			break;
		// For unknown codes, the name and tag stay null and no layout section is configured.
		default:
			break;
		}
		// The content view must exist before findViews looks up its children.
		setContentView(R.layout.chat_receivemsg);
		Config.CurrentActivity.push(EnumType.RealICQCurrentActivity.ContactorActivity);
		findViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void findViews() {
		addLayout = (LinearLayout) findViewById(R.id.addLayout);
		showLayout = (LinearLayout) findViewById(R.id.showLayout);
		switch (packetCode) {
		case 15:
			addLayout.setVisibility(View.VISIBLE);
			showLayout.setVisibility(View.GONE);

			m_txtContent = (TextView) findViewById(R.id.txtContent);
			// The display text is the sender's name followed by a fixed request phrase.
			m_txtContent.setText(FLoginName + "请求添加您为好友");
			m_txtTagInfo = (TextView) findViewById(R.id.txtTagInfo);
			m_txtTagInfo.setText(FTagInfo);
			m_btnReceive = (Button) findViewById(R.id.btnReceive);
			m_btnReject = (Button) findViewById(R.id.btnReject);
			m_btnReceive.setOnClickListener(this);
			m_btnReject.setOnClickListener(this);

			break;
		case 16:
			addLayout.setVisibility(View.GONE);
			showLayout.setVisibility(View.VISIBLE);
			m_txtContent = (TextView) findViewById(R.id.txtContent1);
			String strContent = FLoginName;
			
			// The suffix is chosen from isAccepted, so a missing "IsAccept" extra reads as a
			// rejection.
			if (isAccepted) {
				strContent += "接收了你的添加好友请求";
			} 
			else strContent += "拒绝了你的添加好友请求";
				
			m_txtContent.setText(strContent);
			m_txtTagInfo = (TextView) findViewById(R.id.txtTagInfo1);
			m_txtTagInfo.setText(FTagInfo);
			m_btnConfirm = (Button) findViewById(R.id.btnConfirm);
			m_btnConfirm.setOnClickListener(this);
			break;

		}

		// The close control is wired for every code, so the screen can always be left.
		m_btnClose = (RelativeLayout) findViewById(R.id.chat_quit);
		m_btnClose.setOnClickListener(this);
	}


	@Override
	protected void onDestroy() {
		Config.CurrentActivity.pop();
		if (MainTabActivity.getMainService() != null
				&& MainTabActivity.getMainService().IhandlerOper == this) {
			// The slot is cleared to null rather than restored, and it is only touched if no later
			// screen has taken it over.
			MainTabActivity.getMainService().IhandlerOper = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == m_btnClose) {
			// Closing after an accepted reply refreshes the friend list so the new contact
			// appears.
			if(isAccepted){
				MainTabActivity.getMainService().RequestFriendList();
			}
			finish();
		} else if (v == m_btnReceive) {
			try {
				// Accepting sends a positive response, then a reverse add request to the same
				// account, then a list refresh, with 10 ms sleeps on this thread between the
				// calls.
				MainTabActivity.getMainService().SendAddFriendResponse(
						FLoginName, "sdkf", true);
				
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				MainTabActivity.getInstance();
				MainTabActivity.getMainService().SendAddFriendRequest(
						FLoginName, "", true);
				
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			MainTabActivity.getMainService()
						.RequestFriendList();//刷新好友列表
				finish();
			} catch (UnsupportedEncodingException e) {

				// On an encoding failure, the activity does not finish.
				e.printStackTrace();
			}
		} else if (v == m_btnReject) {

			try {
				// Rejecting sends a negative response with the same fixed second argument and
				// closes without a list refresh.
				MainTabActivity.getMainService().SendAddFriendResponse(
						FLoginName, "sdkf", false);
				finish();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		} else if (v == m_btnConfirm) {
			// Confirm behaves like close: it refreshes only after an acceptance, then finishes.
			if(isAccepted){
				MainTabActivity.getMainService().RequestFriendList();
			}
			finish();
		}
	}

	@Override
	public void Dointent(Message msgcontent) {
		// No message value triggers any work here.
		switch (msgcontent.what) {
		case 1:
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e(Tag, "onTouchEvent");
		return super.onTouchEvent(event);
	}

	/**
	 * Read by onCreate's switch and again by findViews, so both must agree on the same code.
	 */
	byte packetCode = 15;
}
