/*
 * Shows a form with an account field and a greeting and, when the button is pressed, sends an
 * add-friend request through the running MainService, reporting the outcome in the status text.
 */
package com.callalio.enet2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.callalio.enet2.aty.MainAty;

import java.io.UnsupportedEncodingException;

/** The first page of AddNewFriendActivity: asks the IM server to add the typed account as a friend. */
public class FirstFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_friend_first, container, false);
        final EditText account = (EditText) view.findViewById(R.id.et_add_friend_account);
        final EditText words = (EditText) view.findViewById(R.id.et_add_friend_words);
        final TextView state = (TextView) view.findViewById(R.id.tv_add_friend_state);
        view.findViewById(R.id.btn_add_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so an account made only of spaces counts as empty.
                String name = account.getText().toString().trim();
                // Fetched on each click, since the service may start or log in after the page was
                // created.
                MainService service = MainAty.getMainService();
                if (TextUtils.isEmpty(name)) {
                    state.setText("请输入对方的帐号");
                } else if (service == null || !service.Logined) {
                    state.setText("尚未连接聊天服务器");
                } else {
                    try {
                        service.SendAddFriendRequest(name, words.getText().toString(), false);
                        // Confirms only that the request was sent, not that it was accepted.
                        state.setText("好友请求已发送，等待对方验证");
                    } catch (UnsupportedEncodingException e) {
                        // SendAddFriendRequest can throw UnsupportedEncodingException while
                        // encoding the text.
                        state.setText("发送失败");
                    }
                }
            }
        });
        return view;
    }
}
