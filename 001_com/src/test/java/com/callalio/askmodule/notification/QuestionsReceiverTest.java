/*
 * Hands QuestionsReceiver a JPush notification-opened intent while nobody is signed in, and
 * expects it to start Login with activity set to 3 and indexp set to "2".
 */
package com.callalio.askmodule.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.callalio.enet2.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuestionsReceiverTest {

    @Test
    public void openedQuestionPushLeadsToLoginWhenSignedOut() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"q_quesId\":12,\"q_id\":12,\"n_id\":3}");
        // onReceive is called directly on a new receiver; nothing is broadcast.
        new QuestionsReceiver().onReceive(app, push);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Login.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("activity", 0));
        assertEquals("2", started.getStringExtra("indexp"));
    }
}
