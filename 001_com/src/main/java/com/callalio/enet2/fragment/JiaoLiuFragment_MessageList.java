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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.enet2.MainService;
import com.callalio.enet2.R;
import com.callalio.enet2.aty.MainAty;
import com.callalio.enet2.fragment.base.BaseFragment;
import com.callalio.im.model.RealICQSystemMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Message page of the chat tab: the messages the IM service has stored for the user, newest
 * kept by the service; reloaded whenever the page is selected (com.callalio.im.message_select).
 */
public class JiaoLiuFragment_MessageList extends BaseFragment {
    private ArrayAdapter<String> adapter;
    private final List<String> rows = new ArrayList<>();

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
        listView.setEmptyView((TextView) view.findViewById(R.id.tv_jiaoliu_messages_empty));
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getContext().registerReceiver(selectReceiver, new IntentFilter("com.callalio.im.message_select"));
        loadMessages();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getContext().unregisterReceiver(selectReceiver);
    }

    private void loadMessages() {
        rows.clear();
        MainService service = MainAty.getMainService();
        if (service != null && service.dbThread != null) {
            for (RealICQSystemMessage message : service.dbThread.getRealICQSystemMessage()) {
                rows.add(message.getFTitle());
            }
        }
        adapter.notifyDataSetChanged();
    }
}
