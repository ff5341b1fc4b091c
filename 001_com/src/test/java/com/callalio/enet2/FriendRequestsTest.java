/*
 * Checks both directions of a friend request between alice, run in MainService, and dave, a second
 * client connected through ImPeer. setUp only starts the server and registers both users. Each
 * test connects dave first, then starts the service with startApp, which also puts it in MainAty's
 * static mainService field where the friend screens look for it. The tests read the raw frames
 * dave receives, answer with hand-built frames and poll the service until the friendship shows.
 */
package com.callalio.enet2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.enet2.aty.MainAty;
import com.callalio.testutil.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;

import server.StubServer;

/** The newer friend screens: the list of friend requests with agree, and adding a friend by account. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestsTest {
    StubServer server;
    ServiceController<MainService> controller;

    @Before
    public void setUp() throws Exception {
        // The server comes from ImPeer.startServer, while tearDown stops it through
        // AppTestSupport.stopServer.
        server = ImPeer.startServer();
        server.register("alice", "secret1");
        server.register("dave", "secret2");
    }

    @After
    public void tearDown() throws Exception {
        // controller stays null if a test fails before startApp, so tearDown checks it.
        if (controller != null) controller.destroy();
        AppTestSupport.stopServer();
    }

    /** Starts the service for alice and keeps it where MainAty's connection does. */
    private MainService startApp() throws Exception {
        controller = ImPeer.startApp("alice");
        // mainService is a static field; setting it with a null target gives every screen the
        // test's service.
        Field f = MainAty.class.getDeclaredField("mainService");
        f.setAccessible(true);
        f.set(null, controller.get());
        return controller.get();
    }

    @Test
    public void requestInTheListIsAgreed() throws Exception {
        try (ImPeer dave = new ImPeer("dave", "secret2")) {
            MainService service = startApp();
            // dave sends frame type 0x0F with alice's name, his greeting and a single zero byte.
            dave.send(ImPeer.frame(0x0F, ImPeer.s1("alice"), ImPeer.s1("我是dave"), new byte[]{0}));
            AppTestSupport.waitFor(5000, () -> service.friendRequestStore.queryAll().size() == 1);

            AddFriendInfosActivity screen = Robolectric.buildActivity(AddFriendInfosActivity.class).setup().get();
            ListView list = screen.findViewById(R.id.addfriendinfos_ListView);
            // The adapter builds the row directly; the test then clicks and reads that same view
            // object.
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("dave", ((TextView) row.findViewById(R.id.addfriendfsender_name)).getText().toString());
            assertEquals("我是dave", ((TextView) row.findViewById(R.id.addfriendfsender_Additional_content)).getText().toString());
            row.findViewById(R.id.m_btnConfirm).performClick();
            byte[] reply = dave.await(0x10);
            // reply[3] is the name's length and the name starts at 4; for alice that is 5 bytes,
            // at offsets 4 to 8.
            assertEquals("alice", new String(reply, 4, reply[3], "GB2312"));
            // The byte right after the name, reply[9] for alice, must be 1 for an agreed request.
            assertEquals(1, reply[4 + reply[3]]);
            AppTestSupport.waitFor(5000, () -> service.IsFriend("dave"));
            // The same row view is checked again, so the agree click has to update it in place:
            // result text set, button gone.
            assertEquals("已同意", ((TextView) row.findViewById(R.id.item_addfriend_result)).getText().toString());
            assertEquals(View.GONE, row.findViewById(R.id.m_btnConfirm).getVisibility());
        }
    }

    @Test
    public void newFriendByAccountAndTheAnswerShown() throws Exception {
        try (ImPeer dave = new ImPeer("dave", "secret2")) {
            MainService service = startApp();
            AddNewFriendActivity screen = Robolectric.buildActivity(AddNewFriendActivity.class).setup().get();
            ((EditText) screen.findViewById(R.id.et_add_friend_account)).setText("dave");
            ((EditText) screen.findViewById(R.id.et_add_friend_words)).setText("我是alice");
            screen.findViewById(R.id.btn_add_friend).performClick();
            byte[] request = dave.await(0x0F);
            assertEquals("alice", new String(request, 4, request[3], "GB2312"));
            // After alice's name comes a length byte and the greeting; in GB2312 the two Chinese
            // characters take 2 bytes each, so it is 9 bytes, with the length at request[9] and
            // the text from request[10].
            assertEquals("我是alice", new String(request, 5 + request[3], request[4 + request[3]], "GB2312"));

            // dave answers with frame type 0x10: alice's name, the byte 1 and an empty string.
            dave.send(ImPeer.frame(0x10, ImPeer.s1("alice"), new byte[]{1}, ImPeer.s1("")));
            AppTestSupport.waitFor(5000, () -> service.IsFriend("dave"));
            ((ViewPager) screen.findViewById(R.id.id_page_vp)).setCurrentItem(1);
            // Switching pages posts work to the main looper; idling it builds the second page
            // before its list is read.
            shadowOf(Looper.getMainLooper()).idle();
            ListView answers = screen.findViewById(R.id.lv_friend_requests);
            // The answers list holds plain strings; the first one pairs dave's name with the reply
            // text.
            assertEquals("dave：对方已同意", answers.getAdapter().getItem(0));
        }
    }
}
