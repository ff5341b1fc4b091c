/*
 * Shows the current user's finished downloads and lets the user read a description of each, open
 * it or delete it. onCreateView builds a ListView in code, fills the shared items list from
 * records of state 4 through loadItems, and places the list into the container body. The adapter,
 * the row taps and the dialogs all read that same items list by position. Choosing a delete option
 * updates or removes the database record, deletes the local file, then shrinks items and refreshes
 * the adapter. A receiver for the DOWNED_GROUP action reloads the list, opens a file viewer, or
 * removes an overlay view, depending on an int extra and the state field.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callalio.enet.db.DownInfoDBHelper;
import com.callalio.enet.modle.ApiConstants;
import com.callalio.enet.modle.DownloadItem;
import com.callalio.enet.util.ActivityHelper;
import com.callalio.enet.util.FileOpener;
import com.callalio.enet.util.StringUtils;
import com.callalio.enet2.PrefsUtil;
import com.callalio.enet2.R;
import com.callalio.enet2.ViewDownedFile;
import com.callalio.enet2.ViewSoft;
import com.callalio.enet2.fragment.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadFragment_DownloadOver extends BaseFragment {
    RelativeLayout containerBody;
    private Activity activity;
    private SharedPreferences prefs;
    private DownloadFragment_DownloadOver.DownloadAdapter adapter;
    ListView listView;
    private List<DownloadItem> items;
    private DownInfoDBHelper dao;
    private String userId;
    private String downloadPath;
    /**
     * Names the overlay the receiver removes on an index 0 broadcast: 1, 2, 3 and 5 match the
     * stateOne, stateTwo, stateThree and stateFive views, and 0 means only the list is shown.
     */
    private int state = 0;
    private View shownView;
    private View stateOneView;
    private View stateThreeView;
    private View stateTwoView;
    private View stateFiveView;
    private DownloadFragment_DownloadOver.DownloadReceiver receiver;

    public static DownloadFragment_DownloadOver newInstance() {
        return new DownloadFragment_DownloadOver();
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Used for preferences, the database helper, building views and registering the receiver;
        // the cast requires the host context to be an Activity.
        activity = (Activity) context;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.downed_group, container, false);
        ButterKnife.bind(this, contentView);

        prefs = activity.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
        // A receiver left from an earlier onCreateView is unregistered before the new one replaces
        // it, so recreating the view does not leave two receivers listening for the same action.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
        receiver = new DownloadFragment_DownloadOver.DownloadReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.DOWNED_GROUP");
        // Stays registered past onDestroyView and is unregistered only in onDestroy.
        ActivityHelper.registerReceiverNotExported(activity, receiver, intentFilter);

        containerBody = (RelativeLayout) contentView.findViewById(R.id.ll_downedGroup_containerBody);
        // Built in code and inserted as child 0 of containerBody; the receiver's index 0 branch
        // re-shows child 0 when it closes overlays 1 to 3.
        listView = new ListView(activity);
        listView.setDrawSelectorOnTop(false);
        listView.setCacheColorHint(Color.WHITE);
        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(getResources().getDrawable(R.drawable.gary_line));

        userId = PrefsUtil.getString("UserID");
        // Example: with UserID 42 the path ends in "/zxxk/42downfile/", with no separator between
        // the user id and downfile; deleteFile and every open action append name.format to it.
        downloadPath = ApiConstants.PathHolder.sdcardPath + "/zxxk/" + userId + "downfile/";
        //打开本地数据库，读取已完成下载的列表
        dao = new DownInfoDBHelper(activity, userId);
        // items must exist before loadItems clears and fills it, and before the adapter reads it
        // by position.
        items = new ArrayList<>();
        loadItems();

        adapter = new DownloadFragment_DownloadOver.DownloadAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        containerBody.removeAllViews();
        containerBody.addView(listView, 0);
        shownView = listView;

        return contentView;
    }

    private void loadItems() {
        // Rebuilds items from scratch and replaces dao with a helper for the UserID read right
        // now, so each reload follows the current stored user.
        items.clear();
        dao = new DownInfoDBHelper(activity, PrefsUtil.getString("UserID"));
        List<String> itemsRecord = dao.queryAllByState(4);
        for (int i = 0; i < itemsRecord.size(); i++) {
            DownloadItem item = new DownloadItem();
            // Each record is a pipe-separated string: field 0 is the id, field 1 the name, the
            // last field the format and the one before it the size. Example: "7|notes|2048|pdf"
            // gives id 7, name notes, size 2048, format pdf. A record with fewer than two fields,
            // or a non-numeric size field, throws here.
            String[] temp = itemsRecord.get(i).split("\\|");
            int count = temp.length;
            item.setId(temp[0]);
            item.setName(temp[1]);
            item.setFormat(temp[count - 1]);
            // Progress is parsed from the same last field as the format, with 0 as the fallback.
            item.setProgress(StringUtils.parseNumber(temp[count - 1], 0));
            item.setSize(Integer.parseInt(temp[count - 2]));
            item.setState(0);
            // The url is set to the name field.
            item.setUrl(temp[1]);
            items.add(item);
        }
    }

    @OnClick(R.id.ll_downedGroup_containerBody) public void onClick(View view) {
        // The binder attaches this handler to the container through a debounced listener.
        ActivityHelper.handleClick(activity, view);
    }

    //删除文件
    private void deleteFile(String fileName, String format) {
        // Same path rule the open actions use, e.g. downloadPath + "notes.pdf"; if the file is
        // missing, nothing is done.
        String filePath = downloadPath + fileName + "." + format;
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    private void showOptionsDialog(final int position) {
        // The dialog's index maps to the handleOption cases: 0 description, 1 open, 2 delete, 3
        // delete all.
        String[] operation = new String[] { "简介", "打开", "删除", "全部删除" };
        new AlertDialog.Builder(activity).setItems(operation, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int pos) {
              // position is the tapped row and pos is the chosen option.
              DownloadFragment_DownloadOver.this.handleOption(position, pos);
            }
        }).create().show();
    }

    private void handleOption(final int position, int pos) {
        switch (pos) {
            case 0://简介
                // Opens ViewSoft with the item's id and format; with CLEAR_TOP, an existing
                // ViewSoft in the task has the activities above it closed.
                String id = items.get(position).getId();
                Intent intent = new Intent(activity, ViewSoft.class);
                intent.putExtra("id", id);
                intent.putExtra("type", true);
                intent.putExtra("form", items.get(position).getFormat());
                intent.putExtra("fromSoft", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case 1://打开
                String filePath = downloadPath + items.get(position).getName() + "." + items.get(position).getFormat();
                FileOpener fileOpener = new FileOpener(activity, filePath);
                fileOpener.open();
                break;
            case 2://删除
                new AlertDialog.Builder(activity).setTitle("删除资料")
                                                 .setMessage("确定删除?")
                                                 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                   @Override public void onClick(DialogInterface dialog, int which) {
                                                     // The stored state is turned into text and checked
                                                     // for the digit 5: if it has one, the record is kept
                                                     // and set to state 5; otherwise the record is
                                                     // deleted. Either way, the file on disk is removed.
                                                     String recordState =
                                                         String.valueOf(dao.queryStateBySoftID(items.get(position).getId()));
                                                     if (recordState.contains("5")) {
                                                       dao.updateStateBySoftID(items.get(position).getId(), 5);//设置下载源的状态
                                                     } else {
                                                       dao.deleteBySoftID(items.get(position).getId(),
                                                           items.get(position).getName(),
                                                           items.get(position).getFormat());
                                                     }

                                                     deleteFile(items.get(position).getName(),
                                                         items.get(position).getFormat());//删除文件
                                                     //刷新界面
                                                     items.remove(position);
                                                     adapter.notifyDataSetChanged();
                                                     // Setting the same adapter again makes the ListView
                                                     // rebuild all of its rows.
                                                     listView.setAdapter(adapter);
                                                   }
                                                 })
                                                 .setNegativeButton("取消", null)
                                                 .create()
                                                 .show();
                break;
            case 3://全部删除
                new AlertDialog.Builder(activity).setTitle("删除全部资料")
                                                 .setMessage("确定删除?")
                                                 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                   @Override public void onClick(DialogInterface dialog, int which) {
                                                     // Each item gets the same record-then-file handling
                                                     // as a single delete; the list is cleared only after
                                                     // the loop, because the loop indexes into it.
                                                     for (int j = 0; j < items.size(); j++) {
                                                       String recordState = String.valueOf(dao.queryStateBySoftID(items.get(j).getId()));//获取原始记录的状态
                                                       if (recordState.contains("5")) {
                                                         dao.updateStateBySoftID(items.get(j).getId(), 5);
                                                       } else {
                                                         dao.deleteBySoftID(items.get(j).getId(), items.get(j).getName()
                                                             , items.get(j).getFormat());
                                                       }

                                                       deleteFile(items.get(j).getName(),
                                                           items.get(j).getFormat());//删除文件
                                                     }
                                                     //刷新界面
                                                     items.clear();
                                                     adapter.notifyDataSetChanged();
                                                     listView.setAdapter(adapter);
                                                   }
                                                 })
                                                 .setNegativeButton("取消", null)
                                                 .create()
                                                 .show();
                break;
        }
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override public void onStart() {
        super.onStart();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings along with the view, while the receiver stays registered until
        // onDestroy.
        ButterKnife.unbind(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // The null check and the reset keep a second onDestroy from unregistering the same
        // receiver twice.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    //已完成下载页面的广播接收器
    private class DownloadReceiver extends BroadcastReceiver {
        /**
         * The int extra "index" picks the action: 0 closes the overlay named by state, 1 opens a
         * file viewer, 2 and 3 reload from the database. A broadcast without index is handled as
         * 0, and one with no extras at all fails on getInt.
         */
        @Override public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            int index = extras.getInt("index");
            if (index == 0) {
                // State 0 has no overlay to remove, but still falls through to the reset to 0.
                if (state == 0) {
                } else if (state == 1) {
                    // For states 1, 2 and 3, the list at child 0 is shown again, its overlay is
                    // removed, and state then resets to 0.
                    containerBody.getChildAt(0).setVisibility(View.VISIBLE);
                    containerBody.removeView(stateOneView);
                } else if (state == 2) {
                    containerBody.getChildAt(0).setVisibility(View.VISIBLE);
                    containerBody.removeView(stateTwoView);
                } else if (state == 3) {
                    containerBody.getChildAt(0).setVisibility(View.VISIBLE);
                    containerBody.removeView(stateThreeView);
                    // Closing overlay 3 also broadcasts the DESTROY action; addFlags(0) adds no
                    // flags.
                    Intent intent_n = new Intent();
                    intent_n.addFlags(0);
                    intent_n.setAction("android.intent.action.DESTROY");
                    activity.sendBroadcast(intent_n);
                } else if (state == 5) {
                    // Closing overlay 5 re-shows child 1 and steps state back to 2 rather than 0,
                    // so the next index 0 broadcast closes stateTwoView; the return skips the
                    // reset below.
                    containerBody.getChildAt(1).setVisibility(View.VISIBLE);
                    containerBody.removeView(stateFiveView);
                    state = 2;
                    return;
                }
                state = 0;
            } else if (index == 1) {
                // Forwards sourcePath, type and fromFlag from the broadcast; int extras that are
                // missing arrive as 0.
                Intent p_intent = new Intent(activity, ViewDownedFile.class);
                p_intent.putExtra("sourcePath", intent.getExtras().getString("sourcePath"));
                p_intent.putExtra("type", intent.getExtras().getInt("type"));
                p_intent.putExtra("fromFlag", intent.getExtras().getInt("fromFlag"));
                p_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(p_intent);
            } else if (index == 2) {
                // Index 2 and index 3 do the same: rebuild items, then redraw.
                loadItems();//从本地数据库加载下载的资源
                adapter.notifyDataSetChanged();//刷新界面
            } else if (index == 3) {
                loadItems();//从本地数据库加载下载的资源
                adapter.notifyDataSetChanged();//刷新界面
            }
        }
    }

    /**
     * Caches a row's subviews so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        ImageView icon;
        TextView title;
        ProgressBar progress;
        ImageView downState;
        Button cancel;
    }

    //条目的点击事件监听
    private android.widget.AdapterView.OnItemClickListener itemClickListener =
        new android.widget.AdapterView.OnItemClickListener() {
          @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows map one-to-one onto items, so the list position indexes items directly.
            showOptionsDialog(position);
          }
        };

    //已下载列表的适配器
    private class DownloadAdapter extends BaseAdapter {
        /**
         * Reads items live, so every change to items must be followed by notifyDataSetChanged
         * before the list redraws.
         */
        @Override public int getCount() {
            return items.size();
        }

        @Override public Object getItem(int position) {
            return items.get(position);
        }

        @Override public long getItemId(int position) {
            // The id is just the position, so it changes when earlier items are removed.
            return position;
        }

        @Override public View getView(final int position, View convertView, ViewGroup parent) {
            final DownloadFragment_DownloadOver.ViewHolder holder;
            // Inflates and looks up subviews only when no recycled row is given; a recycled row
            // returns its holder from the tag.
            if (convertView == null) {
                holder = new DownloadFragment_DownloadOver.ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.download_manage_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_DownloadManageAdapter_icon);
                holder.title = (TextView) convertView.findViewById(R.id.tv_DownloadManageAdapter_title);
                holder.progress = (ProgressBar) convertView.findViewById(R.id.pb_DownloadManageAdapter_DownProgress);
                holder.downState = (ImageView) convertView.findViewById(R.id.iv_DownloadManageAdapter_downState);
                holder.cancel = (Button) convertView.findViewById(R.id.btn_DownloadManageAdapter_CancelDown);

                convertView.setTag(holder);
            } else {
                holder = (DownloadFragment_DownloadOver.ViewHolder) convertView.getTag();
            }

            holder.icon.setImageResource(items.get(position).getIconRes());
            // Progress and the download state icon are hidden for finished items.
            holder.progress.setVisibility(View.GONE);

            holder.downState.setVisibility(View.GONE);
            // The cancel button here opens the file at the same path as the dialog's open option;
            // its listener is replaced on each bind so a recycled row targets its current
            // position.
            holder.cancel.setVisibility(View.VISIBLE);
            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    String filePath = downloadPath + items.get(position).getName() + "." + items.get(position).getFormat();
                    FileOpener fileOpener = new FileOpener(activity, filePath);
                    fileOpener.open();
                }
            });

            holder.title.setText(items.get(position).getName());

            return convertView;
        }
    }
}
