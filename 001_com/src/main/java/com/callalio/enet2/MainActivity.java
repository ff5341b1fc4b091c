/*
 * Hosts six tab pages in a TabHost switched by a bottom RadioGroup, binds MainService for the
 * activity's lifetime and exposes the bound instance through a static getter. VIEW intents whose
 * data ends in "=value" become download requests sent as NOTIFICATION1 broadcasts. A private
 * receiver listens for NOTIFICATION broadcasts and, by the "index" extra, exits, switches tabs or
 * re-broadcasts NOTIFICATION1. On stop, if the process is no longer foreground, running downloads
 * are paused and an ongoing notification leading back here is posted; resume and restart cancel
 * it, and restart also starts DownloadService. softID is shared state, set by onCreate or
 * onNewIntent and read by the receiver's index 3 branch.
 */
package com.callalio.enet2;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.callalio.enet.db.DownInfoDBHelper;
import com.callalio.enet.modle.MyConstant;
import com.callalio.enet.util.HandleFile;
import com.callalio.enet.util.ActivityHelper;

import java.util.List;

/**
 * 主框架类
 */

public class MainActivity extends TabActivity {

    private RadioGroup mRadioGroupTab;
    private TabHost mTabHost;
    private SharedPreferences setting;
    private String softID;
    private NotificationManager notificationManager;
    private ActivityManager activityManager;
    private String packageName;
    private MyReceiver receiver;
    private boolean isBind = false;                    // 是否绑定
    private Intent mainServiceIntent = null;            // 主服务Intent.
    /**
     * Static so other classes can reach the service through getMainService. It stays null until
     * onServiceConnected runs, which happens after bindService returns, so callers must cope with
     * null.
     */
    private static MainService mainService = null;        // 主服务服务对象
    private IntentFilter bFilter = null;

    /**
     * Returns whatever onServiceConnected last stored, or null before the first connection.
     */
    public static MainService getMainService() {
        return mainService;
    }

    // 服务连接对象
    private ServiceConnection sConnection = new ServiceConnection() {
        // The cast requires MainService's onBind to return its ServiceBinder.
        public void onServiceConnected(ComponentName name, IBinder service) {
            MainService.ServiceBinder binder = (MainService.ServiceBinder) service;
            mainService = binder.getService();
        }

        // mainService is left unchanged here, so it keeps the last bound instance.
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("MainActivity--->onCreate", "");
        setContentView(R.layout.layout_main);
        // 绑定主服务
        mainServiceIntent = new Intent(this, MainService.class);
        // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not already
        // running; the result lands in isBind.
        isBind = bindService(mainServiceIntent, sConnection, 1);
        //设置屏幕为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mRadioGroupTab = (RadioGroup) findViewById(R.id.rg_main_tab);
        setting = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
        //活动页布局
        mTabHost = getTabHost();
        // Tab order fixes the indices: TS_HOME is 0, TS_DOWN is 1, and so on. setCurrentTab(1) in
        // the VIEW handling relies on TS_DOWN being second.
        mTabHost.addTab(mTabHost.newTabSpec("TS_HOME")
                .setIndicator("TS_HOME").setContent(
                        new Intent(this, HomeActivity.class)));
        mTabHost.addTab(mTabHost.newTabSpec("TS_DOWN")
                .setIndicator("TS_DOWN").setContent(
                        new Intent(this, DownloadManage.class)));
        mTabHost.addTab(mTabHost.newTabSpec("TS_SCAN")
                .setIndicator("TS_SCAN").setContent(
                        new Intent(this, SubjectReadGroup.class)));
        mTabHost.addTab(mTabHost.newTabSpec("TS_SEARCH")
                .setIndicator("TS_SEARCH").setContent(
                        new Intent(this, SearchGroup.class)));

        mTabHost.addTab(mTabHost.newTabSpec("TS_CHAT")
                .setIndicator("TS_CHAT").setContent(
                        new Intent(this, ChatMainActivity.class)));

        mTabHost.addTab(mTabHost.newTabSpec("TS_MORE")
                .setIndicator("TS_MORE").setContent(
                        new Intent(this, MoreGroup.class)));

        // Maps radio button ids to tab tags. An id not listed here leaves the current tab as it
        // is.
        mRadioGroupTab
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.rb_main_home) {
                            mTabHost.setCurrentTabByTag("TS_HOME");
                        } else if (checkedId == R.id.rb_main_down) {
                            mTabHost.setCurrentTabByTag("TS_DOWN");
                        } else if (checkedId == R.id.rb_main_scan) {
                            mTabHost.setCurrentTabByTag("TS_SCAN");
                        } else if (checkedId == R.id.rb_main_search) {
                            mTabHost.setCurrentTabByTag("TS_SEARCH");
                        } else if (checkedId == R.id.rb_main_more) {
                            // rb_main_more selects TS_CHAT. TS_MORE is reached only through the
                            // receiver's index 4 branch.
                            mTabHost.setCurrentTabByTag("TS_CHAT");
                        }
                    }
                });

        mTabHost.setCurrentTabByTag("TS_HOME");
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.NOTIFICATION");
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        ActivityHelper.registerReceiverNotExported(this, receiver, filter);
        //添加对于网页关联下载处理
        Intent data = getIntent();
        String action = data.getAction();
        if ("android.intent.action.VIEW".equals(action)) {
            // 获取url
            System.out.println("测试下载关联-->" + Uri.decode(data.getDataString()));
            String temp = Uri.decode(data.getDataString());
            if (temp != null) {
                // Keeps the text after the last "=". For example, "page?soft=42" gives "42". With
                // no "=", lastIndexOf is -1, so the whole string is kept.
                softID = temp.substring(temp.lastIndexOf("=") + 1);
                // Only logged-in users queue a download. Otherwise Login opens with isFromOther 1,
                // and softID stays set for the receiver's index 3 branch.
                if (setting.getBoolean("is_login", false)) {
                    mRadioGroupTab.check(R.id.rb_main_down);
                    mTabHost.setCurrentTab(1);
                    String mUserID = setting.getString("UserID", "");
                    // The database is scoped by the stored user id, or an empty id if none was
                    // saved.
                    DownInfoDBHelper dh = new DownInfoDBHelper(this, mUserID);
                    // A softID already recorded is never queued again; the user gets a toast
                    // instead.
                    if (!dh.isExist(softID)) {
                        Intent intent = new Intent();
                        intent.setFlags(2);
                        intent.putExtra("index", 2);
                        intent.putExtra("softID", softID);
                        intent.setAction("android.intent.action.NOTIFICATION1");
                        // The request leaves this class as a NOTIFICATION1 broadcast carrying
                        // index 2 and softID.
                        sendBroadcast(intent);

                    } else {
                        Toast.makeText(this,
                                "数据已下载或正在下载", Toast.LENGTH_LONG)
                                .show();
                    }
                } else {
                    Intent login = new Intent(MainActivity.this, Login.class);
                    login.putExtra("isFromOther", 1);
                    startActivity(login);
                }
            }
        }
        // isAppOnForeground reads both of these. onStop only runs after onCreate, so they are set
        // by then.
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        packageName = this.getPackageName();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @SuppressWarnings("unused")
    protected void destroyMain() {

        // Removes the html and temp folders under ROOT_FILL_PATH/zxxk.
        HandleFile
                .deleteFolderAndFile(MyConstant.FileConstant.ROOT_FILL_PATH
                        + "/" + "zxxk"
                        + "/" + "html");
        HandleFile
                .deleteFolderAndFile(MyConstant.FileConstant.ROOT_FILL_PATH
                        + "/" + "zxxk"
                        + "/" + "temp");
        System.out.println("打印路径--》" + MyConstant.FileConstant.ROOT_FILL_PATH
                + "/zxxk/html");
    }

    /**
     * 判断应用是否在前台显示
     *
     * @return
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null list returns false before the pause loop below runs, so downloads are left as
        // they are.
        if (appProcesses == null)
            return false;

        // Foreground means a process whose name equals this package name and whose importance is
        // IMPORTANCE_FOREGROUND.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        // 不在前台时暂停所有下载并取消下载通知
        for (int i = 0; i < DownloadService.downingModelList.size(); i++) {
            DownloadService.downingModelList.get(i).changeStateInDB(3);
            DownloadService.downingModelList.get(i).setFlag(false);
            DownloadService.downingModelList.get(i).cancelNotice();
        }
        // The static manager is null until DownloadService sets it.
        if (DownloadService.mNotificationManager != null) {
            DownloadService.mNotificationManager.cancelAll();
        }

        return false;
    }

    // 显示常驻通知，点击后回到主界面
    public void showNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The legacy constructor sets icon, ticker text and time. recoverBuilder below turns it
        // into a builder that keeps these fields and the flags set next.
        Notification notification = new Notification(R.drawable.icon,
                "掌上e网通", System.currentTimeMillis());
        // ONGOING_EVENT keeps it from being swiped away, and AUTO_CANCEL removes it when tapped.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000;
        CharSequence contentTitle = "掌上e网通";
        CharSequence contentText = "点击进入";

        // Targets this same class with ACTION_VIEW, so a tap reaches the VIEW branch of onCreate
        // or onNewIntent.
        Intent notificationIntent = new Intent(this, getClass());
        notificationIntent.putExtra("toMain", 100);
        notificationIntent.setAction(Intent.ACTION_VIEW);
        notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);
        notificationIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each call.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notification = Notification.Builder.recoverBuilder(this, notification).setContentTitle(contentTitle)
                .setContentText(contentText).setContentIntent(contentIntent).build();
        // A fixed id of 0 makes repeated calls replace a single notification.
        notificationManager.notify(0, notification);
    }

    @Override
    protected void onStop() {

        // Called for its side effect as well: when the app is in the background, downloads are
        // paused before the notification appears.
        if (!isAppOnForeground()) {
            showNotification();
        }
        super.onStop();
    }

    // 在退出应用程序之后再进入时取消显示通知消息
    @Override
    protected void onResume() {
        // The field is set only by showNotification, so it is null until the first stop. cancelAll
        // also removes every other notification this app posted.
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }

        super.onResume();
    }

    // 在退出应用程序之后再进入时取消显示通知消息
    @Override
    protected void onRestart() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        // 防止进程被销毁后，为了解决能自动恢复到原状态
        Intent intent = new Intent(MainActivity.this, DownloadService.class);
        intent.putExtra("conFlag", 0);
        startService(intent);
        System.out.println("MainActivity--onRestart--->");
        super.onRestart();
    }

    // 结束掌上e网通客户端时执行
    @Override
    protected void onDestroy() {
        System.out.println("MainActivity--------销毁");

        // Unbinding first matters: stopService does not end a service while a binding created with
        // BIND_AUTO_CREATE still holds it.
        unbindService(sConnection);
        stopService(new Intent(MainActivity.this, MainService.class));
        stopService(new Intent(MainActivity.this, DownloadService.class));
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("MainActivity--->MyReceiver", "");
            Bundle bundle = intent.getExtras();
            // A missing "index" key reads as 0 and takes the index 0 branch.
            int i = bundle.getInt("index");
            System.out.println("main--i--" + i);
            // A fresh intent replaces the incoming one, so outgoing broadcasts carry none of the
            // received extras.
            intent = new Intent();
            if (i == 100) { // 退出客户端时执行
                MainActivity.this.finish();
                // Ends the whole process right after finish is requested.
                System.exit(0);
            } else if (i == 0) {
                intent.setFlags(0);
                intent.putExtra("index", 0);
                intent.setAction("android.intent.action.NOTIFICATION1");
                sendBroadcast(intent);
            } else if (i == 1 || i == 2) {
                intent.setFlags(1);
                intent.putExtra("index", 1);
                intent.setAction("android.intent.action.NOTIFICATION1");
                sendBroadcast(intent);
            } else if (i == 3) {
                String mUserID = setting.getString("UserID", "");
                DownInfoDBHelper dh = new DownInfoDBHelper(MainActivity.this,
                        mUserID);
                // Uses the softID from the latest VIEW intent. If none has arrived, softID is
                // null.
                if (!dh.isExist(softID)) {
                    Intent intent1 = new Intent();
                    intent1.setFlags(2);
                    intent1.putExtra("index", 2);
                    intent1.putExtra("softID", softID);
                    intent1.setAction("android.intent.action.NOTIFICATION1");
                    sendBroadcast(intent1);

                } else {
                    Toast.makeText(MainActivity.this,
                            "数据已下载或正在下载", Toast.LENGTH_LONG)
                            .show();
                }

            } else if (i == 4) {
                //从权益中心和意见反馈完成返回更多的目录界面
                mTabHost.setCurrentTabByTag("TS_MORE");
            } else if (i == 5) {
                //发送消息
                mTabHost.setCurrentTabByTag("TS_CHAT");
            } else {
                // Any other index forwards a bare NOTIFICATION1 broadcast with no extras.
                intent.setAction("android.intent.action.NOTIFICATION1");
                sendBroadcast(intent);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        System.out.println("MainActivity--onRestart---action-->" + action);
        // Only the tab changes here; unlike the VIEW branch, no radio button is checked.
        if ("Message".equals(action)) {
            //发送消息
            mTabHost.setCurrentTabByTag("TS_CHAT");
        } else if ("android.intent.action.VIEW".equals(action)) {
            // 获取url
            System.out.println("测试下载关联-->" + Uri.decode(intent.getDataString()));
            // Repeats the onCreate VIEW handling for intents delivered to the existing instance,
            // overwriting softID.
            String temp = Uri.decode(intent.getDataString());
            if (temp != null) {
                softID = temp.substring(temp.lastIndexOf("=") + 1);
                if (setting.getBoolean("is_login", false)) {
                    mRadioGroupTab.check(R.id.rb_main_down);
                    mTabHost.setCurrentTab(1);
                    String mUserID = setting.getString("UserID", "");
                    DownInfoDBHelper dh = new DownInfoDBHelper(this, mUserID);
                    if (!dh.isExist(softID)) {
                        Intent intent1 = new Intent();
                        intent1.setFlags(2);
                        intent1.putExtra("index", 2);
                        intent1.putExtra("softID", softID);
                        intent1.setAction("android.intent.action.NOTIFICATION1");
                        sendBroadcast(intent1);

                    } else {
                        Toast.makeText(this,
                                "数据已下载或正在下载", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Intent login = new Intent(MainActivity.this, Login.class);
                    login.putExtra("isFromOther", 1);
                    startActivity(login);
                }
            }
        }
    }

}
