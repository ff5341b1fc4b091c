/*
 * Base class for FragmentActivity screens, shared by BasicTabAty. It registers each instance with
 * BaseApplication in onCreate and reports page start and end to PageTracker, keyed by the runtime
 * class name. It also binds the same title bar views as BasicAty. Unlike BasicAty, removal from
 * BaseApplication happens only in finish(), because there is no onDestroy override. An instance
 * the system destroys without finish() therefore keeps its entry. titleRightLayout is public, so
 * code outside the subclasses can reach it.
 */
package com.callalio.base.a;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalio.application.BaseApplication;
import com.callalio.res.R;
import com.callalio.log.Logger;
import com.callalio.enet.util.PageTracker;

public class FragmentAty extends FragmentActivity {
    protected TextView titleText;
    protected RelativeLayout titleLeftLayout;
    protected ImageView titleLeftImage;
    protected TextView titleLeftText;
    public RelativeLayout titleRightLayout;
    protected ImageView titleRightImage;
    protected TextView titleRightText;
    protected RelativeLayout titleRightLeftLayout;
    protected ImageView titleRightLeftImage;
    protected TextView titleRightLeftText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.addActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPageEnd(this.getClass().getName());
        PageTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the local class name, relative to the package, for both log arguments. PageTracker
        // below gets the full class name.
        Logger.trace(this.getLocalClassName(), this.getLocalClassName());
        PageTracker.onPageStart(this.getClass().getName());
        PageTracker.onResume(this);
    }

    @Override
    public void finish() {
        // This is the only place the activity is removed. It runs before super.finish so the entry
        // is gone by the time the activity finishes.
        BaseApplication.removeActivity(this);
        super.finish();
    }

    /**
     * Same binding as BasicAty.initTitleBar. It needs a layout with these ids already set, and the
     * left layout must exist or setOnClickListener fails.
     */
    protected void initTitleBar() {
        titleText = (TextView) findViewById(R.id.basic_text_title);
        titleLeftLayout = (RelativeLayout) findViewById(R.id.basic_btn_title_left_layout);
        titleLeftImage = (ImageView) findViewById(R.id.basic_btn_title_left_imgV);
        titleLeftText = (TextView) findViewById(R.id.basic_btn_title_left_text);
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleRightLayout = (RelativeLayout) findViewById(R.id.basic_btn_title_right_layout);
        titleRightImage = (ImageView) findViewById(R.id.basic_btn_title_right_imgV);
        titleRightText = (TextView) findViewById(R.id.basic_btn_title_right_text);
        titleRightLeftLayout = (RelativeLayout) findViewById(R.id.basic_btn_title_right_left_layout);
        titleRightLeftImage = (ImageView) findViewById(R.id.basic_btn_title_right_left_imgV);
        titleRightLeftText = (TextView) findViewById(R.id.basic_btn_title_right_left_text);
    }
}
