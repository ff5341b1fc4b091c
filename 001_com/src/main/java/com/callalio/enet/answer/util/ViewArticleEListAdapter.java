/*
 * Supplies an expandable list whose groups are strings. Children come from one of two nested
 * lists: article titles when childAriticleArray is non-null, otherwise question bodies from
 * childTopicArray. Every child method checks the article list first, so when both lists are passed
 * the topic list is never read. Group and child views are inflated fresh from their layouts on
 * each call, ignoring convertView, and returned as the inner TextView. In topic mode getChild
 * looks up a question type through TopicTypeDBHelper.
 */
package com.callalio.enet.answer.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.callalio.enet.db.TopicTypeDBHelper;
import com.callalio.enet.modle.ArticleInfo;
import com.callalio.enet.modle.TopicInfo;
import com.callalio.enet2.HistoryList;
import com.callalio.enet2.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 知识点或试题的可展开列表适配器
 */
public class ViewArticleEListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> groupArray;//集合头集合
	private List<List<ArticleInfo>> childAriticleArray;//集合体集合，知识点
	private List<List<TopicInfo>> childTopicArray;
	private HistoryList expandable;
	private LayoutInflater inflater;
	private TopicTypeDBHelper eal_dbh;
	
	
	/*构造方法
	 */
	public ViewArticleEListAdapter(Context context,
			List<String> groupArry, List<List<ArticleInfo>> childArticleArray, 
			List<List<TopicInfo>> childTopicArray) {
		super();
		this.context = context;
		this.groupArray = groupArry;
		this.childAriticleArray = childArticleArray;
		this.childTopicArray = childTopicArray;
		this.inflater = LayoutInflater.from(context);
		this.eal_dbh = new TopicTypeDBHelper(context);
	}

	@Override
	public int getGroupCount() {
		//得到集合头条目总数
		return groupArray.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The chosen child list must hold one inner list per group, indexed by groupPosition.
		return childAriticleArray!=null?childAriticleArray.get(groupPosition).size():
			childTopicArray.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupArray.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// In topic mode the key passed to queryQuesType is quesType, a colon, then quesBody. For
		// example "3" and "Q" give "3:Q".
		return childAriticleArray!=null?childAriticleArray.get(groupPosition).get(childPosition).getTitle():
			eal_dbh.queryQuesType(childTopicArray.get(groupPosition).get(childPosition).getQuesType()+":"+
					childTopicArray.get(groupPosition).get(childPosition).getQuesBody());

	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group, so they repeat across groups. hasStableIds returns
		// false to match.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
    //列表刷新
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
    
//	初始化集合头视图，即是根据getGroup(groupPosition)创建的布局，
//  groupPosition:要展开的集合头的索引位置,isExpanded：切换的集合，并展开集合下的子集合标志
//  convertView：上一个view对象，由单击事件后引发下一个要现实的view
//  parent：集合根的下一个view
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// convertView is not reused, so every call builds a new group view.
		String string = groupArray.get(groupPosition);
		//groupGenericView(string)是布局
		return getGroupGenericView(string);
	}

//	获取每个子集合体视图
//	childPosition：集合体的索引位置
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		String string;
		if(childAriticleArray!=null){
			string = childAriticleArray.get(groupPosition).get(childPosition).getTitle();
		}else{
			// Question bodies get the same cleanup as article intros: tags and &nbsp; are removed,
			// and null or empty bodies get the placeholder. Article titles are shown as they are.
			string = childTopicArray.get(groupPosition).get(childPosition).getQuesBody();
			//  判断是否空或者为空字符串
			if(string!=null && !string.equals("")){
				// 正则表达式
				Pattern pattern = Pattern.compile("<.+?>",
						Pattern.DOTALL);
				Matcher matcher = pattern.matcher(string);
				string = matcher.replaceAll("");
				Pattern pattern2 = Pattern.compile("&nbsp;",
						Pattern.DOTALL);
				Matcher matcher2 = pattern2.matcher(string);
				string = matcher2.replaceAll("");
			}else{
				string="暂无简介";
			}
		}
		
		//把string给getChildGenericView(string)布局并返回
		return getChildGenericView(string);
	}

//	处理事件回调,注册单击事件时调用
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows receive click events.
		return true;
	}
//	getGroupView底层代码
	public TextView getGroupGenericView(String string){
		// The TextView is given AbsListView.LayoutParams with full width and wrapped height, which
		// is what a list row expects.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LayoutInflater inflater = this.inflater;
		// 获得自定义布局 的根视图
		
		View v = (View) inflater.inflate(
				R.layout.expandable_listview_group_item, null);
		TextView textView = (TextView) v
				.findViewById(R.id.expandableListView_group_item);
		textView.setText(string);
		textView.setLayoutParams(lp);
		return textView;
	}
//	getChildView底层代码
	public TextView getChildGenericView(String string){
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LayoutInflater inflater = this.inflater;
		// 获得自定义布局 的根视图
		
		View v = (View) inflater.inflate(
				R.layout.expandable_listview_child_item, null);
		TextView textView = (TextView) v
				.findViewById(R.id.expandableListView_child_Title_item);
		textView.setText(string);
		textView.setLayoutParams(lp);
		return textView;
		
	}

}
