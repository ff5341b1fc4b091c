/*
 * Shows download management as a pager of three child fragments, driven by three radio buttons and
 * three indicator views that selectTab keeps in step. onActivityCreated builds the child list
 * before the adapter reads it, wires the listeners, and registers two broadcast receivers on the
 * host activity. onDestroyView unbinds the views and unregisters both receivers. Incoming
 * broadcasts switch tabs and relay follow-up broadcasts. Through addDownload they also fetch a
 * resource's details on a worker thread, record it in the download database and start
 * DownloadService.
 */
package com.callalio.enet2.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;

import com.callalio.enet.db.DownInfoDBHelper;
import com.callalio.enet.modle.MyConstant;
import com.callalio.enet.util.ActivityHelper;
import com.callalio.enet.util.HandleFile;
import com.callalio.enet2.DownloadService;
import com.callalio.enet2.PrefsUtil;
import com.callalio.enet2.R;
import com.callalio.enet2.fragment.base.BaseFragment;
import com.callalio.enet2.widget.CustomViewPager;
import com.callalio.log.Logger;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends BaseFragment {
    @Bind(R.id.vl)
    View vl;
    @Bind(R.id.vc)
    View vc;
    @Bind(R.id.vr)
    View vr;
    @Bind(R.id.rb_downloadManage_down)
    RadioButton rbDownloadManageDown;
    @Bind(R.id.rb_downloadManage_downing)
    RadioButton rbDownloadManageDowning;
    @Bind(R.id.rb_downloadManage_downed)
    RadioButton rbDownloadManageDowned;
    @Bind(R.id.download_pager)
    CustomViewPager downloadPager;
    List<Fragment> fragments = new ArrayList<>();
    private UploadReceiver uploadReceiver;
    private NotificationReceiver notificationReceiver;
    private Activity activity;

    public static DownloadFragment newInstance() {
        return new DownloadFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept because the receivers and the worker thread register receivers, send broadcasts and
        // start services through it; a context that is not an Activity fails this cast.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.download_main_fragment, container, false);
        // Binding must happen here, before onActivityCreated uses downloadPager and the radio
        // buttons.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before the adapter is set, because the adapter's getItem reads this list.
        initFragments();
        downloadPager.setAdapter(new DownloadPagerAdapter(getChildFragmentManager()));
        downloadPager.setSlidable(true);
        initListeners();
        //注册上传广播
        uploadReceiver = new UploadReceiver();
        IntentFilter uploadFilter = new IntentFilter();
        uploadFilter.addAction("android.intent.action.uploadmanage");
        activity.registerReceiver(uploadReceiver, uploadFilter);
        //通知广播
        notificationReceiver = new NotificationReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("android.intent.action.NOTIFICATION1");
        activity.registerReceiver(notificationReceiver, filter1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // The null checks cover a view destroyed before onActivityCreated registered anything.
        // Both receivers call selectTab, which needs the views that unbind has just cleared.
        // onReceive and this method share the main thread, so no broadcast arrives between the two
        // steps.
        if (uploadReceiver != null) {
            activity.unregisterReceiver(uploadReceiver);
        }
        if (notificationReceiver != null) {
            activity.unregisterReceiver(notificationReceiver);
        }
    }

    /**
     * Clearing first keeps the list at three entries if this runs again. Positions 0, 1 and 2 are
     * the pages that selectTab and the radio buttons address by the same indices.
     */
    public void initFragments() {
        fragments.clear();
        fragments.add(DownloadFragment_Downloading.newInstance());
        fragments.add(DownloadFragment_DownloadList.newInstance());
        fragments.add(DownloadFragment_DownloadOver.newInstance());
    }

    @Override
    public void initListeners() {
        super.initListeners();
        downloadPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Any page change, by swipe or through selectTab, hides the keyboard before
                // syncing the tab.
                ActivityHelper.hideSoftInput(getActivity(), downloadPager);
                selectTab(arg0);
            }
        });

        rbDownloadManageDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                selectTab(0);
            }
        });

        rbDownloadManageDowning.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                selectTab(1);
            }
        });

        rbDownloadManageDowned.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                selectTab(2);
            }
        });
    }

    /**
     * Shows one indicator view and checks the matching radio button: 0 picks vl, 1 picks vc, and
     * anything else picks vr and the third button. The pager moves only when it is not already on
     * item. So the onPageSelected call that setCurrentItem triggers re-enters here once, finds the
     * pager in place, and stops.
     */
    private void selectTab(int item) {
        if (item == 0) {
            vl.setVisibility(View.VISIBLE);
            vc.setVisibility(View.INVISIBLE);
            vr.setVisibility(View.INVISIBLE);
            if (!rbDownloadManageDown.isChecked()) {
                rbDownloadManageDown.setChecked(true);
            }
        } else if (item == 1) {
            vl.setVisibility(View.INVISIBLE);
            vc.setVisibility(View.VISIBLE);
            vr.setVisibility(View.INVISIBLE);
            if (!rbDownloadManageDowning.isChecked()) {
                rbDownloadManageDowning.setChecked(true);
            }
        } else {
            vl.setVisibility(View.INVISIBLE);
            vc.setVisibility(View.INVISIBLE);
            vr.setVisibility(View.VISIBLE);
            if (!rbDownloadManageDowned.isChecked()) {
                rbDownloadManageDowned.setChecked(true);
            }
        }
        if (downloadPager.getCurrentItem() != item) {
            // item % 3 keeps the page in range for non-negative input; for example, 5 maps to page
            // 2.
            downloadPager.setCurrentItem(item % 3);
        }
    }

    /**
     * canDownload is cleared when a code-200 broadcast finds no login; isLoggedIn holds the
     * is_login preference read by that same broadcast.
     */
    private boolean canDownload = true;
    private boolean isLoggedIn = false;

    // 通知广播
    private class NotificationReceiver extends BroadcastReceiver {
        /**
         * Dispatches on the int extra index, which defaults to -1 so that a missing extra matches
         * no branch. Code 0 shows tab 2 and broadcasts DOWNLOAD_GROUP with index 3. Code 1 shows
         * tab 1. Code 2 shows tab 1 and queues softID through addDownload. Code 200 checks the
         * login preference.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            int index = intent.getIntExtra("index", -1);
            Logger.log("down--index--" + index);
            if (index == 0) {

                selectTab(2);
                Intent intent2 = new Intent();
                intent2.putExtra("index", 3);
                intent2.setAction("android.intent.action.DOWNLOAD_GROUP");
                activity.sendBroadcast(intent2);
            } else if (index == 1) {
                selectTab(1);
            } else if (index == 2) {
                selectTab(1);
                addDownload(intent.getStringExtra("softID"));
            } else if (index == 200) {
                isLoggedIn = PrefsUtil.getBoolean("is_login", false);
                if (isLoggedIn) {
                    Intent intent1 = new Intent(activity, DownloadService.class);
                    intent1.putExtra("conFlag", 6);
                    activity.startService(intent1);
                    if (isLoggedIn) {
                        DownloadFragment.this.isLoggedIn = true;
                    } else {
                        DownloadFragment.this.isLoggedIn = false;
                    }
                    Intent intent2 = new Intent();
                    intent2.putExtra("index", 3);
                    intent2.setAction("android.intent.action.DOWNED_GROUP");
                    activity.sendBroadcast(intent2);
                } else {
                    canDownload = false;
                }
            }
        }
    }

    /**
     * Reads the resource's title, file name and intro (showsoft.aspx), adds it to the download
     * list as waiting (state 1) and lets DownloadService start it.
     */
    private void addDownload(final String softId) {
        final String userId = PrefsUtil.getString("UserID");
        // Network access and XML parsing run off the main thread. Any failure ends in the catch
        // below and is only logged, so the caller learns nothing either way.
        new Thread() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL("http://downloads.example/showsoft.aspx?IntroNum=80&SoftID=" + softId).openStream();
                    Element root;
                    try {
                        root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
                    } finally {
                        // Closing in finally releases the stream even when parsing throws.
                        in.close();
                    }
                    // item(0) is null when a tag is missing, so the dereference throws and the
                    // whole add is dropped through the catch.
                    String title = HandleFile.StringFilter(root.getElementsByTagName("t").item(0).getTextContent());
                    String name = root.getElementsByTagName("n").item(0).getTextContent();
                    String intro = root.getElementsByTagName("i").item(0).getTextContent();
                    // The extension is whatever follows the last dot of name. For example, title
                    // Notes with name a.b.doc gives
                    // ROOT_FILL_PATH/zxxk/<userId>downfile/Notes.doc. A name with no dot gives
                    // lastIndexOf -1 and a substring from 0, so the full name becomes the
                    // extension.
                    String path = MyConstant.FileConstant.ROOT_FILL_PATH + "/zxxk/" + userId + "downfile/"
                            + title + "." + name.substring(name.lastIndexOf(".") + 1);
                    // The service starts only when the helper reports that the row was added; an
                    // empty intro is stored as fixed placeholder text.
                    if (new DownInfoDBHelper(activity, userId).addSingleDownInfo(softId, title, 1, path, intro.isEmpty() ? "暂无简介" : intro)) {
                        Intent service = new Intent(activity, DownloadService.class);
                        service.putExtra("conFlag", 1);
                        activity.startService(service);
                    }
                } catch (Exception e) {
                    Logger.log("下载关联失败--" + e);
                }
            }
        }.start();
    }

    /**
     * Only index 1 acts, showing tab 1; the missing-extra default of 0 does nothing.
     */
    private class UploadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            int index = intent.getIntExtra("index", 0);
            switch (index) {
                case 1:
                    selectTab(1);
                default:
                    break;
            }
        }

    }

    class DownloadPagerAdapter extends FragmentStatePagerAdapter {

        DownloadPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances from fragments; with three entries and a count of 3,
            // position % size equals position, so position 2 returns the third fragment.
            return fragments.get(position % fragments.size());
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

}
