/*
 * Lists the user's downloaded and favourited materials. onCreateView creates the static item list
 * and adapter, then loadSofts turns each '|'-separated record from the download database into a
 * DownloadItem and refreshes the adapter. Tapping a row opens the material screen for a result;
 * when it returns OK, the row at the index it sends back is removed and the count text updated.
 * The adapter, item list and tips view are public static, so they can be reached from other
 * classes; the adapter and tips view are nulled when the view is destroyed.
 */
package com.callalio.enet2.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callalio.enet.modle.DownloadItem;
import com.callalio.enet.db.DownloadDao;
import com.callalio.enet.util.SoftAdapter;
import com.callalio.enet2.PrefsUtil;
import com.callalio.enet2.R;
import com.callalio.enet2.ViewSoft;
import com.callalio.enet2.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class Favorite_ZiLiao extends BaseFragment {
    /**
     * Static, so one adapter serves all instances; it is replaced on each onCreateView and set to
     * null in onDestroyView.
     */
    public static SoftAdapter softAdapter;
    /**
     * Replaced by a fresh list on each onCreateView before the adapter is built, so the adapter
     * wraps the current list.
     */
    public static List<DownloadItem> softItems; //存放下载并收藏的资料
    public static TextView tipsText; //显示收藏记录 条数
    //资料收藏
    private DownloadDao softDao;        //Dao类 操作数据库等
    /**
     * Raw record strings; their size gives the count shown when the view is first created.
     */
    private List<String> softIds;           //存放下载并收藏的softId
    private String userId;
    @Bind(R.id.lv_viewFavorite_collection2)
    ListView softListCollect_lv;        //显示 资料收藏列表
    @Bind(R.id.softListViewLayout)
    LinearLayout softListViewLayout;

    private Activity activity;

    public static Favorite_ZiLiao newInstance() {
        return new Favorite_ZiLiao();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorite_ziliao_layout, container, false);
        ButterKnife.bind(this, view);
        // Must be created before the SoftAdapter below, which is handed this list.
        softItems = new ArrayList<>();
        tipsText = (TextView) view.findViewById(R.id.tv_viewFavorite_tips2);
        /********** 初始化数据库column Ids数据 **********/
        softDao = new DownloadDao(activity, PrefsUtil.getString("UserID")); //构造
        userId = PrefsUtil.getString("UserID");
        /************ 资料收藏列表 ***************/
        softAdapter = new SoftAdapter(activity, softItems, 1, userId, activity);
        softListCollect_lv.setOnItemClickListener(itemClickListener);
        softListCollect_lv.setAdapter(softAdapter);
        // Needs the adapter to be set already, since it ends by notifying it. It also fills
        // softIds, which the count on the next line reads.
        loadSofts();
        //显示当前收藏记录数
        tipsText.setText("资料收藏记录: " + softIds.size() + " 条");
        return view;
    }

    /****************** 数据库操作与列表填充 ******************/
    private void loadSofts() {
        // Clearing first keeps repeated calls from adding the same rows twice.
        softItems.clear();
        // Each record is a '|'-separated string, for example "123|Title|5|doc". That gives id
        // 123, title "Title" and format "doc".
        softIds = softDao.getRecords(5);
        for (int i = 0; i < softIds.size(); i++) {//"|" 要用转义符号"\\" 才识别正确
            DownloadItem item = new DownloadItem();
            String softID = softIds.get(i);
            String[] t = softID.split("\\|");
            int len = t.length;
            // Id is the first field, name the second and format the last, so any fields between
            // the second and the last are ignored.
            item.setId(t[0]);
            item.setFormat(t[len - 1]);
            item.setState(0);
            item.setName(t[1]);
            softItems.add(item);
        }
        softAdapter.notifyDataSetChanged();
    }

    //点击事件
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (position < 0 || position >= softItems.size()) {
                return;
            }
            Intent intent = new Intent(activity, ViewSoft.class);
            intent.putExtra("id", softItems.get(position).getId());
            intent.putExtra("fromSoft", false);
            intent.putExtra("form", softItems.get(position).getFormat());
            intent.putExtra("position", position);
            intent.putExtra("index", 6);
            intent.setAction("android.intent.action.MORE_GROUP");//设置action
            // Request code 3 is the one onActivityResult handles.
            startActivityForResult(intent, 3);
        }

    };

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 3 changes the list; other results fall through
        // untouched.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 3:
                        //删除的资料的ID  softID int数据型
                        int softID = data.getExtras().getInt("softID");
                        // remove(int) treats the returned value as a position in softItems, so a
                        // value of 2 drops the third row.
                        softItems.remove(softID);
                        softAdapter.notifyDataSetChanged();
                        // The count now comes from softItems, which matches softIds.size() only
                        // until a row is removed.
                        tipsText.setText("资料收藏记录: " + softItems.size() + " 条");
                        break;
                    default:
                        break;
                }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // The static references stay null until the next onCreateView, while softItems keeps its
        // last contents.
        softAdapter = null;
        tipsText = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
