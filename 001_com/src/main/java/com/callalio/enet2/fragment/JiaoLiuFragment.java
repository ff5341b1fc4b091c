/*
 * Hosts a two-page chat screen: a pager showing a message list and a friend list, switched by two
 * radio buttons. switchTab keeps the pager, the buttons and the host activity's tab in step. Views
 * are bound in onCreateView, and pages and listeners are set up in onActivityCreated. A broadcast
 * receiver is registered in onCreate and removed in onDestroy. One broadcast action and an
 * activity result both jump the pager to page 1.
 */
package com.callalio.enet2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callalio.enet.util.ActivityHelper;
import com.callalio.enet2.PrefsUtil;
import com.callalio.enet2.R;
import com.callalio.enet2.aty.MainAty;
import com.callalio.enet2.fragment.base.BaseFragment;
import com.callalio.enet2.widget.CustomViewPager;
import com.callalio.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class JiaoLiuFragment extends BaseFragment {

    @Bind(R.id.rb_chatMsg)
    RadioButton rbChatMsg;
    @Bind(R.id.rb_chatContactor)
    RadioButton rbChatContactor;
    @Bind(R.id.rg_downloadManage_tab)
    RadioGroup rgDownloadManageTab;
    @Bind(R.id.vl)
    View vl;
    @Bind(R.id.vc)
    View vc;
    @Bind(R.id.tab_content)
    FrameLayout tabContent;
    @Bind(R.id.chat_pager)
    CustomViewPager chatPager;



    /**
     * Holds the pager's pages: index 0 is the message list and index 1 the friend list, in the
     * order initFragments adds them.
     */
    List<Fragment> pageFragments = new ArrayList<>();


    public static JiaoLiuFragment newInstance() {
        return new JiaoLiuFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_main_fragment, container,false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerReceiver2();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clearing first keeps the list at the two pages initFragments adds if this callback runs
        // again on the same instance, instead of growing it to four.
        pageFragments.clear();
        initFragments();
        // The pages are nested inside this fragment, so they go through the child fragment
        // manager. setupListeners must run after binding because it uses the bound pager and
        // buttons.
        chatPager.setAdapter(new FragmentsAdapter(getChildFragmentManager()));
        chatPager.setSlidable(true);
        setupListeners();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            Logger.info("sdfsdfs","sdfsd111111"+hidden);
        }else{
            Logger.info("sdfsdfs","sdfsdf1111111"+hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("sdfsdfs","sdfsdf1111111  onPause()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate, so the receiver stops getting broadcasts once
        // the fragment is destroyed.
        getActivity().unregisterReceiver(messageReceiver);
        super.onDestroy();
    }
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the contactor-tab action changes anything, by selecting page 1. The kicked and
            // connect-success actions only log, and Message_Come does nothing.
            if (action.equals("com.callalio.kicked")) {
                //踢
                Logger.debug(logTag+"广播","广播一接收成功");
            } else if (action.equals("com.callalio.im.connectSuccessMessage")) {
                Logger.debug(logTag+"广播","广播二接收成功");
                //连接成功
                if (PrefsUtil.getBoolean("is_loginim", false)) {
                }
            }   else if (action.equals("conactortabactivity")) {
                // chatPager is null before binding and after unbind, so this guard skips the page
                // change while no view is bound.
                if (chatPager != null) {
                    chatPager.setCurrentItem(1);
                }
            }
            else if (action.equals("Message_Come")) {
            }
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            // -1 is the value of Activity.RESULT_OK. Any other result code leaves the pager where
            // it is.
            case -1:
                //切换到联系人页
                chatPager.setCurrentItem(1);
                break;
        }

    }

    public void initFragments() {

        pageFragments.add(JiaoLiuFragment_MessageList.newInstance());
        pageFragments.add(JiaoLiuFragment_FriendList.newInstance());
    }

    @Override
    public void setupListeners() {
        super.setupListeners();

        // Swiping to a page hides the keyboard and then goes through switchTab, so swipes and
        // button taps update the same state.
        chatPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ActivityHelper.hideSoftInput(getActivity(), chatPager);
                switchTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rbChatMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(0);
            }
        });

        rbChatContactor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(1);
            }
        });
    }

    /**
     * Runs from onCreate, before any view is bound, so it only uses the context and the receiver
     * field.
     */
    public void registerReceiver2(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.callalio.kicked");
        filter.addAction("com.callalio.im.connectSuccessMessage");
        filter.addAction("conactortabactivity");
        filter.addAction("Message_Come");
        getContext().registerReceiver(messageReceiver, filter);
    }

    public void switchTab(int position) {
        // Any position other than 0 is treated as the contacts page.
        if (position == 0) {
            Intent intent = new Intent("com.callalio.im.message_select");
            getActivity().sendBroadcast(intent);

            vl.setVisibility(View.VISIBLE);
            vc.setVisibility(View.INVISIBLE);
            if (!rbChatMsg.isChecked()) {
                rbChatMsg.setChecked(true);
            }
        } else {
            Intent intent = new Intent("com.callalio.im.contactor_select");
            getActivity().sendBroadcast(intent);

            vl.setVisibility(View.INVISIBLE);
            vc.setVisibility(View.VISIBLE);
            if (!rbChatContactor.isChecked()) {
                rbChatContactor.setChecked(true);
            }
        }

        // This guard ends a loop. A tap on rbChatContactor calls switchTab(1), which moves the
        // pager to 1. onPageSelected then calls switchTab(1) again, but getCurrentItem is now 1,
        // so nothing is set a second time. The modulo keeps the index in 0..1; for example, 3
        // becomes 1.
        if (chatPager.getCurrentItem() != position) {
            chatPager.setCurrentItem(position % 2);
        }

        // The host must be a MainAty, or this cast throws.
        if (getActivity() != null ) {
            ((MainAty)getActivity()).setTabSelected(position);
        }

    }



    /**
     * 内部页面适配器
     */
    class FragmentsAdapter extends FragmentStatePagerAdapter {

        FragmentsAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Wraps the index around the list size: with two pages, position 2 would map to 0 and
            // position 3 to 1.
            return pageFragments.get(position % pageFragments.size());
        }

        @Override
        public int getCount() {
            // Fixed at 2 to match the two pages initFragments adds.
            return 2;
        }
    }
}
