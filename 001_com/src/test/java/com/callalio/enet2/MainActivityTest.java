/*
 * Drives MainActivity under Robolectric against the stub server, which AppTestSupport starts
 * before each test and stops after it. setUp builds MainService by hand and registers its binder
 * for bindService, so the activity's binding completes inside the test. One test checks that the
 * radio buttons and the NOTIFICATION broadcasts switch the tab host. The other checks that leaving
 * the app posts a notification leading back to MainActivity, and that coming back removes it.
 */
package com.callalio.enet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import com.callalio.testutil.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity aty;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        MainService service = Robolectric.buildService(MainService.class).create().get();
        // Without this registration, Robolectric's bindService hands the activity no binder, so
        // whatever it does once connected would never run.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MainService.class), service.onBind(null));
        // setup() runs create, start, postCreate, resume and visible, so the tab host is built
        // before any test body reads it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        aty = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer();
    }

    @Test
    public void tabsFollowTheButtonsAndTheNotificationBroadcast() {
        TabHost tabs = aty.getTabHost();
        assertEquals("TS_HOME", tabs.getCurrentTabTag());
        aty.findViewById(R.id.rb_main_down).performClick();
        assertEquals("TS_DOWN", tabs.getCurrentTabTag());
        aty.findViewById(R.id.rb_main_scan).performClick();
        assertEquals("TS_SCAN", tabs.getCurrentTabTag());

        // The broadcast's "index" extra picks the tab: 5 leads to TS_CHAT and 4 to TS_MORE, as the
        // asserts below show.
        aty.sendBroadcast(new Intent("android.intent.action.NOTIFICATION").putExtra("index", 5));
        // The receiver runs on the main looper, so the looper must be idled before the current tab
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals("TS_CHAT", tabs.getCurrentTabTag());
        aty.sendBroadcast(new Intent("android.intent.action.NOTIFICATION").putExtra("index", 4));
        ShadowLooper.idleMainLooper();
        assertEquals("TS_MORE", tabs.getCurrentTabTag());
    }

    @Test
    public void leavingTheAppLeavesANotificationThatReturnsHere() {
        // With no running processes reported, the stop below is the case this test treats as
        // leaving the app.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.ActivityManager.class))
                .setProcesses(java.util.Collections.emptyList());
        controller.pause().stop();
        NotificationManager nm = (NotificationManager) aty.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 0.
        Notification n = shadowOf(nm).getNotification(0);
        assertNotNull(n);
        assertEquals("点击进入", shadowOf(n).getContentText().toString());
        // The content intent must name MainActivity, so tapping the notification returns to this
        // screen.
        Intent back = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        controller.restart().start().resume();
        // Coming back to the front must cancel the notification, leaving none posted.
        assertEquals(0, shadowOf(nm).size());
    }
}
