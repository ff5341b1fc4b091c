/*
 * Binds MyAnswerInfo items into myanswer_item rows showing a status label, title, content, the
 * answering user's name and a reformatted answer time. getView inflates a row and caches its views
 * in a ViewHolder kept in the view tag only once. It then refills every field on each bind, so
 * recycled rows never keep text from an earlier item.
 */
package com.callalio.enet.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callalio.enet2.R;
import com.callalio.im.base.MyAnswerInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyAnswerAdapter extends BaseAdapter {

    List<MyAnswerInfo> dataList;
    Context context;
    boolean isAll;
    LayoutInflater mInflater;

    public MyAnswerAdapter(Context context, List<MyAnswerInfo> dataList,
                           boolean isAll) {
        this.dataList = dataList;
        this.context = context;
        this.isAll = isAll;
        mInflater = LayoutInflater.from(context);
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
        // Every row reports id 0.
        return 0;
    }

    public static class ViewHolder {
        TextView state, title, content, answerUser, time;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.myanswer_item, null);
            holder.state = (TextView) convertView.findViewById(R.id.answer_state);
            holder.title = (TextView) convertView
                    .findViewById(R.id.answer_item_text_title);
            holder.content = (TextView) convertView
                    .findViewById(R.id.answer_item_text_content);
            holder.answerUser = (TextView) convertView.findViewById(R.id.tv_answeruser);
            holder.time = (TextView) convertView.findViewById(R.id.my_answer_item_text_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Satisfaction state 0 shows the replied label; any other value shows the resolved label.
        int isOver = dataList.get(position).getSatisfactionstate();
        if (isOver == 0) {
            holder.state.setText("[已回复]");
        } else {
            holder.state.setText("[已解决]");
        }
        String title = dataList.get(position).getTitle();
        holder.title.setText(title);
        String content = dataList.get(position).getContent();
        holder.content.setText(content);
        String answerUser = dataList.get(position).getAusername();
        holder.answerUser.setText(answerUser);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // If the date is null, toString throws NullPointerException, and nothing here catches it.
        String timeString = dataList.get(position).getAdatetime()
                .toString();
        String formatted = "";
        // Parses yyyy/MM/dd HH:mm:ss and rewrites it as yyyy-MM-dd HH:mm. On ParseException the
        // time view is set to an empty string, which also clears any recycled text.
        try {
            Date d = sdf.parse(timeString);
            sdf.applyPattern("yyyy/MM/dd HH:mm");
            formatted = sdf.format(d);
            formatted = formatted.replace('/', '-');
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.time.setText(formatted);

        return convertView;
    }

}
