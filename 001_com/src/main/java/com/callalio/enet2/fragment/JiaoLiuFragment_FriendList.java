/*
 * Shows the contact book as an expandable list with two groups, friends without the current user
 * and teams, plus a name search that swaps in a flat result list. In onStart a worker thread polls
 * every two seconds until the login flag is set and the main service exists and is ready. It then
 * posts message 0 to updateHandler, which rebuilds contactorGroups. Service messages and a
 * "contactor_select" broadcast trigger the same rebuild. Clicking a friend or team opens
 * ChatActivity, with the forwarded file path when the host intent carried a forward flag.
 */
package com.callalio.enet2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callalio.enet.util.ActivityHelper;
import com.callalio.enet2.ChatActivity;
import com.callalio.enet2.MainService;
import com.callalio.enet2.PrefsUtil;
import com.callalio.enet2.R;
import com.callalio.enet2.aty.MainAty;
import com.callalio.enet2.fragment.base.BaseFragment;
import com.callalio.log.Logger;
import com.callalio.im.base.Config;
import com.callalio.im.base.EnumType;
import com.callalio.im.common.Pair;
import com.callalio.im.common.CommonFunction;
import com.callalio.im.model.Contactor;
import com.callalio.im.model.Friend;
import com.callalio.im.model.GroupInfo;
import com.callalio.im.cache.ContactorCache;
import com.callalio.im.view.ContactorExpandableAdapter;
import com.callalio.im.view.ContactorSearchAdapter;
import com.callalio.widget.MyEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录页面
 */
public class JiaoLiuFragment_FriendList extends BaseFragment implements ExpandableListView.OnChildClickListener, MainService.MessageListener {

    /**
     * Adapter for the flat search-result list; each search run replaces it with a new instance.
     */
    private ContactorSearchAdapter searchAdapter;
    public static JiaoLiuFragment_FriendList newInstance() {
        return new JiaoLiuFragment_FriendList();
    }
    /**
     * Created on the first rebuild and reused afterwards, so later rebuilds only notify it,
     * because it holds the same contactorGroups list that gets refilled.
     */
    private ContactorExpandableAdapter contactorAdapter = null;
    /**
     * Holds two entries after each rebuild, friends at index 0 and teams at index 1; the
     * expandable list's group and child positions index into it.
     */
    private List<Pair<String, List<Contactor>>> contactorGroups = new ArrayList<Pair<String, List<Contactor>>>();
    /**
     * Set only by the wait thread, so the broadcast receiver ignores every broadcast until that
     * thread has found the service.
     */
    private MainService mainService;
    /**
     * Read from preferences when the wait thread finishes waiting; the receiver registers this
     * fragment as service listener only when it is true.
     */
    private boolean isLoggedIn = false;
    /**
     * Snapshot lists built by updateHandler; the search does nothing while either is still null,
     * that is, before the first rebuild.
     */
    private ArrayList<Contactor> friendList;
    private ArrayList<Contactor> teamList;
    /**
     * Kept so onStop can interrupt the thread started in onStart.
     */
    private Thread waitThread;

    @Bind(R.id.search_et_input)
    MyEditText searchEtInput;
    @Bind(R.id.search_iv_delete)
    ImageView searchIvDelete;
    @Bind(R.id.contactor_list)
    ExpandableListView contactorList;
    @Bind(R.id.listview)
    ListView listview;
    @Bind(R.id.ll_chat_contactor)
    LinearLayout llChatContactor;
    /**
     * Bound to the looper of the thread that constructs the fragment; search runs are posted to
     * it.
     */
    private  Handler searchHandler = new Handler();
    /**
     * Both come from the hosting activity's intent; a non-null forwardBtnFlag makes onChildClick
     * send forward intents carrying forwardFilePath.
     */
    private String forwardFilePath;
    private String forwardBtnFlag;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_contactor, container, false);
        // Must run before onActivityCreated, which uses contactorList and the search views bound
        // here.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment creation, and paired with the unregister call in onDestroy.
        registerContactorReceiver();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null indicator hides the default expand arrow on each group row.
        contactorList.setGroupIndicator(null);
        // FOCUS_AFTER_DESCENDANTS lets child rows take focus first, and the list takes it only
        // when none of them does.
        contactorList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        contactorList.setOnChildClickListener(this);

    /*记录转发文件路径名*/
        forwardFilePath = getActivity().getIntent().getStringExtra("file_forward");
        forwardBtnFlag = getActivity().getIntent().getStringExtra("ForWardBtnFlag");
        /*发送广播*/
        Intent forwardBroadcast = new Intent("com.callalio.im.filePathForwardChart");
        forwardBroadcast.putExtra("file_forward_path", forwardFilePath);
        getContext().sendBroadcast(forwardBroadcast);

        setupSearch();

    }

    @Override
    public void onStart() {
        super.onStart();
        // A new thread is made on each onStart. Every sleep returns on interruption, so a stop
        // during any wait ends the thread before it posts a refresh.
        waitThread = new Thread() {
            @Override
            public void run() {
                super.run();
                // Keeps waiting while either check fails; for example, with the flag true but the
                // service still null, it sleeps again in two-second steps.
                while (!PrefsUtil.getBoolean("is_login",false)||MainAty.getMainService() == null) {//等待登录完成且服务可用
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }

                mainService = MainAty.getMainService();
                isLoggedIn = PrefsUtil.getBoolean("is_login",false);
                // A second wait, on the service's ready field, polled at the same two-second
                // interval.
                while (!mainService.ready) {//等待服务就绪
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                // Posts to updateHandler so the list is built on that handler's looper thread
                // rather than on this worker.
                updateHandler.sendMessage(updateHandler.obtainMessage(0));//联系人列表
            }
        };
        waitThread.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (waitThread != null) {
            // Interrupting ends a pending sleep with InterruptedException, and run then returns.
            waitThread.interrupt();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        // Empties the static entries of ContactorCache when the fragment is destroyed.
        ContactorCache.entries.clear();
        // Done before super.onDestroy, while getContext still returns the context the receiver was
        // registered with.
        getContext().unregisterReceiver(contactorSelectReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver contactorSelectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (mainService == null) {
                return;
            }
            if (action.equals("com.callalio.im.contactor_select")) {
                // A missing "Add" extra defaults to 0, which takes the listener-registration
                // branch.
                switch (intent.getIntExtra("Add", 0)) {
                    case 0:
                        if (isLoggedIn && mainService != null) {
                            // Makes this fragment receive onServiceMessage callbacks, and records
                            // the contact screen on Config.CurrentActivity.
                            mainService.messageListener = JiaoLiuFragment_FriendList.this;
                            Config.CurrentActivity.push(EnumType.RealICQCurrentActivity.ContactorActivity);
                        }
                        break;
                    case 3:
                        // Rebuilds like updateHandler but into local lists, so the friendList and
                        // teamList fields keep their earlier snapshot, and the search keeps using
                        // that snapshot.
                        contactorGroups.clear();
                        ArrayList<Friend> friends = new ArrayList<>();
                        List<Friend> friendList = mainService.getFriends();
                        // With no friends and no teams, this returns right after the clear, and
                        // only an existing adapter is notified.
                        if (friendList.size() == 0 && mainService.teams.size() == 0) {
                            if (contactorAdapter != null) {
                                contactorAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                        for (Friend friend : mainService.getFriends()) {
                            // The current user appears among the service's friends and is left out
                            // of the group; for example, three friends including self give a group
                            // of two.
                            if(!friend.id.equals(mainService.currentUserId)) {
                                friends.add(friend);
                            }
                        }
                        // The raw List cast lets the Friend list stand as a List of Contactor; the
                        // click handlers tell the kinds apart with instanceof.
                        Pair<String, List<Contactor>> group1 = new Pair<String, List<Contactor>>(CommonFunction.$String(getContext(),R.string.myfriend), (List) friends);
                        contactorGroups.add(group1);
                        ArrayList<GroupInfo> teams = new ArrayList<GroupInfo>();
                        for (GroupInfo group : mainService.teams) {
                            teams.add(group);
                        }
                        Pair<String, List<Contactor>> group2 = new Pair<String, List<Contactor>>(CommonFunction.$String(getContext(),R.string.myTeam), (List) teams);
                        contactorGroups.add(group2);

                        // The first build creates and attaches the adapter. Later builds reattach
                        // it only if the list holds a different adapter, as a recreated view
                        // would, and then notify.
                        if (contactorAdapter == null) {
                            contactorAdapter = new ContactorExpandableAdapter(getContext(), mainService.currentUserId, contactorGroups);
                            contactorList.setAdapter(contactorAdapter);
                            Logger.debug(logTag, "m_ContactorAdapter==null");
                        } else {
                            // After unbind contactorList is null, so only the adapter is notified.
                            if (contactorList != null && contactorList.getExpandableListAdapter() != contactorAdapter) {
                                contactorList.setAdapter(contactorAdapter);
                            }
                            contactorAdapter.notifyDataSetChanged();
                        }

                        break;
                }
            }
        }
    };

    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://好友和群列表
                    // Skipped when the view is unbound or the fragment is detached, because the
                    // rebuild needs both the list view and a context for the group titles.
                    if (contactorList == null || getContext() == null) {
                        break;
                    }
                    contactorGroups.clear();
                    // Fresh lists each time, so the search snapshots are replaced rather than
                    // changed in place.
                    friendList = new ArrayList<>();
                    for (Friend friend : mainService.getFriends()) {
                        if(!friend.id.equals(mainService.currentUserId)) {
                            friendList.add(friend);
                        }
                    }
                    Pair<String, List<Contactor>> group1 = new Pair<String, List<Contactor>>(CommonFunction.$String(getContext(),R.string.myfriend), (List) friendList);
                    contactorGroups.add(group1);
                    teamList = new ArrayList<>();
                    for (GroupInfo group : mainService.teams) {
                        teamList.add(group);
                    }
                    Pair<String, List<Contactor>> group2 = new Pair<String, List<Contactor>>(CommonFunction.$String(getContext(),R.string.myTeam), (List) teamList);
                    contactorGroups.add(group2);

                    if (contactorAdapter == null) {
                        contactorAdapter = new ContactorExpandableAdapter(getContext(), mainService.currentUserId, contactorGroups);
                        contactorList.setAdapter(contactorAdapter);
                    } else {
                        if (contactorList.getExpandableListAdapter() != contactorAdapter) {
                            contactorList.setAdapter(contactorAdapter);
                        }
                        contactorAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Before the first rebuild there is nothing to search.
            if (friendList == null || teamList == null) {
                return;
            }
            String receiveValue= searchEtInput.getText().toString();
            // Cleared first because filterContactors only appends.
            searchResults.clear();
            filterContactors(friendList,teamList,receiveValue);
            Logger.debug("接收handler","成功" + searchResults.toString());
            //展示给适配器
            contactorList.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
            // A new adapter is built on every run over the shared searchResults list.
            searchAdapter = new ContactorSearchAdapter(getContext(),searchResults,R.layout.item_bean_list,mainService.currentUserId);
            listview.setAdapter(searchAdapter);
            searchAdapter.notifyDataSetChanged();
            //为每一个item设置一个监听
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Contactor contactor = searchResults.get(position);
                    if (contactor instanceof Friend) {
                        String client = ((Friend)contactor).id;
                        // A friend with a null id opens nothing; below, a team with id 0 opens
                        // nothing.
                        if (client != null) {
                            Intent i = new Intent();
                            Bundle bundle = new Bundle();
                            Logger.debug("ContactorActivity", ChatActivity.RealICQUserType.RealICQ_User + "");
                            bundle.putSerializable("Type", ChatActivity.RealICQUserType.RealICQ_User);
                            bundle.putSerializable("Client", client);
                            i.setAction("RealICQContactor");
                            i.putExtras(bundle);
                            i.setClass(getContext(), ChatActivity.class);
                            startActivity(i);
                        }
                    } else if (contactor instanceof GroupInfo) {
                        int team_id = ((GroupInfo)contactor).id;
                        if (team_id != 0) {
                            Intent t = new Intent();
                            Bundle b = new Bundle();
                            b.putSerializable("Type", ChatActivity.RealICQUserType.RealICQ_Team);
                            Logger.info(logTag + "Type" + ChatActivity.RealICQUserType.RealICQ_Team);
                            b.putSerializable("Client", team_id);
                            t.setAction("RealTeamICQContactor");
                            t.putExtras(b);
                            t.setClass(getContext(), ChatActivity.class);
                            startActivity(t);
                        }
                    }
                }
            });
        }
    };


    @Override
    public void onServiceMessage(Message msg) {
        // Only arg1 2 is handled. Within it, what 8 posts one refresh and returns. What 23 breaks
        // out and gets the single post after the switch. What 24 posts once and then also gets the
        // post after the switch. Any other value returns with no refresh.
        switch (msg.arg1) {
            case 2:
                switch (msg.what) {
                    case 8:
                        updateHandler.sendMessage(updateHandler.obtainMessage(0));
                        return;
                    case 23:
                        break;
                    case 24:
                        updateHandler.sendMessage(updateHandler.obtainMessage(0));
                        break;
                    default:
                        return;
                }
                updateHandler.sendMessage(updateHandler.obtainMessage(0));
                break;
        }
    }

    /**
     * 选择通讯录中某一个用户，发起相关操作
     */

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // The adapter maps group and child positions onto contactorGroups: group 0 is friends and
        // group 1 is teams.
        Contactor contactor = contactorAdapter.getContactor(groupPosition, childPosition);
        if (contactor instanceof Friend) {
            // The forward branch adds the file path to the bundle and uses an action with the
            // "_forward" suffix; otherwise the intent matches the plain one built below.
            if (forwardBtnFlag != null) {//实现点击通讯录用户文件转发
                Logger.debug("是否为转发点击","是转发好友点击");
                String client = ((Friend) contactor).id;
                if (client != null) {
                    Intent i = new Intent();
                    Bundle bundle = new Bundle();
                    Logger.debug("ContactorActivity", ChatActivity.RealICQUserType.RealICQ_User + "");
                    bundle.putSerializable("Type", ChatActivity.RealICQUserType.RealICQ_User);
                    bundle.putSerializable("Client", client);
                    bundle.putString("file_forward_path", forwardFilePath);
                    i.setAction("RealICQContactor_forward");
                    i.putExtras(bundle);
                    i.setClass(getContext(), ChatActivity.class);
                    startActivity(i);
                }
            } else if (forwardBtnFlag == null) {
                Logger.debug("是否为转发点击","不是转发好友点击");
                String client = ((Friend) contactor).id;
                if (client != null) {
                    Intent i = new Intent();
                    Bundle bundle = new Bundle();
                    Logger.debug("ContactorActivity", ChatActivity.RealICQUserType.RealICQ_User + "");
                    bundle.putSerializable("Type", ChatActivity.RealICQUserType.RealICQ_User);
                    bundle.putSerializable("Client", client);
                    i.setAction("RealICQContactor");
                    i.putExtras(bundle);
                    i.setClass(getContext(), ChatActivity.class);
                    startActivity(i);
                }
            }
        } else if (contactor instanceof GroupInfo) {
            if (forwardBtnFlag != null) {//群聊天文件转发
                Logger.debug("是否为转发点击","是转发群点击");
                int team_id = ((GroupInfo) contactor).id;
                if (team_id != 0) {
                    Intent t = new Intent();
                    Bundle b = new Bundle();
                    b.putSerializable("Type", ChatActivity.RealICQUserType.RealICQ_Team);
                    Logger.info(logTag + "Type" + ChatActivity.RealICQUserType.RealICQ_Team);
                    b.putSerializable("Client", team_id);
                    b.putString("file_forward_path", forwardFilePath);
                    t.setAction("RealTeamICQContactor_forward");
                    t.putExtras(b);
                    t.setClass(getContext(), ChatActivity.class);
                    startActivity(t);
                }
            }else if (forwardBtnFlag == null) {
                Logger.debug("是否为转发点击","不是转发群点击");
                int team_id = ((GroupInfo) contactor).id;
                if (team_id != 0) {
                    Intent t = new Intent();
                    Bundle b = new Bundle();
                    b.putSerializable("Type", ChatActivity.RealICQUserType.RealICQ_Team);
                    Logger.info(logTag + "Type" + ChatActivity.RealICQUserType.RealICQ_Team);
                    b.putSerializable("Client", team_id);
                    t.setAction("RealTeamICQContactor");
                    t.putExtras(b);
                    t.setClass(getContext(), ChatActivity.class);
                    startActivity(t);
                }
            }
        }
        // Returning false reports the click as not consumed.
        return false;
    }

    @OnClick(R.id.ll_chat_contactor)
    public void onClick(View view) {
        // Handling of the contact-entry row is left to ActivityHelper.handleClick, with the
        // clicked view.
        ActivityHelper.handleClick(getContext(), view);
    }

    /**
     * Shared by searchRunnable, filterContactors and the result click listener; matching friends
     * come first, then matching teams.
     */
    List<Contactor> searchResults = new ArrayList<>();//搜索结果
    private void setupSearch() {
        searchEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override//改变后具体操作完成
            public void afterTextChanged(Editable s) {
                // Emptying the field restores the contact list without running a search, for
                // example after the last character is deleted.
                if (s.length() == 0){//输入框已清空
                    contactorList.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                }else {
                    //执行搜索
                    searchHandler.post(searchRunnable);
                    //隐藏通讯录列表
                    contactorList.setVisibility(View.GONE);
                    // Each non-empty edit posts one search run, which reads the current text when
                    // it runs.
                    listview.setVisibility(View.VISIBLE);
                }
            }
        });
        //删除图标的监听
        searchIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the field is cleared.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEtInput.getWindowToken(),0);
                //删除listVIEW和输入框中的数据
                searchEtInput.setText("");
                listview.setVisibility(View.GONE);
                contactorList.setVisibility(View.VISIBLE);
            }
        });

    }

    public void registerContactorReceiver() {
        // The filter matches only the contactor_select action handled by contactorSelectReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.callalio.im.contactor_select");
        getContext().registerReceiver(contactorSelectReceiver, filter);
    }

    /**
     * 按名称筛选好友和群，结果放入 searchResults
     */
    private void filterContactors(ArrayList<Contactor> friendList, ArrayList<Contactor> teamList, String receiveValue) {
        //筛选好友
        for (int i=0;i<friendList.size();i++){
            // The cast assumes friendList holds only Friend objects, which is true of the
            // snapshots built by updateHandler.
            Friend friend = (Friend) friendList.get( i );
            String displayName = friend.displayName;
            String info = friend.info;
            String caption = friend.caption;
            String mark = friend.mark;
            String extra = friend.extra;
            Logger.debug(logTag + "获取好友的数据信息", info + "==" + caption + "====" + mark +"==" + extra);
    //根据搜索内容进行展示
            if (displayName.contains( receiveValue )){
                Logger.debug(logTag + "获取好友昵称展示名", displayName);
                friend.setDisplayName( displayName );
                friend.setCaption( caption );
                searchResults.add( friend );
            }
    }
        //筛选群
        for (int j=0;j<teamList.size();j++){
            GroupInfo groupinfo = (GroupInfo)teamList.get( j );
            String caption = groupinfo.caption;
            // Teams are matched on caption only, with the same case-sensitive substring rule.
            if (caption.contains( receiveValue )){
                Logger.debug(logTag + "获取群TeamCaption", caption);
                searchResults.add( groupinfo );
                Logger.debug(logTag + "添加群搜索", "成功" + searchResults.size());
            }
        }
    }

}
