/*
 * Shows a grid of subject image buttons and turns a tap into a broadcast that a hosting group acts
 * on. The launch extra startType picks the mode. Mode 1 uses subject_reading, also wires three
 * exam-guide buttons, and sends SUBJECT_GROUP with title, channel, subject and index 1. Mode 2
 * uses subject_reading1 and sends DOWNLOAD_GROUP with only the channel and index 1. The nine
 * subject buttons share one listener in both modes.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.callalio.enet.modle.MyApplication;

public class SubjectReading extends Activity
{

	private ImageButton btnSubjectReadingYW;
	private ImageButton btnSubjectReadingSX;
	private ImageButton btnSubjectReadingYY;
	private ImageButton btnSubjectReadingWL;
	private ImageButton btnSubjectReadingHX;
	private ImageButton btnSubjectReadingSW;
	private ImageButton btnSubjectReadingZZ;
	private ImageButton btnSubjectReadingLS;
	private ImageButton btnSubjectReadingDL;

	private ImageButton btnExamGuideGK;
	private ImageButton btnExamGuideZK;
	private ImageButton btnExamGuideZS;

	private int startType;
	private MyApplication myapp;
	/**
	 * Each button's tag is read as "channel|subject" and split on an escaped "|", because split
	 * takes a regex. For example, tag "X|Y" gives channel "X", subject "Y" and title "掌上e网通-X阅读".
	 * Mode 1 needs part [1] to exist, while mode 2 reads only part [0].
	 */
	private View.OnClickListener clickbtnSubjectReading = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent();
			if (startType == 1)
			{
				intent.putExtra("title", "掌上e网通" + "-"
						+ v.getTag().toString().split("\\|")[0] + "阅读");
				intent.putExtra("channel", v.getTag().toString().split("\\|")[0]);
				intent.putExtra("subject", v.getTag().toString().split("\\|")[1]);
				intent.putExtra("index", 1);
				intent.setAction("android.intent.action.SUBJECT_GROUP");
				sendBroadcast(intent);
			} else if (startType == 2)
			{
				intent.putExtra("channel", v.getTag().toString().split("\\|")[0]);
				intent.putExtra("index", 1);
				intent.setAction("android.intent.action.DOWNLOAD_GROUP");
				sendBroadcast(intent);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 判断subjectReading的类型
		startType = getIntent().getExtras().getInt("startType");
		if (startType == 1)
		{
			setContentView(R.layout.subject_reading);
			// The exam-guide buttons exist only in the mode-1 layout, so they are wired only
			// there.
			btnExamGuideGK = (ImageButton) findViewById(R.id.btnExamGuideGK);
			btnExamGuideZK = (ImageButton) findViewById(R.id.btnExamGuideZK);
			btnExamGuideZS = (ImageButton) findViewById(R.id.btnExamGuideZS);

			btnExamGuideGK.setOnClickListener(clickbtnSubjectReading);
			btnExamGuideZK.setOnClickListener(clickbtnSubjectReading);
			btnExamGuideZS.setOnClickListener(clickbtnSubjectReading);
		} else if (startType == 2)
		{
			setContentView(R.layout.subject_reading1);
		}
		myapp = (MyApplication) this.getApplication();
		btnSubjectReadingYW = (ImageButton) this
				.findViewById(R.id.btnSubjectReadingYW);
		btnSubjectReadingSX = (ImageButton) this
				.findViewById(R.id.btnSubjectReadingSX);
		btnSubjectReadingYY = (ImageButton) this
				.findViewById(R.id.btnSubjectReadingYY);
		btnSubjectReadingWL = (ImageButton) this
				.findViewById(R.id.btnSubjectReadingWL);
		btnSubjectReadingHX = (ImageButton) this
				.findViewById(R.id.btnSubjectReadingHX);
		btnSubjectReadingSW = (ImageButton) this
				.findViewById(R.id.btnSubjectReadingSW);
		btnSubjectReadingZZ = (ImageButton) this
				.findViewById(R.id.btnSubjectReadingZZ);
		btnSubjectReadingLS = (ImageButton) this
				.findViewById(R.id.btnSubjectReadingLS);
		btnSubjectReadingDL = (ImageButton) this
				.findViewById(R.id.btnSubjectReadingDL);

		btnSubjectReadingYW.setOnClickListener(clickbtnSubjectReading);
		btnSubjectReadingSX.setOnClickListener(clickbtnSubjectReading);
		btnSubjectReadingYY.setOnClickListener(clickbtnSubjectReading);
		btnSubjectReadingWL.setOnClickListener(clickbtnSubjectReading);
		btnSubjectReadingHX.setOnClickListener(clickbtnSubjectReading);
		btnSubjectReadingSW.setOnClickListener(clickbtnSubjectReading);
		btnSubjectReadingZZ.setOnClickListener(clickbtnSubjectReading);
		btnSubjectReadingLS.setOnClickListener(clickbtnSubjectReading);
		btnSubjectReadingDL.setOnClickListener(clickbtnSubjectReading);
	}

}
