/*
 * A scroll view that intercepts a touch only when the base class and a gesture detector both
 * agree, so mostly vertical drags scroll it and mostly horizontal ones go to its children.
 */
package com.callalio.enet.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	OnTouchListener mGestureListener;

	private GestureDetector mGestureDetector;

	/**
	 * Cleared once a scroll step is more horizontal than vertical, and stays cleared until the
	 * next DOWN or UP resets it.
	 */
	private boolean canScroll = true;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(new YScrollDetector());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// UP resets canScroll, so the next gesture starts unlocked.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			canScroll = true;
			Log.e("333", canScroll + "");
			return super.onInterceptTouchEvent(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Log.e("000", canScroll + "");
			canScroll = true;
		}
		// Because of &&, the detector only sees events that the base class would intercept.
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (canScroll) {
				if (Math.abs(distanceY) > Math.abs(distanceX)) {
					canScroll = true;
				} else {
					canScroll = false;
				}
			}
			Log.e("222222", canScroll + "");

			return canScroll;
		}
	}

}
