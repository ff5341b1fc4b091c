/*
 * setAdapter wires the layout's ScrollIndicatorView and ViewPager together through
 * IndicatorViewPager. It then installs the given fragment as their adapter, with a rounded
 * background bar and white-to-title-color text transitions. It calls initTitleBar itself, so it
 * must run after setContentView with a layout holding the title bar and both moretab ids.
 */
package com.callalio.base.a;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.callalio.base.adapter.BaseFragment;
import com.callalio.res.R;

/**
 * 一个顶部是tab，下面是ViewPager的Fragment的Activity
 * 若你的Activity布局有所变化，请重写该类
 */
public class BasicTabAty<T extends BaseFragment> extends FragmentAty {
    private IndicatorViewPager viewPagerHelper;
    private ScrollIndicatorView indicator;

    public void setAdapter(T fragment){
        initTitleBar();
        ViewPager viewPager = (ViewPager) findViewById(R.id.moretab_viewPager);
        indicator = (ScrollIndicatorView) findViewById(R.id.moretab_indicator);
        // Alpha byte 0x00 makes the indicator background fully transparent, whatever the RGB part.
        indicator.setBackgroundColor(0x00FFFFFF);
        indicator.setScrollBar(new DrawableBar(this, R.drawable.round_border_white_selector, ScrollBar.Gravity.CENTENT_BACKGROUND) {
            // Both callbacks shrink the given width by 12dp. At density 2, a 100px tab gets a 76px
            // bar.
            @Override
            public int a(int tabwidth) {
                return tabwidth - dpToPx(12);
            }

            @Override
            public int b(int itemwidth) {
                return itemwidth - dpToPx(12);
            }
        });
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.WHITE, getResources().getColor(R.color.bg_title_color)));
        // Keeps one page on each side of the current one alive instead of recreating it on swipe.
        viewPager.setOffscreenPageLimit(1);
        viewPagerHelper = new IndicatorViewPager(indicator, viewPager);
        viewPagerHelper.setAdapter(fragment);
    }

    private int dpToPx(float dp) {
        // The cast truncates, so 12dp at density 1.5 gives 18px, and fractional results round
        // down.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
    }
}
