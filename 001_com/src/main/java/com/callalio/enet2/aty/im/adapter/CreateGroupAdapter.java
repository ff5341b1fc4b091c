/*
 * Backs the friend picker list. Each row shows a friend's name, an avatar that depends on online
 * status, and a radio button that is checked when the friend's user id is in selectedUserIds.
 * Tapping a row toggles that id and redraws the list. getSelectedIds turns the set into the
 * newline-prefixed string the activity appends to the creator's id. Avatars are read from files
 * under a folder keyed by currentUserId.
 */
package com.callalio.enet2.aty.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callalio.enet2.R;
import com.callalio.im.base.Config;
import com.callalio.im.base.EnumType;
import com.callalio.im.common.ImageHelper;
import com.callalio.im.model.Friend;
import com.callalio.im.view.ImageFilter;
import com.callalio.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CreateGroupAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Holds user ids rather than positions, so a selection stays with the friend; the HashSet
     * keeps no duplicates and no order.
     */
    private Set<String> selectedUserIds = new HashSet<String>();
    private List<Friend> contacts = new ArrayList<Friend>();
    private String currentUserId;

    public CreateGroupAdapter(Context context, List<Friend> contacts,String currentUserId) {
        // Keeps the caller's list object itself, not a copy; the list from the field initializer
        // is replaced here.
        this.contacts = contacts;
        this.currentUserId = currentUserId;
        inflater = LayoutInflater.from(context);
    }

    public String getSelectedIds() {
        // Every id gets a leading newline, so {"12","30"} gives "\n12\n30" in set order. An empty
        // selection returns "".
        String ids = "";

        for (String str : selectedUserIds) {
            ids += "\n" + str;
        }

        return ids;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        long id = 0;
        try {
            // The account is parsed as a number. A non-numeric, null or out-of-int-range account
            // gives id 0, so several rows can share id 0.
            id = Integer.parseInt(contacts.get(position).getAccount());
        } catch (NumberFormatException e) {

        }
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflates only when no recycled row is offered; the holder stored as the tag lets
            // recycled rows skip the view lookups.
            convertView = inflater.inflate(R.layout.create_group_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        Friend mContact = contacts.get(position);
        String userText;
        // With no nickname the bare account is shown; otherwise "nickname(account)", using the
        // user id when the account is null. For example, nickname "Tom", null account and user id
        // "42" give "Tom(42)".
        if (mContact.getNickName() == null) {
            userText = mContact.getAccount();
        } else
            userText = mContact.getNickName() + "(" + (mContact.getAccount() == null ? mContact.getUserId() : mContact.getAccount()) + ")";
        viewHolder.tvUserNameCreateGroup.setText(userText);
        if (mContact.headImage != null) {
            // Path is sdCardPath/zxxk/Users/<currentUserId>/HeadImage/<headImage>.jpg. Offline
            // contacts get a grayscale image. A missing file falls back to the default avatar.
            Bitmap headBitmap = ImageHelper.LoadBitmapFromFile(Config.sdCardPath + "/zxxk/Users/" + currentUserId + "/HeadImage/" + mContact.headImage + ".jpg");
            if (headBitmap != null) {
                if (mContact.status == EnumType.RealICQLoginState.stOnline)
                    viewHolder.ivCreateGroup.setImageBitmap(headBitmap);
                else
                    viewHolder.ivCreateGroup.setImageBitmap(ImageFilter.toGrayscale(headBitmap));
            } else {
                if (mContact.status == EnumType.RealICQLoginState.stOnline)
                    viewHolder.ivCreateGroup.setImageResource(R.drawable.chat_haoyoutouxiang);
                else
                    viewHolder.ivCreateGroup.setImageResource(R.drawable.chat_haoyoutouxiang_gray);
            }
        } else {
            // With no head image name the default avatar is used: gray for any status other than
            // online.
            if (mContact.status == EnumType.RealICQLoginState.stOnline)
                viewHolder.ivCreateGroup.setImageResource(R.drawable.chat_haoyoutouxiang);
            else
                viewHolder.ivCreateGroup.setImageResource(R.drawable.chat_haoyoutouxiang_gray);
        }

        // Set on every bind because rows are recycled and would otherwise keep the previous
        // friend's check.
        if (selectedUserIds.contains(contacts.get(position).getUserId()))
            viewHolder.cbCreateGroup.setChecked(true);
        else
            viewHolder.cbCreateGroup.setChecked(false);

        // The listener is replaced on every bind so a recycled row toggles the friend it now
        // shows.
        final String contactId = contacts.get(position).getUserId();
        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {//联系人单项点击事件
            @Override
            public void onClick(View v) {
                if (selectedUserIds.contains(contactId))
                    selectedUserIds.remove(contactId);
                else
                    selectedUserIds.add(contactId);

                // The redraw makes getView apply the checked state from the set again.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.cb_create_group)
        RadioButton cbCreateGroup;
        @Bind(R.id.iv_create_group)
        CircleImageView ivCreateGroup;
        @Bind(R.id.tv_userName_create_group)
        TextView tvUserNameCreateGroup;
        @Bind(R.id.ll_item)
        LinearLayout llItem;

        /**
         * Runs once per inflated row; later binds reuse the holder from the view's tag.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
