/*
 * Runs the chat side of a signed-in account under Robolectric against a local StubServer. setUp
 * registers alice, marks storage mounted and stores the login flag. It then starts MainService
 * with her name, hashed password and online state, makes binding return that same service, sets up
 * MainTabActivity and waits until the tab host holds the ready service. Tests drive one screen by
 * clicks and, where the result comes from another thread, poll with waitFor. tearDown destroys the
 * service before the server is stopped.
 */
package com.callalio.enet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.im.base.EnumType;
import com.callalio.testutil.AppTestSupport;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import server.StubServer;

/** The chat side of the account: system notices (NoticeItemActivity, NoticeDetailActivity), a chat notification's tap (MainTabActivity), the online/hidden state (SettingNewActivity) and exit (SettingActivity). */
@RunWith(RobolectricTestRunner.class)
public class ChatAccountTest {
    /**
     * Server for this test; setUp registers alice on it, and tests push notices or add users
     * through it.
     */
    private StubServer server;
    private ServiceController<MainService> controller;
    private MainService service;
    private ActivityController<MainTabActivity> tabs;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        server.register("alice", "secret1");
        // External storage must read as mounted before the SD path is looked up on the next line.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        com.callalio.im.common.FileUtil.getSDPath();   // the SD path the chat database goes under, as Login sets it
        Application app = RuntimeEnvironment.getApplication();
        // Sets is_login to true in the SETTINGInfos preferences, as a signed-in session would have
        // it.
        app.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).edit().putBoolean("is_login", true).commit();
        // what Login starts after signing in; the host runs it and binds it for MainTabActivity
        Intent intent = new Intent(app, MainService.class).putExtra("userName", "alice")
                .putExtra("password", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("secret1".getBytes("UTF-8")))))
                .putExtra("userstate", EnumType.RealICQLoginState.stOnline);
        // The password extra is the MD5 of secret1 as 32 hex digits; %032x keeps the leading zeros
        // that BigInteger's value would drop. startCommand runs the login that the rest of setUp
        // waits on.
        controller = Robolectric.buildService(MainService.class, intent).create().startCommand(0, 0);
        service = controller.get();
        // Any bindService to MainService now returns this instance's binder, so the tab host and
        // this test share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class), service.onBind(intent));
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
        // The tab host binds asynchronously, so the tests cannot start until it reports this exact
        // service and the service is ready.
        AppTestSupport.waitFor(20000, () -> service.ready && MainTabActivity.getMainService() == service);
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        AppTestSupport.stopServer();
    }

    @Test
    public void noticeOpensFromTheList() throws Exception {
        // Pushes one system notice with an HTML body; the remaining arguments are left zero or
        // empty.
        server.systemMessage(0, "停课通知", "<p>明天停课一天</p>", "", 0);
        AppTestSupport.waitFor(10000, () -> !service.dbThread.getTodayRealICQSystemMessage().isEmpty()   // newest first, after the login welcome
                && "停课通知".equals(service.dbThread.getTodayRealICQSystemMessage().get(0).getFTitle()));
        NoticeItemActivity items = Robolectric.buildActivity(NoticeItemActivity.class).setup().get();
        ListView list = items.findViewById(R.id.notice_ListView);
        // Clicks row 0, which the wait above has made the new notice.
        shadowOf(list).performItemClick(0);
        // The intent the click started is handed unchanged to the detail screen, so the title
        // shown comes through it.
        Intent open = shadowOf(items).getNextStartedActivity();
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, open).setup().get();
        assertEquals("停课通知", ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
        detail.findViewById(R.id.backLayout).performClick();
        // The back area only finishes the detail screen.
        assertEquals(true, detail.isFinishing());
    }

    @Test
    public void chatNotificationsTapShowsTheChatTab() throws Exception {
        // carol is registered here, not in setUp, because only this test needs a second user.
        server.register("carol", "secret2");
        // Confirms the home tab is current before the tap, so the later check proves the tap
        // switched tabs.
        assertTrue(tabs.get().getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
        try (ImPeer carol = new ImPeer("carol", "secret2")) {
            carol.sendText("alice", "明天见");
            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            AppTestSupport.waitFor(10000, () -> !shadowOf(nm).getAllNotifications().isEmpty());
            // The notification's PendingIntent is unwrapped to the Intent it would fire on a tap.
            Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
            // The tap intent goes to the running tab host rather than a new one, and the activity
            // returned is the one checked.
            MainTabActivity shown = (MainTabActivity) AppTestSupport.deliver(tabs, tap);
            assertTrue(shown.getLocalActivityManager().getCurrentActivity() instanceof ChatMainActivity);
        }
    }

    @Test
    public void hiddenStateReachesTheServer() throws Exception {
        SettingNewActivity setting = Robolectric.buildActivity(SettingNewActivity.class).setup().get();
        setting.findViewById(R.id.check_hide).performClick();
        // Polls the server's record for alice until its state becomes 3 after the click; the
        // service's own state must then read hidden.
        AppTestSupport.waitFor(10000, () -> server.user("alice").state == 3);
        assertEquals(EnumType.RealICQLoginState.stHidden, service.getLoginState());
    }

    @Test
    public void exitStopsTheChatServiceAndCloses() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Opens the exit popup; its confirm view has no lookup by id here, so the next line
        // reaches it through the m_exitTextView field.
        setting.findViewById(R.id.exitPopupTextView).performClick();
        ((android.view.View) org.robolectric.util.ReflectionHelpers.getField(setting, "m_exitTextView")).performClick();
        assertEquals(true, setting.isFinishing());
        // Exit must both finish the screen and stop MainService by name.
        assertEquals(MainService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
