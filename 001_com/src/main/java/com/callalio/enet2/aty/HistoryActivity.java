/*
 * Builds the browsing-history screen as a two-page ViewPager of article and exercise history
 * fragments, with two radio buttons as tabs, showing vl for page 0 and vc for page 1. onCreate
 * binds the views, sets the title from the is_login preference, reads the UserID preference, fills
 * the fragment list, attaches the pager adapter and wires the listeners. It then logs how long
 * that setup took. Radio taps and pager swipes both funnel into selectTab, which keeps the radio
 * check, the visible view and the pager page in step.
 */
package com.callalio.enet2.aty;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callalio.base.a.BasicAty;
import com.callalio.enet.util.ActivityHelper;
import com.callalio.enet2.R;
import com.callalio.enet2.PrefsUtil;
import com.callalio.enet2.fragment.HistoryArticleFragment;
import com.callalio.enet2.fragment.HistoryExerciseFragment;
import com.callalio.enet2.widget.CustomViewPager;
import com.callalio.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览记录界面
 */
public class HistoryActivity extends BasicAty {


    @Bind(R.id.rb_history_wenzhang)
    RadioButton rbHistoryWenzhang;
    @Bind(R.id.rb_history_shiti)
    RadioButton rbHistoryShiti;
    @Bind(R.id.rg_history_tab)
    RadioGroup rgHistoryTab;
    @Bind(R.id.vl)
    View vl;
    @Bind(R.id.vc)
    View vc;
    @Bind(R.id.history_pager)
    CustomViewPager historyPager;

    public Context context;
    List<Fragment> fragments = new ArrayList<>();
    private SharedPreferences preferences;
    private String userId;
    private boolean isLoggedIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_activity_layout);
        ButterKnife.bind(this);
        // Timing starts after setContentView and binding, so the logged figure covers only the
        // steps from the title bar through setupListeners, in milliseconds.
        long startTime = System.currentTimeMillis();

        initTitleBar();
        titleText.setText(R.string.str_tv_setting_history);

        preferences = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);

        // A missing is_login preference counts as logged out, which gives the offline variant of
        // the title.
        isLoggedIn= PrefsUtil.getBoolean("is_login", false);
        if(isLoggedIn){
            setTitle("浏览记录");
        }else{
            setTitle("浏览记录-离线浏览");
        }

        userId =PrefsUtil.getString("UserID");
        context = this;

        // The fragment list must be filled before setAdapter, since getItem takes the position
        // modulo its size and an empty list would make that a division by zero.
        initFragments();
        historyPager.setAdapter(new HistoryPagerAdapter(getSupportFragmentManager()));
        historyPager.setSlidable(true);
        setupListeners();

        long endTime = System.currentTimeMillis();
        long timeSpend = endTime - startTime;
        Logger.d("Time", "HistoryActivity 时间: " + timeSpend);
    }

    /**
     * 初始化Fragment
     */
    public void initFragments() {
        fragments.add(HistoryArticleFragment.newInstance());
        fragments.add(HistoryExerciseFragment.newInstance());
    }

    /**
     * 为控件添加事件监听
     */
    public void setupListeners() {
        //ViewPager滑动监听
        historyPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ActivityHelper.hideKeyboard(context, historyPager);
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //文章Radio
        rbHistoryWenzhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });

        //试题Radio
        rbHistoryShiti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });


    }

    /**
     * Only positions 0 and 1 update the radio button and visibility. The guard on getCurrentItem
     * keeps the call that comes back through onPageSelected from setting the page again.
     */
    private void selectTab(int position) {
        if (position == 0) {
            vl.setVisibility(View.VISIBLE);
            vc.setVisibility(View.INVISIBLE);
            if (!rbHistoryWenzhang.isChecked()) {
                rbHistoryWenzhang.setChecked(true);
            }
        } else if (position == 1) {
            vl.setVisibility(View.INVISIBLE);
            vc.setVisibility(View.VISIBLE);
            if (!rbHistoryShiti.isChecked()) {
                rbHistoryShiti.setChecked(true);
            }
        }
        //ViewPager切换
        if (historyPager.getCurrentItem() != position)
            historyPager.setCurrentItem(position % 2);
    }

    class HistoryPagerAdapter extends FragmentStatePagerAdapter {

        HistoryPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // With getCount fixed at 2 and two fragments in the list, position % size is the
            // position itself, e.g. 1 % 2 = 1. The same prebuilt instance is returned whenever the
            // state adapter recreates that page.
            int tmp = position;
            return fragments.get(tmp % fragments.size());
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
