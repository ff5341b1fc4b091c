/*
 * Feeds an ExpandableListView with named contact groups, each a Pair of a group name and a list of
 * users or teams. A group row shows the name, the member count and an arrow that reflects whether
 * the group is expanded. A child row shows either a user's avatar, online state and name, or a
 * team's icon, caption and intro. Child views are kept in lmap, keyed by group and child position,
 * and are reused from there rather than from the list's convertView.
 */
package com.callalio.im.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalio.enet2.R;
import com.callalio.im.base.Config;
import com.callalio.im.base.EnumType;
import com.callalio.im.common.ImageHelper;
import com.callalio.im.common.Pair;
import com.callalio.im.model.RealICQTeam;
import com.callalio.im.model.RealICQUser;
import com.callalio.im.model.RealICQUserBase;

import java.util.HashMap;
import java.util.List;

public class ContactorExpandAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private LayoutInflater mInflater=null;
	
	private String FLoginName="";
	
	private final static String Tag=ContactorExpandAdapter.class.getSimpleName();
	
	/**
	 * Pair.first is the group title and Pair.second its members; every count and lookup method
	 * indexes straight into this list, so it must not be null.
	 */
	private List<Pair<String, List<RealICQUserBase>>> mData = null ;
	
	/**
	 * Cache of child row views keyed "group,child"; entries are never removed, so a key keeps the
	 * same view for the adapter's lifetime.
	 */
	HashMap<String ,View> lmap = new HashMap<String, View>();
	
	public ContactorExpandAdapter(Context ctx,String floginName,List<Pair<String, List<RealICQUserBase>>> list)
	{
		mContext = ctx;
		mInflater = (LayoutInflater)mContext
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FLoginName=floginName;
		mData=list;
		
	}
	
	/**
	 * Only swaps the list; the caller must trigger a refresh, and the views cached in lmap are
	 * rebound to the new data by position.
	 */
	public void setData(List<Pair<String, List<RealICQUserBase>>> list)
	{
		mData = list;
		
	}
	
	@Override
	public int getGroupCount() {
		return mData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mData.get(groupPosition).second.size();
	}

	@Override
	public Pair<String, List<RealICQUserBase>> getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public RealICQUserBase getChild(int groupPosition, int childPosition) {
		return mData.get(groupPosition).second.get(childPosition);
	}

	/**
	 * Ids are plain positions; with hasStableIds false the list does not rely on them surviving
	 * data changes.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if(convertView==null)
		{
			convertView=mInflater.inflate(R.layout.chat_group_item_layout, null);
		}
		// A fresh holder is built on every call and never stored as a tag, so every findViewById
		// lookup runs again each time.
		GroupViewHolder holder=new GroupViewHolder();
		holder.mImageView=(ImageView)convertView.findViewById(R.id.group_image);
		holder.mGroupName=(TextView)convertView.findViewById(R.id.group_name);
		holder.mGroupName.setText(mData.get(groupPosition).first);
		holder.mGroupCount=(TextView)convertView.findViewById(R.id.group_count);
		// The member count is shown in brackets; a group of 3 shows "[3]".
		holder.mGroupCount.setText("["+mData.get(groupPosition).second.size()+"]");
		if(isExpanded)
		{
			//展开的情况
			holder.mImageView.setBackgroundResource(R.drawable.chat_sanjiaoxia);
		}
		else{
			//闭合的情况
			holder.mImageView.setBackgroundResource(R.drawable.chat_sanjiaozuo);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) 
	{
		ChildViewHolder cvh;
		// The list's convertView is ignored. A child view is inflated once per position key and
		// fetched from lmap afterwards, with its holder kept as the view's tag.
		if(lmap.get(groupPosition+","+childPosition)==null)
		{
			convertView=mInflater.inflate(R.layout.chat_childcontactor_item_layout, null);
			cvh=new ChildViewHolder();
			cvh.mIcon=(ImageView)convertView.findViewById(R.id.img);
			cvh.mChildName=(TextView)convertView.findViewById(R.id.item_name);
			cvh.mDetail=(TextView)convertView.findViewById(R.id.item_detail);
			lmap.put(groupPosition+","+childPosition,convertView);
			convertView.setTag(cvh);
			
		}
		else {
			convertView = lmap.get(groupPosition+","+childPosition);
			cvh = (ChildViewHolder) convertView.getTag();
		}
		RealICQUserBase itemObject = this.getChild(groupPosition, childPosition);
		if(itemObject instanceof RealICQUser)
		{
			RealICQUser mUser=(RealICQUser)itemObject;
			// Clears any image left on a cached view before the avatar or the default background
			// is applied.
			cvh.mIcon.setImageDrawable(null);
			if(mUser.FLoginState == EnumType.RealICQLoginState.stOnline){
				cvh.mDetail.setText("[在线]"+mUser.FLeaveMessage);
			}
			else{
				cvh.mDetail.setText("[离线]"+mUser.FLeaveMessage);
			}
			if(mUser.FHeadImageHashValue!=null)
			{
				// The avatar path combines the owner's login name and the user's hash; hash abc
				// gives <sdCardPath>/zxxk/Users/<FLoginName>/HeadImage/abc.jpg. If
				// LoadBitmapFromFile returns null, the default avatar is used.
				String imagePath = Config.sdCardPath + "/" + "zxxk/Users"
				+"/" + FLoginName + "/HeadImage/" + mUser.FHeadImageHashValue+".jpg";
				Bitmap bitmap = ImageHelper.LoadBitmapFromFile(imagePath);
				if (bitmap != null) {
					cvh.mIcon.setImageBitmap(bitmap);
				} else {
					cvh.mIcon.setBackgroundResource(R.drawable.chat_haoyoutouxiang);
				}
			}
			else {
				cvh.mIcon.setBackgroundResource(R.drawable.chat_haoyoutouxiang);
			}
			// The display name wins; the login name is used only when it is null, so an empty
			// display name is still shown.
			if(mUser.FDisplayName!=null)
			{
				cvh.mChildName.setText(mUser.FDisplayName);
			}
			else {
				cvh.mChildName.setText(mUser.FLoginName);
			}
			
		}
		else if(itemObject instanceof RealICQTeam)
		{
			cvh.mIcon.setImageDrawable(null);
			cvh.mIcon.setBackgroundResource(R.drawable.chat_quntouxiang);
			RealICQTeam mTeam=(RealICQTeam)itemObject;
			cvh.mChildName.setText(mTeam.TeamCaption);
			cvh.mDetail.setText(mTeam.TeamIntrol);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


	/**
	 * 这个是提供view 中的widget
	 *
	 */
	private class GroupViewHolder {
		ImageView mImageView;
		TextView mGroupName;
		TextView mGroupCount;
		
	}
	
	private class ChildViewHolder{
		ImageView mIcon;
		TextView mChildName;
		TextView mDetail;
		
	}
}
