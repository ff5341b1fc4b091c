/*
 * Shows a page about a download error in a web view, with zoom buttons and a button that marks the
 * item as a favorite. onCreate binds the views, sets the title, marks the screen visible and opens
 * a DownloadDao for the saved user id. loadWebPage then loads the "url" extra, and when that page
 * finishes, the "url1" extra is loaded once in its place. The favorite button appends a 5 to the
 * item's stored state, broadcasts the change and closes the screen.
 */
package com.callalio.enet2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callalio.base.a.BasicAty;
import com.callalio.enet.db.DownloadDao;
import com.callalio.enet.util.StatsUtil;
import com.callalio.log.Logger;

public class DownLoadErrorAty extends BasicAty implements View.OnClickListener {
	private DownloadDao favoriteDao;
	private String userId;
	@Bind(R.id.webView)
	WebView webView;
	@Bind(R.id.error_addfav)
	Button errorAddfav;
	@Bind(R.id.error_da)
	Button errorDa;
	@Bind(R.id.error_xiao)
	Button errorXiao;
	/**
	 * Static, so other code can see whether this screen is showing; it is true from onCreate until
	 * onDestroy.
	 */
	public static boolean isVisible = false;
	/**
	 * Stays 0 until the first page finishes, then becomes 1, so only one follow-up load happens.
	 */
	private int loadState = 0;
	String uid;
	/**
	 * Index in DownloadService.downloadList of the last entry whose uid matches; it stays 0 when
	 * none does.
	 */
	int position;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialogwebview);
		ButterKnife.bind(this);
		initTitleBar();
		titleText.setText(R.string.download_error);
		titleLeftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cleanUp();
				finish();
			}
		});
		isVisible = true;

		userId = PrefsUtil.getString("UserID");
		favoriteDao = new DownloadDao(this, userId);

		loadWebPage();
	}
	private void loadWebPage() {
		// The intent must carry extras, because all three values are read from them.
		String paperUrl = getIntent().getExtras().getString("url");
		Logger.log("url的数据是："+paperUrl);
		uid = getIntent().getExtras().getString("uid");
		Logger.log("下载错误的试题id："+uid);
		String pageUrl = getIntent().getExtras().getString("url1");
		Logger.log("url1的数据是："+pageUrl);
		WebSettings webSettings = webView.getSettings();
		// 设置WebView属性，能够执行JavaScript 脚本
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		// 设置缩放控件
		webSettings.setBuiltInZoomControls(true);
		// 隐藏缩放按钮
		webSettings.setDisplayZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		// 加载需要显示的网页
		webView.loadUrl(paperUrl);

		Logger.log("此处是加载WebView的数据！！！！！");
		WebSettings ws = webView.getSettings();
		ws.setUseWideViewPort(true);  // 激活WebView中的html标签name="viewport" content="width=device-width, user-scalable=no"
		ws.setLoadWithOverviewMode(true);

		
		webView.setOnLongClickListener(new View.OnLongClickListener() {
		    @Override
		    public boolean onLongClick(View v) {
		    	// Returning true consumes the long press, so the web view does no long-press
		    	// handling of its own.
		    	return true;
		    }

		});
		webView.setWebViewClient(new ErrorWebViewClient(pageUrl));
 
		errorAddfav.setOnClickListener(this);
		int downloadCount = DownloadService.downloadList.size();
		for (int i = 0; i < downloadCount; i++) {
			if (DownloadService.downloadList.get(i).getUid().equals(uid)) {
				position = i;
			}
		}
	}

	class ErrorWebViewClient extends WebViewClient {
		private String pageUrl;

		public ErrorWebViewClient(String pageUrl) {
			this.pageUrl = pageUrl;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// 首页加载完成后只加载一次第二个地址
			if (loadState == 0) {
				view.getSettings().setJavaScriptEnabled(true);
				// Setting loadState to 1 right after this load keeps the second page's own finish
				// event from loading it again.
				view.loadUrl(pageUrl);
				view.requestFocus();
				loadState = 1;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.error_addfav:
			int state = favoriteDao.getState(uid);
			// A state that already has a 5 anywhere in its decimal digits is written back
			// unchanged; otherwise a 5 is appended as a digit, so 12 becomes 125 and 0 becomes 5.
			if (String.valueOf(state).contains("5")) {
				favoriteDao.setState(uid, state);
			} else {
				state = Integer.parseInt(state + "5");
				favoriteDao.setState(uid, state);
			}
			// Tells receivers of the Download_Fav_State action which uid changed, with type
			// Error_fav.
			sendFavStateBroadcast(uid, "Error_fav");
			break;
		default:
			break;
			
		}
         // Runs after any click routed here, so the screen closes once the favorite is recorded.
         finish();
	}

	@Override
	public void onBackPressed() {
		cleanUp();
		super.onBackPressed();

	}

	private void cleanUp() {
	}
	public void sendFavStateBroadcast(String uid, String fav) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.Download_Fav_State");
		intent.putExtra("type", fav);
		intent.putExtra("uid", uid);
		sendBroadcast(intent);
	}
	

	
	@OnClick({R.id.error_xiao, R.id.error_da})
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.error_xiao:
			// zoomScale moves in steps of 50 within 50 to 300 and is passed to setInitialScale as
			// a percentage. From 50, the smaller button keeps 50 and the larger button gives 100;
			// from 300, the larger button stays at 300.
			zoomScale = zoomScale - 50;
			if (zoomScale <= 50) {
				zoomScale = 50;
			}
			webView.setInitialScale(zoomScale);
			break;
		case R.id.error_da:
			zoomScale = zoomScale + 50;
			if (zoomScale >= 300) {
				zoomScale = 300;
			}
			webView.setInitialScale(zoomScale);
			break;
		}
	}
	/**
	 * Starts at the lower bound, so a first press of the smaller button changes nothing.
	 */
	int zoomScale = 50;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isVisible = false;
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Page timing ends here and starts again in onResume, keyed by this class's name.
		StatsUtil.onPageEnd(this.getClass().getName());
		StatsUtil.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsUtil.onPageStart(this.getClass().getName());
		StatsUtil.onResume(this);
	}
}
