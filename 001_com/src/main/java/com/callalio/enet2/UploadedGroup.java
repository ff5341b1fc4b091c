/*
 * Hosts the logged-in user's uploads inside a nested activity group, loaded from UploadDbHelper
 * and shown through UploadListAdapter. Tapping an item opens a menu to view details, delete one
 * entry or delete all. Deletes are applied to both the database and the in-memory list the adapter
 * shows. An inner receiver, registered in onCreate and unregistered in onDestroy, handles
 * UPLOADED_GROUP broadcasts: it reloads the list, swaps in an embedded ViewDownedFile activity, or
 * swaps back, tracking the shown view in receiverState.
 */
package com.callalio.enet2;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.callalio.enet.db.UploadDbHelper;
import com.callalio.enet.modle.SoftInfo;
import com.callalio.enet.util.ActivityHelper;
import com.callalio.enet.util.PageTracker;
import com.callalio.enet.view.UploadListAdapter;

import java.util.List;

public class UploadedGroup extends ActivityGroup {
    private UploadDbHelper uploadManager;
    private SharedPreferences settingsPrefs;
    private List<SoftInfo> uploadedList;
    private UploadListAdapter uploadAdapter;
    private boolean isLoggedIn;
    private UploadBroadcastReceiver uploadReceiver;
    private View listContainer;
    private View subjectReadingView;
    private String userId;
    /**
     * Screen state driven by the receiver. It is 0 initially and after a plain index 0 broadcast,
     * 5 while the embedded file view shows, and 2 after returning from it; a value of 3 makes an
     * index 0 broadcast send DESTROY.
     */
    private int receiverState;
    @Bind(R.id.lv_uploadList) ListView mUploaded_lv;

    public UploadedGroup() {
        receiverState = 0;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with the grandparent activity as context needs this group to sit two levels
        // deep in activity groups; getParent() is null for a top-level activity, and the chained
        // call would throw.
        View uploadedView = LayoutInflater.from(getParent().getParent()).inflate(R.layout.uploaded_group, null);
        setContentView(uploadedView);
        ButterKnife.bind(this);
        settingsPrefs = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
        uploadReceiver = new UploadBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.UPLOADED_GROUP");
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity lifetime, not just while the activity is visible.
        registerReceiver(uploadReceiver, filter);
        mUploaded_lv.setDrawSelectorOnTop(false);
        mUploaded_lv.setCacheColorHint(Color.WHITE);
        mUploaded_lv.setBackgroundColor(Color.WHITE);
        mUploaded_lv.setDivider(getResources().getDrawable(R.drawable.gary_line));
        userId = PrefsUtil.getString("UserID");
        uploadManager = new UploadDbHelper(this);
        loadUploadList();
        // Keeps the list view so the receiver can later restore the list's parent as the content
        // view after the embedded file view replaced it.
        listContainer = mUploaded_lv;
    }

    private void loadUploadList() {
        // When not logged in, nothing is queried, so uploadedList and uploadAdapter keep their
        // earlier values and are still null on the first load; the receiver checks the adapter for
        // null before notifying.
        isLoggedIn = PrefsUtil.getBoolean("is_login", false);
        if (isLoggedIn) {
            uploadedList = uploadManager.queryUploads(PrefsUtil.getString("Username"), 4);
            uploadAdapter = new UploadListAdapter(this, uploadedList);
            mUploaded_lv.setAdapter(uploadAdapter);
        }
    }
    @OnItemClick(R.id.lv_uploadList)
    public void onItemClick(AdapterView<?> parent, View view,final int position, long id){
        showItemMenu(position);
    }
    @OnClick(R.id.ll_downedGroup_containerBody)
    public void onClick(View v){
        ActivityHelper.handleViewClick(this, v);
    }

    private void showItemMenu(final int position) {
        String[] items = new String[]{ "详情", "删除", "全部删除" };
        // The dialog uses the parent activity as its context, as do the confirm dialogs below; the
        // chosen index 0, 1 or 2 is passed on with the captured row position.
        AlertDialog menuPop = new AlertDialog.Builder(getParent()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handleMenuAction(position, which);
            }
        }).create();
        menuPop.show();
    }
    private void handleMenuAction(final int position, int which) {
        switch (which) {
            case 0://详情

                Intent intent = new Intent(UploadedGroup.this, UploadDetailAty.class);
                intent.putExtra("SoftUploadBean", uploadedList.get(position));
                startActivity(intent);
                break;
            case 1://删除
                AlertDialog menuDel = new AlertDialog.Builder(getParent()).setTitle("删除资料").setMessage("确定删除?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //删除数据库中相关纪录
                        uploadManager.deleteUpload(uploadedList.remove(position));
                        uploadAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton("取消", null).create();
                menuDel.show();
                break;
            case 2://全部删除
                AlertDialog menuDelAll = new AlertDialog.Builder(getParent()).setTitle("删除全部资料").setMessage("确定删除?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes one record per row, then clears the list in place so the
                        // adapter, which holds this same list, shows nothing.
                        for (SoftInfo softInfo : uploadedList) {
                            uploadManager.deleteUpload(softInfo);
                        }
                        uploadedList.clear();
                        uploadAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton("取消", null).create();
                menuDelAll.show();
                break;
        }
    }
    protected void onPause()
    {
        super.onPause();
        PageTracker.onPageEnd(getClass().getName());
        PageTracker.onPause(this);
    }
    protected void onResume()
    {
        super.onResume();
        PageTracker.onPageStart(getClass().getName());
        PageTracker.onResume(this);
    }
    @Override
    protected void onDestroy() {
        unregisterReceiver(uploadReceiver);
        super.onDestroy();
    }


    private class UploadBroadcastReceiver extends BroadcastReceiver {
        private UploadBroadcastReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String sourcePath = "";
            int canViewDownFileType = 0;
            int fromFlagType = 0;
            // getInt returns 0 when "index" is absent, so such a broadcast is handled like index
            // 0; a broadcast with no extras at all makes getExtras() null, and this line throws.
            int listType = intent.getExtras().getInt("index");
            if (listType == 0) {
                if (receiverState == 3) {
                    Intent intentReturn = new Intent();
                    intentReturn.addFlags(0);
                    intentReturn.setAction("android.intent.action.DESTROY");
                    sendBroadcast(intentReturn);
                } else if (receiverState == 5) {
                    // Returning from the embedded file view restores the list's parent as content
                    // and returns early, so receiverState becomes 2 instead of being reset to 0.
                    setContentView((View) listContainer.getParent());
                    receiverState = 2;
                    return;
                }
                receiverState = 0;
            } else if (listType == 1) {
                Intent intentLocation = new Intent(UploadedGroup.this, ViewDownedFile.class);
                sourcePath = intent.getExtras().getString("sourcePath");
                canViewDownFileType = intent.getExtras().getInt("type");
                fromFlagType = intent.getExtras().getInt("fromFlag");
                intentLocation.putExtra("sourcePath", sourcePath);
                intentLocation.putExtra("type", canViewDownFileType);
                intentLocation.putExtra("fromFlag", fromFlagType);
                intentLocation.addFlags( 67108864);
                // The embedded activity runs under the local id "subjectreadinglist", and its
                // window's decor view replaces this group's content.
                subjectReadingView = UploadedGroup.this.getLocalActivityManager().startActivity("subjectreadinglist", intentLocation).getDecorView();
                setContentView(subjectReadingView);
                receiverState = 5;
            }
            else if (listType == 2) {
                // Indices 2, 3 and 200 all reload from the database and refresh the adapter; any
                // other index is ignored.
                loadUploadList();
                if (uploadAdapter != null) uploadAdapter.notifyDataSetChanged();
            }else if(listType == 3){
                loadUploadList();
                if (uploadAdapter != null) uploadAdapter.notifyDataSetChanged();
            }else if (listType == 200) {
                loadUploadList();
                if (uploadAdapter != null) uploadAdapter.notifyDataSetChanged();
            }
        }
    }
}
