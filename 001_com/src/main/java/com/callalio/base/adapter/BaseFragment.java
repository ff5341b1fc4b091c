/*
 * Adapts an array of titles to an IndicatorViewPager. The title count sets the number of tabs and
 * pages, each tab is a centred TextView showing its title, and each page's fragment comes from the
 * subclass's createFragment for that position.
 */
package com.callalio.base.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.IndicatorViewPager;

/**
 * Pager adapter for BasicTabAty: one tab per title, each showing the title, and the page that
 * createFragment gives for its position.
 */
public abstract class BaseFragment extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private final Context context;
    private final String[] titles;

    public BaseFragment(Context context, String[] titles, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Reuses the recycled tab view only when it is a TextView; otherwise it builds a new one.
        TextView tab = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 12 dp of side padding in pixels, e.g. 24 px at density 2.0.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        tab.setPadding(padding, 0, padding, 0);
        tab.setGravity(Gravity.CENTER);
        tab.setText(titles[position]);
        return tab;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return createFragment(position);
    }

    public abstract Fragment createFragment(int position);
}
