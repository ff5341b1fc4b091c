/*
 * Extends TabHost to count the tabs it adds and, after setOpenAnimation(true), to slide the new
 * content in over 300 ms from the side of the chosen tab.
 */
package com.callalio.enet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;

/**
 * TabHost whose content slides in from the side of the tab that was picked, once the open
 * animation is switched on.
 */
public class AnimationTabHost extends TabHost {

	private boolean openAnimation = false;

	/**
	 * Raised by each addTab and reset by clearAllTabs.
	 */
	private int tabCount = 0;

	public AnimationTabHost(Context context) {
		super(context);
	}

	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOpenAnimation(boolean openAnimation) {
		this.openAnimation = openAnimation;
	}

	@Override
	public void addTab(TabSpec tabSpec) {
		super.addTab(tabSpec);
		tabCount++;
	}

	@Override
	public void clearAllTabs() {
		super.clearAllTabs();
		tabCount = 0;
	}

	public int getTabCount() {
		return tabCount;
	}

	@Override
	public void setCurrentTab(int index) {
		// Read before the switch; TabHost reports -1 while no tab is current, and that value skips
		// the animation.
		int old = getCurrentTab();
		super.setCurrentTab(index);
		View content = getCurrentView();
		if (openAnimation && old >= 0 && old != index && content != null) {
			// Starts one parent width to the right when moving to a higher index and to the left
			// when moving lower: going from tab 0 to tab 2 slides in from the right.
			TranslateAnimation slide = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT, index > old ? 1f : -1f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0f);
			slide.setDuration(300);
			content.startAnimation(slide);
		}
	}
}
