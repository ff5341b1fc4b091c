/*
 * Shows a subject's article lists as swipeable tabs, one tab per class id, with the class ids and
 * tab labels taken from resource arrays chosen by the subject name passed in the intent. Each tab
 * has its own ListView, a footer (button, progress bar, label, icon) and a `result` object that
 * holds its rows, article ids, next page number, total count and the retry/running flags. Pages
 * are fetched on a GetSubjectReadingListThread, either over HTTP with the XML parsed by
 * AddResultByXML, or from the local collection database by readFromDB when offline. Footer and row
 * changes are posted as messages to handler_GetSubjectReadingListThread, keyed by tab index and a
 * numeric type. A tab loads when it becomes current with no rows, when it is scrolled to the end,
 * or when its footer button is pressed.
 */
package com.callalio.enet2;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.db.CollectionDBManager;
import com.callalio.enet.modle.ArticleInfo;
import com.callalio.enet.modle.MyApplication;
import com.callalio.enet.util.CheckNetWork;
import com.callalio.enet.view.AnimationTabHost;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class SubjectReadingList extends TabActivity implements TabHost.OnTabChangeListener {
	/**
	 * One entry per tab, in the same order as CLASSID and the tabs; init fills it only after all
	 * tabs are added.
	 */
	private result[] Result;

	/**
	 * Footer views, indexed by tab like every other per-tab array here; each tab inflates its own
	 * footer so they can show different states.
	 */
	private LinearLayout[] listfoot;
	private Button[] btnListFoot;
	private ProgressBar[] pbListFoot;
	private TextView[] lblListFoot;
	private ImageView[] ivListFoot;

	private AnimationTabHost tabHost;
	private HorizontalScrollView hsvSubjectReadingTabWidget;
	private ListView[] lvSubjectReading;

	/**
	 * Class ids for the tabs; the length sets how many tabs exist, and each id is sent as the
	 * ClassID query value or used as the database classid.
	 */
	private int[] CLASSID;
	private String mChannelID;
	/**
	 * Target tab computed by the fling handler; nothing else reads it.
	 */
	private int currentTabID=0;

	private MyApplication myapp;
	private SharedPreferences setting;
	private CollectionDBManager mgr;
	/**
	 * Read once at creation; the load paths re-read the preference itself, so a later change there
	 * is seen even though this flag keeps its old value.
	 */
	private boolean mIsOffLine;
	private boolean mIsLogin;
	
	private String mSubjectName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setting = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
		mIsOffLine = setting.getBoolean("is_off_line", false);
		// The subject name picks the resource arrays below by string concatenation, so it must
		// match a generated field suffix exactly.
		mChannelID = getIntent().getExtras().getString("channel");
		mSubjectName = getIntent().getExtras().getString("subject");
		mIsLogin = setting.getBoolean("is_login", false);
		
		try {
			// The resource id is found by reflection on the generated R.array class, e.g. a
			// subject "X" needs a field IDSubjectReadingX; a missing field lands in the
			// NoSuchFieldException catch, and no layout is set.
			Field field = R.array.class.getDeclaredField("IDSubjectReading"+mSubjectName);
			CLASSID = getResources().getIntArray(field.getInt(R.array.class));
			field = R.array.class.getDeclaredField("lblSubjectReading"+mSubjectName);
			// The label array is indexed by the same i as CLASSID, so it needs at least as many
			// entries as there are class ids.
			CharSequence[] lblSubject = getResources().getStringArray(field.getInt(R.array.class));
			
			View[] tabslblSubject=new View[CLASSID.length];
			lvSubjectReading = new ListView[CLASSID.length];
			listfoot = new LinearLayout[CLASSID.length];
			btnListFoot = new Button[CLASSID.length];
			pbListFoot = new ProgressBar[CLASSID.length];
			lblListFoot = new TextView[CLASSID.length];
			ivListFoot = new ImageView[CLASSID.length];
			Result = new result[CLASSID.length];
			// The layout is set only after both arrays resolved, so the tab loop can find its
			// views.
			setContentView(R.layout.subject_reading_list);
			hsvSubjectReadingTabWidget = (HorizontalScrollView) findViewById(R.id.hsvSubjectReadingTabWidget);
			tabHost = (AnimationTabHost) findViewById(android.R.id.tabhost);
			// setup() binds the tab widget and content container, and must come before any addTab.
			tabHost.setup();
			tabHost.getTabWidget();
			for (int i = 0; i < CLASSID.length; i++) {
				
				tabslblSubject[i]=LayoutInflater.from(this).inflate(R.layout.tab_reading, null);
				TextView text=(TextView)tabslblSubject[i].findViewById(R.id.tab_label);
				text.setText(lblSubject[i]);
				
				// Content ids are also found by reflection (lvSubjectReading0, lvSubjectReading1,
				// ...), so the layout must declare one such ListView for every class id.
				tabHost.addTab(tabHost.newTabSpec("lvSubjectReading" + String.valueOf(i)).setIndicator(tabslblSubject[i]).setContent(
						R.id.class.getDeclaredField("lvSubjectReading" + String.valueOf(i)).getInt(R.id.class)));
				lvSubjectReading[i] = (ListView) findViewById(R.id.class.getDeclaredField("lvSubjectReading" + String.valueOf(i)).getInt(R.id.class));

				// The footer is not attached here; the handler adds it to the list the first time
				// a state needs it.
				listfoot[i] = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.listfoot, null);
				btnListFoot[i] = (Button) listfoot[i].findViewById(R.id.btnListFoot);
				pbListFoot[i] = (ProgressBar) listfoot[i].findViewById(R.id.pbListFoot);
				lblListFoot[i] = (TextView) listfoot[i].findViewById(R.id.lblListFoot);
				ivListFoot[i] = (ImageView) listfoot[i].findViewById(R.id.ivListFoot);
			}
			
			// init loops over getTabCount, so it has to run after the tabs exist; ChangeTab then
			// needs those result objects.
			init();
			tabHost.setCurrentTab(0);
			// The tab-change listener is attached only afterwards, so tab 0's first load is
			// started by this direct call.
			ChangeTab();
			tabHost.setOpenAnimation(true);
			// Fed by viewOnTouch from every list, so a fling on any list can switch tabs.
			gestureDetector = new GestureDetector(new TabHostTouch());
			tabHost.setOnTabChangedListener(this);

			// All lists share the same listeners; each listener works on the tab returned by
			// tabHost.getCurrentTab(), not on the view it got.
			for (int i = 0; i < tabHost.getTabCount(); i++) {
				btnListFoot[i].setOnClickListener(clickbtnListFoot);
				lvSubjectReading[i].setOnScrollListener(listOnScrollListener);
				lvSubjectReading[i].setOnItemClickListener(listOnItemClickListener);
				lvSubjectReading[i].setOnTouchListener(viewOnTouch);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		
	}
	protected GestureDetector gestureDetector;
   
	/**
	 * Turns a mostly horizontal fling inside the tab content into a move to the previous or next
	 * tab, wrapping at both ends.
	 */
	private class TabHostTouch extends GestureDetector.SimpleOnGestureListener {
        /**
         * Used both as the largest vertical drift allowed and as the smallest horizontal travel
         * that counts, in pixels.
         */
        private static final int ON_TOUCH_DISTANCE=80;
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
        	// Example: a fling from y=300 to y=340 drifts 40, under 80, so it qualifies if it also
        	// starts below the tab content top plus the content view's offset.
        	if(Math.abs(e1.getY()-e2.getY())<ON_TOUCH_DISTANCE&&e1.getY()>tabHost.getTabContentView().getTop()+
					getWindow().findViewById(android.R.id.content).getTop()){
				// Example with 4 tabs: on tab 0, a right swipe gives -1, which wraps to 3.
				if (e1.getX() - e2.getX() <= -ON_TOUCH_DISTANCE) {// 手势向右滑动，切换到上一个tab
					currentTabID = tabHost.getCurrentTab() - 1;
					if (currentTabID < 0)
						currentTabID = tabHost.getTabCount() - 1;
				}
				else if (e1.getX() - e2.getX() >= ON_TOUCH_DISTANCE) // 手势向左滑动，切换到下一个tab
				{
					// Example with 4 tabs: on tab 3, a left swipe gives 4, which wraps to 0.
					currentTabID = tabHost.getCurrentTab() + 1;
					if (currentTabID >= tabHost.getTabCount())
						currentTabID = 0;
				}
				tabHost.setCurrentTab(currentTabID);
			}
            // Returning false leaves the event unconsumed.
            return false;
        }	
	}
	/*
	 * Touch监听器
	 */
	private View.OnTouchListener viewOnTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false lets the list still scroll and handle clicks after the detector has
			// seen the event.
			gestureDetector.onTouchEvent(event);
			return false;
		}
	};
	
	@Override
	public void onTabChanged(String tabId) {
		ChangeTab();
	}

	/**
	 * Scrolls the tab strip toward the current tab and starts a first-page load if that tab has
	 * nothing cached.
	 */
	private void ChangeTab() {
		int vindex = tabHost.getCurrentTab();
		// Assumes each indicator is a third of the screen wide and puts the tab left of the
		// current one at the left edge, e.g. width 720 on tab 3 gives 240*2=480.
		hsvSubjectReadingTabWidget.smoothScrollTo((getWindowManager().getDefaultDisplay().getWidth() / 3) * (tabHost.getCurrentTab() - 1), 0);
		// 如果没有缓存数据且不在重试状态，则启动新线程查询
		if (Result[vindex].ResultTitle.size() == 0 && !Result[vindex].retry) {
			System.out.println("tab改变"+Result[vindex].retry);
			// Resetting paging makes the request ask for page 1; clearing the ids keeps them in
			// step with the empty rows.
			Result[vindex].pagenow = 1;
			Result[vindex].allCount = 0;
			Result[vindex].ResultTitle.clear();
			Result[vindex].ResultID.clear();
			// times 0 with newsearch true makes the thread post type 1, which shows the loading
			// footer and a fresh adapter.
			new GetSubjectReadingListThread(vindex, 0, true).start();
		}
	}

	private View.OnClickListener clickbtnListFoot = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clearing retry lets a failed or finished tab fetch again; paging resumes at pagenow,
			// which only advanced after pages that parsed with more to follow.
			Result[tabHost.getCurrentTab()].retry = false;
			new GetSubjectReadingListThread(tabHost.getCurrentTab(), 0, false).start();
		}
	};

	/**
	 * The button is INVISIBLE after types 0, 1 and 3 and stays so after type 6, but is VISIBLE
	 * after an error, so a failed tab waits for a press; the thread's running flag stops
	 * overlapping fetches.
	 */
	private void loadRemnantListItem() {
		// 如果未在加载，且状态不为重试，则启动新线程查询剩余列表项
		if (!Result[tabHost.getCurrentTab()].retry && btnListFoot[tabHost.getCurrentTab()].getVisibility() == View.INVISIBLE)
			new GetSubjectReadingListThread(tabHost.getCurrentTab(), 0, false).start();
	}

	private AbsListView.OnScrollListener listOnScrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 滚动停止并滚动到底部，且不在重试状态时，加载剩余列表项
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !Result[tabHost.getCurrentTab()].retry && view.getLastVisiblePosition() == view.getCount() - 1) {
				// The preference is re-read on each scroll, so switching offline mode takes effect
				// here.
				if(!setting.getBoolean("is_off_line", false)){
					loadRemnantListItem();
				}else{
					if (setting.getBoolean("is_login", false)){
						// Offline and logged in, the next slice is read from the database directly
						// on this thread, not on a new thread.
						readFromDB(""+CLASSID[tabHost.getCurrentTab()],tabHost.getCurrentTab());
					}
				}
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			int halfVisibleCount = visibleItemCount / 2;
		}
	};
	private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 网络状态
			if (!CheckNetWork.isConnect(SubjectReadingList.this)) {
				Toast.makeText(SubjectReadingList.this, "网络不可用", Toast.LENGTH_SHORT).show();
			} else {
				// The range check skips clicks on the footer row, whose position lies past the
				// last id.
				if (position >= 0 && position < Result[tabHost.getCurrentTab()].ResultID.size()) {
					Intent intent = new Intent();
					intent.putExtra("id", Result[tabHost.getCurrentTab()].ResultID.get(position));
					intent.putExtra("classid", CLASSID[tabHost.getCurrentTab()]+"");
					intent.putExtra("channelID", mChannelID);
					intent.putExtra("fromSubject", true);
					intent.putExtra("index",2);
					if (getParent() == null) {// 独立启动（考试指南）时直接打开文章
						intent.setClass(SubjectReadingList.this, ViewArticle.class);
						intent.putExtra("sid", Result[tabHost.getCurrentTab()].ResultID.get(position));
						startActivity(intent);
						return;
					}
					// When a parent activity hosts this one, the same extras go out as a broadcast
					// with this action instead of starting an activity here.
					intent.setAction("android.intent.action.SUBJECT_GROUP");
					sendBroadcast(intent);
				}
			}
		}
	};

	/**
	 * Creates a fresh per-tab state for every tab; calling it again drops all cached rows.
	 */
	private void init() {
		for (int i = 0; i < tabHost.getTabCount(); i++) {
			Result[i] = new result();
		}
	}

	/**
	 * Per-tab paging state, shared between the worker threads and the handler.
	 */
	class result {
		/**
		 * Bound to ResultTitle; created lazily by the handler, or replaced on type 1 with one over
		 * the same list.
		 */
		private SimpleAdapter la;
		/**
		 * Displayed rows; only the handler (main thread) adds to it, on type 6.
		 */
		private ArrayList<Map<String, String>> ResultTitle = new ArrayList<Map<String, String>>();
		/**
		 * Article id per row in display order; filled on the worker side before the matching rows
		 * arrive, so click positions line up once type 6 is handled.
		 */
		private List<String> ResultID = new ArrayList<String>();
		/**
		 * Next page to request, starting at 1; readFromDB also advances it for database slices.
		 */
		private int pagenow = 1;
		/**
		 * Total reported by the server's "a" element, or the database row count offline.
		 */
		private int allCount = 0;
		/**
		 * While true, tab changes and scrolling start no loads; errors, empty results and the last
		 * page set it, the footer button and a delivered page clear it.
		 */
		private boolean retry = false;//在网络错误的情况下，使用retry 防止listview的循环事件
		/**
		 * Set before a request and cleared on each exit after the check, so a second thread for
		 * the same tab does nothing.
		 */
		private boolean running = false;
	}

	/**
	 * One fetch attempt for a tab; times counts earlier failed attempts, and newsearch picks type
	 * 1 or 3 for the loading message.
	 */
	protected class GetSubjectReadingListThread extends Thread {
		int viewindex = 0;
		int times = 0;
		boolean newsearch;
		public GetSubjectReadingListThread(int viewindex, int times,Boolean newsearch) {
			this.viewindex = viewindex;
			this.times = times;
			this.newsearch = newsearch;
		}

		@Override
		public void run() {
			System.out.println("阅读----------->");
			// 网络状态
			if (!CheckNetWork.isConnect(SubjectReadingList.this) || mIsOffLine) {
				if(setting.getBoolean("is_off_line", false)){
					if (setting.getBoolean("is_login", false)){
						readFromDB(""+CLASSID[viewindex],viewindex);
					} else {
						// Type 10: offline and not logged in, so there is nothing to show.
						Message message = new Message();
						message.getData().putInt("index", viewindex);
						message.getData().putInt("type", 10);
						handler_GetSubjectReadingListThread.sendMessage(message);
					}
				} else if (!CheckNetWork.isConnect(SubjectReadingList.this)){
					System.out.println("网络不可用");
					Message message = new Message();
					message.getData().putInt("index", viewindex);
					message.getData().putInt("type", 9);
					handler_GetSubjectReadingListThread.sendMessage(message);
				}
			} else {
				// A thread that finds the tab busy returns silently.
				if (!Result[viewindex].running) {
					Result[viewindex].running = true;
					// Only the first attempt posts the loading footer; retries with times 1 and 2
					// do not repeat it.
					if (times == 0) {
						// type 1新的搜索 type 3翻页加载
						Message message = new Message();
						message.getData().putInt("index", viewindex);
						if(newsearch){
							message.getData().putInt("type", 1);
						}else{
							message.getData().putInt("type", 3);
						}
						handler_GetSubjectReadingListThread.sendMessage(message);
					}
					// 超时3次，请检查网络
					if (times == 3) {
						Message message = new Message();
						message.getData().putInt("index", viewindex);
						message.getData().putInt("type", 7);
						handler_GetSubjectReadingListThread.sendMessage(message);
						Result[viewindex].running = false;
					} else {
						// The request carries the tab's current pagenow and class id.
						HttpGet url = new HttpGet("http://reading.example/ShowArticleClass.aspx?IntroNum=80&page="+String.valueOf(Result[viewindex].pagenow)+"&ClassID="+String.valueOf(CLASSID[viewindex]));
						System.out.println("阅读返回地址-------->"+"http://reading.example/ShowArticleClass.aspx?IntroNum=80&page="+String.valueOf(Result[viewindex].pagenow)+"&ClassID="+String.valueOf(CLASSID[viewindex]));
						DefaultHttpClient client = new DefaultHttpClient();
						try {
							HttpResponse httpResponse = client.execute(url);
							// false means empty, last page or a parse error; returning early keeps
							// pagenow where it was.
							if (!AddResultByXML(httpResponse.getEntity().getContent(), viewindex)) {
								Result[viewindex].running = false;
								return;
							}
						} catch (SocketException e) {
							// retry stops scroll-driven loads, and clearing running lets the next
							// attempt pass the busy check.
							Result[viewindex].retry = true;
							Result[viewindex].running = false;
							new GetSubjectReadingListThread(viewindex, times + 1,newsearch).start();
							e.printStackTrace();
							return;
						} catch (Exception e) {
							e.printStackTrace();
							Result[viewindex].retry = true;
							Result[viewindex].running = false;
							// 超时重新获取 次数累加
							new GetSubjectReadingListThread(viewindex, times + 1,newsearch).start();
							return;
						} finally {
							// Runs on every return path above as well, so each attempt's client is
							// shut down.
							client.getConnectionManager().shutdown();
						}
						// 下次加载的页码+1
						Result[viewindex].pagenow++;
						Result[viewindex].running = false;
						// Thread.run on a subclass built without a Runnable does nothing further.
						super.run();
					}
				}
			}
		}
	}

	// 解析服务器返回的XML，把本页数据发给handler；返回是否还有后续页
	private boolean AddResultByXML(InputStream IS, int vindex) {
		// Returns true only when a page parsed and more pages remain; every other outcome has
		// already posted a message.
		boolean result = true;

		//变量声明
		DocumentBuilderFactory domfac;//XML工厂
		DocumentBuilder dombuilder;
		Element root;
		int CurCount;
		String[] AListTitle;
		String[] AListClassName;
		String[] AListHits;
		String[] AListTime;
		String[] AListIntro;
		String[] AListIsCollected;
		// A separate local database manager used only for the collected lookups below.
		CollectionDBManager mgr = new CollectionDBManager(SubjectReadingList.this);
		try {
			domfac = DocumentBuilderFactory.newInstance();
			dombuilder = domfac.newDocumentBuilder();//XML生成器
			
			try {
				root = dombuilder.parse(IS).getDocumentElement();//XML节点
				
				// 如果当前页总页数小于总分页，则本次读取数据为10条
				// 否则，如果只是当前页数据不为10条时，则显示此页实际数据个数
				if (Integer.valueOf(root.getElementsByTagName("c").item(0).getFirstChild().getNodeValue()) < (Integer.valueOf(root.getElementsByTagName("a").item(0).getFirstChild().getNodeValue()) - 1) / 10 + 1) {
					CurCount = 10;
				} else {
					// e.g. a=23 on page 3 gives 22%10+1 = 3 items; a=0 gives (-1)%10+1 = 0,
					// because Java's remainder keeps the dividend's sign.
					CurCount = (Integer.valueOf(root.getElementsByTagName("a").item(0).getFirstChild().getNodeValue()) - 1) % 10 + 1;
				}
				Result[vindex].allCount = Integer.valueOf(root.getElementsByTagName("a").item(0).getFirstChild().getNodeValue());
				// No articles at all: type 0 shows the "no results" footer and paging stops.
				if (Result[vindex].allCount == 0) {
					Message message = new Message();
					message.getData().putInt("index", vindex);
					// type 0 没有找到相关资讯
					message.getData().putInt("type", 0);
					handler_GetSubjectReadingListThread.sendMessage(message);
					result = false;
				} else {
					// 把数据放入Bundle
					if(CurCount!=0){
						AListTitle = new String[CurCount];
						AListClassName = new String[CurCount];
						AListHits = new String[CurCount];
						AListTime = new String[CurCount];
						AListIntro = new String[CurCount];
						AListIsCollected = new String[CurCount];
						for (int i = 0; i < CurCount; i++) {
							// Each item's fields come from the i-th element of the i, t, n, h, m
							// and j tag lists, so every list must have at least CurCount entries.
							Result[vindex].ResultID.add(root.getElementsByTagName("i").item(i).getFirstChild().getNodeValue());
							AListTitle[i] = root.getElementsByTagName("t").item(i).getFirstChild().getNodeValue();
							AListClassName[i] = "" + root.getElementsByTagName("n").item(i).getFirstChild().getNodeValue();
							AListHits[i] = "热度：" + root.getElementsByTagName("h").item(i).getFirstChild().getNodeValue();
							AListTime[i] = root.getElementsByTagName("m").item(i).getFirstChild().getNodeValue();
							// An empty j element gets placeholder text instead of a null.
							AListIntro[i] = root.getElementsByTagName("j").item(i).getFirstChild() == null ? "暂无简介" : root.getElementsByTagName("j").item(i).getFirstChild().getNodeValue();
							// Collection status comes from the local database and is checked only
							// when logged in.
							if (setting.getBoolean("is_login", false)) {
								if (mgr.querySingleArticle(root.getElementsByTagName("i").item(i).getFirstChild().getNodeValue()) != null) {
									AListIsCollected[i] = "已收藏";
								} else {
									AListIsCollected[i] = "未收藏";
								}
	
							} else {
								AListIsCollected[i] = "未收藏";
							}
	
						}
						// type 6 返回到handleMessage 添加到LISTVIEW
						Message message = new Message();
						message.getData().putInt("index", vindex);
						message.getData().putInt("type", 6);
						message.getData().putStringArray("AListTitle", AListTitle);
						message.getData().putStringArray("AListClassName", AListClassName);
						message.getData().putStringArray("AListHits", AListHits);
						message.getData().putStringArray("AListTime", AListTime);
						message.getData().putStringArray("AListIntro", AListIntro);
						message.getData().putStringArray("AListIsCollected", AListIsCollected);
						handler_GetSubjectReadingListThread.sendMessage(message);
					}

					// Ceiling division: 23 gives 3 pages, 20 gives 2.
					int allPageCount=0;//总分页数
					if (Result[vindex].allCount % 10 == 0) {
						allPageCount = Result[vindex].allCount / 10;
					} else {
						allPageCount = Result[vindex].allCount / 10 + 1;
					}
					// 如果当前页数等于总分页数，则停止新启查询动画
					if (Integer.valueOf(root.getElementsByTagName("c").item(0).getFirstChild().getNodeValue()) == allPageCount) {
						Result[vindex].retry = true;
						Message message = new Message();
						message.getData().putInt("index", vindex);
						// type 11 翻页到底
						message.getData().putInt("type", 11);
						handler_GetSubjectReadingListThread.sendMessage(message);
						result = false;
					}else{
						  System.out.println("阅读测试总个数--"+Result[vindex].allCount+"当前页数-->"+Integer.valueOf(root.getElementsByTagName("c").item(0).getFirstChild().getNodeValue()));
					}
				}
			} catch (SAXException e) {
				e.printStackTrace();
				Message message = new Message();
				message.getData().putInt("index", vindex);
				message.getData().putInt("type", 8);
				// type 8 错误 显示错误信息
				message.getData().putString("error", "搜索服务器的简介数据出错（SAX）");
				handler_GetSubjectReadingListThread.sendMessage(message);
				result = false;
			} catch (IOException e) {
				e.printStackTrace();
				Message message = new Message();
				message.getData().putInt("index", vindex);
				message.getData().putInt("type", 8);
				// type 8 错误 显示错误信息
				message.getData().putString("error", "搜索服务器的简介数据出错（IO）");
				handler_GetSubjectReadingListThread.sendMessage(message);
				result = false;
			}

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			Message message = new Message();
			message.getData().putInt("index", vindex);
			message.getData().putInt("type", 8);
			// type 8 错误 显示错误信息
			message.getData().putString("error", "搜索服务器的简介数据出错");
			handler_GetSubjectReadingListThread.sendMessage(message);
			result = false;
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.getData().putInt("index", vindex);
			message.getData().putInt("type", 8);
			// type 8 错误 显示错误信息
			message.getData().putString("error", "数据出错!");
			handler_GetSubjectReadingListThread.sendMessage(message);
			result = false;
		}

		return result;
	}

	/**
	 * Created on the main thread, so all footer, adapter and row changes run there, in the order
	 * the messages were sent.
	 */
	private Handler handler_GetSubjectReadingListThread = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int vindex = msg.getData().getInt("index");
			// The footer is made visible before each case; type 6 then hides it again.
			listfoot[vindex].setVisibility(View.VISIBLE);
			// Lazily creates the adapter so the cases that call setAdapter always have one.
			if (Result[vindex].la == null)
				Result[vindex].la = new SimpleAdapter(SubjectReadingList.this, Result[vindex].ResultTitle,
						R.layout.articles_list_item, new String[] { "AListTitle", "AListClassName", "AListHits", "AListTime", "AListIntro", "AListIsCollected" }, new int[] {
								R.id.lblAListTitle, R.id.lblAListClassName, R.id.lblAListHits, R.id.lblAListTime, R.id.lblAListIntro, R.id.lblAListIsCollected });
			switch (msg.getData().getInt("type")) {
			// 6：把详细数据放入到ArrayList 主线程执行listview适配 并把最终结果是否大于0显示
			case 6:
				listfoot[vindex].setVisibility(View.GONE);
				if(msg.getData().getStringArray("AListTitle")!=null){
					for (int i = 0; i < msg.getData().getStringArray("AListTitle").length; i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("AListTitle", msg.getData().getStringArray("AListTitle")[i]);
						map.put("AListClassName", msg.getData().getStringArray("AListClassName")[i]);
						map.put("AListHits", msg.getData().getStringArray("AListHits")[i]);
						map.put("AListTime", msg.getData().getStringArray("AListTime")[i]);
						map.put("AListIntro", msg.getData().getStringArray("AListIntro")[i]);
						map.put("AListIsCollected", msg.getData().getStringArray("AListIsCollected")[i]);
						Result[vindex].ResultTitle.add(map);
	
					}
				}
				Result[vindex].la.notifyDataSetChanged();
				// Re-enables scroll loading now that a page has arrived.
				Result[vindex].retry=false;
				break;
			// 0 显示暂无
			case 0:
				// The footer is added at most once; setting the adapter again afterwards lets the
				// ListView wrap it together with the footer.
				if (lvSubjectReading[vindex].getFooterViewsCount() == 0)
					lvSubjectReading[vindex].addFooterView(listfoot[vindex], null, false);
				pbListFoot[vindex].setVisibility(View.GONE);
				ivListFoot[vindex].setVisibility(View.VISIBLE);
				btnListFoot[vindex].setVisibility(View.INVISIBLE);
				lblListFoot[vindex].setText("没有找到相关资讯！");
				lvSubjectReading[vindex].setAdapter(Result[vindex].la);
				Result[vindex].retry = true;
				break;
			// 7：超时3次 请检查网络
			case 7:
				if (lvSubjectReading[vindex].getFooterViewsCount() == 0)
					lvSubjectReading[vindex].addFooterView(listfoot[vindex], null, false);
				ivListFoot[vindex].setVisibility(View.VISIBLE);
				pbListFoot[vindex].setVisibility(View.GONE);
				btnListFoot[vindex].setVisibility(View.VISIBLE);
				lblListFoot[vindex].setText("加载失败！");
				lvSubjectReading[vindex].setAdapter(Result[vindex].la);
				Result[vindex].retry = true;
				break;
			// 10：离线模式且未登录，没有数据
			case 10:
				if (lvSubjectReading[vindex].getFooterViewsCount() == 0)
					lvSubjectReading[vindex].addFooterView(listfoot[vindex], null, false);
				ivListFoot[vindex].setVisibility(View.VISIBLE);
				pbListFoot[vindex].setVisibility(View.GONE);
				// GONE here, unlike the other errors, so there is no retry button when offline and
				// not logged in.
				btnListFoot[vindex].setVisibility(View.GONE);
				lblListFoot[vindex].setText("离线浏览模式！未登录，没有任何数据！");
				lvSubjectReading[vindex].setAdapter(Result[vindex].la);
				Result[vindex].retry = true;
				break;
			// 9：网络错误 请检查网络
			case 9:
				if (lvSubjectReading[vindex].getFooterViewsCount() == 0)
					lvSubjectReading[vindex].addFooterView(listfoot[vindex], null, false);
				ivListFoot[vindex].setVisibility(View.VISIBLE);
				pbListFoot[vindex].setVisibility(View.GONE);
				btnListFoot[vindex].setVisibility(View.VISIBLE);
				lblListFoot[vindex].setText("网络错误，请检查网络！");
				lvSubjectReading[vindex].setAdapter(Result[vindex].la);
				Result[vindex].retry = true;
				break;
			// 8：搜索服务器的简介数据出错 并把加载文本替换为错误代码
			case 8:
				String error = msg.getData().getString("error");
				if (lvSubjectReading[vindex].getFooterViewsCount() == 0)
					lvSubjectReading[vindex].addFooterView(listfoot[vindex], null, false);
				ivListFoot[vindex].setVisibility(View.VISIBLE);
				pbListFoot[vindex].setVisibility(View.GONE);
				btnListFoot[vindex].setVisibility(View.VISIBLE);
				lblListFoot[vindex].setText(error);
				lvSubjectReading[vindex].setAdapter(Result[vindex].la);
				Result[vindex].retry = true;
				break;
			// 11：已到最后一页，删除页脚
			case 11:
				// Removing the footer ends the load-more row for this tab.
				if (lvSubjectReading[vindex].getFooterViewsCount() > 0)
					lvSubjectReading[vindex].removeFooterView(listfoot[vindex]);
				Result[vindex].retry = true;
				break;
			//type 1新的搜索
			case 1:
				if (lvSubjectReading[vindex].getFooterViewsCount() == 0)
					lvSubjectReading[vindex].addFooterView(listfoot[vindex], null, false);
				pbListFoot[vindex].setVisibility(View.VISIBLE);
				ivListFoot[vindex].setVisibility(View.GONE);
				btnListFoot[vindex].setVisibility(View.INVISIBLE);
				lblListFoot[vindex].setText("正在加载");
				// A new adapter over the same ResultTitle list, so rows kept from earlier slices
				// stay visible.
				Result[vindex].la = new SimpleAdapter(SubjectReadingList.this, Result[vindex].ResultTitle,
						R.layout.articles_list_item, new String[] { "AListTitle", "AListClassName", "AListHits", "AListTime", "AListIntro", "AListIsCollected" }, new int[] {
								R.id.lblAListTitle, R.id.lblAListClassName, R.id.lblAListHits, R.id.lblAListTime, R.id.lblAListIntro, R.id.lblAListIsCollected });
				// 修改SimpleAdapter绑定的数据集合
				lvSubjectReading[vindex].setAdapter(Result[vindex].la);
				break;
			//type 3翻页加载
			case 3:
				// 正在加载
				pbListFoot[vindex].setVisibility(View.VISIBLE);
				ivListFoot[vindex].setVisibility(View.GONE);
				btnListFoot[vindex].setVisibility(View.INVISIBLE);
				lblListFoot[vindex].setText("正在加载");

				if (lvSubjectReading[vindex].getFooterViewsCount() == 0)
					lvSubjectReading[vindex].addFooterView(listfoot[vindex], null, false);
				break;
			}
		}
	};  
	/**
	 * 从数据库中读取数据
	 */
	private void readFromDB(String classid,int vindex) {
		
		// Replaces the field each call; the same manager is closed at the end.
		mgr = new CollectionDBManager(this);
		// Only the size of this first result is used, as the total.
		List<ArticleInfo> infos = mgr.queryArticleByClassid(classid, 0, 0, 0);
		if (infos != null) {
			Result[vindex].allCount = infos.size();
			Message m1 = new Message();
			m1.getData().putInt("index", vindex);
			// type 1 新的搜索
			m1.getData().putInt("type", 1);
			// Type 1 is posted on every call, so the loading footer and a fresh adapter appear
			// before each slice.
			handler_GetSubjectReadingListThread.sendMessage(m1);
			if (Result[vindex].allCount != 0) {
				int CurCount = 0;
				// 如果*当前有数据*的个数+10（+10为此基础上增加10条） < *总个数* 则取10条数据
				if (Result[vindex].ResultID.size() + 10 < infos.size()) {
					CurCount = 10;
					infos = mgr.queryArticleByClassid(classid, 1, Result[vindex].pagenow, 10);
					Result[vindex].pagenow++;
					// 否则表明只剩*剩余有数据*的个数
				} else {
					// max keeps the array sizes non-negative if more ids are shown than stored
					// rows.
					CurCount = Math.max(0, infos.size() - Result[vindex].ResultID.size());
					infos = mgr.queryArticleByClassid(classid, 1, Result[vindex].pagenow, CurCount);
					Result[vindex].pagenow++;
				}
				String[] AListTitle = new String[CurCount];
				String[] AListClassName = new String[CurCount];
				String[] AListHits = new String[CurCount];
				String[] AListTime = new String[CurCount];
				String[] AListIntro = new String[CurCount];
				String[] AListIsCollected = new String[CurCount];
				for (int i = 0; i < CurCount; i++) {
					Result[vindex].ResultID.add(infos.get(i).getArticleid());
					AListTitle[i] = infos.get(i).getTitle();
					AListClassName[i] = infos.get(i).getSort() ;
					AListHits[i] = "";
					AListTime[i] = infos.get(i).getAddtime();
					String temp_intro = infos.get(i).getIntro();
					if(temp_intro!=null&&!temp_intro.equals("")){
					Pattern p = null;
					Matcher m = null;
					// Removes tags, then non-breaking space entities, e.g. "<p>a&nbsp;b</p>"
					// becomes "ab".
					p = Pattern.compile("<.+?>", Pattern.DOTALL);
					m = p.matcher(temp_intro);
					temp_intro = m.replaceAll("");
					p = Pattern.compile("&nbsp;", Pattern.DOTALL);
					m = p.matcher(temp_intro);
					temp_intro = m.replaceAll("");
					}else
						temp_intro="暂无简介";
					AListIntro[i] = temp_intro;
					// Hit counts and collection labels stay empty for rows read from the database.
					AListIsCollected[i] = "";
				}
				// type 6 返回到handleMessage 添加到LISTVIEW
				Message message = new Message();
				message.getData().putInt("index", vindex);
				message.getData().putInt("type", 6);
				message.getData().putStringArray("AListTitle", AListTitle);
				message.getData().putStringArray("AListClassName", AListClassName);
				message.getData().putStringArray("AListHits", AListHits);
				message.getData().putStringArray("AListTime", AListTime);
				message.getData().putStringArray("AListIntro", AListIntro);
				message.getData().putStringArray("AListIsCollected", AListIsCollected);
				handler_GetSubjectReadingListThread.sendMessage(message);
			}else{
				Message message = new Message();
				message.getData().putInt("index", vindex);
				// type 0 没有找到相关资讯
				message.getData().putInt("type", 0);
				handler_GetSubjectReadingListThread.sendMessage(message);
			}
		}
		// Runs whether or not the query returned a list.
		mgr.closeDB();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("关闭数据库");
	}
	@Override
	protected void onRestart() {
		// Rebuilds the tabs, views and per-tab state, so every tab reloads from page 1 after a
		// restart.
		onCreate(null);
		System.out.println("subjectReadingList--onRestart-->");
		super.onRestart();
	}
}
