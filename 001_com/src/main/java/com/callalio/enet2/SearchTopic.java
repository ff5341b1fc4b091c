/*
 * Searches quiz questions by subject and keyword and shows the hits in a list with a status
 * footer. Online, it pages through a remote XML service; in offline mode it pages through a local
 * collection database instead. A search or footer tap starts a SearchThread, which fetches one
 * page, parses it in AddResultByXML and posts Messages to handler_search; an int "type" tells the
 * handler how to set the footer or which rows to append. The shared fields pagenow, allCount,
 * running and retry link the threads, scroll loading and the handler. Tapping a row opens the
 * question directly, or through a broadcast when the activity has a parent.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.db.CollectionDBManager;
import com.callalio.enet.db.TopicTypeDBHelper;
import com.callalio.enet.modle.MyApplication;
import com.callalio.enet.modle.TopicInfo;
import com.callalio.enet.util.CheckNetWork;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URLEncoder;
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
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class SearchTopic extends Activity {
	private Spinner spSubject;
	private EditText txtSearch;
	private ImageButton btnSearch;
	private ListView lvResult;

	private Button btnListFoot;
	private ProgressBar pbListFoot;
	private TextView lblListFoot;
	private ImageView ivListFoot;

	/**
	 * Spinner position, not the bank id itself; spSubjectValue translates it, so position 1 sends
	 * bank id 10.
	 */
	private int spBankID;

	private MyApplication myapp;

	/**
	 * Rows backing the SimpleAdapter; each map carries the four keys bound in onCreate.
	 */
	private ArrayList<Map<String, String>> ResultTitle = new ArrayList<Map<String, String>>();
	private SimpleAdapter la;
	/**
	 * Parallel to ResultTitle, so the item-click position finds the question id.
	 */
	private List<String> ResultID = new ArrayList<String>();

	private LinearLayout listfoot;

	/**
	 * Next page to request, 1-based; reset to 1 for a new search and advanced only after a page
	 * that is not the last.
	 */
	private int pagenow = 1;
	/**
	 * Total hits reported by the server or counted in the database, used to find the last page.
	 */
	private int allCount = 0;
	/**
	 * Keeps two SearchThreads from fetching at once; every exit path of run that set it clears it
	 * again.
	 */
	private boolean running = false;
	/**
	 * While true, scroll loading is suppressed; set on failure, on no results and on the last
	 * page, and cleared by the footer button or a delivered page.
	 */
	private boolean retry = false;

	private SharedPreferences setting;
	TopicTypeDBHelper eal_dbh;
	

	/**
	 * Maps spinner position to bank id; position 0 maps to 0, which CheckValues treats as no
	 * subject chosen.
	 */
	private int[] spSubjectValue = { 0, 10,11,12,13,14,15,16,17,18,1,2,3,4,5,6,7,8,9  };
	/**
	 * Offline-browsing mode, read once at creation; it decides between the server and readFromDB.
	 */
	private boolean flag = false;
	private boolean mIsLogin = false;

	/**
	 * Keyword of the last started search, reused for later pages so edits in the text box do not
	 * change paging.
	 */
	private String mKeyWord = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflater uses the top-most hosting activity's context (MainTabActivity when hosted in
		// SearchGroup), or this activity's own when started alone (GongJuFragment).
		Activity top = this;
		while (top.getParent() != null) top = top.getParent();
		View v = LayoutInflater.from(top).inflate(R.layout.search_topic, null);
		setContentView(v);
		// One preference file holds offline mode, login state and the last chosen subject
		// position.
		setting = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
		flag = setting.getBoolean("is_off_line", false);
		mIsLogin = setting.getBoolean("is_login", false);
		spSubject = (Spinner) v.findViewById(R.id.spSubject);
		txtSearch = (EditText) v.findViewById(R.id.txtSearch);
		btnSearch = (ImageButton) v.findViewById(R.id.btnSearch);
		lvResult = (ListView) v.findViewById(R.id.lvResult);

		spSubject.setOnItemSelectedListener(SelectedspSubject);
		btnSearch.setOnClickListener(clickbtnSearch);
		listfoot = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.listfoot, null);
		btnListFoot = (Button) listfoot.findViewById(R.id.btnListFoot);
		pbListFoot = (ProgressBar) listfoot.findViewById(R.id.pbListFoot);
		lblListFoot = (TextView) listfoot.findViewById(R.id.lblListFoot);
		ivListFoot = (ImageView) listfoot.findViewById(R.id.ivListFoot);
		btnListFoot.setOnClickListener(clickbtnListFoot);
		// Kept hidden until the handler's first message makes it visible.
		listfoot.setVisibility(View.GONE);

		// 这一句一定要在添加适配器之前，不然会出现异常
		lvResult.addFooterView(listfoot, null, false);
	
		  la = new SimpleAdapter(this, ResultTitle, R.layout.search_result_item, new
		  String[] { "quesType", "quesTime", "quesBody", "isCollected" }, new int[]
		  { R.id.lblQuesType, R.id.lblTime, R.id.lblQuesBody, R.id.lblIsCollected
		  }); lvResult.setAdapter(la);
		 
		  

		// 题型数据库连接
		eal_dbh = new TopicTypeDBHelper(this);
		
		// Offline mode hides the search box and button, so only the subject spinner drives the
		// list.
		if (flag) {
			setUI();
		}
		
		// Restores the last subject; when the spinner reports this selection, SelectedspSubject
		// runs and, offline, loads from the database.
		spBankID = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).getInt("search_topic_subject_select", 0);
		spSubject.setSelection(spBankID);

		lvResult.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				// 滚动加载
				if (scrollState==0&&!SearchTopic.this.retry&&view.getLastVisiblePosition()==view.getCount()-1) {
					
					if (!flag) {
						loadRemnantListItem();
					} else {
						mIsLogin = setting.getBoolean("is_login", false);
						readFromDB(String.valueOf(spSubjectValue[spBankID]),false);
					}
				}
			
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
			
		});
		lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, View view,
					final int position, final long id) {
				// This check also runs in offline mode before any row opens.
				if (!CheckNetWork.isConnect(SearchTopic.this)) {
					Toast.makeText(SearchTopic.this, "网络不可用",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Ignores taps that have no matching id, such as positions past the loaded rows.
				if (position < 0 || position >= ResultID.size())
					return;
				// 通过广播打开选中的试题
				Intent intent = new Intent();
				intent.putExtra("bankid", String
						.valueOf(spSubjectValue[spBankID]));
				intent.putExtra("id", ResultID.get(position));
				intent.putExtra("index", 1);
				intent.putExtra("fromTopic", true);
				// Standalone, ViewTopic opens directly with the id also as "sid"; hosted, the
				// group receives the broadcast and opens it.
				if (getParent() == null) {// 独立启动时直接打开试题
					startActivity(intent.setClass(SearchTopic.this, ViewTopic.class).putExtra("sid", ResultID.get(position)));
					return;
				}
				intent.setAction("android.intent.action.SEARCH_GROUP");
				sendBroadcast(intent);
			}

		});
		lvResult.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}

		});
	}

	/**
	 * Runs only when the footer button is INVISIBLE, the loading state of types 0, 1 and 3; after
	 * a failure the button shows and the user must tap it.
	 */
	private void loadRemnantListItem() {
		if (retry || btnListFoot.getVisibility() != View.INVISIBLE)
			return;
			// times 0 with newsearch false makes the thread post type 3, the "loading more"
			// footer.
			new SearchThread(0, String.valueOf(spSubjectValue[spBankID]),
					mKeyWord, false).start();
		}

	/**
	 * 解析搜索试题xml
	 * 
	 * @param in
	 */
	private boolean AddResultByXML(InputStream in) {
		// Parses one result page; it returns true only when more pages remain, which tells
		// SearchThread to advance pagenow.
		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		// 禁止 DOCTYPE 和实体展开，防止外部实体
		try {
			// Where the parser lacks this feature the exception is ignored and only entity
			// expansion stays off.
			dbfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
		}
		dbfactory.setExpandEntityReferences(false);
		DocumentBuilder db;
		// Used to mark each hit as collected by looking its id up locally.
		CollectionDBManager mgr = new CollectionDBManager(this);
		try {
			db = dbfactory.newDocumentBuilder();
			try {
				Document document = db.parse(in);

				Element root = document.getDocumentElement();
				// curCount, allCount and curPage must each have a text child; a missing one throws
				// and ends in the generic catch, type 8.
				int curCount = Integer.valueOf(root.getElementsByTagName(
						"curCount").item(0).getFirstChild().getNodeValue());
				allCount = Integer.valueOf(root
						.getElementsByTagName("allCount").item(0)
						.getFirstChild().getNodeValue());
				System.out.println("allCount-------------->" + allCount
						+ "---curCount----->" + curCount + "当前页数-->"
						+ Integer.valueOf(root.getElementsByTagName("curPage")
								.item(0).getFirstChild().getNodeValue()));
				// No hits: type 0 shows "not found", and false keeps pagenow unchanged.
				if (allCount == 0) {
					// 没有找到
					Message msg = new Message();
					msg.getData().putInt("type", 0);
					handler_search.sendMessage(msg);

					return false;
				}
				// The i-th id, quesType, time and quesBody elements are read by index, so each
				// must have at least curCount entries.
				if (curCount > 0) {
					String[] quesType = new String[curCount];
					String[] quesTime = new String[curCount];
					String[] quesBody = new String[curCount];
					String[] isCollected = new String[curCount];
					String[] ids = new String[curCount];
					for (int i = 0; i < curCount; i++) {
						// The ids are collected here and added to ResultID in the handler together
						// with ResultTitle, both in server order. The item-click position therefore
						// indexes the same row in both.
						ids[i] = root.getElementsByTagName("id").item(i)
								.getFirstChild().getNodeValue();
						quesType[i] = root.getElementsByTagName("quesType")
								.item(i).getFirstChild().getNodeValue();
						quesTime[i] = root.getElementsByTagName("time").item(i)
								.getFirstChild().getNodeValue();
						// An empty quesBody element has no child and gets the placeholder text.
						quesBody[i] = root.getElementsByTagName("quesBody")
								.item(i).getFirstChild() == null ? "暂无简介"
								: root.getElementsByTagName("quesBody").item(i)
										.getFirstChild().getNodeValue();

						if (mgr.querySingleTopic(root.getElementsByTagName("id")
								.item(i).getFirstChild().getNodeValue()) != null) {
							isCollected[i] = "已收藏";
						} else {
							isCollected[i] = "未收藏";
						}
					}

					// The arrays travel in the Bundle so the list is only changed on the handler's
					// thread.
					Message msg = new Message();
					msg.getData().putInt("type", 6);
					msg.getData().putStringArray("quesType", quesType);
					msg.getData().putStringArray("quesTime", quesTime);
					msg.getData().putStringArray("quesBody", quesBody);
					msg.getData().putStringArray("isCollected", isCollected);
					msg.getData().putStringArray("id", ids);
					handler_search.sendMessage(msg);
				}

				// Ceiling division by the page size 10: 25 hits gives 3 pages, and 30 also gives
				// 3.
				int allPageCount;
				if (allCount % 10 == 0) {
					allPageCount = allCount / 10;
				} else {
					allPageCount = allCount / 10 + 1;
				}

				// On the last page, retry stops scroll loading and type 11 removes the footer;
				// false keeps pagenow, although this page's rows were already posted.
				if (Integer.valueOf(root.getElementsByTagName("curPage").item(0)
						.getFirstChild().getNodeValue()) == allPageCount) {
					retry = true;
					Message msg = new Message();
					msg.getData().putInt("type", 11);
					handler_search.sendMessage(msg);

					return false;
				}

			} catch (SAXException e1) {
				e1.printStackTrace();

				Message msg = new Message();
				msg.getData().putInt("type", 8);
				msg.getData().putString("error", "查询服务器的简介数据出错（SAX）");
				handler_search.sendMessage(msg);

				return false;
			} catch (IOException e) {
				e.printStackTrace();

				Message msg = new Message();
				msg.getData().putInt("type", 8);
				msg.getData().putString("error", "查询服务器的简介数据出错（IO）");
				handler_search.sendMessage(msg);

				return false;
			}
		} catch (ParserConfigurationException e2) {
			e2.printStackTrace();

			Message msg = new Message();
			msg.getData().putInt("type", 8);
			msg.getData().putString("error", "查询服务器的简介数据出错");
			handler_search.sendMessage(msg);

			return false;
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.getData().putInt("type", 8);
			msg.getData().putString("error", "数据出错!");
			handler_search.sendMessage(msg);
			return false;
		}
		// Reached only for a non-last page with hits.
		return true;

	}

	/**
	 * Rejects subject position 0, an empty keyword or one over 32 characters; it focuses the
	 * offending field and shows a toast.
	 */
	private boolean CheckValues() {
		boolean retValue = false;
		if (spBankID == 0) {
			spSubject.requestFocusFromTouch();
			Toast.makeText(spSubject.getContext(), "请选择学科",
					Toast.LENGTH_LONG).show();
		} else if (txtSearch.length() < 1) {
			txtSearch.requestFocusFromTouch();
			Toast.makeText(txtSearch.getContext(), "搜索字符不能为空",
					Toast.LENGTH_LONG).show();
		} else if (txtSearch.length() < 1) {
			txtSearch.requestFocus();
			txtSearch.selectAll();
			Toast.makeText(txtSearch.getContext(), "搜索字符不能小于3个",
					Toast.LENGTH_LONG).show();

		} else if (txtSearch.length() > 32) {
			txtSearch.requestFocus();
			txtSearch.selectAll();
			Toast.makeText(txtSearch.getContext(), "搜索字符不能超过32位",
					Toast.LENGTH_LONG).show();
		} else {
			retValue = true;
		}
		return retValue;
	}

	/**
	 * 线程：向服务器请求数据
	 * 
	 */
	protected class SearchThread extends Thread {
		/**
		 * Attempt number: each failure starts a fresh thread with times+1, so after attempts 0, 1
		 * and 2 fail, the thread with times 3 posts type 7.
		 */
		int times = 0;
		String subject;
		String searchword;
		boolean newsearch;

		public SearchThread(int times, String subject, String searchword,
				Boolean newsearch) {
			this.times = times;
			this.subject = subject;
			this.searchword = searchword;
			this.newsearch = newsearch;
		}

		@Override
		public void run() {
			InputStream in;
			System.out.println("试题搜索----------->");
			// If another fetch is running, this thread ends without posting anything.
			if (!running) {
				running = true;
				// Only the first attempt posts a loading footer: type 1 for a new search, 3 for
				// another page; both render the same.
				if (times == 0) {
					Message msg = new Message();
					if (newsearch)
						msg.getData().putInt("type", 1);
					else
						msg.getData().putInt("type", 3);
					handler_search.sendMessage(msg);
				}
				if (times == 3) {
					Message msg = new Message();
					msg.getData().putInt("type", 7);
					handler_search.sendMessage(msg);
					running = false;
				} else {
					// The one-argument URLEncoder.encode uses the platform default charset for the
					// keyword.
					HttpGet url = new HttpGet(
							"http://api.quizsite.example/quessearchbrief.aspx?bankid=" +
									subject +
									"&curPage=" +
									String.valueOf(pagenow) + 
									"&keyword=" +
									URLEncoder.encode(searchword));
					System.out.println("试题搜索------------------>http://api.quizsite.example/quessearchbrief.aspx?bankid="
							+ subject
							+
							"&curPage="
							+
							String.valueOf(pagenow)
							+
							"&keyword=" + URLEncoder.encode(searchword));
					DefaultHttpClient client = new DefaultHttpClient();
					try {
						HttpResponse httpResponse = client
								.execute(url);
						in = httpResponse.getEntity().getContent();
						// Cleared before parsing, because AddResultByXML sets it again on the last
						// page.
						retry = false;
						// False covers no hits, the last page and parse errors; in each case
						// pagenow is not advanced.
						if (!AddResultByXML(in)) {
							running = false;
							return;
						}

					} catch (SocketException e) {
						// retry blocks scroll loading while the next attempt runs, and running is
						// cleared first so that thread's guard lets it through.
						retry = true;
						running = false;
						new SearchThread(times + 1, subject, searchword,
								newsearch).start();

						e.printStackTrace();
						return;
					} catch (Exception e) {
						e.printStackTrace();
						retry = true;
						running = false;
						new SearchThread(times + 1, subject, searchword,
								newsearch).start();
						return;
					} finally {
						// Runs on every path, including the returns inside the try.
						client.getConnectionManager().shutdown();
					}

					pagenow++;
					running = false;
					super.run();
				}

			}
		}
	}

	/**
	 * Offline, it stores the chosen position. If the user is logged in, it resets paging and loads
	 * page 1 from the database; if not, type 10 shows the not-logged-in footer. Online, spBankID
	 * changes only when search is tapped.
	 */
	private AdapterView.OnItemSelectedListener SelectedspSubject = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if (setting.getBoolean("is_off_line", false)) {
				spBankID = spSubject.getSelectedItemPosition();
				setting.edit().putInt("search_topic_subject_select", spBankID)
						.commit();
			}
			mIsLogin = setting.getBoolean("is_login", false);
			if (mIsLogin) {
				if (flag) {
					pagenow = 1;
					allCount = 0;
					ResultTitle.clear();
					ResultID.clear();
					readFromDB(String.valueOf(spSubjectValue[spBankID]),true);
				}
			} else if (!setting.getBoolean("is_login", false)&&flag) {
				Message msg = new Message();
				msg.getData().putInt("type", 10);
				handler_search.sendMessage(msg);
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
	private View.OnClickListener clickbtnSearch = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			searchTopice();

		}

		// Stores the spinner position and validates; online, it hides the keyboard, resets paging
		// and starts attempt 0 as a new search. Offline, it only shows a toast.
		private void searchTopice() {
			spBankID = spSubject.getSelectedItemPosition();
			setting.edit().putInt("search_topic_subject_select", spBankID)
			.commit();
			if (CheckValues()) {
				if (!flag) {
					InputMethodManager imn = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					
					imn.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);

					pagenow = 1;
					allCount = 0;
					ResultTitle.clear();
					ResultID.clear();
					// Clears the old rows on screen before the thread posts new ones.
					la.notifyDataSetChanged();

					
						new SearchThread(0, String.valueOf(spSubjectValue[spBankID]),
							txtSearch.getText().toString(), true).start();

					// The thread already holds its own copy of the text, so setting the field
					// after the start does not affect this search.
					mKeyWord = txtSearch.getText().toString();
				} else {
					Toast.makeText(SearchTopic.this, "离线浏览不能搜索!",
							Toast.LENGTH_LONG).show();
					return;
				}
			}

		}
	};

	private View.OnClickListener clickbtnListFoot = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 设重试为false
			retry = false;
				new SearchThread(0, String.valueOf(spSubjectValue[spBankID]),
					mKeyWord, false).start();
		}
	};

	// 搜索试题handler
	private Handler handler_search = new Handler() {
		// The no-argument Handler binds to the looper of the thread that builds it; as a field
		// initializer that is the activity's construction thread, so every list change happens
		// there.
		@Override
		public void handleMessage(Message message) {
			System.out.println("--------------测试试题搜索");
			// Every message shows the footer first; type 6 hides it again after appending rows.
			listfoot.setVisibility(View.VISIBLE);
			Bundle b = message.getData();
			switch (b.getInt("type")) {
			case 0: { // 没有找到
				// The footer may have been removed by type 11 or readFromDB, so it is added back
				// when missing.
				if (lvResult.getFooterViewsCount() == 0)
					lvResult.addFooterView(listfoot, null, false);
				pbListFoot.setVisibility(View.GONE);
				ivListFoot.setVisibility(View.VISIBLE);
				btnListFoot.setVisibility(View.INVISIBLE);
				lblListFoot.setText("没有找到相关试题！");
				retry = true;
				break;
			}
			case 1: {
				pbListFoot.setVisibility(View.VISIBLE);
				ivListFoot.setVisibility(View.GONE);
				btnListFoot.setVisibility(View.INVISIBLE);
				lblListFoot.setText("正在加载");
				if (lvResult.getFooterViewsCount() == 0)
					lvResult.addFooterView(listfoot, null, false);
				break;
			}
			case 3: {
				pbListFoot.setVisibility(View.VISIBLE);
				ivListFoot.setVisibility(View.GONE);
				btnListFoot.setVisibility(View.INVISIBLE);
				lblListFoot.setText("正在加载");
				if (lvResult.getFooterViewsCount() == 0)
					lvResult.addFooterView(listfoot, null, false);
				break;
			}

			// Rows are appended in arrival order. Online messages carry ids, which are appended
			// here; readFromDB adds its ids itself before posting.
			case 6: {
				listfoot.setVisibility(View.GONE);
				if (b.getStringArray("quesType") != null) {
					for (int i = 0; i < b.getStringArray("quesType").length; i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("quesType", b.getStringArray("quesType")[i]);
						map.put("quesTime", b.getStringArray("quesTime")[i]);
						map.put("quesBody", b.getStringArray("quesBody")[i]);
						map.put("isCollected",
								b.getStringArray("isCollected")[i]);
						ResultTitle.add(map);
						if (b.getStringArray("id") != null)
							ResultID.add(b.getStringArray("id")[i]);
					}
				}
				la.notifyDataSetChanged();
				// A delivered page lets scroll loading request the next one.
				retry = false;
				break;
			}
			case 7: {
				if (lvResult.getFooterViewsCount() == 0)
					lvResult.addFooterView(listfoot, null, false);
				ivListFoot.setVisibility(View.VISIBLE);
				pbListFoot.setVisibility(View.GONE);
				btnListFoot.setVisibility(View.VISIBLE);
				lblListFoot.setText("加载失败！");
				retry = true;
				break;
			}
			case 8: {
				String error = b.getString("error");
				if (lvResult.getFooterViewsCount() == 0)
					lvResult.addFooterView(listfoot, null, false);
				ivListFoot.setVisibility(View.VISIBLE);
				pbListFoot.setVisibility(View.GONE);
				btnListFoot.setVisibility(View.VISIBLE);
				lblListFoot.setText(error);
				retry = true;
				break;
			}
			case 9: {
				if (lvResult.getFooterViewsCount() == 0)
					lvResult.addFooterView(listfoot, null, false);
				ivListFoot.setVisibility(View.VISIBLE);
				pbListFoot.setVisibility(View.GONE);
				btnListFoot.setVisibility(View.VISIBLE);
				lblListFoot.setText("网络错误！请检查网络");
				retry = true;
				break;
			}

			case 10: {
				if (lvResult.getFooterViewsCount() == 0)
					lvResult.addFooterView(listfoot, null, false);
				ivListFoot.setVisibility(View.VISIBLE);
				pbListFoot.setVisibility(View.GONE);
				btnListFoot.setVisibility(View.GONE);
				lblListFoot.setText("离线浏览模式！未登录，没有任何数据！");
				retry = true;
				break;
			}
			case 11: {
				// After the last page the footer is removed, and retry keeps scrolling from asking
				// for more.
				if (lvResult.getFooterViewsCount() > 0)
					lvResult.removeFooterView(listfoot);
				retry = true;
				break;
			}
			}
		}
	};

	/**
	 * Offline view: the subject spinner is the only input left.
	 */
	private void setUI() {
		btnSearch.setVisibility(View.GONE);
		txtSearch.setVisibility(View.GONE);
	}

	/**
	 * Runs on the caller's thread. It queries the total for the bank, then reads the next page of
	 * at most 10 rows; the messages it posts are handled later on the main thread.
	 */
	private void readFromDB(String bID, boolean newSearch) {
		CollectionDBManager mgr = new CollectionDBManager(this);
		List<TopicInfo> topic = mgr.queryTopicByBankid(bID, 0, 0, 0);
		if (topic == null)
			return;
		System.out.println("topicSize-->" + topic.size());
		allCount = topic.size();
		Message m1 = new Message();
		if (newSearch) {
			m1.getData().putInt("type", 1);
		} else
			m1.getData().putInt("type", 3);
		handler_search.sendMessage(m1);
		if (allCount != 0) {
			int curCount = 0;
			// With the footer removed, getCount counts only rows already shown; the type 1 message
			// posted above adds the footer back when handled.
			lvResult.removeFooterView(listfoot);
			// Worked case with 25 stored rows: with 10 shown, 20 < 25, so 10 load; with 20 shown,
			// 30 ≥ 25, so curCount is 25 − 20 = 5.
			if (lvResult.getCount() + 10 < allCount) {
				curCount = 10;
				topic = mgr.queryTopicByBankid(bID, 1, pagenow, 10);
				pagenow = pagenow + 1;
			} else {
				curCount = allCount - lvResult.getCount();
				System.out.println("++++++++++++000000000000000000"
						+ lvResult.getCount());
				topic = mgr.queryTopicByBankid(bID, 1, pagenow, curCount);
				pagenow = pagenow + 1;
			}
			String[] quesType = new String[curCount];
			String[] quesTime = new String[curCount];
			String[] quesBody = new String[curCount];
			String[] isCollected = new String[curCount];
			for (int i = 0; i < curCount; i++) {
				// Ids go straight into ResultID, while the matching titles arrive when type 6 is
				// handled.
				ResultID.add(topic.get(i).getId());
				quesType[i] = eal_dbh.queryQuesType(topic.get(i)
						.getQuesType());
				quesTime[i] = topic.get(i).getAddTime();
				String temp = topic.get(i).getQuesBody();
				if (temp != null && !temp.equals("")) {
					// Only the text before the first tag is kept, then tags and "&nbsp;" are
					// stripped. For example, "ab&nbsp;c<p>x" becomes "abc".
					int tagStart = temp.indexOf("<");
					if (tagStart >= 0)
						temp = temp.substring(0, tagStart);
				} else
					temp = "暂无简介";
				 // Tags that are still present are removed lazily, with DOTALL so they may span
				 // lines, and then "&nbsp;" is removed.
				 Pattern p=Pattern.compile("<.+?>", Pattern.DOTALL);
			      Matcher m=p.matcher(temp);
			      temp =m.replaceAll("");
			      p=Pattern.compile("&nbsp;", Pattern.DOTALL);
				    m=p.matcher(temp);
				    temp=m.replaceAll("");  
				quesBody[i] = temp;

				// Offline rows show no collected label.
				isCollected[i] = "";
			}// 返回结果

			Message msg = new Message();
			msg.getData().putInt("type", 6);
			msg.getData().putStringArray("quesType", quesType);
			msg.getData().putStringArray("quesTime", quesTime);
			msg.getData().putStringArray("quesBody", quesBody);
			msg.getData().putStringArray("isCollected", isCollected);
			handler_search.sendMessage(msg);
			mgr.closeDB();

		} // 如果有数据就加载
		else {
			// 这里是离线的时候没有收藏题目
			Message msg = new Message();
			// No stored topics for this bank shows the same "not found" footer as an empty online
			// search.
			msg.getData().putInt("type", 0);
			handler_search.sendMessage(msg);

		}
	}
}
