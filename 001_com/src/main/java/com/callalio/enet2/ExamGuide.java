/*
 * Shows three image buttons and titles the screen by whether MyApplication reports a connection,
 * adding an offline suffix when it does not. Every button shares one listener, which splits the
 * button's tag at the pipe and opens SubjectReadingList with the first part as channel and title
 * suffix and the second as subject.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.callalio.enet.modle.MyApplication;

public class ExamGuide extends Activity {
	
	private MyApplication myapp;
	private ImageButton btnExamGuideGK;
	private ImageButton btnExamGuideZK;
	private ImageButton btnExamGuideZS;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_guide);
		myapp =(MyApplication)this.getApplication();
		if(myapp.isConnection()){
        	this.setTitle("掌上e网通-考试指南");
        }
        else{
        	this.setTitle("掌上e网通-考试指南-离线浏览");
        }
		btnExamGuideGK = (ImageButton) findViewById(R.id.btnExamGuideGK);
		btnExamGuideZK = (ImageButton) findViewById(R.id.btnExamGuideZK);
		btnExamGuideZS = (ImageButton) findViewById(R.id.btnExamGuideZS);
		
		btnExamGuideGK.setOnClickListener(clickbtnSubjectReading);
		btnExamGuideZK.setOnClickListener(clickbtnSubjectReading);
		btnExamGuideZS.setOnClickListener(clickbtnSubjectReading);
	}

	// 按钮的tag格式为 "频道|科目"
	private View.OnClickListener clickbtnSubjectReading = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ExamGuide.this,SubjectReadingList.class);
			// split takes a regex, so the pipe is escaped; a tag such as "A|B" gives channel "A",
			// subject "B" and title "e网通 -A", while a tag without a pipe throws
			// ArrayIndexOutOfBoundsException on the subject line.
			intent.putExtra("title", "e网通 -" + v.getTag().toString().split("\\|")[0]);
			intent.putExtra("subject", v.getTag().toString().split("\\|")[1]);
			intent.putExtra("channel", v.getTag().toString().split("\\|")[0]);
			ExamGuide.this.startActivity(intent);
		}
	};

}
