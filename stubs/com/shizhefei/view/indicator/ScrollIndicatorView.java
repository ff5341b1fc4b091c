// Stand-in for the shizhefei ViewPager indicator's ScrollIndicatorView: a horizontally scrolling
// row of tab views; the selected tab is marked selected, recoloured and drawn over its scroll bar.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/**
 * In this stub the bar jumps straight to the selected tab and is drawn only there, and the row
 * scrolls to centre that tab on a later frame, whereas the shizhefei library slides its bar
 * between tabs as the pager scrolls.
 */
public class ScrollIndicatorView extends HorizontalScrollView {
    interface OnTabClickListener {
        void onTabClick(int position);
    }

    private final LinearLayout tabLayout;
    private ScrollBar scrollBar;
    private OnTransitionTextListener transitionListener;
    private int currentItem = -1;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabLayout = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                // The bar goes under the tabs, behind the selected one.
                View tab = getChildAt(currentItem);
                if (scrollBar != null && tab != null) {
                    scrollBar.draw(canvas, tab.getLeft(), tab.getTop(), tab.getRight(), tab.getBottom());
                }
                super.dispatchDraw(canvas);
            }
        };
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        tabLayout.invalidate();
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        this.transitionListener = listener;
        setCurrentItem(currentItem);
    }

    ViewGroup getTabContainer() {
        return tabLayout;
    }

    void setTabs(View[] tabs, final OnTabClickListener listener) {
        tabLayout.removeAllViews();
        currentItem = -1;
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            View tab = tabs[i];
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTabClick(position);
                }
            });
            if (tab.getLayoutParams() == null) {
                tab.setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            tabLayout.addView(tab);
        }
    }

    void setCurrentItem(int position) {
        currentItem = position;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tab = tabLayout.getChildAt(i);
            tab.setSelected(i == position);
            if (transitionListener != null) {
                transitionListener.onTransition(tab, i == position);
            }
        }
        final View selected = tabLayout.getChildAt(position);
        if (selected != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
                }
            });
        }
        tabLayout.invalidate();
    }
}
