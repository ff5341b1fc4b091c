/*
 * Runs the app's main screen, which holds five tab fragments, a title bar whose right-hand action
 * changes with the tab, and a left drawer of account values and shortcuts. On creation it binds
 * MainService into a static field, registers receivers for connectivity and notification
 * broadcasts, checks the network and version, and acts on a download link carried by a VIEW
 * intent. A hidden WebView loads a jump page, and its cookies are kept in the static webCookie.
 * The drawer's subtitles start from cached preferences and are refreshed by fetchUserPoints each
 * time the drawer opens. Download requests arriving through onCreate, onNewIntent and
 * NotificationReceiver all end in a NOTIFICATION1 broadcast that carries an index and, for index
 * 2, a softID.
 */
package com.callalio.enet2.aty;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.common.util.text.core.StringUtil;
import com.callalio.askmodule.activity.MyMessageActivity;
import com.callalio.base.a.BasicAty;
import com.callalio.enet.db.DownInfoDBHelper;
import com.callalio.enet.modle.ApiConstants;
import com.callalio.enet.modle.MyApplication;
import com.callalio.enet.util.ActivityHelper;
import com.callalio.enet.util.HandleFile;
import com.callalio.enet.util.ToastUtil;
import com.callalio.enet.util.UpdateVersion;
import com.callalio.enet2.AddFriendsActivity;
import com.callalio.enet2.DownloadService;
import com.callalio.enet2.Login;
import com.callalio.enet2.MainService;
import com.callalio.enet2.PrefsUtil;
import com.callalio.enet2.R;
import com.callalio.enet2.SetupChange;
import com.callalio.enet2.aty.im.CreateGroupAty;
import com.callalio.enet2.fragment.GongJuFragment;
import com.callalio.enet2.fragment.HomeFragment;
import com.callalio.enet2.fragment.JiaoLiuFragment;
import com.callalio.enet2.fragment.ZiXunFragment;
import com.callalio.enet2.fragment.ZiYuanFragment;
import com.callalio.enet2.widget.CustomViewPager;
import com.callalio.help.HelpLauncher;
import com.callalio.im.model.Friend;
import com.callalio.log.Logger;
import com.callalio.net.UrlBuilder;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the title-bar fields titleText, titleLeftLayout, titleRightLayout, titleRightImage and
 * titleRightText, and the helpers initTitleBar, setRightImage, setRightText and
 * showLeftCircleImage, all inherited from BasicAty. initTitleBar must run before any of them is
 * touched.
 */
public class MainAty extends BasicAty {

    /**
     * Set only in the WebViewClient of loadJumpPage, once a finished page's cookie string holds
     * the passport markers. While it stays empty, onResume reloads the jump page after 15 seconds.
     */
    public static String webCookie;
    /**
     * Rebuilt on every loadJumpPage call as "E/A;" followed by the WebView's default user agent
     * string.
     */
    public static String userAgent;
    //获取状态，0为上传、1为下载
    public static int ziyuanState = PrefsUtil.getInt("ziyuan_state");

    /**
     * Overwritten with the newest activity in onCreate, so it refers to the last instance that was
     * created.
     */
    @SuppressLint("StaticFieldLeak")
    private static MainAty instance;
    /**
     * Stays null until onServiceConnected runs, so callers of the getter must check for null, as
     * fetchUserPoints does before it reads friend data.
     */
    private static MainService mainService = null;

    public static MainService getMainService() {
        return mainService;
    }

    /**
     * The runtime class name, used as the tag for this class's warning logs.
     */
    String logTag = this.getClass().getName();
    private MessageReceiver messageReceiver;
    private NotificationReceiver notificationReceiver;
    private CustomViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private String softId;
    private String userId;
    private boolean isLogin;
    private ListView leftMenuList;
    private Button logoutButton;
    private RelativeLayout jiaoliuTitleLayout;
    private TextView informationTab;
    private TextView contactsTab;
    private Intent serviceIntent = null;
    /**
     * Only unwraps the binder into mainService. The cast to MainService.LocalBinder holds because
     * the bind in onCreate targets MainService by class. Disconnection leaves the static field
     * unchanged.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mainService = ((MainService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

    };

    private BottomNavigationBar bottomNavBar;
    FrameLayout tabFrameLayout;
    /**
     * Indexed by tab position in setTitle, so its order must match createTabFragments and the
     * items added to bottomNavBar.
     */
    String[] tabTitles = {"e网通", "上传/下载", "资讯", "交流", "工具"};
    /**
     * Eight entries. drawerIcons and drawerSubtitles are indexed by the same list position in
     * DrawerAdapter, so all three must keep the same length and order.
     */
    String[] drawerTitles = {"昵称", "签名", "普通点", "高级点", "储值", "设置", "收藏夹", "历史记录"};
    int[] drawerIcons = {R.drawable.drawer_icon_nicheng, R.drawable.drawer_icon_qianming, R.drawable.drawer_icon_putongdian
            , R.drawable.drawer_icon_gaojidian, R.drawable.drawer_icon_chuzhi, R.drawable.drawer_icon_shezhi,
            R.drawable.drawer_icon_shoucangjia, R.drawable.drawer_icon_lishijilu};

    /**
     * Positions 0 to 4 hold displayed values: display name, spell name, points, advanced points
     * and money. Positions 5 to 7 are null, which DrawerAdapter shows as an arrow icon instead of
     * text.
     */
    List<String> drawerSubtitles = new ArrayList<>();
    private TextView usernameView;

    com.ashokvarma.bottomnavigation.TextBadgeItem tabConfig;
    private RelativeLayout navHeaderLayout;

    WebView webView;
    NetworkChangeReceiver networkReceiver;
    /**
     * True for two seconds after the first back press. A second press inside that window exits the
     * app.
     */
    boolean exitPending = false;
    FragmentManager fragmentManager;
    /**
     * Shared by initViewsAndTabs and switchTab. Each call replaces it with a new transaction, so
     * it only ever holds the latest one.
     */
    FragmentTransaction fragmentTransaction;

    /**
     * These five fields are filled from the points response in fetchUserPoints and then copied
     * into drawerSubtitles and preferences.
     */
    private int advPoint;
    private String userDisplayName;
    private int money;
    private String userSpellName;
    private int point;
    private RequestQueue requestQueue;
    PopupMenu popupMenu;
    private DrawerAdapter menuAdapter;

    /**
     * The order of steps matters here. The layout and initTitleBar must come before any view
     * lookup, and initViewsAndTabs must run before anything uses fragments, including the posted
     * download broadcast and the tab click listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;

        registerNetworkReceiver();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        initTitleBar();
        requestQueue = MyApplication.requestQueue;
        leftMenuList = (ListView) findViewById(R.id.id_lv_left_menu);
        logoutButton = (Button) findViewById(R.id.loginout);
        jiaoliuTitleLayout = (RelativeLayout) findViewById(R.id.jiaoliu_title);
        informationTab = (TextView) findViewById(R.id.tv_information);
        contactsTab = (TextView) findViewById(R.id.tv_contacts);
        // Starts with the first sub-tab of the exchange header selected. setTabSelected later
        // keeps exactly one of the pair selected for indices 0 and 1.
        informationTab.setSelected(true);

        informationTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 3 is the JiaoLiuFragment added by createTabFragments. Reordering that list
                // would break this cast and the one in the contacts listener.
                JiaoLiuFragment jiaoLiuFragment = (JiaoLiuFragment) fragments.get(3);
                jiaoLiuFragment.switchTab(0);
            }
        });

        contactsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JiaoLiuFragment jiaoLiuFragment = (JiaoLiuFragment) fragments.get(3);
                jiaoLiuFragment.switchTab(1);
            }
        });

        // Seeds the subtitles from cached preferences, so the drawer shows the last known values
        // before the network refresh in fetchUserPoints replaces positions 0 to 4.
        drawerSubtitles.add(0, PrefsUtil.getString("user_fdisplaynames"));
        drawerSubtitles.add(1, PrefsUtil.getString("user_fspellname"));
        drawerSubtitles.add(2, PrefsUtil.getString("user_point"));
        drawerSubtitles.add(3, PrefsUtil.getString("user_AdvPoint"));
        drawerSubtitles.add(4, PrefsUtil.getString("user_money"));

        // Settings, favorites and history have no value to show, so their null entries make
        // DrawerAdapter draw the arrow icon.
        drawerSubtitles.add(5, null);
        drawerSubtitles.add(6, null);
        drawerSubtitles.add(7, null);

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle gets no toolbar, so it only tracks drawer state. Opening and closing by tap
        // is done by the titleLeftLayout listener further down.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null
                , R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawerLayout.addDrawerListener(drawerToggle);
        // Every time the drawer opens, the keyboard is hidden and a new points request is sent, so
        // frequent opening means frequent network calls.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                ActivityHelper.hideKeyboard(getBaseContext(), drawerView);
                fetchUserPoints();
            }
        });
        drawerToggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navHeaderLayout = (RelativeLayout) navigationView.getHeaderView(0);
        usernameView = (TextView) navHeaderLayout.findViewById(R.id.id_username_string);
        usernameView.setText(PrefsUtil.getString("Username"));

        // BIND_AUTO_CREATE creates the service if it is not running. If the bind fails, the
        // failure is only logged and mainService stays null.
        serviceIntent = new Intent(MainAty.this, MainService.class);
        if (!bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            Logger.warn(logTag, "绑定启动服务失败");
        }

        initViewsAndTabs();
        checkNetworkAndVersion();
        // Read into the fields that the unfinished-download check uses. The VIEW branch below
        // declares locals with the same names, which shadow these fields there.
        userId = PrefsUtil.getString("UserID");
        isLogin = PrefsUtil.getBoolean("is_login", false);
        notificationReceiver = new NotificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.NOTIFICATION");
        // Notification broadcasts are registered non-exported through the helper. The message
        // receiver next is registered with the plain call, and its onReceive does nothing.
        ActivityHelper.registerReceiverNotExported(this, notificationReceiver, filter);
        messageReceiver = new MessageReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("android.intent.action.NOTIFICATION_MSG");
        registerReceiver(messageReceiver, filter1);
        Intent intent2 = getIntent();
        String action = intent2.getAction();

        if (Intent.ACTION_VIEW.equals(action)) {
            Logger.print("测试下载关联-->" + Uri.decode(intent2.getDataString()));
            String dataUrl = Uri.decode(intent2.getDataString());
            if (dataUrl != null) {
                // softId is the text after the last '='. For example, "x?id=123" gives "123". If
                // there is no '=', lastIndexOf returns -1, so the whole string is kept.
                softId = dataUrl.substring(dataUrl.lastIndexOf("=") + 1);
                boolean isLogin = PrefsUtil.getBoolean("is_login", false);
                if (isLogin) {
                    String userId = PrefsUtil.getString("UserID");
                    DownInfoDBHelper dao = new DownInfoDBHelper(this, userId);
                    boolean isDown = dao.isExist(softId);
                    if (!isDown) {
                        final Intent intent3 = new Intent();
                        // setFlags replaces all flags with the numeric value 2. Across this class,
                        // the flag value sent with NOTIFICATION1 mirrors its "index" extra (0, 1
                        // or 2).
                        intent3.setFlags(2);
                        intent3.putExtra("index", 2);
                        intent3.putExtra("softID", softId);
                        intent3.setAction("android.intent.action.NOTIFICATION1");
                        // Sent once the tab fragments are up: the download page registers its
                        // receiver only when its view is created.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                sendBroadcast(intent3);
                            }
                        });
                    } else {
                        ToastUtil.show(MainAty.this, "数据已下载或正在下载", Toast.LENGTH_LONG);
                    }
                } else {
                    // When the user is not logged in, the login screen opens with isFromOther set
                    // to 1. softId is still kept in the field, where NotificationReceiver's index
                    // 3 branch can use it later.
                    Intent intent3 = new Intent(MainAty.this, Login.class);
                    intent3.putExtra("isFromOther", 1);
                    startActivity(intent3);
                }
            }
        } else if ("Message_Come".equals(action)) {
            // Opens the message list directly when the activity was started with the Message_Come
            // action.
            Logger.debug("JPushaa", "程序关闭状态下,MainTabActivity收到Login登录后,打开答疑页面,并打开消息列表");
            Intent intent4 = new Intent(MainAty.this, MyMessageActivity.class);
            startActivity(intent4);
        }

        // Uses the fields read earlier. Paused, waiting or failed rows in the download database
        // trigger the resume prompt.
        if (isLogin && hasUnfinishedDownloads(userId)) {
            showResumeDownloadDialog();
        }

        // 检测是否有老版本安装在本机上
        if (hasOldVersionInstalled()) {
            // Confirming starts the system uninstall flow for the package that
            // hasOldVersionInstalled searched for.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("有旧版本安装在设备上").setMessage("为了您更好的体验,请您卸载旧版本\n是否卸载旧版本？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    uninstallApp("com.callalio.enet");
                }
            }).setNegativeButton("取消", null).create().show();
        }

        // Only warns the user. Nothing here stops downloads from being attempted when external
        // storage is not mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showAlert("SD卡错误!", "SD卡不存在或未挂载!资料下载将不可用!");
        }

        // Sets the title and right-hand action for the home tab, matching the tab selected by
        // initViewsAndTabs.
        setTitle(0);
        showLeftCircleImage(R.drawable.tou_xiang_default);
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks the drawer up again on each click rather than keeping a field, and toggles
                // it on the start edge.
                DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        menuAdapter = new DrawerAdapter(this);
        leftMenuList.setAdapter(menuAdapter);
        leftMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = null;
                // Positions follow drawerTitles. Cases 0 and 1 show the cached preference strings,
                // not the live subtitles. Cases 2 to 4 all open the same help screen. The intents
                // for cases 5 to 7 carry the MORE_GROUP action with indexes 3, 1 and 2.
                switch (i) {
                    case 0:
                        showAlert(drawerTitles[0], PrefsUtil.getString("user_fdisplaynames"));
                        break;
                    case 1:
                        showAlert(drawerTitles[1], PrefsUtil.getString("user_fspellname"));
                        break;
                    case 2:
                    case 3:
                    case 4:
                        HelpLauncher.launch(MainAty.this);
                        break;
                    case 5:
                        // 设置
                        intent = new Intent(MainAty.this, SetupChange.class);
                        intent.setAction("android.intent.action.MORE_GROUP");
                        intent.putExtra("index", 3);
                        intent.putExtra("USER", PrefsUtil.getString("Username"));
                        startActivity(intent);
                        break;
                    case 6:
                        // 收藏夹
                        intent = new Intent(MainAty.this, FavoriteActivity.class);
                        intent.setAction("android.intent.action.MORE_GROUP");
                        intent.putExtra("index", 1);
                        startActivity(intent);
                        break;
                    case 7:
                        // 历史记录
                        intent = new Intent(MainAty.this, HistoryActivity.class);
                        intent.setAction("android.intent.action.MORE_GROUP");
                        intent.putExtra("index", 2);
                        startActivity(intent);
                        break;
                }
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 结束下载任务
                for (int i = 0; i < DownloadService.taskList.size(); i++) {
                    DownloadService.taskList.get(i).setState(3);
                    DownloadService.taskList.get(i).setRunning(false);
                    DownloadService.taskList.get(i).stop();
                }
                if (DownloadService.notificationManager != null) {
                    DownloadService.notificationManager.cancelAll();
                }

                // Clears the saved password and auto-login but keeps Username, which is then
                // passed to the login screen as USER_NAME so it is prefilled.
                PrefsUtil.putString("Password", null);
                PrefsUtil.putBoolean("is_auto_login", false);

                Intent intent = new Intent();
                intent.setClass(MainAty.this, Login.class);
                intent.putExtra("USER_NAME", PrefsUtil.getString("Username"));
                intent.putExtra("USER_NAME_FLAG", true);
                startActivity(intent);
                // Login and account status are set to "0" after finish(). finish() only schedules
                // teardown, so these calls still run.
                MainAty.this.finish();
                ((MyApplication) getApplication()).setLoginStatus("0");
                ((MyApplication) getApplication()).setAccountStatus("0");
            }
        });
        // Starts the cookie fetch at once. onResume and NetworkChangeReceiver call the same method
        // again to retry.
        loadJumpPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts its own 15-second check, so several resumes in a row queue several
        // checks. Each check reloads only if the activity is not finishing and no cookie has been
        // captured yet.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isFinishing()) {
                    if (StringUtil.isEmpty(webCookie)) {
                        loadJumpPage();
                    }
                }
            }
        }, 15000);
    }

    /**
     * Replaces any previous WebView by destroying it first. The new view is never attached to the
     * layout. It runs the jump URL with JavaScript enabled only so that the cookie manager
     * collects the session cookies, which onPageFinished then reads back for the finished URL.
     */
    public void loadJumpPage() {
        if (webView != null) {
            webView.destroy();
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                String CookieStr = CookieManager.getInstance().getCookie(
                        url);
                if (!StringUtil.isEmpty(CookieStr)) {
                    SimpleDateFormat f = new SimpleDateFormat(
                            "yyyy年MM月dd日 HH:mm:ss");
                    String time = f.format(new Date(System
                            .currentTimeMillis()));
                    Logger.info("getCookie" + time, "length=" + CookieStr.length());
                    // webCookie is stored only when the passport markers appear. A page whose
                    // cookies lack them leaves the earlier value in place.
                    if (CookieStr.contains("xk.passport")
                            && CookieStr.contains("xk.passport.uid")) {
                        webCookie = CookieStr;
                    }
                }
            }
        });
        // Read right after the WebView is created, so userAgent is available even before the page
        // finishes loading.
        userAgent = "E/A;" + webView.getSettings().getUserAgentString();

        SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        String time = f.format(new Date(System.currentTimeMillis()));
        UrlBuilder builder = new UrlBuilder(this);
        Map<String, String> params = new HashMap<String, String>();
        // The jump request carries the stored user ID and password serial as query parameters,
        // built into the URL by UrlBuilder.
        params.put("UserID", PrefsUtil.getString("UserID"));
        params.put("Sn", PrefsUtil.getString("PasswordSN"));
        params.put("Url", "http://cv3.portal.example/1.htm");
        String url = builder.build("http://cv3.portal.example/User/Jump.aspx", params);
        webView.loadUrl(url);
    }

    /**
     * Pairs with unregisterNetworkReceiver, which onDestroy calls.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkChangeReceiver();
        registerReceiver(networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }

    /**
     * Unbinds before stopping MainService and also stops DownloadService, so background downloads
     * end with this activity. super.onDestroy() is called last, after every receiver is
     * unregistered and the WebView is destroyed.
     */
    @Override
    protected void onDestroy() {
        unbindService(serviceConnection);
        stopService(new Intent(MainAty.this, MainService.class));
        stopService(new Intent(MainAty.this, DownloadService.class));
        PrefsUtil.putBoolean("is_loginim", false);
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
        }
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
        }

        unregisterNetworkReceiver();
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Handles intents that reach an already running instance, such as the DOWNLOAD_FLAG intents
     * started by NotificationReceiver.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        Logger.print("MainActivity--onRestart---action-->" + action);

        if ("Message".equals(action)) {
        } else if ("DOWNLOAD_FLAG".equals(action)) {
            // setTitle(1) writes the right-hand label from the old ziyuanState. The setRightText
            // and reset to 0 that follow keep the label, the ZiYuanFragment sub-tab and the state
            // in step.
            setTitle(1);
            bottomNavBar.selectTab(1);
            switchTab(1);
            setRightText("上传  ");
            ZiYuanFragment ziyuanFrag = (ZiYuanFragment) fragments.get(1);
            ziyuanFrag.switchTab(0);
            ziyuanState = 0;
        } else if (Intent.ACTION_VIEW.equals(action)) {
            Logger.print("测试下载关联-->" + Uri.decode(intent.getDataString()));
            String dataUrl = Uri.decode(intent.getDataString());
            if (dataUrl != null) {
                softId = dataUrl.substring(dataUrl.lastIndexOf("=") +
                        1);
                boolean isLogin = PrefsUtil.getBoolean("is_login", false);
                if (isLogin) {
                    String userId = PrefsUtil.getString("UserID");
                    DownInfoDBHelper dao = new DownInfoDBHelper(this, userId);
                    boolean isDown = dao.isExist(softId);
                    if (!isDown) {
                        Intent intent3 = new Intent();
                        intent3.setFlags(2);
                        intent3.putExtra("index", 2);
                        intent3.putExtra("softID", softId);
                        intent3.setAction("android.intent.action.NOTIFICATION1");
                        // Unlike onCreate, the broadcast is sent at once, because the fragments
                        // already exist when the activity is reused.
                        sendBroadcast(intent3);
                    } else {
                        Toast.makeText(this, "数据已下载或正在下载", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Intent intent3 = new Intent(this, Login.class);
                    intent3.putExtra("isFromOther", 1);
                    startActivity(intent3);
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise it arms or carries out the double-press
        // exit.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            exitOnDoubleBack();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings menu item is consumed without taking any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Index 0 selects the information tab and index 1 selects contacts. Any other value changes
     * nothing.
     */
    public void setTabSelected(int index) {
        switch (index) {
            case 0:
                informationTab.setSelected(true);
                contactsTab.setSelected(false);
                break;
            case 1:
                informationTab.setSelected(false);
                contactsTab.setSelected(true);
                break;
        }
    }

    @Override
    public void setTitle(int position) {
        titleText.setText(tabTitles[position % tabTitles.length]);
        if (position == 3) {
            setRightImage(R.drawable.ic_jiahao_white_36dp);
            titleRightLayout.setVisibility(View.VISIBLE);
            titleRightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupMenu(view);
                }
            });
            jiaoliuTitleLayout.setVisibility(View.VISIBLE);

        } else if (position == 1) {
            titleRightLayout.setVisibility(View.VISIBLE);
            titleRightImage.setVisibility(View.GONE);
            titleRightText.setVisibility(View.VISIBLE);
            // A state other than 0 or 1 leaves whatever right-hand text was shown before.
            switch (ziyuanState) {
                case 0:
                    setRightText("上传  ");
                    break;
                case 1:
                    setRightText("下载  ");

                    break;
            }
            titleRightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap toggles the state. From 0, ZiYuanFragment switches to sub-tab 1,
                    // the label changes, and the state becomes 1. The next tap reverses all three.
                    switch (ziyuanState) {
                        case 0:
                            ZiYuanFragment frag = (ZiYuanFragment) fragments
                                    .get(1);
                            frag.switchTab(1);
                            setRightText("下载  ");
                            ziyuanState = 1;
                            break;
                        case 1:
                            ZiYuanFragment frag1 = (ZiYuanFragment) fragments
                                    .get(1);
                            frag1.switchTab(0);
                            setRightText("上传  ");
                            ziyuanState = 0;
                            break;

                    }
                }
            });

            jiaoliuTitleLayout.setVisibility(View.GONE);
        } else if (position == 0) {
            setRightImage(R.drawable.ic_search_white_36dp);
            titleRightLayout.setVisibility(View.VISIBLE);
            titleRightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchAty.launch(MainAty.this, 1);
                }
            });
            jiaoliuTitleLayout.setVisibility(View.GONE);
        } else {
            titleRightLayout.setVisibility(View.GONE);
            jiaoliuTitleLayout.setVisibility(View.GONE);
        }
    }

    private void initViewsAndTabs() {
        // 加载viewpager、bottomNavBar;
        tabFrameLayout = (FrameLayout) findViewById(R.id.tab_FLayout);
        // The pager is hidden further down. Tabs are shown by fragment transactions in
        // tabFrameLayout, so the pager's listener and settings take effect only if it is made
        // visible and given an adapter.
        viewPager = (CustomViewPager) findViewById(R.id.viewPager_main);
        bottomNavBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        bottomNavBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);

        tabConfig = new com.ashokvarma.bottomnavigation.TextBadgeItem()
                .setBorderWidth(0)
                .setBackgroundColorResource(R.color.red)
                .setText("22")
                .setHideOnSelect(true);

        bottomNavBar.setBarBackgroundColor(R.color.white);
        fragments = createTabFragments();
        viewPager.setSlidable(true);

        viewPager.setOffscreenPageLimit(5);

        // The item order must match createTabFragments and tabTitles, because the selected
        // position indexes both.
        bottomNavBar.addItem(
                new BottomNavigationItem(R.drawable.ic_tab_shouye, "首页")
                        .setActiveColorResource(R.color.tab_ShouYe))
                .addItem(new BottomNavigationItem(R.drawable.ic_tab_ziliao, "资源")
                        .setActiveColorResource(R.color.tab_ZiLiao))
                .addItem(
                        new BottomNavigationItem(R.drawable.ic_tab_zixun, "资讯")
                                .setActiveColorResource(R.color.tab_ZiXun))
                .addItem(
                        new BottomNavigationItem(R.drawable.ic_tab_jiaoliu, "交流")
                                .setActiveColorResource(R.color.tab_JiaoLiu))
                .addItem(
                        new BottomNavigationItem(R.drawable.ic_tab_gongju, "工具")
                                .setActiveColorResource(R.color.tab_GongJu))
                .setFirstSelectedPosition(0).initialise();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the bottom bar, the keyboard and the title in step with a page selection
                // from the pager.
                BottomNavigationBar bottomBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
                bottomBar.selectTab(position);
                ActivityHelper.hideKeyboard(getBaseContext(), viewPager);
                setTitle(position);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setVisibility(View.GONE);
        fragmentManager = this.getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        // All five fragments are added once and stay attached. Switching later only shows or hides
        // them, so each one keeps its state.
        for (Fragment f : fragments) {
            fragmentTransaction.add(R.id.tab_FLayout, f);
        }
        // Allows state loss for this first commit. switchTab(0) then commits a second transaction
        // that hides tabs 1 to 4.
        fragmentTransaction.commitAllowingStateLoss();
        switchTab(0);

        // The listener is attached after initialise(), so the first selection is handled by the
        // explicit switchTab(0) above and setTitle(0) in onCreate.
        bottomNavBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                setTitle(position);
                switchTab(position);
            }

            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
            }

        });
    }

    /**
     * Builds a fresh transaction that shows the fragment at position and hides every other one, so
     * a position outside 0 to 4 hides them all. It uses commit(), so it must be called before the
     * activity's state is saved.
     */
    public void switchTab(int position) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        for (int i = 0; i < fragments.size(); i++) {
            if (position == i) {
                fragmentTransaction.show(fragments.get(i % fragments.size()));
            } else {
                fragmentTransaction.hide(fragments.get(i % fragments.size()));
            }
        }
        fragmentTransaction.commit();
    }

    /**
     * A one-button dialog with the title and content given, and no action on confirm.
     */
    private void showAlert(String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setMessage(content).setPositiveButton("确定", null).create().show();
    }

    /**
     * With no network, a logged-in user can pick offline browsing or open settings, while a user
     * who is not logged in can only open settings or quit. With a network, a version check runs
     * unless is_launch_update was turned off (it defaults to true).
     */
    private void checkNetworkAndVersion() {
        if (!com.callalio.enet.util.NetworkUtil.isNetworkAvailable(this)) {
            // 已登录过
            if (PrefsUtil.getBoolean("is_login", false)) {
                new AlertDialog.Builder(this).setTitle("网络错误").setMessage("网络连接失败，请确认网络连接")
                        .setPositiveButton("进入设置", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 进入网络设置界面
                                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                startActivity(intent);
                            }
                        }).setNegativeButton("离线浏览", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The offline flag is written both through PrefsUtil and into the
                        // SETTINGInfos preferences, so readers of either store see it.
                        PrefsUtil.putBoolean("is_off_line", true);
                        getSharedPreferences("SETTINGInfos", MODE_PRIVATE).edit().putBoolean("is_off_line", true).apply();
                    }
                }).show();
            } else {
                new AlertDialog.Builder(this).setTitle("网络错误").setMessage("网络连接失败，请确认网络连接")
                        .setPositiveButton("进入设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 进入网络设置界面
                                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                startActivity(intent);
                            }
                        }).setNegativeButton("退出程序", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 清空缓存
                        MainAty.this.clearDownloadCache();
                        MainAty.this.finish();
                        System.exit(1);
                    }
                }).show();

            }
        } else if (PrefsUtil.getBoolean("is_launch_update", true)) {
            // 有网且选择了启动升级服务,则检测版本更新
            String currentVersion = "";
            try {
                // If the package name is not found, currentVersion stays "" and UpdateVersion
                // still runs with that value.
                currentVersion = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            new UpdateVersion(this, currentVersion).update();
        }
    }

    /**
     * Stops the download service and deletes the html and temp folders under the external storage
     * path from ApiConstants.
     */
    protected void clearDownloadCache() {

        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("conFlag", 5);
        stopService(intent);
        HandleFile.deleteFolderAndFile(ApiConstants.PathHolder.sdcardPath + "/zxxkenet/html");
        HandleFile.deleteFolderAndFile(ApiConstants.PathHolder.sdcardPath + "/zxxkenet/temp");
        Logger.print("打印路径--》" + ApiConstants.PathHolder.sdcardPath + "/zxxkenet/html");
    }

    /**
     * Runs all three state queries and returns true if any list is non-empty. For example, 0
     * paused, 0 waiting and 1 failed row gives true.
     */
    private boolean hasUnfinishedDownloads(String userId) {
        DownInfoDBHelper dao = new DownInfoDBHelper(this, userId);
        List<String> pauses = dao.queryAllByState(1);
        boolean hasPause = false;
        if (pauses.size() > 0) {
            hasPause = true;
        }

        boolean hasFailed = false;
        List<String> fails = dao.queryAllByState(3);
        if (fails.size() > 0) {
            hasFailed = true;
        }

        boolean hasWaiting = false;
        List<String> waitList = dao.queryAllByState(2);
        if (waitList.size() > 0) {
            hasWaiting = true;
        }
        return hasPause || hasFailed || hasWaiting;
    }

    /**
     * "Yes" starts DownloadService with conFlag 0 and "no" starts it with conFlag 6. Either way
     * the service is started, and it interprets the flag.
     */
    private void showResumeDownloadDialog() {
        new AlertDialog.Builder(this).setTitle("有未完成的下载任务！").setMessage("是否继续下载？").setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent i = new Intent(MainAty.this, DownloadService.class);
                i.putExtra("conFlag", 0);
                startService(i);
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent i = new Intent(MainAty.this, DownloadService.class);
                i.putExtra("conFlag", 6);
                startService(i);
            }
        }).create().show();
    }

    /**
     * The index order here is relied on elsewhere: get(1) is cast to ZiYuanFragment and get(3) to
     * JiaoLiuFragment.
     */
    private ArrayList<Fragment> createTabFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(HomeFragment.newInstance());
        fragments.add(ZiYuanFragment.newInstance());
        fragments.add(ZiXunFragment.newInstance());
        fragments.add(JiaoLiuFragment.newInstance());
        fragments.add(GongJuFragment.newInstance());
        return fragments;
    }

    /**
     * Registered for NOTIFICATION_MSG in onCreate and unregistered in onDestroy, but it takes no
     * action when a broadcast arrives.
     */
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(android.content.Context context, Intent intent) {

        }

    }

    /**
     * The first press shows a toast and clears the flag after 2000 ms. A second press within that
     * time finishes the activity, calls MyApplication.exit() and ends the process.
     */
    private void exitOnDoubleBack() {
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {
            finish();
            MyApplication.exit();
            System.exit(0);
        }
    }

    /**
     * Wraps position with the modulo of fragments.size(), so position 5 maps back to fragment 0.
     * getCount() still limits the pager to the list size.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return fragments.get(position % fragments.size());
        }

        @Override
        // 总共显示数
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Treats only the mobile and Wi-Fi networks as connectivity. If neither reports connected, it
     * toasts. Otherwise it reloads the jump page on every connectivity broadcast it receives.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((active == null || !active.isConnected()) && (wifi == null || !wifi.isConnected())) {
                ToastUtil.show(context, "网络不可以用", Toast.LENGTH_SHORT);
            } else {
                loadJumpPage();
            }
        }

    }

    //检测是否有老版本安装
    private boolean hasOldVersionInstalled() {

        PackageManager pckManager = getPackageManager();
        List<PackageInfo> appList = pckManager.getInstalledPackages(PackageManager.GET_META_DATA);
        boolean ishave = false;
        for (int i = 0, count = appList.size(); i != count; ++i) {
            if (appList.get(i).packageName.equals("com.callalio.enet")) {
                ishave = true;
                break;
            }
        }
        return ishave;
    }

    /**
     * Opens the system uninstall screen for the package, using request code 100.
     */
    private void uninstallApp(String packageName) {
        Uri packageURI = Uri.fromParts("package", packageName, null);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        startActivityForResult(uninstallIntent, 100);

    }

    /**
     * Skipped entirely when there is no network. The response must contain AdvPoint, Money and
     * Point as integers. If one is missing, getInt throws, the catch logs it, and the fields read
     * before it keep their new values while the drawer is not refreshed.
     */
    public void fetchUserPoints() {
        String url = "http://file.service.example:1524/user/userid="
                + PrefsUtil.getString("UserID")
                + "&key=YOUR_API_KEY&format=json";
        if (com.callalio.enet.util.NetworkUtil.isNetworkAvailable(this)) {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(0, url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // 可用点数
                        advPoint = response.getInt("AdvPoint");
                        money = response.getInt("Money");
                        point = response.getInt("Point");
                        drawerSubtitles.set(2, point + "");
                        drawerSubtitles.set(3, advPoint + "");
                        drawerSubtitles.set(4, money + "");
                        PrefsUtil.putString("user_point",point+"");
                        PrefsUtil.putString("user_AdvPoint",advPoint+"");
                        PrefsUtil.putString("user_money",money+"");
                        // Name values come from the friend record only after MainService has
                        // connected and reports ready with a friend DAO. Otherwise only the three
                        // numeric subtitles change.
                        if (mainService != null && mainService.ready && mainService.friendDao != null) {
                            Friend friend = mainService.friendDao
                                    .getFriend(mainService.currentUserId);
                            userDisplayName = friend.getDisplayName();
                            userSpellName = friend.getSpellName();
                            // 把平台信息换为Android
                            if (userSpellName.startsWith("[iOS]", 0)){
                                userSpellName = userSpellName.replaceFirst("\\[iOS\\]", "Android");
                            }
                            if (userSpellName.startsWith("[Android]", 0)){
                                userSpellName = userSpellName.replaceFirst("\\[Android\\]", "Android");
                            }
                            drawerSubtitles.set(0, userDisplayName);
                            drawerSubtitles.set(1, userSpellName);
                            PrefsUtil.putString("user_fdisplaynames",userDisplayName);
                            PrefsUtil.putString("user_fspellname",userSpellName);
                        }
                        // Redraws the drawer rows from drawerSubtitles after the numeric and, when
                        // available, the name values have been set.
                        menuAdapter.notifyDataSetChanged();
                        Logger.warn(logTag,
                                "获取点数、储值等信息：response"
                                        + response + ",realICQUser:");
                    } catch (JSONException e) {
                        Logger.warn(logTag,
                                "获取点数、储值等信息失败");
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.warn(logTag,
                            "获取点数、储值等信息失败");
                }
            });
            requestQueue.add(jsonObjectRequest);
        }

    }

    /**
     * Builds a new PopupMenu on each tap, anchored to the tapped view. Choosing "add friend"
     * starts the activity from fragment 3, so the result is delivered to that fragment's
     * onActivityResult with request code 0.
     */
    public void showPopupMenu(View view) {

        popupMenu = new PopupMenu(this, view, Gravity.START, 0, R.style
                .Theme_PopupMenu);
        popupMenu.inflate(R.menu.im_main_title_more);

        popupMenu.setOnMenuItemClickListener(new PopupMenu
                .OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_create_group:
                        Intent createGroupIntent = new Intent(MainAty.this, CreateGroupAty.class);
                        startActivity(createGroupIntent);
                        return true;

                    case R.id.item_addFriend:
                        Intent intent = new Intent(fragments.get(3).getContext(),AddFriendsActivity.class);
                        fragments.get(3).startActivityForResult(intent,0);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // 通过反射强制显示菜单图标
        try {
            // Reads the menu's private mPopup helper by reflection so that setForceShowIcon can be
            // called. If either reflection step throws, the trace is printed and the menu is still
            // shown, without forced icons.
            Field mFieldPopup=popupMenu.getClass().getDeclaredField("mPopup");
            mFieldPopup.setAccessible(true);
            MenuPopupHelper mPopup = (MenuPopupHelper) mFieldPopup.get(popupMenu);
            mPopup.setForceShowIcon(true);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        popupMenu.show();
    }

    /**
     * Renders one row per drawerTitles entry and reuses inflated rows through a DrawerItemHolder
     * stored in each view's tag.
     */
    private class DrawerAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public DrawerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return drawerTitles.length;
        }

        @Override
        public Object getItem(int position) {
            return drawerTitles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DrawerItemHolder holder = null;
            if (convertView == null) {
                holder = new DrawerItemHolder();
                convertView = inflater.inflate(R.layout.design_drawer_item_main, parent, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iconContentView = (TextView) convertView.findViewById(R.id.tv_icon_content);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
                holder.pointIcon = (ImageView) convertView.findViewById(R.id.iv_point);
                convertView.setTag(holder);
            } else {
                holder = (DrawerItemHolder) convertView.getTag();
            }
            holder.icon.setImageResource(drawerIcons[position]);
            holder.nameView.setText(drawerTitles[position]);
            // A null subtitle shows the arrow image and hides the text. Any other value is shown
            // as text and hides the image.
            if (drawerSubtitles.get(position) == null) {
                holder.pointIcon.setVisibility(View.VISIBLE);
                holder.iconContentView.setVisibility(View.GONE);
                holder.pointIcon.setImageResource(R.drawable.more_and_more);
            } else {
                holder.iconContentView.setVisibility(View.VISIBLE);
                holder.pointIcon.setVisibility(View.GONE);
                holder.iconContentView.setText(drawerSubtitles.get(position));
            }
            // Rows 5 to 7 get the list-item background. The background is not reset for lower
            // positions.
            if (position > 4) {
                holder.itemLayout.setBackgroundResource(R.drawable.bg_listview_item);
            }
            return convertView;
        }
    }

    class DrawerItemHolder {
        ImageView icon;
        TextView nameView;
        RelativeLayout itemLayout;
        TextView iconContentView;
        ImageView pointIcon;
    }

    /**
     * Maps the "index" extra to an action. 100 exits the process. 0 or 1 and 2 reopen this
     * activity with DOWNLOAD_FLAG and broadcast NOTIFICATION1 with index 0 or 1. 3 requests the
     * softId kept from the last VIEW intent. 4 and 5 do nothing. Anything else, including a
     * missing extra read as -1, sends a bare NOTIFICATION1.
     */
    private class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            int i = intent.getIntExtra("index", -1);
            Logger.print("main--i--" + i);
            if (i == 100) {
                MainAty.this.finish();
                System.exit(0);
            } else if (i == 0) {
                Intent intent1 = new Intent();
                intent1.setFlags(0);
                intent1.putExtra("index", 0);
                intent1.setAction("android.intent.action.NOTIFICATION1");
                Intent intent2 = new Intent(MainAty.this, MainAty.class);
                // DOWNLOAD_FLAG reaches onNewIntent when this activity is reused, where it selects
                // the resource tab before the broadcast that follows is handled.
                intent2.setAction("DOWNLOAD_FLAG");
                startActivity(intent2);
                sendBroadcast(intent1);
            } else if (i == 1 || i == 2) {
                Intent intent1 = new Intent();
                intent1.setFlags(1);
                intent1.putExtra("index", 1);
                intent1.setAction("android.intent.action.NOTIFICATION1");
                Intent intent2 = new Intent(MainAty.this, MainAty.class);
                intent2.setAction("DOWNLOAD_FLAG");
                startActivity(intent2);
                sendBroadcast(intent1);
            } else if (i == 3) {
                String userId = PrefsUtil.getString("UserID");
                DownInfoDBHelper dao = new DownInfoDBHelper(
                        MainAty.this, userId);
                // Checks the download database for the user in preferences, so an entry already
                // downloaded or in progress gets a toast instead of a new request.
                boolean isDown = dao.isExist(softId);
                if (!isDown) {
                    Intent intent1 = new Intent();
                    intent1.setFlags(2);
                    intent1.putExtra("index", 2);
                    intent1.putExtra("softID", softId);
                    intent1.setAction("android.intent.action.NOTIFICATION1");
                    sendBroadcast(intent1);
                } else {
                    ToastUtil.show(MainAty.this, "数据已下载或正在下载", Toast.LENGTH_LONG);
                }
            } else if (i == 4) {

            } else if (i == 5) {

            } else {
                Intent intent1 = new Intent();
                intent1.setAction("android.intent.action.NOTIFICATION1");
                sendBroadcast(intent1);
            }
        }

    }
}
