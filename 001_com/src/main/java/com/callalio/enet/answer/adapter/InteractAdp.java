/*
 * Binds QuestionInteract items into rows, each row holding a follow-up question and its optional
 * reply, and lets the user open a picture screen or a re-answer screen from a row. getView
 * inflates a row and wires its click listeners only once, then fills the times and contents on
 * every bind. getTime reformats timestamps. Both getView and getTime show a dialog that finishes
 * the host Activity when an item's data fails. The holder field is shared across calls and keeps
 * the last bound row, which hidetext then uses.
 */
package com.callalio.enet.answer.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.answer.bean.QuestionInteract;
import com.callalio.enet.util.XyLog;
import com.callalio.enet2.R;
import com.callalio.enet2.TopicAnswerAskPic;
import com.callalio.enet2.TopicAnswerAskToAnswerAgainAty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InteractAdp extends BaseAdapter {

    /**
     * Question and user identifiers are forwarded as extras to the re-answer screen; whereFrom is
     * stored, but the extra that is sent uses a fixed value instead.
     */
    String questionID;
    String aUserId;
    String aUserName;
    String whereFrom;
    LayoutInflater mInflater;
    /**
     * Stored by reference and not copied, so getCount and getView read the caller's list directly.
     */
    private List<QuestionInteract> qInteract;
    private Context context;


    public InteractAdp() {
    }

    public InteractAdp(Context context, List<QuestionInteract> qInteract, String questionID, String aUserId, String aUserName, String whereFrom) {
        this.context = context;

        this.qInteract = qInteract;
        this.questionID = questionID;
        this.aUserId = aUserId;
        this.aUserName = aUserName;
        this.whereFrom = whereFrom;

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return qInteract.size();
    }

    @Override
    public Object getItem(int position) {
        return qInteract.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String askTime = "", askContent = "", answerTime = "", answerContent = "";
        // Inflation and listener wiring happen only for a fresh view. A recycled view reuses the
        // holder kept in its tag, so its listeners must not capture a position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.topic_answer_info_ask_and_answer_item, null);
            holder.askTime = (TextView) convertView.findViewById(R.id.topic_answer_of_my_ask_time);
            holder.askContent = (TextView) convertView.findViewById(R.id.topic_answer_of_my_ask_content);
            holder.answerTime = (TextView) convertView.findViewById(R.id.topic_answer_of_my_answer_time);
            holder.answerContent = (TextView) convertView.findViewById(R.id.topic_answer_of_my_answer_content);
            holder.iWantAcswer = (TextView) convertView.findViewById(R.id.tv_iwantanswer);
            holder.askPic = (TextView) convertView.findViewById(R.id.topic_answer_of_my_ask_pic);
            holder.answerPic = (TextView) convertView.findViewById(R.id.topic_answer_of_my_answer_pic);
            holder.askPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            holder.answerPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, TopicAnswerAskPic.class);
                    context.startActivity(it);
                }
            });

            // Both picture links open TopicAnswerAskPic with no extras.
            holder.askPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, TopicAnswerAskPic.class);
                    context.startActivity(it);
                }
            });
            // If a reply already exists, a toast is shown and the link is hidden. The re-answer
            // screen is opened only when there is no reply.
            holder.iWantAcswer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramView) {

                    // The row index is read from the view tag, which is refreshed on each bind.
                    // The listener is created once per inflated view and outlives the row it was
                    // first bound to.
                    int pos = (Integer) paramView.getTag();
                    String content = qInteract.get(pos).getAnswerContent();
                    if (content != null && !content.equals("")) {
                        Toast.makeText(context, "您已经回答过该追问了", Toast.LENGTH_LONG).show();
                        paramView.setVisibility(View.GONE);
                        return;
                    }

                    // Besides the labelled fields, the tapped item's zwid is sent as answerId, and
                    // whereFrom is a fixed value rather than the constructor argument.
                    Intent intentAsk = new Intent(context, TopicAnswerAskToAnswerAgainAty.class);
                    //问题id
                    intentAsk.putExtra("questionID", questionID);
                    //回复id
                    intentAsk.putExtra("answerId", qInteract.get(pos).getZwid());
                    //用户id
                    intentAsk.putExtra("aUserId", aUserId);
                    //用户名字
                    intentAsk.putExtra("aUserName", aUserName);
                    //来源地址
                    intentAsk.putExtra("whereFrom", "TopicAnswerAskActivity");
                    context.startActivity(intentAsk);

                }
            });
            convertView.setTag(holder);
        } else {
            holder = (InteractAdp.ViewHolder) convertView.getTag();
        }
        // This must run on every bind, recycled or not, so that the answer link's listener reads
        // the current position.
        holder.iWantAcswer.setTag(position);


        // getTime throws NullPointerException on a null time, and the exception lands here. Fields
        // read before the failure keep their values and the rest stay empty. For example, a null
        // ask time leaves all four empty, so the text views below are hidden and the answer link
        // is shown.
        try {
            askTime = getTime(qInteract.get(position).getAskTime());
            askContent = qInteract.get(position).getAskContent();
            answerTime = getTime(qInteract.get(position).getAnswerTime());
            answerContent = qInteract.get(position).getAnswerContent();
        } catch (Exception e) {
            e.printStackTrace();
            // The cast requires the context to be an Activity. Pressing the button finishes that
            // Activity, so one bad item closes the whole screen.
            new AlertDialog.Builder((Activity) context)
                    .setIcon(R.drawable.icon)
                    .setTitle("服务器出错")
                    .setMessage(e.toString())
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    ((Activity) context).finish();
                                    return;
                                }
                            }).show();
        }
        // The ask time is written into the view held as answerTime, and the ask content below goes
        // into answerContent. The reply fields are mapped the other way round.
        if (askTime != null && !askTime.equals("")) {
            holder.answerTime.setVisibility(View.VISIBLE);

            holder.answerTime.setText("\b" + askTime + "\b");
        } else {
            holder.answerTime.setVisibility(View.GONE);
        }
        System.out.println("------" + answerContent);
        if (askContent != null && !askContent.equals("")) {
            // The colour is reset to black on every bind because the error branches set red, and a
            // recycled row would otherwise keep it.
            holder.answerContent.setTextColor(Color.BLACK);


            try {
                // There are three cases. Content with no <img shows the text with the follow-up
                // prefix. Text before the first <img shows only that leading text, without the
                // prefix. Content starting with <img shows the text after the last "/>", with the
                // prefix. For example, "a<img src=x/>b" shows "a".
                if (!askContent.contains("<img")) {
                    holder.answerPic.setVisibility(View.GONE);
                    holder.answerContent.setVisibility(View.VISIBLE);

                    holder.answerContent.setText("追问：" + askContent);
                } else {
                    if (askContent.contains("<img") && !askContent.startsWith("<img")) {
                        holder.answerPic.setVisibility(View.GONE);
                        holder.answerContent.setVisibility(View.VISIBLE);

                        holder.answerContent.setText(askContent.substring(0, askContent.indexOf("<img")));
                    } else {
                        holder.answerPic.setVisibility(View.GONE);
                        holder.answerContent.setVisibility(View.VISIBLE);

                        // If there is no "/>", lastIndexOf gives -1 and the substring starts at
                        // index 1, so "<img>x" shows as the prefix plus "img>x".
                        holder.answerContent.setText("追问：" + askContent.substring(askContent.lastIndexOf("/>") + 2, askContent.length()));
                    }

                    // Only the middle branch can leave blank text, because the third branch adds
                    // the prefix. For " <img src=x/>" the leading text is a single space, which
                    // trims to empty, so the red notice shows.
                    if (holder.answerContent.getText().toString().trim().equals("")) {
                        holder.answerContent.setText("无文字内容！");
                        holder.answerContent.setTextColor(Color.RED);
                    }
                }
            } catch (Exception e) {
                holder.answerContent.setText("无法显示内容！");
                holder.answerContent.setTextColor(Color.RED);
                XyLog.e("InteractAdp", askContent);
            }

        } else {
            // Only the text view is hidden here; the picture link keeps whatever visibility the
            // recycled row already had.
            holder.answerContent.setVisibility(View.GONE);
        }
        if (answerTime != null && !answerTime.equals("")) {
            holder.askTime.setVisibility(View.VISIBLE);

            holder.askTime.setText("\b" + answerTime + "\b");
        } else {
            holder.askTime.setVisibility(View.GONE);
        }
        // A reply hides the answer link in every branch. An item without a reply shows it again in
        // the else branch below, which matters for recycled rows.
        if (answerContent != null && !answerContent.equals("")) {

            holder.askContent.setTextColor(Color.BLACK);


            try {
                // This is the same three-way split as for the ask content, but with the reply
                // prefix, which again is added only in the first and third cases.
                if (!answerContent.contains("<img")) {
                    holder.askPic.setVisibility(View.GONE);
                    holder.askContent.setVisibility(View.VISIBLE);

                    holder.askContent.setText("回答 ： " + answerContent);
                    holder.iWantAcswer.setVisibility(View.GONE);
                } else {
                    if (answerContent.contains("<img") && !answerContent.startsWith("<img")) {
                        holder.askPic.setVisibility(View.GONE);
                        holder.askContent.setVisibility(View.VISIBLE);

                        holder.askContent.setText(answerContent.substring(0, answerContent.indexOf("<img")));
                        holder.iWantAcswer.setVisibility(View.GONE);
                    } else {
                        holder.askPic.setVisibility(View.GONE);
                        holder.askContent.setVisibility(View.VISIBLE);

                        holder.askContent.setText("回答 ： " + answerContent.substring(answerContent.lastIndexOf("/>") + 2, answerContent.length()));
                        holder.iWantAcswer.setVisibility(View.GONE);
                    }

                    if (holder.askContent.getText().toString().trim().equals("")) {
                        holder.askContent.setText("无文字内容！");
                        holder.askContent.setTextColor(Color.RED);
                    }
                }
            } catch (Exception e) {
                holder.askContent.setText("无法显示内容！");
                holder.askContent.setTextColor(Color.RED);
                XyLog.e("InteractAdp", answerContent);
            }
        } else {
            holder.askContent.setVisibility(View.GONE);
            holder.iWantAcswer.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * This holds the holder of the last row bound by getView, so hidetext acts on that row.
     */
    ViewHolder holder;

    /**
     * Throws NullPointerException if called before any row has been bound, because holder starts
     * out null.
     */
    public void hidetext() {
        holder.iWantAcswer.setVisibility(View.GONE);


    }


    /**
     * An empty string returns empty at once, while a null throws from equals and is caught in
     * getView. Input in yyyy/MM/dd HH:mm:ss form comes out as yyyy-MM-dd HH:mm.
     */
    private String getTime(String timeStr) {
        if (timeStr.equals(""))
            return "";

        String str = "";
        // A new formatter is created per call. The same instance is switched to a new pattern
        // after parsing, so the output drops the seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date d = null;
        try {
            d = sdf.parse(timeStr);
            sdf.applyPattern("yyyy/MM/dd HH:mm");
            str = sdf.format(d);
        } catch (ParseException e) {
            // On a parse failure str stays empty, so after the dialog the caller hides the
            // matching time view.
            e.printStackTrace();

            new AlertDialog.Builder((Activity) context)
                    .setIcon(R.drawable.icon)
                    .setTitle("服务器出错")
                    .setMessage(e.toString())
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    ((Activity) context).finish();
                                    return;
                                }
                            }).show();
        }
        str = str.replace('/', '-');

        return str;
    }

    public static class ViewHolder {
        TextView askTime, askContent, answerTime, answerContent, iWantAcswer, askPic, answerPic;
    }

}
