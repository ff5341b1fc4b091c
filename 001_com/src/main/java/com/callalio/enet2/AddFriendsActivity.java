/*
 * Screen for searching other users to add as friends. The user picks a search by login name or by
 * display name, a sex filter, and exact or like matching through the checkbox. Tapping search
 * clears the shared result list, shows the progress layout and sends the request through
 * MainTabActivity's main service. onCreate registers the activity as the service's IhandlerOper,
 * and replies come back through Dointent. A message with what 2 and arg1 14 hides the progress,
 * shows the no-result text when the list is empty, and refreshes the adapter. Results live in a
 * static list that this class only clears and reads. onDestroy pops the activity-stack entry
 * pushed in onCreate.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.util.XyToast;
import com.callalio.im.base.Config;
import com.callalio.im.base.EnumType;
import com.callalio.im.common.CommonFunction;
import com.callalio.im.model.SearchResultRecord;
import com.callalio.im.view.SearchResultAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class AddFriendsActivity extends Activity implements MainService.IhandlerOperate,
		View.OnClickListener {
	private static final String Tag = "AddFriendsActivity";
	private RelativeLayout m_btnClose;
	private LinearLayout m_searchLayout;

	private LinearLayout m_addLayout;
	private LinearLayout m_imgBtnByIdLayout;
	private ImageView m_imgBtnById;
	private LinearLayout m_imgBtnByNickLayout;
	private ImageView m_imgBtnByNick;

	private CheckBox m_checkBox_MatchMode;
	private Button m_btnSearch;
	private EditText m_edit_Content;

	private LinearLayout m_loadProgressLayout;
	private TextView m_txtSearchNoneShow;

	private LinearLayout m_imgBtnMaleLayout;
	private LinearLayout m_imgBtnFemaleLayout;
	private LinearLayout m_imgBtnAllLayout;

	private ImageView m_imgBtnMale;
	private ImageView m_imgBtnFemale;
	private ImageView m_imgBtnAll;

	/**
	 * The current choices, changed by onClick and read when a search is sent; they start as
	 * display name, exact match and all sexes.
	 */
	EnumType.RealICQSearchType searchType = EnumType.RealICQSearchType.ByDisplayName;// 默认按昵称搜索
	EnumType.RealICQMatchingType matchType = EnumType.RealICQMatchingType.ExactSearch;// 默认匹配搜索
	EnumType.RealICQSexType sex = EnumType.RealICQSexType.Unknown;// 默认全部性别

	private RadioGroup m_radioGroupSearchSex;

	private ListView m_search_ListView;
	private SearchResultAdapter searchResultAdapter;

	public static int PageCount = 0;
	public static int PageIndex = 0;
	/**
	 * Public and static, so the same list outlives this activity and is shared with the adapter
	 * built in findViews.
	 */
	public static List<SearchResultRecord> searchResultRecords = new ArrayList<SearchResultRecord>();
	public static int RecordCount;

	@Override
	public void onClick(View v) {
		// Clicks are told apart by comparing identity with the stored views, each of which has
		// this activity registered as its listener in findViews.
		if (v == m_btnClose) {
			this.finish();
		} else if (v == m_btnSearch) {

			String strSearchText = m_edit_Content.getText().toString();
			// Only an exactly empty string is rejected, with a toast; text made only of spaces is
			// still sent.
			if ("".equals(strSearchText)) {
				XyToast.makeText(this, "请输入查找关键字", Toast.LENGTH_LONG);
				return;
			} else {
				// The checkbox decides the match type again on every search: checked means exact,
				// unchecked means like.
				if (m_checkBox_MatchMode.isChecked()) {
					matchType = EnumType.RealICQMatchingType.ExactSearch;
				} else {
					matchType = EnumType.RealICQMatchingType.LikeSearch;
				}
				// The old results are cleared and the adapter is told, so the list empties at once
				// instead of showing stale rows while the request is pending.
				searchResultRecords.clear();
				searchResultAdapter.notifyDataSetChanged();

				m_searchLayout.setVisibility(View.GONE);
				m_loadProgressLayout.setVisibility(View.VISIBLE);
				m_addLayout.setVisibility(View.VISIBLE);
				try {
					// The service is not null-checked here, so if it was missing in onCreate this
					// call throws a NullPointerException.
					MainTabActivity
							.getMainService()
							.SendSearch(searchType,
									m_edit_Content.getText().toString(),
									matchType, 0, sex);
				} catch (UnsupportedEncodingException e) {
					// An encoding failure is only printed; the progress layout stays visible
					// because no reply will hide it.
					e.printStackTrace();
				}
			}
		} else if (v == m_imgBtnByIdLayout) {
			// The login-name and display-name images work as a pair: choosing one marks it checked
			// and the other normal.
			searchType = EnumType.RealICQSearchType.ByLoginName;

			m_imgBtnById.setBackgroundResource(R.drawable.cb_complain_back_checked);
			m_imgBtnByNick
					.setBackgroundResource(R.drawable.cb_complain_back_normal);
		} else if (v == m_imgBtnByNickLayout) {
			searchType = EnumType.RealICQSearchType.ByDisplayName;

			m_imgBtnById
					.setBackgroundResource(R.drawable.cb_complain_back_normal);
			m_imgBtnByNick
					.setBackgroundResource(R.drawable.cb_complain_back_checked);
		} else if (v == m_imgBtnMaleLayout) {
			// The male, female and all images work as a three-way choice; each branch marks one
			// checked and the other two normal.
			sex = EnumType.RealICQSexType.Male;

			m_imgBtnMale
					.setBackgroundResource(R.drawable.cb_complain_back_checked);
			m_imgBtnFemale
					.setBackgroundResource(R.drawable.cb_complain_back_normal);
			m_imgBtnAll.setBackgroundResource(R.drawable.cb_complain_back_normal);
		} else if (v == m_imgBtnFemaleLayout) {
			sex = EnumType.RealICQSexType.Female;
			m_imgBtnMale
					.setBackgroundResource(R.drawable.cb_complain_back_normal);
			m_imgBtnFemale
					.setBackgroundResource(R.drawable.cb_complain_back_checked);
			m_imgBtnAll.setBackgroundResource(R.drawable.cb_complain_back_normal);
		} else if (v == m_imgBtnAllLayout) {
			// The all option maps to the Unknown sex value.
			sex = EnumType.RealICQSexType.Unknown;
			m_imgBtnMale
					.setBackgroundResource(R.drawable.cb_complain_back_normal);
			m_imgBtnFemale
					.setBackgroundResource(R.drawable.cb_complain_back_normal);
			m_imgBtnAll.setBackgroundResource(R.drawable.cb_complain_back_checked);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFunction.hideTitleBar(this);
		// Without a service, the activity is never registered as the handler, so Dointent will not
		// be called for this screen.
		if (MainTabActivity.getMainService() == null) {
			Log.e(Tag, "mainService==null");
		} else {
			MainTabActivity.getMainService().IhandlerOper = this;
		}
		setContentView(R.layout.chat_search);
		// This push is paired with the pop in onDestroy.
		Config.CurrentActivity.push(EnumType.RealICQCurrentActivity.ContactorActivity);
		findViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 取得各个组件
	 */
	private void findViews() {

		this.m_btnClose = (RelativeLayout) findViewById(R.id.chat_quit);
		this.m_btnClose.setOnClickListener(this);

		this.m_searchLayout = (LinearLayout) findViewById(R.id.searchLayout);

		this.m_addLayout = (LinearLayout) findViewById(R.id.addLayout);

		this.m_imgBtnByIdLayout = (LinearLayout) findViewById(R.id.imgBtnByIdLayout);
		this.m_imgBtnById = (ImageView) findViewById(R.id.imgBtnById);

		this.m_imgBtnByNickLayout = (LinearLayout) findViewById(R.id.imgBtnByNickLayout);
		this.m_imgBtnByNick = (ImageView) findViewById(R.id.imgBtnByNick);

		this.m_checkBox_MatchMode = (CheckBox) findViewById(R.id.checkBox_MatchMode);

		this.m_edit_Content = (EditText) findViewById(R.id.edit_Content);

		this.m_loadProgressLayout = (LinearLayout) findViewById(R.id.loadProgressLayout);
		this.m_txtSearchNoneShow = (TextView) findViewById(R.id.txtSerchNoneShow);

		this.m_imgBtnMaleLayout = (LinearLayout) findViewById(R.id.imgBtnMaleLayout);
		this.m_imgBtnFemaleLayout = (LinearLayout) findViewById(R.id.imgBtnFemaleLayout);
		this.m_imgBtnAllLayout = (LinearLayout) findViewById(R.id.imgBtnAllLayout);
		this.m_imgBtnMale = (ImageView) findViewById(R.id.imgBtnMale);
		this.m_imgBtnFemale = (ImageView) findViewById(R.id.imgBtnFemale);
		this.m_imgBtnAll = (ImageView) findViewById(R.id.imgBtnAll);
		this.m_imgBtnMaleLayout.setOnClickListener(this);
		this.m_imgBtnFemaleLayout.setOnClickListener(this);
		this.m_imgBtnAllLayout.setOnClickListener(this);

		this.m_btnSearch = (Button) findViewById(R.id.btnSearch);
		this.m_btnSearch.setOnClickListener(this);
		this.m_imgBtnByIdLayout.setOnClickListener(this);
		this.m_imgBtnByNickLayout.setOnClickListener(this);

		this.m_search_ListView = (ListView) findViewById(R.id.search_ListView);

		// The list is created at declaration, so this only matters if something has set the static
		// field to null.
		if (searchResultRecords == null) {
			searchResultRecords = new ArrayList<SearchResultRecord>();
		}
		// The callback lets rows in the adapter close this screen.
		searchResultAdapter = new SearchResultAdapter(this,
				searchResultRecords, new SearchResultAdapter.CloseActivityInterface() {
					@Override
					public void closeActivity() {
						AddFriendsActivity.this.finish();
					}
				});

		this.m_search_ListView.setAdapter(searchResultAdapter);
	}

	@Override
	protected void onDestroy() {
		// The activity unregisters only while it is still the registered handler, so a handler set
		// later by another screen is left alone.
		if (MainTabActivity.getMainService() != null
				&& MainTabActivity.getMainService().IhandlerOper == this) {
			MainTabActivity.getMainService().IhandlerOper = null;
		}
		Config.CurrentActivity.pop();
		super.onDestroy();
	}

	@Override
	public void Dointent(Message msgcontent) {
		switch (msgcontent.what) {
		// Only what 2 with arg1 14 is handled; every other message falls through and is ignored.
		case 2:
			switch (msgcontent.arg1) {
			case 14:
				// 搜索结果已返回，刷新列表
				this.m_loadProgressLayout.setVisibility(View.GONE);
				if (searchResultRecords.size() == 0) {
					this.m_txtSearchNoneShow.setVisibility(View.VISIBLE);
				}
				this.searchResultAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Logs every touch that reaches the activity, then leaves the event to the default handling.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		Log.e(Tag, "onTouchEvent");

		return super.onTouchEvent(event);
	}
}
