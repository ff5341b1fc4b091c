/*
 * Exercises the Answer tab end to end under Robolectric against a StubServer started for each
 * test. Helpers post questions and attach files directly through HttpFetcher, AskTestData signs
 * users in and reads answers back, and question opens AnswerFreeInfoFragmentAty with the extras a
 * row of my questions supplies. Each test walks the screens by hand, reading each started intent
 * from the shadow and building the next activity from it, and waits with waitFor on results that
 * depend on the network. Some tests replace Robolectric's microphone, camera, media player or
 * external storage, and do so before the screens are built.
 */
package com.callalio.enet2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.askmodule.AskTestData;
import com.callalio.enet.answer.util.MyConstant;
import com.callalio.enet.util.HttpFetcher;
import com.callalio.im.base.AnswerInfo;
import com.callalio.testutil.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import server.StubServer;

/** The Answer tab: my questions by subject, a question with its answers, answering with text, voice and pictures. */
@RunWith(RobolectricTestRunner.class)
public class AnswerTest {
    /**
     * Kept so tests can sign users in on it; replaced in every setUp.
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
     * Posts a question straight to QuestionAdd.aspx, bypassing the app's screens, and returns the
     * new id.
     */
    private static String ask(int userId, String content, String bankId) throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        p.put("quserid", "" + userId);
        p.put("content", content);
        p.put("bankid", bankId);
        InputStream in = new HttpFetcher(RuntimeEnvironment.getApplication()).postForStream("http://service.example/Question/QuestionAdd.aspx", p);
        // The reply is decoded as UTF-8 before the regex runs.
        String xml = new String(in.readAllBytes(), "UTF-8");
        // With DOTALL, the greedy leading .* keeps the digits of the last <id>n</id> in the reply,
        // so "<r><id>42</id></r>" becomes "42". A reply without such a tag comes back unchanged.
        return xml.replaceAll("(?s).*<id>(\\d+)</id>.*", "$1");
    }

    /** The question screen as a row of "my questions" opens it. */
    private static ActivityController<AnswerFreeInfoFragmentAty> question(String id, String quesId) {
        // quesid chooses what the question tab shows: the tests pass "0" for posted questions, and
        // 9003 or 12345 to look up a bank question.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), AnswerFreeInfoFragmentAty.class)
                .putExtra("id", id).putExtra("content", "题目").putExtra("quesid", quesId).putExtra("subjectid", "10");
        return Robolectric.buildActivity(AnswerFreeInfoFragmentAty.class, it).setup();
    }

    private static AnswerFreePresentAty answerScreen(AnswerFreeInfoFragmentAty q) {
        q.findViewById(R.id.btn_answer).performClick();
        // The class check fails at once if the answer button starts a different screen.
        Intent next = shadowOf(q).getNextStartedActivity();
        assertEquals(AnswerFreePresentAty.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AnswerFreePresentAty.class, next).setup().get();
    }

    private static void present(AnswerFreePresentAty p, String text) {
        ((EditText) p.findViewById(R.id.topic_answer_free_edit_userques)).setText(text);
        p.findViewById(R.id.topic_answer_free_btn_present).performClick();
    }

    /** Adds a file to an answer, as the answer screen's upload does. */
    private static void attach(String answerId, File file) throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        p.put("action", "answer");
        p.put("targetId", answerId);
        // The returned stream is closed straight away; only the file stored on the server matters
        // to the tests.
        new HttpFetcher(RuntimeEnvironment.getApplication()).upload(MyConstant.URLConstant.TOPIC_PRESENT_TO_ANSWER_ADD_URL_FILE, p, file.getPath(), null).close();
    }

    @Test
    public void myQuestionsFollowTheChosenSubjectAndOpenTheQuestion() throws Exception {
        int me = AskTestData.signIn(server, "asker1");
        // Two questions in different banks, so that only the maths one, bank 2, should pass the
        // subject filter.
        String maths = ask(me, "三角形的内角和是多少度？", "2");
        ask(me, "《春》的作者是谁？", "1");
        ActivityController<MyAnswerActivity> c = Robolectric.buildActivity(MyAnswerActivity.class).setup();
        MyAnswerActivity a = c.get();
        a.findViewById(R.id.btn_myanswer_subject).performClick();
        Intent choose = shadowOf(a).getNextStartedActivity();
        AnswerSubjectChoiceAty s = Robolectric.buildActivity(AnswerSubjectChoiceAty.class, choose).setup().get();
        s.findViewById(R.id.subject_choice_layout_math).performClick();   // junior maths: bank 2
        assertTrue(s.isFinishing());
        // The choice screen finishes with subjectID 2 in its result.
        assertEquals(2, shadowOf(s).getResultIntent().getIntExtra("subjectID", 0));

        // The choice screen's result is never passed back; the test relies on pause and resume to
        // pick up the chosen subject and reload the list.
        c.pause().resume();
        assertEquals("数学", ((TextView) a.findViewById(R.id.btn_myanswer_subject)).getText().toString());
        final ListView lv = a.findViewById(R.id.my_answer_frag_listview);
        AppTestSupport.waitFor(10000, () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        assertEquals("三角形的内角和是多少度？", ((AnswerInfo) lv.getAdapter().getItem(0)).getQuesTitle());
        // A null view at position 0 is enough for the item listener to open the question.
        lv.performItemClick(null, 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(AnswerFreeInfoFragmentAty.class.getName(), open.getComponent().getClassName());
        assertEquals(maths, open.getStringExtra("id"));
        // subjectid follows the chosen bank, 2, not the 10 that question uses.
        assertEquals("2", open.getStringExtra("subjectid"));

        // on "my answers" a tap before they arrive finds no question row of the other tab
        a.findViewById(R.id.rb_myanswer_answers).performClick();
        // Clicks every row still on screen; none of them may start an activity.
        for (int i = 0; i < lv.getChildCount(); i++) lv.performItemClick(lv.getChildAt(i), i, i);
        assertNull(shadowOf(a).getNextStartedActivity());
        final TextView state = a.findViewById(R.id.tv_myanswer_state);
        // The state text then reports that this user has no answers yet.
        AppTestSupport.waitFor(10000, () -> "还没有回答".equals(state.getText().toString()));
    }

    @Test
    public void textAnswerIsPostedAndListed() throws Exception {
        String q = ask(AskTestData.signIn(server, "asker2"), "三角形的内角和是多少度？", "2");
        // A second user signs in to answer, so the listed answer's name is helper2.
        AskTestData.signIn(server, "helper2");
        ActivityController<AnswerFreeInfoFragmentAty> c = question(q, "0");
        AnswerFreeInfoFragmentAty a = c.get();
        final TextView state = a.findViewById(R.id.topic_answer_of_my_info_state);
        AppTestSupport.waitFor(10000, () -> "还没有回答，快来回答吧".equals(state.getText().toString()));

        final AnswerFreePresentAty p = answerScreen(a);
        present(p, "三角形的内角和是180度。");
        // The answer screen finishes once the server has accepted the answer.
        AppTestSupport.waitFor(10000, p::isFinishing);
        assertEquals("提交成功,感谢您的解答！^_^", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the question screen makes it reload its answer list.
        c.pause().resume();
        final ListView lv = a.findViewById(R.id.topic_answer_of_my_info_list);
        AppTestSupport.waitFor(10000, () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        // getView with no convertView builds a fresh row whose texts can be read.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("helper2", ((TextView) row.findViewById(R.id.topic_answer_info_item_web_answername)).getText().toString());
        assertEquals("三角形的内角和是180度。", ((TextView) row.findViewById(R.id.topic_answer_info_item_web_answercontent_text)).getText().toString());

        // and among "my answers" on the Answer tab
        MyAnswerActivity m = Robolectric.buildActivity(MyAnswerActivity.class).setup().get();
        // A newly built MyAnswerActivity on its answers tab lists the one answer just given.
        m.findViewById(R.id.rb_myanswer_answers).performClick();
        final ListView mine = m.findViewById(R.id.my_answer_frag_listview);
        AppTestSupport.waitFor(10000, () -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
    }

    @Test
    public void shortTextAloneIsRefusedAndAServerRefusalIsShown() throws Exception {
        AskTestData.signIn(server, "helper3");
        AnswerFreePresentAty p = answerScreen(question("999", "0").get());
        // Four characters, below the eight required when there is no voice or picture, so the
        // answer is refused locally with an immediate toast.
        present(p, "180度");
        assertEquals("没有声音、图片时回复内容不能低于8个字符！", ShadowToast.getTextOfLatestToast());

        present(p, "三角形的内角和是180度。");   // question 999 does not exist
        // Question 999 does not exist, so the refusal comes back as an alert carrying the server's
        // message.
        AppTestSupport.waitFor(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("问题不存在或已关闭", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void voiceIsRecordedToMp3AndPostedWithTheAnswer() throws Exception {
        // the microphone: a 440 Hz tone, delivered in real time
        ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter runs across reads, so the sine continues from one buffer into the
            // next without a jump.
            int n;

            @Override
            public int readInShortArray(short[] b, int off, int size, boolean blocking) {
                // Each sample is 8000·sin(2π·440·n/8000): 440 Hz at 8000 samples a second, with an
                // amplitude of 8000, well within the short range.
                for (int i = 0; i < size; i++, n++) b[off + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * n / 8000.0));
                // Sleeping size/8 ms per read makes each read take real time, for example 1600
                // samples wait 200 ms, which is 1600/8000 s.
                SystemClock.sleep(size / 8);
                return size;
            }
        });
        String q = ask(AskTestData.signIn(server, "asker4"), "请朗读《静夜思》", "1");
        AskTestData.signIn(server, "helper4");
        final AnswerFreePresentAty p = answerScreen(question(q, "0").get());
        View mic = p.findViewById(R.id.topic_answer_free_btn_addvoice);
        // Pressing the add-voice button starts recording; the up event below, sent once the
        // counter shows one second, stops it.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        final TextView seconds = p.findViewById(R.id.dialog_voice_text);
        // Waits until the dialog's counter reaches one second.
        AppTestSupport.waitFor(5000, () -> seconds.getText().toString().equals("1″"));
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));

        File mp3 = new File(AnswerFreePresentAty.FILEPATH + AnswerFreePresentAty.FILENAME_RECORDE);
        byte[] data = Files.readAllBytes(mp3.toPath());
        // More than 1000 bytes, starting with an MPEG frame sync: 0xFF followed by a byte with its
        // top three bits set.
        assertTrue(data.length > 1000 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xE0) == 0xE0);   // MPEG audio frames
        assertEquals(View.VISIBLE, p.findViewById(R.id.topic_answer_free_layout_playvoice_show).getVisibility());

        // Five characters are accepted here despite the eight-character rule, because a voice note
        // is attached.
        present(p, "床前明月光");
        AppTestSupport.waitFor(15000, p::isFinishing);
        String audio = AskTestData.get("ShowAnswerList.aspx", "audiopath", 0, "questionid", q);
        assertTrue(audio, audio.endsWith(AnswerFreePresentAty.FILENAME_RECORDE));
        // The uploaded file fetched back from its URL must match the local MP3 byte for byte.
        assertArrayEquals(data, new URL(audio).openStream().readAllBytes());
    }

    @Test
    public void answersShowTheirPicturesLargeOnRequest() throws Exception {
        String q = ask(AskTestData.signIn(server, "asker5"), "这个三角形是什么三角形？", "2");
        int helper = AskTestData.signIn(server, "helper5");
        String answerId = AskTestData.answer(helper, q, "见图，是直角三角形");
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tri.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // An 8x8 PNG is attached to the answer before the question screen opens.
        attach(answerId, png);

        AnswerFreeInfoFragmentAty a = question(q, "0").get();
        final ListView lv = a.findViewById(R.id.topic_answer_of_my_info_list);
        // The helper's id runs straight into image_cache with no separator, as in 7image_cache,
        // and the file keeps its uploaded name.
        final File cached = new File(MyConstant.FileConstant.ROOT_FILL_PATH + "/" + MyConstant.FileConstant.ROOT_FOLDER_NAME + "/" + helper + "image_cache/tri.png");
        // Waits for both the single answer row and the picture downloaded into the cache.
        AppTestSupport.waitFor(10000, () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1 && cached.isFile());
        // The row text has a numbered picture marker added after a space.
        assertEquals("见图，是直角三角形 [图片1]", ((TextView) lv.getAdapter().getView(0, null, lv)
                .findViewById(R.id.topic_answer_info_item_web_answercontent_text)).getText().toString());

        lv.performItemClick(null, 0, 0);
        Intent details = shadowOf(a).getNextStartedActivity();
        TopicAnswerFreeInfoAnswerFragmentWebDetails d = Robolectric.buildActivity(TopicAnswerFreeInfoAnswerFragmentWebDetails.class, details).setup().get();
        assertEquals("helper5", ((TextView) d.findViewById(R.id.textView_show_username)).getText().toString());
        LinearLayout shown = d.findViewById(R.id.layout_show);
        // The picture is expected to be the last child of the detail layout.
        ImageView picture = (ImageView) shown.getChildAt(shown.getChildCount() - 1);
        assertNotNull(picture.getDrawable());
        picture.performClick();
        Intent big = shadowOf(d).getNextStartedActivity();
        // The big-picture screen is given the cached file's path, not the URL.
        assertEquals(cached.getPath(), big.getStringExtra("path"));
        AnswerShowQuesBigBicActivity b = Robolectric.buildActivity(AnswerShowQuesBigBicActivity.class, big).setup().get();
        assertNotNull(((ImageView) b.findViewById(R.id.large_image)).getDrawable());
    }

    @Test
    public void theQuestionTabShowsTheBankQuestionOrTheServersError() throws Exception {
        AskTestData.signIn(server, "reader6");
        // Bank question 9003 makes the question tab load HTML into its WebView.
        AnswerFreeInfoFragmentAty a = question("1", "9003").get();
        final WebView web = a.findViewById(R.id.topic_answer_infoques_web);
        AppTestSupport.waitFor(10000, () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The HTML must contain the bank question's id tag, the answer heading and the expected
        // author text.
        assertTrue(html.contains("[9003][题文]") && html.contains("试题答案：") && html.contains("朱自清"));

        // Bank question 12345 is not found, and a second screen opened on it reports that in an
        // alert.
        question("1", "12345");
        AppTestSupport.waitFor(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("没有找到试题信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theAnswererRepliesToAFollowUpQuestion() throws Exception {
        int asker = AskTestData.signIn(server, "asker7");
        String q = ask(asker, "一元二次方程怎么解？", "2");
        int helper = AskTestData.signIn(server, "helper7");
        String answerId = AskTestData.answer(helper, q, "可以用公式法求解。");
        Map<String, String> p = new HashMap<String, String>();
        p.put("answerid", answerId);
        p.put("classid", "1");
        p.put("content", "公式是什么？");
        // The follow-up question is posted straight to the ask-again URL with classid 1 against
        // the answer.
        new HttpFetcher(RuntimeEnvironment.getApplication()).postForStream(MyConstant.URLConstant.TOPIC_ANSWER_OF_ASK_AGAIN_URL, p).close();

        AnswerFreeInfoFragmentAty a = question(q, "0").get();
        final ListView lv = a.findViewById(R.id.topic_answer_of_my_info_list);
        AppTestSupport.waitFor(10000, () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        TextView chase = lv.getAdapter().getView(0, null, lv).findViewById(R.id.topic_answer_info_item_seeAll);
        // The row's link shows the number of follow-ups, here 1.
        assertEquals("追问(1)", chase.getText().toString());
        chase.performClick();
        ActivityController<TopicAnswerAskActivity> c = Robolectric.buildActivity(TopicAnswerAskActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        ListView talk = c.get().findViewById(R.id.lv_interacts);
        View row = talk.getAdapter().getView(0, null, talk);
        assertEquals("追问：公式是什么？", ((TextView) row.findViewById(R.id.topic_answer_of_my_answer_content)).getText().toString());
        // The reply link on the follow-up row opens the reply screen.
        row.findViewById(R.id.tv_iwantanswer).performClick();

        final TopicAnswerAskToAnswerAgainAty r = Robolectric.buildActivity(TopicAnswerAskToAnswerAgainAty.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        ((EditText) r.findViewById(R.id.topic_answer_ask_again_edit_userques)).setText("x等于二a分之负b加减根号下b方减四ac");
        r.findViewById(R.id.topic_answer_ask_again_btn_present).performClick();
        AppTestSupport.waitFor(10000, r::isFinishing);
        c.pause().resume();
        // After the reply, resuming the conversation screen is expected to finish it.
        assertTrue(c.get().isFinishing());
        // The reply is the second caclassid entry, 2, after the follow-up's 1 posted above.
        assertEquals("2", AskTestData.get("ShowAnswerList.aspx", "caclassid", 1, "questionid", q));
        assertEquals("x等于二a分之负b加减根号下b方减四ac", AskTestData.get("ShowAnswerList.aspx", "cacontent", 1, "questionid", q));
    }

    /** The app keeps its storage root in statics from the first test of the JVM; the device's storage is that root. */
    private static void storageAt(String root) {
        // Robolectric's external storage now points at root, and mkdirs makes sure that directory
        // exists before the screens write into it.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(root));
        new File(root).mkdirs();
    }

    /** The camera as a device gives it: focus succeeds and the shot arrives as JPEG bytes (Robolectric's are empty). */
    @Implements(Camera.class)
    public static class ShotCamera extends ShadowCamera {
        /**
         * One JPEG shared by every shadowed camera, set by the test before the shutter is pressed.
         */
        static byte[] jpeg;
        /**
         * The real Camera is handed back to each callback as the camera involved.
         */
        @RealObject Camera real;

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback cb) {
            // Focus succeeds at once, on the caller's thread.
            cb.onAutoFocus(true, real);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpg) {
            // Only the JPEG callback is called; the shutter and raw callbacks are ignored.
            jpg.onPictureTaken(jpeg, real);
        }
    }

    @Test
    @Config(shadows = ShotCamera.class)
    public void aPhotoIsTakenCroppedAndAddedToTheAnswer() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A single back-facing camera is registered as camera 0.
        ShadowCamera.addCameraInfo(0, back);
        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        // A real 640x480 JPEG encoded by ImageIO, so the app decodes an actual picture.
        ShotCamera.jpeg = Files.readAllBytes(jpg.toPath());
        // The storage root is FILEPATH with its audio folder suffix removed, so the app's fixed
        // paths fall under the shadowed external storage.
        storageAt(AnswerFreePresentAty.FILEPATH.replace("/e网通/audio/", ""));
        AskTestData.signIn(server, "helper8");
        AnswerFreeInfoFragmentAty q = question("1", "0").get();
        q.findViewById(R.id.btn_answer).performClick();
        ActivityController<AnswerFreePresentAty> pc = Robolectric.buildActivity(AnswerFreePresentAty.class, shadowOf(q).getNextStartedActivity()).setup();
        AnswerFreePresentAty p = pc.get();
        LinearLayout pics = p.findViewById(R.id.topic_answer_free_layout_show_pic);
        // The child count is recorded so the new picture can be located once the screen resumes.
        int before = pics.getChildCount();
        p.findViewById(R.id.topic_answer_free_img_add_layout).performClick();
        Intent scan = shadowOf(p).getNextStartedActivity();
        assertEquals(AnswerScanAty.class.getName(), scan.getComponent().getClassName());

        AnswerScanAty s = Robolectric.buildActivity(AnswerScanAty.class, scan).setup().get();
        SurfaceView preview = (SurfaceView) ((android.view.ViewGroup) s.findViewById(R.id.scan_fram_preview)).getChildAt(0);
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            // The preview surface's callbacks are driven by hand, first created and then changed
            // to 320x426.
            cb.surfaceCreated(preview.getHolder());
            cb.surfaceChanged(preview.getHolder(), 0, 320, 426);
        }
        s.findViewById(R.id.scan_btn_takepic).performClick();
        // Idling the main looper lets work posted by the shot run before the crop button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        s.findViewById(R.id.scan_btn_screenshot).performClick();    // crop
        s.findViewById(R.id.scan_btn_cancel).performClick();        // confirm
        assertTrue(s.isFinishing());

        // Pausing and resuming the answer screen makes it show the returned picture.
        pc.pause().resume();
        assertEquals(before + 1, pics.getChildCount());
        // The new picture is read at index before - 2, ahead of the last two children that were
        // already there; with 3 children before, it is child 1 of 4.
        Bitmap shown = ((BitmapDrawable) ((ImageView) pics.getChildAt(before - 2)
                .findViewById(R.id.topic_answer_free_present_imgitem_pic)).getDrawable()).getBitmap();
        assertTrue(shown.getWidth() < 240 && shown.getHeight() < 320);   // the 640x480 shot, halved, turned upright and cropped
    }

    @Test
    public void answerGroupsResetNoticeShowsItsOwnFirstPage() throws Exception {
        AnswerGroup g = Robolectric.buildActivity(AnswerGroup.class).setup().get();
        // A broadcast with index 3 asks AnswerGroup to reset.
        g.sendBroadcast(new Intent("android.intent.action.ANSWER_GROUP").putExtra("index", 3));
        // Idling lets the registered receiver handle the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        // The group's current child activity must then be MyAnswerActivity, with the matching
        // title.
        assertTrue(g.getLocalActivityManager().getCurrentActivity() instanceof MyAnswerActivity);
        assertEquals("答疑", ((TextView) g.findViewById(R.id.tv_answerGroup_title)).getText().toString());
    }

    @Test
    public void anAnswersVoiceIsDownloadedAndPlayed() throws Exception {
        String q = ask(AskTestData.signIn(server, "asker9"), "请朗读《春晓》", "1");
        int helper = AskTestData.signIn(server, "helper9");
        String answerId = AskTestData.answer(helper, q, "春眠不觉晓，处处闻啼鸟。");
        File mp3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chunxiao.mp3");
        // Seven bytes beginning with the MPEG frame header 0xFF 0xFB.
        Files.write(mp3.toPath(), new byte[] {(byte) 0xFF, (byte) 0xFB, 0x50, 0x00, 1, 2, 3});
        attach(answerId, mp3);

        // External storage points at the app's root, so the downloaded voice lands at the cached
        // path checked below.
        storageAt(MyConstant.FileConstant.ROOT_FILL_PATH);
        AnswerFreeInfoFragmentAty a = question(q, "0").get();
        final ListView lv = a.findViewById(R.id.topic_answer_of_my_info_list);
        AppTestSupport.waitFor(10000, () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        lv.performItemClick(null, 0, 0);
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Captures the shadow of whichever MediaPlayer is created next; it is registered before
        // the detail screen is built.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        TopicAnswerFreeInfoAnswerFragmentWebDetails d = Robolectric.buildActivity(TopicAnswerFreeInfoAnswerFragmentWebDetails.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The helper's id runs straight into audio_cache, and the file keeps its uploaded name.
        File cached = new File(MyConstant.FileConstant.ROOT_FILL_PATH + "/e网通/" + helper + "audio_cache/chunxiao.mp3");
        // MediaInfo(2000, 0) gives the cached path a 2000 ms duration and no preparation delay for
        // the shadow player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        d.findViewById(R.id.playMp3OfAnswer).performClick();
        AppTestSupport.waitFor(10000, () -> player[0].getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(cached.getPath()), player[0].getDataSource());
        // The cached copy must match the uploaded file byte for byte.
        assertArrayEquals(Files.readAllBytes(mp3.toPath()), Files.readAllBytes(cached.toPath()));
    }

    @Test
    public void anAnswersVoiceThatIsNoMp3OpensWithoutThePlayButton() throws Exception {
        String q = ask(AskTestData.signIn(server, "asker10"), "请朗读《静夜思》", "1");
        String answerId = AskTestData.answer(AskTestData.signIn(server, "helper10"), q, "床前明月光。");
        File amr = new File(RuntimeEnvironment.getApplication().getCacheDir(), "jingyesi.amr");
        // Six bytes of an AMR file header, so this voice note is not an MP3.
        Files.write(amr.toPath(), new byte[] {'#', '!', 'A', 'M', 'R', '\n'});
        attach(answerId, amr);

        AnswerFreeInfoFragmentAty a = question(q, "0").get();
        final ListView lv = a.findViewById(R.id.topic_answer_of_my_info_list);
        AppTestSupport.waitFor(10000, () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        lv.performItemClick(null, 0, 0);
        TopicAnswerFreeInfoAnswerFragmentWebDetails d = Robolectric.buildActivity(TopicAnswerFreeInfoAnswerFragmentWebDetails.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("床前明月光。", ((TextView) d.findViewById(R.id.textView_show_content)).getText().toString());
        // The play button is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, d.findViewById(R.id.playMp3OfAnswer).getVisibility());
    }
}
