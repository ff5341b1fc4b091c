/*
 * Shows a read-only summary of an upload's options, taken from the SoftInfo passed in the
 * "SoftUploadBean" intent extra. onCreate reads the bean, derives cleaned type and category
 * strings, and then calls initViews, which needs those strings to fill the labels and ID fields.
 * Both buttons close the screen or open the attached file. onPause and onResume report page start
 * and end to PageTracker.
 */
package com.callalio.enet2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callalio.base.a.BasicAty;
import com.callalio.enet.modle.SoftInfo;
import com.callalio.enet.util.FileOpener;
import com.callalio.enet.util.PageTracker;

public class UploadDetailAty extends BasicAty implements View.OnClickListener {
	private Context context;

	private SoftInfo uploadBean;

	private String typeName, cateName;

	private TextView subjectText, gradeText, provinceText, yearText, titleText2,
			versionText, chapterText, nodeText, specialText, accessoryText,
			abstractText;
	private TextView typeIdText, cateIdText;
	private TextView tagText, softTypeText, softCateText;

	/**
	 * The type and category strings with every "$" removed. The display names and numeric IDs are
	 * built from these.
	 */
	private String typeRaw, cateRaw;

	private Button okButton, accessoryButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The window feature must be requested before setContentView, or the framework rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.softuploaddetail);
		// initTitleBar runs first because titleText, titleRightLayout and titleLeftLayout are only
		// used after it.
		initTitleBar();
		titleText.setText("上传选项");
		titleRightLayout.setVisibility(View.GONE);
		titleLeftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The extra, and its soft type and category, must be present, because replaceAll is called
		// on them straight away.
		uploadBean = (SoftInfo) getIntent().getSerializableExtra("SoftUploadBean");
		// For example, "$3Exam$" gives typeRaw "3Exam", typeName "Exam", and, in initViews, type
		// ID "3".
		typeRaw = uploadBean.getSoftType().replaceAll("\\$", "");
		typeName = typeRaw.replaceAll("\\d+", "");
		cateRaw = uploadBean.getSoftCate().replaceAll("\\$", "");
		// cateName keeps any digits and drops only the literal 请选择.
		cateName = cateRaw.replaceAll("请选择", "");
		// initViews must run after typeRaw and cateName are set, since it reads both.
		initViews();
		ButterKnife.bind(this);
	}

	private void initViews() {
		subjectText = (TextView) findViewById(R.id.tv_subject);
		gradeText = (TextView) findViewById(R.id.tv_grade);
		provinceText = (TextView) findViewById(R.id.tv_province);
		yearText = (TextView) findViewById(R.id.tv_year);
		softTypeText = (TextView) findViewById(R.id.tv_soft_type);
		softCateText = (TextView) findViewById(R.id.tv_soft_cate);
		versionText = (TextView) findViewById(R.id.tv_version);
		chapterText = (TextView) findViewById(R.id.tv_chapter);
		nodeText = (TextView) findViewById(R.id.tv_node);
		specialText = (TextView) findViewById(R.id.tv_specail);
		accessoryText = (TextView) findViewById(R.id.tv_accessory);
		tagText = (TextView) findViewById(R.id.tv_tag);
		titleText2 = (TextView) findViewById(R.id.tv_title);
		abstractText = (TextView) findViewById(R.id.tv_abstract);
		okButton = (Button) findViewById(R.id.okButton);
		accessoryButton = (Button) findViewById(R.id.btn_accessory);
		typeIdText = (TextView) findViewById(R.id.tv_soft_type_id);
		cateIdText = (TextView) findViewById(R.id.tv_soft_cate_id);

		// 只保留其中的数字，作为类型编号
		String typeId = typeRaw.replaceAll("[^0-9]+", "");
		typeIdText.setText(typeId);
		// Only the literal text was removed to make cateName, so the digits left here are the same
		// as in cateRaw.
		String cateId = cateName.replaceAll("[^0-9]+", "");
		cateIdText.setText(cateId);

		subjectText.setText(uploadBean.getSubject());
		gradeText.setText(uploadBean.getGrade());
		provinceText.setText(uploadBean.getProvince());
		yearText.setText(uploadBean.getYear());
		softTypeText.setText(typeName);
		softCateText.setText(cateName);
		versionText.setText(uploadBean.getVersion());
		chapterText.setText(uploadBean.getChapter());
		nodeText.setText(uploadBean.getNode());
		specialText.setText(uploadBean.getSpecial());
		accessoryText.setText(uploadBean.getAccessory());
		tagText.setText(uploadBean.getTag());
		titleText2.setText(uploadBean.getTitle());
		abstractText.setText(uploadBean.getAbstract());
		// Only these two buttons get this listener here.
		okButton.setOnClickListener(this);
		accessoryButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backLayout) {
			finish();
		} else if (v == okButton) {
			finish();
		} else if (v == accessoryButton) {
			// The accessory value from the bean is passed to FileOpener, which opens it.
			new FileOpener(this, uploadBean.getAccessory()).open();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page is named by the class name, so the end call here matches the start call in
		// onResume.
		PageTracker.onPageEnd(this.getClass().getName());
		PageTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onPageStart(this.getClass().getName());
		PageTracker.onResume(this);
	}
}
