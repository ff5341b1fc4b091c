/*
 * Shows a dialog-style screen where the user picks a grade and a subject from two radio groups,
 * then broadcasts the matching bank ids and a display label. Each group's listener copies the
 * checked button's text into gradeName or subjectName. The OK handler reads both strings and
 * rejects empty ones with a toast. It then maps the pair to a comma-separated id list, sends it
 * under the action choose.broadcast.action with extras bankids and bank, and closes. Cancel closes
 * without sending, and onResume and onPause forward lifecycle events to the push and analytics
 * SDKs.
 */
package com.callalio.askmodule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.callalio.askmodule.util.RadioGroup;
import com.callalio.enet2.R;

public class XkNjDialogActivity extends Activity {

	Button btnOk;
	Button btnCancel;
	RelativeLayout containerLayout;
	RelativeLayout contentLayout;

	private RadioGroup gradeGroup;
	private RadioGroup subjectGroup;

	/**
	 * Both start empty, and the OK handler treats an empty string as nothing chosen, so each is
	 * set only once a button in its group has been checked.
	 */
	String gradeName = "";
	String subjectName = "";
	/**
	 * Entries are compared against the grade text followed by the subject text; an entry that
	 * equals no such pair is never sent.
	 */
	String[] subjectArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xknjdialog_lay);
		
		initViews();
	}

	private void initViews() {
		containerLayout = (RelativeLayout) findViewById(R.id.container);
		contentLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		gradeGroup = (RadioGroup) findViewById(R.id.rg_js_nj);
		subjectGroup = (RadioGroup) findViewById(R.id.rg_js_km);
		subjectArray = getResources().getStringArray(R.array.arraySubjectSelect);
		
		gradeGroup.setOnCheckedChangeListener(new RadioGroup.CheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				gradeName = "";
				// checkedId is looked up in the activity's whole layout, and the button's visible
				// text, not its id, is what later drives the id mapping.
				RadioButton checkedRadioButton = (RadioButton) findViewById(checkedId);
				gradeName = checkedRadioButton.getText().toString();
				
			}
		});
		
		subjectGroup.setOnCheckedChangeListener(new RadioGroup.CheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				subjectName = "";
				RadioButton checkedRadioButton = (RadioButton) findViewById(checkedId);
				subjectName =checkedRadioButton.getText().toString();
			}
		});
		// 拦截点击，避免点击穿透
		containerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});


		btnCancel = (Button) findViewById(R.id.btn_chanel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Grade is checked first, so with both unset only the grade toast shows; in either
				// case the dialog stays open.
				if(gradeName.equals("")){
					showToast("请选择年级");
				}else if(subjectName.equals("")){
					showToast("请选择学科");
				}else{
					// With grade 全部 each subject maps to a fixed pair of ids, e.g. 数学 sends "2,11"
					// with label 全部数学, while 全部 for both sends an empty id list; a subject text
					// not listed here sends nothing, but the dialog still closes below.
					if(gradeName.equals("全部")){
						if(subjectName.equals("全部")){
							Intent intent_ = new Intent("choose.broadcast.action");
							intent_.putExtra("bankids", "");
							intent_.putExtra("bank", "全部问题");
							sendBroadcast(intent_);
						}else if(subjectName.equals("语文")){
							Intent intent_ = new Intent("choose.broadcast.action");
							intent_.putExtra("bankids", "1,10");
							intent_.putExtra("bank", "全部语文");
							sendBroadcast(intent_);
						}else if(subjectName.equals("数学")){
							Intent intent_ = new Intent("choose.broadcast.action");
							intent_.putExtra("bankids", "2,11");
							intent_.putExtra("bank", "全部数学");
							sendBroadcast(intent_);
						}else if(subjectName.equals("英语")){
							Intent intent_ = new Intent("choose.broadcast.action");
							intent_.putExtra("bankids", "3,12");
							intent_.putExtra("bank", "全部英语");
							sendBroadcast(intent_);
						}else if(subjectName.equals("物理")){
							Intent intent_ = new Intent("choose.broadcast.action");
							intent_.putExtra("bankids", "4,13");
							intent_.putExtra("bank", "全部物理");
							sendBroadcast(intent_);
						}else if(subjectName.equals("化学")){
							Intent intent_ = new Intent("choose.broadcast.action");
							intent_.putExtra("bankids", "5,14");
							intent_.putExtra("bank", "全部化学");
							sendBroadcast(intent_);
						}else if(subjectName.equals("政治")){
							Intent intent_ = new Intent("choose.broadcast.action");
							intent_.putExtra("bankids", "7,16");
							intent_.putExtra("bank", "全部政治");
							sendBroadcast(intent_);
						}else if(subjectName.equals("生物")){
							Intent intent_ = new Intent("choose.broadcast.action");
							intent_.putExtra("bankids", "6,15");
							intent_.putExtra("bank", "全部生物");
							sendBroadcast(intent_);
						}else if(subjectName.equals("历史")){
							Intent intent_ = new Intent("choose.broadcast.action");
							intent_.putExtra("bankids", "8,17");
							intent_.putExtra("bank", "全部历史");
							sendBroadcast(intent_);
						}else if(subjectName.equals("地理")){
							Intent intent_ = new Intent("choose.broadcast.action");
							intent_.putExtra("bankids", "9,18");
							intent_.putExtra("bank", "全部地理");
							sendBroadcast(intent_);
						}
					}else{
						if(subjectName.equals("全部")){
							// Any grade other than 初中 falls into the second branch, so every other
							// grade text sends the 10 to 18 list.
							if(gradeName.equals("初中")){
								Intent intent_ = new Intent("choose.broadcast.action");
								intent_.putExtra("bankids", "1,2,3,4,5,6,7,8,9");
								intent_.putExtra("bank", "初中全部");
								sendBroadcast(intent_);
							}else{
								Intent intent_ = new Intent("choose.broadcast.action");
								intent_.putExtra("bankids", "10,11,12,13,14,15,16,17,18");
								intent_.putExtra("bank", "高中全部");
								sendBroadcast(intent_);
							}
						}else{
							// 题库编号即“年级+学科”在数组中的下标
							for (int i = 0; i < subjectArray.length; i++) {
								if(subjectArray[i].equals(gradeName+subjectName)){
									Intent intent_ = new Intent("choose.broadcast.action");
									intent_.putExtra("bankids", i+"");
									intent_.putExtra("bank", gradeName+subjectName);
									sendBroadcast(intent_);
								}
							}
						}
					}
					
					// Reached after every selection that passed the empty checks, whether or not a
					// broadcast went out.
					finish();
				}
			}
		});
	}

	/**
	 * Shows the message near the bottom, 120 pixels up, using the application context rather than
	 * this activity.
	 */
	public void showToast(String info){
		Toast toast =Toast.makeText(getApplicationContext(), 
				info, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 120);
		toast.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume call here has a matching pause call in onPause, and the page name is the
		// class name in both, so start and end pair up.
		JPushInterface.onResume(this);
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
}
