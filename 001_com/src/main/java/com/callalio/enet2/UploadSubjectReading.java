/*
 * Activity showing nine subject image buttons and two radio choices. A button click sends a
 * broadcast with action UPLOAD_GROUP that carries the button's tag as the channel and a department
 * id chosen from the radio buttons. Page-tracking start and end calls in onResume and onPause
 * bracket each visible period.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callalio.enet.util.PageTracker;

public class UploadSubjectReading extends Activity {
    @Bind(R.id.rb_cz) RadioButton rb_cz;
    @Bind(R.id.rb_gz) RadioButton rb_gz;
    @Bind(R.id.btnSubjectReadingYW) ImageButton btnSubjectReadingYW;
    @Bind(R.id.btnSubjectReadingSX) ImageButton btnSubjectReadingSX;
    @Bind(R.id.btnSubjectReadingYY) ImageButton btnSubjectReadingYY;
    @Bind(R.id.btnSubjectReadingWL) ImageButton btnSubjectReadingWL;
    @Bind(R.id.btnSubjectReadingHX) ImageButton btnSubjectReadingHX;
    @Bind(R.id.btnSubjectReadingSW) ImageButton btnSubjectReadingSW;
    @Bind(R.id.btnSubjectReadingZZ) ImageButton btnSubjectReadingZZ;
    @Bind(R.id.btnSubjectReadingLS) ImageButton btnSubjectReadingLS;
    @Bind(R.id.btnSubjectReadingDL) ImageButton btnSubjectReadingDL;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uploadsubject_reading1);
        // Must follow setContentView, because binding looks the ids up in the layout just set.
        ButterKnife.bind(this);
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        PageTracker.onPageStart(getClass().getName());
        PageTracker.onResume(this);
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        PageTracker.onPageEnd(getClass().getName());
        PageTracker.onPause(this);
    }
    @OnClick({R.id.btnSubjectReadingYW,R.id.btnSubjectReadingSX,R.id.btnSubjectReadingYY,R.id.btnSubjectReadingWL,R.id.btnSubjectReadingHX,R.id.btnSubjectReadingSW,R.id.btnSubjectReadingZZ,R.id.btnSubjectReadingLS,R.id.btnSubjectReadingDL,})
    public void onClick(View v){
        Intent intent = new Intent();
        // Each button's tag must be set in the layout; a null tag makes toString throw.
        intent.putExtra("channel", v.getTag().toString());
        // index 1 is sent for every button; only the channel varies.
        intent.putExtra("index", 1);
        // If rb_cz is checked, DEPARTMENT_ID is "2"; if rb_gz is checked, it is "3". With neither
        // checked, the extra is left out entirely.
        if(rb_cz.isChecked()){
            intent.putExtra("DEPARTMENT_ID","2");
        }else if(rb_gz.isChecked()){
            intent.putExtra("DEPARTMENT_ID","3");
        }
        intent.setAction("android.intent.action.UPLOAD_GROUP");
        sendBroadcast(intent);
    }
}
