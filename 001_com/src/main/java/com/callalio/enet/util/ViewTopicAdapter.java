/*
 * Turns a list of TopicInfo records into rows of the search_result_item layout for a list view.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag. The type label is
 * looked up through TopicTypeDBHelper from the record's quesType on every getView call. The time
 * shown is the scan time when it is non-null, otherwise the add time. The question body has HTML
 * tags and &nbsp; stripped, and a fixed placeholder is shown when the body is null or empty.
 */
package com.callalio.enet.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callalio.enet.db.TopicTypeDBHelper;
import com.callalio.enet.modle.TopicInfo;
import com.callalio.enet2.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewTopicAdapter extends BaseAdapter {
	
	LayoutInflater mInflater;
	List<TopicInfo> dataList;
	
	Context c;
    TopicTypeDBHelper eal_dbh;
	public ViewTopicAdapter(Context c, List<TopicInfo> TopicInfos) {
		
		this.dataList = TopicInfos;
		this.c = c;
		this.mInflater = LayoutInflater.from(c);
		// Created once per adapter and shared by every row; each bind runs one type lookup through
		// it.
		eal_dbh = new TopicTypeDBHelper(c);
	}
	
	@Override
	public int getCount() {

		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The id is the position, so it identifies the slot rather than the topic.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		// Inflation and the three view lookups happen only for new rows; recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
				R.layout.search_result_item, null);
			
			holder.sort = (TextView) convertView
				.findViewById(R.id.lblQuesType);
			holder.time = (TextView) convertView
				.findViewById(R.id.lblTime);
			holder.content = (TextView) convertView
				.findViewById(R.id.lblQuesBody);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//查询quesType字段值对应的文本
		holder.sort.setText(eal_dbh.queryQuesType(dataList.get(position).getQuesType()));
		// Only a null scan time falls back to the add time; an empty string is still shown as the
		// scan time.
		if (dataList.get(position).getScanTime() == null) {
			holder.time.setText(dataList.get(position).getAddTime());
		} else {
			holder.time.setText(dataList.get(position).getScanTime());
		}
		String temp = dataList.get(position).getQuesBody();
		if (temp != null && !temp.equals("")) {
			// Tags are removed before &nbsp;, so "<p>a&nbsp;b</p>" ends as "ab".
			String regEx = "<.+?>";
			Pattern p = Pattern.compile(regEx, Pattern.DOTALL);
			Matcher m = p.matcher(temp);
			String dest = m.replaceAll("");

			String regEx1 = "&nbsp;";
			Pattern p1 = Pattern.compile(regEx1, Pattern.DOTALL);
			Matcher m1 = p1.matcher(dest);
			dest = m1.replaceAll("");

			holder.content.setText(dest);
		} else {
			holder.content.setText("暂无简介");
		}
		return convertView;
	}
	
	/**
	 * Caches the three TextViews that each bind fills in.
	 */
	private class ViewHolder {
		TextView time;
		TextView sort;
		TextView content;
	}
}
