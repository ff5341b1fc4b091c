/*
 * Shows the download tasks held in the static DownloadService.downloadTasks list and lets the user
 * start, pause or cancel them. onCreateView registers a broadcast receiver, reads the stored login
 * values and opens a per-user DownInfoDBHelper. It then restores downloads: if the database holds
 * tasks in states 1, 2, 3 or 6, it starts DownloadService and binds an adapter over the shared
 * list. Tapping a row opens a six-item dialog, and handleItemAction changes the chosen tasks in
 * the shared list and sends conFlag-coded intents to the service. Service broadcasts rebuild or
 * refresh the adapter, and because the adapter wraps the same list, notifyDataSetChanged shows
 * every change. onAttach must set mHostActivity before onCreateView, and onDestroyView unregisters
 * the receiver from that same activity.
 */
package com.callalio.enet2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callalio.enet.db.DownInfoDBHelper;
import com.callalio.enet.modle.ApiConstants;
import com.callalio.enet2.DownLoadErrorAty;
import com.callalio.enet2.DownloadService;
import com.callalio.enet2.PrefsUtil;
import com.callalio.enet2.R;
import com.callalio.enet2.fragment.base.BaseFragment;
import com.callalio.log.Logger;
import com.callalio.enet.util.ActivityHelper;

import java.util.List;

public class DownloadFragment_DownloadList extends BaseFragment {
    public static int currentIndex = 0;
    public static int currentState = 0;

    /**
     * ButterKnife fills this from the same layout id that onCreateView also looks up by hand into
     * listView, so both fields point at one ListView.
     */
    @Bind(R.id.lv_downloadManage_downloading)
    ListView lvDownloadManageDownloading;

    /**
     * Holds only the state-1 task names from the database; restoreDownloads reads it only to check
     * whether it is empty.
     */
    private List<String> unfinishedNames;
    private ListView listView;
    private Activity mHostActivity;
    private DownloadProgressReceiver receiver;
    private DownloadItemAdapter adapter;
    private String searchText = "";
    private DownInfoDBHelper dbHelper;
    private String userId;
    private String password;
    private String userName;
    private boolean autoStart = true;
    private String downloadDir;
    private boolean isLoggedIn = false;


    public static DownloadFragment_DownloadList newInstance() {
        return new DownloadFragment_DownloadList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; it is used later for intents, the
        // receiver, toasts and dialogs.
        mHostActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.downloading_list, container, false);
        ButterKnife.bind(this, view);
        receiver = new DownloadProgressReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this action reach DownloadProgressReceiver; registering on
        // mHostActivity means onDestroyView must unregister on that same activity.
        filter.addAction("android.intent.action.MY_RECEIVER");
        ActivityHelper.registerReceiverNotExported(mHostActivity, receiver, filter);
        isLoggedIn = PrefsUtil.getBoolean("is_login",false);
        userId = PrefsUtil.getString("UserID");
        password = PrefsUtil.getString("Password");
        userName = PrefsUtil.getString("Username");
        // The user id is joined straight onto "downfile/" with no separator, so userId "42" gives
        // sdcardPath + "/zxxkenet/42downfile/".
        downloadDir = ApiConstants.PathHolder.sdcardPath+"/zxxkenet/"+userId+"downfile/";
        listView = (ListView) view.findViewById(R.id.lv_downloadManage_downloading);
        listView.setOnItemClickListener(itemClickListener);
        // Must exist before restoreDownloads runs, because that method queries it straight away.
        dbHelper = new DownInfoDBHelper(mHostActivity, userId);

        // Runs last, after listView and dbHelper are set, because it uses both.
        restoreDownloads();


        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * 初始化
     */
    private void restoreDownloads() {
        // Queries states 1, 2, 3 and 6, the same codes the adapter draws as wait, down, pause and
        // error icons. If all four lists are empty, neither the service nor the adapter is started
        // here; the receiver creates the adapter later on its first broadcast.
        unfinishedNames = dbHelper.queryAllByState(1);
        List<String> unfinishedNames2 = dbHelper.queryAllByState(2);
        List<String> unfinishedNames3 = dbHelper.queryAllByState(3);
        List<String> unfinishedNames4 = dbHelper.queryAllByState(6);
        if (unfinishedNames.size() > 0 || unfinishedNames2.size() > 0 || unfinishedNames3.size() > 0 || unfinishedNames4.size() > 0) {
            Intent intent = new Intent(mHostActivity, DownloadService.class);
            intent.putExtra("conFlag", 6);
            mHostActivity.startService(intent);
            // The adapter wraps the live static list, not a copy, so later edits to
            // DownloadService.downloadTasks show up after notifyDataSetChanged.
            adapter = new DownloadItemAdapter(mHostActivity, DownloadService.downloadTasks, 0);
            listView.setAdapter(adapter);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            // receiver is set in onCreateView, so after a normal create it is non-null here and is
            // unregistered from the activity it was registered on.
            mHostActivity.unregisterReceiver(receiver);
        }
        ButterKnife.unbind(this);
    }

    /**
     * Finds the task by id rather than by position, stores its list index in i, and runs the case
     * matching actionIndex. actionIndex is the dialog item index, 0 to 5. The outer loop breaks
     * after the first match. Only when no id matches does i reach size, which triggers the toast.
     */
    private void handleItemAction(int position, int actionIndex, String mChoiceId) {
        int i;
        int size = DownloadService.downloadTasks.size();
        int tmpActionIndex;
        for (i = 0; i < size; i++) {
            if (DownloadService.downloadTasks.get(i).getId().equals(mChoiceId)) {
                tmpActionIndex = actionIndex;
                switch (tmpActionIndex) {
                    case 0://开始
                        // Acts only when the task is not already in status 1. It sets status and
                        // taskState to 1, marks the task inactive, then sends conFlag 4 with the
                        // task's index to the service.
                        if (DownloadService.downloadTasks.get(i).getStatus() != 1) {
                            DownloadService.downloadTasks.get(i).setStatus(1);
                            DownloadService.downloadTasks.get(i).setTaskState(1);
                            DownloadService.downloadTasks.get(i).setActive(false);
                            Intent intent = new Intent(mHostActivity, DownloadService.class);
                            intent.putExtra("conFlag", 4);
                            intent.putExtra("index", i);
                            mHostActivity.startService(intent);
                            adapter.notifyDataSetChanged();
                            Logger.log("开始");
                        }

                        break;
                    case 1://暂停
                        // Skipped for a task already in status 3. Otherwise the task is cancelled
                        // locally first, then the service gets conFlag 3 with both index and id.
                        if (DownloadService.downloadTasks.get(i).getStatus() != 3) {
                            DownloadService.downloadTasks.get(i).setStatus(3);
                            DownloadService.downloadTasks.get(i).setActive(false);
                            DownloadService.downloadTasks.get(i).setTaskState(3);
                            DownloadService.downloadTasks.get(i).cancelTask();
                            Intent intent = new Intent(mHostActivity, DownloadService.class);
                            intent.putExtra("index", i);
                            intent.putExtra("id", DownloadService.downloadTasks.get(i).getId());
                            intent.putExtra("conFlag", 3);
                            mHostActivity.startService(intent);
                            adapter.notifyDataSetChanged();
                            Logger.log("暂停");
                        }


                        break;


                    case 2://取消
                        // Stops the task, closes its stream and deletes its file before removing
                        // it from the list. The index then sent with conFlag 2 is the position the
                        // task held before removal.
                        DownloadService.downloadTasks.get(i).setActive(false);
                        DownloadService.downloadTasks.get(i).cancelTask();
                        DownloadService.downloadTasks.get(i).closeStream();
                        DownloadService.downloadTasks.get(i).deleteFile();
                        Logger.log("取消时id--》" + DownloadService.downloadTasks.get(i).getName());
                        DownloadService.downloadTasks.remove(i);
                        Intent intent = new Intent(mHostActivity, DownloadService.class);
                        intent.putExtra("conFlag", 2);
                        intent.putExtra("index", i);
                        mHostActivity.startService(intent);
                        adapter.notifyDataSetChanged();
                        // Re-setting the adapter after the removal makes the ListView rebuild its
                        // rows from the shortened list.
                        listView.setAdapter(adapter);
                        Logger.log("取消下载");
                        break;
                    case 3://全部开始
                        int size1 = DownloadService.downloadTasks.size();
                        for (int j = 0; j < size1; j++) {
                            // Skips tasks in status 1 or 2, and any whose status digits contain a
                            // 6. For example, status 3 becomes 1, while status 6 stays as it is.
                            if (DownloadService.downloadTasks.get(j).getStatus() != 1
                                    && DownloadService.downloadTasks.get(j).getStatus() != 2
                                    && !(String.valueOf(DownloadService.downloadTasks.get(j).getStatus()).contains("6"))) {
                                DownloadService.downloadTasks.get(j).setStatus(1);
                                DownloadService.downloadTasks.get(j).setTaskState(1);
                                DownloadService.downloadTasks.get(j).setActive(false);
                            }

                        }
                        // A single conFlag 4 intent is sent, carrying only the chosen task's
                        // index, rather than one intent per task.
                        Intent intent3 = new Intent(mHostActivity, DownloadService.class);
                        intent3.putExtra("conFlag", 4);
                        intent3.putExtra("index", i);
                        mHostActivity.startService(intent3);
                        adapter.notifyDataSetChanged();
                        Logger.log("全部开始");
                        break;
                    case 4://全部暂停

                        int size2 = DownloadService.downloadTasks.size();
                        for (int j = 0; j < size2; j++) {
                            // Every task not already in status 3 is moved to 3 and cancelled.
                            if (DownloadService.downloadTasks.get(j).getStatus() != 3) {
                                DownloadService.downloadTasks.get(j).setStatus(3);
                                DownloadService.downloadTasks.get(j).setActive(false);
                                DownloadService.downloadTasks.get(j).setTaskState(3);
                                DownloadService.downloadTasks.get(j).cancelTask();
                            }

                        }
                        // Again, a single conFlag 3 intent carries only the chosen task's index
                        // and id.
                        Intent intent2 = new Intent(mHostActivity, DownloadService.class);
                        intent2.putExtra("index", i);
                        intent2.putExtra("id", DownloadService.downloadTasks.get(i).getId());
                        intent2.putExtra("conFlag", 3);
                        mHostActivity.startService(intent2);
                        adapter.notifyDataSetChanged();
                        Logger.log("全部暂停");
                        break;

                    case 5://全部取消
                        // Cancels and deletes files for all tasks, then clears the shared list. No
                        // intent is sent to the service in this case.
                        int size3 = DownloadService.downloadTasks.size();
                        for (int j = 0; j < size3; j++) {
                            DownloadService.downloadTasks.get(j).setActive(false);
                            DownloadService.downloadTasks.get(j).cancelTask();
                            DownloadService.downloadTasks.get(j).closeStream();
                            DownloadService.downloadTasks.get(j).deleteFile();
                        }
                        DownloadService.downloadTasks.clear();
                        adapter.notifyDataSetChanged();
                        Logger.log("全部取消");
                        break;
                }
                // Leaving the loop here keeps i below size, so the not-found toast is skipped.
                break;
            }
        }
        // Also true for an empty list, where size is 0 and the loop never runs.
        if (i == size)
            Toast.makeText(mHostActivity, "所选数据已下载完成或不存在",
                    Toast.LENGTH_SHORT).show();
    }

    private void showActionDialog(int selectedIndex, String mChoiceId) {
        final int index = selectedIndex;
        final String id = mChoiceId;
        // The item order fixes the case numbers in handleItemAction: item 0 is case 0, through
        // item 5 as case 5.
        String[] DIALOG_ITEMS = new String[]{"开始下载", "暂停下载", "取消下载", "全部开始", "全部暂停", "全部取消"};
        // Create popup dialog for some download item action
        AlertDialog.Builder builder = new AlertDialog.Builder(mHostActivity);
        builder.setItems(DIALOG_ITEMS, new DialogInterface.OnClickListener() {


            public void onClick(DialogInterface dialog, int actionIndex) {
                // The dialog's clicked index is passed as actionIndex, together with the row
                // position and task id captured when the dialog was built.
                handleItemAction(index, actionIndex, id);
            }

        });
        builder.create().show();
    }


    /**
     * List view item adapter
     */
    private class DownloadItemAdapter extends BaseAdapter {
        private int mode;

        /**
         * Same reference as DownloadService.downloadTasks in every construction shown, so getCount
         * follows the shared list's current size.
         */
        private List<DownloadService.DownloadTask> items;
        private Context context;

        public DownloadItemAdapter(Context context,
                                   List<DownloadService.DownloadTask> downloadingList, int i) {
            this.context = context;
            this.items = downloadingList;
            this.mode = i;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; rows are identified by task id only in
            // handleItemAction.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            DownloadItemHolder holder;
            View item = view;
            // A new row is inflated only when no recycled view is offered. Its child views are
            // cached in a holder stored as the tag, and recycled rows read them back from the tag.
            if (item == null) {
                holder = new DownloadItemHolder();
                item = LayoutInflater.from(context).inflate(
                        R.layout.download_manage_item, null);
                holder.iconView = (ImageView) item
                        .findViewById(R.id.iv_DownloadManageAdapter_icon);
                holder.titleView = (TextView) item
                        .findViewById(R.id.tv_DownloadManageAdapter_title);
                holder.progressBar = (ProgressBar) item
                        .findViewById(R.id.pb_DownloadManageAdapter_DownProgress);
                holder.stateIcon = (ImageView) item
                        .findViewById(R.id.iv_DownloadManageAdapter_downState);
                holder.cancelButton = (Button) item
                        .findViewById(R.id.btn_DownloadManageAdapter_CancelDown);
                holder.stateText = (TextView) item.findViewById(R.id.tv_DownloadManageAdapter_downState);
                item.setTag(holder);
            } else {
                holder = (DownloadItemHolder) item.getTag();
            }
            holder.iconView.setImageResource(items.get(position).getIconRes());

            // Visibility is reset on every bind because a recycled row may come from any earlier
            // position; the cancel button is always hidden.
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.stateIcon.setVisibility(View.VISIBLE);
            holder.cancelButton.setVisibility(View.GONE);
            holder.progressBar.setProgress(items.get(position).getProgress());
            StringBuffer str = new StringBuffer();

            // Sizes above 1024 KB are shown in MB with one decimal, others in whole KB as a float.
            // For example, 3,145,728 bytes gives 3072 KB, so 3145728/1024/1024*10 = 30, rounded
            // and divided by 10 gives "3.0M/". 512,000 bytes gives "500.0K/". Exactly 1,048,576
            // bytes is 1024 KB, not above the limit, so it shows "1024.0K/".
            if (items.get(position).getDownloadedSize() / 1024f > 1024f) {
                str.append(Math.round(items.get(position).getDownloadedSize()
                        / 1024f / 1024f * 10f)
                        / 10f + "M/");
            } else {
                str.append(Math.round(items.get(position).getDownloadedSize()
                        / 1024f )
                        / 1f + "K/");
            }

            // Same rule for the total size without the trailing slash, so a row reads like
            // "3.0M/5.5M".
            if (items.get(position).getTotalSize() / 1024f > 1024f) {
                str.append(Math.round(items.get(position).getTotalSize() / 1024f
                        / 1024f * 10f)
                        / 10f + "M");
            } else {
                str.append(Math.round(items.get(position).getTotalSize() / 1024f

                ) / 1f + "K");
            }
            holder.stateText.setText(str.toString());

            // Maps status 1, 2, 3 and 6 to the wait, down, pause and error drawables.
            if (items.get(position).getStatus() == 1) {
                holder.stateIcon.setImageResource(R.drawable.wait);

            } else if (items.get(position).getStatus() == 2) {
                holder.stateIcon.setImageResource(R.drawable.down);
            } else if (items.get(position).getStatus() == 3) {
                holder.stateIcon.setImageResource(R.drawable.pause);
            } else if (items.get(position).getStatus() == 6) {
                holder.stateIcon.setImageResource(R.drawable.error);
            }
            holder.titleView.setText(items.get(position).getName());
            return item;
        }

    }

    class DownloadItemHolder {
        ImageView iconView;
        TextView titleView;
        ProgressBar progressBar;
        ImageView stateIcon;
        Button cancelButton;
        TextView stateText;

    }

    /**
     * Intent receiver for getting download progress broadcasted by DownloadService.
     */
    private class DownloadProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Progress 101 rebuilds the adapter. Progress -2 opens the error screen and refreshes
            // the list. Any other value only refreshes the list.
            int progress = intent.getExtras().getInt("progress");
            if (progress == 101) {
                // A fresh adapter over the shared list is set, so the ListView redraws every row
                // from the list's current contents.
                adapter = new DownloadItemAdapter(mHostActivity, DownloadService.downloadTasks, 0);
                listView.setAdapter(adapter);
            } else if (progress == -2) {
                Logger.log("Error" + intent.getExtras().getString("error"));
                String url = intent.getExtras().getString("url");
                Logger.log("Aurl测试数据：" + url);
                String url1 = intent.getExtras().getString("url1");
                Logger.log("Aurl1测试数" + url1);
                String uid = intent.getExtras().getString("uid");
                // The url, url1 and uid extras from the broadcast are passed on unchanged to
                // DownLoadErrorAty.
                Intent intent1 = new Intent(mHostActivity, DownLoadErrorAty.class);
                intent1.putExtra("url", url);
                intent1.putExtra("url1", url1);
                intent1.putExtra("uid", uid);
                // The error activity is started only while DownLoadErrorAty.isVisible is false.
                if (!DownLoadErrorAty.isVisible)
                    startActivity(intent1);
                // adapter is still null when restoreDownloads found no stored tasks, so it is
                // created here on the first broadcast.
                if (adapter == null) {
                    adapter = new DownloadItemAdapter(mHostActivity, DownloadService.downloadTasks, 0);
                    listView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
            } else {
                if (adapter == null) {
                    adapter = new DownloadItemAdapter(mHostActivity, DownloadService.downloadTasks, 0);
                    listView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The row position indexes the shared list directly to read the task id, and
            // handleItemAction then finds the task again by that id.
            showActionDialog(i, DownloadService.downloadTasks.get(i).getId());
        }
    };
    /**
     * The "type" value in the message's data Bundle picks the case: 0 starts DownloadService with
     * conFlag 1, and 1 shows a data-error toast. A no-argument Handler is bound to the looper of
     * the thread that creates the fragment.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.getData().getInt("type");
            switch (type) {
                case 0:
                    Intent intent = new Intent(mHostActivity,
                            DownloadService.class);
                    intent.putExtra("conFlag", 1);
                    mHostActivity.startService(intent);
                    break;
                case 1:
                    Toast.makeText(mHostActivity, "数据出错，不能下载",
                            Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
