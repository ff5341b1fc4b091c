/*
 * Runs a home screen with two parts: a swipeable, self-advancing banner of promotional slides
 * above a paged list of hot resources, plus a popup picture fetched once at start. For the list,
 * HotListLoader threads fetch one page each, parseHotList turns the XML into string arrays and
 * posts typed messages to uiHandler, and uiHandler appends SoftInfo rows and sets the footer
 * state. Reaching the list's end or tapping the footer starts the next load, and claimListLoading
 * keeps only one load in flight. For the banner, initSlides builds placeholder slides, then
 * loadLocalSlides and fetchSlideConfig apply a cached or remote config through parseSlideXml, and
 * slideHandler messages rebuild the image views, dots and auto-advance timer. Worker threads and
 * both handlers share pageIndex, totalCount, hasMore, resultList and the slide lists.
 */
package com.callalio.enet2.fragment;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.callalio.enet.modle.ApiConstants;
import com.callalio.enet.modle.SoftInfo;
import com.callalio.enet.modle.SlideInfo;
import com.callalio.enet.util.ActivityHelper;
import com.callalio.enet.answer.util.GetSysInfo;
import com.callalio.enet.answer.util.ImageLoaderHelper;
import com.callalio.enet.util.HandleFile;
import com.callalio.enet.util.HttpFetcher;
import com.callalio.enet.util.ImageUtil;
import com.callalio.enet.util.NetworkUtil;
import com.callalio.enet.util.PageTracker;
import com.callalio.enet.util.SoftListAdapter1;
import com.callalio.enet.util.XmlUtil;
import com.callalio.enet.db.DownClassNameHelper;
import com.callalio.enet.db.DownInfoDBHelper;
import com.callalio.enet.db.TopicTypeDBHelper;
import com.callalio.enet.view.MyViewpagerRun;
import com.callalio.enet2.PrefsUtil;
import com.callalio.enet2.R;
import com.callalio.enet2.ViewSoft;
import com.callalio.enet2.WebAty;
import com.callalio.enet2.adapter.BannerPagerAdapter;
import com.callalio.enet2.aty.SearchAty;
import com.callalio.enet2.fragment.base.BaseFragment;
import com.callalio.log.Logger;
import com.callalio.im.common.CommonFunction;
import com.callalio.im.common.ImageHelper;
import com.callalio.im.common.ImHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;

public class HomeFragment extends BaseFragment {
    /**
     * Stays -1 until initViews sets it to 1 when the "is_login" preference is true and to 0
     * otherwise. The value is handed to the list adapter when the adapter is built.
     */
    int loginState = -1;
    /**
     * A static field, so every HomeFragment instance shares it. initViews replaces it each time a
     * view is created, and uiHandler notifies whichever adapter was assigned last.
     */
    public static SoftListAdapter1 listAdapter;

    private BannerPagerAdapter bannerAdapter;
    private ProgressDialog progressDialog;

    private String deviceId;

    private PopupWindow popupWindow;
    private View popupView;
    private ImageView popupImage;
    private String imageUrl;

    /**
     * Lets onActivityCreated start the first list load only once for this instance, even if that
     * callback runs again.
     */
    boolean firstLoad = true;

    /**
     * startSlideTimer creates both objects and stopSlideTimer cancels and nulls them, so they are
     * non-null only while auto-advance is scheduled.
     */
    Timer slideTimer;
    TimerTask slideTimerTask;
    /**
     * These bound fields are set by the view binder in onCreateView and nulled by
     * ButterKnife.unbind in onDestroyView, so they are null outside that window.
     */
    @Bind(R.id.main_top_slideimage_viewpager)
    MyViewpagerRun topViewPager;
    @Bind(R.id.tv_home_search)
    TextView tvHomeSearch;
    @Bind(R.id.main_top_progressbar)
    ProgressBar mainTopProgressbar;
    @Bind(R.id.main_run)
    RelativeLayout layoutRun;
    @Bind(R.id.main_top_slideimage_progressbar_layout)
    RelativeLayout rLayoutProgressViewPager;
    @Bind(R.id.main_top_slideimage_imgdot_layout)
    LinearLayout layoutDot;
    @Bind(R.id.rl_home_searchSoft)
    RelativeLayout rlHomeSearchSoft;
    @Bind(R.id.tv_home_state)
    TextView tvHomeState;
    @Bind(R.id.lv_home_result)
    ListView lvHomeResult;
    @Bind(R.id.ll_home)
    LinearLayout llHome;
    @Bind(R.id.main_top_slideimage_text)
    TextView mainTopSlideimageText;

    private String userId;

    private ListRefreshReceiver homeReceiver;

    private LinearLayout footerView;
    private Button footerButton;
    private ProgressBar footerProgress;
    private TextView footerText;

    /**
     * The page number that HotListLoader requests next. It starts at 1 and is incremented only
     * after a page parses and more pages remain.
     */
    private int pageIndex = 1;
    /**
     * The total item count read from the server's "a" element. It is 0 both before the first
     * response and when the server reports no items, and loaders treat 0 as "keep fetching".
     */
    private int totalCount = 0;

    private List<SoftInfo> resultList = new ArrayList<>();

    /**
     * Volatile so that loader threads and the main-thread handler see each other's writes. Loaders
     * set it through claimListLoading. It is cleared when a page is appended, when a fetch fails,
     * or when the loader gives up.
     */
    private volatile boolean listLoading;

    /**
     * Synchronized test-and-set, so two loader threads cannot both see false and both fetch. Only
     * the caller that flips the flag gets true, and that caller must clear listLoading on every
     * exit path.
     */
    private synchronized boolean claimListLoading() {
        if (listLoading) {
            return false;
        }
        listLoading = true;
        return true;
    }

    /**
     * Gates scroll-triggered loading. Errors, the offline state and the last page clear it, and a
     * freshly appended page sets it again.
     */
    private boolean hasMore = true;

    private DisplayMetrics metrics = new DisplayMetrics();

    /**
     * Slide images are cached under runningDir as this prefix plus the slide index plus ".png",
     * and the slide config document is saved there under topXmlFileName.
     */
    private String runningImagePrefix = "runingImage";
    private String topXmlFileName = "topRuningXML.xy";
    /**
     * The banner height as a fraction of the screen width. For example, a 1080 px wide screen
     * gives a banner 324 px tall, and the same size is sent to the server when the config is
     * requested.
     */
    private float imageRatio = 0.3f;

    /**
     * topImages holds four image views per slide so the pager can cycle through repeated copies.
     * dotImages holds one indicator per slide.
     */
    private List<ImageView> topImages = new ArrayList<>();
    private List<ImageView> dotImages = new ArrayList<>();
    /**
     * Starts at 2 to match the two placeholder slides. parseSlideXml replaces it with the config's
     * "count" value, and every slide lookup uses position % slideCount.
     */
    private int slideCount = 2;
    /**
     * The last selected pager position, not an index into slideInfos. Convert it with % slideCount
     * before using it as an index.
     */
    private int currentSlide = 0;
    private List<SlideInfo> slideInfos = new ArrayList<>();
    /**
     * Set to false once any slide image download fails, and persisted under saveImageKey. A banner
     * tap checks it and retries the downloads that failed.
     */
    private boolean saveImage = true;
    private String saveImageKey = "IsSaveImage";
    /**
     * True until the first config has been applied. It decides whether parseSlideXml writes the
     * document to disk and whether slideHandler type 1 goes on to fetch the remote config.
     */
    private boolean firstSlides = true;
    /**
     * Keeps fetchSlideConfig to one request thread at a time. The flag is checked and set on the
     * calling thread and cleared by the worker thread when it finishes.
     */
    private boolean configLoading = false;
    /**
     * The version marker of the applied slide config. When a server response carries this same
     * value, rebuilding is skipped. The value "0000" is also the server's "no activity" marker,
     * which clears the banner.
     */
    private String changeFlag = "0000";
    /**
     * Set in initSlides from the app's files directory. It holds the saved config and the slide
     * PNG files, and deleteRunningCache removes it as a whole.
     */
    private String runningDir;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    private Handler handler = new Handler();
    /**
     * Shows the popup when it is posted to handler. Because handler was created with the fragment,
     * the runnable runs on that thread.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showPopup();
        }
    };

    /**
     * Builds the popup window on the first call and shows it full-screen and centred. Later calls
     * reuse the same window while it exists. Every call refreshes the touch and click listeners
     * and re-reads popupImage from popupView.
     */
    private void showPopup() {
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupView = inflater.inflate(R.layout.popwindowhome, null);
            // The final true makes the window focusable, so it takes input away from the fragment
            // while it is shown.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu);
            popupWindow.setOutsideTouchable(false);
            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        }
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Every touch on the popup's root view is consumed and closes the window. Nulling
        // popupWindow makes the next showPopup call build and show a fresh window.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return true;
            }
        });

        // uiHandler's type 13 case fills this image view with the loaded bitmap after showPopup
        // returns, so it must point at the current popupView.
        popupImage = (ImageView) popupView.findViewById(R.id.iv_pop_pic);
        popupImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Any exception from opening the slide target is printed and not rethrown, so a
                // tap on the picture cannot crash the fragment.
                try {
                    openSlideTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The bound fields become usable here and stay usable until onDestroyView unbinds them.
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The order of steps matters. userId must be read before initViews builds the per-user folders
     * and database. initSlides needs the bound views and the display metrics. initViews creates
     * the footer views that every uiHandler message touches, so it must run before any load or
     * offline message is posted. The popup-picture request runs last on its own thread.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int uid = -1;
        ActivityManager activityManager = (ActivityManager) getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ApplicationInfo applicationInfo = getContext().getApplicationInfo();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager
                .getRunningAppProcesses();
        // Stops at the first running process whose name equals this app's process name and only
        // logs its uid.
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcessInfos) {
            if (info.processName != null
                    && info.processName.equals(applicationInfo.processName)) {
                uid = info.uid;
                Logger.log("获取的运用的程序UID为:" + String.valueOf(uid));
                break;
            }
        }
        // userId is used as a prefix for the per-user cache folders and as the key of the download
        // database in initViews.
        userId = PrefsUtil.getString("UserID");
        // ImageLoader is used for the popup picture; it works only once configured.
        ImageLoaderHelper.getInstance(getContext());
        initSlides();
        initViews();
        // 首页广播,监听
        homeReceiver = new ListRefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.HOME");
        getContext().registerReceiver(homeReceiver, intentFilter);
        // In offline mode no load starts, and the type 9 message shows the offline footer instead.
        if (PrefsUtil.getBoolean("is_off_line", false)) {
            Message message = new Message();
            message.getData().putInt("type", 9);
            uiHandler.sendMessage(message);
        } else {
            if (firstLoad) {
                firstLoad = false;
                new HotListLoader(0, true).start();
            }
        }
        // Fetches the popup-picture document off the main thread with an empty parameter map.
        // parseAdUrl then posts one type 13 message for each "url" element it finds.
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                HttpFetcher fetcher1 = new HttpFetcher(getContext());
                InputStream inputStream = fetcher1.fetchStream("http://service.example/Enet/IndexActivityPic.aspx", params);

                parseAdUrl(inputStream);
            }
        }.start();
    }

    /**
     * The timer is stopped before unbinding because its task posts type 0 messages that read
     * topViewPager. slideHandler also skips those messages once the field is null. The receiver
     * unregistered here is the one registered in onActivityCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopSlideTimer();
        ButterKnife.unbind(this);
        getContext().unregisterReceiver(homeReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopSlideTimer nulls what it cancels, so calling it again after onDestroyView does
        // nothing extra.
        stopSlideTimer();
    }

    /**
     * Walks the pull-parser events and, for each element named "url", stores its text in imageUrl
     * and posts type 13. The handler reads imageUrl when it runs, so several url elements may all
     * show the last URL. Any parse or stream exception is printed and ignored, which leaves no
     * popup.
     */
    private void parseAdUrl(InputStream inputStream) {
        XmlPullParser xmlPullParser = null;
        try {
            xmlPullParser = Xml.newPullParser();
            try {
                xmlPullParser.setInput(inputStream, "UTF-8");
                int eventType = xmlPullParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if ("url".equals(xmlPullParser.getName())) {
                        imageUrl = xmlPullParser.nextText();
                        Message msg = new Message();
                        msg.getData().putInt("type", 13);
                        uiHandler.sendMessage(msg);
                        Logger.log("数据解析出来了：" + imageUrl);
                    }
                    eventType = xmlPullParser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the list listeners, builds the footer views that uiHandler relies on, creates the
     * adapter over resultList, makes the app's storage folders, and makes sure the per-user
     * download database and the two bundled databases exist.
     */
    private void initViews() {
        lvHomeResult.setOnItemClickListener(itemClickListener);
        lvHomeResult.setOnScrollListener(scrollListener);
        footerView = (LinearLayout) (LayoutInflater.from(getContext()).inflate(
                R.layout.listfoot, null));
        footerButton = (Button) footerView.findViewById((R.id.btnListFoot));
        footerButton.setOnClickListener(footerClickListener);
        footerProgress = (ProgressBar) footerView
                .findViewById(R.id.pbListFoot);
        footerText = (TextView) footerView.findViewById(R.id.lblListFoot);
        footerImage = (ImageView) footerView.findViewById(R.id.ivListFoot);
        if (PrefsUtil.getBoolean("is_login", false)) {
            loginState = 1;
        } else {
            loginState = 0;
        }

        footerView.setVisibility(View.VISIBLE);
        // Passing false for isSelectable means the footer row never reports item clicks, so the
        // click positions seen by itemClickListener stay within resultList.
        lvHomeResult.addFooterView(footerView, null, false);
        // 设置Adapter
        //增加登陆状态的判断
        listAdapter = new SoftListAdapter1(this.getContext(), resultList, PrefsUtil.getString("UserID"), PrefsUtil.getString("Password"), loginState, PrefsUtil.getBoolean("is_off_line", false));
        lvHomeResult.setAdapter(listAdapter);
        String path = ApiConstants.PathHolder.sdcardPath + "/zxxkenet/";
        //生成是否更新项目的Prefs存储值
        File zxxkenet = new File(path);
        // mkdir creates one level only, so this base folder must exist before the subfolders
        // below. Creating it for the first time also sets the "is_launch_update" preference.
        if (!zxxkenet.exists()) {
            zxxkenet.mkdir();
            PrefsUtil.putBoolean("is_launch_update", true);
        }
        File download_cache = new File(path + "download_cache");
        if (!download_cache.exists()) {
            download_cache.mkdir();
        }
        File temp = new File(path + "temp");
        if (!temp.exists()) {
            temp.mkdir();
        }
        File html = new File(path + "html");
        if (!html.exists()) {
            html.mkdir();
        }

        /** 下载原文件缓存目录 **/
        File classDownFile = new File(path + userId + "downfile/");
        File article_image = new File(path + userId + "article_image/");
        File historyImage = new File(path + userId + "historyImage/");
        if (!classDownFile.exists()) {
            classDownFile.mkdir();
        }
        /** 文章插图目录 **/
        if (!article_image.exists()) {
            article_image.mkdir();
        }
        /** 历史信息目录（文件和图片） **/
        if (!historyImage.exists()) {
            historyImage.mkdir();
        }

        /** 创建数据库 **/
        DownInfoDBHelper dbHelper = new DownInfoDBHelper(this.getContext(), userId);
        // Opening and closing a writable database makes the per-user download database exist now
        // rather than on its first use.
        dbHelper.getWritableDatabase();
        dbHelper.close();
        // Failure to create either bundled database is only logged, and the fragment carries on
        // without it.
        try {
            TopicTypeDBHelper repository = new TopicTypeDBHelper(this.getContext());
            DownClassNameHelper repositoryImage = new DownClassNameHelper(this.getContext());
            repository.createDataBase();
            repositoryImage.createDataBase();
        } catch (IOException e) {
            Logger.log("Unable to create database");
        }
    }

    @OnClick({R.id.tv_home_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_home_search:
                SearchAty.launch(getActivity(), 1);
                break;
        }
    }

    /**
     * 解析热门资源列表，返回是否还有下一页可加载
     */
    private boolean parseHotList(InputStream inputStream) {
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
                .newInstance();
        DocumentBuilder builder;
        try {
            builder = docBuilderFactory.newDocumentBuilder();
            try {
                Document doc = builder.parse(inputStream);
                Element root = doc.getDocumentElement();
                String elementA = root.getElementsByTagName("a").item(0)
                        .getFirstChild().getNodeValue();
                totalCount = Integer.valueOf(elementA);
                String elementC = root.getElementsByTagName("c").item(0)
                        .getFirstChild().getNodeValue();
                int currentIndex = Integer.valueOf(elementC);
                int count = 0;
                // The page count is (totalCount - 1) / 10 + 1. For example, 23 items give 3 pages:
                // pages 1 and 2 hold 10 items each and page 3 holds 23 - 20 = 3. A "c" value past
                // the last page gives 0 or fewer, for example 20 items with c = 3 gives 0.
                if (currentIndex < (totalCount - 1) / 10 + 1) {
                    count = 10;
                } else {
                    count = totalCount - (currentIndex - 1) * 10;
                }

                // With no items the handler shows the "not found" footer. Control then leaves the
                // try block and reaches the final return false.
                if (totalCount == 0) {
                    Message message = new Message();
                    message.getData().putInt("type", 0);
                    uiHandler.sendMessage(message);
                } else {
                    if (count != 0) {

                        final String[] idArray = new String[count];
                        final String[] titleArray = new String[count];
                        final String[] classNameArray = new String[count];
                        final String[] formArray = new String[count];

                        // Each tag is looked up across the whole document, so the i-th "i", "t",
                        // "n" and "m" elements are assumed to belong to the same row. A page with
                        // fewer of any tag than count throws, and the generic catch below handles
                        // it.
                        for (int i = 0; i < count; i++) {
                            Element eid = (Element) root.getElementsByTagName("i").item(i);
                            String elementEID = eid.getFirstChild().getNodeValue();
                            idArray[i] = elementEID;

                            Element ttitle = (Element) root.getElementsByTagName("t").item(i);
                            String elementTITLE = ttitle.getFirstChild().getNodeValue();
                            titleArray[i] = elementTITLE;

                            Element class_name = (Element) root.getElementsByTagName("n").item(i);
                            String elementCLSASSNAME = "" + class_name.getFirstChild().getNodeValue();
                            classNameArray[i] = elementCLSASSNAME;

                            Element form = (Element) root.getElementsByTagName("m").item(i);
                            String elementFORM = form.getFirstChild().getNodeValue();
                            formArray[i] = elementFORM;

                        }
                        // The strings travel in the message bundle so that SoftInfo objects are
                        // built, and resultList is changed, only on the handler's thread.
                        Message message = new Message();
                        message.getData().putStringArray("id", idArray);
                        message.getData().putStringArray("title",titleArray);
                        message.getData().putStringArray("classname",classNameArray);
                        message.getData().putStringArray("form",formArray);
                        message.getData().putInt("type", 6);
                        uiHandler.sendMessage(message);

                    }

                    // The page count rounds up, for example 23 gives 3 and 20 gives 2. When "c"
                    // equals the page count, hasMore is cleared and type 11 removes the footer, so
                    // scrolling stops asking for more.
                    int pageCount = (totalCount % 10 == 0) ? (totalCount / 10) : (totalCount / 10 + 1);
                    String elementC1 = root.getElementsByTagName("c").item(0)
                            .getFirstChild().getNodeValue();
                    int currentIndex1 = Integer.valueOf(elementC1);
                    if (currentIndex1 == pageCount) {
                        hasMore = false;
                        Message message = new Message();
                        message.getData().putInt("type", 11);
                        uiHandler.sendMessage(message);
                        return false;
                    } else {
                        return true;
                    }
                }
            } catch (SAXException e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.getData().putInt("type", 5);
                msg.getData().putString("error", "搜索服务器的简介数据出错（SAX）");
                uiHandler.sendMessage(msg);
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.getData().putInt("type", 5);
                msg.getData().putString("error", "搜索服务器的简介数据出错（IO）");
                uiHandler.sendMessage(msg);
                return false;
            }

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.getData().putInt("type", 5);
            msg.getData().putString("error", "搜索服务器的简介数据出错");
            uiHandler.sendMessage(msg);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.getData().putInt("type", 5);
            msg.getData().putString("error", "数据出错!");
            uiHandler.sendMessage(msg);
        }

        return false;
    }

    /**
     * Created with the fragment and bound to that thread's looper, so loader threads post here
     * instead of touching views. The "type" int in the data bundle selects the case. Every message
     * first makes the footer visible, and only type 6 hides it again. Types with no case still
     * cause that visibility change.
     */
    private Handler uiHandler = new Handler() {

        public void handleMessage(Message msg) {
            footerView.setVisibility(View.VISIBLE);
            switch (msg.getData().getInt("type")) {
                // Type 0 means an empty result: the footer shows the "not found" text with no
                // retry button, and scroll loading stops.
                case 0:
                    if (lvHomeResult.getFooterViewsCount() == 0) {
                        lvHomeResult.addFooterView(footerView, null, false);
                    }
                    footerProgress.setVisibility(View.GONE);
                    footerImage.setVisibility(View.VISIBLE);
                    footerButton.setVisibility(View.INVISIBLE);
                    footerText.setText("没有找到相关资料！");
                    tvHomeState.setText("最新热门资源");
                    hasMore = false;
                    break;
                // Types 1 and 3 both show the loading footer. Type 1 is posted for a refresh load
                // and type 3 for a next-page load, and either one re-adds the footer if type 11
                // removed it.
                case 1:
                    if (lvHomeResult.getFooterViewsCount() == 0) {
                        lvHomeResult.addFooterView(footerView, null, false);
                    }
                    footerProgress.setVisibility(View.VISIBLE);
                    footerImage.setVisibility(View.GONE);
                    footerButton.setVisibility(View.GONE);
                    footerText.setText("正在加载");
                    break;
                case 3:
                    footerProgress.setVisibility(View.VISIBLE);
                    footerImage.setVisibility(View.GONE);
                    footerButton.setVisibility(View.GONE);
                    footerText.setText("正在加载");
                    if (lvHomeResult.getFooterViewsCount() == 0) {
                        lvHomeResult.addFooterView(footerView, null, false);
                    }
                    break;
                // Type 5 carries the parse error text in the bundle. The visible footer button
                // lets the user retry through footerClickListener.
                case 5:
                    if (lvHomeResult.getFooterViewsCount() == 0) {
                        lvHomeResult.addFooterView(footerView, null, false);
                    }
                    footerImage.setVisibility(View.VISIBLE);
                    footerProgress.setVisibility(View.GONE);
                    footerButton.setVisibility(View.VISIBLE);
                    footerText.setText(msg.getData().getString("error"));
                    hasMore = false;
                    break;
                // Type 6 appends one page. Clearing listLoading here, after the rows are added,
                // lets the next scroll start a load, and setting hasMore to true re-enables scroll
                // loading.
                case 6:
                    footerView.setVisibility(View.GONE);
                    SoftInfo item;
                    int count = msg.getData().getStringArray("id").length;
                    for (int i = 0; i < count; i++) {
                        item = new SoftInfo();
                        item.setId(msg.getData().getStringArray("id")[i]);
                        item.setTitle(msg.getData().getStringArray("title")[i]);
                        item.setClassName(msg.getData().getStringArray("classname")[i]);
                        item.setForm(msg.getData().getStringArray("form")[i]);
                        resultList.add(item);
                    }
                    listAdapter.notifyDataSetChanged();
                    tvHomeState.setText(R.string.new_hot_resources);
                    listLoading = false;
                    hasMore = true;
                    break;
                // Type 7 is posted after the fourth attempt, attempt 3, so the loader has stopped
                // retrying and only the footer button can start a new load.
                case 7:
                    if (lvHomeResult.getFooterViewsCount() == 0) {
                        lvHomeResult.addFooterView(footerView, null, false);
                    }
                    footerImage.setVisibility(View.VISIBLE);
                    footerProgress.setVisibility(View.GONE);
                    footerButton.setVisibility(View.VISIBLE);
                    footerText.setText("加载失败！");
                    hasMore = false;
                    break;
                // Type 8 means the network is unavailable. Like types 5, 7 and 10, it shows a
                // retry button and stops scroll loading.
                case 8:
                    if (lvHomeResult.getFooterViewsCount() == 0) {
                        lvHomeResult.addFooterView(footerView, null, false);
                    }
                    footerImage.setVisibility(View.VISIBLE);
                    footerProgress.setVisibility(View.GONE);
                    footerButton.setVisibility(View.VISIBLE);
                    footerText.setText("网络错误，请检查网络！");
                    hasMore = false;
                    break;
                // Type 9 is offline mode. The button stays hidden, so no retry is offered until
                // the mode changes.
                case 9:
                    footerImage.setVisibility(View.VISIBLE);
                    footerProgress.setVisibility(View.GONE);
                    footerButton.setVisibility(View.GONE);
                    footerText.setText("离线浏览模式！没有任何数据");
                    if (lvHomeResult.getFooterViewsCount() == 0) {
                        lvHomeResult.addFooterView(footerView, null, false);
                    }
                    hasMore = false;
                    break;
                case 10:
                    if (lvHomeResult.getFooterViewsCount() == 0) {
                        lvHomeResult.addFooterView(footerView, null, false);
                    }
                    footerImage.setVisibility(View.VISIBLE);
                    footerProgress.setVisibility(View.GONE);
                    footerButton.setVisibility(View.VISIBLE);
                    footerText.setText("数据读取错误");
                    hasMore = false;
                    break;
                // Type 11 means the last page arrived. Removing the footer ends the list at its
                // last row, and clearing hasMore stops scroll loading.
                case 11:
                    if (lvHomeResult.getFooterViewsCount() > 0) {
                        lvHomeResult.removeFooterView(footerView);
                    }
                    hasMore = false;
                    break;
                case 12:
                    listAdapter.notifyDataSetChanged();
                    break;
                // Type 13 shows the popup and then loads imageUrl asynchronously. Only a
                // successful load sets the bitmap, so a failed load leaves the popup without a
                // picture. showPopup runs first so that popupImage refers to the current popup
                // view.
                case 13:
                    if (imageUrl != null && !imageUrl.equals("")) {
                        showPopup();
                        ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                popupImage.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Assigned in initViews together with the other footer views and used by uiHandler to show the
     * status icon.
     */
    private ImageView footerImage;

    /**
     * Records the click, starts an IM login if none is active, and opens ViewSoft with the row's
     * form and id. The position indexes resultList directly because the footer was added as a
     * non-selectable row.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ActivityHelper.recordClick(getContext().getApplicationContext(), view);
            if (!ImHelper.isLoggedIn(getContext().getApplicationContext())) {
                ImHelper.login(getContext());
            }
            Intent intent = new Intent(getContext(), ViewSoft.class);
            // With CLEAR_TOP, if a ViewSoft is already in the task, the activities above it are
            // closed instead of a second copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fromSoft", true);
            intent.putExtra("form", resultList.get(position).getForm());
            intent.putExtra("id", resultList.get(position).getId());
            startActivity(intent);
        }
    };

    /**
     * The retry action for the footer button, which is visible only in error states. A list that
     * already has rows retries the next page in next-page mode, and an empty list retries in
     * refresh mode. Nothing happens while the list is hidden.
     */
    private View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (lvHomeResult.getVisibility() == View.VISIBLE) {
                if (lvHomeResult.getCount() > 0) {
                    new HotListLoader(0, false).start();
                } else {
                    new HotListLoader(0, true).start();
                }

            }
        }
    };

    /**
     * One thread per attempt. A failed page starts a new loader with attempt + 1, and attempt 3
     * posts type 7 instead of fetching. For example, three consecutive failures run attempts 0, 1
     * and 2 and then attempt 3 reports the failure. The refresh flag only selects the type 1 or
     * type 3 progress message.
     */
    protected class HotListLoader extends Thread {
        int attempt;
        boolean refresh;

        HotListLoader(int attempt, Boolean refresh) {
            this.attempt = attempt;
            this.refresh = refresh;
        }

        @Override
        public void run() {
            Logger.log("首页试验次数------》" + attempt);
            // The network and offline checks come before claimListLoading, so a load that cannot
            // start never holds the loading flag.
            if (!NetworkUtil.isNetworkAvailable(getContext()) || PrefsUtil.getBoolean("is_off_line", false)) {
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    Logger.log("网络不可用");
                    hasMore = false;
                    Message message = new Message();
                    message.getData().putInt("type", 8);
                    uiHandler.sendMessage(message);
                } else if (PrefsUtil.getBoolean("is_off_line", false)) {
                    Logger.log("离线浏览");
                    Message message = new Message();
                    message.getData().putInt("type", 9);
                    uiHandler.sendMessage(message);
                    hasMore = false;
                }
            } else {
                // If another loader holds the flag, this thread ends without posting anything, so
                // rapid scrolls and taps start at most one fetch at a time.
                if (claimListLoading()) {

                    // 在显示进度条动画
                    if (attempt == 0) {
                        Message message = new Message();
                        if (refresh) {
                            message.getData().putInt("type", 1);
                        } else {
                            message.getData().putInt("type", 3);
                        }
                        uiHandler.sendMessage(message);
                    }

                    // 3次尝试均告失败
                    if (attempt == 3) {
                        Message message = new Message();
                        message.getData().putInt("type", 7);
                        uiHandler.sendMessage(message);

                        // This attempt releases the flag itself because no page will arrive to
                        // clear it in the handler.
                        listLoading = false;
                    } else {
                        // A fetch happens only while the total is still unknown (0) or the server
                        // reports more items than are loaded.
                        if ((totalCount == 0) || (totalCount > resultList.size())) {
                            String url = "http://service.example/showsofthot.aspx?page=" + String.valueOf(pageIndex);

                            try {
                                HttpFetcher fetcher = new HttpFetcher(getActivity());
                                // A true result leaves listLoading set; the type 6 handler clears
                                // it once the rows have been appended.
                                boolean nextStep = parseHotList(fetcher.fetchStream(url, null));

                                // False covers the last page, an empty result and parse errors.
                                // The loader stops when the total is known and either every item
                                // is loaded or pageIndex * 10 >= totalCount; for example, with 23
                                // items on page 3, 30 >= 23 stops it. Otherwise, for instance
                                // after an error while the total is still 0, it retries.
                                if (!nextStep) {
                                    listLoading = false;
                                    if ((totalCount != 0) && (totalCount == resultList.size() || pageIndex * 10 >= totalCount)) {
                                        return;
                                    }
                                    new HotListLoader(attempt + 1, refresh).start();
                                    return;
                                }
                            } catch (Exception e) {
                                listLoading = false;
                                e.printStackTrace();
                                return;
                            }

                            // 进入下一页
                            pageIndex++;

                            // With no Runnable target, Thread.run does nothing here.
                            super.run();
                        }
                    }

                }
            }
        }
    }

    /**
     * When scrolling stops and more items remain, a load starts if the last visible position is
     * one of the final five positions. getCount includes the footer row; for example, 20 rows plus
     * the footer give a count of 21, and positions 16 to 20 trigger a load. Repeated triggers are
     * harmless because claimListLoading lets only one loader fetch.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                if (hasMore) {
                    Logger.log("首页滚动位置-->" + view.getLastVisiblePosition() + "-------" + view.getCount());
                    if ((totalCount == 0) || (totalCount > resultList.size())) {
                        if (view.getLastVisiblePosition() == (view.getCount() - 1) || view.getLastVisiblePosition() == (view.getCount() - 2) || view.getLastVisiblePosition() == (view.getCount() - 3) || view.getLastVisiblePosition() == (view.getCount() - 4) || view.getLastVisiblePosition() == (view.getCount() - 5)) {
                            Logger.log("首页滚动位置-->" + view.getLastVisiblePosition() + "-------" + view.getCount());
                            Message message = new Message();
                            message.getData().putInt("type", 3);
                            uiHandler.sendMessage(message);
                            new HotListLoader(0, false).start();
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int arg1, int arg2, int arg3) {
        }
    };

    /**
     * Set by startSlideTimer and cleared by stopSlideTimer. The timer task checks it before
     * posting, so a tick that fires during cancellation is dropped.
     */
    private boolean slideTimerRunning = false;

    /**
     * Acts only when the broadcast's extras carry index 1. It empties the list, restores the
     * header text and views, then shows the offline footer or starts a refresh load. Any other
     * index is ignored.
     */
    private class ListRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras().getInt("index") == 1) {
                resultList.clear();
                listAdapter.notifyDataSetChanged();
                tvHomeState.setText("最新热门资源");
                tvHomeState.setVisibility(View.VISIBLE);
                lvHomeResult.setVisibility(View.VISIBLE);
                if (intent.getExtras().getBoolean("isOffLine")) {
                    Message msg = new Message();
                    msg.getData().putInt("type", 9);
                    uiHandler.sendMessage(msg);
                } else {
                    new HotListLoader(0, true).start();
                }
            }
        }

    }

    /**
     * The display metrics must be read before sizing, because the banner is sized to the screen
     * width by width * imageRatio. The method then builds two placeholder slides, creates their
     * image views and dots, selects a central pager position, and starts reading the cached
     * config.
     */
    private void initSlides() {
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        deviceId = CommonFunction.readDeviceWLANMac(getContext());
        if (deviceId == null || deviceId.equals("")) {
            deviceId = GetSysInfo.readDeviceID(getContext());
        }
        // Colons are stripped from the device id, for example "AA:BB:CC" becomes "AABBCC", before
        // the id is substituted for [%deviceid%] in slide URLs.
        deviceId = deviceId.replaceAll(":", "");
        runningDir = getContext().getFilesDir().toString() + "Running/";
        layoutRun.setVisibility(View.GONE);
        topViewPager
                .setLayoutParams(new RelativeLayout.LayoutParams(
                        metrics.widthPixels, (int) (metrics.widthPixels
                        * imageRatio)));
        Logger.logWithTag(this.getClass().getName(), "==-->dm.widthPixels:=" + metrics.widthPixels + "  dm.widthPixels * imageWH:=" + metrics.widthPixels * imageRatio);
        rLayoutProgressViewPager
                .setLayoutParams(new RelativeLayout.LayoutParams(
                        metrics.widthPixels, (int) (metrics.widthPixels
                        * imageRatio)));

        bannerAdapter = new BannerPagerAdapter(topImages);
        topViewPager.setAdapter(bannerAdapter);
        topViewPager.addOnPageChangeListener(new SlidePageChangeListener());
        // The placeholders get page types "-1" and "4", and openSlideTarget has no action for
        // either, so tapping a placeholder opens nothing.
        for (int i = 0; i < slideCount; i++) {
            SlideInfo slideInfo = new SlideInfo();
            if (i == 1) {
                slideInfo.setPageType("4");
            } else {
                slideInfo.setPageType("-1");
            }
            slideInfos.add(slideInfo);
        }

        // A single tap records an event with the slide's page type, retries any failed image
        // downloads, re-selects the current item, and then opens that slide's target.
        topViewPager.setOnSingleTouchListener(new MyViewpagerRun.SingleTouchListener() {
            @Override
            public void onSingleTouch() {
                Logger.debug("onSingleTouch运营", currentSlide + ">>>>" + currentSlide % slideCount);
                HashMap<String, String> runningParams = new HashMap<String, String>();
                if (slideInfos.get(currentSlide % slideCount).getPageType() != null) {
                    runningParams.put("type", slideInfos.get(currentSlide % slideCount).getPageType());
                } else {
                    runningParams.put("type", "-1");
                }
                PageTracker.trackEvent(getContext(), "0018_runingView", runningParams);
                if (!saveImage || !PrefsUtil.getBoolean(saveImageKey, true)) {
                    Logger.debug("下载未完成的图片", "点击viewPager");
                    downloadSlideImages();
                }
                topViewPager.setCurrentItem(currentSlide);
                bannerAdapter.notifyDataSetChanged();
                if (slideInfos.size() > 0) {
                    openSlideTarget();
                }
            }
        });

        Logger.debug("init", slideInfos.size() + "???");
        ensureSlideViews(slideCount);
        updateDots(slideCount, 0);
        // A large multiple of slideCount, for example 2 * 4 * 100 = 800, maps to slide 0 through %
        // slideCount and leaves room to swipe backwards.
        topViewPager.setCurrentItem(slideCount * 4 * 100);
        loadLocalSlides();
    }

    /**
     * Runs off the main thread. Without a cached config it marks firstSlides false, shows the
     * banner progress (type -1) and fetches remotely. With a cache it parses the file while
     * firstSlides is still true, so parseSlideXml posts type 5 to load cached images, and type 1
     * then starts the remote fetch.
     */
    private void loadLocalSlides() {
        new Thread() {
            public void run() {
                File file = new File(runningDir + topXmlFileName);
                if (!file.exists()) {
                    // 首次加载运营内容
                    firstSlides = false;
                    sendPagerMessage(-1);
                    fetchSlideConfig();
                } else {
                    // If the file cannot be opened, inputStream stays null and parsing it fails
                    // inside parseSlideXml, where the failure is caught and false is returned.
                    FileInputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Logger.debug("解析本地记录", ">>>>>>>>>>>>>>>>");
                    parseSlideXml(inputStream);
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Guarded by configLoading so only one request runs at a time. No network, a null stream, or a
     * rejected document each post type 2, which hides the banner. Every path that ends the request
     * clears configLoading.
     */
    private void fetchSlideConfig() {
        if (!configLoading) {
            configLoading = true;
            new Thread() {
                @Override
                public void run() {
                    if (!NetworkUtil.isNetworkAvailable(getContext())) {
                        // 加载错误运营内容
                        sendPagerMessage(2);
                        configLoading = false;
                    } else {
                        HashMap<String, String> slideConfigParams = new HashMap<String, String>();
                        // The request carries the applied changeFlag and the banner pixel size.
                        // For example, a 1080 px wide screen asks for 1080 by 324.
                        slideConfigParams.put("changeflag", changeFlag);
                        slideConfigParams.put("platformtype", "1");
                        slideConfigParams.put("picwidth", "" + metrics.widthPixels);
                        slideConfigParams.put("picheight", "" + (int) (metrics.widthPixels * imageRatio));
                        HttpFetcher fetcher = new HttpFetcher(getContext());
                        InputStream inputStream = fetcher.fetchStream(ApiConstants.ApiUrls.slideConfigUrl, slideConfigParams);
                        if (inputStream == null) {
                            // 加载错误运营内容
                            sendPagerMessage(2);
                            configLoading = false;
                        } else {
                            Logger.debug("加载信息线程", ">>>>>>>>>>>>>>>>解析xml");
                            if (!parseSlideXml(inputStream)) {
                                // 加载错误运营内容
                                sendPagerMessage(2);
                                configLoading = false;
                            } else {
                                configLoading = false;
                            }
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Does nothing when the timer is already running or when exactly one dot exists. Otherwise it
     * advances the banner every 3.5 seconds, starting 3.5 seconds from now. Timer(true) runs on a
     * daemon thread, so the task posts type 0 to slideHandler instead of touching the pager
     * directly.
     */
    private void startSlideTimer() {
        if (!slideTimerRunning&&dotImages.size()!=1) {
            slideTimerRunning = true;
            slideTimerTask = new TimerTask() {
                public void run() {
                    if (slideTimerRunning) {
                        sendPagerMessage(0);
                    }
                }
            };
            slideTimer = new Timer(true);
            slideTimer.schedule(slideTimerTask, 3500, 3500);
        }
    }

    /**
     * Safe to call repeatedly, because each reference is nulled after it is cancelled and the
     * running flag is always cleared.
     */
    private void stopSlideTimer() {
        if (slideTimerTask != null) {
            slideTimerTask.cancel();
            slideTimerTask = null;
        }
        if (slideTimer != null) {
            slideTimer.cancel();
            slideTimer = null;
        }
        slideTimerRunning = false;
    }

    /**
     * Can be called from any thread; the message is handled on slideHandler's looper with the
     * given type.
     */
    private void sendPagerMessage(int what) {
        Message msg = new Message();
        msg.getData().putInt("type", what);
        slideHandler.sendMessage(msg);
    }

    /**
     * Drives the banner state. Negative types toggle the loading indicator, 0 advances one page, 1
     * rebuilds from slideInfos, 2 hides the banner after an error, 3 and 5 load images from the
     * network or from the cache, 4 applies one downloaded image, and 6 clears the banner when the
     * server reports no activity.
     */
    Handler slideHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.getData().getInt("type")) {
                // Type -2 means the config is unchanged: it hides the progress, resumes
                // auto-advance and shows the banner.
                case -2:
                    rLayoutProgressViewPager
                            .setVisibility(View.GONE);
                    startSlideTimer();
                    layoutRun.setVisibility(View.VISIBLE);
                    break;
                case -1:
                    rLayoutProgressViewPager
                            .setVisibility(View.VISIBLE);
                    stopSlideTimer();
                    break;
                case 0:
                    // topViewPager is null after unbind, so a timer tick that arrives late is
                    // dropped.
                    if (topViewPager == null)
                        break;
                    if (currentSlide == (Integer.MAX_VALUE))
                        topViewPager.setCurrentItem(slideCount * 4 * 100);
                    else
                        topViewPager.setCurrentItem(currentSlide + 1);
                    break;
                // Rebuilds the views and dots for the current slideCount and sets a new adapter.
                // It selects one position before the centre and then posts type 0 to step onto it,
                // so a page-selected event fires and updates the dots. On the first pass it
                // continues with a remote fetch; otherwise it reveals the banner.
                case 1:
                    ensureSlideViews(slideCount);
                    updateDots(slideCount, 0);
                    bannerAdapter = new BannerPagerAdapter(topImages);
                    topViewPager.setAdapter(bannerAdapter);
                    bannerAdapter.notifyDataSetChanged();
                    topViewPager
                            .setCurrentItem(slideCount * 4 * 100 - 1);
                    sendPagerMessage(0);
                    rLayoutProgressViewPager
                            .setVisibility(View.GONE);
                    startSlideTimer();
                    if (firstSlides) {
                        firstSlides = false;
                        sendPagerMessage(-1);
                        fetchSlideConfig();
                    } else {
                        layoutRun.setVisibility(View.VISIBLE);
                    }
                    break;
                // Starting and then stopping the timer leaves auto-advance off while the banner is
                // hidden.
                case 2:
                    rLayoutProgressViewPager
                            .setVisibility(View.GONE);
                    startSlideTimer();
                    layoutRun.setVisibility(View.GONE);
                    stopSlideTimer();
                    break;
                case 3:
                    loadSlideImages();
                    break;
                // Sets one slide's new bitmap on each of its four copies. For example, with
                // slideCount 3 and index 1, the views at positions 1, 4, 7 and 10 are updated.
                case 4:
                    int index = msg.getData().getInt("index");
                    for (int i = 0; i < 4; i++) {
                        if (topImages.get(slideCount * i + index) != null) {
                            if(slideInfos.get(index).getBitmap()!=null){
                                topImages.get(slideCount * i + index).setImageBitmap(slideInfos.get(index).getBitmap());
                                bannerAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    bannerAdapter.notifyDataSetChanged();
                    break;
                // Loads each cached PNG on a worker thread and falls back to the bundled default
                // image when a file is missing, then posts type 1 to rebuild the banner.
                case 5:
                    new Thread() {
                        public void run() {
                            for (int i = 0; i < slideCount; i++) {
                                Bitmap b = ImageHelper.LoadBitmapFromFile(runningDir
                                        + runningImagePrefix + i + ".png");
                                if (b == null) {
                                    Logger.debug("init", slideInfos.size() + ">>>>>>>>>>>>>" + i);
                                    b = BitmapFactory.decodeResource(
                                            getContext().getResources(),
                                            R.drawable.adv);
                                }

                                if (slideInfos.size() >= i) {
                                    slideInfos.get(i).setBitmap(b);
                                } else {
                                    SlideInfo imageEntity = new SlideInfo();
                                    imageEntity.setBitmap(b);
                                    slideInfos.add(imageEntity);
                                }
                                Logger.debug("msg>>>>1", "????");
                            }
                            sendPagerMessage(1);
                        }
                    }.start();
                    break;
                // Runs only if the cache folder exists. It resets the banner to the placeholders,
                // deletes the cache, rebuilds the views and hides the banner. Without the folder,
                // only the progress indicator is hidden.
                case 6:
                    rLayoutProgressViewPager
                            .setVisibility(View.GONE);
                    if (new File(runningDir).exists()) {
                        resetSlides();
                        deleteRunningCache();
                        sendPagerMessage(1);
                        layoutRun.setVisibility(View.GONE);
                        stopSlideTimer();
                    }
                    break;
                // Dismisses the progress dialog only if one exists.
                case 8:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Adds or removes dot views until there are slideCount of them, removing from the end, then
     * highlights the dot at slidePosition % slideCount. For example, position 801 with 2 slides
     * highlights dot 1.
     */
    private void updateDots(int slideCount, int slidePosition) {
        for (int i = dotImages.size(); i < slideCount; i++) {
            ImageView dot = new ImageView(getContext());
            dotImages.add(dot);
            layoutDot.addView(dot);
        }
        int dotSize = dotImages.size();
        if (dotImages.size() > slideCount) {
            // Each call removes the element at index slideCount, and the later elements shift
            // down, so repeating the call trims the tail.
            for (int i = dotSize; i > slideCount; i--) {
                layoutDot.removeViewAt(slideCount);
                dotImages.remove(slideCount);
            }
        }
        for (int i = 0; i < dotImages.size(); i++) {
            if (i == slidePosition % slideCount) {
                dotImages.get(i).setBackgroundResource(
                        R.drawable.point_check);
            } else {
                dotImages.get(i).setBackgroundResource(
                        R.drawable.point_uncheck);
            }
        }
    }

    /**
     * Returns the banner to the two placeholder slides with the default image. A new slideInfos
     * list replaces the old one, and the adapter is rebuilt over the same topImages before the
     * pager is re-centred.
     */
    private void resetSlides() {
        slideCount = 2;
        slideInfos.clear();
        bannerAdapter = new BannerPagerAdapter(topImages);
        slideInfos = new ArrayList<SlideInfo>();
        for (int i = 0; i < slideCount; i++) {
            SlideInfo slideInfo = new SlideInfo();
            if (i == 1) {
                slideInfo.setPageType("4");
                slideInfo.setBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.adv));
            } else {
                slideInfo.setPageType("-1");
                slideInfo.setBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.adv));
            }
            slideInfos.add(slideInfo);
        }
        Logger.debug("init", slideInfos.size() + "???");
        ensureSlideViews(slideCount);
        updateDots(slideCount, 0);
        topViewPager.setAdapter(bannerAdapter);
        topViewPager.setCurrentItem(slideCount * 4 * 100);
    }

    /**
     * Deletes the whole runningDir folder, including the saved config, so the next start finds no
     * cache and fetches the config remotely.
     */
    private void deleteRunningCache() {
        Logger.debug("deleteRuningFile", runningDir);
        HandleFile.deleteFolderAndFile(runningDir);
    }

    /**
     * Keeps loadSlideImages to one download thread at a time.
     */
    boolean imageLoading = false;

    /**
     * Downloads each slide's picture into runningDir under its index-based file name. A failed
     * download gets the default image, marks that slide as not downloaded and sets saveImage to
     * false. The result is then persisted and type 1 rebuilds the banner. saveImage is never set
     * back to true here.
     */
    private void loadSlideImages() {
        if (!imageLoading) {
            imageLoading = true;
            new Thread() {
                @Override
                public void run() {
                    for (int i = 0; i < slideInfos.size(); i++) {
                        Bitmap b = ImageUtil.downloadBitmap(
                                slideInfos.get(i)
                                        .getPicUrl(), runningDir,
                                runningImagePrefix + i + ".png");

                        if (slideInfos.size() <= i) {
                            SlideInfo imageEntity = new SlideInfo();
                            imageEntity.setBitmap(b);
                            slideInfos.add(imageEntity);
                        } else {
                            slideInfos.get(i).setBitmap(b);
                        }
                        boolean isSaveImage = true;
                        if (b == null) {
                            saveImage = false;
                            isSaveImage = false;
                            slideInfos.get(i).setBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.adv));
                        }
                        slideInfos.get(i).setDownloaded(isSaveImage);

                    }
                    PrefsUtil.putBoolean(saveImageKey, saveImage);
                    sendPagerMessage(1);
                    imageLoading = false;
                }
            }.start();
        }
    }

    /**
     * Keeps downloadSlideImages to one retry thread at a time.
     */
    boolean downloading = false;

    /**
     * Retries only the slides still marked as not downloaded. Each success posts type 4 with the
     * slide's index so its copies update at once, and saveImage becomes true only if every retried
     * slide succeeded.
     */
    private void downloadSlideImages() {
        if (!downloading) {
            downloading = true;
            new Thread() {
                @Override
                public void run() {
                    boolean flag = true;
                    for (int i = 0; i < slideInfos.size(); i++) {
                        if (!slideInfos.get(i).isDownloaded()) {
                            Bitmap b = ImageUtil.downloadBitmap(
                                    slideInfos.get(i)
                                            .getPicUrl(), runningDir,
                                    runningImagePrefix + i + ".png");
                            Logger.debug(">>>>>下载未下载成功的图片", "??????????" + slideInfos.get(i)
                                    .getPicUrl());
                            if (slideInfos.size() <= i) {
                                SlideInfo imageEntity = new SlideInfo();
                                imageEntity.setBitmap(b);
                                slideInfos.add(imageEntity);
                            } else {
                                slideInfos.get(i).setBitmap(b);
                            }
                            if (b == null) {
                                slideInfos.get(i).setDownloaded(false);
                                flag = false;
                            } else {
                                slideInfos.get(i).setDownloaded(true);
                                Message msg = new Message();
                                msg.getData().putInt("type", 4);
                                msg.getData().putInt("index", i);
                                slideHandler.sendMessage(msg);
                            }
                        }
                    }
                    saveImage = flag;
                    PrefsUtil.putBoolean(saveImageKey, saveImage);
                    downloading = false;
                }
            }.start();
        }
    }

    /**
     * Keeps size * 4 image views, for example 12 for three slides, adding new views or trimming
     * from the end. It then gives view i the bitmap of slide i % slideCount. Callers pass
     * slideCount as size, so the two values agree.
     */
    private void ensureSlideViews(int size) {
        int totalTimes = size * 4;
        for (int i = topImages.size(); i < totalTimes; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            topImages.add(iv);
        }
        int imageSize = topImages.size();
        if (imageSize > totalTimes) {
            for (int i = imageSize; i > totalTimes; i--) {
                topImages.remove(totalTimes);
                bannerAdapter.notifyDataSetChanged();
            }
        }
        for (int i = 0; i < topImages.size(); i++) {
            if (slideInfos.get(i % slideCount).getBitmap() != null) {
                Logger.debug("init", slideInfos.size() + "77777777777>>>>>>>>>>>>>>" + i % slideCount);
                topImages.get(i).setImageBitmap(slideInfos.get(i % slideCount).getBitmap());
                bannerAdapter.notifyDataSetChanged();
            }
        }
        bannerAdapter.notifyDataSetChanged();
    }

    /**
     * Picks the current slide with currentSlide % slideCount, for example 805 % 2 = 1. Type "1"
     * opens WebAty and type "2" opens a system view intent, both after replacing the [%userid%],
     * [%username%], [%password%], [%passportsn%] and [%deviceid%] placeholders. Types "9" and "11"
     * use the URL unchanged, and every other type does nothing.
     */
    private void openSlideTarget() {
        Logger.info("yunying", "getType类型:" + slideInfos.get(currentSlide % slideCount).getPageType());
        if (slideInfos.get(currentSlide % slideCount).getPageType() != null) {
            if (slideInfos.get(currentSlide % slideCount).getPageType().equals("1")) {
                Intent intent5 = new Intent(getContext(), WebAty.class);
                intent5.putExtra("url", slideInfos.get(currentSlide % slideCount).getRequestUrl()
                        .replace("[%userid%]", ActivityHelper.getUserId(getContext()))
                        .replace("[%username%]", ActivityHelper.getUserName(getContext()))
                        .replace("[%password%]", ActivityHelper.getPassword(getContext()))
                        .replace("[%passportsn%]", ActivityHelper.getPassportSn(getContext()))
                        .replace("[%deviceid%]", deviceId));
                // 只记录模板地址，不把账号和密码写进日志
                Logger.debug("WebURL", slideInfos.get(currentSlide % slideCount).getRequestUrl());
                intent5.putExtra("title", "");
                startActivity(intent5);
            }
            if (slideInfos.get(currentSlide % slideCount).getPageType().equals("2")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri url = Uri.parse(slideInfos.get(currentSlide % slideCount).getRequestUrl().replace("[%userid%]", ActivityHelper.getUserId(getContext()))
                        .replace("[%username%]", ActivityHelper.getUserName(getContext()))
                        .replace("[%password%]", ActivityHelper.getPassword(getContext()))
                        .replace("[%passportsn%]", ActivityHelper.getPassportSn(getContext()))
                        .replace("[%deviceid%]", deviceId));
                intent.setData(url);
                startActivity(intent);
            }
            if (slideInfos.get(currentSlide % slideCount).getPageType().equals("9")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri url = Uri.parse(slideInfos.get(currentSlide % slideCount).getRequestUrl());
                intent.setData(url);
                startActivity(intent);
            }
            if (slideInfos.get(currentSlide % slideCount).getPageType().equals("11")) {
                Intent intent = new Intent(getContext(), WebAty.class);
                intent.putExtra("url", slideInfos.get(currentSlide % slideCount).getRequestUrl());
                intent.putExtra("title", "");
                startActivity(intent);
            }
            if (slideInfos.get(currentSlide % slideCount).getPageType().equals("12")) {
            }
        }
    }

    /**
     * Every scroll event restarts the timer, so auto-advance waits a full interval after the user
     * touches the banner.
     */
    private class SlidePageChangeListener implements
            ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
            startSlideTimer();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            stopSlideTimer();
            startSlideTimer();
        }

        @Override
        public void onPageSelected(int arg0) {
            currentSlide = arg0;
            if (arg0 == 0 || arg0 == (Integer.MAX_VALUE)) {
                topViewPager.setCurrentItem(slideCount * 4 * 100);
            } else {
                topViewPager.setCurrentItem(arg0);
                updateDots(slideCount, arg0);
            }
        }

    }

    /**
     * Returns false when the root's response attribute is "error", is any other value than
     * "success", or when parsing throws. On "success" the changeflag decides the action: "0000"
     * posts type 6 and marks images as saved, a flag equal to the applied one posts -2, and a new
     * flag rebuilds slideInfos and then posts 3 to download images or 5 to load cached images.
     */
    public boolean parseSlideXml(InputStream inputStream) {
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
                .newInstance();
        DocumentBuilder builder = null;

        try {
            builder = docBuilderFactory.newDocumentBuilder();
            Document document = null;
            document = builder.parse(inputStream);
            Element root = document.getDocumentElement();
            Logger.log("root的名字-->" + root.getNodeName());
            String s = root.getAttribute("response");
            Logger.log("s的值-->" + s);
            if ("error".equals(s)) {
                String errState = root.getElementsByTagName("msg").item(0)
                        .getFirstChild().getNodeValue();
                Logger.log("错误信息---->" + errState);
                return false;
            } else {
                if ("success".equals(s)) {
                    String changeFlag = XmlUtil.getTagValue(root, "changeflag", 0);
                    if (changeFlag.equals("0000")) {
                        sendPagerMessage(6);
                        PrefsUtil.putBoolean(saveImageKey, true);
                        Logger.debug("没有活动", changeFlag);
                        return true;
                    } else if (changeFlag.equals(this.changeFlag)) {
                        sendPagerMessage(-2);
                        Logger.debug("无需更新", changeFlag);
                        return true;
                    } else {
                        // When the cached file itself is being parsed, firstSlides is still true,
                        // so the document is not written back over itself.
                        if (!firstSlides) {
                            saveSlideXml(document);
                        }
                        this.changeFlag = changeFlag;
                        String count = XmlUtil.getTagValue(root, "count", 0);
                        this.slideCount = Integer.parseInt(count);
                        NodeList nodes = root
                                .getElementsByTagName("recevents");
                        NodeList parameterNodes = root
                                .getElementsByTagName("parameter");
                        // Entries within the old size are overwritten in place and keep their old
                        // bitmaps until images reload. Nodes beyond the old size become new
                        // entries, and old entries beyond the new node count are kept.
                        int prevCount = slideInfos.size();
                        for (int i = 0; i < nodes.getLength(); i++) {
                            if (prevCount < i + 1) {
                                String picUrl = XmlUtil.getTagValue((Element) nodes.item(i), "picurl", 0);
                                int pageType = Integer.parseInt(XmlUtil.getTagValue((Element) nodes.item(i), "pagetype", 0));
                                String requestUrl = XmlUtil.getTagValue((Element) nodes.item(i), "requesturl", 0);
                                SlideInfo imageEntity = new SlideInfo();
                                imageEntity.setPicUrl(picUrl);
                                imageEntity.setPageType(pageType + "");
                                imageEntity.setRequestUrl(requestUrl);
                                // Parameter nodes are paired with recevents by position across the
                                // whole document. Only page types 6, 3 and 2 read values from
                                // them: dailyId, softid, and the classid, specialid and page trio
                                // respectively.
                                Element parameterElement = (Element) parameterNodes.item(i);
                                switch (pageType) {
                                    case 6:
                                        String dailyId = XmlUtil.getTagValue(parameterElement, "dailyId", 0);
                                        imageEntity.setDailyId(dailyId);
                                        break;
                                    case 3:
                                        String softId = XmlUtil.getTagValue(parameterElement, "softid", 0);
                                        imageEntity.setSoftId(softId);
                                        break;
                                    case 2:
                                        String classId = XmlUtil.getTagValue(parameterElement, "classid", 0);
                                        String specialId = XmlUtil.getTagValue(parameterElement, "specialid", 0);
                                        String page = XmlUtil.getTagValue(parameterElement, "page", 0);
                                        imageEntity.setClassId(classId);
                                        imageEntity.setSpecialId(specialId);
                                        imageEntity.setPage(page);
                                        break;
                                }
                                slideInfos.add(imageEntity);
                            } else {
                                String picUrl = XmlUtil.getTagValue((Element) nodes.item(i), "picurl", 0);
                                int pageType = Integer.parseInt(XmlUtil.getTagValue((Element) nodes.item(i), "pagetype", 0));
                                String requestUrl = XmlUtil.getTagValue((Element) nodes.item(i), "requesturl", 0);
                                slideInfos.get(i).setPicUrl(picUrl);
                                slideInfos.get(i).setPageType(pageType + "");
                                slideInfos.get(i).setRequestUrl(requestUrl);
                                Element parameterElement = (Element) parameterNodes
                                        .item(i);
                                switch (pageType) {
                                    case 3:
                                        String softId = XmlUtil.getTagValue(parameterElement, "softid", 0);
                                        slideInfos.get(i).setSoftId(softId);
                                        break;
                                    case 6:
                                        String dailyId = XmlUtil.getTagValue(parameterElement, "dailyId", 0);
                                        slideInfos.get(i).setDailyId(dailyId);
                                        break;
                                    case 2:
                                        String classId = XmlUtil.getTagValue(parameterElement, "classid", 0);
                                        slideInfos.get(i).setClassId(classId);
                                        String specialId = XmlUtil.getTagValue(parameterElement, "specialid", 0);
                                        slideInfos.get(i).setSpecialId(specialId);
                                        String page = XmlUtil.getTagValue(parameterElement, "page", 0);
                                        slideInfos.get(i).setPage(page);
                                        break;
                                }
                            }
                        }
                        if (!firstSlides) {
                            sendPagerMessage(3);
                        } else {
                            sendPagerMessage(5);
                        }
                        if (!PrefsUtil.getBoolean(saveImageKey, true)) {
                        }
                        return true;
                    }
                }
            }
        } catch (SAXException e) {
            Logger.log("文件解析:SAX出错！");
            e.printStackTrace();
        } catch (IOException e) {
            Logger.log("文件解析:读写出错！");
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            Logger.log("文件解析:解析配置出错！");
            e.printStackTrace();
        } catch (Exception e) {
            Logger.log("文件解析:解析配置出错----------");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the DOM to runningDir under topXmlFileName as UTF-8, creating the parent folders
     * first. loadLocalSlides reads this file on the next start.
     */
    private void saveSlideXml(Document doc) {
        TransformerFactory transFactory = TransformerFactory.newInstance();
        Transformer transformer = null;
        try {
            transformer = transFactory.newTransformer();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        }
        Logger.debug("保存文档", "XML保存" + runningDir + topXmlFileName);
        File file = new File(runningDir + topXmlFileName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        transformer.setOutputProperty("encoding", "UTF-8");
        DOMSource domSource = new DOMSource(doc);
        StreamResult xmlResult = new StreamResult(file);
        try {
            transformer.transform(domSource, xmlResult);
        } catch (TransformerException e) {
            e.printStackTrace();
        }
    }

}
