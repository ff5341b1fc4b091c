/*
 * Shows browsing-history articles from HistoryDBManager in a list that is refilled on every
 * onResume; each row opens ViewArticle with the article's id, class id and channel id.
 */
package com.callalio.enet2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.enet.db.HistoryDBManager;
import com.callalio.enet.modle.ArticleInfo;
import com.callalio.enet.util.ViewArticleAdapter;
import com.callalio.enet2.R;
import com.callalio.enet2.ViewArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * The articles page of the browsing history: the articles read, newest first, each opening in
 * ViewArticle. The list is read again whenever the page comes back, so an article just read shows.
 */
public class HistoryArticleFragment extends Fragment {
    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
     */
    private final List<ArticleInfo> articles = new ArrayList<>();
    private ViewArticleAdapter adapter;
    private TextView tips;

    public static HistoryArticleFragment newInstance() {
        return new HistoryArticleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aty_record_list, container, false);
        tips = (TextView) view.findViewById(R.id.tv_records_tips);
        ListView list = (ListView) view.findViewById(R.id.lv_records);
        adapter = new ViewArticleAdapter(getActivity(), articles);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), ViewArticle.class);
                // The position indexes articles directly, which matches the rows because the
                // adapter holds this list.
                intent.putExtra("sid", articles.get(position).getArticleid());
                intent.putExtra("classid", articles.get(position).getClassid());
                intent.putExtra("channelID", articles.get(position).getChannelid());
                intent.putExtra("fromSubject", false);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        HistoryDBManager manager = new HistoryDBManager(getActivity());
        // The total is read first and passed twice to queryListArticle, so the query is sized by
        // the current count; the same total is shown in the tips line.
        int total = manager.queryAllCount(1);
        articles.clear();
        // Clearing before addAll keeps a repeated resume from doubling the rows.
        articles.addAll(manager.queryListArticle(1, total, total));
        adapter.notifyDataSetChanged();
        tips.setText("文章浏览记录: " + total + " 条");
    }
}
