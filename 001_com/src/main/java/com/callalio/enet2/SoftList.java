/*
 * Shows the resources of one channel, filtered by a class tree of up to four levels that is read
 * from a local database through DownClassNameHelper. Tapping a navigation label opens a
 * single-choice dialog for that level; a choice sets classID, resets paging with init() and starts
 * GetSoftListThread. The thread fetches one page over HTTP, parses it in AddResultByXML and posts
 * typed messages to handler_GetSoftListThread, which runs on the UI thread to update the footer
 * and append rows. softInfoList, pageNow, allCount and running are shared between the worker
 * threads and the handler, and static DownloadGroup fields keep the selection and rows so that
 * onCreate can restore them. In offline mode rows come from DownInfoDBHelper instead of the
 * network.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.db.DownClassNameHelper;
import com.callalio.enet.db.DownInfoDBHelper;
import com.callalio.enet.modle.ClassNameInfo;
import com.callalio.enet.modle.MyApplication;
import com.callalio.enet.modle.SoftInfo;
import com.callalio.enet.util.CheckNetWork;
import com.callalio.enet.util.SoftListAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Each rebuild in onCreate both reads and writes the static DownloadGroup fields, so the screen's
 * state outlives the instance.
 */
public class SoftList extends Activity
{
	/**
	 * Reassigned on every onCreate; the handler swaps its adapter when a type 1 message arrives.
	 */
	public static ListView listView;
	private ListView classNameListView;
	/**
	 * Replaced by a new SoftListAdapter on each type 1 message, so it always wraps the current
	 * softInfoList object.
	 */
	public static SoftListAdapter adapter;
	/**
	 * Kept as fields so each dialog's item listener can dismiss the dialog that owns it.
	 */
	private AlertDialog alert1, alert2, alert3, alert4;

	private SimpleAdapter adapter1, adapter2, adapter3, adapter4;
	private Button btnListFoot;
	private TextView lblListFoot;
	private ProgressBar pbListFoot;
	private ImageView ivListFoot;
	private LinearLayout listfoot;
	/**
	 * Backing list of the result adapter. It is cleared in place by init(), but replaced wholesale
	 * on a restore or an offline read, and each replacement is followed by a type 1 message that
	 * rebinds the adapter.
	 */
	private List<SoftInfo> softInfoList; // 资料列表的数据

	private List<ClassNameInfo> classNameInfoList1; // 分类的数据列表
	private List<ClassNameInfo> classNameInfoList2;
	private List<ClassNameInfo> classNameInfoList3;
	private List<ClassNameInfo> classNameInfoList4;
	/**
	 * One map per class with the single key "className", in the shape SimpleAdapter needs.
	 */
	private List<Map<String, String>> classNameList1;
	private List<Map<String, String>> classNameList2;
	private List<Map<String, String>> classNameList3;
	private List<Map<String, String>> classNameList4;
	private DownClassNameHelper dh;
	/**
	 * Checked index for setSingleChoiceItems. For level 1 it indexes sList1 directly; levels 2 to
	 * 4 count the "请选择" placeholder at index 0.
	 */
	private int dialogStatus1 = 0; // 弹出对话框初始选择的值
	private int dialogStatus2 = 0;
	private int dialogStatus3 = 0;
	private int dialogStatus4 = 0;
	/**
	 * Guard that stops a second fetch starting while one is in progress. It is set by the worker
	 * and cleared on failure, in init(), or by handler case 6 once rows are appended.
	 */
	private boolean running = false;
	/**
	 * Next page to request. It starts at 1 and is advanced only after AddResultByXML reports
	 * success.
	 */
	private int pageNow = 1;
	/**
	 * Total row count reported by tag a of the last response.
	 */
	private int allCount = 0;
	/**
	 * sList1 holds only class names, while sList2 to sList4 start with the "请选择" placeholder,
	 * which shifts their indices by one against classNameInfoList2 to classNameInfoList4.
	 */
	private String[] sList1, sList2, sList3, sList4; // 弹出列表
	private String uid = "";
	private String password = "";
	private int channelID = 0; // 学科ID
	/**
	 * Set to 1 in onCreate; classNameItemClickListener does nothing unless it is 1.
	 */
	private int adapterFlag = 0;
	/**
	 * 0 when not logged in and 1 when logged in. It is handed to SoftListAdapter and recomputed
	 * from preferences on every handler message.
	 */
	private int loginType = 0;;
	private TextView mNavigationTV1, mNavigationTV2, mNavigationTV3,
			mNavigationTV4, mNavigationTV5, mNavigationTV6, mNavigationTV7;
	/**
	 * Sent as the ClassID query parameter; it ends up holding the deepest level the user has
	 * selected.
	 */
	private String classID;
	HorizontalScrollView hs;
	private SharedPreferences setting;
	private MyApplication myapp;
	private boolean flag;
	private boolean retry = true;

	DownInfoDBHelper dbhelper;
	/**
	 * Read once in onCreate and checked by each GetSoftListThread.
	 */
	private boolean isOffLine;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_list);

		// The "SETTINGInfos" preferences supply UserID, PasswordSN, is_off_line and is_login.
		setting = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);

		myapp = (MyApplication) getApplication();
		flag = myapp.isConnection();
		uid = setting.getString("UserID", "");
		password = setting.getString("PasswordSN", "");
		isOffLine = setting.getBoolean("is_off_line", false);// 离线浏览的判断
		boolean isLogin = setting.getBoolean("is_login", false);

		if (isLogin == false)
		{
			loginType = 0;
		}
		else
		{
			loginType = 1;
		}
		// Labels 1 to 4 show the class chosen at each level and open its dialog; labels 5 to 7 are
		// the ">>" separators between them.
		hs = (HorizontalScrollView) findViewById(R.id.hs_horizontalScrollView1);
		mNavigationTV1 = (TextView) findViewById(R.id.TV_SoftList_ClassName1);
		mNavigationTV2 = (TextView) findViewById(R.id.TV_SoftList_ClassName2);
		mNavigationTV3 = (TextView) findViewById(R.id.TV_SoftList_ClassName3);
		mNavigationTV4 = (TextView) findViewById(R.id.TV_SoftList_ClassName4);
		mNavigationTV5 = (TextView) findViewById(R.id.TV_Navigation1);
		mNavigationTV6 = (TextView) findViewById(R.id.TV_Navigation2);
		mNavigationTV7 = (TextView) findViewById(R.id.TV_Navigation3);
		// 添加下划线（并抗锯齿）
		mNavigationTV1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		mNavigationTV2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		mNavigationTV3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		mNavigationTV4.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// 设置监听事件
		mNavigationTV1.setOnClickListener(navigationTVClickListener);
		mNavigationTV2.setOnClickListener(navigationTVClickListener);
		mNavigationTV3.setOnClickListener(navigationTVClickListener);
		mNavigationTV4.setOnClickListener(navigationTVClickListener);

		// The scroll listener loads further pages, and item clicks open a resource.
		listView = (ListView) findViewById(R.id.lv_softList_softList);
		listView.setOnScrollListener(listOnScrollListener);
		listView.setOnItemClickListener(listviewItemClickListener);

		classNameListView = (ListView) findViewById(R.id.lv_softList_className);
		classNameListView.setOnItemClickListener(classNameItemClickListener);

		dh = new DownClassNameHelper(SoftList.this);
		// onResume calls onCreate(null) again, but getIntent() still returns the launching intent,
		// so the channel name is read again on every resume.
		Bundle bundle = this.getIntent().getExtras();
		String subjectName = bundle.getString("channel");
		// Without a channel name, channelID keeps its current value, which is 0 on first start.
		if (subjectName != null && subjectName != "")
		{
			channelID = dh.queryChannelIDByChannelName(subjectName);
		}

		// Top-level classes are those with parent 0 in this channel. sList1 gets no placeholder,
		// so a dialog index maps straight into classNameInfoList1.
		classNameList1 = new ArrayList<Map<String, String>>();
		classNameInfoList1 = dh.queryClassNameList(0, channelID);
		sList1 = new String[classNameInfoList1.size()];
		for (int i = 0; i < classNameInfoList1.size(); i++)
		{
			Map<String, String> item = new HashMap<String, String>();
			item.put("className", classNameInfoList1.get(i).getClassName());
			classNameList1.add(item);
			sList1[i] = classNameInfoList1.get(i).getClassName();
		}
		// Initially only the class picker list is visible; the navigation bar and the result list
		// stay hidden until a top-level class is chosen.
		hs.setVisibility(View.GONE);
		mNavigationTV1.setVisibility(View.GONE);
		adapter1 = new SimpleAdapter(SoftList.this, classNameList1,
				R.layout.popwindow_list_item, new String[]
				{ "className" }, new int[]
				{ R.id.TV_SoftList_Pop_ListItem });
		listView.setVisibility(View.GONE);
		classNameListView.setAdapter(adapter1);
		adapterFlag = 1;
		// Defaults classID to the first top-level class, which requires the channel to have at
		// least one class.
		classID = classNameInfoList1.get(0).getClassID();
		softInfoList = new ArrayList<SoftInfo>();

		init();

		// The footer carries the progress bar, status text, icon and retry button that each
		// handler message switches between.
		listfoot = (LinearLayout) LayoutInflater.from(SoftList.this).inflate(
				R.layout.listfoot, null);
		btnListFoot = (Button) listfoot.findViewById(R.id.btnListFoot);
		btnListFoot.setOnClickListener(clickbtnListFoot);
		pbListFoot = (ProgressBar) listfoot.findViewById(R.id.pbListFoot);
		lblListFoot = (TextView) listfoot.findViewById(R.id.lblListFoot);
		ivListFoot = (ImageView) listfoot.findViewById(R.id.ivListFoot);
		listfoot.setVisibility(View.VISIBLE);
		// It is added before setAdapter and passed isSelectable false, so taps on it do not reach
		// the item click listener.
		listView.addFooterView(listfoot, null, false);

		adapter = new SoftListAdapter(SoftList.this, softInfoList, uid,
				password, loginType, setting.getBoolean("is_off_line", false));
		listView.setAdapter(adapter);

		// A saved position of -1 means no selection was kept. restoreNavigation ends with init(),
		// so the saved rows and paging must be assigned after it, or they would be cleared again.
		if (DownloadGroup.softListClassNameListViewPositionOne != -1)
		{ // 恢复上次选择的分类和列表数据
			restoreNavigation(
					DownloadGroup.softListClassNameListViewPositionOne,
					DownloadGroup.softListClassNameListViewPositionTwo,
					DownloadGroup.softListClassNameListViewPositionThree,
					DownloadGroup.softListClassNameListViewPositionFour);
			softInfoList = DownloadGroup.softInfoList;
			pageNow = DownloadGroup.pageNow;
			allCount = DownloadGroup.allCount;
			running = false;

			// A type 1 message rebinds the adapter to the restored list and writes it back to
			// DownloadGroup.
			Message message = new Message();
			message.getData().putInt("type", 1);
			handler_GetSoftListThread.sendMessage(message);

			dialogStatus1 = DownloadGroup.softListClassNameListViewPositionOne;
			dialogStatus2 = DownloadGroup.softListClassNameListViewPositionTwo;
			dialogStatus3 = DownloadGroup.softListClassNameListViewPositionThree;
			dialogStatus4 = DownloadGroup.softListClassNameListViewPositionFour;
			retry = true;
		}
		// Only a logged-in user gets a DownInfoDBHelper, and readFromDB is reached only on
		// logged-in paths.
		if (loginType == 1)
		{
			dbhelper = new DownInfoDBHelper(SoftList.this, setting.getString(
					"UserID", ""));
		}
		// 离线浏览时从本地数据库读取
		if (setting.getBoolean("is_off_line", false) == true)
		{
			hs.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			classNameListView.setVisibility(View.GONE);
			boolean is_login = setting.getBoolean("is_login", false);
			if (is_login)
			{// 已登录时读取本地数据

				readFromDB(channelID + "");
			}
			else
			{
				System.out.println("离线浏览");
				Message message = new Message();
				message.getData().putInt("type", 9);// 提示信息
				handler_GetSoftListThread.sendMessage(message);
			}
		}
		System.out.println("测试SoftList的onCreate函数是否重新加载");
	}

	/**
	 * Clears the list in place, so the adapter that holds the same object shows no rows. Clearing
	 * running also lets a new fetch start even while an older thread is still working.
	 */
	private void init()
	{
		softInfoList.clear();
		pageNow = 1;
		allCount = 0;
		running = false;
	}

	/**
	 * Runs on the worker thread. It returns true only after it has posted a type 6 message with
	 * the page's rows; on zero results or any error it posts a type 0 or type 5 message and
	 * returns false, so the caller neither advances pageNow nor retries.
	 */
	private boolean AddResultByXML(InputStream xmlIS)
	{
		DocumentBuilderFactory dbFact = DocumentBuilderFactory.newInstance();
		try
		{
			// Rejects any DOCTYPE in the response; if the parser lacks this feature, the factory
			// defaults stay in place.
			dbFact.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
		}
		catch (ParserConfigurationException e)
		{
			// 解析器不支持该特性时继续使用默认设置
		}

		DocumentBuilder db;
		boolean complete = true;
		try
		{
			db = dbFact.newDocumentBuilder();
			try
			{
				Document doc = db.parse(xmlIS);
				Element root = doc.getDocumentElement();

				// Items on this page: tag c is compared with the page count derived from tag a at
				// 10 items per page. Example: a = 23 gives (23 - 1) / 10 + 1 = 3 pages, so c = 1
				// or 2 yields 10 items and c = 3 yields (23 - 1) % 10 + 1 = 3. When a is a multiple
				// of 10, the last page yields 10.
				int curCount = 10;
				if (Integer
						.valueOf(root.getElementsByTagName("c").item(0)
								.getFirstChild().getNodeValue()) < ((Integer
						.valueOf(root.getElementsByTagName("a").item(0)
								.getFirstChild().getNodeValue()) - 1) / 10 + 1))
					curCount = 10;
				else
					curCount = (Integer.valueOf(root.getElementsByTagName("a")
							.item(0).getFirstChild().getNodeValue()) - 1) % 10 + 1;
				// Tag a holds the total row count across all pages.
				allCount = Integer.valueOf(root.getElementsByTagName("a")
						.item(0).getFirstChild().getNodeValue());

				// Zero total means nothing matched: the footer shows "not found" and false stops
				// the caller.
				if (allCount == 0)
				{
					complete = false;
					Message message = new Message();
					message.getData().putInt("type", 0);
					handler_GetSoftListThread.sendMessage(message);
				}
				else
				{
					// For a positive total, both branches above give a curCount from 1 to 10, so
					// this test passes.
					if (curCount != 0)
					{
						// Parallel arrays: entry i of each comes from the i-th element of tags i,
						// t, n, h, m and j, so the response must list each tag once per row in the
						// same order.
						String[] sID = new String[curCount];
						String[] sTitle = new String[curCount];
						String[] sClassName = new String[curCount];
						String[] sType = new String[curCount];
						String[] sForm = new String[curCount];
						String[] sBrief = new String[curCount];

						for (int i = 0; i < curCount; i++)
						{
							sID[i] = root.getElementsByTagName("i").item(i)
									.getFirstChild().getNodeValue();
							sTitle[i] = root.getElementsByTagName("t").item(i)
									.getFirstChild().getNodeValue();
							sClassName[i] = ""
									+ root.getElementsByTagName("n").item(i)
											.getFirstChild().getNodeValue();
							sType[i] = root.getElementsByTagName("h").item(i)
									.getFirstChild().getNodeValue();
							sForm[i] = root.getElementsByTagName("m").item(i)
									.getFirstChild().getNodeValue();
							// A j element with no text child falls back to the "暂无简介" placeholder
							// instead of failing.
							sBrief[i] = root
									.getElementsByTagName("j")
									.item(i)
									.getFirstChild() == null ? "暂无简介" : root
									.getElementsByTagName("j").item(i)
									.getFirstChild().getNodeValue();
						}
						// The rows travel as string arrays in the message Bundle; SoftInfo objects
						// are built later, on the UI thread, in handler case 6.
						Message message = new Message();
						message.getData().putStringArray("id", sID);
						message.getData().putStringArray("title", sTitle);
						message.getData().putStringArray("classname",
								sClassName);
						message.getData().putStringArray("stype", sType);
						message.getData().putStringArray("form", sForm);
						message.getData().putStringArray("brief", sBrief);
						message.getData().putInt("type", 6);
						handler_GetSoftListThread.sendMessage(message);
					}
				}
			}
			catch (SAXException e)
			{
				e.printStackTrace();
				complete = false;
				Message message = new Message();
				message.getData().putInt("type", 5);
				message.getData()
						.putString("error", "搜索服务器的简介数据出错（SAX）");
				handler_GetSoftListThread.sendMessage(message);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				complete = false;
				Message message = new Message();
				message.getData().putInt("type", 5);
				message.getData()
						.putString("error", "搜索服务器的简介数据出错（IO）");
				handler_GetSoftListThread.sendMessage(message);
			}
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
			complete = false;
			Message message = new Message();
			message.getData().putInt("type", 5);
			message.getData().putString("error", "搜索服务器的简介数据出错");
			handler_GetSoftListThread.sendMessage(message);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			complete = false;
			Message message = new Message();
			message.getData().putInt("type", 5);
			message.getData().putString("error", "数据出错!");
			handler_GetSoftListThread.sendMessage(message);
		}
		return complete;
	}

	/** A level's dialog items: the placeholder "请选择", then its class names. */
	private static String[] dialogItems(List<ClassNameInfo> classes)
	{
		// One slot longer than the list, with class k at k + 1; for example, 3 classes give a
		// 4-entry array.
		String[] items = new String[classes.size() + 1];
		items[0] = "请选择";
		for (int i = 0; i < classes.size(); i++)
		{
			items[i + 1] = classes.get(i).getClassName();
		}
		return items;
	}

	/**
	 * Rebuilds the navigation bar for saved positions, where each position indexes
	 * classNameInfoList1 to classNameInfoList4 (no placeholder) and -1 means that level was not
	 * selected. A deeper position works only if the level above had children and loaded its list
	 * in this same call. classID ends as the ID of the deepest selected level.
	 */
	private void restoreNavigation(int one, int two, int three, int four)
	{
		hs.setVisibility(View.VISIBLE);
		mNavigationTV1.setVisibility(View.VISIBLE);
		classNameListView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		mNavigationTV1.setText(classNameList1.get(one).get("className"));
		// A child value of "0" marks a leaf class; any other value means the next level is queried
		// with this class's ID.
		if (!classNameInfoList1.get(one).getChild().equals("0"))
		{
			classNameList2 = new ArrayList<Map<String, String>>();
			classNameInfoList2 = dh.queryClassNameList(
					Integer.parseInt(classNameInfoList1.get(one).getClassID()),
					channelID);
			sList2 = new String[classNameInfoList2.size() + 1];
			sList2[0] = "请选择";
			for (int i = 0; i < classNameInfoList2.size(); i++)
			{
				Map<String, String> item = new HashMap<String, String>();
				item.put("className", classNameInfoList2.get(i).getClassName());
				classNameList2.add(item);
				sList2[i + 1] = classNameInfoList2.get(i).getClassName();
			}
			adapter2 = new SimpleAdapter(SoftList.this, classNameList2,
					R.layout.popwindow_list_item, new String[]
					{ "className" }, new int[]
					{ R.id.TV_SoftList_Pop_ListItem });
			mNavigationTV2.setText(sList2[0]);
			mNavigationTV5.setText(">>");
			dialogStatus1 = one;
			dialogStatus2 = 0;
			dialogStatus3 = 0;
			dialogStatus4 = 0;
			classID = classNameInfoList1.get(one).getClassID();
		}
		else
		{
			classID = classNameInfoList1.get(one).getClassID();
		}
		if (two > -1)
		{
			mNavigationTV2.setVisibility(View.VISIBLE);
			mNavigationTV2.setText(classNameInfoList2.get(two).getClassName());
			if (!classNameInfoList2.get(two).getChild().equals("0"))
			{
				classNameInfoList3 = dh.queryClassNameList(
						Integer.parseInt(classNameInfoList2.get(two)
								.getClassID()), channelID);
				sList3 = dialogItems(classNameInfoList3);
				mNavigationTV6.setVisibility(View.VISIBLE);
				mNavigationTV6.setText(">>");
				mNavigationTV3.setVisibility(View.VISIBLE);
				mNavigationTV3.setText("请选择");
				dialogStatus2 = two;
				dialogStatus3 = 0;
				dialogStatus4 = 0;
			}
			classID = classNameInfoList2.get(two).getClassID();
		}
		if (three > -1)
		{
			mNavigationTV3.setVisibility(View.VISIBLE);
			mNavigationTV3
					.setText(classNameInfoList3.get(three).getClassName());
			if (!classNameInfoList3.get(three).getChild().equals("0"))
			{
				classNameInfoList4 = dh.queryClassNameList(
						Integer.parseInt(classNameInfoList3.get(three)
								.getClassID()), channelID);
				sList4 = dialogItems(classNameInfoList4);

				mNavigationTV7.setVisibility(View.VISIBLE);
				mNavigationTV7.setText(">>");
				mNavigationTV4.setVisibility(View.VISIBLE);
				mNavigationTV4.setText("请选择");
				dialogStatus3 = three;
				dialogStatus4 = 0;
			}
			classID = classNameInfoList3.get(three).getClassID();
		}
		if (four > -1)
		{
			mNavigationTV4.setVisibility(View.VISIBLE);
			mNavigationTV4
					.setText(classNameInfoList4.get(four).getClassName());
			classID = classNameInfoList4.get(four).getClassID();
			dialogStatus4 = four;
		}
		// Resets paging for the restored class, so the caller must restore any saved rows after
		// this call.
		init();
	}

	@Override
	protected void onResume()
	{
		// Every resume re-runs the whole setup, rebuilding views, listeners and adapters and
		// restoring from DownloadGroup; on first start onCreate therefore runs twice.
		onCreate(null);
		super.onResume();
	}

	/* 离线浏览 */
	private void readFromDB(String cid)
	{
		try
		{
			Message message;
			softInfoList.clear();
			softInfoList = dbhelper.queryAllCollectionByChannelID(cid);
			message = new Message();
			if (softInfoList.size() > 0)
			{
				message.getData().putInt("type", 1);
			}
			else if (softInfoList.size() <= 0 || softInfoList == null)
			{
				message.getData().putInt("type", 0);
				handler_GetSoftListThread.sendMessage(message);
				return;
			}
			handler_GetSoftListThread.sendMessage(message);
			message = new Message();
			message.getData().putInt("type", 6);
			handler_GetSoftListThread.sendMessage(message);
		}
		catch (Exception e)
		{
			// Database failures show the type 10 "read error" footer.
			e.printStackTrace();
			Message message = new Message();
			message.getData().putInt("type", 10);
			handler_GetSoftListThread.sendMessage(message);
		}

	}

	/* 将InputStream读取为String */
	public static String convertStreamToString(InputStream is)
	{
		/*
		 * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means there's no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 */
		StringBuilder sb = new StringBuilder();

		String line = null;
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"), 8192);
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}
		}
		catch (IOException e)
		{
			sb.delete(0, sb.length());
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				return null;
			}

		}
		return sb.toString();
	}

	/**
	 * Each label opens a single-choice dialog for its level. When this activity has a parent, the
	 * dialog is built on the grandparent activity; otherwise on this one.
	 */
	private OnClickListener navigationTVClickListener = new OnClickListener() {
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.TV_SoftList_ClassName1:
			{
				AlertDialog.Builder builder1 = new AlertDialog.Builder(
						SoftList.this.getParent() != null ? SoftList.this.getParent().getParent() : SoftList.this);
				builder1.setTitle("请选择分类").setSingleChoiceItems(sList1,
						dialogStatus1, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								// Picking a top-level class blanks every deeper label and
								// separator before rebuilding level 2.
								mNavigationTV2.setText("");
								mNavigationTV3.setText("");
								mNavigationTV4.setText("");

								mNavigationTV5.setText("");
								mNavigationTV6.setText("");
								mNavigationTV7.setText("");
								mNavigationTV1.setText(sList1[which]);

								// Level 1 has no placeholder, so which indexes classNameInfoList1
								// directly.
								if (!(classNameInfoList1.get(which).getChild())
										.equals("0"))
								{
									classNameList2 = new ArrayList<Map<String, String>>();
									classNameInfoList2 = dh.queryClassNameList(
											Integer.parseInt(classNameInfoList1
													.get(which).getClassID()),
											channelID);
									sList2 = new String[classNameInfoList2
											.size() + 1];
									sList2[0] = "请选择";
									for (int i = 0; i < classNameInfoList2
											.size(); i++)
									{
										Map<String, String> item = new HashMap<String, String>();
										item.put("className",
												classNameInfoList2.get(i)
														.getClassName());
										classNameList2.add(item);
										sList2[i + 1] = classNameInfoList2
												.get(i).getClassName();
									}
									adapter2 = new SimpleAdapter(SoftList.this,
											classNameList2,
											R.layout.popwindow_list_item,
											new String[]
											{ "className" }, new int[]
											{ R.id.TV_SoftList_Pop_ListItem });
									mNavigationTV2.setText(sList2[0]);// 显示“请选择”
									mNavigationTV5.setText(">>");
									dialogStatus2 = 0;
									dialogStatus3 = 0;
									dialogStatus4 = 0;
								}
								alert1.dismiss();
								dialogStatus1 = which;
								classID = classNameInfoList1.get(which)
										.getClassID(); // 对应的子分类ID
								// The fetch starts after init() has cleared the list and reset
								// paging, so page 1 of the new class is requested.
								init();

								new GetSoftListThread(0, true).start();
								// Saves the choice for restoreNavigation and marks all deeper
								// levels as unselected.
								DownloadGroup.softListClassNameListViewPositionOne = which;
								DownloadGroup.softListClassNameListViewPositionTwo = -1;
								DownloadGroup.softListClassNameListViewPositionThree = -1;
								DownloadGroup.softListClassNameListViewPositionFour = -1;
							}
						});
				alert1 = builder1.create();
				alert1.show();
				break;
			}
			case R.id.TV_SoftList_ClassName2:
			{
				AlertDialog.Builder builder2 = new AlertDialog.Builder(
						SoftList.this.getParent() != null ? SoftList.this.getParent().getParent() : SoftList.this);
				builder2.setTitle("请选择分类").setSingleChoiceItems(sList2,
						dialogStatus2, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								mNavigationTV3.setText("");
								mNavigationTV4.setText("");
								mNavigationTV6.setText("");
								mNavigationTV7.setText("");
								mNavigationTV2.setText(sList2[which]);
								// Index 0 is the placeholder, and which - 1 maps into
								// classNameInfoList2. Choosing the placeholder only updates the
								// label and starts no fetch.
								if (which != 0)
								{
									if (!(classNameInfoList2.get(which - 1)
											.getChild()).equals("0"))
									{
										classNameList3 = new ArrayList<Map<String, String>>();
										classNameInfoList3 = dh
												.queryClassNameList(
														Integer.parseInt(classNameInfoList2
																.get(which - 1)
																.getClassID()),
														channelID);
										sList3 = new String[classNameInfoList3
												.size() + 1];
										sList3[0] = "请选择";
										for (int i = 0; i < classNameInfoList3
												.size(); i++)
										{
											Map<String, String> item = new HashMap<String, String>();
											item.put("className",
													classNameInfoList3.get(i)
															.getClassName());
											classNameList3.add(item);
											sList3[i + 1] = classNameInfoList3
													.get(i).getClassName();
										}

										adapter3 = new SimpleAdapter(
												SoftList.this, classNameList3,
												R.layout.popwindow_list_item,
												new String[]
												{ "className" },
												new int[]
												{ R.id.TV_SoftList_Pop_ListItem });
										mNavigationTV3.setText(sList3[0]);
										mNavigationTV5.setText(">>");
										mNavigationTV6.setText(">>");
										dialogStatus3 = 0;
										dialogStatus4 = 0;
									}
								}
								alert2.dismiss();
								dialogStatus2 = which;
								if (which > 0)
								{
									classID = classNameInfoList2.get(which - 1)
											.getClassID(); // 对应的子分类ID
									init();
									new GetSoftListThread(0, true).start();
									// Stored as which - 1, the classNameInfoList index that
									// restoreNavigation expects.
									DownloadGroup.softListClassNameListViewPositionTwo = which - 1;
									DownloadGroup.softListClassNameListViewPositionThree = -1;
									DownloadGroup.softListClassNameListViewPositionFour = -1;
								}
							}
						});
				alert2 = builder2.create();
				alert2.show();
				break;
			}
			case R.id.TV_SoftList_ClassName3:
			{
				AlertDialog.Builder builder3 = new AlertDialog.Builder(
						SoftList.this.getParent() != null ? SoftList.this.getParent().getParent() : SoftList.this);
				builder3.setTitle("请选择分类").setSingleChoiceItems(sList3,
						dialogStatus3, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{

								mNavigationTV4.setText("");
								mNavigationTV7.setText("");
								mNavigationTV3.setText(sList3[which]);

								// Same placeholder rule as level 2: which - 1 maps into
								// classNameInfoList3.
								if (which != 0)
								{
									if (!(classNameInfoList3.get(which - 1)
											.getChild()).equals("0"))
									{
										classNameList4 = new ArrayList<Map<String, String>>();
										classNameInfoList4 = dh
												.queryClassNameList(
														Integer.parseInt(classNameInfoList3
																.get(which - 1)
																.getClassID()),
														channelID);
										sList4 = new String[classNameInfoList4
												.size() + 1];
										sList4[0] = "请选择";
										for (int i = 0; i < classNameInfoList4
												.size(); i++)
										{
											Map<String, String> item = new HashMap<String, String>();
											item.put("className",
													classNameInfoList4.get(i)
															.getClassName());
											classNameList4.add(item);
											sList4[i + 1] = classNameInfoList4
													.get(i).getClassName();
										}

										adapter4 = new SimpleAdapter(
												SoftList.this, classNameList3,
												R.layout.popwindow_list_item,
												new String[]
												{ "className" },
												new int[]
												{ R.id.TV_SoftList_Pop_ListItem });
										mNavigationTV4.setText(sList4[0]);
										mNavigationTV5.setText(">>");
										mNavigationTV6.setText(">>");
										mNavigationTV7.setText(">>");
										dialogStatus4 = 0;
									}
								}
								alert3.dismiss();
								dialogStatus3 = which;

								if (which > 0)
								{
									classID = classNameInfoList3.get(which - 1)
											.getClassID(); // 对应的子分类ID
									init();

									new GetSoftListThread(0, true).start();
									// Saved without the placeholder offset; level 4 is marked as
									// unselected.
									DownloadGroup.softListClassNameListViewPositionThree = which - 1;
									DownloadGroup.softListClassNameListViewPositionFour = -1;
								}
							}
						});
				alert3 = builder3.create();
				alert3.show();
				break;
			}
			case R.id.TV_SoftList_ClassName4:
			{
				AlertDialog.Builder builder4 = new AlertDialog.Builder(
						SoftList.this.getParent() != null ? SoftList.this.getParent().getParent() : SoftList.this);
				builder4.setTitle("请选择分类").setSingleChoiceItems(sList4,
						dialogStatus4, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								// Level 4 is the deepest level, so no child list is loaded here;
								// only the label, classID and saved position change.
								mNavigationTV4.setText(sList4[which]);

								if (which != 0)
								{
									classNameInfoList4.get(which - 1).getChild()
											.equals("0");
								}
								alert4.dismiss();
								dialogStatus4 = which;
								if (which > 0)
								{
									classID = classNameInfoList4.get(which - 1)
											.getClassID(); // 对应的子分类ID
									init();
									new GetSoftListThread(0, true).start();

									DownloadGroup.softListClassNameListViewPositionFour = which - 1;
								}
							}
						});
				alert4 = builder4.create();
				alert4.show();
				break;
			}
			}
		}
	};

	/**
	 * One fetch attempt. pici counts attempts: 0 is the first, a network error starts a new thread
	 * with pici + 1, and reaching 3 gives up. newsearch only decides whether the first attempt
	 * sends type 1 (rebind adapter) or type 3 (loading footer only).
	 */
	protected class GetSoftListThread extends Thread
	{
		int times = 0;
		boolean newsearch;

		public GetSoftListThread(int pici, Boolean newsearch)
		{
			times = pici;
			this.newsearch = newsearch;
		}

		@Override
		public void run()
		{
			System.out.println("下载试验次数------》" + times);
			// With no connection the first else-if below catches the case, so the offline branch
			// runs only when connected and offline mode is on.
			if (CheckNetWork.isConnect(SoftList.this) && isOffLine == false)
			{
				// If another fetch holds the guard, this thread exits without doing anything.
				if (running != true)
				{
					running = true;
					if (times == 0)
					{
						Message message = new Message();
						if (newsearch)
							message.getData().putInt("type", 1);
						else
							message.getData().putInt("type", 3);
						handler_GetSoftListThread.sendMessage(message);
					}

					// After attempts 0, 1 and 2 have failed, attempt 3 shows "load failed" and
					// makes no request.
					if (times == 3)
					{
						Message message = new Message();
						message.getData().putInt("type", 7);
						handler_GetSoftListThread.sendMessage(message);
						running = false;
					}
					else
					{
						// The request carries the page to fetch and the selected class ID.
						HttpGet httpRequest = new HttpGet(
								"http://api.resources.example/showsoftclass.aspx?IntroNum=80&page="
										+ String.valueOf(pageNow) + "&ClassID="
										+ String.valueOf(classID));
						System.out.println("classID---->" + classID);
						System.out
								.println("url---->http://api.resources.example/showsoftclass.aspx?IntroNum=80&page="
										+ String.valueOf(pageNow)
										+ "&ClassID=" + String.valueOf(classID));
						try
						{
							HttpClient httpclient = new DefaultHttpClient();
							HttpResponse httpResponse = httpclient
									.execute(httpRequest);
							boolean b = AddResultByXML(httpResponse
									.getEntity().getContent());
							// On a false result AddResultByXML has already posted its footer
							// message; this only releases the guard.
							if (!b)
							{
								running = false;
								return;
							}
						}
						catch (SocketException e)
						{
							e.printStackTrace();
							running = false;
							new GetSoftListThread(times + 1, newsearch).start();
							return;
						}
						catch (ClientProtocolException e)
						{
							e.printStackTrace();
							running = false;
							new GetSoftListThread(times + 1, newsearch).start();
							return;
						}
						catch (IOException e)
						{
							e.printStackTrace();
							running = false;
							new GetSoftListThread(times + 1, newsearch).start();
							return;
						}
						catch (Exception e)
						{
							e.printStackTrace();
							running = false;
							return;
						}
						// running is left true on success; handler case 6 clears it after the rows
						// are appended.
						pageNow++;
						super.run();
					}
				}
			}
			else if (!CheckNetWork.isConnect(SoftList.this))
			{
				System.out.println("网络不可用");
				Message message = new Message();
				message.getData().putInt("type", 8);
				// Network loss shows the type 8 footer with its retry button.
				retry = false;
				handler_GetSoftListThread.sendMessage(message);
			}
			else if (isOffLine == true)
			{
				boolean is_login = setting.getBoolean("is_login", false);
				if (is_login)
				{
					// readFromDB replaces the adapter's list, so it runs on the UI thread.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							readFromDB(channelID + "");
						}
					});
				}
				else
				{
					System.out.println("离线浏览");
					Message message = new Message();
					message.getData().putInt("type", 9);// 提示信息
					handler_GetSoftListThread.sendMessage(message);
				}
			}
		}
	}

	/**
	 * When scrolling stops with the last position visible, the next page is requested. getCount
	 * includes the footer, so the footer coming into view is what triggers the request.
	 */
	private OnScrollListener listOnScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{

			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
			{
				System.out.println("下载滚动位置-->"
						+ view.getLastVisiblePosition() + "-------"
						+ view.getCount());
				if (view.getLastVisiblePosition() == (view.getCount() - 1))
				{
					System.out.println("下载滚动位置-->"
							+ view.getLastVisiblePosition() + "-------"
							+ view.getCount());
					new GetSoftListThread(0, false).start();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount)
		{

		}
	};

	/**
	 * Created on the UI thread, so every message is handled there, which is where adapter and view
	 * changes must happen.
	 */
	private Handler handler_GetSoftListThread = new Handler() {
		@Override
		public void handleMessage(Message message)
		{
			boolean is_login = setting.getBoolean("is_login", false);
			if (is_login == false)
			{
				loginType = 0;
			}
			else
			{
				loginType = 1;
			}

			// The footer is shown for every message type; only type 6 hides it again.
			listfoot.setVisibility(View.VISIBLE);
			switch (message.getData().getInt("type"))
			{
			// Type 0: nothing found; the footer shows the icon and text without a retry button.
			case 0:
			{
				if (listView.getFooterViewsCount() == 0)
				{
					listView.addFooterView(listfoot, null, false);
				}
				pbListFoot.setVisibility(View.GONE);
				ivListFoot.setVisibility(View.VISIBLE);
				btnListFoot.setVisibility(View.INVISIBLE);
				lblListFoot.setText("没有找到相关资料！");
				break;
			}
			case 1:
			{
				if (listView.getFooterViewsCount() == 0)
				{
					listView.addFooterView(listfoot, null, false);
				}
				pbListFoot.setVisibility(View.VISIBLE);
				ivListFoot.setVisibility(View.GONE);
				btnListFoot.setVisibility(View.GONE);
				lblListFoot.setText("正在加载");
				// A new adapter is needed because softInfoList may have been replaced by another
				// object (on restore or after readFromDB); the list and paging are then saved to
				// DownloadGroup.
				adapter = new SoftListAdapter(SoftList.this, softInfoList, uid,
						password, loginType, setting.getBoolean("is_off_line",
								false));
				listView.setAdapter(adapter);
				DownloadGroup.softInfoList = softInfoList;
				DownloadGroup.pageNow = pageNow;
				DownloadGroup.allCount = allCount;
				break;
			}
			// Type 3: loading a further page keeps the current adapter and only shows progress.
			case 3:
			{
				listfoot.setVisibility(View.VISIBLE);
				pbListFoot.setVisibility(View.VISIBLE);
				ivListFoot.setVisibility(View.GONE);
				btnListFoot.setVisibility(View.GONE);
				lblListFoot.setText("正在加载");
				if (listView.getFooterViewsCount() == 0)
				{
					listView.addFooterView(listfoot, null, false);
				}
				break;
			}
			case 5:
			{
				if (listView.getFooterViewsCount() == 0)
				{
					listView.addFooterView(listfoot, null, false);
				}
				ivListFoot.setVisibility(View.VISIBLE);
				pbListFoot.setVisibility(View.GONE);
				btnListFoot.setVisibility(View.VISIBLE);
				lblListFoot.setText("数据解析出错！");
				break;
			}
			// Type 6 appends rows from the parallel arrays, where n comes from the id array and is
			// 0 when that array is absent. It then saves state and releases the running guard.
			case 6:
			{
				listfoot.setVisibility(View.GONE);
				int n = 0;
				if (message.getData().getStringArray("id") != null)
					n = message.getData().getStringArray("id").length;
				for (int i = 0; i < n; i++)
				{
					SoftInfo info = new SoftInfo();
					info.setId(message.getData().getStringArray("id")[i]);
					info.setTitle(message.getData().getStringArray("title")[i]);
					info.setClassName(message.getData().getStringArray(
							"classname")[i]);
					info.setForm(message.getData().getStringArray("form")[i]);
					info.setType(message.getData().getStringArray("stype")[i]);
					info.setBrief(message.getData().getStringArray("brief")[i]);
					softInfoList.add(info);
				}
				adapter.notifyDataSetChanged();

				DownloadGroup.softInfoList = softInfoList;
				DownloadGroup.pageNow = pageNow;
				DownloadGroup.allCount = allCount;
				running = false;
				break;
			}
			// Type 7 follows the final failed attempt; the retry button stays available.
			case 7:
			{
				if (listView.getFooterViewsCount() == 0)
				{
					listView.addFooterView(listfoot, null, false);
				}
				ivListFoot.setVisibility(View.VISIBLE);
				pbListFoot.setVisibility(View.GONE);
				btnListFoot.setVisibility(View.VISIBLE);
				lblListFoot.setText("加载失败！");
				break;
			}
			case 8:
			{
				if (listView.getFooterViewsCount() == 0)
				{
					listView.addFooterView(listfoot, null, false);
				}
				ivListFoot.setVisibility(View.VISIBLE);
				pbListFoot.setVisibility(View.GONE);
				btnListFoot.setVisibility(View.VISIBLE);
				lblListFoot.setText("网络错误，请检查网络！");
				break;
			}
			// Offline and not logged in: there is nothing to show and no retry.
			case 9:
			{
				if (listView.getFooterViewsCount() == 0)
				{
					listView.addFooterView(listfoot, null, false);
				}
				ivListFoot.setVisibility(View.VISIBLE);
				pbListFoot.setVisibility(View.GONE);
				btnListFoot.setVisibility(View.GONE);
				lblListFoot.setText("离线浏览模式！未登录，没有任何数据");
				break;
			}
			case 10:
			{
				if (listView.getFooterViewsCount() == 0)
				{
					listView.addFooterView(listfoot, null, false);
				}
				ivListFoot.setVisibility(View.VISIBLE);
				pbListFoot.setVisibility(View.GONE);
				btnListFoot.setVisibility(View.VISIBLE);
				lblListFoot.setText("数据读取错误");
				break;
			}
			}
		}
	};

	private OnClickListener clickbtnListFoot = new OnClickListener() {
		@Override
		public void onClick(View view)
		{
			// getCount also counts the footer view. Either branch requests pageNow as it stands;
			// the flag only picks the message the first attempt sends.
			if (listView.getCount() > 0)
			{
				new GetSoftListThread(0, false).start();
			}
			else
			{
				new GetSoftListThread(0, true).start();
			}
		}
	};

	/*** 用户list点击事件 */
	private OnItemClickListener listviewItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// Opening a resource needs the network even when the list itself came from the
			// database.
			if (!CheckNetWork.isConnect(SoftList.this))
			{
				Toast.makeText(SoftList.this, "网络不可用", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Position indexes softInfoList; the footer is not selectable, so it never reaches
			// this listener.
			String strState = softInfoList.get(position).getId();
			Intent intent = new Intent();
			intent.putExtra("id", strState);
			intent.putExtra("fromSoft", true);
			intent.putExtra("form", softInfoList.get(position).getForm());
			intent.putExtra("index", 2);
			intent.setAction("android.intent.action.DOWNLOAD_GROUP");
			sendBroadcast(intent);
			Log.i("itemClickListener-->", strState);

			// Clears the saved selection, so the next onCreate starts from the class picker
			// instead of restoring this list.
			DownloadGroup.softListClassNameListViewPositionOne = -1;
			DownloadGroup.softListClassNameListViewPositionTwo = -1;
			DownloadGroup.softListClassNameListViewPositionThree = -1;
			DownloadGroup.softListClassNameListViewPositionFour = -1;
		}
	};

	private OnItemClickListener classNameItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id)
		{
			// A tap in the initial picker selects a top-level class: the navigation bar is built
			// for it alone, and page 1 of its resources is fetched.
			if (adapterFlag == 1)
			{
				dialogStatus1 = position;
				restoreNavigation(position, -1, -1, -1);
				new GetSoftListThread(0, true).start();

				DownloadGroup.softListClassNameListViewPositionOne = position;
			}
		}
	};

	/**
	 * Sends the DOWNLOAD_GROUP broadcast with index 4 and no other extras.
	 */
	private void sendBroadcastToDownloadGroup()
	{
		Intent it = new Intent();
		it.putExtra("index", 4);
		it.setAction("android.intent.action.DOWNLOAD_GROUP");
		sendBroadcast(it);
	}
}
