/*
 * Backs a list of user search results: each row shows a result's login name, display name, watch
 * word, login state and sex, and carries an add-friend button. Tapping the button opens a
 * confirmation dialog built in showDialog, which looks the record up again by position in
 * searchResultList and lets the user type a note. On confirm it asks the main service obtained
 * from MainTabActivity to send a friend request. After a request goes out without an encoding
 * error, the optional CloseActivityInterface callback lets the host screen close itself.
 */
package com.callalio.im.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.util.XyToast;
import com.callalio.enet2.MainTabActivity;
import com.callalio.enet2.R;
import com.callalio.im.model.SearchResultRecord;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    /**
     * The list is held by reference. getCount and getItem treat a null list as empty, while
     * showDialog indexes it directly.
     */
    List<SearchResultRecord> searchResultList;
    Context mCtx;
    /**
     * May be null; showDialog then skips the close step after sending a request.
     */
    private CloseActivityInterface closeActivityInterface;

    public SearchResultAdapter(Context ctx, List<SearchResultRecord> list,
                               CloseActivityInterface closeActivityInterface) {
        super();
        this.mCtx = ctx;
        this.searchResultList = list;
        this.closeActivityInterface = closeActivityInterface;
        mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when the list view offers no recycled view. A reused view is
        // rebound in full below, so every text view is overwritten for the new position.
        if (convertView == null) {
            convertView = ((Activity)mCtx).getLayoutInflater().inflate(
                    R.layout.chat_searchrecord_item_layout, null);
        }
            // A fresh holder is built on each call, so the findViewById lookups run every time a
            // row is bound.
            ViewHolder holder = new ViewHolder();
            holder.obj = getItem(position);
            holder.txtLoginName = (TextView) convertView
                    .findViewById(R.id.item_loginName);
            holder.txtNickName = (TextView) convertView
                    .findViewById(R.id.item_displayName);
            holder.txtAutoName = (TextView) convertView
                    .findViewById(R.id.item_autoName);
            holder.txtLoginState = (TextView) convertView
                    .findViewById(R.id.item_loginState);
            holder.txtSex = (TextView) convertView.findViewById(R.id.item_sex);
            holder.btnAddFriend = (Button) convertView
                    .findViewById(R.id.item_addItem);
            SearchResultRecord searchResult = holder.obj;
            // A null record comes from a null list, because getItem then returns null, or from a
            // null element. Every text view is then blanked so a recycled row shows nothing left
            // over from its previous position.
            if (searchResult != null) {

                holder.txtLoginName.setText(searchResult.getfLoginName());
                holder.txtNickName.setText(searchResult.getfDisplayName());
                holder.txtAutoName.setText(searchResult.getfWatchWord());
                String loginStateStr = "";
                // Maps the four listed login states to Chinese labels for offline, online, away
                // and hidden; an unlisted value leaves the label empty.
                switch (searchResult.getfLoginState()) {
                    case stOffline:
                        loginStateStr = "离线";
                        break;
                    case stOnline:
                        loginStateStr = "在线";
                        break;
                    case stLeave:
                        loginStateStr = "离开";
                        break;
                    case stHidden:
                        loginStateStr = "隐身";
                        break;
                }
                holder.txtLoginState.setText(loginStateStr);
                String sexStr = "";
                // Same pattern for sex: male, female, or "other" for Unknown; an unlisted value
                // shows an empty label.
                switch (searchResult.getFsex()) {
                    case Male:
                        sexStr = "男";
                        break;
                    case Female:
                        sexStr = "女";
                        break;
                    case Unknown:
                        sexStr = "其他";
                        break;
                }
                holder.txtSex.setText(sexStr);
            } else {
                holder.txtLoginName.setText("");
                holder.txtNickName.setText("");
                holder.txtAutoName.setText("");
                holder.txtLoginState.setText("");
                holder.txtSex.setText("");

            }
            // The listener keeps the position from when this row was last bound; the dialog uses it
            // to index searchResultList.
            holder.btnAddFriend
                    .setOnClickListener(new AddFriendClickListener(position,
                            mCtx));
        return convertView;
    }

    class ViewHolder {
        SearchResultRecord obj;
        TextView txtLoginName;
        TextView txtNickName;
        TextView txtAutoName;
        TextView txtLoginState;
        TextView txtSex;
        Button btnAddFriend;

    }

    @Override
    public int getCount() {
        // Returning 0 for a null list means the list view never asks for a row in that case.
        return (searchResultList == null) ? 0 : searchResultList.size();
    }

    @Override
    public SearchResultRecord getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException; null is returned only for
        // a null list.
        return (searchResultList == null) ? null : searchResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions and change when the list
        // changes.
        return position;
    }

    /**
     * Captures the row position and context at bind time and opens the add-friend dialog for that
     * position on click.
     */
    class AddFriendClickListener implements android.view.View.OnClickListener {
        int position;
        Context context;

        public AddFriendClickListener(int position, Context context) {
            this.position = position;
            this.context = context;
        }

        public void onClick(View v) {
            showDialog(context, position);
        }
    }

    /**
     * Builds and shows the confirmation dialog for the record at index. For example, index 2
     * builds the prompt from the third record's display name followed by its login name in angle
     * brackets. The record is read again by index on confirm, so the list must still hold the same
     * entry at that index.
     */
    public void showDialog(final Context context, final int index) {
        String positiveButton = "确定";
        String negativeButton = "取消";
        String msg = "添加"
                + searchResultList.get(index).getfDisplayName() + "<"
                + searchResultList.get(index).getfLoginName() + ">为好友。";
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        // A horizontal row with a fixed label followed by an EditText that fills the remaining
        // width; the text typed there is sent as the request's note.
        LinearLayout m_inputLayout = new LinearLayout(context);
        m_inputLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        m_inputLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView m_txtInstruction = new TextView(context);
        m_txtInstruction.setText("    附加说明");
        m_txtInstruction.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        final EditText editInput = new EditText(context);
        editInput.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        m_inputLayout.addView(m_txtInstruction);
        m_inputLayout.addView(editInput);

        dialogBuilder.setMessage(msg);
        dialogBuilder.setView(m_inputLayout);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(positiveButton,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        String strInstruction = editInput.getText().toString();
                        // The friend check runs first, so an existing friend gets no new request:
                        // only a long toast through XyToast, and the host screen stays open.
                        if (MainTabActivity.getInstance().getMainService()
                                .IsFriend(searchResultList.get(index).getfLoginName())) {
                            XyToast.makeText(context, "对方已是您的好友", Toast.LENGTH_LONG);
                        } else {
                            try {
                                // Sends the login name and the typed note, with false as the third
                                // argument. The host is closed only if this call returns without
                                // throwing.
                                MainTabActivity.getInstance().getMainService()
                                        .SendAddFriendRequest(
                                                searchResultList.get(index).getfLoginName(),
                                                strInstruction, false);
                                if (closeActivityInterface != null) {
                                    closeActivityInterface.closeActivity();
                                }
                            } catch (UnsupportedEncodingException e) {
                                // An encoding failure is printed and swallowed, and the host
                                // activity is not closed.
                                e.printStackTrace();
                            }
                        }

                    }
                });
        dialogBuilder.setNegativeButton(negativeButton,
                new DialogInterface.OnClickListener() {
                    // Nothing to do here: an AlertDialog dismisses itself when either button is
                    // pressed.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // Any exception while showing the dialog is printed and swallowed, so a failed show leaves
        // the list and the host screen as they were.
        try {
            dialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭Activity接口
     *
     */
    public interface CloseActivityInterface {
        /*
          关闭Activity方法
       */
        public void closeActivity();
    }

}
