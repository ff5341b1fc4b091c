/*
 * A three-tab favorites screen for the user stored under "UserID" in preferences: saved articles,
 * saved test questions (topics), and saved materials. Articles and topics come from
 * CollectionDBManager and are loaded ten per page as the list nears its end, while materials are
 * the DownInfoDBHelper records in state 5. tabFlag tracks the visible tab, and the shared context
 * menu, the delete dialogs and the shared scroll listener all branch on it, so they act on the tab
 * the user is looking at. Tapping a row does not open anything here; it sends a MORE_GROUP
 * broadcast whose "index" extra (4, 5 or 6) names the kind of item.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.db.CollectionDBManager;
import com.callalio.enet.db.DownInfoDBHelper;
import com.callalio.enet.db.HistoryDBManager;
import com.callalio.enet.modle.ArticleInfo;
import com.callalio.enet.modle.DataModel;
import com.callalio.enet.modle.MyApplication;
import com.callalio.enet.modle.MyConstant;
import com.callalio.enet.modle.TopicInfo;
import com.callalio.enet.util.DownManageAdapter;
import com.callalio.enet.util.MatchIcon;
import com.callalio.enet.util.ViewArticleAdapter;
import com.callalio.enet.util.ViewTopicAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewFavorite extends TabActivity {
	private TabHost tabHost;

	/**
	 * Index of the visible tab: 0 articles, 1 topics, 2 materials. It is seeded from the "tab"
	 * extra before the first tab is shown and kept current by tabChangedListener.
	 */
	private int tabFlag = 0;// 全局用于判断是哪个Tab被打开

	private SharedPreferences setting;// 全局SharedPreferences变量用于读取登陆用户

	private ViewArticleAdapter adapter;

	private ViewTopicAdapter adapter1;

	private List<ArticleInfo> articles;

	private List<TopicInfo> topics;

	private ListView mArticleCollection;

	private ListView mTestSearchCollection;

	private ListView softListCollect_lv;

	private CollectionDBManager mgr;

	private MyApplication myapp;

	/**
	 * Static, so these count labels can be reached without a reference to this activity; each
	 * shows the record count of one tab.
	 */
	public static TextView mTips;

	public static TextView mTips1;

	public static TextView mTips2;

	HistoryDBManager dbManager;

	/**
	 * Next 1-based page to ask queryListArticle for when loading ten at a time. It moves forward
	 * only after a full page of ten, e.g. with 25 favorites it is 2 after onCreate and 3 after the
	 * first scroll load.
	 */
	int pageCount1 = 1;

	int pageCount2 = 1;

	/**
	 * Article total in the database, compared with articles.size() to tell whether more pages
	 * remain; it is re-read after deletions.
	 */
	int allCount1 = 0;

	int allCount2 = 0;

	/**
	 * This activity, handed to DownManageAdapter.
	 */
	private ViewFavorite vf;

	// 下载管理
	private DownInfoDBHelper dh;
	/**
	 * Raw state-5 rows from the last setDowned call, kept so onCreate can show their count.
	 */
	private List<String> sList;
	/**
	 * Static and shared with the handler below, which reloads downedModelList and then notifies
	 * this adapter.
	 */
	public static DownManageAdapter downedAdapter;
	public static List<DataModel> downedModelList;

	private String userID;// 用户id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		vf = this;

		myapp = (MyApplication) this.getApplication();// 全局变量获取

		// "UserID" holds the logged-in user.
		setting = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);

		// 实例化数据库
		dh = new DownInfoDBHelper(this, setting.getString("UserID", ""));

		if (this.getIntent().getExtras() != null) {
			// Bundle.getInt returns 0 for a missing key, so an extras bundle without "tab" opens
			// the article tab.
			tabFlag = this.getIntent().getExtras().getInt("tab");
		}

		// Only the window title changes with the connection state; the lists are read from local
		// databases either way.
		if (myapp.isConnection()) {
			this.setTitle("掌上e网通-收藏夹");
		} else {
			this.setTitle("掌上e网通-收藏夹-离线浏览");
		}

		userID = setting.getString("UserID", "");

		tabHost = getTabHost();
		// 设置tabWidget的高
		ViewGroup.LayoutParams lypTW = tabHost.getTabWidget()
				.getLayoutParams();
		// Converts 38 dp to pixels, adding 0.5 so the int cast rounds to nearest, e.g. density 1.5
		// gives 57.0 + 0.5 = 57.5, cast to 57.
		lypTW.height = (int) (38 * this.getResources()
				.getDisplayMetrics().density + 0.5F);
		System.out
				.println("测试收藏夹高度------->"
						+ (38 * this.getResources()
								.getDisplayMetrics().density + 0.5F));
		tabHost.getTabWidget()
				.setLayoutParams(lypTW);
		// setContent(id) in the loop below resolves the three layout ids inside the tab content
		// view, so this layout must be inflated first.
		LayoutInflater.from(this).inflate(R.layout.view_favorite,
				tabHost.getTabContentView(), true);

		View[] tabslblSubject = new View[3];// Tab的label数组
		CharSequence[] lblSubject = { "文章收藏", "试题收藏", "资料收藏" };// label的标签数组
		int[] tabIDs = { R.id.articleLayout, R.id.testSearchLayout,
				R.id.softListViewLayout };
		for (int i = 0; i < 3; i++) {
			tabslblSubject[i] = LayoutInflater.from(this).inflate(
					R.layout.tab_reading, null);
			TextView text = (TextView) tabslblSubject[i]
					.findViewById(R.id.tab_label);

			text.setText(lblSubject[i]);

			// Tabs are added in the same order as the tabFlag values, so tab i matches tabFlag i.
			tabHost.addTab(tabHost
					.newTabSpec("tab" + String.valueOf(i + 1))
					.setIndicator(tabslblSubject[i]).setContent(tabIDs[i]));
		}

		tabHost.setOnTabChangedListener(tabChangedListener);

		setContentView(tabHost);

		// Runs after all three tabs exist; switching tabs fires tabChangedListener, which writes
		// the same index back.
		tabHost.setCurrentTab(tabFlag); // 打开指定的Tab

		dbManager = new HistoryDBManager(ViewFavorite.this);

		mgr = new CollectionDBManager(ViewFavorite.this);

		// Category 1 counts articles and category 2 counts topics, the same numbers queryAllCount
		// takes after deletions.
		allCount1 = mgr.queryAllCount(1);

		allCount2 = mgr.queryAllCount(2);

		// 资料收藏
		downedModelList = new ArrayList<DataModel>();

		// The adapter is handed this list object, and setDowned refills it in place, so the field
		// must not be replaced with a new list.
		downedAdapter = new DownManageAdapter(this, downedModelList, 1, userID,
				vf);

		softListCollect_lv = (ListView) this
				.findViewById(R.id.lv_viewFavorite_collection2);
		softListCollect_lv
				.setOnItemClickListener(allSoftCollectionItemListener);
		softListCollect_lv.setAdapter(downedAdapter);

		// 更新
		setDowned();
		// sList is filled by the setDowned call just above, so this count is only valid after it.
		mTips2 = (TextView) this.findViewById(R.id.tv_viewFavorite_tips2);
		mTips2.setText("资料收藏记录: " + sList.size() + " 条");

		// 将查询到的记录显示到ListView
		mArticleCollection = (ListView) this
				.findViewById(R.id.lv_viewFavorite_collection);

		mArticleCollection.setOnItemClickListener(allCollectionItemListener);

		mTips = (TextView) this.findViewById(R.id.tv_viewFavorite_tips);

		// Over ten articles: load page 1 of ten, attach the scroll loader and move to page 2.
		// Otherwise one query with the total loads them all and no scroll loader is attached, e.g.
		// allCount1 = 7 gives queryListArticle(1, 7).
		if (allCount1 > 10) {

			articles = mgr.queryListArticle(pageCount1, 10);

			mArticleCollection.setOnScrollListener(collectionScrollListener); // 滑动加载监听

			pageCount1++;

		} else {

			articles = mgr.queryListArticle(pageCount1, allCount1);

		}

		adapter = new ViewArticleAdapter(this, articles);

		mArticleCollection.setAdapter(adapter);

		mTips.setText("文章收藏记录: " + allCount1 + " 条");

		// 将查询到收藏的试题信息显示到ListView
		mTestSearchCollection = (ListView) this
				.findViewById(R.id.lv_viewFavorite_collection1);

		mTestSearchCollection
				.setOnItemClickListener(allTopicCollectionItemListener);

		mTips1 = (TextView) this.findViewById(R.id.tv_viewFavorite_tips1);

		// Same paging as articles; both lists share collectionScrollListener, which uses tabFlag
		// to pick the list to extend.
		if (allCount2 > 10) {

			topics = mgr.queryListTopic(pageCount2, 10);

			mTestSearchCollection.setOnScrollListener(collectionScrollListener);

			pageCount2++;

		} else {

			topics = mgr.queryListTopic(pageCount2, allCount2);

		}

		mTips1.setText("试题收藏记录: " + allCount2 + " 条");

		adapter1 = new ViewTopicAdapter(this, topics);

		mTestSearchCollection.setAdapter(adapter1);

		onItemLongClick();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// mgr is created in onCreate, so the null check only matters if creation stopped before
		// it.
		if (mgr != null) {

			mgr.closeDB();

		}
	}

	/**
	 * Both lists get the same two items, id 1 deletes the pressed row and id 2 deletes every row;
	 * onContextItemSelected tells the lists apart only by tabFlag.
	 */
	private void onItemLongClick() {

		// setOnCreateContextMenuListener()：对某一个子项创建“上下文菜单”的时候，该方法被调用。所以
		// 该方法内，只需要调用Menu的add方法，将需要的菜单项添加上即可。

		mArticleCollection
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						menu.add(0, 1, 0, "删除");
						menu.add(0, 2, 0, "删除所有");
					}

				});

		mTestSearchCollection
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						menu.add(0, 1, 0, "删除");
						menu.add(0, 2, 0, "删除所有");

					}

				});

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// item.getMenuInfo()方法返回一个AdapterContextMenuInfo类的对象
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The adapter row id is used as an index into the current tab's list, so the adapters' ids
		// must equal row positions for the pressed row to be picked.
		int id = (int) info.id;

		// 通过item.getItemId()方法，得到Menu编号，判断是哪一个“菜单选项”被选中了，然后相应地对“子项”进行处理，比如执行“子
		// 项”的删除等。

		switch (item.getItemId()) {
		case Menu.NONE:

			if (tabFlag == 0) {

				Intent intent = new Intent(this, ViewArticle.class);

			} else if (tabFlag == 1) {

			} else {

			}

			break;

		// Single delete; the index id is captured now and used later inside the dialog callbacks.
		case 1:
			if (tabFlag == 0) {

				new AlertDialog.Builder(dialogContext())
						.setIcon(R.drawable.icon)
						.setTitle("删除收藏!")
						.setMessage("确认删除?")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface arg0,
											int arg1) {

										// Deletes by article id, then reads the same id back; only
										// a null result counts as success and lets the in-memory
										// list change.
										mgr
												.deleteArticle(articles.get(id)
														.getArticleid());

										ArticleInfo a = mgr
												.querySingleArticle(articles
														.get(id).getArticleid());

										if (a == null) {

											Toast.makeText(ViewFavorite.this,
													"删除成功!", Toast.LENGTH_LONG)
													.show();

											// id is an int, so this is remove by position, not by
											// object.
											articles.remove(id);

											adapter.notifyDataSetChanged();

											allCount1 = mgr.queryAllCount(1);
											// If the database still holds more than is shown,
											// reload every page loaded so far from page 1.
											// Example: 25 favorites with pageCount1 = 3 shows 20;
											// one delete leaves 24 stored and 19 shown, so page 1
											// is requested with a size of 20.
											if (allCount1 > articles.size()) {
												articles.clear();
												articles.addAll(mgr.queryListArticle(1, (pageCount1 - 1) * 10));
												adapter.notifyDataSetChanged();
											}

											mTips.setText("文章收藏记录: "
													+ allCount1 + " 条");

										} else {

											Toast.makeText(ViewFavorite.this,
													"删除失败!", Toast.LENGTH_LONG)
													.show();

										}

									}
								})
						.setNeutralButton("否",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface arg0,
											int arg1) {

										// 点击返回

									}
								}).show();

			} else if (tabFlag == 1) {

				new AlertDialog.Builder(dialogContext())
						.setIcon(R.drawable.icon)
						.setTitle("删除收藏!")
						.setMessage("确认删除?")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface arg0,
											int arg1) {

										// Same delete-then-verify pattern as articles, keyed by
										// topic id.
										mgr.deleteTopic(topics.get(id).getId());

										TopicInfo a = mgr.querySingleTopic(topics.get(id).getId());

										if (a == null) {

											Toast.makeText(ViewFavorite.this,
													"删除成功!", Toast.LENGTH_LONG)
													.show();

											topics.remove(id);

											adapter1.notifyDataSetChanged();

											allCount2 = mgr.queryAllCount(2);

											mTips1.setText("试题收藏记录: "
													+ allCount2 + " 条");

										} else {

											Toast.makeText(ViewFavorite.this,
													"删除失败!", Toast.LENGTH_LONG)
													.show();

										}

									}
								})
						.setNeutralButton("否",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface arg0,
											int arg1) {

										// 点击返回

									}
								}).show();

			} else if (tabFlag == 2) {
				// On the material tab, a single delete changes the record to state 1 instead of
				// opening a dialog, removes it from the list, and then opens DownloadManage.
				dh.updateStateBySoftID(downedModelList.get(id).getId(), 1);
				downedModelList.remove(id);
				downedAdapter.notifyDataSetChanged();

				Intent intent = new Intent();
				intent.setClass(this, DownloadManage.class);
				startActivity(intent);
			}
			break;

		case 2:

			if (tabFlag == 0) {

				new AlertDialog.Builder(dialogContext())
						.setIcon(R.drawable.icon)
						.setTitle("删除所有收藏!")
						.setMessage("确认删除?")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface arg0,
											int arg1) {

										// Deletes every article, then counts again; only a count
										// of zero clears the list and the cached image files.
										mgr.deleteAllArticle();

										int count = mgr.queryAllCount(1);

										if (count == 0) {

											deleteImgFile();

											Toast.makeText(ViewFavorite.this,
													"删除成功!", Toast.LENGTH_LONG)
													.show();

											articles.clear();

											adapter.notifyDataSetChanged();

											// Set to 0 without another query, since the count just
											// read was 0.
											allCount1 = 0;

											mTips.setText("文章收藏记录: " + allCount1
													+ " 条");

										} else {

											Toast.makeText(ViewFavorite.this,
													"删除失败!", Toast.LENGTH_LONG)
													.show();

										}

									}
								})
						.setNeutralButton("否",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface arg0,
											int arg1) {

										// 点击返回

									}
								}).show();

			} else if (tabFlag == 1) {

				new AlertDialog.Builder(dialogContext())
						.setIcon(R.drawable.icon)
						.setTitle("删除所有收藏!")
						.setMessage("确认删除?")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface arg0,
											int arg1) {

										// Same delete-all-then-count pattern as articles, without
										// any file cleanup.
										mgr.deleteAllTopic();

										int count = mgr.queryAllCount(2);

										if (count == 0) {

											Toast.makeText(ViewFavorite.this,
													"删除成功!", Toast.LENGTH_LONG)
													.show();

											topics.clear();

											adapter1.notifyDataSetChanged();

											allCount2 = 0;

											mTips1.setText("试题收藏记录: " + allCount2
													+ " 条");

										} else {

											Toast.makeText(ViewFavorite.this,
													"删除失败!", Toast.LENGTH_LONG)
													.show();

										}

									}
								})
						.setNeutralButton("否",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface arg0,
											int arg1) {

										// 点击返回

									}
								}).show();

			} else if (tabFlag == 2) {
				new AlertDialog.Builder(dialogContext())
						.setIcon(R.drawable.icon)
						.setTitle("删除资料收藏!")
						.setMessage("确认删除?")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface arg0,
											int arg1) {
										// Deletes by id, title and format, then success is judged
										// by isExist no longer finding the id.
										dh.deleteBySoftID(
												downedModelList.get(id).getId(),
												downedModelList.get(id)
														.getTitle(),
												downedModelList.get(id)
														.getForm());
										if (!dh.isExist(downedModelList.get(id)
												.getId())) {
											Toast.makeText(ViewFavorite.this,
													"删除成功!", Toast.LENGTH_LONG)
													.show();
											downedModelList.remove(id);
											downedAdapter.notifyDataSetChanged();
											mTips2.setText("资料收藏记录: "
													+ downedModelList.size()
													+ " 条");
										} else {
											Toast.makeText(ViewFavorite.this,
													"删除失败!", Toast.LENGTH_LONG)
													.show();
										}
									}
								})
						.setNeutralButton("否",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface arg0,
											int arg1) {
										// 点击返回
									}
								}).show();
			}

			break;

		default:
			break;
		}

		// Each branch falls through to the superclass result, whichever item was handled.
		return super.onContextItemSelected(item);

	}

	private TabHost.OnTabChangeListener tabChangedListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {

			// tabId holds the tag ("tab1" to "tab3"); the numeric index is read instead because
			// tabFlag uses 0 to 2.
			tabFlag = tabHost.getCurrentTab();

		}
	};

	private AdapterView.OnItemClickListener allCollectionItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			// Positions outside the loaded list are ignored, so a stale or out-of-range position
			// cannot throw.
			if (arg2 < 0 || arg2 >= articles.size()) {

				return;

			} else {

				Intent intent = new Intent();
				// Carries the article's id, class id and channel id with index 4 on the MORE_GROUP
				// action.
				intent.putExtra("id", articles.get(arg2).getArticleid());
				intent.putExtra("classid", articles.get(arg2).getClassid());
				intent.putExtra("channelID", articles.get(arg2).getChannelid());
				intent.putExtra("fromSubject", false);

				intent.putExtra("index", 4);
				intent.setAction("android.intent.action.MORE_GROUP");

				sendBroadcast(intent);// 发送Intent广播

			}

		}

	};

	private AdapterView.OnItemClickListener allTopicCollectionItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			if (arg2 < 0 || arg2 >= topics.size()) {

				return;

			} else {

				Intent intent = new Intent();
				// Topics send their id and bank id with index 5.
				intent.putExtra("id", topics.get(arg2).getId());
				intent.putExtra("bankid", topics.get(arg2).getBankID());
				intent.putExtra("fromTopic", false);

				intent.putExtra("index", 5);
				intent.setAction("android.intent.action.MORE_GROUP");

				sendBroadcast(intent);// 发送Intent广播

			}

		}

	};

	private AdapterView.OnItemClickListener allSoftCollectionItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			if (arg2 < 0 || arg2 >= downedModelList.size()) {

				return;

			} else {

				Intent intent = new Intent();
				// Materials send their id and format with index 6.
				intent.putExtra("id", downedModelList.get(arg2).getId());
				intent.putExtra("fromSoft", false);
				intent.putExtra("form", downedModelList.get(arg2).getForm());

				intent.putExtra("index", 6);
				intent.setAction("android.intent.action.MORE_GROUP");

				sendBroadcast(intent);// 发送Intent广播

			}

		}

	};

	private AbsListView.OnScrollListener collectionScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			if (tabFlag == 0) {

				// Loads when fewer than half a screen of rows remain below the visible ones and
				// some are not yet loaded. Example: total 10, first 3, visible 6 leaves 1 < 3.
				// With over ten left, a full page is fetched and pageCount1 advances; otherwise
				// only the remainder is asked for, e.g. 25 stored and 20 shown gives
				// queryListArticle(3, 5), after which sizes match and loading stops.
				if (totalItemCount - firstVisibleItem - visibleItemCount < visibleItemCount / 2
						&& allCount1 - articles.size() > 0) {

					if (allCount1 - articles.size() > 10) {

						List<ArticleInfo> as = mgr.queryListArticle(pageCount1,
								10);

						pageCount1++;

						for (ArticleInfo a : as) {

							articles.add(a);

						}

					} else {

						List<ArticleInfo> as = mgr.queryListArticle(pageCount1,
								allCount1 - articles.size());

						for (ArticleInfo a : as) {

							articles.add(a);

						}

					}

					adapter.notifyDataSetChanged();

				}

			}

			if (tabFlag == 1) {

				// Same near-end test and paging as articles, against allCount2 and pageCount2.
				if (totalItemCount - firstVisibleItem - visibleItemCount < visibleItemCount / 2
						&& allCount2 - topics.size() > 0) {

					if (allCount2 - topics.size() > 10) {

						List<TopicInfo> ts = mgr.queryListTopic(pageCount2, 10);

						pageCount2++;

						for (TopicInfo a : ts) {

							topics.add(a);

						}

					} else {

						List<TopicInfo> tis = mgr.queryListTopic(pageCount2,
								allCount2 - topics.size());

						for (TopicInfo ti : tis) {

							topics.add(ti);

						}

					}

					adapter1.notifyDataSetChanged();

				}

			}

		}

		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) { // 滑动状态改变

		}

	};

	private void deleteImgFile() {

		// userID is joined directly to "article_image" with no separator between them.
		String path = MyConstant.FileConstant.ROOT_FILL_PATH + "/"
				+ "zxxk" + "/" + userID
				+ "article_image" + "/";

		File file = new File(path);

		// listFiles returns null if the folder is missing or is not a directory, so nothing is
		// deleted then. Only direct children are removed, and a non-empty subfolder is left
		// because File.delete fails on it.
		File[] files = file.listFiles();

		if (files != null) {

			for (File f : files) {

				f.delete();

			}

		}

	}

	/** 下载管理 */
	public Handler handler = new Handler() {
		// Any message, whatever its what, reloads the materials list; the no-argument Handler
		// binds to the looper of the thread that builds this activity.
		public void handleMessage(Message msg) {

			setDowned();

			downedAdapter.notifyDataSetChanged();

		}

	};

	private void setDowned() {// 显示已下载资料
		// Cleared in place because downedAdapter holds this same list object.
		downedModelList.clear();
		sList = dh.queryAllByState(5);
		for (int i = 0; i < sList.size(); i++) {
			DataModel dm = new DataModel();
			// 每条记录以"|"分隔：首项为id，第二项为标题，倒数第二项为状态，末项为格式
			String[] s = sList.get(i).split("\\|");
			// Only the first two and last two fields are read, e.g. "7|Notes|x|5|doc" gives k = 5,
			// id "7", title "Notes", state 5, format "doc". A record with fewer than two fields,
			// or a non-numeric state field, throws.
			int k = s.length;
			dm.setId(s[0]);
			dm.setForm(s[k - 1]);
			dm.setIcon(MatchIcon.FileTypeImage(s[k - 1], 0));
			dm.setState(Integer.parseInt(s[k - 2]));
			dm.setProgress(0);
			dm.setTitle(s[1]);
			downedModelList.add(dm);
		}
		downedAdapter.notifyDataSetChanged();

	}

	/** 对话框挂在最外层的宿主Activity上；独立启动时就是本界面 */
	private Activity dialogContext() {
		// Climbs getParent until it reaches an activity with no parent.
		Activity host = this;
		while (host.getParent() != null)
			host = host.getParent();
		return host;
	}
}
