/*
 * Binds QuesInfo items into searchresultitem rows showing a type name, the date part of the scan
 * time and a plain-text summary of the question body. The summary is computed lazily: the first
 * bind strips markup from the body and stores the result on the item through setSimpleBody. Later
 * binds reuse that stored value. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.callalio.enet.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callalio.enet.answer.bean.QuesInfo;
import com.callalio.enet.util.XyLog;
import com.callalio.enet2.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuesListAdapter extends BaseAdapter {

    List<QuesInfo> dataList;
    Context c;
    LayoutInflater mInflater;

    public QuesListAdapter(Context c, List<QuesInfo> dataList) {
        this.dataList = dataList;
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
        // Ids equal the position, so an item's id changes when items shift in the list.
        return position;
    }

    private class ViewHolder {

        TextView sort, time, content;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.searchresultitem, null);
            holder.sort = (TextView) convertView
                    .findViewById(R.id.search_result_item_questype);
            holder.time = (TextView) convertView
                    .findViewById(R.id.search_result_item_ques_time);
            holder.content = (TextView) convertView
                    .findViewById(R.id.search_result_item_quesbody);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.sort.setText(dataList.get(position).getTypeName());
        XyLog.e("dataList", dataList.get(position).getScanTime());
        // Only the date reaches the output, so the hour read with the 12-hour hh pattern never
        // appears on screen. A ParseException leaves the time view blank.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
        String timeString = dataList.get(position).getScanTime();
        String formatted = "";
        try {
            Date d = sdf.parse(timeString);
            sdf.applyPattern("yyyy/MM/dd");
            formatted = sdf.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.time.setText(formatted);
        // A null simpleBody means the summary has not been computed yet. A stored empty string
        // counts as computed and is not recomputed.
        if(dataList.get(position).getSimpleBody() == null){
            String body = dataList.get(position).getQuesBody();
            if(body != null && !body.equals("")){
                { Pattern p=Pattern.compile("<.+?>",Pattern.DOTALL);
                    Matcher m=p.matcher(body);
                    body=m.replaceAll("");

                }
                { Pattern p2=Pattern.compile("&nbsp;",Pattern.DOTALL);
                    Matcher m2=p2.matcher(body);
                    body=m2.replaceAll("");

                }
                { Pattern p3=Pattern.compile("table.*(.*?)px[^>]*?\\]");
                    Matcher m3=p3.matcher(body);
                    body=m3.replaceAll("");

                }
            }else{
                // A null or empty body gets a placeholder, which is cached just like a computed
                // summary.
                body = "暂无简介";
            }

            // Writes into the caller's item, so the summary survives rebinds and is seen by any
            // other code holding that item.
            dataList.get(position).setSimpleBody(body);
        }
        holder.content.setText(dataList.get(position).getSimpleBody());
        return convertView;
    }
}
