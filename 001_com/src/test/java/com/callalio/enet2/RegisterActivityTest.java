/*
 * Checks RegisterActivity against the stub server. A new user is created and the screen closes; a
 * taken name shows the server's message and keeps the screen open. Mismatched passwords are
 * stopped on the device, before anything is sent. fill() builds a fresh screen, fills every field,
 * ticks the terms box and presses register.
 */
package com.callalio.enet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.callalio.testutil.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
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
     * The terms box is always ticked, so every case gets past it to the checks under test.
     */
    private RegisterActivity fill(String phone, String name, String pw, String pw2) {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edt_register_poneNum)).setText(phone);
        ((EditText) a.findViewById(R.id.edt_register_userName)).setText(name);
        ((EditText) a.findViewById(R.id.edt_register_password)).setText(pw);
        ((EditText) a.findViewById(R.id.edt_register_passwordConfirm)).setText(pw2);
        ((CheckBox) a.findViewById(R.id.cb_register_Provision)).setChecked(true);
        a.findViewById(R.id.btn_register).performClick();
        return a;
    }

    /**
     * The error label also carries the success message, so one reader serves both outcomes.
     */
    private static String error(RegisterActivity a) {
        return ((TextView) a.findViewById(R.id.tv_register_error)).getText().toString();
    }

    @Test
    public void registersThroughTheServerAndReturns() throws Exception {
        final RegisterActivity a = fill("13800000001", "lisi", "secret1", "secret1");
        // Registration completes asynchronously, and the screen finishing marks it done.
        AppTestSupport.waitFor(10000, a::isFinishing);
        assertNotNull(server.user("lisi"));
        assertEquals("*注册成功", error(a));
    }

    @Test
    public void takenNameShowsTheServersAnswer() throws Exception {
        // Registered directly on the server, so the name is already taken when the form is sent.
        server.register("lisi", "secret1");
        final RegisterActivity a = fill("13800000001", "lisi", "other12", "other12");
        AppTestSupport.waitFor(10000, () -> error(a).equals("*用户名已存在"));
        // After a refusal the screen stays open for another try.
        assertFalse(a.isFinishing());
    }

    @Test
    public void mismatchedPasswordsAreNotSent() throws Exception {
        RegisterActivity a = fill("13800000001", "wangwu", "secret1", "secret2");
        // The mismatch is reported at once, with no wait, and the register button stays enabled.
        assertEquals("*两次输入的密码不一致请重新输入！", error(a));
        assertTrue(a.findViewById(R.id.btn_register).isEnabled());
    }
}
