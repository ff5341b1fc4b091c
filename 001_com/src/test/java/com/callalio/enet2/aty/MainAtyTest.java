/*
 * Drives MainAty under Robolectric against the stub server. setUp registers a user, writes its
 * login into SETTINGInfos with the launch update flag off, marks external storage mounted, and
 * creates a MainService whose LocalBinder answers any bind to that component, so the screen uses
 * this one instance. Tests start the screen through start, let drawing and slides settle with
 * frames, and find fragments, nested ones included, with tab and find. Each test then drives taps,
 * broadcasts or intents and checks the started activity or service, preferences, stored rows or
 * shown text.
 */
package com.callalio.enet2.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.callalio.enet.db.DownInfoDBHelper;
import com.callalio.enet2.DownloadService;
import com.callalio.enet2.Login;
import com.callalio.enet2.MainService;
import com.callalio.enet2.R;
import com.callalio.enet2.fragment.DownloadFragment_DownloadOver;
import com.callalio.enet2.fragment.GongJuFragment;
import com.callalio.enet2.fragment.HomeFragment;
import com.callalio.enet2.fragment.JiaoLiuFragment;
import com.callalio.enet2.fragment.ZiXunFragment;
import com.callalio.enet2.fragment.ZiYuanFragment;
import com.callalio.im.model.RealICQUser;
import com.callalio.testutil.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/** The newer main screen: drawer, the five tabs, and download links and the download notification handed to it. */
@RunWith(RobolectricTestRunner.class)
public class MainAtyTest {
    /**
     * Started in setUp; the tests take the registered user's id and sn from it.
     */
    private StubServer server;
    /**
     * Its id keys the download database, the download file path and the expected jump URL.
     */
    private StubServer.User user;
    /**
     * Created but never started; tests fill its friend list and flags directly before the screen
     * binds.
     */
    private MainService service;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Storage is reported as mounted, so screens and paths that check its state see it
        // available.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        user = server.register("mainuser", "secret1");
        // Login keys under the names the screens read; commit puts them in place before any
        // activity is built.
        prefs().edit().putBoolean("is_login", true).putString("UserID", "" + user.id)
                .putString("Username", "mainuser").putBoolean("is_launch_update", false).commit();
        service = Robolectric.buildService(MainService.class).create().get();
        // Every bindService to MainService receives this LocalBinder, so the activity binds to the
        // instance built above.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MainService.class), service.new LocalBinder());
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer();
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
    }

    private static MainAty start(Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible, so its
        // views exist on return.
        return Robolectric.buildActivity(MainAty.class, intent).setup().get();
    }

    private static MainAty start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainAty.class));
    }

    /** Runs the main looper over a second of frames, drawing each (the drawer slides on draw). */
    private static void frames(android.app.Activity a) {
        View decor = a.getWindow().getDecorView();
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // Width and height are raised to at least 1 because createBitmap rejects a zero size,
            // which a view not yet laid out reports.
            decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                    Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
        }
    }

    private static Fragment tab(MainAty a, Class<?> type) {
        return find(a.getSupportFragmentManager(), type);
    }

    /** The fragment of that type in the manager or, nested, in its fragments' child managers. */
    private static Fragment find(android.support.v4.app.FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return f;
            // Only added fragments are searched inside; the search is depth first and returns the
            // first match, with null when nothing matches.
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void drawerShowsThePointsFetchedForTheUser() throws Exception {
        final MainAty a = start();
        // The left title button opens the drawer, and frames lets its slide finish so isDrawerOpen
        // reports true.
        a.findViewById(R.id.basic_btn_title_left_layout).performClick();
        frames(a);
        assertTrue(((android.support.v4.widget.DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        final ListView menu = (ListView) a.findViewById(R.id.id_lv_left_menu);
        // Points are fetched after start, so the test waits until they are stored; 20 and 5 are
        // the values the stub server sends for this user.
        AppTestSupport.waitFor(10000, () -> "20".equals(prefs().getString("user_point", null)));
        assertEquals("5", prefs().getString("user_AdvPoint", null));
        // Row 2 of the drawer menu is the one that shows the points.
        View row = menu.getAdapter().getView(2, null, menu);
        assertEquals("20", ((TextView) row.findViewById(R.id.tv_icon_content)).getText().toString());
    }

    @Test
    public void drawerOpensSettingsFavouritesHistoryAndLogsOut() {
        MainAty a = start();
        ListView menu = (ListView) a.findViewById(R.id.id_lv_left_menu);
        Class<?>[] screens = {com.callalio.enet2.SetupChange.class, FavoriteActivity.class, HistoryActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Menu rows 5, 6 and 7 open settings, favourites and history, in that order.
            menu.performItemClick(null, 5 + i, 5 + i);
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        a.findViewById(R.id.loginout).performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // Logging out opens Login with USER_NAME_FLAG set and closes the main screen.
        assertTrue(login.getBooleanExtra("USER_NAME_FLAG", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void eachTabShowsItsFragment() {
        MainAty a = start();
        BottomNavigationBar bar = (BottomNavigationBar) a.findViewById(R.id.bottom_navigation_bar);
        Class<?>[] tabs = {HomeFragment.class, ZiYuanFragment.class, ZiXunFragment.class, JiaoLiuFragment.class, GongJuFragment.class};
        String[] titles = {"e网通", "上传/下载", "资讯", "交流", "工具"};
        for (int i = 0; i < tabs.length; i++) {
            // After each switch only the fragment of tab i may be visible; for example on tab 2
            // only ZiXunFragment is shown and the other four are hidden.
            bar.selectTab(i);
            frames(a);
            for (int j = 0; j < tabs.length; j++) {
                assertEquals(tabs[j].getSimpleName() + " on tab " + i, i != j, tab(a, tabs[j]).isHidden());
            }
            assertEquals(titles[i], ((TextView) a.findViewById(R.id.basic_text_title)).getText().toString());
            // The chat title view is visible only on tab 3.
            assertEquals(i == 3, a.findViewById(R.id.jiaoliu_title).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void homeShowsPopupPictureAndPopularResourcesAndOpensSearch() throws Exception {
        MainAty a = start();
        final ListView list = (ListView) a.findViewById(R.id.lv_home_result);
        // At least 10 rows besides footers, together with a shown popup window, mean the home data
        // and the popup picture have both loaded.
        AppTestSupport.waitFor(10000, () -> list.getAdapter().getCount() - list.getFooterViewsCount() >= 10
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        a.findViewById(R.id.tv_home_search).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife re-enables clicks on the next loop
        assertEquals(SearchAty.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void finishedDownloadIsDeletedWithItsFile() throws Exception {
        // The path is sdcardPath, then zxxk/, then the user id joined to downfile/; with id 7, for
        // example, that is zxxk/7downfile/期中试卷.doc.
        java.io.File file = new java.io.File(com.callalio.enet.modle.ApiConstants.PathHolder.sdcardPath,
                "zxxk/" + user.id + "downfile/期中试卷.doc");
        file.getParentFile().mkdirs();
        file.createNewFile();
        // The row stores the same path, so deleting it from the list can find and remove the file.
        new DownInfoDBHelper(RuntimeEnvironment.getApplication(), "" + user.id)
                .addSingleDownInfo("31", "期中试卷", 4, file.getPath(), "");
        MainAty a = start();
        ((BottomNavigationBar) a.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        // Tab 1 holds resources; the downloaded radio button shows the finished list.
        a.findViewById(R.id.rb_downloadManage_downed).performClick();
        frames(a);
        // The finished list is the first child of the downloaded group's container.
        ListView done = (ListView) ((android.view.ViewGroup) tab(a, DownloadFragment_DownloadOver.class).getView()
                .findViewById(R.id.ll_downedGroup_containerBody)).getChildAt(0);
        assertEquals(1, done.getAdapter().getCount());
        done.performItemClick(done.getChildAt(0), 0, 0);
        // Item 2 of the row dialog is the delete choice, and the positive button of the next
        // dialog confirms it.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Both the file and the list row must be gone.
        assertFalse(file.exists());
        assertEquals(0, done.getAdapter().getCount());
    }

    @Test
    public void bannerOpensItsPageWithTheUsersIdFilledIn() throws Exception {
        prefs().edit().putString("Password", "secret1").putString("PasswordSN", user.sn()).commit(); // as Login keeps them
        MainAty a = start();
        AppTestSupport.waitFor(10000, () -> a.findViewById(R.id.main_run).getVisibility() == View.VISIBLE); // banners loaded
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.main_top_slideimage_viewpager);
        pager.setCurrentItem(802, false); // an even page: banner 1
        // A down and an up at the same point, 50 ms apart, make a tap on the current banner.
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(com.callalio.enet2.WebAty.class.getName(), web.getComponent().getClassName());
        // The banner page URL gets the user id and sn appended as UserID and Sn.
        assertEquals("http://cv3.portal.example/User/Jump.aspx?UserID=" + user.id + "&Sn=" + user.sn(), web.getStringExtra("url"));
    }

    @Test
    public void slideTickQueuedWhenTheScreenClosesIsDropped() throws Exception {
        ActivityController<MainAty> running = Robolectric.buildActivity(MainAty.class,
                new Intent(RuntimeEnvironment.getApplication(), MainAty.class)).setup();
        AppTestSupport.waitFor(10000, () -> running.get().findViewById(R.id.main_run).getVisibility() == View.VISIBLE); // banners loaded
        Thread.sleep(4500); // the 3.5 s slide timer posts its next page while the screen is still open
        // The screen is torn down while the slide is still queued; the test passes only if running
        // it afterwards does not throw.
        running.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the queued slide runs after the banner pager is gone
        assertTrue(running.get().isDestroyed());
    }

    @Test
    public void resourcesTitleSwitchesToTheUploadManager() throws Exception {
        // A waiting upload owned by mainuser, the logged-in name, so the uploading list has a row
        // to show.
        com.callalio.enet.modle.SoftInfo waiting = new com.callalio.enet.modle.SoftInfo(0, "教案", "/sdcard/教案.doc", 0L, 0L,
                0, "", "mainuser", "", "", 0, "", 0, "", "0", "", "0", "", "", "", "", 0, "", "", "", "", "", "");
        new com.callalio.enet.db.UploadDbHelper(RuntimeEnvironment.getApplication())
                .insertUpload(waiting, com.callalio.enet.db.UploadDbHelper.STATE_WAITING);
        MainAty a = start();
        ((BottomNavigationBar) a.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        // On the resources tab the right title button switches to the upload manager, and its
        // uploading radio button shows waiting rows.
        a.findViewById(R.id.basic_btn_title_right_layout).performClick();
        a.findViewById(R.id.rb_uploadManage_uploading).performClick();
        frames(a);
        assertFalse(tab(a, com.callalio.enet2.fragment.ZiLiaoFragment.class).isHidden());
        ListView list = (ListView) tab(a, com.callalio.enet2.fragment.ZiLiaoFragment_UploadList.class).getView()
                .findViewById(R.id.lv_uploadList);
        assertEquals("教案", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void newsClassOpensItsArticleList() throws Exception {
        MainAty a = start();
        // Each subject button opens the news list for that channel, here the 语文 one.
        a.findViewById(R.id.btnSubjectReadingYW).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("语文", open.getStringExtra("channel"));
        final ZiXunListTabAty list = Robolectric.buildActivity(ZiXunListTabAty.class, open).setup().get();
        assertEquals("资讯-语文", ((TextView) list.findViewById(R.id.basic_text_title)).getText().toString());
        // The list must have more than one adapter row before row 0 is read.
        AppTestSupport.waitFor(10000, () -> {
            ListView lv = (ListView) list.findViewById(R.id.xListView);
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > 1;
        });
        ListView lv = (ListView) list.findViewById(R.id.xListView);
        TextView title = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.lblAListTitle);
        assertEquals("夏日蝉鸣", title.getText().toString());
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        assertEquals(com.callalio.enet2.ViewArticle.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // After the click row 0 reports itself selected, so the adapter marks the opened article.
        assertTrue(lv.getAdapter().getView(0, null, lv).findViewById(R.id.lyAListResultItem).isSelected());
    }

    @Test
    public void chatTabListsFriendsFromMainService() throws Exception {
        // Two entries are added, the user's own and wang's; only wang's is expected to be listed,
        // so the entry whose login name equals currentUserId is left out.
        RealICQUser me = new RealICQUser("我", "");
        me.FLoginName = "mainuser";
        RealICQUser friend = new RealICQUser("小王", "");
        friend.FLoginName = "wang";
        service.AddFriend(me);
        service.AddFriend(friend);
        // currentUserId and ready are set by hand, so the service acts as logged in without any
        // login step.
        service.currentUserId = "mainuser";
        service.ready = true;
        MainAty a = start();
        ((BottomNavigationBar) a.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        frames(a);
        final ExpandableListView contacts = (ExpandableListView) a.findViewById(R.id.contactor_list);
        // This wait has a longer limit, 15000, than the others.
        AppTestSupport.waitFor(15000, () -> contacts.getExpandableListAdapter() != null);
        assertEquals(1, contacts.getExpandableListAdapter().getChildrenCount(0));
        TextView row = (TextView) contacts.getExpandableListAdapter().getChildView(0, 0, false, null, contacts)
                .findViewById(R.id.expandableListView_child_Title_item);
        assertEquals("小王", row.getText().toString());
    }

    @Test
    public void chatTitleMenuCreatesAGroupOrAddsAFriend() {
        MainAty a = start();
        ((BottomNavigationBar) a.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        a.findViewById(R.id.basic_btn_title_right_layout).performClick();
        // The popup menu is driven through its menu by item id, so no view taps are needed.
        a.popupMenu.getMenu().performIdentifierAction(R.id.item_create_group, 0);
        assertEquals(com.callalio.enet2.aty.im.CreateGroupAty.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.popupMenu.getMenu().performIdentifierAction(R.id.item_addFriend, 0);
        assertEquals(com.callalio.enet2.AddFriendsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toolsTabOpensTheQuestionBank() {
        MainAty a = start();
        ((BottomNavigationBar) a.findViewById(R.id.bottom_navigation_bar)).selectTab(4);
        frames(a);
        android.support.v7.widget.RecyclerView tools = (android.support.v7.widget.RecyclerView) a.findViewById(R.id.tool_main_recyclerview);
        // The tools list has two rows; row 1 opens the question bank search.
        assertEquals(2, tools.getAdapter().getItemCount());
        View row = tools.getChildAt(1);
        // The tap point is the centre of row 1, computed from its bounds inside the RecyclerView.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        tools.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        tools.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(com.callalio.enet2.SearchTopic.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadLinkAddsTheResourceAndStartsTheDownload() throws Exception {
        // A view intent for the download page with UrlID 5001 is how a download link reaches the
        // screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.edu-portal.example/DownLoad.aspx?UrlID=5001"));
        MainAty a = start(link);
        final boolean[] started = {false};
        AppTestSupport.waitFor(10000, () -> {
            // Each check drains every started service intent, so a DownloadService start with
            // conFlag 1 is remembered in started even when other intents follow; the default of -1
            // keeps a missing extra from matching.
            for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                started[0] |= DownloadService.class.getName().equals(s.getComponent().getClassName()) && s.getIntExtra("conFlag", -1) == 1;
            }
            return started[0];
        });
        // The resource is stored under the user's id with 5001 as its id.
        assertTrue(new DownInfoDBHelper(a, "" + user.id).isExist("5001"));
    }

    @Test
    public void downloadNotificationShowsTheResourcesTab() throws Exception {
        ActivityController<MainAty> running = Robolectric.buildActivity(MainAty.class,
                new Intent(RuntimeEnvironment.getApplication(), MainAty.class)).setup();
        // The notification broadcast with index 1 makes the running screen start a new MainAty
        // intent, which is then handed to AppTestSupport.deliver with the controller.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.NOTIFICATION").putExtra("index", 1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MainAty shown = (MainAty) AppTestSupport.deliver(running, shadowOf(running.get()).getNextStartedActivity());
        frames(shown);
        assertFalse(tab(shown, ZiYuanFragment.class).isHidden());
        assertEquals("上传/下载", ((TextView) shown.findViewById(R.id.basic_text_title)).getText().toString());
    }

    @Test
    public void downloadLinkAsksAGuestToLogIn() {
        // Only the login flag is cleared, so the link finds a guest.
        prefs().edit().putBoolean("is_login", false).commit();
        MainAty a = start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.edu-portal.example/DownLoad.aspx?UrlID=5001")));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        // Login is told, through isFromOther 1, that it was opened by another screen.
        assertEquals(1, next.getIntExtra("isFromOther", 0));
    }

    @Test
    public void networkChangeReloadsTheJumpPage() {
        MainAty a = start();
        // The old WebView reference is kept, so the test can tell whether the broadcast replaced
        // it.
        android.webkit.WebView first = a.webView;
        a.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The broadcast swaps in a new WebView, which then loads the jump page.
        assertTrue(a.webView != first);
        assertTrue(shadowOf(a.webView).getLastLoadedUrl().startsWith("http://cv3.portal.example/User/Jump.aspx?"));
    }

    @Test
    public void offlineBrowsingIsStoredWhenTheNetworkIsDown() {
        // With no active network the start shows a dialog; the loop clicks the negative button of
        // whichever shown dialog is labelled for offline browsing.
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.widget.Button offline = ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_NEGATIVE);
            if ("离线浏览".equals(offline.getText().toString())) offline.performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Choosing offline browsing stores is_off_line as true.
        assertTrue(prefs().getBoolean("is_off_line", false));
    }
}
