/*
 * Shows the stored friend requests as a list in which each row either offers agree and reject
 * buttons or shows how the request ended. onCreate registers the activity as the service's message
 * listener, reads the notice's extras and binds the views. It then copies every request from the
 * service's friendRequestStore into friendInfoList, sorts it and hands it to FriendInfoAdapter. A
 * button press sends the reply through MainService, switches the row to its result text and writes
 * the new state back to the store, and onDestroy removes the listener again.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callalio.base.a.BasicAty;
import com.callalio.enet.util.ActivityHelper;
import com.callalio.enet2.aty.MainAty;
import com.callalio.log.Logger;
import com.callalio.im.model.ChatItem;
import com.callalio.im.model.FriendRequest;
import com.callalio.widget.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 类用来展示添加好友的消息列表
 */
public class AddFriendInfosActivity extends BasicAty implements View.OnClickListener, MainService.MessageListener {
	
	public Context activityContext;
	@Bind(R.id.ll_chat_addfriendinfos_item)
	LinearLayout ll_chat_addfriendinfos_item;		// 消息界面布局
	@Bind(R.id.addfriendinfos_ListView)
	ListView addfriendinfos_ListView;		// 添加好友的消息列表
	
	private MainService mainService;
	private FriendInfoAdapter friendAdapter; 
	// 数据源
	private List<ChatItem> friendInfoList = new ArrayList<ChatItem>();

	byte packetCode = 0x0F;
	private String friendName, friendDescription,loginName,watchInfo;
	/**
	 * Set only for packet code 16, from the IsAccept extra, and false when that extra is missing.
	 */
	private boolean isAccepted = false;
	private boolean flagMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_addfriendinfos_item);
		initTitleBar();
		titleText.setText(R.string.txt_addfriendinfos);
		
		activityContext = this;
		// With no service the activity is not registered, and the list below stays empty because
		// the same null check guards the store query.
		if(MainAty.getMainService()==null){
			Logger.d("AddFriendInfosActivity", "mainService==null");
		}else{
			MainService service = MainAty.getMainService();
			service.messageListener=this;
		}
		
		// A missing extra counts as 15. Only codes 15 and 16 fill friendName and
		// friendDescription from the notice's extras. The agree and reject buttons answer the
		// request of their own row.
		packetCode=getIntent().getByteExtra("PacketCode", (byte) 15);
		
		loginName=getIntent().getStringExtra("FLoginName");
		watchInfo=getIntent().getStringExtra("ATag");
		// False when the notice carries no such extra.
		flagMessage=getIntent().getBooleanExtra("flasgMess", false);
		Logger.log("mmmmm"+flagMessage);
		switch (packetCode) {
		case 15:

			this.friendName = loginName;
			this.friendDescription = watchInfo;
			break;
		case 16:

			this.friendName = loginName;
			this.isAccepted = this.getIntent().getBooleanExtra("IsAccept",false);
			this.friendDescription = watchInfo;
		}
		// Must run before the click listener is set on ll_chat_addfriendinfos_item, which is null
		// until bound.
		ButterKnife.bind(this);
		ll_chat_addfriendinfos_item.setOnClickListener(this);
		mainService = MainAty.getMainService(); // 获取MainService实例
		
		// Cleared first so the list holds only what the store returns now.
		friendInfoList.clear();
		if (mainService != null) {
			for (FriendRequest friend : mainService.friendRequestStore.queryAll()) {
				friendInfoList.add(friend);
			}
		}
		
		// Sorting relies on ChatItem's natural ordering and is done before the adapter is created,
		// so rows appear in that order.
		Collections.sort(this.friendInfoList);
		friendAdapter = new FriendInfoAdapter(this, friendInfoList);
		addfriendinfos_ListView.setAdapter(friendAdapter);
		
	}

	class FriendInfoAdapter extends BaseAdapter {

		Context context;
		List<ChatItem> friends;
		public FriendInfoAdapter(Context context, List<ChatItem> friends) {
			this.context = context;
			this.friends = friends;
		}

		@Override
		public int getCount() {
			// A null list counts as empty rather than failing.
			return friends == null ? 0 : friends.size();
		}

		@Override
		public Object getItem(int position) {
			return friends == null ? null : friends.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are plain positions, so they shift whenever the list changes.
			return position;
		}
		
		class ViewHolder {
			ChatItem friendInfo;	// 消息条目信息 
			CircleImageView avatar;	
			TextView nameView;	// 发送人名称
			TextView additionalView;	// 填写的额外验证信息
			Button confirmButton;	// 同意
			Button rejectButton;  // 拒绝
			TextView resultView;	// 已同意/已拒绝信息
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder ;
			// A new row is inflated whenever viewCache holds no view for this position; otherwise
			// the cached row and its holder are reused.
			if (viewCache.get(position) == null) {
				holder = new ViewHolder();
				convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.chat_addfriend_item_layout, null);
				holder.friendInfo = (ChatItem) getItem(position);
				holder.avatar = (CircleImageView) convertView.findViewById(R.id.imgIcon);
				holder.nameView = (TextView) convertView.findViewById(R.id.addfriendfsender_name);
				holder.additionalView = (TextView) convertView.findViewById(R.id.addfriendfsender_Additional_content);
				holder.resultView = (TextView) convertView.findViewById(R.id.item_addfriend_result);
				holder.rejectButton = (Button) convertView.findViewById(R.id.m_btnReject);
				holder.confirmButton = (Button) convertView.findViewById(R.id.m_btnConfirm);
				viewCache.put(position, null);
				convertView.setTag(holder);
			} else {
				convertView = viewCache.get(position);
				holder = (ViewHolder) convertView.getTag();
			}
			// Items come from friendRequestStore, so each ChatItem here is a FriendRequest; the
			// cast fails for any other kind.
			final FriendRequest friendRequest = (FriendRequest) holder.friendInfo;
			Logger.d("获取是否拒绝", String.valueOf(friendRequest.getRejected()));
			
			// 设置消息发送者名称
			holder.nameView.setText(friendRequest.getName());
			//验证信息介绍
			if(friendRequest.getAdditionalContent()!=null){
				holder.additionalView.setText(friendRequest.getAdditionalContent());
			}else{
				holder.additionalView.setText(R.string.addfriendsender_txt);
			}
			
			// With both flags null the request is settled, so the buttons hide and the result line
			// shows the agreed label when getResult() equals "true" and the rejected label
			// otherwise.
			if(friendRequest.getRequestFlag()==null && friendRequest.getReplyFlag()==null){
				holder.rejectButton.setVisibility(View.GONE);
				holder.confirmButton.setVisibility(View.GONE);
				holder.resultView.setVisibility(View.VISIBLE);
				if (friendRequest.getResult().equals("true")) {
					holder.resultView.setText(R.string.addfriendfsender_agree_with);
				} else {
					holder.resultView.setText(R.string.addfriendfsender_inject_agree_with);
				}
			}else{
				//同意或者拒绝状态
				if 	("true".equals(friendRequest.getRequestFlag()) ||"true".equals(friendRequest.getReplyFlag())	){
					holder.rejectButton.setVisibility(View.VISIBLE);
					holder.confirmButton.setVisibility(View.VISIBLE);
					holder.resultView.setVisibility(View.GONE);
				}else{
					holder.rejectButton.setVisibility(View.GONE);
					holder.confirmButton.setVisibility(View.GONE);
					holder.resultView.setVisibility(View.VISIBLE);
				}
				// 已同意/已拒绝信息
				holder.resultView.setText(friendRequest.getResult());	
				// 设置拒绝/同意监听器
				holder.rejectButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The reply is sent only when the request has a name, but the row and
							// the store are updated either way.
							if(friendRequest.getName()!=null){
								MainAty.getMainService().sendAddFriendReply(friendRequest.getName(), "", false);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						holder.rejectButton.setVisibility(View.GONE);
						holder.confirmButton.setVisibility(View.GONE);
						holder.resultView.setVisibility(View.VISIBLE);
						holder.resultView.setText(R.string.addfriendfsender_inject_agree_with);
						// 更新拒绝状态
						MainAty.getMainService().friendRequestStore.updateState(friendRequest.getName(),"false","true","已拒绝");
						Logger.d("数据更新状态","拒绝成功");
					}
				});
				
				holder.confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if(friendRequest.getName()!=null){
								// Three sends go out in order: the agree reply, the add-friend
								// result and a friend-list sync, 10 ms apart. The pauses run on
								// the UI thread that handles the click.
								MainAty.getMainService().sendAddFriendReply(friendRequest.getName(), "", true);
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								MainAty.getMainService().sendAddFriendResult(friendRequest.getName(), "", true);
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								MainAty.getMainService().syncFriends();
							}

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						holder.rejectButton.setVisibility(View.GONE);
						holder.confirmButton.setVisibility(View.GONE);
						holder.resultView.setVisibility(View.VISIBLE);
						holder.resultView.setText(R.string.addfriendfsender_agree_with);
						MainAty.getMainService().friendRequestStore.updateState(friendRequest.getName(),"true","false","已同意");
						Logger.d("数据更新状态", "同意成功");
					}
				});
			}
			return convertView;
		}
	}
	/**
	 * Maps list positions to row views for getView; it is a field of the activity rather than of
	 * the adapter.
	 */
	public HashMap<Integer, View> viewCache = new HashMap<Integer, View>();	// 消息条目缓存
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_chat_addfriendinfos_item: // 点击消息体执行事件
			ActivityHelper.handleViewClick(this, v);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		MainService service = MainAty.getMainService();
		// The listener is cleared only if it is still this activity, so a listener registered
		// later by another screen is left in place.
		if (service != null && service.messageListener == this) {
			service.messageListener = null;
		}
		super.onDestroy();
	}

	@Override
	public void onServiceMessage(Message message) {
		
	}
}
