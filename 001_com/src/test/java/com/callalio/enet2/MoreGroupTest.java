/*
 * Exercises the More tab group: its settings page, the version check there and log out. Results
 * are read back through the "SETTINGInfos" preferences file that the screens write. MoreGroup is
 * an ActivityGroup, so controls on the shown page are reached through page(), while the title bar,
 * back button and operate button belong to the group itself. Only the version-check test starts
 * the stub server, and tearDown calls stopServer after every test.
 */
package com.callalio.enet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.callalio.enet.modle.MyConstant;
import com.callalio.testutil.AppTestSupport;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The More tab: its settings page (SetupChange), the version check there, and log out. */
@RunWith(RobolectricTestRunner.class)
public class MoreGroupTest {
    /**
     * Same file name and mode as the app uses, so the asserts read exactly what the screens wrote.
     */
    private final SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);

    /** The page the group shows: its child activity's views sit under their own window. */
    private static Activity page(MoreGroup more) {
        return more.getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void settingsAreKept() {
        MoreGroup more = Robolectric.buildActivity(MoreGroup.class).setup().get();
        page(more).findViewById(R.id.ib_eNet_setting).performClick();
        // Idling the main looper lets the group swap SetupChange in before its title and views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("设置", ((android.widget.TextView) more.findViewById(R.id.tv_moreGroup_title)).getText().toString());

        Activity setup = page(more);
        // Each control is changed once: the update box is toggled from its default, the history
        // maximum is set to 20, and the auto-login box is toggled.
        setup.findViewById(R.id.cb_setup_isUpdate).performClick();
        ((EditText) setup.findViewById(R.id.ET_setup_historyNaxNum)).setText("20");
        setup.findViewById(R.id.cb_setup_isAutoLogin).performClick();
        // Leaving through the group's back button is what stores the choices, and the asserts
        // below read them straight after.
        more.findViewById(R.id.btn_moreGroup_back).performClick();

        // Each default passed here is the opposite of the expected value, so a key that was never
        // written fails its assert.
        assertFalse(settings.getBoolean("is_launch_update", true));
        assertEquals("20", settings.getString("HistoryMaxNum", null));
        assertTrue(settings.getBoolean("is_save_user_name", false));
        // A fresh SetupChange must show the stored values, which proves they come back from the
        // preferences and not from the first page's state.
        SetupChange again = Robolectric.buildActivity(SetupChange.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.cb_setup_isUpdate)).isChecked());
        assertEquals("20", ((EditText) again.findViewById(R.id.ET_setup_historyNaxNum)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_setup_isAutoLogin)).isChecked());
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer();
    }

    @Test
    public void versionCheckDownloadsTheNewerVersion() throws Exception {
        AppTestSupport.startServer();
        new File(MyConstant.FileConstant.ROOT_FILL_PATH, "zxxk").mkdirs(); // made at sign-in
        MoreGroup more = Robolectric.buildActivity(MoreGroup.class).setup().get();
        page(more).findViewById(R.id.ib_eNet_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page(more).findViewById(R.id.btn_setup_update).performClick();
        // The check completes asynchronously against the stub server, so the test polls for up to
        // 10 seconds for its dialog to appear.
        AppTestSupport.waitFor(10000, () -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        // Accepting the dialog starts the download; the "下载完成!" toast marks its end.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AppTestSupport.waitFor(15000, () -> "下载完成!".equals(ShadowToast.getTextOfLatestToast()));
        // The finished file is handed on in an intent typed as an Android package, and its data
        // path must point at a non-empty file.
        Intent install = shadowOf((Activity) more).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void logOutReturnsToLogin() {
        // Starts signed in, with auto sign-in and a saved name, so log out has flags to clear.
        settings.edit().putBoolean("is_login", true).putBoolean("is_auto_login", true).putBoolean("is_save_user_name", true).commit();
        MoreGroup more = Robolectric.buildActivity(MoreGroup.class).setup().get();
        // On this page the group's operate button is log out.
        more.findViewById(R.id.btn_moreGroup_operate).performClick();

        assertEquals(Login.class.getName(), shadowOf((Activity) more).getNextStartedActivity().getComponent().getClassName());
        // Log out must start Login, finish the group, and set both the sign-in and the auto
        // sign-in flags to false.
        assertTrue(more.isFinishing());
        assertFalse(settings.getBoolean("is_login", true));
        assertFalse(settings.getBoolean("is_auto_login", true));
    }
}
