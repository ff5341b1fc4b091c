/*
 * Title bar for layouts that have only left and right buttons. initTitleBar binds those two slots,
 * leaving titleText and the right-left fields null; callers must not touch them. The left circle
 * image is disabled, and the text setters match the parent's.
 */
package com.callalio.base.a;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalio.res.R;

public class BasicSearchAty extends BasicAty {
    String searchClassName = this.getClass().getName();

    @Override
    protected void initTitleBar() {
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
    }

    /**
     * Overridden as a no-op, so calls succeed even though the layout may have no circle view.
     */
    @Override
    protected void showLeftCircleImage(int res) {}

    @Override
    protected void setLeftText(String name) {
        titleLeftImage.setVisibility(View.GONE);
        titleLeftText.setText(name);
        titleLeftText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setRightText(String name) {
        titleRightImage.setVisibility(View.GONE);
        titleRightText.setText(name);
        titleRightText.setVisibility(View.VISIBLE);
    }
}
