package com.renvoria.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The focus mark over the preview: green after a sharp focus, red after a failed one, then hidden. */
public class FocusImageView extends ImageView {
	private static final long SHOW_MILLIS = 1000;

	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			setVisibility(GONE);
		}
	};

	public FocusImageView(Context context) {
		super(context);
	}

	public FocusImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onFocusSuccess() {
		show(Color.GREEN);
	}

	public void onFocusFailed() {
		show(Color.RED);
	}

	private void show(int color) {
		setColorFilter(color);
		setVisibility(VISIBLE);
		removeCallbacks(hide);
		postDelayed(hide, SHOW_MILLIS);
	}
}
