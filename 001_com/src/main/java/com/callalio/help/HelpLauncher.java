package com.callalio.help;

import android.app.Activity;
import android.content.Intent;

import com.callalio.enet2.TopUpFreesCenterActivity;

/**
 * Opens the page that tells the user about points and stored value and lets them top up.
 */
public class HelpLauncher {
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, TopUpFreesCenterActivity.class));
    }
}
