/*
 * Builds the favorites screen as a three-page ViewPager of fragments, with three radio buttons as
 * tabs and exactly one of vl, vc and vr made visible for the current page. onCreate binds the
 * views, fills the fragment list, attaches the pager adapter that serves from that list, and then
 * wires the listeners. Taps on a radio button and swipes on the pager both end in selectTab, which
 * keeps the radio check, the visible view and the pager's current item in step.
 */
package com.callalio.enet2.aty;

import android.content.Context;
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
import com.callalio.enet2.fragment.Favorite_WenZhang;
import com.callalio.enet2.fragment.Favorite_ZiLiao;
import com.callalio.enet2.fragment.FavoriteExerciseFragment;
import com.callalio.enet2.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏管理界面
 */
public class FavoriteActivity extends BasicAty {

    @Bind(R.id.rb_favorite_wenzhang)
    RadioButton rbFavoriteWenzhang;
    @Bind(R.id.rb_favorite_shiti)
    RadioButton rbFavoriteShiti;
    @Bind(R.id.rb_favorite_ziliao)
    RadioButton rbFavoriteZiliao;
    @Bind(R.id.rg_favorite_tab)
    RadioGroup rgFavoriteTab;
    @Bind(R.id.vl)
    View vl;
    @Bind(R.id.vc)
    View vc;
    @Bind(R.id.vr)
    View vr;
    @Bind(R.id.favorite_pager)
    CustomViewPager favoritePager;
    public Context context;
    List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_activity_layout);
        ButterKnife.bind(this);
        initTitleBar();
        titleText.setText(R.string.str_tv_setting_favorites_setting);
        context = this;
        // initFragments must run before setAdapter, because the adapter's getItem indexes the
        // fragments list and a modulo by an empty list's size would throw ArithmeticException.
        initFragments();
        favoritePager.setAdapter(new FavoritePagerAdapter(getSupportFragmentManager()));
        favoritePager.setSlidable(true);
        setupListeners();
    }

    /**
     * 初始化Fragment
     */
    public void initFragments() {
        fragments.add(Favorite_WenZhang.newInstance());
        fragments.add(FavoriteExerciseFragment.newInstance());
        fragments.add(Favorite_ZiLiao.newInstance());

    }

    /**
     * 为控件添加事件监听
     */
    public void setupListeners() {
        //ViewPager滑动监听
        favoritePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // This is reached both for swipes and for setCurrentItem calls; the keyboard is hidden
            // before the tab state follows the new page.
            @Override
            public void onPageSelected(int position) {
                ActivityHelper.hideKeyboard(context, favoritePager);
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        //文章Radio
        rbFavoriteWenzhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);

            }
        });

        //试题Radio
        rbFavoriteShiti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);

            }
        });
        //资料Radio
        rbFavoriteZiliao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);

            }
        });

    }

    /**
     * Position 0 maps to the wenzhang button and vl, 1 to the shiti button and vc, and any other
     * value to the ziliao button and vr. The isChecked guard skips setChecked when a click has
     * already checked the button.
     */
    private void selectTab(int position) {
        if (position == 0) {
            vl.setVisibility(View.VISIBLE);
            vc.setVisibility(View.INVISIBLE);
            vr.setVisibility(View.INVISIBLE);
            if (!rbFavoriteWenzhang.isChecked()) {
                rbFavoriteWenzhang.setChecked(true);
            }
        } else if (position == 1) {
            vl.setVisibility(View.INVISIBLE);
            vc.setVisibility(View.VISIBLE);
            vr.setVisibility(View.INVISIBLE);
            if (!rbFavoriteShiti.isChecked()) {
                rbFavoriteShiti.setChecked(true);
            }
        } else {
            vl.setVisibility(View.INVISIBLE);
            vc.setVisibility(View.INVISIBLE);
            vr.setVisibility(View.VISIBLE);
            if (!rbFavoriteZiliao.isChecked()) {
                rbFavoriteZiliao.setChecked(true);
            }
        }
        //ViewPager切换
        if (favoritePager.getCurrentItem() != position)
            favoritePager.setCurrentItem(position % 3);
    }

    class FavoritePagerAdapter extends FragmentStatePagerAdapter {

        FavoritePagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // Pages are served from the prebuilt list, so the same fragment instance comes back
            // whenever a page is recreated. With getCount fixed at 3 and three fragments, position
            // % size is the position itself, e.g. 2 % 3 = 2.
            int tmp = position;
            return fragments.get(tmp % fragments.size());
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
