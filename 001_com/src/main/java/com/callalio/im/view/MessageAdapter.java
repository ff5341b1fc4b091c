/*
 * Feeds a ListView of recent conversations built from one-to-one, group and system messages.
 * getView binds each row's icon, name, text and time, and shows an unread badge. The badge is a
 * capped count for chat and group messages, or "New" for an unread system message. getTime shows
 * only the clock time for messages received today, and only the date otherwise.
 */
package com.callalio.im.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalio.enet2.R;
import com.callalio.im.common.CommonFunction;
import com.callalio.im.common.UtilDelphiTime;
import com.callalio.im.model.RealICQMessage;
import com.callalio.im.model.RealICQSystemMessage;
import com.callalio.im.model.RealICQTeamMessage;
import com.callalio.im.model.ZxxkBaseMessage;

import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	Context mCtx;
	
	List<ZxxkBaseMessage> baseMsgList;
	public MessageAdapter(Context context, List<ZxxkBaseMessage> baseMsgList) {
		mCtx=context;
		this.baseMsgList=baseMsgList;
		mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * 时间格式有本日与某年某月某日之分
	 * @param baseMsg
	 * @return
	 */
	private String getTime(ZxxkBaseMessage baseMsg){
		
		String timeStr =null;
		int date = baseMsg.getFDate();//收到消息的日期
		Date time = UtilDelphiTime.DTime2JTime(baseMsg.getFTime());//收到的消息的时间
		int curDate = CommonFunction.getCurrentDate();//获取当前的日期
		// The message's date number is compared with CommonFunction.getCurrentDate(); equal values
		// mean the message arrived today.
		if(date == curDate){
			//表示是当天;
			String minutes = null;
			String seconds = null;
			// Minutes and seconds are zero-padded but hours are not, so 9 h 5 min 7 s gives
			// "9:05:07".
			if(time.getMinutes()<10)
				minutes="0"+time.getMinutes();
			else
				minutes=""+time.getMinutes();
			if(time.getSeconds()<10)
				seconds="0"+time.getSeconds();
			else
				seconds=""+time.getSeconds();
			timeStr =time.getHours()+":"+minutes+":"+seconds;
		}else{
			//表示不是当天
			/**
			 * date是形如yyyyMMdd的数据，
			 * 依次截取其中的年、月、日
			 */
			String year,month,day;
			// The date is split as text, so it must have at least eight digits in yyyyMMdd order
			// or substring throws; the parts are rejoined as year-month-day with hyphens.
			year = (""+date).substring(0,4);
			month = (""+date).substring(4,6);
			day =(""+date).substring(6,8);
			timeStr = year+"-"+month+"-"+day;
		}
		return timeStr;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// mCtx must be an Activity because its layout inflater is reached by a cast; any other
		// Context throws ClassCastException on the first row.
		if(convertView==null)
		{
			//listview有一个缓存机制，就是当item滑出屏幕，它还会暂时缓存着它布局，这样可以避免重新读取文件，最大利用资源。
			convertView=((Activity)mCtx).getLayoutInflater().inflate(R.layout.chat_childmessage_item_layout, null);
			holder=new ViewHolder();
			
			holder.mIcon=(ImageView)convertView.findViewById(R.id.imgIcon);
			holder.mChildName=(TextView)convertView.findViewById(R.id.item_name);
			holder.mDetail=(TextView)convertView.findViewById(R.id.item_detail);
			holder.mCount=(TextView)convertView.findViewById(R.id.txtCount);
			holder.mTimeText=(TextView)convertView.findViewById(R.id.item_SendTime);
			convertView.setTag(holder);
		}
		else {
			holder=(ViewHolder)convertView.getTag();
		}
		// The message kept on the holder drives both the time text and which branch binds the row;
		// a message of any other type leaves the recycled view's icon, name and detail as they
		// were.
		holder.obj=getItem(position);
		holder.mTimeText.setText(getTime(holder.obj));
		if(holder.obj instanceof RealICQMessage)
		{
			//如果是RealICQMessage的话
			//icon
			holder.mIcon.setBackgroundResource(R.drawable.chat_haoyoutouxiang);
			RealICQMessage mMessage=(RealICQMessage)holder.obj;
			//对方的 名字 用显示名
			String disPlayName = mMessage.getFDisplayName();
			holder.mChildName.setText(disPlayName);
			//detail 详情 消息
			holder.mDetail.setVisibility(View.VISIBLE);
			holder.mDetail.setText(mMessage.getFMessageStr());
			int count=mMessage.getCount();
			// Badge rule: above 99 shows "99+", zero hides the badge, and anything else shows the
			// number, so 7 shows "7".
			if(count>99)
			{
				holder.mCount.setText("99+");
				holder.mCount.setVisibility(View.VISIBLE);
			}
			else if(count == 0)
			{
				holder.mCount.setVisibility(View.GONE);
			}
			else {
				holder.mCount.setText(count+"");
				holder.mCount.setVisibility(View.VISIBLE);
			}
		}
		else if(holder.obj instanceof RealICQTeamMessage)
		{
			RealICQTeamMessage mMessage=(RealICQTeamMessage)holder.obj;
			//如果是RealICQTeamMessage的话
			//icon
			holder.mIcon.setBackgroundResource(R.drawable.chat_quntouxiang);
			//群的名称
			holder.mChildName.setText(mMessage.getTeamCaption());
			//detail 详情 消息
			holder.mDetail.setText(mMessage.getFMessageStr());
			int count=mMessage.getCount();
			if(count>99)
			{
				holder.mCount.setText("99+");
				holder.mCount.setVisibility(View.VISIBLE);
			}
			else if(count == 0)
			{
				holder.mCount.setVisibility(View.GONE);
			}
			else {
				holder.mCount.setText(count+"");
				holder.mCount.setVisibility(View.VISIBLE);
			}
		}
		else if(holder.obj instanceof RealICQSystemMessage)
		{
			RealICQSystemMessage mMessage=(RealICQSystemMessage)holder.obj;
			//如果是RealICQSystemMessage的话
			//icon
			holder.mIcon.setBackgroundResource(R.drawable.chat_xitongtouxiang);
			//名字固定为系统通知
			holder.mChildName.setText("系统通知");
			//detail 详情 消息
			holder.mDetail.setText(mMessage.getFTitle());
			// Only the exact string "false" counts as unread; null or any other value hides the
			// badge.
			if("false".equals(mMessage.getIsRead())){
				holder.mCount.setVisibility(View.VISIBLE);
				holder.mCount.setText("New");
			}else{
				holder.mCount.setVisibility(View.GONE);
			}
			
			
		}
		return convertView;

	}

	public int getCount() {
		// A null list is treated as empty, so the list asks for no rows.
		return baseMsgList==null?0:baseMsgList.size();
	}

	public ZxxkBaseMessage getItem(int position) {
		return baseMsgList==null?null:baseMsgList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		 ImageView mIcon;
		 TextView mChildName;
		 TextView mDetail;
		 TextView mCount;
		 ZxxkBaseMessage obj;
		 TextView mTimeText;
	}

}
