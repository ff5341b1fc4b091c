/*
 * Connects AddFriendInfosActivity to its layout. bind looks up the item container and the list
 * view by id, fails if either is absent, and casts each into the target's field. unbind clears
 * both fields so the activity no longer holds the views.
 */
package com.callalio.enet2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

public class AddFriendInfosActivity$$ViewBinder<T extends AddFriendInfosActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_chat_addfriendinfos_item, "field 'll_chat_addfriendinfos_item'");
    target.ll_chat_addfriendinfos_item = finder.castView(view, R.id.ll_chat_addfriendinfos_item, "field 'll_chat_addfriendinfos_item'");
    view = finder.findRequiredView(source, R.id.addfriendinfos_ListView, "field 'addfriendinfos_ListView'");
    target.addfriendinfos_ListView = finder.castView(view, R.id.addfriendinfos_ListView, "field 'addfriendinfos_ListView'");
  }

  @Override public void unbind(T target) {
    target.ll_chat_addfriendinfos_item = null;
    target.addfriendinfos_ListView = null;
  }
}
