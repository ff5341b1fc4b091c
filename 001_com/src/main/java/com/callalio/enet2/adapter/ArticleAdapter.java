/*
 * Feeds a list of Article objects to an Android list view, one row per article, and reuses row
 * views through a ViewHolder whose fields ButterKnife fills. getView inflates a row only when no
 * recycled view is offered and keeps the holder in the view's tag. It then writes the article's
 * class name, hits, time, title and intro into the row, and marks the row selected when the
 * article has been read. setArticles swaps in a copy of a new list and asks the list to redraw.
 */
package com.callalio.enet2.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callalio.enet.modle.Article;
import com.callalio.enet2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章Adapter
 */
public class ArticleAdapter extends BaseAdapter {
    List<Article> articles;
    Context context;
    LayoutInflater inflater;

    public ArticleAdapter(@NonNull List<Article> articles, Context context) {
        this.articles = articles;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list is ignored and the current data stays. Otherwise the ArrayList is cloned as a
     * shallow copy, so later adds or removes on the caller's list don't change the rows, though
     * the Article objects themselves are shared.
     */
    public void setArticles(ArrayList<Article> articleArrayList) {
        if (articleArrayList != null) {
            this.articles = (ArrayList<Article>) articleArrayList.clone();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return articles == null ? 0 : articles.size();

    }


    @Override
    public Object getItem(int position) {
        return articles.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh inflate builds a holder; a recycled view already carries its holder in the
        // tag set below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.articles_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.lblAListClassName.setText(articles.get(position).getClassName());
        // The hits value is placed after a fixed label through the single %s.
        holder.lblAListHits.setText(String.format("热度：%s", articles.get(position).getHits()));
        holder.lblAListTime.setText(articles.get(position).getTime());
        holder.lblAListTitle.setText(articles.get(position).getTitle());
        holder.lblAListIntro.setText(articles.get(position).getIntro());
        // Both branches set the state because a recycled row may still be selected from the
        // article it showed before.
        if (articles.get(position).isRead()) {
            holder.lyAListResultItem.setSelected(true);
        } else {
            holder.lyAListResultItem.setSelected(false);
        }


        return convertView;
    }


    static class ViewHolder {
        @Bind(R.id.lblAListClassName)
        TextView lblAListClassName;
        @Bind(R.id.lblAListHits)
        TextView lblAListHits;
        @Bind(R.id.lblAListTime)
        TextView lblAListTime;
        @Bind(R.id.lblAListIsCollected)
        TextView lblAListIsCollected;
        @Bind(R.id.ll_1)
        LinearLayout ll1;
        @Bind(R.id.lblAListTitle)
        TextView lblAListTitle;
        @Bind(R.id.lblAListIntro)
        TextView lblAListIntro;
        @Bind(R.id.lyAListResultItem)
        LinearLayout lyAListResultItem;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);

        }
    }

}
