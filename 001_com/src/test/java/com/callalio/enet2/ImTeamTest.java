/*
 * Tests teams with alice in the app and bob as an ImPeer. The first test builds a team in
 * CreateGroupAty from alice's one friend and checks that bob is told of it. It then sends a team
 * message from ChatActivity and has bob's reply show as one unread row in MessageActivity. The
 * second test has bob create a team through the server and send one friend message and one team
 * message, then checks that each of the three rows on MainAty's message tab opens the right screen
 * with the right Client extra. The third checks that a team without a name is refused with an
 * error.
 */
package com.callalio.enet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.callalio.enet2.aty.MainAty;
import com.callalio.enet2.aty.im.CreateGroupAty;
import com.callalio.im.model.GroupInfo;
import com.callalio.testutil.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import server.StubServer;

/** A team is made of chosen friends, a team message goes out from the chat screen and one comes in to the message tab (either main screen's). */
@RunWith(RobolectricTestRunner.class)
public class ImTeamTest {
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
    public void createTeamAndExchangeTeamMessages() throws Exception {
        server.register("alice", "secret1");
        server.register("bob", "secret2");
        // Friendship is set on the server's user records in both directions, before either side
        // signs in.
        server.user("alice").friends.add("bob");
        server.user("bob").friends.add("alice");
        try (ImPeer bob = new ImPeer("bob", "secret2")) {
            controller = ImPeer.startApp("alice");
            MainService service = controller.get();
            Field field = MainAty.class.getDeclaredField("mainService");
            field.setAccessible(true);
            // This is the same reflection ImPeer.startApp uses for MainTabActivity, applied here
            // to MainAty's static field.
            field.set(null, service);

            CreateGroupAty create = Robolectric.buildActivity(CreateGroupAty.class).setup().get();
            ListView members = create.findViewById(R.id.ll_create_group);
            assertEquals(1, members.getAdapter().getCount()); // bob: alice herself is left out
            // Ticks bob, the only row, as a member.
            members.getAdapter().getView(0, null, members).findViewById(R.id.ll_item).performClick();
            ((EditText) create.findViewById(R.id.edit_groupName)).setText("语文组");
            create.findViewById(R.id.basic_btn_title_right_layout).performClick();
            AppTestSupport.waitFor(10000, () -> create.isFinishing() && service.teams.size() == 1);
            byte[] teams = bob.await(0x75);
            // Bob receives a 0x75 frame whose 16-bit value right after the header is 1.
            assertEquals(1, ImPeer.n(teams, 3, 2));
            GroupInfo team = service.teams.get(0);
            assertEquals("语文组", team.caption);

            Intent chat = new Intent().putExtra("Type", ChatActivity.RealICQUserType.RealICQ_Team).putExtra("Client", team.id);
            ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, chat).setup();
            ChatActivity activity = screen.get();
            assertEquals("语文组", ((TextView) activity.findViewById(R.id.chat_name)).getText().toString());
            ((EditText) activity.findViewById(R.id.chat_input)).setText("大家好");
            activity.findViewById(R.id.chat_send).performClick();
            byte[] f = bob.await(0x82);
            assertEquals(team.id, ImPeer.n(f, 3, 4));
            // In the team frame the 4-byte team id comes first, then the sender's name with its
            // length byte at 7 and its text from 8.
            assertEquals("alice", new String(f, 8, f[7], "GB2312"));
            // The text is the last 6 bytes: three Chinese characters at two GB2312 bytes each.
            assertEquals("大家好", new String(f, f.length - 6, 6, "GB2312"));
            // The chat screen is torn down before bob replies, and the reply is then expected to
            // count as unread.
            screen.pause().stop().destroy();

            bob.sendTeamText(team.id, "收到");
            AppTestSupport.waitFor(5000, () -> service.dbThread.getUnReadTeamMessageCountByTeamId(team.id) == 1);
            MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
            ListView list = messages.findViewById(R.id.msg_ListView);
            AppTestSupport.waitFor(5000, () -> list.getAdapter().getCount() == 2); // the team and the stand-in's system notice
            View row = list.getAdapter().getView(1, null, list); // newest first: the team message's time is older
            assertEquals("语文组", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
            assertEquals("收到", ((TextView) row.findViewById(R.id.item_detail)).getText().toString());
            assertEquals("1", ((TextView) row.findViewById(R.id.txtCount)).getText().toString());
        }
    }

    @Test
    public void newerMainScreensMessagePageListsAndOpensFriendTeamAndNotice() throws Exception {
        ImChatTest.friends(server, "alice", "bob");
        try (ImPeer bob = new ImPeer("bob", "secret2")) {
            controller = ImPeer.startApp("alice");
            MainService service = controller.get();
            // Bob asks the server for a team with a name, then a 2-byte 5 that equals the byte
            // length of the unprefixed name alice that follows.
            bob.send(ImPeer.frame(0x72, ImPeer.s1("语文组"), ImPeer.n(5, 2), "alice".getBytes("GB2312")));
            // The team id is read from the 0x73 reply, four bytes after one leading payload byte.
            int team = ImPeer.n(bob.await(0x73), 4, 4);
            AppTestSupport.waitFor(5000, () -> !service.teamList.isEmpty());
            bob.sendText("alice", "你好");
            bob.sendTeamText(team, "收到");
            AppTestSupport.waitFor(5000, () -> service.dbThread.getUnReadTeamMessageCountByTeamId(team) == 1
                    && service.dbThread.getUnreadRealICQMessageCount() == 1);

            android.app.Application app = RuntimeEnvironment.getApplication();
            // Hands this running service's LocalBinder to any bindService call for MainService
            // made by the main screen.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class), service.new LocalBinder());
            MainAty a = Robolectric.buildActivity(MainAty.class).setup().get();
            ((BottomNavigationBar) a.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
            // Idling after tab 3 is selected lets the main looper build the page whose list is
            // read next.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ListView list = a.findViewById(R.id.lv_jiaoliu_messages);
            AppTestSupport.waitFor(5000, () -> list.getAdapter().getCount() == 3);
            Map<String, String> opened = new HashMap<>();
            // Each row is clicked in turn and paired with the activity it started, keyed by the
            // row's name, so the checks do not depend on row order.
            for (int i = 0; i < 3; i++) {
                View row = list.getAdapter().getView(i, null, list);
                // A null view is enough because the click is resolved by position.
                list.performItemClick(null, i, i);
                Intent next = shadowOf(a).getNextStartedActivity();
                opened.put(((TextView) row.findViewById(R.id.item_name)).getText().toString(), ((TextView) row.findViewById(R.id.item_detail)).getText()
                        + " " + next.getComponent().getShortClassName() + " " + next.getSerializableExtra("Client"));
            }
            assertEquals("你好 .ChatActivity bob", opened.get("bob"));
            assertEquals("收到 .ChatActivity " + team, opened.get("语文组"));
            // The notice row's detail text is not compared; only the part after the first space
            // is, which holds the started class and its missing Client extra.
            assertEquals(".NoticeItemActivity null", opened.get("系统通知").substring(opened.get("系统通知").indexOf(' ') + 1));
        }
    }

    @Test
    public void teamWithoutNameIsRefused() throws Exception {
        server.register("alice", "secret1");
        controller = ImPeer.startApp("alice");
        Field field = MainAty.class.getDeclaredField("mainService");
        field.setAccessible(true);
        field.set(null, controller.get());

        CreateGroupAty create = Robolectric.buildActivity(CreateGroupAty.class).setup().get();
        // Presses create with no name typed and no member chosen.
        create.findViewById(R.id.basic_btn_title_right_layout).performClick();
        TextView error = create.findViewById(R.id.tv_error_create_group);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("错误提示：请输入群名称", error.getText().toString());
        assertFalse(create.isFinishing());
    }
}
