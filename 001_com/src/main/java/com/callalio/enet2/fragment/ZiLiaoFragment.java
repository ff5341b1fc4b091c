/*
 * Hosts three upload-management pages in a swipeable pager and keeps a three-button radio tab bar
 * and three indicator views in step with it. onCreateView binds the views first, and
 * onActivityCreated then fills the page list, installs the adapter, attaches listeners and
 * registers a broadcast receiver, all of which need the bound views. Swipes, radio clicks and the
 * broadcast all go through selectTab. selectTab shows the matching indicator, checks the matching
 * button and moves the pager only when it is elsewhere. onDestroyView unbinds the views and
 * unregisters the receiver.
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
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callalio.enet.util.ActivityHelper;
import com.callalio.enet2.R;
import com.callalio.enet2.fragment.base.BaseFragment;
import com.callalio.enet2.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class ZiLiaoFragment extends BaseFragment {
    @Bind(R.id.rb_uploadManage_upload) RadioButton rbUploadManageUpload;
    @Bind(R.id.rb_uploadManage_uploading) RadioButton rbUploadManageUploading;
    @Bind(R.id.rb_uploadManage_uploaded) RadioButton rbUploadManageUploaded;
    @Bind(R.id.rg_uploadManage_tab) RadioGroup rgUploadManageTab;
    @Bind(R.id.ziliao_pager) CustomViewPager ziliaoPager;
    @Bind(R.id.vl) View vl;
    @Bind(R.id.vc) View vc;
    @Bind(R.id.vr) View vr;
    /**
     * Host activity captured in onAttach, later used to register and unregister the tab receiver.
     */
    private Activity activity;
    private TabSwitchReceiver tabReceiver;
    /**
     * Child pages in tab order, filled by initFragments and read by TabPagerAdapter.getItem.
     */
    List<Fragment> fragments = new ArrayList<>();
    public static ZiLiaoFragment newInstance() {
        return new ZiLiaoFragment();
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ziliao_main_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFragments();
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        ziliaoPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        ziliaoPager.setSlidable(true);
        initListeners();
        /**
         *注册切换到正在上传页面的广播接收器
         */
        tabReceiver = new TabSwitchReceiver();
        IntentFilter filter = new IntentFilter();
        // A broadcast with this action switches tabs through TabSwitchReceiver, which acts only on
        // index 1.
        filter.addAction("android.intent.action.uploadmanage");
        activity.registerReceiver(tabReceiver, filter);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // tabReceiver stays null until onActivityCreated runs, and in that case nothing was
        // registered.
        if (tabReceiver != null) {
            activity.unregisterReceiver(tabReceiver);
        }
    }

    public void initFragments() {
        // Clearing first keeps the list at exactly three pages if this method runs more than once.
        fragments.clear();
        fragments.add(ZiLiaoFragment_Upload.newInstance());
        fragments.add(ZiLiaoFragment_UploadList.newInstance());
        fragments.add(ZiLiaoFragment_UploadOver.newInstance());
    }

    @Override public void initListeners() {
        super.initListeners();
        ziliaoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int tabIndex) {
                ActivityHelper.hideSoftInput(getActivity(), ziliaoPager);
                // Syncs the tab bar after a swipe; selectTab will not move the pager again because
                // getCurrentItem already equals tabIndex.
                selectTab(tabIndex);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        rbUploadManageUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each radio button maps to its page index: 0, 1 and 2 in left-to-right order.
                selectTab(0);
            }
        });

        rbUploadManageUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1);
            }
        });

        rbUploadManageUploaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(2);
            }
        });
    }

    /**
     * 界面跳转
     * @param tabIndex 要切换到的索引
     */
    private void selectTab(int tabIndex) {
        // Indexes 0 and 1 get their own branch, and every other index falls to the third tab's
        // indicator and button.
        if (tabIndex == 0) {
            vl.setVisibility(View.VISIBLE);
            vc.setVisibility(View.INVISIBLE);
            vr.setVisibility(View.INVISIBLE);
            // The isChecked guard skips setChecked when a tap on this button has already checked
            // it.
            if (!rbUploadManageUpload.isChecked()) {
                rbUploadManageUpload.setChecked(true);
            }
        } else if (tabIndex == 1) {
            vl.setVisibility(View.INVISIBLE);
            vc.setVisibility(View.VISIBLE);
            vr.setVisibility(View.INVISIBLE);
            if (!rbUploadManageUploading.isChecked()) {
                rbUploadManageUploading.setChecked(true);
            }
        } else  {
            vl.setVisibility(View.INVISIBLE);
            vc.setVisibility(View.INVISIBLE);
            vr.setVisibility(View.VISIBLE);

            if (!rbUploadManageUploaded.isChecked()) {
                rbUploadManageUploaded.setChecked(true);
            }
        }
        // This guard stops a loop: setCurrentItem fires onPageSelected, which calls selectTab
        // again, and the second call finds the pager already on tabIndex.
        if (ziliaoPager.getCurrentItem() != tabIndex) {
            // The modulo keeps the item within the three pages; for example, index 5 becomes page
            // 2.
            ziliaoPager.setCurrentItem(tabIndex % 3);
        }
    }

    /**
     * 跳转广播接收器
     */
    private class TabSwitchReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 0, and every value except 1 is ignored by the switch.
            int index = intent.getIntExtra("index", 0);
            switch (index) {
                case 1:
                    selectTab(1);
                    break;
            }
        }
    }

    class TabPagerAdapter extends FragmentStatePagerAdapter {
        TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            // The modulo maps any position onto the list; with three pages and a count of 3,
            // positions 0 to 2 map directly.
            return fragments.get(i % fragments.size());
        }

        @Override
        public int getCount() {
            // Fixed at three to match the three pages that initFragments adds.
            return 3;
        }

    }
}
