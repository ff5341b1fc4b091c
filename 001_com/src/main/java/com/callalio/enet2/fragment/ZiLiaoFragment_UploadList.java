/*
 * Lists the logged-in user's waiting uploads from the local upload database. The list view is
 * found in onCreateView, where a receiver for the two upload actions is also registered;
 * onDestroyView removes it. Every broadcast rebuilds the adapter from a fresh query.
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
import android.widget.ListView;

import com.callalio.enet.db.UploadDbHelper;
import com.callalio.enet.view.UploadListAdapter;
import com.callalio.enet2.PrefsUtil;
import com.callalio.enet2.R;
import com.callalio.enet2.fragment.base.BaseFragment;

/**
 * Middle page of the upload manager: the user's items still waiting to be uploaded; reloaded when
 * an item is added (uploadmanage) or finished (UPLOADED_GROUP).
 */
public class ZiLiaoFragment_UploadList extends BaseFragment {
    /**
     * Set in onCreateView before the receiver is registered and before the first load.
     */
    private ListView listView;

    public static ZiLiaoFragment_UploadList newInstance() {
        return new ZiLiaoFragment_UploadList();
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadUploads();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.uploaded_group, container, false);
        listView = (ListView) view.findViewById(R.id.lv_uploadList);
        IntentFilter filter = new IntentFilter("android.intent.action.uploadmanage");
        filter.addAction("android.intent.action.UPLOADED_GROUP");
        // The receiver is registered only while the view exists, so loadUploads always has a list
        // view to fill.
        getContext().registerReceiver(receiver, filter);
        loadUploads();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getContext().unregisterReceiver(receiver);
    }

    private void loadUploads() {
        // When no user is logged in, the list keeps its current adapter. On the first load that
        // means no adapter and an empty list.
        if (PrefsUtil.getBoolean("is_login", false)) {
            listView.setAdapter(new UploadListAdapter(getContext(), new UploadDbHelper(getContext())
                    .queryUploads(PrefsUtil.getString("Username"), UploadDbHelper.STATE_WAITING)));
        }
    }
}
