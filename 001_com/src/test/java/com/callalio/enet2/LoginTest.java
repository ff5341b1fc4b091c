/*
 * Drives the Login screen against StubServer with the user zhangsan. A correct sign-in must start
 * MainTabActivity, set the is_login preference and lead to seven tabs in a fixed order. With the
 * remember box ticked, the next Login must also show the name again. A Login started with an
 * activity extra must open MyMessageActivity before the tabs and then finish. A wrong password
 * must show the error and start nothing.
 */
package com.callalio.enet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.callalio.askmodule.activity.MyMessageActivity;
import com.callalio.testutil.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Unlike ImPeer.startServer, setUp neither calls FileUtil.getSDPath nor presets is_login,
        // so the sign-in test can see Login set it.
        server = AppTestSupport.startServer();
        server.register("zhangsan", "secret1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the host binds MainService for Login and MainTabActivity
        MainService service = Robolectric.buildService(MainService.class).create().get();
        // Only create is run, with no start command or credentials, and its onBind binder is
        // handed to every bindService for MainService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class), service.onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer();
    }

    private Login signIn(String name, String password, boolean rememberName) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        if (rememberName) {
            // Ticks the remember-name box before typing, which the last part of the sign-in test
            // relies on.
            login.findViewById(R.id.cb_login_saveUserName).performClick();
        }
        return submit(login, name, password);
    }

    /** Types the name and password into the Login screen and confirms. */
    static Login submit(Login login, String name, String password) {
        ((EditText) login.findViewById(R.id.edt_login_userNameEdit)).setText(name);
        ((EditText) login.findViewById(R.id.edt_login_passwordEdit)).setText(password);
        login.findViewById(R.id.btn_login_confirmLogin).performClick();
        return login;
    }

    @Test
    public void signsInToTheTabsAndRemembersTheName() throws Exception {
        final Login login = signIn("zhangsan", "secret1", true);
        // Peeking leaves the intent queued, so getNextStartedActivity can take it next.
        AppTestSupport.waitFor(15000, () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(app.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).getBoolean("is_login", false));

        // The tabs are built from the very intent that Login started.
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        TabHost host = tabs.findViewById(R.id.main_tabhost);
        Class<?>[] screens = {HomeActivity.class, DownloadManage.class, SubjectReadGroup.class, SearchGroup.class,
                AnswerGroup.class, ChatMainActivity.class, MoreGroup.class};
        assertEquals(screens.length, host.getTabWidget().getTabCount());
        // Switching to each tab in order must make the LocalActivityManager's current activity the
        // class listed at that index.
        for (int i = 0; i < screens.length; i++) {
            tabs.setCurrentTab(i);
            assertEquals(screens[i], tabs.getLocalActivityManager().getCurrentActivity().getClass());
        }
        tabs.setCurrentTab(4);
        // Index 4 is AnswerGroup, whose title view is checked here.
        assertEquals("答疑", ((TextView) tabs.getLocalActivityManager().getCurrentActivity().findViewById(R.id.tv_answerGroup_title)).getText().toString());

        // A fresh Login must read back the name and the ticked box saved by the first sign-in.
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("zhangsan", ((TextView) again.findViewById(R.id.edt_login_userNameEdit)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_login_saveUserName)).isChecked());
    }

    @Test
    public void aPushedQuestionOpensTheMessagesAfterSignIn() throws Exception {
        // QuestionsReceiver starts Login with "activity" when nobody is signed in
        final Login login = submit(Robolectric.buildActivity(Login.class, new Intent(app, Login.class).putExtra("activity", 3)).setup().get(),
                "zhangsan", "secret1");
        // Finishing is the cue that both activity starts have been made.
        AppTestSupport.waitFor(15000, login::isFinishing);
        // getNextStartedActivity hands out started intents oldest first, so MyMessageActivity must
        // be started before MainTabActivity.
        assertEquals(MyMessageActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRejected() throws Exception {
        final Login login = signIn("zhangsan", "wrong12", false);
        final TextView tips = login.findViewById(R.id.tv_login_errorInfo);
        // The error text only appears once the server has answered, hence the wait.
        AppTestSupport.waitFor(15000, () -> tips.getText().toString().equals("用户名或密码错误！请重新输入..."));
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_login_1).getVisibility());
        // No next activity means Login never moved on to another screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
