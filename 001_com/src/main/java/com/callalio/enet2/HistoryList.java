/*
 * Shows the stored history of viewed articles and question topics in two tabs, reading every
 * record through HistoryDBManager. The user picks a display way from a menu: sequential, by date
 * or by subject. handleAlertDialogMenu saves that choice in SharedPreferences, maps it to
 * showMode, switches the visible views through showLV and reloads through initAll, initData or
 * initSubject. In sequential mode each list loads ten rows at first, and a shared scroll listener
 * fetches more rows while pageCount and allCount track progress. Long-press menus lead to
 * onContextItemSelected, which opens confirm dialogs that delete from the database, check the
 * result by querying again and then update the in-memory lists, adapters and count labels. Opening
 * an item sends a broadcast instead of starting an activity.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.db.HistoryDBManager;
import com.callalio.enet.db.TopicTypeDBHelper;
import com.callalio.enet.modle.ArticleInfo;
import com.callalio.enet.modle.MyApplication;
import com.callalio.enet.modle.MyConstant;
import com.callalio.enet.modle.TopicInfo;
import com.callalio.enet.util.HandleFile;
import com.callalio.enet.util.ViewArticleAdapter;
import com.callalio.enet.util.ViewArticleEListAdapter;
import com.callalio.enet.util.ViewTopicAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Browsing-history screen with two tabs, articles (tabFlag 0) and topics (tabFlag 1). Each tab
 * shows either a flat paged list or expandable groups by date or by subject. showMode picks the
 * layout: 2 is the flat list, 0 groups by date and 1 groups by subject.
 */
public class HistoryList extends TabActivity {
	private ListView mArticleCollection;//文章浏览列表
	private ListView mTestSearchCollection; //试题浏览列表
	/**
	 * The four expandable views sit in the same tab layouts as the two flat lists, and showLV
	 * leaves one view per tab visible for each showMode.
	 */
	private ExpandableListView expandableArticleLVDate;
	private ExpandableListView expandableArticleLVSub;
	private ExpandableListView expandableTopicLVDate;
	private ExpandableListView expandableTopicLVSub;
	private TextView mTips;//浏览文章记录条数提示框
	private TextView mTips1;//浏览试题记录条数提示框
	private Button mArticleShowWayBTN;
	private Button mTopicShowWayBTN;
	private HistoryDBManager historyDBmgr;//操作数据库的类
	private List<ArticleInfo> articles;//文章浏览记录list
	private List<TopicInfo> topics;//试题浏览记录的list
	/**
	 * Holds the date list from whichever tab initData ran for last; deleteGroup and the delete-all
	 * handlers look up entries in it by group position, so it has to match the groups of the
	 * by-date view on screen.
	 */
	private List<String> dateStr;//要分隔显示的组名字符串
	/**
	 * Each group list and its child list run in parallel: the header at index i belongs to the
	 * rows at index i. The add methods append to both together so their lengths stay equal.
	 */
	private List<List<ArticleInfo>> childArticleByDateArray;//要分隔显示的子文章List集合
	private List<List<ArticleInfo>> childArticleBySubArray;//要分隔显示的子文章List集合
	private List<String> groupArticleByDateArray;//要分隔显示的文章List集合
	private List<String> groupArticleBySubArray;//要分隔显示的文章List集合
	private List<List<TopicInfo>> childTopicByDateArray;//要分隔显示的子试题List集合
	private List<List<TopicInfo>> childTopicBySubArray;//要分隔显示的子试题List集合
	private List<String> groupTopicByDateArray;//要分隔显示的试题List集合
	private List<String> groupTopicBySubArray;//要分隔显示的试题List集合
	private ViewArticleEListAdapter expandableArticleAdapterByDate;//要显示的可折叠文章适配器
	private ViewArticleEListAdapter expandableArticleAdapterBySub;//要显示的可折叠文章适配器
	private ViewArticleEListAdapter expandableTopicAdapterByDate;//要显示的可折叠试题适配器
	private ViewArticleEListAdapter expandableTopicAdapterBySub;//要显示的可折叠试题适配器
	private ViewArticleAdapter adapter;//文章list的适配器
	private ViewTopicAdapter adapter1;//试题list的适配器
	/**
	 * Scratch variables that hold the last per-group query in initData and initSubject; each group
	 * keeps its own list reference once it is added.
	 */
	private List<ArticleInfo> articleInfos;
	private List<TopicInfo> topicInfos;
	/**
	 * Labels of the display-way menu; their index is what goes into "history_showay" and into
	 * handleAlertDialogMenu, not the showMode value.
	 */
	private String[] showWay={"按浏览顺序","按浏览日期","按科目类别"};
	/**
	 * 0 is the article tab and 1 the topic tab; only the tab-change listener updates it, and the
	 * load, clear and delete methods all branch on it.
	 */
	private int tabFlag=0;//当前显示的tab页面
	/**
	 * Serves both as the group titles of the article by-subject view and as the value passed to
	 * queryArticleByChannelid, so its order sets the group order and deleteGroup indexes back into
	 * it by group position.
	 */
	private String[] subjectArticleStr={"语文","数学","英语","物理","化学","生物","政治","历史","地理","高考指南","中考指南","招生信息"};
	private String[] subjectTopicStr={"高中语文","高中数学","高中英语","高中物理","高中化学","高中生物","高中政治","高中历史","高中地理",
			"初中语文","初中数学","初中英语","初中物理","初中化学","初中生物","初中政治","初中历史","初中地理"};
	/**
	 * Runs parallel to subjectTopicStr: entry i is the bank id queried for the group titled
	 * subjectTopicStr[i], so the two arrays must keep the same length and order.
	 */
	private int[] subjectTopicStrID={10,11,12,13,14,15,16,17,18,1,2,3,4,5,6,7,8,9};
	private TopicTypeDBHelper eal_dbh = new TopicTypeDBHelper(this);
	private MyApplication myapp;
	private TabHost tabHost;
	private SharedPreferences setting;//设置
	private String userID;
	/**
	 * pageCount1 and pageCount2 are the next page numbers to request for articles and topics in
	 * sequential mode; allCount1 and allCount2 are the totals from queryAllCount(1) and
	 * queryAllCount(2). The counters are reset to 1 before each call to initAll.
	 */
	int pageCount1=1;
	int pageCount2=1;
	int allCount1=0;
	int allCount2=0;
	/**
	 * Starts as 2 and is replaced in onCreate when handleAlertDialogMenu applies the saved menu
	 * choice.
	 */
	private int showMode=2;
	/**
	 * 文章列表点击监听器
	 */
	private OnItemClickListener allCollectionItemListener=new OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long rowId) {
			// The position is checked against articles, so a click on a row that the list does not
			// back does nothing.
			if(position >= 0 && position < articles.size()){
				String id=articles.get(position).getArticleid();
				String classid=articles.get(position).getClassid();
				String channelID=articles.get(position).getChannelid();
				startViewArticle(id,classid,channelID);
			}
		}};
	/**
	 * Topic rows open through startViewTopic with the row's id and bank id; the same bounds check
	 * applies against topics.
	 */
	private OnItemClickListener allTopicCollectionItemListener=new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(position >= 0 && position < topics.size()){
						startViewTopic(topics.get(position).getId(),topics.get(position).getBankID(),false);
					}
				}};
    private OnTabChangeListener tabChangedListener=new OnTabChangeListener(){

			@Override
			public void onTabChanged(String tabId) {
				// tabFlag has to be updated before reloading, because the clear and init methods
				// below pick their lists by tabFlag.
				tabFlag=tabHost.getCurrentTab();
				// Only the tab now shown is rebuilt. clearGroupChild empties its group lists first
				// because initData and initSubject append to them, and groups would otherwise
				// appear twice.
				if(showMode==0){
					clearGroupChild();
					initData();
				}
				if(showMode==1){
					clearGroupChild();
					initSubject();
				}
				// Sequential mode clears the current tab's list, resets both page counters and
				// lets initAll reload both tabs from page 1.
				if(showMode==2){
					clearArticlesOrTopics();
					pageCount1=1;
					pageCount2=1;
					initAll();
				}
			}};
	/**
	 * One listener serves both flat lists; it chooses the list to extend by tabFlag, not by the
	 * view it receives.
	 */
	private OnScrollListener collectionScrollListener=new OnScrollListener(){

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
					if(tabFlag==0){
						// Loads more when fewer than half a screen of rows remain below the
						// visible ones. Example: total 20 and 8 visible: first visible 8 leaves
						// 20-8-8=4, which is not below 8/2=4; first visible 9 leaves 3 and
						// triggers a load.
						if((totalItemCount - firstVisibleItem - visibleItemCount) < visibleItemCount/2) {//从哪开始 和总item有关 显示条数一半时
							 //总条数-已添加的-----大于0 可以添加
							if((allCount1-articles.size())>0){
								List<ArticleInfo> HisItems = null;
								// With more than ten rows left it fetches a full page of ten and
								// advances the page; otherwise it asks for exactly the remainder.
								// Example: allCount1 25 with 20 loaded gives
								// queryListArticle(pageCount1, 5, 25).
								if((allCount1-articles.size())>10){
									HisItems = historyDBmgr.queryListArticle(pageCount1,10,allCount1);
									pageCount1+=1;
								}else{
									HisItems = historyDBmgr.queryListArticle(pageCount1,allCount1-articles.size(),allCount1);
								}
								for(ArticleInfo article: HisItems) {
									articles.add(article);
								}
								// Refreshes the list so the appended rows appear.
								adapter.notifyDataSetChanged();
							
							}
							
						}
					}
					
					// The same paging for topics, except that queryListTopic takes no total count.
					if(tabFlag==1){
						if((totalItemCount - firstVisibleItem - visibleItemCount) < visibleItemCount/2) {//从哪开始 和总item有关 显示条数一半时
							 //总条数-已添加的-----大于0 可以添加
							if((allCount2-topics.size())>0){
								List<TopicInfo> HisItems = null;
								if((allCount2-topics.size())>10){
									// A full page of ten topics; the page counter only advances on
									// this branch.
									HisItems = historyDBmgr.queryListTopic(pageCount2,10);
									pageCount2+=1;
								}else{
									HisItems = historyDBmgr.queryListTopic(pageCount2,allCount2-topics.size());
								}
								for(TopicInfo topic: HisItems) {
									topics.add(topic);
								}
								adapter1.notifyDataSetChanged();
							}
						}
					}
				}};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapp = (MyApplication)getApplication();
		// The title marks offline browsing when MyApplication reports no connection.
		if(myapp.isConnection()){
			setTitle("掌上e网通-浏览记录");
		}else{
			setTitle("掌上e网通-浏览记录-离线浏览");
		}
		//初始化user
		userID=getSharedPreferences("SETTINGInfos",MODE_PRIVATE).getString("UserID", "");
		tabHost = this.getTabHost();
		LayoutParams lypTW = tabHost.getTabWidget().getLayoutParams();
		// Converts 38dp to pixels and rounds to nearest; at density 1.5, 38*1.5+0.5 = 57.5, which
		// truncates to 57.
		lypTW.height = (int) (38*getResources().getDisplayMetrics().density+0.5f);
		System.out.println("测试收藏夹高度------->" + (38*getResources().getDisplayMetrics().density+0.5f));
		tabHost.getTabWidget().setLayoutParams(lypTW);
		// The history layout is attached to the tab content view so that the tab content ids and
		// all later findViewById calls resolve.
		LayoutInflater.from(this).inflate(R.layout.view_history,
		tabHost.getTabContentView(), true);
		
		View[] tabslblSubject = new View[3];
		CharSequence[] lblSubject = new CharSequence[]{"文章浏览记录","试题浏览记录"};
		int[] tabIDs = new int[] {R.id.histroyArticleLayout,R.id.historyTestLayout};
		// Builds two tabs, "tab1" and "tab2", whose indexes 0 and 1 become tabFlag when selected.
		for (int i=0;i<2;i++) {
			tabslblSubject[i] = LayoutInflater.from(this).inflate(R.layout.tab_reading, null);
			TextView text = (TextView) tabslblSubject[i].findViewById(R.id.tab_label);
			text.setText(lblSubject[i]);
			tabHost.addTab(tabHost.newTabSpec("tab"+(i+1))
			.setIndicator(tabslblSubject[i]).setContent(tabIDs[i]));
		}
		tabHost.setOnTabChangedListener(tabChangedListener);
		setContentView(tabHost);
		tabHost.setCurrentTab(0);
		// The database manager is created here and closed in onDestroy; every query and delete
		// below goes through it.
		historyDBmgr = new HistoryDBManager(this);
		mArticleCollection = (ListView) findViewById(R.id.historyLv_view_article);
		mArticleCollection.setCacheColorHint(Color.WHITE);
		mTestSearchCollection = (ListView) findViewById(R.id.historyLv_view_topice);
		mTestSearchCollection.setCacheColorHint(Color.WHITE);
		mTips = (TextView) findViewById(R.id.historyTv_view_tips);
		mTips1 = (TextView) findViewById(R.id.historyTv_view_tips1);
		mArticleShowWayBTN=(Button) this.findViewById(R.id.historyBTN_showway);
		mTopicShowWayBTN=(Button) this.findViewById(R.id.historyBTN_showway1);
		setting=getSharedPreferences("SETTINGInfos",MODE_PRIVATE);
		// A saved value outside 0 to 2 falls back to 0, which keeps the index inside showWay.
		int shar=setting.getInt("history_showay", 0);
		Log.e("测试shar", shar+"");
		if(shar>2||shar<0){
			shar=0;
		}
		
		mArticleShowWayBTN.setText(showWay[shar]);
		mTopicShowWayBTN.setText(showWay[shar]);
		// Both buttons open the same menu, and a choice applies to both tabs at once.
		mArticleShowWayBTN.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {			
				 showMenuAlertDialog();
			}});
		mTopicShowWayBTN.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {			
				 showMenuAlertDialog();
			}});
		expandableArticleLVDate = (ExpandableListView) this.findViewById(R.id.historyEV_veiw_article_date);
		expandableArticleLVSub = (ExpandableListView) this.findViewById(R.id.historyEV_veiw_article_subject);
		expandableTopicLVDate = (ExpandableListView) this.findViewById(R.id.historyEV_view_topice_date);
		expandableTopicLVSub = (ExpandableListView) this.findViewById(R.id.historyEV_view_topice_subject);
		expandableArticleLVDate.setCacheColorHint(Color.WHITE);
		expandableArticleLVSub.setCacheColorHint(Color.WHITE);
		expandableTopicLVDate.setCacheColorHint(Color.WHITE);
		expandableTopicLVSub.setCacheColorHint(Color.WHITE);
		// The lists are created before initAll and handleAlertDialogMenu run, since those methods
		// read, clear and append to them.
		articles = new ArrayList<ArticleInfo>();
		topics = new ArrayList<TopicInfo>();	
		groupArticleByDateArray = new ArrayList<String>();
		childArticleByDateArray = new ArrayList<List<ArticleInfo>>();
		groupArticleBySubArray = new ArrayList<String>();
		childArticleBySubArray = new ArrayList<List<ArticleInfo>>();
		groupTopicByDateArray = new ArrayList<String>();
		childTopicByDateArray = new ArrayList<List<TopicInfo>>();
		groupTopicBySubArray = new ArrayList<String>();
		childTopicBySubArray = new ArrayList<List<TopicInfo>>();
		
         
		// initAll has to run first: it creates adapter and adapter1, which showLV notifies without
		// a check when handleAlertDialogMenu runs below.
		initAll();
		expandableLVListener();
		onItemLongClick();
		// Applies the saved display way; for index 0 this clears and reloads the flat lists from
		// page 1 once more.
		handleAlertDialogMenu(shar);
	}
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	/**
	 * 初始化 顺序显示的文章和试题列表
	 */
	protected void initAll() {
		// Count type 1 is articles and 2 is topics; the labels show these database totals, not the
		// number of loaded rows.
		allCount1=historyDBmgr.queryAllCount(1);
		mTips.setText("文章浏览记录: " + allCount1 + " 条");
		allCount2=historyDBmgr.queryAllCount(2);
		mTips1.setText("试题浏览记录: " + allCount2 + " 条");
		mArticleCollection.setOnItemClickListener(allCollectionItemListener);
		// With more than ten records only the first ten load and the scroll listener is attached
		// to fetch the rest; otherwise one query loads everything and no listener is set. Example:
		// allCount1 7 gives queryListArticle(1, 7, 7).
		if(allCount1>10){
			articles = historyDBmgr.queryListArticle(pageCount1,10,allCount1);
			mArticleCollection.setOnScrollListener(collectionScrollListener);
			pageCount1+=1;
		}else{
			articles = historyDBmgr.queryListArticle(pageCount1,allCount1,allCount1);
		}
		mTestSearchCollection.setOnItemClickListener(allTopicCollectionItemListener);
		if(allCount2>10){
			topics = historyDBmgr.queryListTopic(pageCount2,10);
			mTestSearchCollection.setOnScrollListener(collectionScrollListener);
			pageCount2+=1;
		}else{
			topics = historyDBmgr.queryListTopic(pageCount2,allCount2);
		}
		// New adapters are built on each call and wrap the lists just loaded; the scroll listener
		// and the delete dialogs notify these fields, so they always act on the latest adapters.
		adapter = new ViewArticleAdapter(HistoryList.this,articles);
		mArticleCollection.setAdapter(adapter);
		adapter1 = new ViewTopicAdapter(HistoryList.this,topics);
		mTestSearchCollection.setAdapter(adapter1);
	}
	/**
		 * 显示下拉菜单
		 */
		private void showMenuAlertDialog() {
			// Dialogs are built on the outermost host activity (see dialogContext).
			AlertDialog.Builder mBuilder = new Builder(dialogContext()).setItems(showWay,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							 handleAlertDialogMenu(which);
						}
					});
			mBuilder.create().show();
		}
		/**
		 * 处理下拉菜单的点击事件
		 */
		private void handleAlertDialogMenu(int alertMenuIndex) {
			// Stores the menu index, not showMode; onCreate reads it back as a menu index.
			setting.edit().putInt("history_showay", alertMenuIndex).commit();
			// The case labels are menu indexes: 0 sets showMode 2, 1 sets showMode 0 and 2 sets
			// showMode 1.
			switch (alertMenuIndex) {
				case 0:
				//查浏览记录
				showMode=2;
				// showLV reads showMode, not its argument, so showMode must be set before this
				// call.
				showLV(2);
				//要请空List
				clearArticlesOrTopics();
				pageCount1=1;
				pageCount2=1;
				initAll();				
				break;
				case 1:
					//按时间显示	
					showMode=0;
					showLV(0);
					//要请空List
					clearGroupChild();
					initData();
				break;
				case 2:
					//按科目显示				
					showMode=1;
					showLV(1);
					//要请空List
					clearGroupChild();
					initSubject();
					break;
				default:
				break;
			}
		}
	/**
	 * 设置各种监听器
	 */
	protected void expandableLVListener() {
		// 点击View
		expandableArticleLVDate.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The child position is checked against its group's list, so a stale position
				// opens nothing. Returning false leaves the click to the view's default handling.
				if(childPosition >= 0 && childPosition < childArticleByDateArray.get(groupPosition).size()){
					startViewArticle(childArticleByDateArray.get(groupPosition).get(childPosition).getArticleid(),
							childArticleByDateArray.get(groupPosition).get(childPosition).getClassid(),
							childArticleByDateArray.get(groupPosition).get(childPosition).getChannelid());
				}
				return false;
			}});
		expandableArticleLVSub.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				if(childPosition >= 0 && childPosition < childArticleBySubArray.get(groupPosition).size()){
					startViewArticle(childArticleBySubArray.get(groupPosition).get(childPosition).getArticleid(),
							childArticleBySubArray.get(groupPosition).get(childPosition).getClassid(),
							childArticleBySubArray.get(groupPosition).get(childPosition).getChannelid());
				}
				return false;
			}});
		expandableTopicLVDate.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				if(childPosition >= 0 && childPosition < childTopicByDateArray.get(groupPosition).size()){
					startViewTopic(childTopicByDateArray.get(groupPosition).get(childPosition).getId(),
							childTopicByDateArray.get(groupPosition).get(childPosition).getBankID(),false);
				}
				return false;
			}});
		expandableTopicLVSub.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				if(childPosition >= 0 && childPosition < childTopicBySubArray.get(groupPosition).size()){
					startViewTopic(childTopicBySubArray.get(groupPosition).get(childPosition).getId(),
							childTopicBySubArray.get(groupPosition).get(childPosition).getBankID(),false);
				}
				return false;
			}});
		//长时间点击监听器
		expandableArticleLVDate
		.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				addMenu(menu,menuInfo);
			}
		});
		expandableArticleLVSub
		.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				addMenu(menu,menuInfo);
			}
		});
		expandableTopicLVDate
		.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				addMenu(menu,menuInfo);
			}
		});
		expandableTopicLVSub
		.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				addMenu(menu,menuInfo);
			}
		});
	}
	/**
	 * Adds items only for a child row, so a long-press on a group header adds nothing. The ids 3
	 * to 5 differ from the flat-list ids 0 to 2, and onContextItemSelected tells the two apart by
	 * showMode.
	 */
	protected void addMenu(ContextMenu menu, ContextMenuInfo menuInfo){
		ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			menu.add(0, 3, 0, "删除");
			if(showMode==0){
				// The label of item 4 depends on the grouping, but it is handled by deleteGroup in
				// both modes.
				menu.add(0, 4, 0,"删除当天记录");
			}else if(showMode==1){
				menu.add(0, 4, 0,"删除此学科记录");
			}
			menu.add(0, 5, 0,"删除所有记录");
		}
		
	}
	/**
	 * 初始化 已分组的数据Data
	 */
	private void initData() {
		// Builds only the current tab: one query per date from the scan-date list, appended in the
		// order that list returns. The other tab's by-date groups stay as they are until the tab
		// listener rebuilds them.
		if(tabFlag==0){
			allCount1=historyDBmgr.queryAllCount(1);
			mTips.setText("文章浏览记录: " + allCount1 + " 条");
			dateStr=historyDBmgr.queryArticleScanDate();
			for(int i=0;i<dateStr.size();i++){
				articleInfos=historyDBmgr.queryArticleByScanTime(dateStr.get(i));
				addArticleInfoByDate(dateStr.get(i),articleInfos);
			}
			// A single adapter class serves both kinds; the article form passes null for the topic
			// children, and the topic form does the reverse.
			expandableArticleAdapterByDate=new ViewArticleEListAdapter(HistoryList.this,
					groupArticleByDateArray,
					childArticleByDateArray,null);
			expandableArticleLVDate.setAdapter(expandableArticleAdapterByDate);
		}else if(tabFlag==1){
			allCount2=historyDBmgr.queryAllCount(2);
			mTips1.setText("试题浏览记录: " + allCount2 + " 条");
			dateStr=historyDBmgr.queryTopicScanDate();
			for(int i=0;i<dateStr.size();i++){
				topicInfos=historyDBmgr.queryTopicByScanTime(dateStr.get(i));
				addTopicInfoByDate(dateStr.get(i),topicInfos);
			}
			expandableTopicAdapterByDate=new ViewArticleEListAdapter(HistoryList.this,
					groupTopicByDateArray,
					null,
					childTopicByDateArray);
			expandableTopicLVDate.setAdapter(expandableTopicAdapterByDate);
		}
	}
	/**
	 * 初始化 已分组的数据Subject
	 */
	private void initSubject() {
		// Adds a group for every entry of subjectArticleStr whatever its query returns, so group
		// positions equal array indexes, and deleteGroup relies on this.
		if(tabFlag==0){
			allCount1=historyDBmgr.queryAllCount(1);
			mTips.setText("文章浏览记录: " + allCount1 + " 条");
			for(int i=0;i<subjectArticleStr.length;i++){
				articleInfos=historyDBmgr.queryArticleByChannelid(subjectArticleStr[i]);
				addArticleInfoBySub(subjectArticleStr[i],articleInfos);
			}
			expandableArticleAdapterBySub=new ViewArticleEListAdapter(HistoryList.this,
					groupArticleBySubArray,
					childArticleBySubArray,null);
			expandableArticleLVSub.setAdapter(expandableArticleAdapterBySub);
		}else if(tabFlag==1){
			allCount2=historyDBmgr.queryAllCount(2);
			mTips1.setText("试题浏览记录: " + allCount2 + " 条");
			// Loops over the bank ids and takes each title at the same index from subjectTopicStr;
			// the id is passed to the query as a string.
			for(int i=0;i<subjectTopicStrID.length;i++){
				topicInfos=historyDBmgr.queryTopicByBankid(subjectTopicStrID[i]+"", 0, 0, 0);
				addTopicInfoBySub(subjectTopicStr[i],topicInfos);
			}
			expandableTopicAdapterBySub=new ViewArticleEListAdapter(HistoryList.this,
					groupTopicBySubArray,
					null,
					childTopicBySubArray);
			expandableTopicLVSub.setAdapter(expandableTopicAdapterBySub);
		}
	}
	/**
	 * 添加 分组 之 子 元素
	 * @param dateStr
	 * @param childList
	 */
	private void addArticleInfoByDate(String dateStr,List<ArticleInfo> childList) {
		// Header and child list are appended together, keeping the parallel lists aligned.
		groupArticleByDateArray.add(dateStr);
		childArticleByDateArray.add(childList);
	}
	/**
	 * 添加 分组 之 子 元素
	 * @param group
	 * @param childList
	 */
	private void addTopicInfoByDate(String group,List<TopicInfo> childList) {
		
		groupTopicByDateArray.add(group);
		childTopicByDateArray.add(childList);
	}
	/**
	 * 添加 分组 之 子 元素
	 * @param dateStr
	 * @param childList
	 */
	private void addArticleInfoBySub(String dateStr,List<ArticleInfo> childList) {
		groupArticleBySubArray.add(dateStr);
		childArticleBySubArray.add(childList);
	}
	/**
	 * 添加 分组 之 子 元素
	 * @param group
	 * @param childList
	 */
	private void addTopicInfoBySub(String group,List<TopicInfo> childList) {		
		groupTopicBySubArray.add(group);
		childTopicBySubArray.add(childList);
	}
		
	@Override
	/**
	 * 销毁activity时 关闭 
	 */
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the case where the activity is destroyed before onCreate created
		// the manager.
		if(historyDBmgr != null){
			historyDBmgr.closeDB();
		}
		
	}
	/**
	 * 长时间点击监听器
	 */
	private void onItemLongClick() {
		// Flat-list menus use item ids 0 to view, 1 to delete one entry and 2 to delete all, which
		// matches the showMode 2 branch of onContextItemSelected.
		mArticleCollection
				.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenuInfo menuInfo) {
						menu.add(0, 0, 0, "浏览");
						menu.add(0, 1, 0, "删除");
						menu.add(0, 2, 0,"删除所有");
					}
				});
		mTestSearchCollection
		.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				menu.add(0, 0, 0, "浏览");
				menu.add(0, 1, 0, "删除");
				menu.add(0, 2, 0,"删除所有");
			}
		});
	}
		/**
		 * Menu 选项的response
		 */
		public boolean onContextItemSelected(MenuItem item) {
			// Flat lists give AdapterContextMenuInfo and expandable lists give
			// ExpandableListContextMenuInfo, so the branch has to follow showMode before casting,
			// or the cast would throw ClassCastException.
			if(showMode==2){//顺序显示
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				// The adapter's row id is used directly as an index into articles or topics.
				final int id = (int) info.id;//拿到选中那列的listID
				switch (item.getItemId()) {
				case 0:
					//浏览
					if(tabFlag==0){
						startViewArticle(articles.get(id).getArticleid(),articles.get(id).getClassid(),articles.get(id).getChannelid());
					}
					if(tabFlag==1){
						
						startViewTopic(topics.get(id).getId(),topics.get(id).getBankID(),false);
					}
					break;
				case 1:
					//删除
					deleteThisByID(id,0,0);
					break;
				case 2:
					//删除所有
					deleteAllHistory();
					break;
				}
			}else{
				ExpandableListContextMenuInfo info =(ExpandableListContextMenuInfo) item.getMenuInfo();
				// groupPos and childPos stay 0 for a group header, but addMenu adds items only for
				// children, so the positions here come from a child row.
				int groupPos = 0,childPos =0;
				int type = ExpandableListView.getPackedPositionType(info.packedPosition);
				if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
					groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
					childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
				}
				final int id = (int) info.id;
			switch (item.getItemId()) {
				case 3://删除
					deleteThisByID(id,groupPos,childPos);
					break;
				case 4:
					deleteGroup(id,groupPos,childPos);
					break;
				case 5:					
					if(showMode!=2){
						if(tabFlag==0){
							new AlertDialog.Builder(dialogContext())
							.setIcon(R.drawable.icon)
							.setTitle("删除所有浏览记录!")
							.setMessage("确认删除?")
							.setPositiveButton("是",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									if(showMode==1){										
										// Deletes in the database first and treats a recount of
										// zero as success; only then are the headers removed and
										// the cached images deleted.
										historyDBmgr.deleteAllArticle();
										if(historyDBmgr.queryAllCount(1)==0){
											toastShow("删除成功");
											// Removes the subject headers by index from last to
											// first so that earlier indexes stay valid while the
											// list shrinks.
											for(int i=subjectArticleStr.length-1;i>=0;i--){
												groupArticleBySubArray.remove(i);
											}
											childArticleBySubArray.clear();
											expandableArticleAdapterBySub.notifyDataSetChanged();
											deleteImgFile(userID+"historyImage");
										}else{
											toastShow("删除出错!");
										}
										adapter.notifyDataSetChanged();
										expandableArticleAdapterBySub.notifyDataSetChanged();
									}else if(showMode==0){
										historyDBmgr.deleteAllArticle();
										if(historyDBmgr.queryAllCount(1)==0){
											toastShow("删除成功");
											// Removes the headers that match the current date
											// list, so dateStr has to come from the article
											// by-date load.
											groupArticleByDateArray.removeAll(dateStr);
											childArticleByDateArray.clear();
											deleteImgFile(userID+"historyImage");
										}else{
											toastShow("删除出错!");
										}
										expandableArticleAdapterByDate.notifyDataSetChanged();
									}
									// The count is read again from the database whether or not the
									// delete succeeded, so the label shows what is actually
									// stored.
									allCount1=historyDBmgr.queryAllCount(1);
									mTips.setText("文章浏览记录: " + allCount1 + " 条");
									
								}
								}).setNeutralButton("否",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
									
									}
								}).show();
					}
					if(tabFlag==1){
						new AlertDialog.Builder(dialogContext())
						.setIcon(R.drawable.icon)
						.setTitle("删除所有浏览记录!")
						.setMessage("确认删除?")
						.setPositiveButton("是",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								if(showMode==1){									
									historyDBmgr.deleteAllTopic();
									if(historyDBmgr.queryAllCount(2)==0){
										// Topic images use a folder name of their own, different
										// from the article image folder.
										deleteImgFile(userID+"histtory_topic_image");
										toastShow("删除成功");
										for(int i=subjectTopicStr.length-1;i>=0;i--){
											groupTopicBySubArray.remove(i);
											topics.clear();
										}
										childTopicBySubArray.clear();
										expandableTopicAdapterBySub.notifyDataSetChanged();
									}else{
										toastShow("删除出错!");
									}
								}else if(showMode==0){
									historyDBmgr.deleteAllTopic();
									if(historyDBmgr.queryAllCount(2)==0){
										deleteImgFile(userID+"histtory_topic_image");
										toastShow("删除成功");
										// Removes the date headers and drops every child list, so
										// the by-date view comes out empty.
										groupTopicByDateArray.removeAll(dateStr);
										topics.clear();
										childTopicByDateArray.clear();
										expandableTopicAdapterByDate.notifyDataSetChanged();
									}else{
										toastShow("删除出错!");
									}
								}
								adapter1.notifyDataSetChanged();
								// The topic label is refreshed from a new count in both modes.
								allCount2=historyDBmgr.queryAllCount(2);
								mTips1.setText("试题浏览记录: " + allCount2 + " 条");
								}
							}).setNeutralButton("否",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									
								
								}
							}).show();
					}
					
					break;
					
					}
				}
			
			}
			return super.onContextItemSelected(item);
		}
		/**
		 * 删除当前分组记录对话框
		 * @param id
		 * @param groupPos
		 * @param childPos
		 */
		protected void deleteGroup(final int id,final int groupPos,final int childPos) {
			// Asks for confirmation, then deletes every child of the pressed group from the
			// database and from the group list.
			if(tabFlag==0){
			new AlertDialog.Builder(dialogContext())
			.setIcon(R.drawable.icon)
			.setTitle("删除浏览记录!")
			.setMessage("确认删除?")
			.setPositiveButton("是",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					if(showMode==1){
						List<ArticleInfo> articleInfos=childArticleBySubArray.get(groupPos);
							
						// Walks from last to first so that removing index i does not shift the
						// rows not yet visited; the header itself stays, now with no children.
						for(int i=articleInfos.size()-1;i>=0;i--){
							historyDBmgr.deleteArticle(articleInfos.get(i).getArticleid(),true);
							childArticleBySubArray.get(groupPos).remove(i);
						}
						// Checks the result by querying the subject again: String.valueOf on an
						// empty list gives "[]", so success means the query comes back empty.
						// groupPos indexes subjectArticleStr because groups follow its order.
						if(String.valueOf(historyDBmgr.queryArticleByChannelid(subjectArticleStr[groupPos]))
								.equals("[]")){
						toastShow("删除成功");			
						}else{
							toastShow("删除出错!");
						}
						expandableArticleAdapterBySub.notifyDataSetChanged();
					}else if(showMode==0){
						List<ArticleInfo> articleInfos=childArticleByDateArray.get(groupPos);
						for(int i=articleInfos.size()-1;i>=0;i--){
							historyDBmgr.deleteArticle(articleInfos.get(i).getArticleid(),true);
							childArticleByDateArray.get(groupPos).remove(i);
						}
						// Looks up the group's date in dateStr by position, which relies on
						// dateStr matching the by-date groups on screen.
						if(String.valueOf(historyDBmgr.queryArticleByScanTime(dateStr.get(groupPos)))
								.equals("[]")){
						toastShow("删除成功");			
						}else{
							toastShow("删除失败!");
						}
						expandableArticleAdapterByDate.notifyDataSetChanged();
					}
					allCount1=historyDBmgr.queryAllCount(1);
					mTips.setText("文章浏览记录: " + allCount1 + " 条");
				}

			}).setNeutralButton("否",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				
				}
			}).show();
			}	
			if(tabFlag==1){
				new AlertDialog.Builder(dialogContext())
				.setIcon(R.drawable.icon)
				.setTitle("删除浏览记录!")
				.setMessage("确认删除?")
				.setPositiveButton("是",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if(showMode==1){
							// The same delete-and-verify pass for topics, with the bank id at the
							// group position as the check query.
							List<TopicInfo> articleInfos=childTopicBySubArray.get(groupPos);
							for(int i=articleInfos.size()-1;i>=0;i--){
								historyDBmgr.deleteTopic(articleInfos.get(i).getId(),true);
								childTopicBySubArray.get(groupPos).remove(i);
							}
							if(String.valueOf(historyDBmgr.queryTopicByBankid(subjectTopicStrID[groupPos]+"",0,0,0))
									.equals("[]")){
							toastShow("删除成功");	
							
							}else{
								toastShow("删除失败");
							}
							expandableTopicAdapterBySub.notifyDataSetChanged();
						}else if(showMode==0){
							List<TopicInfo> articleInfos=childTopicByDateArray.get(groupPos);
							for(int i=articleInfos.size()-1;i>=0;i--){
								historyDBmgr.deleteTopic(articleInfos.get(i).getId(),true);
								childTopicByDateArray.get(groupPos).remove(i);
							}
							if(String.valueOf(historyDBmgr.queryTopicByScanTime((dateStr.get(groupPos))))
									.equals("[]")){
							toastShow("删除成功");			
							}else{
								toastShow("删除失败");
							}
							expandableTopicAdapterByDate.notifyDataSetChanged();
						}
						allCount2=historyDBmgr.queryAllCount(2);
						mTips1.setText("试题浏览记录: " + allCount2 + " 条");
					}

				}).setNeutralButton("否",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					
					}
				}).show();
			}
		}
		/**
		 * 删除单选信息对话框
		 */
		protected void deleteThisByID(final int id,final int groupPos,final int childPos) {
			// Deletes one record after confirmation; each mode checks success by looking the
			// record up again and removes it from its list only when the lookup comes back null.
			if(tabFlag==0){
				new AlertDialog.Builder(dialogContext())
				.setIcon(R.drawable.icon)
				.setTitle("删除浏览!")
				.setMessage("确认删除?")
				.setPositiveButton("是",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if(showMode==2){
							// In sequential mode id indexes articles directly, as in
							// onContextItemSelected.
							String articleID=articles.get(id).getArticleid();
							historyDBmgr.deleteArticle(articleID,true);
							ArticleInfo article=historyDBmgr.querySingleArticle(articleID);
							if(article==null){
								toastShow("删除成功");
								
								articles.remove(id);
								adapter.notifyDataSetChanged();
							}else{
								toastShow("删除失败!");
							}
							
						}else if(showMode==1){
							String articleID=childArticleBySubArray.get(groupPos).get(childPos).getArticleid();
							historyDBmgr.deleteArticle(articleID,true);
							if(historyDBmgr.querySingleArticle(articleID)==null){
								toastShow("删除成功");
								childArticleBySubArray.get(groupPos).remove(childPos);
							}else{
								toastShow("删除失败!");
							}
							expandableArticleAdapterBySub.notifyDataSetChanged();
						}else if(showMode==0){
							String articleID=childArticleByDateArray.get(groupPos).get(childPos).getArticleid();
							historyDBmgr.deleteArticle(articleID,true);
							if(historyDBmgr.querySingleArticle(articleID)==null){
								toastShow("删除成功");
								childArticleByDateArray.get(groupPos).remove(childPos);
							}else{
								toastShow("删除失败!");
							}
							expandableArticleAdapterByDate.notifyDataSetChanged();
						}
						// Every mode notifies the flat adapter and recounts from the database
						// instead of decrementing, so the label also stays correct after a failed
						// delete.
						adapter.notifyDataSetChanged();
						allCount1=historyDBmgr.queryAllCount(1);
						mTips.setText("文章浏览记录: " + allCount1 + " 条");
						
					}
					}).setNeutralButton("否",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						
						}
					}).show();
			}
			if(tabFlag==1){
				new AlertDialog.Builder(dialogContext())
				.setIcon(R.drawable.icon)
				.setTitle("删除浏览记录!")
				.setMessage("确认删除?")
				.setPositiveButton("是",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if(showMode==2){
							historyDBmgr.deleteTopic(topics.get(id).getId(),true);
							// The lookup reads the id through topics.get(id) again, which still
							// works because the row is removed only after this check.
							TopicInfo topic=historyDBmgr.querySingleTopic(topics.get(id).getId());
							if(topic==null){
								toastShow("删除成功");
								topics.remove(id);
								adapter1.notifyDataSetChanged();
							}else{
								toastShow("删除失败");
							}
						}else if(showMode==1){
							String tempID=childTopicBySubArray.get(groupPos).get(childPos).getId();
							historyDBmgr.deleteTopic(tempID,true);
							if(historyDBmgr.querySingleTopic(tempID)==null){
								toastShow("删除成功");
									
								childTopicBySubArray.get(groupPos).remove(childPos);
							}else{
								toastShow("删除失败");
							}
							expandableTopicAdapterBySub.notifyDataSetChanged();
						}else if(showMode==0){
							String tempID=childTopicByDateArray.get(groupPos).get(childPos).getId();
							historyDBmgr.deleteTopic(tempID,true);
							if(historyDBmgr.querySingleTopic(tempID)==null){
								toastShow("删除成功");
								childTopicByDateArray.get(groupPos).remove(childPos);
							}else{
								toastShow("删除失败");
							}
							expandableTopicAdapterByDate.notifyDataSetChanged();
						}
						adapter1.notifyDataSetChanged();
						allCount2=historyDBmgr.queryAllCount(2);
						mTips1.setText("试题浏览记录: " + allCount2 + " 条");
						}
						}).setNeutralButton("否",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
								}
								}).show();
			}
		}
		/**
		 * 删除所有
		 */
		protected void deleteAllHistory() {
			// Reached only from the flat-list menu; it deletes every record of the current tab's
			// kind.
			if(tabFlag==0){
				new AlertDialog.Builder(dialogContext())
				.setIcon(R.drawable.icon)
				.setTitle("删除所有浏览记录!")
				.setMessage("确认删除?")
				.setPositiveButton("是",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						historyDBmgr.deleteAllArticle();
						if(historyDBmgr.queryAllCount(1)==0){
							Toast.makeText(HistoryList.this, "删除成功!", Toast.LENGTH_LONG).show();
							deleteImgFile(userID+"historyImage");
							articles.clear();
							adapter.notifyDataSetChanged();
							// The count is set to 0 directly because the recount above has just
							// confirmed the table is empty.
							allCount1=0;
							mTips.setText("文章浏览记录: 0 条");
						}else{
							Toast.makeText(HistoryList.this, "删除失败!", Toast.LENGTH_LONG).show();
						}		
					}
					}).setNeutralButton("否",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						
						}
					}).show();
			}
			if(tabFlag==1){
				new AlertDialog.Builder(dialogContext())
				.setIcon(R.drawable.icon)
				.setTitle("删除所有浏览记录!")
				.setMessage("确认删除?")
				.setPositiveButton("是",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						historyDBmgr.deleteAllTopic();
						if(historyDBmgr.queryAllCount(2)==0){
							Toast.makeText(HistoryList.this, "删除成功!", Toast.LENGTH_LONG).show();
							deleteImgFile(userID+"histtory_topic_image");
							topics.clear();
							adapter1.notifyDataSetChanged();
							allCount2=0;
							mTips1.setText("试题浏览记录: 0 条");
						}else{
							Toast.makeText(HistoryList.this, "删除失败!", Toast.LENGTH_LONG).show();
						}		
					}
					}).setNeutralButton("否",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						
						}
					}).show();
			}
		}
		/**
		 * 删除某个目录下的文件
		 * @param fileName
		 */
		protected void deleteImgFile(String  fileName) {
			// Builds root/zxxk/<fileName>/ under the app's file root.
			String loadingFilePath = MyConstant.FileConstant.ROOT_FILL_PATH + "/" + "zxxk"
			+ "/" + fileName + "/";
			// HandleFile removes the folder first; the loop then deletes any files still listed
			// one level down. listFiles returns null when the path no longer exists or is not a
			// directory, so the null check skips the loop after a full removal.
			HandleFile.deleteFolderAndFile(loadingFilePath);
			File file = new File(loadingFilePath);
			File []files=file.listFiles();
			if(files!=null){
				for(File f:files){
					Log.e("hisDeleteAll",f.toString());
					f.delete();
					} 	
					} 
			}
		
		protected void clearArticlesOrTopics() {
			// Clears only the list of the current tab; the other tab's list keeps its rows until
			// initAll replaces it.
			if(tabFlag==0){
				articles.clear();
				adapter.notifyDataSetChanged();
			}else if(tabFlag==1){
				topics.clear();
				adapter1.notifyDataSetChanged();
			}
		}
		/**
		 * Switches which views are visible according to showMode and sets the matching button
		 * label. Both tabs always switch together.
		 */
		protected void showLV(int show) {
			if(showMode==2){
				mArticleShowWayBTN.setText("顺序浏览");
				mTopicShowWayBTN.setText("顺序浏览");
				mArticleCollection.setVisibility(View.VISIBLE);
				expandableArticleLVDate.setVisibility(View.GONE);
				expandableArticleLVSub.setVisibility(View.GONE);
				
				mTestSearchCollection.setVisibility(View.VISIBLE);
				expandableTopicLVDate.setVisibility(View.GONE);
				expandableTopicLVSub.setVisibility(View.GONE);
				
			}
			// Both flat adapters are notified in every mode, which requires initAll to have run at
			// least once.
			adapter.notifyDataSetChanged();
			adapter1.notifyDataSetChanged();
			if(showMode==0){
				mArticleShowWayBTN.setText("日期浏览");
				mTopicShowWayBTN.setText("日期浏览");
				mArticleCollection.setVisibility(View.GONE);
				expandableArticleLVSub.setVisibility(View.GONE);
				expandableArticleLVDate.setVisibility(View.VISIBLE);
				
				mTestSearchCollection.setVisibility(View.GONE);
				expandableTopicLVSub.setVisibility(View.GONE);
				expandableTopicLVDate.setVisibility(View.VISIBLE);
				
			}
			if(showMode==1){
				mArticleShowWayBTN.setText("科目浏览");
				mTopicShowWayBTN.setText("科目浏览");
				mArticleCollection.setVisibility(View.GONE);
				expandableArticleLVSub.setVisibility(View.VISIBLE);
				expandableArticleLVDate.setVisibility(View.GONE);
				
				mTestSearchCollection.setVisibility(View.GONE);
				expandableTopicLVSub.setVisibility(View.VISIBLE);
				expandableTopicLVDate.setVisibility(View.GONE);
				
			}
			
		}
		 /**
		 * 发送广播以浏览文章
		 */
		protected void startViewArticle(String id, String classid,
				String channelID) {
			// Opens the article by broadcast with action MORE_GROUP, index 7 and idFromSD set to
			// true; the activity itself does not navigate.
			Intent intent = new Intent();
			intent.putExtra("id",id);
			intent.putExtra("classid",classid);
			intent.putExtra("channelID",channelID);
			intent.putExtra("idFromSD",true);
			intent.putExtra("index",7);
			intent.setAction("android.intent.action.MORE_GROUP");
			sendBroadcast(intent);
		}
		/**
		 * 发送广播以浏览试题
		 */
		private void startViewTopic(String id, String bankID,Boolean idfromSD) {
			// Topics use the same broadcast action with index 8 and a bank id; idFromSD is put as
			// true whatever the third argument holds.
			Intent intent = new Intent();
			intent.putExtra("id",id);
			intent.putExtra("bankid",bankID);
			intent.putExtra("idFromSD",true);
			intent.putExtra("index",8);
			intent.setAction("android.intent.action.MORE_GROUP");
			sendBroadcast(intent);
		}
		/**
		 * toast
		 * @param text
		 */
		public void toastShow(String text){
			Toast toast = Toast.makeText(HistoryList.this,text,3000);
			toast.show();
		}
		protected void clearGroupChild() {
			// Clears only the group lists of the current tab and the current grouping; in showMode
			// 2 it clears nothing.
			if(tabFlag==0){
				if(showMode==0){
					childArticleByDateArray.clear();
					groupArticleByDateArray.clear();
				}else if(showMode==1){
					childArticleBySubArray.clear();
					groupArticleBySubArray.clear();
				}
			}else if(tabFlag==1){
				if(showMode==0){
					childTopicByDateArray.clear();
					groupTopicByDateArray.clear();
				}else if(showMode==1){
					childTopicBySubArray.clear();
					groupTopicBySubArray.clear();
				}
			}
			
		}
		
		/**
		 * Callback method to be invoked when an activity you launched exits
		 * 
		 * @param requestCode
		 *            The integer request code originally supplied to
		 *            startActivityForResult(), allowing you to identify who this
		 *            result came from.
		 * @param resultCode
		 *            The integer result code returned by the child activity
		 *            through its setResult().
		 * @param data
		 *            An Intent, which can return result data to the caller
		 *            (various data can be attached to Intent "extras").
		 */
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// After a successful result the current view is reloaded the same way as on a tab
			// change; other result codes change nothing.
			if (resultCode == Activity.RESULT_OK){
				if(showMode==0){
					//要请空List
					clearGroupChild();
					initData();
				}
				if(showMode==1){
					//要请空List
					clearGroupChild();
					initSubject();
				}
				// The flat reload clears the current tab's list and resets both page counters
				// before initAll, so loading starts again from page 1.
				if(showMode==2){
					if(tabFlag==0){
						articles.clear();
						adapter.notifyDataSetChanged();
					}else{
						topics.clear();
						adapter1.notifyDataSetChanged();
					}
					pageCount1=1;
					pageCount2=1;
					initAll();
				}
			}
		}	
	/** 对话框挂在最外层的宿主Activity上；独立启动时就是本界面 */
	private Activity dialogContext() {
		// Follows getParent up to the top activity, which is set when this screen runs embedded in
		// a host such as a tab or group activity; every dialog builder in this class uses the
		// result.
		Activity host = this;
		while (host.getParent() != null)
			host = host.getParent();
		return host;
	}
}
