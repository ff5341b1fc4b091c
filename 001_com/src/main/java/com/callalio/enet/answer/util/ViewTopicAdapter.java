/*
 * Feeds a list view with one row per TopicInfo entry in the given list. Each row shows the
 * question type name looked up through TopicTypeDBHelper, a time, and the question body reduced to
 * plain text. Rows are reused through a holder stored in each view's tag.
 */
package com.callalio.enet.answer.util;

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

	/**
	 * Held by reference, not copied, so the count and rows follow whatever the list holds when the
	 * view asks.
	 */
	List<TopicInfo> dataList;
	Context context;
	
	LayoutInflater mInflater;
	
	TopicTypeDBHelper eal_dbh;

	public ViewTopicAdapter(Context context, List<TopicInfo> list) {
		super();
		this.dataList = list;
		this.context = context;
		mInflater = (LayoutInflater) LayoutInflater.from(context);
		eal_dbh=new TopicTypeDBHelper(context);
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
		// The id is just the position, so an entry's id changes if it moves in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        // Only a fresh row is inflated and has its three text views looked up; a recycled row gets
        // them back from its tag.
        if (convertView == null) {
            holder=new ViewHolder();  
            convertView = mInflater.inflate(R.layout.search_result_item, null);  
            holder.sort=(TextView)convertView.findViewById(R.id.lblQuesType);
            holder.time=(TextView)convertView.findViewById(R.id.lblTime);
            holder.content=(TextView)convertView.findViewById(R.id.lblQuesBody);
            convertView.setTag(holder);  
        }
        else {
            holder = (ViewHolder)convertView.getTag();  
        }  
        holder.sort.setText(eal_dbh.queryQuesType(dataList.get(position).getQuesType()));
        if(dataList.get(position).getScanTime()==null)
        	holder.time.setText(dataList.get(position).getAddTime());
        else
        	holder.time.setText(dataList.get(position).getScanTime());
        
        
        String content = dataList.get(position).getQuesBody();
        if (content != null && !content.equals("")) {
			Pattern p = null;
			Matcher m = null;
			// Tags are removed non-greedily and across newlines, then each &nbsp; is deleted, so
			// "<p>Hi</p>&nbsp;" becomes "Hi"; a null or empty body gets a fixed placeholder text
			// instead.
			p = Pattern.compile("<.+?>", Pattern.DOTALL);
			m = p.matcher(content);
			content = m.replaceAll("");
			p = Pattern.compile("&nbsp;", Pattern.DOTALL);
			m = p.matcher(content);
			content = m.replaceAll("");
		} else {
			content = "暂无简介";
		}
        holder.content.setText(content);  
		return convertView;
	}
	
	private class ViewHolder {  
        TextView sort;
        TextView time;
        TextView content;
    } 
}
