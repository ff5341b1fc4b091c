/*
 * Hosts a two-page ViewPager under a row of three tab labels and an indicator line one third of
 * the screen wide. onCreate looks up the views first, then builds the pager from FirstFragment and
 * SecondFragment, and then sizes the line. While a page is dragged, the line's left margin follows
 * the scroll offset. When a page is selected, its label turns blue, the others turn black, and
 * currentPage records it.
 */
package com.callalio.enet2;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalio.log.Logger;
import com.callalio.im.view.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddNewFriendActivity extends FragmentActivity {

	private ViewPager viewPager;
	private TextView chatTab, friendTab, contactsTab;
	private ImageView tabLine;
	private FirstFragment firstFragment;
	private SecondFragment  secondFragment;

	private int screenWidth;
	/**
	 * Page the line is measured from during a drag. It starts at 0 and changes only in
	 * onPageSelected.
	 */
	private int currentPage;
	
	private TabPagerAdapter pagerAdapter;
	
	private List<Fragment> fragments = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_friend);

		findViews();
		initViewPager();
		initTabLine();
	}

	private void initTabLine() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = this.getWindow().getWindowManager();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine
				.getLayoutParams();
		// Each tab gets a third of the width, so 1080 px gives a 360 px line.
		lp.width = screenWidth / 3;
		tabLine.setLayoutParams(lp);
	}

	private void initViewPager() {

		secondFragment = new SecondFragment();
		firstFragment = new FirstFragment();
		
		fragments.add(firstFragment);
		fragments.add(secondFragment);
		
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
		
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			/**
			 * @param position 当前页面，及你点击滑动的页面
			 * @param offset 当前页面偏移的百分比
			 * @param offsetPixels 当前页面偏移的像素位置
			 */
			@Override
			public void onPageScrolled(int position, float offset,
					int offsetPixels) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine
						.getLayoutParams();
				Logger.d("offset:", offset + "");

				// The margin is the current page's base, which uses integer division, plus or
				// minus the dragged fraction of one tab width. With width 1080, currentPage 0 and
				// offset 0.5 it is 0.5*360 + 0 = 180 px. With currentPage 1, position 0 and offset
				// 0.25 it is -(0.75)*360 + 360 = 90 px.
				if (currentPage == 0 && position == 0) {// 0->1
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentPage
							* (screenWidth / 3));

				} else if (currentPage == 1 && position == 0) {// 1->0
					lp.leftMargin = (int) (-(1 - offset)
							* (screenWidth * 1.0 / 3) + currentPage
							* (screenWidth / 3));
				} else if (currentPage == 1 && position == 1) {// 1->2
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentPage
							* (screenWidth / 3));
				} else if (currentPage == 2 && position == 1) {// 2->1
					lp.leftMargin = (int) (-(1 - offset)
							* (screenWidth * 1.0 / 3) + currentPage
							* (screenWidth / 3));
				}
				tabLine.setLayoutParams(lp);
			}

			@Override
			public void onPageSelected(int position) {
				// All labels are reset before the chosen one is colored, so only one is blue at a
				// time.
				resetTabColors();
				switch (position) {
				case 0:
					chatTab.setTextColor(Color.BLUE);
					break;
				case 1:
					friendTab.setTextColor(Color.BLUE);
					break;
				case 2:
					contactsTab.setTextColor(Color.BLUE);
					break;
				}
				currentPage = position;
			}
		});
	}
	
	private void findViews() {
		contactsTab = (TextView) findViewById(R.id.id_contacts_tv);
		chatTab = (TextView) findViewById(R.id.id_chat_tv);
		friendTab = (TextView) findViewById(R.id.id_friend_tv);
		tabLine = (ImageView) findViewById(R.id.id_tab_line_iv);
		viewPager = (ViewPager) findViewById(R.id.id_page_vp);
	}

	private void resetTabColors() {
		chatTab.setTextColor(Color.BLACK);
		friendTab.setTextColor(Color.BLACK);
		contactsTab.setTextColor(Color.BLACK);
	}

}
