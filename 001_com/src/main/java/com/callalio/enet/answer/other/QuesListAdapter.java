/*
 * Feeds a list view with one row per QuesInfo item, showing its type name, the date part of its
 * scan time and a plain-text summary of its body. Row views are reused through a ViewHolder stored
 * as the view's tag, so findViewById runs only when a row is first inflated. The summary is built
 * from the HTML body the first time an item is shown and stored back on that item, so later calls
 * reuse it.
 */
package com.callalio.enet.answer.other;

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
    /**
     * The adapter also writes into these items, because getView caches each computed summary with
     * setSimpleBody.
     */
    List<QuesInfo> dataList;
    Context context;
    LayoutInflater mInflater;

    public QuesListAdapter(Context context, List<QuesInfo> dataList) {
        super();
        this.dataList = dataList;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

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

        // The scan time is parsed with this pattern and rewritten with the date-only pattern
        // below; text that does not parse leaves dateString empty, so the time view is blanked
        // instead of keeping text from a recycled row.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
        String scantime = dataList.get(position).getScanTime();  
        
        Date date;
        String dateString = "";
        try {
            date = sdf.parse(scantime);
            
            SimpleDateFormat format=new SimpleDateFormat("yyyy/MM/dd");
            dateString = format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        } 
        
        holder.time.setText(dateString);
        
        // A non-null simple body means the cleanup already ran for this item, so the regex work
        // happens once per item.
        if (dataList.get(position).getSimpleBody() == null) {
            
            String quesBody = dataList.get(position).getQuesBody();

            if (quesBody == null || quesBody.equals("")) {
                // Null or empty bodies get a fixed placeholder text instead.
                quesBody = "\u6682\u65e0\u7b80\u4ecb";
            } else {
                // The reluctant match strips each tag on its own, so "<b>Q1</b> text" becomes "Q1
                // text"; DOTALL lets a tag span line breaks.
                Pattern pat = Pattern.compile("<.+?>", Pattern.DOTALL);
                Matcher mat = pat.matcher(quesBody);
                quesBody = mat.replaceAll("");

                // Only the literal "&nbsp;" entity is removed; other entities stay as written.
                pat = Pattern.compile("&nbsp;", Pattern.DOTALL);
                mat = pat.matcher(quesBody);
                quesBody = mat.replaceAll("");

                // Without DOTALL this works within one line: it removes from a "table" through a
                // "px" that is followed by a "]" with no ">" between them.
                pat = Pattern.compile("table.*(.*?)px[^>]*?\\]");
                mat = pat.matcher(quesBody);
                quesBody = mat.replaceAll("");
            }
            
            dataList.get(position).setSimpleBody(quesBody);
        }
        

        holder.content.setText(dataList.get(position).getSimpleBody());

        return convertView;
    }

    private class ViewHolder {
        TextView sort;
        TextView time;
        TextView content;
    }
}
