/*
 * Exercises the subject reading screens under Robolectric, against a server started and stopped
 * around each test. Helpers log a user in through preferences and open ViewArticle for an article
 * id, waiting until both its title and the web view's HTML have loaded. Other helpers read that
 * HTML back from the shadow web view and open SubjectReadingList for a channel and subject. The
 * tests page through lists with the footer button, switch offline browsing in preferences, and
 * check history and collection rows through the database managers. They also drive
 * SubjectReadGroup's child screens before and after a broadcast tells the group to start over.
 */
package com.callalio.enet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.enet.db.CollectionDBManager;
import com.callalio.enet.db.HistoryDBManager;
import com.callalio.enet.modle.MyConstant;
import com.callalio.testutil.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/** Subject reading: the subject grid, the paged article lists, the article reader and the exam guide. */
@RunWith(RobolectricTestRunner.class)
public class SubjectReadingTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer();
    }

    /**
     * Writes the same preference keys the resource tests use; the user id also names per-user
     * folders, as the image path for user 5 shows.
     */
    static void login(String userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putString("UserID", userId).commit();
    }

    static ViewArticle read(String id, boolean fromSubject) throws Exception {
        // Only sid and fromSubject vary between callers; the tests pass true when reading from a
        // subject list and false for an article opened from elsewhere.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ViewArticle.class)
                .putExtra("sid", id).putExtra("classid", "1001").putExtra("channelID", "语文").putExtra("fromSubject", fromSubject);
        final ViewArticle a = Robolectric.buildActivity(ViewArticle.class, it).setup().get();
        // Waits for both a title and a loadDataWithBaseURL call, because the two arrive separately
        // after setup.
        AppTestSupport.waitFor(10000, () -> ((TextView) a.findViewById(R.id.lblArticleTitle)).length() > 0
                && shadowOf((WebView) a.findViewById(R.id.wvArticle)).getLastLoadDataWithBaseURL() != null);
        return a;
    }

    static String html(ViewArticle a) {
        // The data field is the HTML passed to the last loadDataWithBaseURL call; it is only
        // present after read has waited for that call.
        return shadowOf((WebView) a.findViewById(R.id.wvArticle)).getLastLoadDataWithBaseURL().data;
    }

    private static SubjectReadingList list(String channel, String subject) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), SubjectReadingList.class)
                .putExtra("channel", channel).putExtra("subject", subject);
        return Robolectric.buildActivity(SubjectReadingList.class, it).setup().get();
    }

    @Test
    public void subjectButtonAsksTheGroupForItsList() {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), SubjectReading.class).putExtra("startType", 1);
        SubjectReading a = Robolectric.buildActivity(SubjectReading.class, it).setup().get();
        a.findViewById(R.id.btnSubjectReadingYW).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The click is checked through the last broadcast recorded, not through a started
        // activity; earlier broadcasts are ignored.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.SUBJECT_GROUP", last.getAction());
        assertEquals("语文", last.getStringExtra("channel"));
        assertEquals("YW", last.getStringExtra("subject"));
    }

    @Test
    public void articleListLoadsPageByPage() throws Exception {
        SubjectReadingList a = list("语文", "YW");
        final ListView lv = a.findViewById(R.id.lvSubjectReading0);
        // Waits for ten article rows, not counting the footer; the footer therefore sits at
        // position 10.
        AppTestSupport.waitFor(10000, () -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getFooterViewsCount() == 10);
        // the footer's button asks for the next page: the 11th and last article, then the footer goes
        lv.getAdapter().getView(10, null, lv).findViewById(R.id.btnListFoot).performClick();
        // Once the eleventh article arrives, the footer is removed, so all 11 rows are articles.
        AppTestSupport.waitFor(10000, () -> lv.getAdapter().getCount() == 11 && lv.getFooterViewsCount() == 0);
        assertEquals("春天的脚步", ((java.util.Map<?, ?>) lv.getAdapter().getItem(10)).get("AListTitle"));
    }

    @Test
    public void offlineWithoutLoginShowsNoData() throws Exception {
        // Offline mode with no user logged in, because this test never calls login.
        RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).edit()
                .putBoolean("is_off_line", true).commit();
        SubjectReadingList a = list("数学", "SX");
        final ListView lv = a.findViewById(R.id.lvSubjectReading0);
        // The footer is the only row, so getView(0) below returns it.
        AppTestSupport.waitFor(5000, () -> lv.getFooterViewsCount() == 1);
        TextView foot = lv.getAdapter().getView(0, null, lv).findViewById(R.id.lblListFoot);
        assertEquals("离线浏览模式！未登录，没有任何数据！", foot.getText().toString());
    }

    @Test
    public void readsAnArticleWithItsImagesAndKeepsIt() throws Exception {
        login("5");
        final ViewArticle a = read("7001", true);
        assertEquals("春天的脚步", ((TextView) a.findViewById(R.id.lblArticleTitle)).getText().toString());
        // The article's image must appear in the HTML with an absolute address.
        assertTrue(html(a).contains("src=\"http://img.example/?article/spring.gif\""));
        // The history row is written after the article opens, so the test polls for it.
        AppTestSupport.waitFor(5000, () -> new HistoryDBManager(a).querySingleArticle("7001") != null);

        a.findViewById(R.id.lblArticleCollect).performClick();
        assertNotNull(new CollectionDBManager(a).querySingleArticle("7001"));
        // Collecting saves the article's images under a folder named after user 5, written in the
        // background, so the test polls for the file.
        final File image = new File(MyConstant.FileConstant.ROOT_FILL_PATH + "/zxxk/5article_image/spring.gif");
        AppTestSupport.waitFor(10000, image::exists);
        // After collecting, the button's text switches to the cancel label.
        assertEquals("取消收藏", ((TextView) a.findViewById(R.id.lblArticleCollect)).getText().toString());
    }

    @Test
    public void articleOpenedFromElsewhereIsFetched() throws Exception {
        ViewArticle a = read("7301", false);
        assertEquals("The Fox and the Grapes", ((TextView) a.findViewById(R.id.lblArticleTitle)).getText().toString());
        assertTrue(html(a).contains("hungry fox"));
    }

    @Test
    public void historyKeepsOnlyTheSetNumberOfArticles() throws Exception {
        login("6");
        // HistoryMaxNum is stored as a string; with a limit of 1, reading a second article must
        // push the first one out.
        RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).edit()
                .putString("HistoryMaxNum", "1").commit();
        final HistoryDBManager h = new HistoryDBManager(RuntimeEnvironment.getApplication());
        read("7002", true);
        AppTestSupport.waitFor(5000, () -> h.querySingleArticle("7002") != null);
        read("7003", true);
        AppTestSupport.waitFor(5000, () -> h.querySingleArticle("7003") != null);
        // A total of 1 with 7003 present means 7002 was removed when 7003 was saved.
        assertEquals(1, h.queryAllCount(1));
        assertNotNull(h.querySingleArticle("7003"));
    }

    @Test
    public void examGuideListsItsArticlesAndOpensThem() throws Exception {
        ExamGuide g = Robolectric.buildActivity(ExamGuide.class).setup().get();
        // The button starts SubjectReadingList as a new activity; the test builds the list screen
        // from that intent.
        g.findViewById(R.id.btnExamGuideGK).performClick();
        Intent next = shadowOf(g).getNextStartedActivity();
        assertEquals(SubjectReadingList.class.getName(), next.getComponent().getClassName());
        SubjectReadingList a = Robolectric.buildActivity(SubjectReadingList.class, next).setup().get();
        final ListView lv = a.findViewById(R.id.lvSubjectReading0);
        // Exactly one article and no footer, so the guide's list has a single page.
        AppTestSupport.waitFor(10000, () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1 && lv.getFooterViewsCount() == 0);
        shadowOf(lv).performItemClick(0);
        // The cast picks the Activity overload of shadowOf.
        Intent article = shadowOf((Activity) a).getNextStartedActivity();
        assertEquals(ViewArticle.class.getName(), article.getComponent().getClassName());
        // The tapped row's article id is passed as sid, the same extra read uses.
        assertEquals("7401", article.getStringExtra("sid"));
    }

    /** Taps a subject in the group's grid and the first article of the list it opens. */
    private static ViewArticle openFirstArticle(SubjectReadGroup g) throws Exception {
        // ResourcesScreensTest.child is used here to return the group's child screen for a given
        // name; the main looper is idled after each tap so the group can switch screens.
        ResourcesScreensTest.child(g, "subjectreading").findViewById(R.id.btnSubjectReadingYW).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView lv = ResourcesScreensTest.child(g, "subjectreadinglist").findViewById(R.id.lvSubjectReading0);
        // Waits for a full first page of ten before tapping the first row.
        AppTestSupport.waitFor(10000, () -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getFooterViewsCount() == 10);
        shadowOf(lv).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        return (ViewArticle) ResourcesScreensTest.child(g, "viewarticle");
    }

    @Test
    public void articlesOpenAgainAfterTheReadingTabStartsOver() throws Exception {
        SubjectReadGroup g = Robolectric.buildActivity(SubjectReadGroup.class).setup().get();
        final ViewArticle first = openFirstArticle(g);
        // The first article must have loaded before the group is reset.
        AppTestSupport.waitFor(10000, () -> ((TextView) first.findViewById(R.id.lblArticleTitle)).length() > 0);
        // what the settings page sends to this tab when offline browsing is switched
        g.sendBroadcast(new Intent("android.intent.action.SUBJECT_GROUP").putExtra("index", 3));
        shadowOf(Looper.getMainLooper()).idle();

        final ViewArticle again = openFirstArticle(g);
        // After the reset, the group's title shows the article page again.
        assertEquals("文章详情", ((TextView) g.findViewById(R.id.tv_subjectReadGroup_title)).getText().toString());
        assertEquals(again.getWindow().getDecorView(),
                ((android.view.ViewGroup) g.findViewById(R.id.ll_subjectReadGroup_containerBody)).getChildAt(2));
        AppTestSupport.waitFor(10000, () -> ((TextView) again.findViewById(R.id.lblArticleTitle)).length() > 0);
    }

    @Test
    public void offlineListOfKeptArticlesScrollsToItsEnd() throws Exception {
        login("10");
        // The article is read and collected while online, so the offline list has one kept article
        // to show.
        read("7006", true).findViewById(R.id.lblArticleCollect).performClick();
        RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).edit()
                .putBoolean("is_off_line", true).commit();
        SubjectReadingList a = list("语文", "YW");
        final ListView lv = a.findViewById(R.id.lvSubjectReading0);
        AppTestSupport.waitFor(5000, () -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getFooterViewsCount() == 1);
        // the user scrolls to the bottom of the list
        lv.layout(0, 0, 480, 100000);
        // ListView has no public getter for its scroll listener, so the field is read by
        // reflection and the idle event is delivered by hand.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(lv, "mOnScrollListener");
        scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        // Reaching the end must not add rows or repeat the kept article; exactly one article
        // remains.
        assertEquals(1, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        assertEquals("老师的背影", ((java.util.Map<?, ?>) lv.getAdapter().getItem(0)).get("AListTitle"));
    }
}
