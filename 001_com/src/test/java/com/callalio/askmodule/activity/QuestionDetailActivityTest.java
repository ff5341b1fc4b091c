/*
 * Drives the question detail screen under Robolectric against a StubServer started for each test.
 * setUp registers an asker, posts one question and signs in a second user, and then each test
 * opens the activity with the extras built by open and acts on it as a user would. Results are
 * checked on screen, through views, toasts and alert dialogs, and on the server through
 * AskTestData.get lookups on ShowAnswerList.aspx or ShowQuestion.aspx. Outcomes that depend on a
 * network reply are polled with waitFor rather than asserted at once. Checks on local input
 * validation are asserted directly. tearDown stops the server after every test.
 */
package com.callalio.askmodule.activity;

import static com.callalio.askmodule.AskTestData.answer;
import static com.callalio.askmodule.AskTestData.ask;
import static com.callalio.askmodule.AskTestData.get;
import static com.callalio.askmodule.AskTestData.signIn;
import static com.callalio.testutil.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.askmodule.bean.SupplementItem;
import com.callalio.enet2.PrefsUtil;
import com.callalio.enet2.R;
import com.callalio.testutil.AppTestSupport;
import com.renvoria.camera.view.CameraContainer;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Question detail: the question and its answers page by page; answering with text, a photo or a voice note. */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailActivityTest {
    /**
     * Replaced in every setUp. The unreachable-server test stops it partway through so that the
     * next send fails.
     */
    private StubServer server;
    private String questionId;
    /**
     * The id the server gave the registered asker. It is sent as the quserid extra, and the
     * supplement tests store it as the signed-in UserID to act as the asker.
     */
    private int askerId;
    /**
     * Empty by default, and set only by theQuestionsPictureOpensLarge. It has to be assigned
     * before open, because open copies it into the intent when it builds it.
     */
    private String picture = "";

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        askerId = server.register("asker", "secret123").id;
        // Every test works on this one question: its id goes into the intent and into each server
        // lookup.
        questionId = ask(askerId, "一元二次方程怎么解？");
        // A user other than the asker is signed in, so the screen offers answering. The supplement
        // tests overwrite the stored UserID and Username to act as the asker instead.
        signIn(server, "viewer");
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including a test that fails, so the server started in setUp is
        // always stopped before the next one.
        AppTestSupport.stopServer();
    }

    /** The extras SkipActivity hands on. */
    private QuestionDetailActivity open() {
        // With null, open leaves the list extra out altogether.
        return open(null);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private QuestionDetailActivity open(ArrayList supplements) {
        // quserid carries the asker's numeric id as text through "" +. picture is read here, at
        // call time.
        Intent intent = new Intent().putExtra("wicthacitvity", "SkipActivity").putExtra("id", questionId)
                .putExtra("quserid", "" + askerId).putExtra("quseid", "0").putExtra("qusername", "asker")
                .putExtra("bankid", "2").putExtra("grade", "初中数学").putExtra("time", "2024-01-01 08:00:00")
                .putExtra("content", "一元二次方程怎么解？").putExtra("state", "1").putExtra("xs", "")
                .putExtra("audio", "").putExtra("image", "").putExtra("questionpicpath", picture);
        // The outer list holds ArrayLists, which are not Parcelable, so the raw type is what lets
        // it through putParcelableArrayListExtra's signature.
        if (supplements != null) intent.putParcelableArrayListExtra("list", supplements);
        // setup takes the activity through create, start and resume to a visible state before
        // returning it.
        return Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
    }

    /**
     * Returns -1 before any adapter is set. Otherwise it counts only the rows of the adapter
     * wrapped inside the header/footer wrapper, so header views never add to the count.
     */
    private static int answersShown(QuestionDetailActivity a) {
        ListView list = a.findViewById(R.id.lv_answer);
        return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Starts answering and sends text the way the user does. */
    private static void sendText(QuestionDetailActivity a, String text) {
        // The input is opened before typing, in the user's order. For the asker this same button
        // is the supplement button, so the supplement tests send through the same helper.
        a.addQuestionButton.performClick();
        ((EditText) a.findViewById(R.id.ed_answercontent)).setText(text);
        a.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void showsTheQuestionAndPagesItsAnswers() throws Exception {
        // Twelve answers: the first wait expects at least ten, and exactly twelve only after the
        // next page is asked for.
        for (int i = 1; i <= 12; i++) answer(askerId, questionId, "解法" + i);
        final QuestionDetailActivity a = open();
        assertEquals("一元二次方程怎么解？", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("初中数学", ((TextView) a.findViewById(R.id.tv_grade)).getText().toString());
        waitFor(5000, () -> answersShown(a) >= 10);
        // scrolling to the end of the list asks for the next page
        ListView list = a.findViewById(R.id.lv_answer);
        // The scroll listener sits in a private AbsListView field with no getter, so reflection
        // fetches it to fake a scroll to the end.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        // onScroll(list, 10, 2, 12) reports first visible row 10, 2 rows visible and 12 in total,
        // so 10 + 2 = 12 puts the last row in view.
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(list)).onScroll(list, 10, 2, 12);
        // Exactly 12 shows the second page was added after the first; had it replaced the first,
        // the count would be 2.
        waitFor(5000, () -> answersShown(a) == 12);
    }

    @Test
    public void theQuestionsPictureOpensLarge() throws Exception {
        picture = "http://upload.example/ques/beiying.gif";   // a 1x1 picture of the stand-in's catalogue
        QuestionDetailActivity a = open();
        // Robolectric only records the started intent, so the next line builds
        // TouchImageViewActivity from it by hand.
        a.findViewById(R.id.iv_qusimg_1).performClick();
        TouchImageViewActivity big = Robolectric.buildActivity(TouchImageViewActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        final ImageView view = big.findViewById(R.id.imageView);
        // The picture loads asynchronously. The wait requires a decoded bitmap one pixel wide, not
        // just any drawable.
        waitFor(10000, () -> view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 1);
    }

    @Test
    public void answerWithTextIsPostedAndShown() throws Exception {
        final QuestionDetailActivity a = open();
        // Waiting for the empty-state view means the first, empty page has come back before the
        // answer is sent.
        waitFor(5000, () -> a.noAnswerText.getVisibility() == android.view.View.VISIBLE);
        sendText(a, "先移项再配方即可求解");
        waitFor(5000, () -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));
        // On the server, answer 0 of this question holds exactly the sent text.
        assertEquals("先移项再配方即可求解", get("ShowAnswerList.aspx", "content", 0, "questionid", questionId));
        // The screen's own list then shows the one answer.
        waitFor(5000, () -> answersShown(a) == 1);
    }

    @Test
    public void anAnswerCanBeSentAgainAfterTheServerWasUnreachable() throws Exception {
        final QuestionDetailActivity a = open();
        waitFor(5000, () -> a.noAnswerText.getVisibility() == android.view.View.VISIBLE);
        server.stop();   // the connection fails while the server is away (the test keeps the ports' lock)
        sendText(a, "先移项再配方即可求解");
        waitFor(5000, () -> "提交失败，请检查网络是否连接!".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toasts means the next wait can only pass on a new failure toast, not on the
        // first one still being the latest.
        ShadowToast.reset();
        a.findViewById(R.id.btn_send).performClick();   // the same text, sent again
        // A second failure toast shows the send button still sends after a failed attempt.
        waitFor(5000, () -> "提交失败，请检查网络是否连接!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void answerShorterThanSixCharactersIsRefused() throws Exception {
        QuestionDetailActivity a = open();
        // Five characters including the spaces, below the six the toast asks for. It is refused
        // before any request, so the toast is asserted at once.
        sendText(a, " 配方法 ");
        assertEquals("回答内容不能低于6个字符", ShadowToast.getTextOfLatestToast());
        // allcount 0 on the server confirms nothing was posted.
        assertEquals("0", get("ShowAnswerList.aspx", "allcount", 0, "questionid", questionId));
    }

    @Test
    public void photoFromTheCameraIsAttachedAsAnAnswer() throws Exception {
        // Camera 0 is registered with Robolectric so that CameraAty has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        QuestionDetailActivity a = open();
        a.addQuestionButton.performClick();
        a.findViewById(R.id.btn_sendimg).performClick();
        // Each hop between screens is driven by hand: the started intent is read from the shadow
        // and the next activity is built from it.
        Intent cameraIntent = shadowOf(a).getNextStartedActivity();
        CameraAty camera = Robolectric.buildActivity(CameraAty.class, cameraIntent).setup().get();
        camera.findViewById(R.id.btn_shutter_camera).performClick();
        Intent albumIntent = shadowOf(camera).getNextStartedActivity();
        // The shutter leads straight to AlbumItemAty, checked by class name.
        assertEquals(AlbumItemAty.class.getName(), albumIntent.getComponent().getClassName());
        // the device's camera wrote this picture
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A 40x30 PNG of one colour is written to CameraContainer.getImagePath() before
        // AlbumItemAty is built, so the picture is in place when that screen starts.
        photo.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(CameraContainer.getImagePath());
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        AlbumItemAty album = Robolectric.buildActivity(AlbumItemAty.class, albumIntent).setup().get();
        album.findViewById(R.id.edit).performClick();
        // edit and then the header OK button confirm the picture, after which the album screen
        // finishes with a result.
        album.findViewById(R.id.header_bar_ok).performClick();
        assertTrue(album.isFinishing());
        // Results go back by hand in reverse order: the album's result to the camera, then the
        // camera's result to the question screen, which then posts the answer.
        shadowOf(camera).receiveResult(albumIntent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        assertTrue(camera.isFinishing());
        shadowOf(a).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        waitFor(5000, () -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The stored picture name ends in .jpg even though the file written above was a PNG.
        assertTrue(get("ShowAnswerList.aspx", "answerpicpath", 0, "questionid", questionId).endsWith(".jpg"));
    }

    /** Opens the answer panel's voice mode and gives its hold-to-record button. */
    private static android.view.View recordButton(QuestionDetailActivity a) {
        a.addQuestionButton.performClick();
        a.findViewById(R.id.btn_sendly).performClick();
        // The hold-to-record button is looked up only after the voice mode click, and
        // heldVoiceNoteIsPostedAsAnAnswer checks that it is visible.
        return a.findViewById(R.id.btn_ly);
    }

    @Test
    public void heldVoiceNoteIsPostedAsAnAnswer() throws Exception {
        android.view.View hold = recordButton(open());
        assertEquals(android.view.View.VISIBLE, hold.getVisibility());
        // Both events share downTime t. The up event's time is t + 1300, matching the real 1.3 s
        // sleep below.
        long t = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // the microphone fills the recording while the button is held
        FileOutputStream out = new FileOutputStream(QuestionDetailActivity.voiceDir + "TopicAnswer.mp3");
        // 2048 zero bytes at the voice file's path, so a non-empty recording exists when the
        // button is released.
        out.write(new byte[2048]);
        out.close();
        // A real pause, so any clock read during the hold also sees about 1.3 s pass.
        Thread.sleep(1300);
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 5, 5, 0));
        waitFor(5000, () -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The server's audio path ends with the local file name the recording was written under.
        assertTrue(get("ShowAnswerList.aspx", "audiopath", 0, "questionid", questionId).endsWith("TopicAnswer.mp3"));
    }

    @Test
    public void slidingOffTheRecordButtonCancelsTheVoiceNote() throws Exception {
        android.view.View hold = recordButton(open());
        long t = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Moving to y = -300, far above the touch-down point at 5,5, takes the finger off the
        // button, and releasing there cancels.
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 5, -300, 0));
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 5, -300, 0));
        assertEquals("已取消录音", ShadowToast.getTextOfLatestToast());
        // allcount stays 0, so nothing was uploaded.
        assertEquals("0", get("ShowAnswerList.aspx", "allcount", 0, "questionid", questionId));
    }

    @Test
    public void askerAddsASupplementThatTheQuestionThenCarries() throws Exception {
        // Storing the asker's id and name signs the screen in as the asker, which is why the
        // button reads as the supplement button below.
        PrefsUtil.putString("UserID", "" + askerId);
        PrefsUtil.putString("Username", "asker");
        QuestionDetailActivity a = open();
        assertEquals("补充提问", a.addQuestionButton.getText().toString());
        sendText(a, "方程是x*x-5x+6=0");
        waitFor(5000, () -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The text lands on the question as its supplement, read through ShowQuestion.aspx rather
        // than the answer list.
        assertEquals("方程是x*x-5x+6=0", get("ShowQuestion.aspx", "suppcontent", 0, "questionid", questionId));
    }

    @Test
    public void supplementTheServerRefusesIsKeptAndNotReportedAsSent() throws Exception {
        PrefsUtil.putString("UserID", "" + askerId);
        PrefsUtil.putString("Username", "asker");
        QuestionDetailActivity a = open();
        get("QuestionDel.aspx", "success", 0, "questionid", questionId, "quserid", "" + askerId);   // deleted meanwhile, on another device
        // The question was deleted on the server after the screen opened, so this send reaches a
        // server that refuses it.
        sendText(a, "方程是x*x-5x+6=0");
        waitFor(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("问题不存在或不是您的问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Thread.sleep(300);   // the thread's last message
        waitFor(1000, () -> true);
        // No toast at all: the refusal is reported only through the dialog.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // The typed text stays in the box after the refusal.
        assertEquals("方程是x*x-5x+6=0", ((EditText) a.findViewById(R.id.ed_answercontent)).getText().toString());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void supplementsHandedOnAreShownUnderTheQuestion() {
        SupplementItem item = new SupplementItem();
        item.setContent("求出两个根");
        ArrayList<SupplementItem> items = new ArrayList<SupplementItem>();
        items.add(item);
        // The extra is a list whose element is the list of supplements, so one item in the inner
        // list gives one row.
        ArrayList outer = new ArrayList();
        outer.add(items);
        QuestionDetailActivity a = open(outer);
        android.view.ViewGroup rows = a.findViewById(R.id.ll_zdandzw);
        assertEquals(1, rows.getChildCount());
        // Each row shows a fixed label and the item's content.
        assertEquals("【补充】", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_zw_text)).getText().toString());
        assertEquals("求出两个根", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_zw_content)).getText().toString());
    }
}
