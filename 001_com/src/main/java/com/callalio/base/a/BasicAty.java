/*
 * Supplies a shared title bar for AppCompat activities. initTitleBar binds the left, right and
 * right-left title views and makes the left area close the activity. The set and show helpers swap
 * image and text visibility in one slot. Those helpers dereference the bound fields, so
 * initTitleBar must run first, after a layout containing these ids has been set.
 */
package com.callalio.base.a;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalio.application.BaseApplication;
import com.callalio.res.R;
import com.callalio.enet.util.PageTracker;
import com.callalio.widget.CircleImageView;

/**
 * Base activity that registers itself with BaseApplication in onCreate and unregisters in
 * finish() and onDestroy(). It also reports page start and end to PageTracker.
 */
public class BasicAty extends AppCompatActivity {
    protected TextView titleText;
    protected RelativeLayout titleLeftLayout;
    protected ImageView titleLeftImage;
    protected TextView titleLeftText;
    protected RelativeLayout titleRightLayout;
    protected ImageView titleRightImage;
    protected TextView titleRightText;
    protected RelativeLayout titleRightLeftLayout;
    protected ImageView titleRightLeftImage;
    protected TextView titleRightLeftText;
    String className = this.getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() and onDestroy() remove the entry, so an activity destroyed without finish() is
        // also unregistered.
        BaseApplication.addActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The key is the runtime class name, the same one onResume passes to onPageStart. Start
        // and end events therefore pair up for each subclass.
        PageTracker.onPageEnd(this.getClass().getName());
        PageTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onPageStart(this.getClass().getName());
        PageTracker.onResume(this);
    }

    @Override
    public void finish() {
        // A normal finish removes the activity twice, once here and again in onDestroy. The
        // onDestroy call covers activities the system destroys without finish().
        BaseApplication.removeActivity(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        BaseApplication.removeActivity(this);
        super.onDestroy();
    }


    /**
     * Must follow setContentView: findViewById returns null for ids missing from the layout. A
     * missing left layout fails at setOnClickListener.
     */
    @SuppressWarnings("all")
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

    /**
     * The circle view is looked up on every call, not cached. Left image and text are hidden so
     * only the circle shows; setLeftText does not hide the circle again.
     */
    protected void showLeftCircleImage(int res) {
        titleLeftImage.setVisibility(View.GONE);
        titleLeftText.setVisibility(View.GONE);
        CircleImageView circleImageView = (CircleImageView) findViewById(R.id.basic_btn_title_left_imgV_circle);
        circleImageView.setVisibility(View.VISIBLE);
        circleImageView.setImageResource(res);
    }

    /**
     * Image and text share the right slot: showing one hides the other. setRightText below does
     * the reverse.
     */
    protected void setRightImage(int res) {
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setImageResource(res);
        titleRightText.setVisibility(View.GONE);
    }

    protected void setLeftText(String name) {
        titleLeftImage.setVisibility(View.GONE);
        titleLeftText.setText(name);
        titleLeftText.setVisibility(View.VISIBLE);
    }

    protected void setRightText(String name) {
        titleRightImage.setVisibility(View.GONE);
        titleRightText.setText(name);
        titleRightText.setVisibility(View.VISIBLE);
    }
}
