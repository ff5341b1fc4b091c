/*
 * Covers the resource screens as they run inside the main tab host: the home list with paging and
 * search, browsing by subject and class, the downloading and downloaded tabs, document previews
 * and the file content page, plus files and links opened from other apps. Host plays the tab
 * host's part, so screens that look for a parent group find one, and menu() drives the item menus
 * and confirmations those lists show. setUp signs in as u1 through the preferences and empties the
 * service's static download list. tearDown resets the static class choices, because static fields
 * keep their values from one test to the next. Work done on background threads is awaited with
 * AppTestSupport.waitFor, and the download service is run with runStartedService.
 */
package com.callalio.enet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.enet.db.DownInfoDBHelper;
import com.callalio.enet.modle.MyConstant;
import com.callalio.enet.util.ReadDownedFile;
import com.callalio.testutil.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.StubServer;

/** Resources screens, hosted as the main tab host hosts them: home list and search, browsing by subject and
 * class, the downloading tab, finished downloads (open, delete, preview) and a file's content page; files and
 * resource links opened from other apps. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesScreensTest {
    /**
     * The Robolectric application, whose preferences, databases and broadcasts every screen here
     * shares.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can add resources and users to the stub server.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Signed in as u1, which is the user that DownInfoDBHelper(app, "u1") reads and writes
        // download records for in these tests.
        app.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putString("UserID", "u1").commit();
        // downingModelList is static, so without this a download queued in one test would still be
        // listed in the next.
        DownloadService.downingModelList.clear();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer();
        DownloadGroup.softListClassNameListViewPositionOne = -1; // a class list's choice outlives its screen
        DownloadGroup.softListClassNameListViewPositionTwo = -1;
        DownloadGroup.softListClassNameListViewPositionThree = -1;
        DownloadGroup.softListClassNameListViewPositionFour = -1;
    }

    static String downPath(String name) {
        // Uses ResourcesTest's path rule, so both test classes look for downloaded files in the
        // same place.
        return ResourcesTest.downPath(name);
    }

    static void runStartedService(Application app) {
        // Runs the started download service through ResourcesTest's helper.
        ResourcesTest.runStartedService(app);
    }

    /** Stands for MainTabActivity: hosts one screen of this area in its content, as that tab host does. */
    public static class Host extends ActivityGroup {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The screen to host arrives as a nested intent in the "child" extra. It is started
            // under the id "child", and its window becomes the host's whole content, so the
            // screen's parent is this group.
            Intent child = getIntent().getParcelableExtra("child");
            setContentView(getLocalActivityManager().startActivity("child", child).getDecorView());
        }
    }

    /**
     * Builds a Host around the screen and returns the running screen, found by the id Host started
     * it under. The cast is unchecked because the local activity manager returns a plain Activity.
     */
    @SuppressWarnings("unchecked")
    <T extends Activity> T host(Class<T> screen) {
        Intent it = new Intent(app, Host.class).putExtra("child", new Intent(app, screen));
        Host h = Robolectric.buildActivity(Host.class, it).setup().get();
        return (T) h.getLocalActivityManager().getActivity("child");
    }

    static Activity child(ActivityGroup group, String id) {
        // Looks up a screen that a group started under the given id; LocalActivityManager gives
        // null when there is none.
        return group.getLocalActivityManager().getActivity(id);
    }

    /** Picks an item of the menu dialog that is up, then confirms the dialog that follows, if any. */
    static void menu(int item, boolean confirm) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(d).clickOnItem(item);
        // Idling lets the item's handler run and show any confirmation before the latest dialog is
        // read again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        if (confirm) {
            AlertDialog c = (AlertDialog) ShadowDialog.getLatestDialog();
            // Only the positive button is pressed, on whichever dialog is now the latest.
            c.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void homeListsHotResourcesPagesAndSearches() throws Exception {
        for (int i = 1; i <= 8; i++) server.addSoft(202, "七年级数学练习 " + i, "七年级数学课后练习。"); // 20 in all: two full pages
        // HomeActivity.adapter is static, so the list's contents are checked through it.
        final HomeActivity a = host(HomeActivity.class);
        final ListView hot = a.findViewById(R.id.lv_home_result);
        // The first page holds 10 resources.
        AppTestSupport.waitFor(10000, () -> HomeActivity.adapter.getCount() == 10);
        assertEquals("初中数学公式汇总", ((com.callalio.enet.modle.SoftInfo) HomeActivity.adapter.getItem(0)).getTitle());
        // Laid out tall enough that every loaded row is visible, so the scroll listener sees the
        // last row on screen.
        hot.layout(0, 0, 480, 100000);
        // AbsListView has no getter for its scroll listener, so it is read by reflection;
        // reporting the idle state is what asks for the next page.
        AbsListView.OnScrollListener more = ReflectionHelpers.getField(hot, "mOnScrollListener");
        more.onScrollStateChanged(hot, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page brings the count to 20.
        AppTestSupport.waitFor(10000, () -> HomeActivity.adapter.getCount() == 20);

        ((EditText) a.findViewById(R.id.edt_home_keyword)).setText("朱自清");
        a.findViewById(R.id.imgbtn_home_search).performClick();
        final TextView tips = a.findViewById(R.id.tv_home_state);
        // The state line reports the keyword and the number the server found, 2 here.
        AppTestSupport.waitFor(10000, () -> tips.getText().toString().equals("搜索 朱自清 得到 2 份资料"));
        ListView found = a.findViewById(R.id.lv_home_result1);
        // Opening a result starts ViewSoft inside HomeActivity's own group under the id
        // "viewsoft".
        found.performItemClick(null, 0, 0);
        final ViewSoft detail = (ViewSoft) child(a, "viewsoft");
        // The detail title ends with the resource type, which is one of the two shown for
        // whichever match comes first.
        AppTestSupport.waitFor(10000, () -> ((TextView) detail.findViewById(R.id.tv_viewsoft_number_title))
                .getText().toString().endsWith("同步练习") || ((TextView) detail.findViewById(R.id.tv_viewsoft_number_title))
                .getText().toString().endsWith("教案"));
        // The detail shows in the body container, which must be visible.
        assertEquals(android.view.View.VISIBLE, ((FrameLayout) a.findViewById(R.id.fl_home_containerBody)).getVisibility());

        app.sendBroadcast(new Intent("android.intent.action.HOME").putExtra("index", 1)); // as signing in or out does
        // The broadcast reloads the hot list from its first page, dropping the second.
        AppTestSupport.waitFor(10000, () -> HomeActivity.adapter.getCount() == 10);
        assertEquals("初中数学公式汇总", ((com.callalio.enet.modle.SoftInfo) HomeActivity.adapter.getItem(0)).getTitle());
        hot.layout(0, 0, 480, 100000);
        // Paging must work again after the reload, bringing the list back to 20.
        more.onScrollStateChanged(hot, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppTestSupport.waitFor(10000, () -> HomeActivity.adapter.getCount() == 20);
    }

    @Test
    public void hotListPagesOnAfterASearch() throws Exception {
        for (int i = 1; i <= 8; i++) server.addSoft(202, "七年级数学练习 " + i, "七年级数学课后练习。"); // 20 in all: two full pages
        final HomeActivity a = host(HomeActivity.class);
        final ListView hot = a.findViewById(R.id.lv_home_result);
        AppTestSupport.waitFor(10000, () -> HomeActivity.adapter.getCount() == 10);
        ((EditText) a.findViewById(R.id.edt_home_keyword)).setText("朱自清");
        a.findViewById(R.id.imgbtn_home_search).performClick();
        final TextView tips = a.findViewById(R.id.tv_home_state);
        AppTestSupport.waitFor(10000, () -> tips.getText().toString().equals("搜索 朱自清 得到 2 份资料")); // one page, the last
        // Back leaves the search results and shows the hot list again.
        a.findViewById(R.id.btn_home_back).performClick();
        hot.layout(0, 0, 480, 100000);
        AbsListView.OnScrollListener more = ReflectionHelpers.getField(hot, "mOnScrollListener");
        more.onScrollStateChanged(hot, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppTestSupport.waitFor(10000, () -> HomeActivity.adapter.getCount() == 20);
        // Twenty distinct ids prove that the second page came from the hot list and that no page
        // repeated, so the search's paging position did not carry over.
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (int i = 0; i < 20; i++) ids.add(((com.callalio.enet.modle.SoftInfo) HomeActivity.adapter.getItem(i)).getId());
        assertEquals(20, ids.size());
    }

    @Test
    public void homeSearchSendsTheKeywordWhole() throws Exception {
        // The title starts with "100%", and a percent sign begins an escape in a URL.
        server.addSoft(202, "100%正确率训练", "七年级数学计算练习。");
        final HomeActivity a = host(HomeActivity.class);
        ((EditText) a.findViewById(R.id.edt_home_keyword)).setText("100%");
        a.findViewById(R.id.imgbtn_home_search).performClick();
        final TextView tips = a.findViewById(R.id.tv_home_state);
        // Exactly one match means the keyword reached the server as typed, percent sign and all.
        AppTestSupport.waitFor(10000, () -> tips.getText().toString().equals("搜索 100% 得到 1 份资料"));
    }

    @Test
    public void browseBySubjectAndClassOpensDetail() throws Exception {
        for (int i = 1; i <= 5; i++) server.addSoft(102, "七年级语文默写 " + i, "七年级语文默写练习。"); // 10 in 初中语文: one full page
        new com.callalio.enet.db.DownClassNameHelper(app).createDataBase(); // the home tab's start-up
        final DownloadManage m = host(DownloadManage.class);
        // DownloadManage hosts its tabs as child activities; the browsing tab is a DownloadGroup
        // that swaps screens by id.
        final DownloadGroup g = (DownloadGroup) m.getLocalActivityManager().getActivity(DownloadManage.TAB_DOWNLOAD);
        // The subject page's 语文 button opens the class list for that subject.
        child(g, "subjectreading").findViewById(R.id.btnSubjectReadingYW).performClick();
        // Idling lets the group swap the list in before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final SoftList list = (SoftList) child(g, "subjectreadinglist");
        // The title bar is a static view of DownloadManage, set by each screen the group shows.
        assertEquals("资料列表", DownloadManage.mTitle_tv.getText().toString());
        ListView classes = list.findViewById(R.id.lv_softList_className);
        assertEquals("初中语文", ((java.util.Map<?, ?>) classes.getAdapter().getItem(0)).get("className"));
        // Choosing a class loads its resources from the server.
        classes.performItemClick(null, 0, 0);
        final ListView softs = list.findViewById(R.id.lv_softList_softList);
        // Ten rows are accepted with or without the paging footer, which may or may not still be
        // attached when the page arrives.
        AppTestSupport.waitFor(10000, () -> softs.getAdapter().getCount() == 10 + softs.getFooterViewsCount()
                || softs.getAdapter().getCount() == 10);
        softs.performItemClick(null, 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The detail replaces the list within the same group, and the shared title follows.
        assertTrue(child(g, "viewsoft") instanceof ViewSoft);
        assertEquals("资料详情", DownloadManage.mTitle_tv.getText().toString());
    }

    @Test
    public void classPickerOpensWhenTheListRunsOutsideAGroup() throws Exception {
        // The class names come from this local database, so it is created before each list here.
        new com.callalio.enet.db.DownClassNameHelper(app).createDataBase();
        // as the newer main screen's resources page starts it: a screen of its own, no parent
        SoftList list = Robolectric.buildActivity(SoftList.class, new Intent(app, SoftList.class)
                .putExtra("id", 1).putExtra("channel", "语文")).setup().get();
        // Outside a group, tapping the first class label must open a picker dialog on this screen.
        list.findViewById(R.id.TV_SoftList_ClassName1).performClick();
        assertEquals("请选择分类", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void aClassChosenAgainAtTheTopStaysChosenWhenTheListResumes() throws Exception {
        new com.callalio.enet.db.DownClassNameHelper(app).createDataBase();
        ActivityController<SoftList> c = Robolectric.buildActivity(SoftList.class, new Intent(app, SoftList.class)
                .putExtra("id", 1).putExtra("channel", "语文")).setup();
        SoftList list = c.get();
        ((ListView) list.findViewById(R.id.lv_softList_className)).performItemClick(null, 0, 0); // 初中语文
        // The second-level label opens its own picker.
        list.findViewById(R.id.TV_SoftList_ClassName2).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2); // 八年级语文
        list.findViewById(R.id.TV_SoftList_ClassName1).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // 初中语文 again
        // Resuming restores the class choice from DownloadGroup's static positions. After the
        // first level is chosen again, the old second-level choice must not come back, so the
        // label reads "请选择".
        c.pause().resume();
        assertEquals("请选择", ((TextView) list.findViewById(R.id.TV_SoftList_ClassName2)).getText().toString());
    }

    @Test
    public void aThirdLevelChosenBeforeIsOfferedWhenTheListStartsAgain() throws Exception {
        new com.callalio.enet.db.DownClassNameHelper(app).createDataBase();
        // The class database is edited directly to give 八年级语文 a class below it.
        try (android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                app.getDatabasePath("downclassname.db").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("UPDATE Cl_Class SET Child = 1 WHERE ClassID = 103"); // 八年级语文 gets a class of its own
            db.execSQL("INSERT INTO Cl_Class VALUES (104, '八年级语文上册', 1, 103, 0, 4)");
        }
        Intent open = new Intent(app, SoftList.class).putExtra("id", 1).putExtra("channel", "语文");
        SoftList first = Robolectric.buildActivity(SoftList.class, open).setup().get();
        ((ListView) first.findViewById(R.id.lv_softList_className)).performItemClick(null, 0, 0); // 初中语文
        first.findViewById(R.id.TV_SoftList_ClassName2).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2); // 八年级语文
        AppTestSupport.waitFor(10000, () -> DownloadGroup.softInfoList != null); // its list has started
        // A second SoftList started from the same intent must pick up the earlier choices from
        // DownloadGroup's statics.
        SoftList again = Robolectric.buildActivity(SoftList.class, open).setup().get();
        again.findViewById(R.id.TV_SoftList_ClassName3).performClick();
        // The third-level picker offers the placeholder plus the one class added above.
        assertEquals("[请选择, 八年级语文上册]", java.util.Arrays.toString(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems()));
    }

    @Test
    public void downloadingTabResumesAPausedDownload() throws Exception {
        // A record for u1 in state 3, the state this test resumes, with the file path it downloads
        // to.
        DownInfoDBHelper dh = new DownInfoDBHelper(app, "u1");
        dh.addSingleDownInfo("5004", "背影 同步练习", 3, downPath("背影 同步练习.txt"), "");
        final DownloadManage m = host(DownloadManage.class);
        // Lets the download service started by the screen do its work before the downloading tab
        // is read.
        runStartedService(app);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((android.widget.RadioButton) m.findViewById(R.id.rb_downloadManage_downing)).setChecked(true);
        // The downloading radio was checked just above to show this tab, and its list holds the
        // one record.
        final ListView downing = m.findViewById(R.id.lv_downloadManage_downloading);
        assertEquals(1, downing.getAdapter().getCount());
        downing.performItemClick(null, 0, 0);
        // Menu item 0 resumes the download, and no confirmation follows.
        menu(0, false);
        // The service runs again to carry out the resumed download.
        runStartedService(app);
        // State 4 is the finished state that the downloaded tab lists, and the finished row must
        // leave the downloading list.
        AppTestSupport.waitFor(10000, () -> new DownInfoDBHelper(app, "u1").queryStateBySoftID("5004") == 4);
        AppTestSupport.waitFor(10000, () -> downing.getAdapter().getCount() == 0);
        assertTrue(new File(downPath("背影 同步练习.txt")).length() > 0);
    }

    @Test
    public void downloadLinkQueuesAndDownloadsTheResource() throws Exception {
        final DownloadManage m = host(DownloadManage.class);
        // what the main tab host sends for a download link opened from outside
        app.sendBroadcast(new Intent("android.intent.action.NOTIFICATION1").putExtra("index", 2).putExtra("softID", "5006"));
        final DownInfoDBHelper dh = new DownInfoDBHelper(app, "u1");
        // State 1 marks the resource as queued, before the service has run.
        AppTestSupport.waitFor(10000, () -> dh.queryStateBySoftID("5006") == 1);
        // The broadcast also moves DownloadManage to its tab at index 1.
        assertEquals(1, m.getTabHost().getCurrentTab());
        runStartedService(app);
        AppTestSupport.waitFor(10000, () -> dh.queryStateBySoftID("5006") == 4);
        // The file is named after the resource's title, as downPath builds it.
        assertTrue(new File(downPath("一元一次方程 教案.txt")).length() > 0);
    }

    @Test
    public void finishedDownloadOpensWithAnotherAppAndStaysDeleted() throws Exception {
        File f = new File(downPath("春 教案.txt"));
        f.getParentFile().mkdirs();
        // Any content will do, since the test only opens and deletes the file.
        Files.write(f.toPath(), "春".getBytes("UTF-8"));
        DownInfoDBHelper dh = new DownInfoDBHelper(app, "u1");
        // Recorded in state 4, so the record appears on the downloaded tab.
        dh.addSingleDownInfo("5001", "春 教案", 4, f.getPath(), "");
        final DownloadManage m = host(DownloadManage.class);
        ((android.widget.RadioButton) m.findViewById(R.id.rb_downloadManage_downed)).setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DownedGroup g = (DownedGroup) m.getLocalActivityManager().getActivity(DownloadManage.TAB_DOWNLOADED);
        // The finished list is the first child of the downed group's body container.
        ListView done = (ListView) ((android.view.ViewGroup) g.findViewById(R.id.ll_downedGroup_containerBody)).getChildAt(0);
        assertEquals(1, done.getAdapter().getCount());

        done.performItemClick(null, 0, 0);
        // Item 2 opens the file with another app, through an ACTION_VIEW on the file's Uri started
        // from the application.
        menu(2, false);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(f), open.getData());

        done.performItemClick(null, 0, 0);
        // Item 3 deletes, and its confirmation must be accepted.
        menu(3, true);
        // Deleting leaves the record's state at 0 and removes the file.
        assertEquals(0, dh.queryStateBySoftID("5001"));
        assertTrue(!f.exists());
        // The DOWNED_GROUP broadcast with index 3 makes the group reload its list, which is then
        // empty.
        app.sendBroadcast(new Intent("android.intent.action.DOWNED_GROUP").putExtra("index", 3));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, done.getAdapter().getCount());
    }

    @Test
    public void leavingADocPreviewEndsItsPageThread() throws Exception {
        File doc = new File(downPath("教案.doc"));
        doc.getParentFile().mkdirs();
        // lesson.doc is a test resource that sits beside this class.
        Files.copy(getClass().getResourceAsStream("lesson.doc"), doc.toPath());
        new DownInfoDBHelper(app, "u1").addSingleDownInfo("6002", "教案", 4, doc.getPath(), "");
        DownloadManage m = host(DownloadManage.class);
        ((android.widget.RadioButton) m.findViewById(R.id.rb_downloadManage_downed)).setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DownedGroup g = (DownedGroup) m.getLocalActivityManager().getActivity(DownloadManage.TAB_DOWNLOADED);
        ((ListView) ((android.view.ViewGroup) g.findViewById(R.id.ll_downedGroup_containerBody)).getChildAt(0)).performItemClick(null, 0, 0);
        // Item 1 previews; for a .doc the preview screen loads its pages on its addDOCThread.
        menu(1, false);
        // The thread is a private field, so it is read by reflection.
        Thread pages = ReflectionHelpers.getField(child(g, "ViewDownedFile"), "addDOCThread");
        assertTrue(pages.isAlive());
        app.sendBroadcast(new Intent("android.intent.action.DOWNED_GROUP").putExtra("index", 0)); // the back button's notice
        // Going back must end that thread within 10 seconds.
        AppTestSupport.waitFor(10000, () -> !pages.isAlive());
    }

    @Test
    public void previewOfDownloadedPptShowsItsSlides() throws Exception {
        File f = new File(downPath("课件.ppt"));
        f.getParentFile().mkdirs();
        // Builds a one-slide presentation with Apache POI's HSLF classes, so the test needs no
        // file resource.
        org.apache.poi.hslf.usermodel.SlideShow show = new org.apache.poi.hslf.usermodel.SlideShow();
        org.apache.poi.hslf.model.Slide slide = show.createSlide();
        org.apache.poi.hslf.model.TextBox box = slide.addTitle();
        box.setText("第一课");
        try (FileOutputStream out = new FileOutputStream(f)) {
            show.write(out);
        }
        new DownInfoDBHelper(app, "u1").addSingleDownInfo("6001", "课件", 4, f.getPath(), "");
        final DownloadManage m = host(DownloadManage.class);
        ((android.widget.RadioButton) m.findViewById(R.id.rb_downloadManage_downed)).setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DownedGroup g = (DownedGroup) m.getLocalActivityManager().getActivity(DownloadManage.TAB_DOWNLOADED);
        ListView done = (ListView) ((android.view.ViewGroup) g.findViewById(R.id.ll_downedGroup_containerBody)).getChildAt(0);
        done.performItemClick(null, 0, 0);
        menu(1, false);
        final ViewDownedFile v = (ViewDownedFile) child(g, "ViewDownedFile");
        final ListView slides = v.findViewById(R.id.lv_viewDownedFile_readPPT);
        // The slide list's adapter is set once parsing finishes, with one row per slide.
        AppTestSupport.waitFor(10000, () -> slides.getAdapter() != null && slides.getAdapter().getCount() == 1);
        // A row's "title" is the text of its slide's title box.
        assertEquals("第一课", ((java.util.Map<?, ?>) slides.getAdapter().getItem(0)).get("title"));
    }

    /** Starts the screen that the package manager picks for an intent from another app, as Android does. */
    /** MainService as the host runs it, bound for the tab host. */
    private void bindMainService() {
        MainService service = Robolectric.buildService(MainService.class).create().get();
        // Registers its binder for bindService, so MainTabActivity's binding completes.
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, MainService.class), service.onBind(null));
    }

    private Activity openFromOtherApp(Intent intent) throws Exception {
        // MATCH_DEFAULT_ONLY keeps to filters with the default category, as starting a screen from
        // another app does. If nothing matches, info is null and the test fails here.
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
        // Made explicit so the built screen receives the intent, with the resolved component in
        // it, as the system would deliver it.
        intent.setClassName(app, info.activityInfo.name);
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
    }

    /** A RAR (2.9 format) holding one stored file, written byte by byte, since no rar tool is at hand. */
    private static byte[] storedRar(String name, byte[] data) throws Exception {
        // Writes seven fixed leading bytes, then a block of six zero bytes, then a block holding
        // the file header built below, then the data unchanged, and last an empty block.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(new byte[]{0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00});
        rarBlock(out, 0x73, 0, new byte[6]);
        // The name is written in GB2312, so the unpacking screen must decode that charset to give
        // back 课文.txt.
        byte[] n = name.getBytes("GB2312");
        // The CRC32 of the data goes into the file header, where an unpacker can check it.
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(data);
        // 25 bytes of fixed fields plus the name: for 课文.txt, 4 GB2312 bytes for the two
        // characters and 4 for ".txt" make 8, so 33 in all.
        java.nio.ByteBuffer h = java.nio.ByteBuffer.allocate(25 + n.length).order(java.nio.ByteOrder.LITTLE_ENDIAN)
                .putInt(data.length).putInt(data.length).put((byte) 2).putInt((int) crc.getValue()).putInt(44 << 25 | 1 << 21 | 1 << 16)
                .put((byte) 29).put((byte) 0x30).putShort((short) n.length).putInt(0x20).put(n);  // version 2.9, stored
        rarBlock(out, 0x74, 0x8000, h.array());
        // The file's bytes follow its header directly, uncompressed.
        out.write(data);
        rarBlock(out, 0x7b, 0x4000, new byte[0]);
        return out.toByteArray();
    }

    /** A block: CRC (low 16 bits of CRC32 of the rest), type, flags, size, then the rest. */
    private static void rarBlock(java.io.ByteArrayOutputStream out, int type, int flags, byte[] rest) {
        // The buffer holds everything except the CRC: 1 type byte, 2 flag bytes, 2 size bytes and
        // the rest, hence 5 + rest.length. The size field also counts the 2 CRC bytes, hence 7 +
        // rest.length: for example, 13 for the six-byte block.
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(5 + rest.length).order(java.nio.ByteOrder.LITTLE_ENDIAN)
                .put((byte) type).putShort((short) flags).putShort((short) (7 + rest.length)).put(rest);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        // The CRC covers the block from its type byte on.
        crc.update(b.array());
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so these two calls write the
        // CRC's low 16 bits, low byte first.
        out.write((int) crc.getValue());
        out.write((int) crc.getValue() >> 8);
        out.write(b.array(), 0, b.capacity());
    }

    @Test
    public void rarAndDocFilesFromOtherAppsOpenInTheirScreens() throws Exception {
        File rar = new File(app.getCacheDir(), "课件.rar");
        // The contents are written in GB2312 and read back the same way below.
        Files.write(rar.toPath(), storedRar("课文.txt", "春天来了".getBytes("GB2312")));
        // The MIME type selects ScanDecompressFile through the manifest's filters.
        Activity unpack = openFromOtherApp(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(rar), "application/rar"));
        assertTrue(unpack instanceof ScanDecompressFile);
        final ListView entries = unpack.findViewById(R.id.lv_scanFile_allFile);
        // Unpacking runs asynchronously; the adapter is set once it is done, and its items are the
        // extracted Files.
        AppTestSupport.waitFor(10000, () -> entries.getAdapter() != null);
        File entry = (File) entries.getAdapter().getItem(0);
        assertEquals("课文.txt", entry.getName());
        assertEquals("春天来了", new String(Files.readAllBytes(entry.toPath()), "GB2312"));

        File doc = new File(app.getCacheDir(), "教案.doc");
        Files.copy(getClass().getResourceAsStream("lesson.doc"), doc.toPath()); // Word 97, two lines of text, saved by LibreOffice
        Activity view = openFromOtherApp(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(doc), "application/msword"));
        assertTrue(view instanceof ViewDownedFile);
        final android.webkit.WebView page = view.findViewById(R.id.wv_viewDownedFile_readDOC);
        // The preview writes the page as an HTML file and loads it by URL, so the page is read
        // back from disk.
        AppTestSupport.waitFor(10000, () -> shadowOf(page).getLastLoadedUrl() != null);
        String html = new String(Files.readAllBytes(new File(Uri.parse(shadowOf(page).getLastLoadedUrl()).getPath()).toPath()), "UTF-8");
        assertTrue(html, html.contains("晋太元中，武陵人捕鱼为业。"));
    }

    @Test
    public void docPagesNeitherLoseNorRepeatACharacter() throws Exception {
        // ViewDownedFile pages a .doc by 600 characters; lesson.doc has 19, so it is paged by 10 here to get two pages
        File doc = new File(app.getCacheDir(), "教案.doc");
        Files.copy(getClass().getResourceAsStream("lesson.doc"), doc.toPath());
        // ReadDownedFile writes its pages under ROOT_FILL_PATH/zxxk/html/.
        String dest = MyConstant.FileConstant.ROOT_FILL_PATH + "/zxxk/html/";
        ReadDownedFile read = new ReadDownedFile();
        // 19 characters at 10 per page make 2 pages.
        assertEquals(2, read.ReadPageDOC(doc.getPath(), 10));
        // ReadDOC writes page 1 and returns the URL to load.
        String first = read.ReadDOC(dest, doc.getPath(), 10, 1, 480);
        // Page 1 holds the first 10 characters: 4 of the title, the paragraph mark \r, and 5 more.
        assertEquals("桃花源记\r晋太元中，", pageText(first));
        // ReadOtherDOC returns the number of the page it wrote.
        assertEquals(2, read.ReadOtherDOC(dest, doc.getPath(), 10, 2, 480)); // the screen's loader, for each later page
        // Page 2 sits beside page 1 as mail2.html and holds the other 9 characters, 8 plus the
        // closing \r, so 10 + 9 = 19 with none lost or repeated.
        assertEquals("武陵人捕鱼为业。\r", pageText(first.replace("mail1.html", "mail2.html")));
        assertEquals(1, read.ReadOtherDOC(dest, doc.getPath(), 10, 1, 480)); // the loader after a failed read asks page 1
    }

    /** The text of a page ViewDownedFile loads: its body without the tags. */
    private static String pageText(String url) throws Exception {
        // Reads the file the URL points to. With no <body> tag, indexOf gives -1 and substring
        // throws.
        String html = new String(Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()), "UTF-8");
        return html.substring(html.indexOf("<body>")).replaceAll("<[^>]*>", "");
    }

    @Test
    public void resourceLinkFromABrowserAddsTheResourceToTheDownloads() throws Exception {
        // The SHOW_SOFT link with the resource id, marked browsable as links from a browser are.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(MyConstant.URLConstant.SHOW_SOFT + "&SoftID=5006"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        bindMainService();
        // The link must resolve to the main tab host.
        Activity tabs = openFromOtherApp(link);
        assertTrue(tabs instanceof MainTabActivity);
        // The tab host opens on the DownloadManage screen.
        assertTrue(((MainTabActivity) tabs).getLocalActivityManager().getCurrentActivity() instanceof DownloadManage);
        final DownInfoDBHelper dh = new DownInfoDBHelper(app, "u1");
        AppTestSupport.waitFor(10000, () -> dh.queryStateBySoftID("5006") == 1); // waiting in the download list
    }

    @Test
    public void resourceLinkOpenedSignedOutIsAddedAfterSigningIn() throws Exception {
        // The user exists on the server, so the sign-in below can succeed.
        server.register("linkuser", "secret1");
        // Signed out, so the tab host sends the user to Login first.
        app.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).edit().putBoolean("is_login", false).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        bindMainService();
        // A link on another host, with the same page and SoftID, must also resolve to
        // MainTabActivity.
        final MainTabActivity tabs = (MainTabActivity) openFromOtherApp(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://downloads.example/showsoft.aspx?IntroNum=80&SoftID=5006")).addCategory(Intent.CATEGORY_BROWSABLE));
        // The Login intent that the tab host started is built and submitted with LoginTest's
        // helper.
        final Login login = LoginTest.submit(Robolectric.buildActivity(Login.class,
                shadowOf((Activity) tabs).getNextStartedActivity()).setup().get(), "linkuser", "secret1");
        AppTestSupport.waitFor(15000, login::isFinishing);
        // The user id is read from the preferences the sign-in wrote, so the record is looked up
        // for that user.
        final DownInfoDBHelper dh = new DownInfoDBHelper(app, app.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).getString("UserID", ""));
        AppTestSupport.waitFor(10000, () -> dh.queryStateBySoftID("5006") == 1);
        // After sign-in the download screen is the current one.
        assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof DownloadManage);
    }

    @Test
    public void fileContentShowsDocxText() throws Exception {
        File docx = new File(app.getCacheDir(), "讲义.docx");
        // A .docx is a zip file, and writing only word/document.xml is enough for its text to be
        // read here.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(docx))) {
            z.putNextEntry(new ZipEntry("word/document.xml"));
            z.write("<w:document xmlns:w=\"w\"><w:body><w:p><w:r><w:t>第一段</w:t></w:r></w:p></w:body></w:document>"
                    .getBytes("UTF-8"));
            z.closeEntry();
        }
        Intent it = new Intent(app, FileContentActivity.class).putExtra("filepath", docx.getPath());
        FileContentActivity a = Robolectric.buildActivity(FileContentActivity.class, it).setup().get();
        // The title is the file's name.
        assertEquals("讲义.docx", ((TextView) a.findViewById(R.id.chat_file_title)).getText().toString());
        // The text of the one w:t run shows, followed by a newline for its paragraph.
        assertEquals("第一段\n", ((TextView) a.findViewById(R.id.chat_tv_txt)).getText().toString());
    }

    @Test
    public void fileContentKeepsTheLinesOfATxt() throws Exception {
        File txt = new File(app.getCacheDir(), "笔记.txt");
        // Written in GBK with CRLF line endings.
        Files.write(txt.toPath(), "第一行\r\n第二行\r\n".getBytes("GBK"));
        Intent it = new Intent(app, FileContentActivity.class).putExtra("filepath", txt.getPath());
        FileContentActivity a = Robolectric.buildActivity(FileContentActivity.class, it).setup().get();
        // Each CRLF comes back as a single \n, so the lines are kept without carriage returns.
        assertEquals("第一行\n第二行\n", ((TextView) a.findViewById(R.id.chat_tv_txt)).getText().toString());
    }
}
