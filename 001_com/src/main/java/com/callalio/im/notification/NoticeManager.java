/*
 * Builds and posts status-bar notifications for incoming chat, group and system messages, and for
 * friend requests and the replies to them. Each public method fills a legacy Notification with the
 * app icon, a blue LED, sound and auto-cancel. It then builds an Intent for the screen to open and
 * wraps it in a PendingIntent. setLatestEventInfo copies all of this into a Notification.Builder
 * on the "im" channel. Every notification is posted with id 0, so each new one replaces whatever
 * this class showed before.
 */
package com.callalio.im.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.callalio.enet2.MainTabActivity;
import com.callalio.enet2.R;
import com.callalio.enet2.ReceiveAddFriendsRequestActivity;
import com.callalio.enet2.ReceiveAddFriendsResponseActivity;
import com.callalio.im.model.RealICQMessage;
import com.callalio.im.model.RealICQSystemMessage;
import com.callalio.im.model.RealICQTeamMessage;
import com.callalio.im.model.SearchResultRecord;
import com.callalio.im.model.ZxxkBaseMessage;

/**
 * 通知管理对象
 */
public class NoticeManager {
	/** Notification.setLatestEventInfo is gone from the SDK: the same through Notification.Builder (on a channel). */
	private static Notification setLatestEventInfo(Notification notification, Context ctx, CharSequence title,
			CharSequence text, PendingIntent intent) {
		// The channel is created on every call before the builder below posts on "im", since newer
		// Android versions do not show a notification whose channel does not exist.
		NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel("im", "消息", NotificationManager.IMPORTANCE_DEFAULT));
		// recoverBuilder carries over the icon, flags, defaults and LED settings already set on
		// the passed notification, so callers must set those first. The result is a new
		// Notification, and callers must use it in place of the one they passed.
		return Notification.Builder.recoverBuilder(ctx, notification).setChannelId("im").setContentTitle(title)
				.setContentText(text).setContentIntent(intent).build();
	}

	/**
	 * 有消息时提示信息,传过来的可能是RealICQMessage等
	 * @param ctx
	 */
	public static void showNotification(Context ctx,ZxxkBaseMessage baseMsg){
		//首先得到通知管理器
		NotificationManager notificationManager =
			(NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		//得到通知对象
		Notification notification=new Notification(R.drawable.icon,"e网通",System.currentTimeMillis());
		// With FLAG_AUTO_CANCEL the entry is removed when tapped; FLAG_ONGOING_EVENT is set only
		// in this method, not in the two friend methods.
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;  
		notification.flags |= Notification.FLAG_AUTO_CANCEL;  
		notification.flags |= Notification.FLAG_ONGOING_EVENT;  
		notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;  
		notification.ledARGB = Color.BLUE;  
		notification.ledOnMS =5000; //闪光时间，毫秒       
		// Only these three message types produce a notification; any other ZxxkBaseMessage, or
		// null, matches no branch and nothing is posted.
		if(baseMsg instanceof RealICQMessage){
			//提示好友给自己发信息
			RealICQMessage msg = (RealICQMessage)baseMsg;
			CharSequence contentTitle =msg.getFSender();
			// The sender is also the title; with sender X and message hi the text reads
			// "X发送消息:hi".
			CharSequence contentText = contentTitle+"发送消息:"+msg.getFMessageStr();
			//e网通主界面
			Intent notificationIntent = new Intent(ctx,MainTabActivity.class);
			//在intent中设置一个action
			notificationIntent.setAction("Message");

			// Request code 0 and an intent without extras, so all message notifications share one
			// PendingIntent that opens MainTabActivity with action "Message".
			PendingIntent contentItent =PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			notification = setLatestEventInfo(notification, ctx,contentTitle,contentText,contentItent);
			// Id 0 is shared with every other notification in this class, so this replaces any
			// notification this class posted earlier.
			notificationManager.notify(0,notification);
		}else if(baseMsg instanceof RealICQTeamMessage){
			//提示群给自己发信息
			RealICQTeamMessage msg = (RealICQTeamMessage)baseMsg;
			CharSequence contentTitle =msg.getTeamCaption();
			CharSequence contentText = contentTitle+"给你发送消息"+msg.getFMessageStr();
			//e网通主界面
			Intent notificationIntent = new Intent(ctx,MainTabActivity.class);
			//在intent中设置一个action
			notificationIntent.setAction("Message");

			PendingIntent contentItent =PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			notification = setLatestEventInfo(notification, ctx,contentTitle,contentText,contentItent);
			notificationManager.notify(0,notification);
		}else if(baseMsg instanceof RealICQSystemMessage){
			RealICQSystemMessage msg = (RealICQSystemMessage)baseMsg;
			CharSequence contentTitle ="e网通系统通知";
			// The fixed title is prepended to the system message's own title with no separator.
			CharSequence contentText = contentTitle+msg.getFTitle();
			//e网通主界面
			Intent notificationIntent = new Intent(ctx,MainTabActivity.class);
			//在intent中设置一个action
			notificationIntent.setAction("Message");

			PendingIntent contentItent =PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			notification = setLatestEventInfo(notification, ctx,contentTitle,contentText,contentItent);
			notificationManager.notify(0,notification);
		}
	}
	
	/**
	 * 显示接收到的好友请求的通知
	 */
	public static void showReceiveAddFriendRequestNotification(Context context,Object obj)
	{
		// obj must be a SearchResultRecord; any other type throws ClassCastException before
		// anything is posted.
		SearchResultRecord record = (SearchResultRecord)obj;
		String loginName = record.getfLoginName();
		record.isAccepted();
		String watchWord =record.getfWatchWord();
		//首先得到通知管理器
		NotificationManager notificationManager = (NotificationManager)
			context.getSystemService(Context.NOTIFICATION_SERVICE);
		//得到通知对象
		Notification notification=new Notification(R.drawable.icon,
				"e网通",System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;  
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;  
		notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;  
		notification.ledARGB = Color.BLUE;  
		notification.ledOnMS =5000; //闪光时间，毫秒       
		
		Intent notificationIntent = new Intent(context,ReceiveAddFriendsRequestActivity.class);
		CharSequence contentTitle ="收到添加好友请求";
		CharSequence contentText = loginName+"请求添加你为好友，点击进入相应操作";
		// The extras carry packet code 15, the requester's login name and the watch word to
		// ReceiveAddFriendsRequestActivity.
		notificationIntent.putExtra("PacketCode", (byte) 15);
		notificationIntent.putExtra("FLoginName", loginName);
		notificationIntent.putExtra("ATag", watchWord);
		
		// FLAG_UPDATE_CURRENT is needed because PendingIntent matching ignores extras. Without it,
		// a PendingIntent still held for the same request code and target would keep the previous
		// requester's extras.
		PendingIntent contentItent =PendingIntent.getActivity
		(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		notification = setLatestEventInfo(notification, context,contentTitle,contentText,contentItent);
		notificationManager.notify(0,notification);	
	}
	
	/**
	 * 显示接收好友添加请求之后的通知
	 * @param context
	 */
	public static void showReceiveAddFriendResponseNotification(Context context,Object obj)
	{
		SearchResultRecord record = (SearchResultRecord)obj;
		String loginName = record.getfLoginName();
		boolean isAccept = record.isAccepted();
		String watchWord =record.getfWatchWord();
		//首先得到通知管理器
		NotificationManager notificationManager = 
			(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		//得到通知对象
		Notification notification=
			new Notification(R.drawable.icon,"e网通",System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;  
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;  
		notification.defaults = Notification.DEFAULT_LIGHTS 
		| Notification.DEFAULT_SOUND;  
		notification.ledARGB = Color.BLUE;  
		notification.ledOnMS =5000; //闪光时间，毫秒       
		
		Intent notificationIntent =
			new Intent(context,ReceiveAddFriendsResponseActivity.class);
		CharSequence contentTitle ="收到添加好友响应";
		CharSequence contentText = null;
		// The accept flag chooses the text (同意 when true, 拒绝 otherwise) and is also passed on as
		// the IsAccept extra.
		if(isAccept)
			contentText=loginName+"同意了你的添加好友请求，点击查看更多信息";
		else
			contentText=loginName+"拒绝了你的添加好友请求，点击查看更多信息";
		notificationIntent.putExtra
		("PacketCode",(byte) 16);
		notificationIntent.putExtra("FLoginName",loginName);
		notificationIntent.putExtra("IsAccept",isAccept);
		notificationIntent.putExtra("ATag", watchWord);
			
		PendingIntent contentItent =
			PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		notification = setLatestEventInfo(notification, context,contentTitle,contentText,contentItent);
		notificationManager.notify(0,notification);	
	}
}
