/*
 * Checks the about screen: it shows the version label, and pressing update either asks the stub
 * server and shows a new-version dialog or, when SETTINGInfos marks offline browsing, shows a
 * toast and opens no dialog.
 */
package com.callalio.enet2.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.AlertDialog;
import android.widget.TextView;

import com.callalio.enet2.R;
import com.callalio.testutil.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutAtyTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer();
    }

    @Test
    public void showsVersionAndOffersTheServersNewerOne() throws Exception {
        AboutAty aty = Robolectric.buildActivity(AboutAty.class).setup().get();
        assertEquals("门户1.0", ((TextView) aty.findViewById(R.id.tv_version)).getText().toString());
        aty.findViewById(R.id.btn_about_versionUpdate).performClick();
        // The server's answer arrives after the click returns, so the test waits for a dialog
        // instead of idling once.
        AppTestSupport.waitFor(10000, () -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void noVersionCheckWhenBrowsingOffline() {
        // Offline mode is read from the is_off_line preference; commit puts it in place before the
        // activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).edit().putBoolean("is_off_line", true).commit();
        AboutAty aty = Robolectric.buildActivity(AboutAty.class).setup().get();
        aty.findViewById(R.id.btn_about_versionUpdate).performClick();
        // Idling once runs the click's queued work, so the toast is there when read.
        ShadowLooper.idleMainLooper();
        assertEquals("离线浏览模式下不能更新!", ShadowToast.getTextOfLatestToast());
        // A null latest dialog proves no update dialog was shown during this test.
        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
