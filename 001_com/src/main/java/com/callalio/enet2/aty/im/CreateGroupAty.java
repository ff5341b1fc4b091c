/*
 * Lets the user type a group name, tick friends in a list and send a create-group request through
 * the shared MainService, then waits for the answer on a ResultCallback. onStart takes the service
 * from MainAty, registers chatListener, rebuilds the friend list without the signed-in user and
 * wires the title-bar buttons. The right button checks the name and calls createGroup. The answer
 * with id 114 closes the dialog, then either finishes the screen or shows the error. chatListener
 * is removed in finish and onDestroy so the service stops calling a closed screen.
 */
package com.callalio.enet2.aty.im;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callalio.base.a.BasicAty;
import com.callalio.dialog.LoadingDialog;
import com.callalio.enet.util.ActivityHelper;
import com.callalio.enet.util.ToastUtil;
import com.callalio.enet2.MainService;
import com.callalio.enet2.R;
import com.callalio.enet2.aty.MainAty;
import com.callalio.enet2.aty.im.adapter.CreateGroupAdapter;
import com.callalio.log.Logger;
import com.callalio.im.callback.ResultCallback;
import com.callalio.im.model.Friend;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for naming a group and picking friends to add. Results arrive through chatListener, which
 * is registered in onStart and removed in finish or onDestroy.
 */
public class CreateGroupAty extends BasicAty {
    @Bind(R.id.ll_create_group)
    ListView llCreateGroup;

    @Bind(R.id.edit_groupName)
    EditText editGroupName;
    @Bind(R.id.tv_error_create_group)
    TextView tvErrorCreateGroup;
    MainService mainService;
    CreateGroupAdapter groupAdapter;
    /**
     * Reused across onStart calls: cleared and refilled each time, and handed to the adapter as
     * the same list object.
     */
    List<Friend> contactList = new ArrayList<Friend>();
    ResultCallback chatListener;
    private final String logTag = "CreateGroupAty";
    /**
     * Created lazily on the first create click and reused for later attempts.
     */
    LoadingDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_group_aty);
        ButterKnife.bind(this);
        initTitleBar();
        titleText.setText("创建群");
        setRightText("创建");
        setLeftText("取消");
        editGroupName.setSingleLine();
        // Only results whose id is 114 are acted on; other ids passed to this listener are
        // ignored.
        chatListener = new ResultCallback() {
            @Override
            public void onResult(int nameSID, boolean result, final String localMessage) {
                if (nameSID == 114) {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    // On success, finish also removes this listener. On failure the error text is
                    // set through runOnUiThread so the view change runs on the UI thread.
                    if (result) {
                        finish();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvErrorCreateGroup.setVisibility(View.VISIBLE);
                                tvErrorCreateGroup.setText(String.format("错误提示：%s", localMessage));
                            }
                        });
                    }
                }
            }
        };

    }

    @Override
    public void finish() {
        mainService.removeListener(chatListener);
        super.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mainService = MainAty.getMainService();
        // Removing before adding keeps a single registration when onStart runs again after the
        // screen returns to the front.
        mainService.removeListener(chatListener);
        mainService.addListener(chatListener);

        contactList.clear();
        // The signed-in user is left out so they cannot pick themselves; they are put first in the
        // member string when the request is built.
        for (Friend mContact : mainService.getFriends()) {
            if (!mContact.getUserId().equals(mainService.userId))
                contactList.add(mContact);
        }
        // A new adapter on each onStart starts with an empty selection, so ticks made before
        // leaving the screen are lost on return.
        groupAdapter = new CreateGroupAdapter(CreateGroupAty.this, contactList, mainService.userId);
        llCreateGroup.setAdapter(groupAdapter);
        llCreateGroup.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ActivityHelper.hideSoftInput(CreateGroupAty.this, v);
                // Returning false leaves the touch unconsumed, so the list still scrolls and rows
                // still get clicks after the keyboard is hidden.
                return false;
            }
        });
        //确认创建群组
        titleRightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.debug(logTag, groupAdapter.getSelectedIds());
                // Hides the previous error before a new attempt.
                tvErrorCreateGroup.setVisibility(View.GONE);
                if (progressDialog == null){
                    progressDialog = new LoadingDialog(CreateGroupAty.this);
                }

                if (("" + editGroupName.getText()).equals("")) {//判断群名输入不能为空
                    ToastUtil.show(CreateGroupAty.this,"请输入群名称",Toast.LENGTH_SHORT);
                    tvErrorCreateGroup.setVisibility(View.VISIBLE);
                    tvErrorCreateGroup.setText(String.format("错误提示：%s", "请输入群名称"));
                    return;
                } else {
                    try {
                        progressDialog.show();
                        // Members are the user id followed by each selected id after a newline.
                        // For example, user "7" with "12" and "30" selected gives "7\n12\n30",
                        // with the selected ids in HashSet order. The dialog stays up until the
                        // 114 callback dismisses it.
                        mainService.createGroup(editGroupName.getText().toString(), mainService.userId + groupAdapter.getSelectedIds(), "", "");
                    } catch (UnsupportedEncodingException e) {
                        // No request is in flight after this exception, so the dialog is closed
                        // here.
                        progressDialog.dismiss();
                        tvErrorCreateGroup.setVisibility(View.VISIBLE);
                        tvErrorCreateGroup.setText(String.format("错误提示：%s", "创建失败(UE)"));
                        e.printStackTrace();
                    }
                }

            }
        });
        //取消创建群组
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateGroupAty.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // mainService is set only in onStart, so it can still be null if the screen is destroyed
        // before it starts.
        if (mainService != null) {
            mainService.removeListener(chatListener);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
