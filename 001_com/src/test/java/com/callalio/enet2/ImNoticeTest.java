/*
 * Pushes two system messages through StubServer to the app signed in as alice. The first must show
 * as a notification whose text ends with its title and must be stored among today's system
 * messages. The second is sent with other arguments and must only raise a toast with its title,
 * with no new stored entry.
 */
package com.callalio.enet2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.callalio.testutil.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** A system notice from the server is kept and shown as a notification; one that closes by itself is only toasted. */
@RunWith(RobolectricTestRunner.class)
public class ImNoticeTest {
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
    public void systemNoticeShowsNotificationAndAnAutoClosingOneAToast() throws Exception {
        server.register("alice", "secret1");
        controller = ImPeer.startApp("alice");
        MainService service = controller.get();
        server.systemMessage(0, "停课通知", "明天停课一天", "", 0);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Emptiness is checked first so that polling before the notice is posted does not fail on
        // get(0).
        AppTestSupport.waitFor(5000, () -> !shadowOf(nm).getAllNotifications().isEmpty()
                && shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("停课通知"));
        assertEquals("明天停课一天", service.dbThread.getTodayRealICQSystemMessage().get(0).getFContent());
        // Recorded so the second message can be shown to add no stored entry.
        int kept = service.dbThread.getTodayRealICQSystemMessage().size();
        server.systemMessage(1, "限时优惠", "", "www.edu-portal.example/act", 5);
        // The toast alone does not prove that nothing was stored, hence the count check after it.
        AppTestSupport.waitFor(5000, () -> "限时优惠".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(kept, service.dbThread.getTodayRealICQSystemMessage().size());
    }
}
