/*
 * Previews a downloaded or externally opened .doc or .ppt inside this activity. For a PPT, a
 * worker thread fetches slide strings, splits each into title and content rows, and sends type 2
 * to the main handler, which binds them to the list. For a DOC, a worker converts page 1 to HTML
 * and sends type 1 so the first WebView loads it, then queues one generation job per later page to
 * the looper thread of AddDOCThread, which advances addPage. While fewer than WebViewNum pages are
 * shown, each generated page triggers type 3, which appends a frame holding a new WebView.
 * Scrolling sends type 7, which picks a direction and either appends or reloads pages below or
 * reloads earlier pages, blanking the WebView WebViewNum pages away, so the main and worker
 * threads share pageIndex, signPage, addPage and pageMax.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.modle.MyConstant;
import com.callalio.enet.util.ReadDownedFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已下载文件的预览
 * 
 */
public class ViewDownedFile extends Activity {
	private ScrollView scrollView;// 放置doc的ScrollView;
	private LinearLayout layout;// 放置doc的layout布局
	private WebView readDOC_wv;// 加载DOC的WebView
	private TextView TVAddPageShow;// 显示正在加载第几页用
	private ListView readPPT_lv;// 加载PPT的ListView
	private ReadDownedFile readFile;// 读取已下载文件的实例
	private MyReceiver mBroadcastReceiver; // 销毁广播接收

	private ProgressDialog mpDialog;
	int fileType;// =1 已下载文件ppt显示，=2 已下载文件doc显示，=-1,不支持类型
	private String path;// 初始文件的路径
	private List<String> fileList;// 解压好的文件列表中显示文件的名字
	/**
	 * Pixel width of the display, passed to the converter with every page request.
	 */
	private int screenW;
	/**
	 * Read by the settle-polling thread started on ACTION_UP; a new touch sets it true and ends
	 * that loop.
	 */
	private boolean onTouched = false;// 记录手指是否在屏幕上移动
	/**
	 * Scroll offset at the last check; the settle thread stops once two readings 100 ms apart
	 * match.
	 */
	private int stop;// 记录拖动松开手后的滑至位置
	/**
	 * Highest value pageIndex has reached, so case 4 can tell a page that was built before and
	 * blanked from one that was never built.
	 */
	private int signPage;// 记录已经加载到第几页的数据
	/**
	 * Also the last page whose WebView is loaded: page 1 lives in readDOC_wv and page p sits at
	 * index p-2 of webViews, so the loaded window ends at index pageIndex-2.
	 */
	private int pageIndex = 1; // 记录现在doc除了最后一页一页显示到第几页
	/**
	 * Size of the window of loaded WebViews; paging by scroll only starts once pageMax exceeds it.
	 */
	private int WebViewNum = 10; // 限制webview初始加载的最大数
	private Context context;
	private View scrollVChileV; // scrollView最大的子视图，即TVAddPageShow的父视图
	private AddDOCThreadHandler addDOCThreadHandler;// 在添加doc的线程中定义的handler
	/**
	 * Prefix of the first page's URL before "1.html"; page p is loaded from urlShow + p + ".html".
	 */
	private String urlShow;
	/**
	 * Parallel to textViews: index i holds page i+2, and both lists only grow.
	 */
	private ArrayList<WebView> webViews;// 保存WEBview;
	/**
	 * Each TextView sits under its WebView in the same FrameLayout; before a WebView is blanked
	 * its height is copied here so the frame keeps its size and scroll offsets stay stable.
	 */
	private ArrayList<TextView> textViews;// 保存TextView;
	private AddDOCThread addDOCThread;// 加载doc的线程

	private int docPageLength = 600;// 设置doc每页的字符数
	private int showPageDOC = 1;// 设定doc直到第几页开始显示。
	private int pageMax = 0;// 记录整个doc的最大页面。
	/**
	 * Written only on the AddDOCThread looper, from the value ReadOtherDOC returns; the main
	 * thread appends a page only while pageIndex < addPage.
	 */
	private int addPage = 1;// 记录最后一页加载到第几页
	/**
	 * Cap on queued generation jobs: with pageMax 40 readDOC queues 39 jobs, with pageMax 1500 it
	 * queues 1000.
	 */
	private int addMore = 1000;// 设定一次加全部
	private String destPath;

	private int mFromFlag = 0;// 跳转来源：从外部文件跳转过来为2，其余由intent的fromFlag传入
	/**
	 * Filled on the PPT worker thread before the type-2 message, and read by the adapter only
	 * after that.
	 */
	List<Map<String, String>> ppt = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_downed_file);
		// 注冊广播接收
		mBroadcastReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// MyReceiver listens for this custom action to stop page generation from outside the
		// activity.
		filter.addAction("android.intent.action.DESTROY");
		registerReceiver(mBroadcastReceiver, filter);
		// 获取屏幕的宽度和密度
		DisplayMetrics display = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(display);
		float scale = display.density;
		Log.e("SSSSSSSS", display.widthPixels + "///" + scale);
		screenW = display.widthPixels;
		scrollView = (ScrollView) findViewById(R.id.sv_viewDownFile_readDOC);
		layout = (LinearLayout) findViewById(R.id.ll_viewDownedFile_readDOC);
		readDOC_wv = (WebView) findViewById(R.id.wv_viewDownedFile_readDOC);
		readDOC_wv.getSettings().setJavaScriptEnabled(true);
		// The last child of the ScrollView; its height is the total scrollable height (vsh) used
		// by the paging tests.
		scrollVChileV = scrollView.getChildAt(scrollView.getChildCount() - 1);
		readPPT_lv = (ListView) findViewById(R.id.lv_viewDownedFile_readPPT);
		TVAddPageShow = (TextView) findViewById(R.id.tv_viewDOC_Add);
		// 实例化已下载文件管理
		readFile = new ReadDownedFile();
		destPath = MyConstant.FileConstant.ROOT_FILL_PATH + "/"
				+ "zxxk" + "/html/";
		Intent intent = getIntent();
		String action = intent.getAction();

		if (Intent.ACTION_VIEW.equals(action)) {
			// 外部文件传入,类型为doc或者ppt
			fileType = 0;
			path = Uri.decode(intent.getDataString());
			path = path.substring(7);
			System.out.println("测试外部文件关联doc,ppt---》》" + path);
			// The extension is taken after the last dot and compared case-sensitively, so only
			// lowercase doc or ppt is accepted.
			String form = path.substring(path.lastIndexOf(".") + 1);
			mFromFlag = 2;
			if (form.equals("doc")) {
				fileType = 2;
			} else if (form.equals("ppt")) {
				fileType = 1;
			} else {
				fileType = -1;
				toastShow("格式暂不支持！");
				TextView textView = getTextView();
				textView.setText("格式暂时不支持！\n  请返回。。。");
				textView.setTextSize(30);
				layout.addView(textView);
			}

		} else {
			// 已下载文件传入
			fileType = getIntent().getExtras().getInt("type");
			// Extras supply the type (1 PPT, 2 DOC), the source path and the entry flag.
			path = getIntent().getExtras().getString("sourcePath");
			mFromFlag = getIntent().getExtras().getInt("fromFlag");
		}
		// 创建正在加载等待条
		if (mFromFlag == 0) {
			// Flags 0 and 1 attach the dialog to the grandparent activity this one is hosted in;
			// flag 2, an external launch, uses this activity itself.
			mpDialog = new ProgressDialog(this.getParent().getParent());
		} else if (mFromFlag == 1) {
			mpDialog = new ProgressDialog(this.getParent().getParent());
		} else if (mFromFlag == 2) {
			mpDialog = new ProgressDialog(this);
		}
		System.out.println("viewdownFile的入口参数---》" + mFromFlag);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage("正在加载，请稍侯...");
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(false);

		if (fileType == 1) {
			// 读取PPT
			readPPT(path);
		} else if (fileType == 2) {
			// 读取ddoc
			File file = new File(path);
			int fileLength = (int) file.length();
			Log.e("文件大小", fileLength + "");

			// Files over 5241880 bytes get only a centred message and fileType -1, and no thread
			// is started.
			if (fileLength > 5241880) {
				fileType = -1;
				toastShow("文件太大暂时无法读取\n     请返回。。。");
				TextView textView = getTextView();
				textView.setText("文件太大暂时无法读取！\n请返回。。。");
				textView.setTextSize(25);
				textView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				textView.setGravity(Gravity.CENTER);
				layout.addView(textView);
			} else {

				// 存储读取的url
				webViews = new ArrayList<WebView>();
				textViews = new ArrayList<TextView>();
				// 初始化线程
				addDOCThread = new AddDOCThread();
				// Started first because readDOC's worker sends its jobs to the handler this thread
				// creates in run; pageMax is then read before readDOC, whose worker uses it to
				// count jobs and whose case 1 checks for a single page.
				addDOCThread.start();
				// 获取DOC文件的页面数
				pageMax = readFile.ReadPageDOC(path, docPageLength);
				// 将指定页面的DOC显示到wv_readDOC
				readDOC(destPath, path, docPageLength, showPageDOC);
			}
		}
		// 滑动监听
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Every move posts type 7 so paging reacts while the finger drags.
				onTouched = true;
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					Message msg = new Message();
					msg.getData().putInt("type", 7);
					handler.sendMessage(msg);
				}
				stop = scrollView.getScrollY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					onTouched = false;
					// After release, the scroll can keep moving by fling, so this thread re-posts
					// type 7 every 100 ms until the offset stops changing or the finger comes
					// back.
					new Thread() {
						public void run() {
							while (!onTouched) {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								Log.e("stop****",
										stop + " ==>? " + scrollView.getScrollY());
								if (stop == scrollView.getScrollY())
									break;
								stop = scrollView.getScrollY();
								Message msg = new Message();
								msg.getData().putInt("type", 7);
								handler.sendMessage(msg);
							}
						}
					}.start();
				}
				String wH = null;
				for (int i = 0; webViews != null && i < webViews.size(); i++) {
					wH += webViews.get(i).getHeight() + ",";
				}
				if (wH != null)
					Log.e("ALL", wH.toString());
				// Returning false leaves scrolling to the ScrollView itself.
				return false;
			}
		});
	}// 初始化加载数据completed!

	/**
	 * Chooses between appending and reloading earlier pages. && binds tighter than ||, so flag 1
	 * alone forces the downward path. Without a flag the thirds rule applies: with vsh 3000 and sy
	 * 2100 only 900 px remain below, which is under 1000, so the next page is requested.
	 */
	private void WebViewLogic(int vsh, int sy, int wh, int flagUpDown) {
		if (pageMax >WebViewNum) {

			if (vsh - sy < vsh / 3 && pageIndex >= WebViewNum
					&& pageIndex < pageMax && pageIndex < addPage
					|| flagUpDown == 1) {
				addWebView(true, sy, vsh, flagUpDown);
			} else if (vsh - sy > vsh * 2 / 3 && pageIndex > WebViewNum
					|| flagUpDown == 2 && pageIndex > WebViewNum) {
				addWebView(false, sy, vsh, flagUpDown);
			}
		}
	}

	/**
	 * 上拉加载和下拉释放,用boolean判断
	 */
	private void addWebView(Boolean flag, int sy, int vsh, int flagUpDown) {
		// Downward work needs a page that exists (< pageMax) and is already generated (< addPage).
		if ((pageIndex < pageMax && pageIndex < addPage) && !(flagUpDown == 2)) {
			// On the first append only, puts the "page 1 of N" label and a separator under the
			// first WebView.
			if (pageIndex == 1 && fileType != -1) {
				TextView textView1 = getTextView();
				View view = getView();
				textView1.setText("第1页  共" + pageMax + "页");
				TVAddPageShow.setText("正在加载第" + (pageIndex + 1) + "页...");
				layout.addView(textView1);
				System.out.println(textView1.getHeight());
				layout.addView(view);
			}
			if (flag || flagUpDown == 1) {
				Message msg = new Message();
				msg.getData().putInt("flagUpDown", flagUpDown);
				msg.getData().putInt("type", 4);
				handler.sendMessage(msg);
			}

		}
		// Upward work needs more than WebViewNum+1 pages behind pageIndex and the current last
		// WebView still loaded.
		if ((!flag || flagUpDown == 2) && pageIndex - WebViewNum > 1
				&& webViews.get(pageIndex - 2).getUrl() != null) {
			Log.e("ceshi11", flagUpDown + " ");
			Message msg = new Message();
			msg.getData().putInt("flagUpDown", flagUpDown);
			msg.getData().putInt("type", 4);
			handler.sendMessage(msg);
		}

	}

	// 解析数据的人物
	private Handler handler = new Handler() {
		// Every message carries its kind in the bundle key "type", not in what.
		public void handleMessage(Message msg) {
			int type = msg.getData().getInt("type");
			@SuppressWarnings("deprecation")
            SimpleAdapter adapter;
			switch (type) {
			case 1:
				Log.e("1", "1");
				readDOC_wv.loadUrl(msg.getData().getString("url"));
				// A multi-page document gets its page-1 label from addWebView instead.
				if (pageMax == 1) {
					TextView textView = getTextView();
					textView.setText("第1页  共1页");
					TextView textViewEnd = getTextView();
					textViewEnd.setText("掌上E网通 www.eduapp.example");
					layout.addView(textView);
					layout.addView(textViewEnd);
				}
				// 取消等待
				mpDialog.dismiss();
				break;
			case 2:
				adapter = new SimpleAdapter(
						ViewDownedFile.this,
						ppt,
						R.layout.view_downed_file_readppt,
						new String[] { "title", "content" },
						new int[] { R.id.tv_viewDownedFile_readPPTTitle,
								R.id.tv_viewDownedFile_readPPTContent });

				readPPT_lv.setVisibility(View.VISIBLE);
				readPPT_lv.setAdapter(adapter);
				// 取消等待
				mpDialog.dismiss();
				break;
			case 3:
				// With no break, case 3 runs on into case 4, so one page may be appended here and
				// another by the type-4 message addWebView posted.
				addWebView(true, 0, 0, 0);
			case 4:// 加载页面
				// New-page branch: webViews.size() < pageIndex means no frame exists yet past the
				// current page.
				if (webViews.size() < pageIndex && pageIndex < pageMax
						&& pageIndex < addPage
						&& msg.getData().getInt("flagUpDown") != 2) {
					pageIndex++;
					if (signPage < pageIndex) {
						signPage = pageIndex;
					}
					View view = getView();
					TextView textView = getTextView();
					FrameLayout frameLayout = getFrameLayout();
					WebView webView = getWebView();
					TextView textViewshow = getTextView();
					Log.e("向下WebView处理000", urlShow + pageIndex + ".html");
					webView.loadUrl(urlShow + pageIndex + ".html");
					frameLayout.addView(textViewshow);
					frameLayout.addView(webView);
					layout.addView(frameLayout);
					layout.addView(textView);
					if (pageIndex == pageMax) {
						TVAddPageShow.setText("掌上E网通 www.eduapp.example");
						TVAddPageShow.setTextSize(10);
					} else {
						layout.addView(view);
						TVAddPageShow.setText("正在加载第" + (pageIndex + 1) + "页...");
					}
					webViews.add(webView);
					textViews.add(textViewshow);
					textView.setText("第" + (pageIndex) + "页  共" + pageMax + "页");
					// Once the window is full, blanks page pageIndex-WebViewNum: when pageIndex
					// becomes 13 with WebViewNum 10, index 1 (page 3) is emptied and pages 4 to 13
					// stay loaded.
					if (pageIndex > (WebViewNum + 1)
							&& webViews.get(pageIndex - WebViewNum - 2).getUrl() != null) {
						if (textViews.get(pageIndex - WebViewNum - 2)
								.getHeight() <= webViews.get(
								pageIndex - WebViewNum - 2).getHeight()
								|| webViews.get(pageIndex - WebViewNum - 2)
										.getHeight() != 0) {
							textViews.get(pageIndex - WebViewNum - 2).setHeight(
									webViews.get(pageIndex - WebViewNum - 2)
											.getHeight());

						}
						webViews.get(pageIndex - WebViewNum - 2).loadDataWithBaseURL(
								null, "", "text/html", "utf-8", null);
						webViews.get(pageIndex - WebViewNum - 2).clearCache(true);
					}
				} else if (pageIndex < signPage && pageIndex < pageMax
						&& webViews.get(pageIndex - 1).getUrl() != null
						&& msg.getData().getInt("flagUpDown") == 1) {
					// Reload branch for a page that had a frame before (pageIndex < signPage): its
					// existing WebView at index pageIndex-2 is reloaded instead of creating a new
					// one.
					pageIndex++;
					if (signPage < pageIndex) {
						signPage = pageIndex;
					}
					Log.e(webViews.size() + "向下111// " + (pageIndex - 2), urlShow
							+ pageIndex + ".html");
					webViews.get(pageIndex - 2).loadUrl(urlShow + pageIndex + ".html");
					if (pageIndex > (WebViewNum + 1)
							&& webViews.get(pageIndex - WebViewNum - 2).getUrl() != null) {
						webViews.get(pageIndex - WebViewNum - 2).loadDataWithBaseURL(
								null, "", "text/html", "utf-8", null);
						webViews.get(pageIndex - WebViewNum - 2).clearCache(true);
					}
				} else if (msg.getData().getInt("flagUpDown") == 2
						&& pageIndex - WebViewNum > 1
						&& webViews.get(pageIndex - 2).getUrl() != null) {
					// Upward branch: with pageIndex 15 it reloads page 5 at index 3, keeps page
					// 15's height in its placeholder, blanks it and leaves pageIndex at 14.
					webViews.get(pageIndex - WebViewNum - 2).loadUrl(
							urlShow + (pageIndex - WebViewNum) + ".html");
					Log.e(webViews.size() + "向上222/// " + (pageIndex - WebViewNum - 2),
							urlShow + (pageIndex - WebViewNum) + ".html");
					if (textViews.get(pageIndex - 2).getHeight() < webViews.get(
							pageIndex - 2).getHeight()
							|| webViews.get(pageIndex - 2).getHeight() != 0) {
						textViews.get(pageIndex - 2).setHeight(
								webViews.get(pageIndex - 2).getHeight());
					}
					webViews.get(pageIndex - 2).loadDataWithBaseURL(null, "",
							"text/html", "utf-8", null);
					webViews.get(pageIndex - 2).clearCache(true);
					pageIndex--;
				}

				break;
			case 5:
				// fileType -1 also keeps addWebView from adding the page-1 label.
				fileType = -1;
				mpDialog.dismiss();
				toastShow("读取DOC错误：文件不存在或已损坏！");
				TextView textView = getTextView();
				textView.setText("文件不存在或已损坏！\n请返回。。。");
				textView.setTextSize(25);
				textView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				textView.setGravity(Gravity.CENTER);
				layout.addView(textView);
				break;
			case 6:
				fileType = -1;
				mpDialog.dismiss();
				Toast.makeText(ViewDownedFile.this, "读取ppt错误：文件不存在或者文件损坏！",
						Toast.LENGTH_LONG).show();
				TextView textView1 = getTextView();
				textView1.setText("文件不存在或已损坏！\n请返回。。。");
				textView1.setTextSize(25);
				textView1.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				textView1.setGravity(Gravity.CENTER);
				layout.addView(textView1);
				break;
			case 7:
				// Direction is only computed once signPage exceeds WebViewNum; before that
				// flagUpDown stays 0 and WebViewLogic uses the thirds rule.
				int wh = 0;
				int occupyH = 0;
				int flagUpDown = 0;// =1 向下滑动；=2 向上滑动
				int vsh = scrollVChileV.getHeight();
				if (signPage > WebViewNum && webViews.size() >= (pageIndex - 1)) {
					// occupyH sums the placeholder heights of frames after pageIndex, which lie
					// below the loaded window.
					for (int i = pageIndex - 1; i < textViews.size(); i++) {
						occupyH += textViews.get(i).getHeight();
					}
					// wh sums 10 per step plus the height of the WebView at index pageIndex-2-k
					// when that index exists, approximating the loaded window's height.
					for (int k = 0; k < WebViewNum; k++) {
						wh += 10;
						if ((pageIndex - k) == 0) {
							wh += readDOC_wv.getHeight();
						} else if (((pageIndex - 2 - k) >= 0)
								&& ((pageIndex - 2 - k) < webViews.size())) {
							wh += webViews.get((pageIndex - 2 - k)).getHeight();
						}

					}
					int sy = scrollView.getScrollY();
					int syy = scrollView.getHeight();
					// Downward when the viewport bottom passes a fifth of the window above its
					// end, upward when the top is within its first fifth; the second test wins if
					// both hold. With vsh 20000, occupyH 5000, wh 10000 and a height of 800, down
					// means sy > 12200 and up means sy < 7000.
					if (sy > (vsh - occupyH - wh / 5 - syy))
						flagUpDown = 1;
					if (sy < ((vsh - occupyH - wh * 4 / 5)))
						flagUpDown = 2;
				}
				int sy = scrollView.getScrollY();
				WebViewLogic(vsh, sy, wh, flagUpDown);
				break;
			}

		}
	};

	private FrameLayout getFrameLayout() {
		FrameLayout frameLayout = new FrameLayout(ViewDownedFile.this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		frameLayout.setLayoutParams(params);
		return frameLayout;
	}

	/**
	 * A 1 px black full-width separator placed between pages.
	 */
	private View getView() {
		View view = new View(ViewDownedFile.this);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
		Color color = new Color();
		int black = color.rgb(0, 0, 0);
		view.setBackgroundColor(black);
		return view;
	}

	private WebView getWebView() {
		WebView webView = new WebView(this);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return webView;
	}

	/**
	 * 初始化textView方法
	 * 
	 * @return
	 */
	public TextView getTextView() {
		// Standard label style: white background, black 10-unit text, centred horizontally.
		TextView textView = new TextView(this);
		Color color = new Color();
		int white = color.rgb(255, 255, 255);
		textView.setBackgroundColor(white);
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		int black = color.rgb(0, 0, 0);
		textView.setTextColor(black);
		textView.setTextSize(10);
		Gravity gravity = new Gravity();
		textView.setGravity(gravity.CENTER_HORIZONTAL);
		return textView;
	}

	/**
	 * 读取已下载DOC文件
	 * 
	 * @param dp
	 *            解压到专属目录zxxk/html里面
	 * @param sp
	 *            源文件的路径
	 * @param l
	 *            每页的字符数
	 * @param n
	 *            开始显示的页码
	 */
	private void readDOC(final String dp, final String sp, final int l, final int n) {
		readPPT_lv.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
		
		new Thread() {
			public void run() {
				String url = readFile.ReadDOC(dp, sp, l, n, screenW);
				// Success is recognised by the returned URL containing "1.html", the name of the
				// first page.
				int pos = url.lastIndexOf("1.html");
				
				System.out.println("url==>>" + url + "\n pos=>" + pos);
				// One retry; if "1.html" is still absent, type 5 shows the error and no jobs are
				// queued.
				if (pos == -1) {
					// 第一次读取失败时再读取一次
					url = readFile.ReadDOC(dp, sp, l, n, screenW);
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						pos = url.lastIndexOf("1.html");
						if (pos == -1) {
							Message msg = new Message();
							msg.getData().putInt("type", 5);
							handler.sendMessage(msg);
							return;
						} else {
							urlShow = url.substring(0, pos);
							Message msg = new Message();
							msg.getData().putInt("type", 1);
							msg.getData().putString("url", url);
							msg.getData().putInt("addDOC", 1);
							handler.sendMessage(msg);
							urlShow = url.substring(0, pos);
							System.out.println("urlShow==>>" + urlShow);
						}
					}
				} else {
					urlShow = url.substring(0, pos);
					Message msg = new Message();
					msg.getData().putInt("type", 1);
					msg.getData().putString("url", url);
					msg.getData().putInt("addDOC", 1);
					handler.sendMessage(msg);
					urlShow = url.substring(0, pos);
					System.out.println("urlShow==>>" + urlShow);
				}

				// Each job asks for page addPage+1, and jobs run one at a time on the AddDOCThread
				// looper.
				if (pageMax <= addMore) {
					for (int i = 1; i < pageMax; i++) {
						Message addMsg = new Message();
						addMsg.getData().putInt("type", 1);
						addDOCThreadHandler.sendMessage(addMsg);
					}
				} else {
					for (int i = 1; i <= addMore; i++) {
						Message addMsg = new Message();
						addMsg.getData().putInt("type", 1);
						addDOCThreadHandler.sendMessage(addMsg);
					}
				}

			}
		}.start();
		// 正在加载等待
		mpDialog.show();
	}

	/**
	 * ReadPPT returning null counts as failure and leads to type 6.
	 */
	private void readPPT(final String sp) {
		scrollView.setVisibility(View.GONE);
		new Thread() {
			public void run() {

				List<String> al = readFile.ReadPPT(sp);
				if (al != null) {
					for (String string : al) {
						System.out.println("ResultPath111---->" + string);
						Map<String, String> map = new HashMap<String, String>();
						// Splits at the first "##": the title is the text before it, and the
						// content keeps the marker and everything after it.
						map.put("title", string.substring(0, string.indexOf("##")));
						map.put("content", string.substring(string.indexOf("##")));
						ppt.add(map);
					}
					Message msg = new Message();
					msg.getData().putInt("type", 2);
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.getData().putInt("type", 6);
					handler.sendMessage(msg);
				}

			}
		}.start();
		// 正在加载等待
		mpDialog.show();
	}

	@Override
	protected void onDestroy() {
		// Stops the generation looper as well, so queued jobs do not outlive the activity.
		unregisterReceiver(mBroadcastReceiver);
		if (addDOCThread != null) {
			addDOCThread.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 简洁的吐司显示
	 * 
	 * @param s
	 *            吐司显示文本内容
	 */
	public void toastShow(String s) {
		Toast.makeText(this, s, 2000).show();
	}

	class AddDOCThread extends Thread {
		public boolean flag = false;

		public AddDOCThread() {
		}

		/**
		 * Gives this thread a looper so AddDOCThreadHandler can process generation jobs in order,
		 * until destroy quits it.
		 */
		public void run() {
			Looper.prepare();
			addDOCThreadHandler = new AddDOCThreadHandler(Looper.myLooper());
			Looper.loop();
		}

		public void destroy() {
			// Every message here uses the default what of 0 with the kind carried in the bundle,
			// so this drops all page-generation jobs still queued, then ends the thread's loop.
			addDOCThreadHandler.removeMessages(0);
			addDOCThreadHandler.removeCallbacks(addDOCThread);
			addDOCThreadHandler.getLooper().quit();
		}

	}

	/**
	 * 在加载doc的线程中逐页读取后续doc页面的handler
	 */
	class AddDOCThreadHandler extends Handler {
		public boolean flag = false;
		public Message msg;

		public AddDOCThreadHandler(Looper loop) {
			super(loop);
		}

		public AddDOCThreadHandler(boolean flag, Message msg) {
			this.flag = flag;
			this.msg = msg;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int type = msg.getData().getInt("type");
			System.out.println("type==>" + type + "\n destPath==>" + destPath
					+ "\n path==>" + path);
			switch (type) {
			case 1:// 后续加载
				// Stops generating once addPage reaches pageMax, so surplus jobs do nothing.
				if (addPage < pageMax) {
					addPage = readFile.ReadOtherDOC(destPath, path, docPageLength,
							addPage + 1, screenW);
					// While fewer than WebViewNum pages are shown, each new page is appended at
					// once through type 3; later pages wait for scrolling.
					if (pageIndex < WebViewNum) {
						Message msg1 = new Message();
						msg1.getData().putInt("type", 3);
						handler.sendMessage(msg1);
					}
					Log.e("addpage_后续==>>", addPage + "");
				}
				break;
			}

		}

	}

	/**
	 * 销毁广播接收监听
	 */
	private class MyReceiver extends BroadcastReceiver {
		/**
		 * Runs on the main thread, so it can touch readDOC_wv directly.
		 */
		@Override
		public void onReceive(Context context, Intent i) {
			i.getFlags();
			System.out.println("测试viewDownFile删除线程--->");
			// On the DESTROY action, this blanks the first page and ends page generation and its thread.
			if (readDOC_wv != null) {
				readDOC_wv.clearView();
				readDOC_wv.clearCache(true);
			}
			if (addDOCThread != null){
			addDOCThread.destroy();
			}
		}
	}

	private AdapterView.OnItemClickListener unZipListClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String fileName = fileList.get(position);
			// The extension is everything after the first dot, so a name like a.v2.doc gives
			// v2.doc and matches neither branch.
			String form = fileName.substring(fileName.indexOf(".") + 1);
			if (form.equals("ppt")) {
				readPPT(fileName);
			} else if (form.equals("doc")) {
				readDOC(destPath, fileName, docPageLength, showPageDOC);
			}
		};
	};

}
