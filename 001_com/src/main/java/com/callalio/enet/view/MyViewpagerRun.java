/*
 * A ViewPager that tells a listener about taps, telling them apart from swipes by horizontal
 * travel. onTouchEvent records the down point and marks the gesture as moved once the finger has
 * gone at least the touch slop sideways. On release it calls notifySingleTouch only for gestures
 * that never moved. The moved flag is state shared across these events and is cleared on every
 * release. Every event still goes on to normal ViewPager handling, so paging keeps working.
 */
package com.callalio.enet.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.callalio.log.Logger;

public class MyViewpagerRun extends ViewPager {

	PointF downPoint = new PointF();
	PointF movePoint = new PointF();
	boolean moved = false;

	public MyViewpagerRun(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyViewpagerRun(Context context) {
		super(context);
	}

	// intercept every touch so that taps reach onTouchEvent of the pager
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		movePoint.x = event.getX();
		movePoint.y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downPoint.x = event.getX();
			downPoint.y = event.getY();
			// This keeps parent scroll containers from taking over the gesture once it starts
			// here.
			this.getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			this.getParent().requestDisallowInterceptTouchEvent(true);
			// Only x distance counts. With a slop of 16 px, a down at x=100 and a move to x=110
			// gives 10 and stays a tap, while x=120 gives 20 and marks a swipe.
			if (Math.abs(downPoint.x- movePoint.x)>= ViewConfiguration.get(
					getContext()).getScaledTouchSlop()) {				
				moved = true;			
			} 
		Logger.log("ACTION_MOVE",
				"MOVE" + downPoint.x + ">>>" + movePoint.x + ">>>>>"
						+ ViewConfiguration.get(getContext()).getScaledTouchSlop());
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!moved) {
				Logger.log("ACTION_UP", "MOVE" + moved);
				try {
					notifySingleTouch();
				} catch (Exception e) {
					e.printStackTrace();	
				}
				moved = false;
				return super.onTouchEvent(event);
			} else {
				moved = false;
			}
		}
		return super.onTouchEvent(event);
	}
	
	SingleTouchListener listener;

	public void notifySingleTouch() {
		if(listener!=null){
			try {
				listener.onSingleTouch();				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	public void setOnSingleTouchListener(SingleTouchListener listener) {
		this.listener = listener;
	}

	public interface SingleTouchListener {
		void onSingleTouch();
	}
}
