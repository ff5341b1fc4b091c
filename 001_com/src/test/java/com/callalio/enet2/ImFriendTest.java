/*
 * Tests the friend request round trip between the app, signed in as alice, and ImPeer clients for
 * carol and dave. Alice finds carol in AddFriendsActivity and sends a request that carol receives
 * as a 0x0F frame. Carol's 0x10 reply makes her a friend, stores the result and posts a notice
 * whose content intent opens the response screen. In the other direction dave sends a request that
 * alice accepts on the request screen. Two further tests check that a repeated search rebinds a
 * recycled result row and that a later request's notice replaces the earlier one.
 */
package com.callalio.enet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.im.model.FriendRequest;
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

import java.util.List;

import server.StubServer;

/** Finding a user and asking to add them; answering a request that comes in. */
@RunWith(RobolectricTestRunner.class)
public class ImFriendTest {
    StubServer server;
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

    @Test
    public void requestAndAnswerBothWays() throws Exception {
        // Alice must use secret1 because ImPeer.startApp always signs in with that password, while
        // the peers log in themselves with secret2.
        server.register("alice", "secret1");
        server.register("carol", "secret2");
        server.register("dave", "secret2");
        try (ImPeer carol = new ImPeer("carol", "secret2"); ImPeer dave = new ImPeer("dave", "secret2")) {
            controller = ImPeer.startApp("alice");
            MainService service = controller.get();

            AddFriendsActivity search = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
            search.findViewById(R.id.imgBtnByIdLayout).performClick();
            ((EditText) search.findViewById(R.id.edit_Content)).setText("carol");
            search.findViewById(R.id.btnSearch).performClick();
            ListView results = search.findViewById(R.id.search_ListView);
            AppTestSupport.waitFor(5000, () -> results.getAdapter().getCount() == 1);
            android.view.View row = results.getAdapter().getView(0, null, results);
            assertEquals("carol", ((TextView) row.findViewById(R.id.item_loginName)).getText().toString());
            row.findViewById(R.id.item_addItem).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // After the add dialog's positive button is clicked, idling the main looper runs the
            // work it queued so the request can reach carol.
            shadowOf(Looper.getMainLooper()).idle();
            byte[] request = carol.await(0x0F);
            // The request carries the sender's name as its first length-prefixed GB2312 string,
            // with the length at byte 3 and the text from byte 4.
            assertEquals("alice", new String(request, 4, request[3], "GB2312"));

            // Carol's answer holds alice's name, flag 1 and an empty string; the wait below shows
            // the flag makes carol a friend.
            carol.send(ImPeer.frame(0x10, ImPeer.s1("alice"), new byte[]{1}, ImPeer.s1("")));
            AppTestSupport.waitFor(5000, () -> service.IsFriend("carol"));
            List<FriendRequest> answers = service.friendRequestStore.queryAll();
            assertEquals("对方已同意", answers.get(0).getResult());
            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            AppTestSupport.waitFor(5000, () -> "收到添加好友响应".equals(title(nm)));
            // The notice's PendingIntent is unwrapped to the intent it saved, so the screen opens
            // as a tap on the notice would open it.
            ReceiveAddFriendsResponseActivity seen = Robolectric.buildActivity(ReceiveAddFriendsResponseActivity.class, lastIntent(nm)).setup().get();
            assertEquals("carol接收了你的添加好友请求", ((TextView) seen.findViewById(R.id.txtContent1)).getText().toString());
            seen.findViewById(R.id.btnConfirm).performClick();
            assertTrue(seen.isFinishing());

            // Dave's request to alice holds a greeting and a trailing zero byte; the greeting must
            // reappear as the tag text on the request screen.
            dave.send(ImPeer.frame(0x0F, ImPeer.s1("alice"), ImPeer.s1("我是dave"), new byte[]{0}));
            AppTestSupport.waitFor(5000, () -> "收到添加好友请求".equals(title(nm)));
            ReceiveAddFriendsRequestActivity answer = Robolectric.buildActivity(ReceiveAddFriendsRequestActivity.class, lastIntent(nm)).setup().get();
            assertEquals("我是dave", ((TextView) answer.findViewById(R.id.txtTagInfo)).getText().toString());
            answer.findViewById(R.id.btnReceive).performClick();
            byte[] reply = dave.await(0x10);
            // Alice's reply puts the accept flag right after her length-prefixed name, at 4 plus
            // that length.
            assertEquals(1, reply[4 + reply[3]]);
            AppTestSupport.waitFor(5000, () -> service.IsFriend("dave"));
            assertTrue(answer.isFinishing());
        }
    }

    @Test
    public void aSecondSearchRefillsTheShownRows() throws Exception {
        server.register("alice", "secret1");
        server.register("carol", "secret2");
        server.register("dave", "secret2");
        controller = ImPeer.startApp("alice");
        AddFriendsActivity search = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        search.findViewById(R.id.imgBtnByIdLayout).performClick();
        ListView results = search.findViewById(R.id.search_ListView);
        ((EditText) search.findViewById(R.id.edit_Content)).setText("carol");
        search.findViewById(R.id.btnSearch).performClick();
        AppTestSupport.waitFor(5000, () -> results.getAdapter().getCount() == 1);
        android.view.View row = results.getAdapter().getView(0, null, results);

        ((EditText) search.findViewById(R.id.edit_Content)).setText("dave");
        search.findViewById(R.id.btnSearch).performClick();
        // The count is 1 after both searches, so the wait also reads the static
        // searchResultRecords to know dave's result has replaced carol's.
        AppTestSupport.waitFor(5000, () -> results.getAdapter().getCount() == 1 && "dave".equals(AddFriendsActivity.searchResultRecords.get(0).getfLoginName()));
        // Passing the old row as convertView checks that the adapter rebinds a recycled row and
        // does not only fill fresh ones.
        row = results.getAdapter().getView(0, row, results); // the list hands its old row back
        assertEquals("dave", ((TextView) row.findViewById(R.id.item_loginName)).getText().toString());
    }

    @Test
    public void aSecondRequestsNoticeOpensTheSecondSender() throws Exception {
        server.register("alice", "secret1");
        server.register("carol", "secret2");
        server.register("dave", "secret2");
        try (ImPeer carol = new ImPeer("carol", "secret2"); ImPeer dave = new ImPeer("dave", "secret2")) {
            controller = ImPeer.startApp("alice");
            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            carol.send(ImPeer.frame(0x0F, ImPeer.s1("alice"), ImPeer.s1("我是carol"), new byte[]{0}));
            AppTestSupport.waitFor(5000, () -> "收到添加好友请求".equals(title(nm)));
            dave.send(ImPeer.frame(0x0F, ImPeer.s1("alice"), ImPeer.s1("我是dave"), new byte[]{0}));
            // Both requests post under the same notice id, so a first notice whose text starts
            // with dave shows the second request has replaced the first.
            AppTestSupport.waitFor(5000, () -> shadowOf(nm).getAllNotifications().get(0).extras
                    .getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("dave"));
            ReceiveAddFriendsRequestActivity answer = Robolectric.buildActivity(ReceiveAddFriendsRequestActivity.class, lastIntent(nm)).setup().get();
            assertEquals("dave请求添加您为好友", ((TextView) answer.findViewById(R.id.txtContent)).getText().toString());
            assertEquals("我是dave", ((TextView) answer.findViewById(R.id.txtTagInfo)).getText().toString());
        }
    }

    /** The notices share id 0, so the one showing is the latest. */
    private static String title(NotificationManager nm) {
        // Returns null while nothing is posted, so the waits can poll before the first notice
        // arrives.
        List<Notification> all = shadowOf(nm).getAllNotifications();
        return all.isEmpty() ? null : all.get(0).extras.getString(Notification.EXTRA_TITLE);
    }

    private static Intent lastIntent(NotificationManager nm) {
        // Takes the first posted notice without checking for an empty list, so callers wait for a
        // notice first; the shadow gives back the intent the PendingIntent was built from.
        return shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }
}
