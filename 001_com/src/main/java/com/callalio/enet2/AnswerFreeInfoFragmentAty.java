/*
 * Shows one question entry in a ViewPager. onCreate copies the launching Intent's extras into
 * public fields, each with a fallback default, then keeps a RadioGroup tab bar and the pager in
 * step through two listeners. When quesid is missing or "0", the tab bar is hidden and only the
 * web answer page is paged; otherwise an image page is added as a second page. The answer button
 * checks the stored login flag before opening AnswerFreePresentAty with this entry's id. A static
 * instance reference, together with setPresenting and setPresented, lets the progress overlay be
 * toggled from outside the activity.
 */
package com.callalio.enet2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callalio.answer.fragment.AnswerFreeInfoAnswerFragmentWeb;
import com.callalio.answer.fragment.AnswerFreeInfoImageFragment;
import com.callalio.enet.answer.adapter.FragmentAty;
import com.callalio.enet.util.XyLog;

public class AnswerFreeInfoFragmentAty extends FragmentAty {
	/**
	 * Set to the live activity in onCreate and cleared in onDestroy only while it still points at
	 * that same activity, so a later instance is not wiped when an earlier one is destroyed.
	 */
	public static	AnswerFreeInfoFragmentAty		instance = null;	
	public 	static		boolean					isSet =	false;
	public				static    boolean	 isFreshNow = false;//是否正在刷新
	Button btnAnswer;	
	
	
	/**
	 * Both page fragments are created once per activity, and the adapters return these same
	 * objects from every getItem call.
	 */
	private AnswerFreeInfoAnswerFragmentWeb answeredFragment = new AnswerFreeInfoAnswerFragmentWeb();
	
	private AnswerFreeInfoImageFragment answeringFragment = new AnswerFreeInfoImageFragment();
	RelativeLayout ques_quit;
	
	
	private RadioGroup myFavoriteFrag;
	private ViewPager viewPager;
	/**
	 * Mirrors the page last selected in the pager, written only by SteChangeTag.
	 */
	private int showIndex;	
	private SharedPreferences settings;	
	private boolean mIsLogin = false;
	
	
	// 正在提交的标识
	private  RelativeLayout progressLayout;

	/**
	 * Filled from Intent extras in onCreate. A missing extra gives "" for every field except
	 * subjectID and quesID, which fall back to "0".
	 */
	public String id,subjectID,quesID,quesUserName;
	public String imageUrl,answerID;
	//answer
	public String content;//提问问题内容
	private String questionTime;//提问问题更新时间
	private String imgCount;//图片张数
	private String imgFlag;//是否有图片
	private String audioFlag;//是否有声音文件
	private String videoFlag;//是否有视频文件
	
	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(String subjectID) {
		this.subjectID = subjectID;
	}
	
	public String getQuesID() {
		return quesID;
	}

	public void setQuesID(String quesID) {
		this.quesID = quesID;
	}
	
	public String getQuesUserName() {
		return quesUserName;
	}

	public void setQuesUserName(String quesUserName) {
		this.quesUserName = quesUserName;
	}

	public String getAnswerID() {
		return answerID;
	}

	public void setAnswerID(String answerID) {
		this.answerID = answerID;
	}
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getQuestionTime() {
		return questionTime;
	}

	public void setQuestionTime(String questionTime) {
		this.questionTime = questionTime;
	}

	public String getImgCount() {
		return imgCount;
	}

	public void setImgCount(String imgCount) {
		this.imgCount = imgCount;
	}

	public String getImgFlag() {
		return imgFlag;
	}

	public void setImgFlag(String imgFlag) {
		this.imgFlag = imgFlag;
	}

	public String getAudioFlag() {
		return audioFlag;
	}

	public void setAudioFlag(String audioFlag) {
		this.audioFlag = audioFlag;
	}

	public String getVideoFlag() {
		return videoFlag;
	}

	public void setVideoFlag(String videoFlag) {
		this.videoFlag = videoFlag;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_answer_info_fragement_ayt);
		instance = this;
		btnAnswer = (Button) findViewById(R.id.btn_answer);
		ques_quit=(RelativeLayout)findViewById(R.id.ques_quit);
		// 进度条布局
		progressLayout = (RelativeLayout) findViewById(R.id.topic_answer_info_progressbar_layout);
		// Without an id the activity shows a toast and calls finish(). finish() only schedules the
		// close, so the rest of onCreate still runs with id set to "".
		if (getIntent().getExtras().getString("id") != null) {
			id = getIntent().getExtras().getString("id");
		} else {
			id = "";
			Toast.makeText(AnswerFreeInfoFragmentAty.this, "获取信息失败-_-,请重新打开",
					Toast.LENGTH_SHORT).show();
			this.finish();
		}
		if (getIntent().getExtras().getString("subjectid") != null) {
			subjectID = getIntent().getExtras().getString("subjectid");
		} else {
			subjectID = "0";
		}
		// The "0" default is the value tested below to switch to the single-page layout.
		if (getIntent().getExtras().getString("quesid") != null) {
			quesID = getIntent().getExtras().getString("quesid");
		} else {
			quesID = "0";
		}
		if (getIntent().getExtras().getString("quesUserName") != null) {
			quesUserName = getIntent().getExtras().getString("quesUserName");
		} else {
			quesUserName = "";
		}
		if (getIntent().getExtras().getString("imageurl") != null) {
			imageUrl = getIntent().getExtras().getString("imageurl");
		} else {
			imageUrl = "";
		}
		if (getIntent().getExtras().getString("answerID") != null) {
			answerID = getIntent().getExtras().getString("answerID");
		} else {
			answerID = "";
		}
		if (getIntent().getExtras().getString("content") != null) {
			content = getIntent().getExtras().getString("content");
		} else {
			content = "";
		}
		if (getIntent().getExtras().getString("questionTime") != null) {
			questionTime = getIntent().getExtras().getString("questionTime");
		} else {
			questionTime = "";
		}
		if (getIntent().getExtras().getString("imgCount") != null) {
			imgCount = getIntent().getExtras().getString("imgCount");
		} else {
			imgCount = "";
		}
		if (getIntent().getExtras().getString("imgFlag") != null) {
			imgFlag = getIntent().getExtras().getString("imgFlag");
		} else {
			imgFlag = "";
		}
		if (getIntent().getExtras().getString("audioFlag") != null) {
			audioFlag = getIntent().getExtras().getString("audioFlag");
		} else {
			audioFlag = "";
		}
		if (getIntent().getExtras().getString("videoFlag") != null) {
			videoFlag = getIntent().getExtras().getString("videoFlag");
		} else {
			videoFlag = "";
		}
		// The state extra is only written to standard output and not stored.
		if(getIntent().getExtras().getString("state")!=null){
			System.out.println("<><><><><><><>"+getIntent().getExtras().getString("state"));
		}
		viewPager = (ViewPager) findViewById(R.id.topic_answer_info_frag_pager);
    	myFavoriteFrag = (RadioGroup) findViewById(R.id.topic_answer_info_frag);
    	
    	// Tab to page: the answer-info button selects page 0 and the question-info button selects
    	// page 1.
    	myFavoriteFrag.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.topic_answer_info_frag_radioButton_answerinfo: 
					viewPager.setCurrentItem(0);
					break;
				case R.id.topic_answer_info_frag_radioButton_quesinfo: 
					// 显示问题详情标签
					viewPager.setCurrentItem(1);
					break;
				default:
					break;
				}
			}
		});
    	// Example: an Intent without quesid leaves quesID as "0", so the tab bar is hidden and
    	// TabAdapterOnlyQues reports one page. Any other value gives TabAdapter with two pages.
    	if (quesID.equals("0")) {
    		myFavoriteFrag.setVisibility(View.GONE);
    		TabAdapterOnlyQues tabAdapterOnlyQues = new TabAdapterOnlyQues(
					getSupportFragmentManager(),1);
			viewPager.setAdapter(tabAdapterOnlyQues);
			viewPager.setOffscreenPageLimit(0);
		}else{
			TabAdapter tabAdapter = new TabAdapter(
					getSupportFragmentManager(),2);
			viewPager.setAdapter(tabAdapter);
			viewPager.setOffscreenPageLimit(1);
		}
		
		// Page to tab: a swipe checks the matching radio button through SteChangeTag.
		// RadioGroup.check on the button already checked does nothing, so the two listeners stop
		// after one round.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			public void onPageSelected(int position) {
				viewPager.setCurrentItem(position);
				SteChangeTag(position);
		}
		public void onPageScrollStateChanged(int arg0) {
			}
			});
    	//回答
		btnAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login flag is read again from the preferences on every click, so a login
				// made on another screen counts without reopening this one.
				settings = getSharedPreferences("SETTINGInfos", MODE_PRIVATE);
		    	mIsLogin = settings.getBoolean("is_login", false);
		    	if(mIsLogin){
		    		Intent intent=new Intent(AnswerFreeInfoFragmentAty.this, AnswerFreePresentAty.class);
		    		intent.putExtra("qid", id);
		    		System.out.println("###########################"+id);
		    		startActivity(intent);
		    	}else{
		    		Toast.makeText(AnswerFreeInfoFragmentAty.this, "请先登陆", Toast.LENGTH_LONG).show();
		    	}
				
			}
		});
		//退出
		ques_quit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();

	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onDestroy() {
		// Clears the static reference so it does not keep a destroyed activity reachable.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	
	/**
	 * Positions other than 0 and 1 leave both the radio selection and showIndex unchanged.
	 */
	private void SteChangeTag(int position) {

		if (position == 0) {
			myFavoriteFrag
					.check(R.id.topic_answer_info_frag_radioButton_answerinfo);
			showIndex = 0;
		}
		if (position == 1) {
			myFavoriteFrag
					.check(R.id.topic_answer_info_frag_radioButton_quesinfo);
			showIndex = 1;
		}
	}

	/**
	 * Public so code holding the static instance can show the overlay while a submission runs.
	 * setPresented hides it again.
	 */
	public void setPresenting() {
		progressLayout.setVisibility(View.VISIBLE);
	}

	public void setPresented() {
		progressLayout.setVisibility(View.GONE);
	}

	/**
	 * Two-page adapter: position 0 is the web answer fragment and position 1 the image fragment.
	 * The page count comes from the constructor, and a position outside 0 and 1 yields null.
	 */
	private class TabAdapter extends FragmentStatePagerAdapter {
		private int size;
		
		public TabAdapter(FragmentManager fm,int size) {
			
			super(fm);
			this.size = size;
		}
			
		@Override
		public Fragment getItem(int pos) {
			Fragment fragment = null;		
			switch (pos) {
			case 0:
				XyLog.d("*******", "第一个tab");
				fragment = answeredFragment;
				break;
			case 1:
				XyLog.d("*******", "第二个tab");
				fragment = answeringFragment;
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return size;
		}
		
	}
	/**
	 * Single-page adapter used when there is no question id: only position 0 maps to the web
	 * answer fragment.
	 */
	private class TabAdapterOnlyQues extends FragmentStatePagerAdapter {
		private int size;
		
		public TabAdapterOnlyQues(FragmentManager fm,int size) {
			
			super(fm);
			this.size = size;
		}
			
		@Override
		public Fragment getItem(int pos) {
			AnswerFreeInfoAnswerFragmentWeb fragment = null;		
			switch (pos) {
			case 0:
				fragment = answeredFragment;
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return size;
		}
		
	}

	
	
}
