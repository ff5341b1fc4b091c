/*
 * Shows saved exercises in a list whose adapter holds the topics field, reloading them from
 * CollectionDBManager on every onResume. load reads the count and the records; show then replaces
 * the list contents, notifies the adapter and sets the count line.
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

import com.callalio.enet.db.CollectionDBManager;
import com.callalio.enet.modle.TopicInfo;
import com.callalio.enet.util.ViewTopicAdapter;
import com.callalio.enet2.R;
import com.callalio.enet2.ViewTopic;

import java.util.ArrayList;
import java.util.List;

/**
 * The exercises page of the favourites: the current user's saved exercises, each opening in
 * ViewTopic. The list is read again whenever the page comes back, so removals made there show.
 */
public class FavoriteExerciseFragment extends Fragment {
    /**
     * The adapter keeps this same list, so it is refilled in place and never reassigned.
     */
    private final List<TopicInfo> topics = new ArrayList<>();
    private ViewTopicAdapter adapter;
    private TextView tips;

    public static FavoriteExerciseFragment newInstance() {
        return new FavoriteExerciseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aty_record_list, container, false);
        tips = (TextView) view.findViewById(R.id.tv_records_tips);
        ListView list = (ListView) view.findViewById(R.id.lv_records);
        adapter = new ViewTopicAdapter(getActivity(), topics);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), ViewTopic.class);
                // Reads topics by position, which matches the rows because the adapter shares this
                // list.
                intent.putExtra("sid", topics.get(position).getId());
                intent.putExtra("bankid", topics.get(position).getBankID());
                intent.putExtra("fromTopic", false);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the page, so changes made in ViewTopic appear.
        load();
    }

    /** Reads the saved exercises; the history page reads the viewed ones instead. */
    void load() {
        CollectionDBManager manager = new CollectionDBManager(getActivity());
        // The count is shown in the tips line and also passed to queryListTopic, so the read is
        // sized by the current count.
        int total = manager.queryAllCount(2);
        show(manager.queryListTopic(1, total), "试题收藏记录: " + total + " 条");
    }

    /**
     * count is the finished tips text, not a number.
     */
    void show(List<TopicInfo> records, String count) {
        topics.clear();
        topics.addAll(records);
        adapter.notifyDataSetChanged();
        tips.setText(count);
    }
}
