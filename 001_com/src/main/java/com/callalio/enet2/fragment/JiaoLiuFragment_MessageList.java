/*
 * Shows the chat tab's message rows in a list whose data and row clicks are handled by
 * MessageActivity's static helpers. The fragment owns one list, rows, which it hands both to the
 * adapter and to MessageActivity.load, so a reload fills the same list the adapter draws. A
 * broadcast receiver is registered once the activity exists and dropped with the view; it reloads
 * the rows when a message arrives or is selected.
 */
package com.callalio.enet2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.enet2.MessageActivity;
import com.callalio.enet2.R;
import com.callalio.enet2.aty.MainAty;
import com.callalio.enet2.fragment.base.BaseFragment;
import com.callalio.im.model.ZxxkBaseMessage;
import com.callalio.im.view.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Message page of the chat tab: the rows of the tab shell's MessageActivity (friends who wrote, teams with
 * messages, the newest notice), loaded and opened by its code through MainAty's service; reloaded on
 * com.callalio.im.receiveMessage and message_select.
 */
public class JiaoLiuFragment_MessageList extends BaseFragment {
    private MessageAdapter adapter;
    /**
     * The adapter and MessageActivity.load share this list. It is final and never replaced, so the
     * adapter keeps seeing whatever load puts into it.
     */
    private final List<ZxxkBaseMessage> rows = new ArrayList<>();

    public static JiaoLiuFragment_MessageList newInstance() {
        return new JiaoLiuFragment_MessageList();
    }

    private final BroadcastReceiver selectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMessages();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jiaoliu_message_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.lv_jiaoliu_messages);
        // The ListView shows this text in place of rows while the adapter reports no items.
        listView.setEmptyView((TextView) view.findViewById(R.id.tv_jiaoliu_messages_empty));
        adapter = new MessageAdapter(getActivity(), rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes rows directly, which holds because no header views are
                // added to the list.
                MessageActivity.open(getActivity(), rows.get(position));
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter("com.callalio.im.receiveMessage");
        filter.addAction("com.callalio.im.message_select");
        // Registered here and unregistered in onDestroyView; each registration must be matched by
        // exactly one unregister call.
        getContext().registerReceiver(selectReceiver, filter);
        // onCreateView has already run by now, so adapter is set when load receives it.
        loadMessages();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getContext().unregisterReceiver(selectReceiver);
    }

    private void loadMessages() {
        MessageActivity.load(MainAty.getMainService(), rows, adapter);
    }
}
