/*
 * Drives the message screens against a stub server that setUp starts fresh for each test and
 * tearDown stops. AskTestData posts questions and answers over HTTP and writes the signed-in user
 * into preferences. Robolectric only records started activities, so each test builds the next
 * screen (message list, then SkipActivity, then QuestionDetailActivity) from the recorded intent
 * by hand. waitFor polls until the screens' background loads have filled their lists or titles.
 */
package com.callalio.askmodule.activity;

import static com.callalio.askmodule.AskTestData.answer;
import static com.callalio.askmodule.AskTestData.ask;
import static com.callalio.askmodule.AskTestData.get;
import static com.callalio.askmodule.AskTestData.signIn;
import static com.callalio.testutil.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.enet2.PrefsUtil;
import com.callalio.enet2.R;
import com.callalio.testutil.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Messages: an answer to my question, or a follow-up to my answer, shows as an unread message; opening it shows the question and marks it read. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer();
    }

    @Test
    public void openingAMessageShowsTheQuestionAndMarksItRead() throws Exception {
        // Only the asker is signed in; the helper is just registered, so its answer becomes the
        // asker's single message.
        int asker = signIn(server, "asker1");
        String q = ask(asker, "三角形内角和是多少度？");
        answer(server.register("helper1", "secret123").id, q, "一百八十度");

        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        final ListView list = messages.findViewById(R.id.lv_message);
        final TextView title = messages.findViewById(R.id.tv_message_title);
        waitFor(5000, () -> list.getAdapter().getCount() == 1);
        // The title carries the unread count while the message is still unread.
        assertEquals("我的消息（1条未读）", title.getText().toString());

        // Clicking row 0 starts SkipActivity; the test takes the recorded intent instead of having
        // it launched.
        shadowOf(list).performItemClick(0);
        Intent skipIntent = shadowOf(messages).getNextStartedActivity();
        assertEquals(SkipActivity.class.getName(), skipIntent.getComponent().getClassName());
        final SkipActivity skip = Robolectric.buildActivity(SkipActivity.class, skipIntent).setup().get();
        // SkipActivity starts the question screen only after its own load finishes, so the test
        // waits for that intent.
        waitFor(5000, () -> shadowOf(skip).peekNextStartedActivity() != null);
        Intent detail = shadowOf(skip).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("三角形内角和是多少度？", detail.getStringExtra("content"));
        assertEquals(q, detail.getStringExtra("id"));

        // the server marks it read and the unread count comes back to the message list
        waitFor(5000, () -> title.getText().toString().equals("我的消息"));
        // Hands SkipActivity's result back to the message list, as returning from it would.
        shadowOf(messages).receiveResult(skipIntent, Activity.RESULT_OK, shadowOf(skip).getResultIntent());
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
        // The row has lost the [未读] prefix that openNewestMessage expects on unread rows.
        assertEquals("helper1 回答了您的问题：三角形内角和是多少度？", row.getText().toString());
    }

    /** Opens my newest message as the user does (message list, SkipActivity, question screen); its row reads text. */
    private static QuestionDetailActivity openNewestMessage(String text) throws Exception {
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        final ListView list = messages.findViewById(R.id.lv_message);
        waitFor(5000, () -> list.getAdapter().getCount() > 0);
        assertEquals(text, ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());
        shadowOf(list).performItemClick(0);
        final SkipActivity skip = Robolectric.buildActivity(SkipActivity.class, shadowOf(messages).getNextStartedActivity()).setup().get();
        waitFor(5000, () -> shadowOf(skip).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(QuestionDetailActivity.class, shadowOf(skip).getNextStartedActivity()).setup().get();
    }

    /** Follows up on the first answer with the row's button (追问 for the asker, 追答 for its author). */
    private static void chase(QuestionDetailActivity a, String button, String text) throws Exception {
        final ListView answers = a.findViewById(R.id.lv_answer);
        EditText edit = a.findViewById(R.id.ed_answercontent);
        // Needs at least one answer row besides the header and footer views; the first answer sits
        // right after the headers.
        waitFor(5000, () -> answers.getAdapter() != null && answers.getAdapter().getCount() > answers.getHeaderViewsCount() + answers.getFooterViewsCount());
        Button chase = answers.getAdapter().getView(answers.getHeaderViewsCount(), null, answers).findViewById(R.id.btn_answer_chase);
        assertEquals(button, chase.getText().toString());
        chase.performClick();
        edit.setText(text);
        a.findViewById(R.id.btn_send).performClick();
        // The test treats the success toast as the sign that the send has finished.
        waitFor(5000, () -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFollowUpQuestionReachesTheAnswererWhoRepliesFromTheMessage() throws Exception {
        signIn(server, "asker3");
        String q = ask(server.user("asker3").id, "怎样求圆的面积？");
        int helper = server.register("helper3", "secret123").id;
        answer(helper, q, "用圆周率乘半径的平方");
        chase(openNewestMessage("[未读] helper3 回答了您的问题：怎样求圆的面积？"), "追问", "半径是直径的一半吗？");

        // Switches the signed-in user by rewriting preferences; is_login stays true from signIn.
        PrefsUtil.putString("UserID", "" + helper);
        PrefsUtil.putString("Username", "helper3");
        chase(openNewestMessage("[未读] asker3 追问了您的回答：半径是直径的一半吗？"), "追答", "是的，半径是直径的一半");
        // Index 1 is the second entry in the question's answer list, and it must be the helper's
        // reply to the follow-up.
        assertEquals("2", get("ShowAnswerList.aspx", "caclassid", 1, "questionid", q));
        assertEquals("是的，半径是直径的一半", get("ShowAnswerList.aspx", "cacontent", 1, "questionid", q));
    }

    @Test
    public void aQuestionThatIsGoneKeepsTheBlankPageOpen() throws Exception {
        signIn(server, "asker2");
        // The fresh server holds no question 999, so SkipActivity's load finds nothing.
        Intent intent = new Intent().putExtra("quesID", "999").putExtra("isread", "1").putExtra("messageid", "1");
        final SkipActivity skip = Robolectric.buildActivity(SkipActivity.class, intent).setup().get();
        // A real pause lets the background request finish before the main looper runs whatever it
        // posted.
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(skip).getNextStartedActivity());
        // btn_qx closes the blank page.
        skip.findViewById(R.id.btn_qx).performClick();
        assertEquals(true, skip.isFinishing());
    }

    @Test
    public void signedOutUserIsAskedToSignIn() {
        // No signIn runs in this test, so the screen shows the sign-in prompt instead of messages.
        ActivityController<MyMessageActivity> c = Robolectric.buildActivity(MyMessageActivity.class).setup();
        assertEquals("登录后才可以查看消息。", ((TextView) c.get().findViewById(R.id.tv_nomessage)).getText().toString());
    }
}
