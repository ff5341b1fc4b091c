/*
 * Backs an expandable list whose groups are the strings in groupArray. The children come from one
 * of two nested lists: articles when childAriticleArray is non-null, otherwise topics. Every child
 * method tests childAriticleArray first, so one of the two lists must be non-null and hold one
 * inner list per group index. getChild returns a display string: the article title, or the topic's
 * type text from TopicTypeDBHelper joined to its raw body with a colon. getChildView shows article
 * titles unchanged and topic bodies stripped of HTML tags and &nbsp;. Group and child views are
 * freshly inflated on every call, and convertView is ignored.
 */
package com.callalio.enet.util;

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

public class ViewArticleEListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater inflater;	
	private List<String> groupArray;
	//观看页面类型为所见即所得时有值，为主题班会详细列表时无值
	private List<List<ArticleInfo>> childAriticleArray;
	//观看页面类型为所见即所得时无值，为主题班会详细列表时有值
	private List<List<TopicInfo>> childTopicArray;

	private HistoryList expandable;
	/**
	 * Built once in the constructor and used only by getChild, to turn a topic's quesType into its
	 * type text.
	 */
	private TopicTypeDBHelper eal_dbh;
	
	/**
	 * 
	* Title: 构造方法
	* @param context
	* @param groupArray	父组名数组 
	* @param childArticleArray	所见即所得查看的子组名数组
	* @param childTopicArray	班会详细查看的子组名数组
	 */
	public ViewArticleEListAdapter(Context context,List<String> groupArray,
			List<List<ArticleInfo>> childArticleArray,List<List<TopicInfo>> childTopicArray){
		this.context = context;
		this.groupArray = groupArray;
		this.childAriticleArray = childArticleArray;
		this.childTopicArray = childTopicArray;
		inflater = LayoutInflater.from(context);
		eal_dbh = new TopicTypeDBHelper(context);
	}
	
	public int getGroupCount() {
		return groupArray.size();
	}

	/**
	 * 判断当前是所见即所得查看的页面还是班会详细查看的页面
	 */
	public int getChildrenCount(int groupPosition) {
		// When the article list is null, the topic list is read, so both being null fails here
		// with a NullPointerException.
		int num = 0;
		if(childAriticleArray != null){
			num = childAriticleArray.get(groupPosition).size();
			
		}else{
			num = childTopicArray.get(groupPosition).size();
		}
		return num;
	}

	public Object getGroup(int groupPosition) {
		return groupArray.get(groupPosition);
	}

	/**
	 * 判断当前是所见即所得查看的页面 还是班会详细查看的页面
	 */
	public Object getChild(int groupPosition, int childPosition) {
		//所见即所得查看
		String title = "";
		if(childAriticleArray != null){
			title = childAriticleArray.get(groupPosition).get(childPosition).getTitle();
		}else{//班会详细查看
			// Example: type text "T" and body "B" give "T:B"; the body is used as stored, without
			// the stripping that getChildView applies.
			title = eal_dbh.queryQuesType(childTopicArray.get(groupPosition).get(childPosition)
					.getQuesType()) 
					+ ":"
					+ childTopicArray.get(groupPosition).get(childPosition)
					.getQuesBody();
		}	
		return title;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Only the child position is used, so the first child of every group gets id 0; ids are
		// unique only within one group.
		return childPosition;
	}

	/**
	 * Reporting unstable ids tells the list not to match rows across data changes by id.
	 */
	public boolean hasStableIds() {
		return false;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
 
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		String string = groupArray.get(groupPosition);
        // The group view is built from the group string alone; isExpanded and convertView play no
        // part.
        return getGroupGenericView(string);
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		String string = "";
		//所见即所得查看
		if (childAriticleArray != null) {
			// Article titles are shown as they are; only topic bodies go through the HTML
			// stripping below.
			string = childAriticleArray.get(groupPosition).get(childPosition)
					.getTitle();
		} else {
			//班会详细查看
			string = childTopicArray.get(groupPosition).get(
					childPosition).getQuesBody();
			// Topic bodies get the same stripping as the list adapters: tags first, then &nbsp;.
			// Article titles are shown unchanged.
			if (string != null && !string.equals("")) {
				// 定义HTML标签的正则表达式
				String regEx = "<.+?>";
				Pattern p = Pattern.compile(regEx, Pattern.DOTALL);
				Matcher m = p.matcher(string);
				String dest = m.replaceAll("");

				// 去掉&nbsp;
				String regEx1 = "&nbsp;";
				Pattern p1 = Pattern.compile(regEx1, Pattern.DOTALL);
				Matcher m1 = p1.matcher(dest);
				dest = m1.replaceAll("");

				string = dest;
			} else {
				string = "暂无简介";
			}
		}
		// A new TextView is inflated for every child row, even when a recycled convertView was
		// passed in.
		return getChildGenericView(string);
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * 
	 * Title: getGroupGenericView
	 * Description: 获取自定义组View
	 * @param groupText
	 * @return
	 */
	public TextView getGroupGenericView(String groupText) {  
        // AbsListView params are needed because the returned TextView becomes a list row directly;
        // it spans the full width and wraps its height.
        AbsListView.LayoutParams layoutParams =  
	        new AbsListView.LayoutParams(
	        	AbsListView.LayoutParams.MATCH_PARENT, 
	        	AbsListView.LayoutParams.WRAP_CONTENT);  
        //inflate一个布局文件  
        TextView textView = (TextView) inflater.inflate(
        	R.layout.expandable_listview_group_item, null)
        	.findViewById(R.id.expandableListView_group_item);  
        textView.setText(groupText);
        textView.setLayoutParams(layoutParams);
        //返回view
        return textView;  
    }  
	
	/**
	 * 
	 * Title: getChildGenericView
	 * Description: 获取自定义的布局
	 * @param childText
	 * @return
	 */
	public TextView getChildGenericView(String childText) {  
        // Same approach as the group view, but with the child layout and its title TextView id.
        AbsListView.LayoutParams layoutParams =  
	        new AbsListView.LayoutParams(
	        	AbsListView.LayoutParams.MATCH_PARENT, 
	        	AbsListView.LayoutParams.WRAP_CONTENT);
        //inflate一个布局文件  
        TextView textView = (TextView) inflater.inflate(
        	R.layout.expandable_listview_child_item, null)
        	.findViewById(R.id.expandableListView_child_Title_item);
        textView.setText(childText);
        textView.setLayoutParams(layoutParams);
        //返回view   
        return textView;  
    }  

}
