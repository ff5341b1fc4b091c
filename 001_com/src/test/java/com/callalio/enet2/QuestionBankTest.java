/*
 * Checks the question bank screens against the stub server. It covers SearchTopic's subject
 * spinner and keyword search, and ViewTopic showing a question with its answer, collecting it with
 * its picture, and keeping it in history. search() fills in and submits the form, and results
 * arrive asynchronously, so the tests poll the list or views with AppTestSupport.waitFor.
 * Collection and history are checked through the app's own database managers.
 */
package com.callalio.enet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.callalio.askmodule.AskTestData;
import com.callalio.enet.db.CollectionDBManager;
import com.callalio.enet.db.HistoryDBManager;
import com.callalio.enet.modle.TopicInfo;
import com.callalio.enet.modle.MyConstant;
import com.callalio.testutil.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import server.StubServer;

/** Question bank: keyword search by subject, and a question read with its answer. */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest {
    /**
     * Kept so a test can sign a user in and look up that user's id.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer();
    }

    /**
     * Builds a fresh SearchTopic, picks the spinner position, types the keyword and presses
     * search. Position 0 means no subject, and the search is then refused with a toast.
     */
    private static SearchTopic search(int subject, String keyword) {
        SearchTopic a = Robolectric.buildActivity(SearchTopic.class).setup().get();
        ((Spinner) a.findViewById(R.id.spSubject)).setSelection(subject);
        ((EditText) a.findViewById(R.id.txtSearch)).setText(keyword);
        a.findViewById(R.id.btnSearch).performClick();
        return a;
    }

    @Test
    public void keywordSearchListsTheSubjectsQuestionsAndOpensOne() throws Exception {
        // started on its own, as the tools page starts it; position 1 is senior Chinese (bank 10)
        SearchTopic a = search(1, "作者");
        final ListView lv = a.findViewById(R.id.lvResult);
        // Done means one result row and no loading footer: while the footer is attached, the
        // wrapping adapter's count includes it.
        AppTestSupport.waitFor(10000, () -> lv.getAdapter().getCount() == 1 && lv.getFooterViewsCount() == 0);
        // Each result row is a map keyed by field name, holding text ready to show.
        Map<?, ?> row = (Map<?, ?>) lv.getAdapter().getItem(0);
        assertEquals("选择题", row.get("quesType"));
        assertTrue(((String) row.get("quesBody")).contains("朱自清"));
        assertEquals("未收藏", row.get("isCollected"));

        // The row view comes from the adapter itself, so the click handler gets a view like the
        // one on screen.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewTopic.class.getName(), open.getComponent().getClassName());
        // The opened question carries its id and bank as string extras: 9003 in bank 10.
        assertEquals("9003", open.getStringExtra("sid"));
        assertEquals("10", open.getStringExtra("bankid"));
    }

    @Test
    public void searchNeedsASubjectAndReportsNothingFound() throws Exception {
        search(0, "作者");
        assertEquals("请选择学科", ShadowToast.getTextOfLatestToast());

        SearchTopic a = search(2, "作者");   // senior maths has no such question
        final ListView lv = a.findViewById(R.id.lvResult);
        // With nothing found, the message goes into the footer label, and the list holds only the
        // footer, so the count minus footers is 0.
        AppTestSupport.waitFor(10000, () -> "没有找到相关试题！".equals(
                ((TextView) a.findViewById(R.id.lblListFoot)).getText().toString()));
        assertEquals(0, lv.getAdapter().getCount() - lv.getFooterViewsCount());
    }

    @Test
    public void questionShowsWithItsAnswerAndIsCollectedWithItsPicture() throws Exception {
        // Signed in, so the question can be collected and its picture is saved under this user's
        // id.
        AskTestData.signIn(server, "reader1");
        new File(MyConstant.FileConstant.ROOT_FILL_PATH + "/zxxk").mkdirs();   // made by Login at sign-in
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ViewTopic.class)
                .putExtra("sid", "9004").putExtra("bankid", "10").putExtra("fromTopic", true);
        final ViewTopic a = Robolectric.buildActivity(ViewTopic.class, it).setup().get();
        final WebView wv = a.findViewById(R.id.wvTopic);
        // The question loads asynchronously and is shown through loadDataWithBaseURL, so the test
        // waits for that call.
        AppTestSupport.waitFor(10000, () -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
        assertEquals("阅读《背影》选段", ((TextView) a.findViewById(R.id.lblTitle)).getText().toString());
        assertEquals("阅读题", ((TextView) a.findViewById(R.id.lblType)).getText().toString());
        String html = shadowOf(wv).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("说说父亲的形象") && html.contains("慈爱、朴实") && html.contains("买橘子"));

        // Robolectric's WebView renders nothing, so the page-finished callback is called by hand
        // to run what follows a page load.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, "http://upload.example/");
        // Tapping the collection label stores the question in the collection database and starts
        // saving its picture.
        a.findViewById(R.id.lblCollection).performClick();
        assertNotNull(new CollectionDBManager(a).querySingleTopic("9004"));
        String uid = "" + server.user("reader1").id;
        // The user id is joined straight onto "topic_image" with no separator: for id 7 the path
        // ends in zxxk/7topic_image/9004beiying.gif.
        final File image = new File(MyConstant.FileConstant.ROOT_FILL_PATH + "/zxxk/" + uid + "topic_image/9004beiying.gif");
        // The picture is written asynchronously, so the test waits for the file to appear.
        AppTestSupport.waitFor(10000, image::exists);
    }

    @Test
    public void questionReadSignedOutIsKeptInHistoryAsShown() throws Exception {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ViewTopic.class)
                .putExtra("sid", "9003").putExtra("bankid", "10").putExtra("fromTopic", true);
        final ViewTopic a = Robolectric.buildActivity(ViewTopic.class, it).setup().get();
        final HistoryDBManager h = new HistoryDBManager(a);
        // Signed out, the history entry is written once the question has loaded, so the test polls
        // the history database.
        AppTestSupport.waitFor(10000, () -> h.querySingleTopic("9003") != null);
        TopicInfo kept = h.querySingleTopic("9003");
        // History keeps the HTML as the server sent it, paragraph tags included, not plain text.
        assertEquals("<p>【题文】散文《春》的作者是（ ）A.鲁迅 B.朱自清 C.老舍 D.冰心</p>", kept.getQuesBody());
        assertEquals("<p>【答案】B</p>", kept.getQuesAnswer());
    }
}
