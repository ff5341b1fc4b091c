/*
 * Binds ArticleInfo records to list rows that show a title, a sort, a time and a plain-text intro.
 * Views are reused through a ViewHolder kept in each row's tag. The intro is stripped of HTML tags
 * and &nbsp; entities before display, and a fixed placeholder replaces a null or empty intro.
 */
package com.callalio.enet.answer.util;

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
	Context c;	//上下文
	List<ArticleInfo> dataList;	// 知识点信息列表集合
	LayoutInflater mInflater;	//  创建View界面的对象
	
	public ViewArticleAdapter(Context c, List<ArticleInfo> dataList) {
		this.dataList = dataList;
		this.c = c;	
		this.mInflater = LayoutInflater.from(c);
	}
	//  得到当前界面条目的个数
	public int getCount() {
		return dataList.size();
	}
	//  得到当前条目的的集合对象
	public Object getItem(int position) {
		return dataList.get(position);
	}
	//  得到条目的索引
	public long getItemId(int position) {
		return position;
	}
	//  得到View界面
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The four text views are looked up and cached only for a new row. Recycled rows take them
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.articles_list_item, null);
			// 初始化知识点标题
			holder.title = (TextView) convertView
			.findViewById(R.id.lblAListTitle);
			// 初始化知识点名称
			holder.sort = (TextView) convertView
			.findViewById(R.id.lblAListClassName);
			// 初始化知识点时间
			holder.time = (TextView) convertView.findViewById(R.id.lblAListTime);
			// 初始化知识点介绍
			holder.content = (TextView) convertView.findViewById(R.id.lblAListIntro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//  给知识点标题控件赋值
		holder.title.setText(dataList.get(position).getTitle());
		//  给知识点类型控件赋值
		holder.sort.setText(dataList.get(position).getSort());
		//  无浏览时间时显示添加时间
		if(dataList.get(position).getScanTime() == null){
			// A null scan time falls back to the add time. An empty scan time is still shown as it
			// is.
			holder.time.setText(dataList.get(position).getAddtime());
		}else{
			holder.time.setText(dataList.get(position).getScanTime());
		}

		//  给知识点内容控件赋值
		String s = dataList.get(position).getIntro();
		// 正则表达式
		if(s!=null && !s.equals("")){
			// The reluctant <.+?> with DOTALL removes each tag, even across lines, and &nbsp; is
			// then deleted without adding a space. So "<p>Hi&nbsp;there</p>" becomes "Hithere".
			Pattern pattern = Pattern.compile("<.+?>",
					Pattern.DOTALL);
			Matcher matcher = pattern.matcher(s);
			s = matcher.replaceAll("");

			Pattern pattern2 = Pattern.compile("&nbsp;",
					Pattern.DOTALL);
			Matcher matcher2 = pattern2.matcher(s);
			s = matcher2.replaceAll("");
		}else
			s = "暂无简介";
		holder.content.setText(s);

		return convertView;
	}
	
	
	private class ViewHolder {
		/**
		 * title：知识点标题
		 * 
		 * sort：知识点类型
		 * time：最新发布时间
		 * content：知识点简介
		 */
		TextView title, sort, time, content;
		
	}
}
