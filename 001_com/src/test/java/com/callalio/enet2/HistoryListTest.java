/*
 * Exercises HistoryList after articles have been read through SubjectReadingTest's helpers, with
 * AppTestSupport's server running around each test. Each test waits until HistoryDBManager holds
 * the read article before building the screen, because the record is written off the test thread.
 * One test checks the count shown and that a confirmed delete-all empties both the list and the
 * database. The other checks the subject grouping in the expandable list.
 */
package com.callalio.enet2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.enet.db.HistoryDBManager;
import com.callalio.testutil.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Browsing history: articles read are listed, and "delete all" clears them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryListTest {

    @Before
    public void setUp() throws Exception {
        // The returned server is not kept; the test only needs it running while the helpers log in
        // and read.
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer();
    }

    @Test
    public void readArticlesAreListedAndCleared() throws Exception {
        SubjectReadingTest.login("7");
        final HistoryDBManager h = new HistoryDBManager(RuntimeEnvironment.getApplication());
        SubjectReadingTest.read("7004", true);
        // The screen reads the history once in setup, so it is built only after this record
        // exists.
        AppTestSupport.waitFor(5000, () -> h.querySingleArticle("7004") != null);

        HistoryList a = Robolectric.buildActivity(HistoryList.class).setup().get();
        ListView lv = a.findViewById(R.id.historyLv_view_article);
        assertEquals(1, lv.getAdapter().getCount());
        // The tips text carries the same count as the list, here 1.
        assertEquals("文章浏览记录: 1 条", ((TextView) a.findViewById(R.id.historyTv_view_tips)).getText().toString());

        // deleteAllHistory only asks first; nothing is removed until the dialog's positive button
        // is clicked.
        a.deleteAllHistory();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the confirm run before the list and
        // database are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, lv.getAdapter().getCount());
        // The database count must drop to 0 along with the list and the tips text.
        assertEquals(0, h.queryAllCount(1));
        assertEquals("文章浏览记录: 0 条", ((TextView) a.findViewById(R.id.historyTv_view_tips)).getText().toString());
    }

    @Test
    public void subjectViewGroupsArticlesByTheirChannel() throws Exception {
        SubjectReadingTest.login("8");
        final HistoryDBManager h = new HistoryDBManager(RuntimeEnvironment.getApplication());
        SubjectReadingTest.read("7005", true);
        AppTestSupport.waitFor(5000, () -> h.querySingleArticle("7005") != null);
        HistoryList a = Robolectric.buildActivity(HistoryList.class).setup().get();
        // The show-way button opens a dialog of view modes; item 2 is picked from it.
        a.findViewById(R.id.historyBTN_showway).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);   // 按科目类别
        android.widget.ExpandableListAdapter ev =
                ((android.widget.ExpandableListView) a.findViewById(R.id.historyEV_veiw_article_subject)).getExpandableListAdapter();
        assertEquals("语文", ev.getGroup(0));
        assertEquals(1, ev.getChildrenCount(0));
        assertEquals("故乡的河", ev.getChild(0, 0));
        // Group 1 exists but must be empty, since only one article was read.
        assertEquals(0, ev.getChildrenCount(1));
    }
}
