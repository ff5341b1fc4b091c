/*
 * Starts the app from the launcher activity found in the manifest, with each requested permission
 * granted. It then runs the main looper six seconds ahead and opens the screen the launcher asked
 * for, which must be Login with its user name and password fields. The start helper builds each
 * activity from its intent and prints its class and visible texts, which collectTexts gathers by
 * walking the view tree.
 */
package com.callalio.enet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches the manifest's launcher activity with the manifest's Application, grants the
 * permissions a user would grant, lets the app's timers run and prints each screen that comes up
 * (activity and visible texts). The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Grants every permission the manifest requests, so permission checks made at start pass
        // without a dialog.
        shadowOf(app).grantPermissions(info.requestedPermissions);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // Takes the first activity that answers MAIN with LAUNCHER in this package; setClassName
        // makes the same intent explicit, so start can load its class.
        Intent intent = main.setClassName(app, launchers.get(0).activityInfo.name);

        Activity screen = start(intent);
        // Advances the main looper's clock by six seconds and runs each task posted with a delay
        // up to then, so a timer that moves on from the launcher fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The launcher's recorded start request; it is null if no timer or callback started a
        // screen.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the launcher started no screen", next);
        Activity login = start(next);

        assertEquals(Login.class, login.getClass());
        assertNotNull(login.findViewById(R.id.edt_login_userNameEdit));
        assertNotNull(login.findViewById(R.id.edt_login_passwordEdit));
    }

    private static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the work posted during setup before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<String>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + cls.getName() + " " + texts);
        return activity;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or gone view returns before its children are visited, so nothing under it is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty text falls back to the hint, as with an edit field that shows only a
            // prompt; if both are empty, nothing is added.
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
