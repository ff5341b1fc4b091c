/*
 * Runs alice in MainService against the server from ImPeer.startServer and, in most tests, bob as
 * an ImPeer client, made mutual friends by friends. What alice sends is checked in the raw frames
 * bob awaits, with the text read from the frame's tail in GB2312. What bob sends is checked
 * through the service's dbThread and the notification shadow. Screens are built from the intents
 * that earlier clicks started, so steps must consume those intents in the same order the clicks
 * made them. tearDown destroys the service if one was started, then stops the server.
 */
package com.callalio.enet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.callalio.im.base.Config;
import com.callalio.im.common.ZxxkConvert;
import com.callalio.im.model.RealICQMessage;
import com.callalio.testutil.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

/** Chat between a user of the app (MainService) and a second user (ImPeer) through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {
    StubServer server;
    /**
     * Set by each test that starts the app; stays null in none here, but tearDown still checks it.
     */
    ServiceController<MainService> controller;

    @Before
    public void setUp() throws Exception {
        server = ImPeer.startServer();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.destroy();
        AppTestSupport.stopServer();
    }

    /**
     * Registers the user with secret1 and the friend with secret2, the passwords the tests log in
     * with, and lists each in the other's friends on the server.
     */
    static void friends(StubServer server, String user, String friend) {
        server.register(user, "secret1");
        server.register(friend, "secret2");
        server.user(user).friends.add(friend);
        server.user(friend).friends.add(user);
    }

    @Test
    public void aFriendsHeadImageIsDownloaded() throws Exception {
        friends(server, "alice", "bob");
        // Six bytes that open with the JPEG start marker FF D8 and close with the end marker FF
        // D9.
        byte[] jpg = {(byte) 0xff, (byte) 0xd8, 7, 7, (byte) 0xff, (byte) 0xd9};
        server.setHeadImage("bob", jpg);
        controller = ImPeer.startApp("alice");
        File dir = new File(Config.sdCardPath + "/zxxk/Users/alice/HeadImage");
        // Waits until the head image folder holds exactly one file as long as the 6 served bytes,
        // since the download runs on another thread.
        AppTestSupport.waitFor(10000, () -> dir.list() != null && dir.list().length == 1 && new File(dir, dir.list()[0]).length() == jpg.length);
        // The saved file must match the served bytes exactly, not just in length.
        assertEquals(Arrays.toString(jpg), Arrays.toString(Files.readAllBytes(new File(dir, dir.list()[0]).toPath())));
    }

    @Test
    public void friendListShowsAndTextGoesBothWays() throws Exception {
        friends(server, "alice", "bob");
        try (ImPeer bob = new ImPeer("bob", "secret2")) {
            controller = ImPeer.startApp("alice");
            MainService service = controller.get();

            ChatMainActivity tab = Robolectric.buildActivity(ChatMainActivity.class).setup().get(); // the chat tab
            ((android.widget.RadioButton) tab.findViewById(R.id.rb_chatContactor)).setChecked(true);
            ContactorActivity contacts = (ContactorActivity) tab.getLocalActivityManager().getCurrentActivity();
            ExpandableListView list = contacts.findViewById(R.id.contactor_list);
            AppTestSupport.waitFor(5000, () -> list.getExpandableListAdapter() != null);
            // Group 0 holds only bob, the one friend registered on the server.
            assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
            View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
            assertEquals("bob", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
            assertEquals("[在线]", ((TextView) row.findViewById(R.id.item_detail)).getText().toString());

            bob.sendText("alice", "你好 alice");
            // Received text is stored by the service on its own thread, so the test polls until
            // bob's message is there.
            AppTestSupport.waitFor(5000, () -> !service.dbThread.getUnreadRealICQMessageBySender("bob").isEmpty());
            List<RealICQMessage> stored = service.dbThread.getUnreadRealICQMessageBySender("bob");
            assertEquals("你好 alice", stored.get(0).getFMessageStr());
            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            // An incoming message also posts a notification.
            AppTestSupport.waitFor(2000, () -> !shadowOf(nm).getAllNotifications().isEmpty());

            list.expandGroup(0);
            // With group 0 expanded, flat position 0 is the group header and 1 is bob's row.
            list.performItemClick(row, 1, 0); // bob's row opens the chat
            Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
            ((EditText) activity.findViewById(R.id.chat_input)).setText("hi bob");
            activity.findViewById(R.id.chat_send).performClick();
            byte[] f = bob.await(0x3A);
            // "hi bob" is 6 ASCII bytes, so the frame's last 6 bytes are the message.
            String text = new String(f, f.length - 6, 6, "GB2312");
            assertEquals("hi bob", text);
            // The sent line is also stored and is found by querying with bob as sender.
            assertEquals("hi bob", service.dbThread.getUnreadRealICQMessageBySender("bob").get(0).getFMessageStr()); // stored too
            // Opening bob's chat marks his waiting message read, so the unread count must reach 0.
            AppTestSupport.waitFor(2000, () -> service.dbThread.getUnreadRealICQMessageCount() == 0); // the chat screen read bob's
        }
    }

    @Test
    public void faceAndPictureGoToFriend() throws Exception {
        friends(server, "alice", "bob");
        try (ImPeer bob = new ImPeer("bob", "secret2")) {
            controller = ImPeer.startApp("alice");
            // Opens the chat straight from its extras, with no contact list.
            Intent chat = new Intent().putExtra("Type", ChatActivity.RealICQUserType.RealICQ_User).putExtra("Client", "bob");
            ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();

            // a face: the face button opens the picker, a face and "send" there go out as the face's code
            activity.findViewById(R.id.chat_emotion).performClick();
            // The face button has just started the picker, so chooseFace finds its intent next.
            chooseFace(activity, 3);
            byte[] f = bob.await(0x3A);
            // The face code's GB2312 length decides how many trailing bytes of the frame to
            // compare.
            int len = Config.faceString[3].getBytes("GB2312").length;
            assertEquals(Config.faceString[3], new String(f, f.length - len, len, "GB2312"));

            // a photo from the camera goes out as [IMG:md5]; bob asks for the picture and is offered it
            activity.findViewById(R.id.btnCamera).performClick();
            Intent camera = shadowOf(activity).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            // The camera intent's output extra names the file the photo must be written to; the
            // test writes a 40 by 30 JPEG there itself.
            File photo = new File(((Uri) camera.getParcelableExtra("output")).getPath());
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The md5 is taken before the result is delivered, so it matches the file the activity
            // sends.
            String md5 = ZxxkConvert.fileMd5(photo.getPath());
            shadowOf(activity).receiveResult(camera, android.app.Activity.RESULT_OK, null);
            f = bob.await(0x3A);
            // The 38 trailing bytes are "[IMG:" (5), a 32-character md5 and "]" (1).
            assertEquals("[IMG:" + md5 + "]", new String(f, f.length - 38, 38, "GB2312"));
            // bob asks for the picture with frame type 0x45, alice's name and the md5 as ASCII.
            bob.send(ImPeer.frame(0x45, ImPeer.s1("alice"), md5.getBytes("US-ASCII")));
            f = bob.await(0x3D);
            // f[3] is the first string's length from offset 4; 9 more bytes follow, then a length
            // byte at at; with a 5-byte name, at is 18 and the file name starts at 19.
            int at = 4 + f[3] + 9;
            // The offered file is named by its md5 plus .jpg, 36 bytes in all.
            assertEquals(md5 + ".jpg", new String(f, at + 1, f[at], "GB2312"));

            // the picture in the chat opens big
            activity.startFunction("image", Config.ReceivedFaces + "/" + md5 + ".jpg");
            // startFunction's work is posted, so the looper must run before the zoom intent is
            // read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ChatImageZoomActivity zoom = Robolectric.buildActivity(ChatImageZoomActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            assertNotNull(((android.widget.ImageView) zoom.findViewById(R.id.div_main)).getDrawable());
        }
    }

    @Test
    public void aChatWithSomeoneNotInTheListSaysOfflineAndSendsNoFace() throws Exception {
        // Only alice exists; carol is neither registered nor in the friend list.
        server.register("alice", "secret1");
        controller = ImPeer.startApp("alice");
        Intent chat = new Intent().putExtra("Type", ChatActivity.RealICQUserType.RealICQ_User).putExtra("Client", "carol");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();

        activity.findViewById(R.id.btnCamera).performClick();
        assertEquals("对方不在线，不能发送照片", ShadowToast.getTextOfLatestToast());
        // With the toast shown, no camera intent may have been started.
        assertNull(shadowOf(activity).getNextStartedActivity()); // no camera

        activity.findViewById(R.id.chat_emotion).performClick();
        chooseFace(activity, 3);
        // The chat page is still the first page it loaded, so no face was added to it.
        assertEquals("file:///android_asset/myjs.html", // the face is not shown as sent
                shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** In the picker that the face button opened, picks the face at position and sends it. */
    private static void chooseFace(ChatActivity activity, int position) {
        // Takes the next started intent, so it must follow the face button click directly.
        ChatEmotionActivity faces = Robolectric.buildActivity(ChatEmotionActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        GridView grid = faces.findViewById(R.id.gridview);
        // The grid view's click opens a dialog; item 0 of it sends the face, and the looper then
        // runs the posted send.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
