/*
 * Turns a list of ArticleInfo records into rows of the articles_list_item layout for a list view.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag. It then fills in the
 * title and the class name. The time shown is the scan time when one is set, otherwise the add
 * time. The intro has HTML tags and &nbsp; stripped, and a fixed placeholder is shown when the
 * intro is null or empty. The list is kept by reference, so changes made to it appear after
 * notifyDataSetChanged.
 */
package com.callalio.enet.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callalio.enet.modle.ArticleInfo;
import com.callalio.enet2.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewArticleAdapter extends BaseAdapter {
	
	LayoutInflater mInflater;
	List<ArticleInfo> dataList;

	Context c;
	
	public ViewArticleAdapter(Context c, List<ArticleInfo> ArticleInfos) {
		
		this.dataList = ArticleInfos;
		this.c = c;
		this.mInflater = LayoutInflater.from(c);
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
		
		// The id is just the position, so an id follows the slot rather than the article when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		// A null convertView means no recycled row is available, so the layout is inflated once
		// and its four TextViews are cached in a holder stored as the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
				R.layout.articles_list_item, null);
			holder.title = (TextView) convertView
				.findViewById(R.id.lblAListTitle);
			holder.sort = (TextView) convertView
				.findViewById(R.id.lblAListClassName);
			holder.time = (TextView) convertView
				.findViewById(R.id.lblAListTime);
			holder.content = (TextView) convertView
				.findViewById(R.id.lblAListIntro);
			convertView.setTag(holder);
		} else {
			// A recycled row still carries the holder set when it was first inflated, so no view
			// lookups are needed here.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(dataList.get(position).getTitle());
		holder.sort.setText(dataList.get(position).getSort());
		// A non-null scan time wins, even an empty one; only null falls back to the add time.
		if (dataList.get(position).getScanTime() == null) {
			holder.time.setText(dataList.get(position).getAddtime());
		} else {
			holder.time.setText(dataList.get(position).getScanTime());
		}
		String temp = dataList.get(position).getIntro();
		if (temp != null && !temp.equals("")) {
			// The non-greedy match removes each tag on its own, and DOTALL lets a tag span line
			// breaks. Tags go first, then &nbsp;, so "<p>a&nbsp;b</p>" becomes "a&nbsp;b" and then
			// "ab".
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
	 * Holds the row's TextViews so each inflated row runs findViewById only once.
	 */
	private class ViewHolder {
		TextView title;
		TextView time;
		TextView sort;
		TextView content;
	}
}
