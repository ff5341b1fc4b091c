package com.callalio.testutil;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's (Robolectric's) shadows that the app's screens need, registered for every run in
 * robolectric.properties: tab and activity-group screens run their real code.
 */
public final class HostShadows {
    private HostShadows() {
    }

    /** Robolectric's own TabActivity shadow hands out a bare TabHost; this lets the real getTabHost run. */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealGroup {
    }

    /** ... and its TabHost shadow keeps its own tab list; the real TabHost runs instead. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * An ActivityGroup's child starts through ActivityThread, which asks this class with the system
     * context that the host never makes; no intent here is an SDK sandbox one.
     */
    @Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    /**
     * Robolectric's Activity shadow answers getParent() from a field of its own that only a test sets;
     * a screen that an activity group starts gets its group from the real attach, as on a device.
     */
    @Implements(Activity.class)
    public static class RealParent extends ShadowActivity {
        @RealObject
        private Activity real;

        @Implementation
        protected Activity getParent() {
            return ReflectionHelpers.getField(real, "mParent");
        }
    }

    /** ... and so does an activity group, which otherwise answers from Robolectric's group shadow. */
    @Implements(ActivityGroup.class)
    public static class RealGroup extends RealParent {
    }
}
