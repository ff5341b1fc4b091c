/*
 * Loads one resource's details by id on a background thread and shows them; the download and
 * collect buttons record the resource in the per-user download database. The thread reads the
 * first text of eight short XML tags into a Bundle and posts it. The handler fills title and form,
 * which filePath needs, so both buttons refuse to act while title is still empty. showDownState
 * sets both buttons from the database state; it runs at start and after each button action.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.db.DownInfoDBHelper;
import com.callalio.enet.modle.MyConstant;
import com.callalio.enet.util.HandleFile;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * 资料详情：按 id 从 showsoft.aspx 取资料的标题、分类、格式、大小、日期、下载次数、收费类型与简介，
 * 可下载（加入下载数据库并启动 DownloadService）或收藏（下载数据库状态 5）。
 */
public class ViewSoft extends Activity {
	private SharedPreferences setting;
	private DownInfoDBHelper dh;
	private String softID;
	/**
	 * Stays empty until the details arrive; the buttons use that as their not-yet-loaded test.
	 */
	private String title = "";
	/**
	 * The intent's form serves as the file extension until the response supplies one.
	 */
	private String form = "";
	private String brief = "";
	private String downloadPath;

	private TextView mTitle_tv;
	private TextView mSort_tv;
	private TextView mType_tv;
	private TextView mSize_tv;
	private TextView mVersion_tv;
	private TextView mAccess_tv;
	private ImageView mPayType_iv;
	private WebView mBrief_wv;
	private Button mDownload_btn;
	private Button mCollect_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_soft);
		setting = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
		String uid = setting.getString("UserID", "");
		dh = new DownInfoDBHelper(this, uid);
		// Files go under a folder per user id: ROOT/zxxk/<uid>downfile/.
		downloadPath = MyConstant.FileConstant.ROOT_FILL_PATH + "/" + "zxxk"
				+ "/" + uid + "downfile" + "/";
		softID = getIntent().getStringExtra("id");
		if (getIntent().getStringExtra("form") != null) {
			form = getIntent().getStringExtra("form");
		}

		mTitle_tv = (TextView) findViewById(R.id.tv_viewsoft_number_title);
		mSort_tv = (TextView) findViewById(R.id.tv_viewsoft_datasort);
		mType_tv = (TextView) findViewById(R.id.tv_viewsoft_datatype);
		mSize_tv = (TextView) findViewById(R.id.tv_viewsoft_datasize);
		mVersion_tv = (TextView) findViewById(R.id.tv_viewsoft_dataversion);
		mAccess_tv = (TextView) findViewById(R.id.tv_viewsoft_downaccess);
		mPayType_iv = (ImageView) findViewById(R.id.iv_viewsoft_pay_type);
		mBrief_wv = (WebView) findViewById(R.id.wv_viewsoft_databriefcontent);
		mDownload_btn = (Button) findViewById(R.id.btn_viewsoft_download);
		mCollect_btn = (Button) findViewById(R.id.btn_viewsoft_collect);
		mDownload_btn.setOnClickListener(downloadListener);
		mCollect_btn.setOnClickListener(collectListener);
		mTitle_tv.setText("正在读取资料信息……");
		showDownState();

		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(
							MyConstant.URLConstant.SHOW_SOFT + "&SoftID=" + softID)
							.openConnection();
					InputStream is = conn.getInputStream();
					Element root;
					try {
						root = DocumentBuilderFactory.newInstance()
								.newDocumentBuilder().parse(is).getDocumentElement();
					} finally {
						is.close();
					}
					// A missing tag yields "" rather than an exception, so the handler can test
					// each field for emptiness.
					for (String tag : new String[] { "t", "c", "m", "s", "e", "o", "h", "i" }) {
						msg.getData().putString(tag,
								root.getElementsByTagName(tag).getLength() == 0 ? ""
										: root.getElementsByTagName(tag).item(0).getTextContent());
					}
					// what 1 marks failure: either the response has no title tag or an exception
					// was thrown.
					msg.what = root.getElementsByTagName("t").getLength() == 0 ? 1 : 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 0) {
				mTitle_tv.setText("读取资料信息失败");
				return;
			}
			Bundle b = msg.getData();
			title = b.getString("t");
			form = b.getString("m");
			// An empty brief is replaced by a placeholder before it reaches the web view.
			brief = b.getString("i").equals("") ? "暂无简介" : b.getString("i");
			mTitle_tv.setText(title);
			mSort_tv.setText("分类：" + b.getString("c"));
			String pay = b.getString("h");
			String charge = "";
			mPayType_iv.setVisibility(View.VISIBLE);
			// The pay code's first letter picks an icon for f, s and u. Otherwise the icon is
			// hidden and a price is added to the format line: "$5" gives 5 yuan, "p20" gives 20
			// points, and anything else adds nothing.
			if (pay.startsWith("f")) {
				mPayType_iv.setImageResource(R.drawable.free);
			} else if (pay.startsWith("s")) {
				mPayType_iv.setImageResource(R.drawable.special);
			} else if (pay.startsWith("u")) {
				mPayType_iv.setImageResource(R.drawable.passed);
			} else {
				mPayType_iv.setVisibility(View.GONE);
				charge = pay.startsWith("$") ? "  收费：" + pay.substring(1) + "元"
						: pay.startsWith("p") ? "  收费：" + pay.substring(1) + "点" : "";
			}
			mType_tv.setText("格式：" + form + charge);
			// Size is in bytes, rounded to one decimal: 512000 gives 500.0K, while 3500000 is
			// 3417.97K, which is over 1024, so it becomes 3.3M.
			long size = b.getString("s").equals("") ? 0 : Long.parseLong(b.getString("s"));
			mSize_tv.setText("大小：" + (size / 1024f > 1024 ? Math.round(size / 1024f / 1024f * 10f) / 10f + "M"
					: Math.round(size / 1024f * 10f) / 10f + "K"));
			mVersion_tv.setText("更新日期：" + b.getString("e"));
			mAccess_tv.setText("下载次数：" + b.getString("o"));
			mBrief_wv.loadDataWithBaseURL(null, brief, "text/html", "utf-8", null);
		}
	};

	/**
	 * 按下载数据库中的状态设置下载、收藏按钮
	 */
	private void showDownState() {
		// States 0 and 5 allow a download; 4 shows as downloaded and any other state as
		// downloading. Collecting is possible only at state 0, and state 5 shows as collected.
		int state = dh.queryStateBySoftID(softID);
		mDownload_btn.setEnabled(state == 0 || state == 5);
		mDownload_btn.setText(state == 0 || state == 5 ? "下载" : state == 4 ? "已下载" : "正在下载");
		mCollect_btn.setEnabled(state == 0);
		mCollect_btn.setText(state == 5 ? "已收藏" : "收藏");
	}

	/**
	 * Depends on title and form from the response, so callers use it only after the empty-title
	 * check.
	 */
	private String filePath() {
		return downloadPath + HandleFile.StringFilter(title) + "." + form;
	}

	private View.OnClickListener downloadListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checked in order: offline mode, then login, then whether the details have arrived.
			if (setting.getBoolean("is_off_line", false)) {
				Toast.makeText(ViewSoft.this, "离线浏览模式下不能下载", Toast.LENGTH_LONG).show();
				return;
			}
			if (!setting.getBoolean("is_login", false)) {
				Toast.makeText(ViewSoft.this, "请先登录", Toast.LENGTH_LONG).show();
				return;
			}
			if (title.equals("")) {
				Toast.makeText(ViewSoft.this, "资料信息尚未读取", Toast.LENGTH_SHORT).show();
				return;
			}
			// An existing row, such as a collected one, is switched to state 1; otherwise a new
			// row is added at state 1. The service is started only when the database change took
			// effect.
			boolean added = dh.isExist(softID)
					? dh.updateInfoBySoftID(softID, HandleFile.StringFilter(title), 1, filePath(), brief) > 0
					: dh.addSingleDownInfo(softID, HandleFile.StringFilter(title), 1, filePath(), brief);
			if (added) {
				Intent it = new Intent(ViewSoft.this, DownloadService.class);
				it.putExtra("conFlag", 1);
				startService(it);
				Toast.makeText(ViewSoft.this, "已加入下载列表", Toast.LENGTH_SHORT).show();
			}
			showDownState();
		}
	};

	private View.OnClickListener collectListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (title.equals("")) {
				Toast.makeText(ViewSoft.this, "资料信息尚未读取", Toast.LENGTH_SHORT).show();
				return;
			}
			// Adds a row at state 5; the collect button is enabled only at state 0.
			if (dh.addSingleDownInfo(softID, HandleFile.StringFilter(title), 5, filePath(), brief)) {
				Toast.makeText(ViewSoft.this, "收藏成功", Toast.LENGTH_SHORT).show();
			}
			showDownState();
		}
	};
}
