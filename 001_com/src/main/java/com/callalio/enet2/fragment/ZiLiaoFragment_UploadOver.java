/*
 * Shows the finished uploads of the logged-in user and lets each entry be opened or deleted.
 * onActivityCreated reads settings, registers UploadReceiver, styles the list and fills it through
 * loadUploads, which queries the database only when the login flag is set. Each item tap opens a
 * three-choice menu handled by handleMenuAction. A delete removes entries from both the in-memory
 * list and the database, then refreshes the adapter. The receiver either reloads the list or steps
 * a small pendingState machine that opens a file viewer and can send a destroy broadcast.
 */
package com.callalio.enet2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.callalio.enet.db.UploadDbHelper;
import com.callalio.enet.modle.SoftInfo;
import com.callalio.enet.view.UploadListAdapter;
import com.callalio.enet2.PrefsUtil;
import com.callalio.enet2.R;
import com.callalio.enet2.UploadDetailAty;
import com.callalio.enet2.ViewDownedFile;
import com.callalio.enet2.fragment.base.BaseFragment;

import java.util.List;

public class ZiLiaoFragment_UploadOver extends BaseFragment {
    @Bind(R.id.lv_uploadList) ListView mUploaded_lv;
    /**
     * Receiver state: 5 after the file viewer launches, 2 after the next index-0 broadcast,
     * otherwise reset to 0; 3 sends a destroy broadcast, though no code in this class assigns 3.
     */
    private int pendingState = 0;
    /**
     * List handed to the adapter; the delete paths edit it and then notify the adapter.
     */
    private List<SoftInfo> uploads;
    private Activity activity;
    private UploadListAdapter adapter;
    private UploadDbHelper dbHelper;
    /**
     * Login flag, re-read from PrefsUtil on every loadUploads call.
     */
    private boolean loggedIn;
    private UploadReceiver receiver;
    private SharedPreferences prefs;
    private View listContainer;
    private String userId;

    public static ZiLiaoFragment_UploadOver newInstance() {
        return new ZiLiaoFragment_UploadOver();
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.uploaded_group, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            prefs = activity.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
            receiver = new UploadReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.UPLOADED_GROUP");
            activity.registerReceiver(receiver, filter);
            mUploaded_lv.setDrawSelectorOnTop(false);
            mUploaded_lv.setCacheColorHint(Color.WHITE);
            mUploaded_lv.setBackgroundColor(Color.WHITE);
            mUploaded_lv.setDivider(getResources().getDrawable(R.drawable.gary_line));
            userId = PrefsUtil.getString("UserID");
            dbHelper = new UploadDbHelper(activity);
            // Must run after dbHelper is created on the line above, since loadUploads queries
            // through it.
            loadUploads();
            listContainer = mUploaded_lv;
    }

    private void loadUploads() {
        loggedIn  = PrefsUtil.getBoolean("is_login", false);
        // When logged out, neither uploads nor adapter is assigned, and both stay null if this is
        // the first load.
        if (loggedIn) {
            // Entries are queried for the stored user name.
            uploads = dbHelper.queryUploads(PrefsUtil.getString("Username"), 4);
            // Each reload builds a new adapter and replaces the one on the list.
            adapter = new UploadListAdapter(activity, uploads);
            mUploaded_lv.setAdapter(adapter);
        }
    }

    @OnItemClick(R.id.lv_uploadList) public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            // The tapped position is passed along so that every menu action can index into
            // uploads.
            showItemMenu(position);
    }

    private void showItemMenu(final int position) {
        // Item order matters, because handleMenuAction switches on the chosen index: 0 for
        // details, 1 for delete, 2 for delete all.
        String[] items = {"详情", "删除", "全部删除"};
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                handleMenuAction(position, which);
            }
        }).create().show();
    }

    private void handleMenuAction(final int position, int operation) {
        switch (operation) {
            case 0: {
                Intent intent = new Intent(activity, UploadDetailAty.class);
                // The entry travels as an intent extra, so SoftInfo must be a type that putExtra
                // accepts, such as Serializable or Parcelable.
                intent.putExtra("SoftUploadBean", uploads.get(position));
                activity.startActivity(intent);
                break;
            }
            case 1:
                new AlertDialog.Builder(activity).setTitle("删除资料")
                        .setMessage("确定删除?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                // The entry is removed from memory first and then deleted from the
                                // database using the removed object.
                                SoftInfo lastInfo = uploads.remove(position);
                                dbHelper.deleteUpload(lastInfo);
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
                break;
            case 2:
                new AlertDialog.Builder(activity).setTitle("删除全部资料")
                        .setMessage("确定删除?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                // Rows are deleted from the database before the list is cleared;
                                // clearing first would leave nothing to iterate.
                                for (SoftInfo val : uploads) {
                                    dbHelper.deleteUpload(val);
                                }
                                uploads.clear();
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
                break;
        }
    }

    @Override public void onStart() {
        super.onStart();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Unregisters the receiver registered in onActivityCreated, while the activity reference
        // is still held.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }
    /**
     * 广播接收器
     */
    private class UploadReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            // Only indexes 0, 1, 2, 3 and 200 are acted on, and any other value does nothing.
            int extras = intent.getExtras().getInt("index");
            if (extras == 0) {// 0，重置状态
                // A reset from state 0, 1 or 2 simply returns to 0.
                if (pendingState == 0 || pendingState == 1 || pendingState == 2) {
                    pendingState = 0;
                } else if (pendingState == 3) {
                    Intent intent1 = new Intent();
                    // Adding flag 0 sets no flags.
                    intent1.addFlags(0);
                    intent1.setAction("android.intent.action.DESTROY");
                    activity.sendBroadcast(intent1);
                    pendingState = 0;
                } else if (pendingState == 5) {
                    // After the viewer launch (state 5), one reset leaves state 2 and a second
                    // reset returns it to 0.
                    pendingState = 2;
                } else {
                    pendingState = 0;
                }
            } else if (extras == 1) {
                // 1,启动已下载文件查看器
                Intent intent2 = new Intent(activity, ViewDownedFile.class);
                intent2.putExtra("sourcePath", intent.getExtras().getString("sourcePath"));
                intent2.putExtra("type", intent.getExtras().getInt("type"));
                intent2.putExtra("fromFlag", intent.getExtras().getInt("fromFlag"));
                // If the viewer is already in the task, the activities above it are cleared and
                // that instance is brought to the front.
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The state is set before launching, so a reset broadcast that arrives later sees
                // 5.
                pendingState = 5;
                startActivity(intent2);
            } else if (extras == 2) {
                // 2,重新加载上传列表
                loadUploads();
                // The adapter is null when the user is not logged in and no load has ever
                // succeeded, hence the check.
                if (adapter != null) adapter.notifyDataSetChanged();
            } else if (extras == 3) {
                // 3,重新加载上传列表
                loadUploads();
                if (adapter != null) adapter.notifyDataSetChanged();
            } else if (extras == 200) {
                // 200,重新加载上传列表
                loadUploads();
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        }
    }
}
