/*
 * Tests the favourites and history screens by writing records straight into their stores, then
 * building the activity and reading each pager page's tips text and list. setUp logs in user 7
 * through SETTINGInfos and creates the exercise-type database before any screen starts. The
 * article and topic helpers build fixed records that differ only in id and title. page idles the
 * main looper before taking a fragment from the activity's fragments list, and tips reads a text
 * view inside a page's own view.
 */
package com.callalio.enet2.aty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.enet.db.CollectionDBManager;
import com.callalio.enet.db.DownloadDao;
import com.callalio.enet.db.HistoryDBManager;
import com.callalio.enet.db.TopicTypeDBHelper;
import com.callalio.enet.modle.ArticleInfo;
import com.callalio.enet.modle.TopicInfo;
import com.callalio.enet2.R;
import com.callalio.enet2.fragment.Favorite_WenZhang;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FavoriteHistoryTest {
    /**
     * The application context, shared by setUp and every store the tests open.
     */
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).edit().putString("UserID", "7").putBoolean("is_login", true).commit();
        new TopicTypeDBHelper(ctx).createDataBase(); // as Login does: the exercise types' database
    }

    private static ArticleInfo article(String id, String title) {
        return new ArticleInfo("1", "3", id, title, "语文", "简介", "<p>正文</p>", "2024-01-01", "2024-02-01 10:00:00");
    }

    private static TopicInfo topic(String id, String title) {
        // Only the fields set here are filled; the ids and titles passed in are what the tests
        // later expect to count.
        TopicInfo t = new TopicInfo();
        t.setId(id);
        t.setBankID("2");
        t.setQuesTitle(title);
        t.setQuesType("1");
        t.setQuesBody("题干");
        t.setScanTime("2024-02-01 10:00:00");
        return t;
    }

    /** The screen's page at position, once the pager has shown it. */
    private static Fragment page(java.util.List<Fragment> pages, int position) {
        // Idling first lets a page switched to by a radio click be created before the list is
        // indexed.
        ShadowLooper.idleMainLooper();
        return pages.get(position);
    }

    private static String tips(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void favouritePagesListStoredItems() {
        CollectionDBManager favourites = new CollectionDBManager(ctx);
        favourites.addSingleArticle(article("11", "光合作用"));
        favourites.addSingleTopic(topic("21", "选择题一"));
        // Downloads are kept per user, here user 7 as logged in by setUp; no other store holds
        // materials, so the materials page's count and title both come from this row.
        new DownloadDao(ctx, "7").addSingleDownInfo("31", "期中试卷", 5, "/sdcard/zxxk/31.doc", "");

        FavoriteActivity aty = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        Fragment articles = page(aty.fragments, 0);
        assertEquals("文章收藏记录: 1 条", tips(articles, R.id.tv_viewFavorite_tips));
        // Each radio button switches the pager; the page index follows the button, 1 for questions
        // and 2 for materials.
        aty.findViewById(R.id.rb_favorite_shiti).performClick();
        assertEquals("试题收藏记录: 1 条", tips(page(aty.fragments, 1), R.id.tv_records_tips));
        aty.findViewById(R.id.rb_favorite_ziliao).performClick();
        Fragment softs = page(aty.fragments, 2);
        assertEquals("资料收藏记录: 1 条", tips(softs, R.id.tv_viewFavorite_tips2));
        ListView list = (ListView) softs.getView().findViewById(R.id.lv_viewFavorite_collection2);
        // Row 0's view is asked of the adapter directly, so the check does not depend on the
        // ListView having laid out its children.
        assertEquals("期中试卷", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_soft_title)).getText());
    }

    @Test
    public void articleLeavesFavouritesOnlyWhenUnsavedInTheReader() {
        CollectionDBManager favourites = new CollectionDBManager(ctx);
        favourites.addSingleArticle(article("11", "光合作用"));
        favourites.addSingleArticle(article("12", "细胞"));
        FavoriteActivity aty = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        Favorite_WenZhang f = (Favorite_WenZhang) page(aty.fragments, 0);
        ListView list = (ListView) f.getView().findViewById(R.id.lv_viewFavorite_collection);

        // Opening an article starts the reader with the row's id as the sid extra.
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(aty).getNextStartedActivity();
        assertEquals("11", opened.getStringExtra("sid"));
        // onActivityResult is called directly to stand for returning from the reader; both rows
        // are still stored, so the list keeps 2.
        f.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(2, list.getAdapter().getCount());

        // Deleting 11 from the store stands for unsaving it in the reader; the next return reloads
        // to one row and updates the count text.
        favourites.deleteArticle("11");
        f.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("文章收藏记录: 1 条", tips(f, R.id.tv_viewFavorite_tips));
    }

    @Test
    public void historyPagesListViewedItems() {
        HistoryDBManager history = new HistoryDBManager(ctx);
        history.addSingleArticle(article("11", "光合作用"));
        history.addSingleTopic(topic("21", "选择题一"));

        HistoryActivity aty = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // The plain title shows only while logged in.
        assertEquals("浏览记录", aty.getTitle().toString());
        assertEquals("文章浏览记录: 1 条", tips(page(aty.fragments, 0), R.id.tv_records_tips));
        aty.findViewById(R.id.rb_history_shiti).performClick();
        assertEquals("试题浏览记录: 1 条", tips(page(aty.fragments, 1), R.id.tv_records_tips));
    }

    @Test
    public void historyOfflineWhenNotLoggedIn() {
        // Only the login flag is cleared and the user id stays, yet the title switches to the
        // offline form.
        ctx.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).edit().putBoolean("is_login", false).commit();
        HistoryActivity aty = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals("浏览记录-离线浏览", aty.getTitle().toString());
    }
}
