/*
 * A WebView that draws its own thin horizontal progress bar over the page while it loads. The
 * constructor adds the bar as a child with absolute layout params and installs
 * ProgressChromeClient, which shows and updates the bar during loading and hides it at 100.
 * onScrollChanged moves the bar along with the scroll offset. Only the two-argument constructor is
 * defined.
 */
package com.callalio.enet.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class MyWebView extends WebView {

	private ProgressBar progressBar;

	@SuppressLint("ResourceAsColor")
	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		// WebView extends AbsoluteLayout, so a child is placed by x/y params. Here the bar is full
		// width, 6 px tall, at 0,0.
		android.widget.AbsoluteLayout.LayoutParams layoutParams = new android.widget.AbsoluteLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 6, 0, 0);
		progressBar.setLayoutParams(layoutParams);
		addView(progressBar);
		ProgressChromeClient progressChromeClient = new ProgressChromeClient();
		setWebChromeClient(progressChromeClient);
	}

	public class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				progressBar.setVisibility(GONE);
			} else {
				// A new load after a finished one brings the bar back, since reaching 100 left it
				// GONE.
				if (progressBar.getVisibility() == GONE)
					progressBar.setVisibility(VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	// keep the progress bar pinned to the top of the visible area while scrolling
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		android.widget.AbsoluteLayout.LayoutParams lp = (android.widget.AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

}
