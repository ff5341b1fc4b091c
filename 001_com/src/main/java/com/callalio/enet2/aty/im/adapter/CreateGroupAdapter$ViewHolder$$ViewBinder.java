/*
 * Finds a row's radio button, avatar, name text and clickable row layout by id and assigns them to
 * a ViewHolder. unbind sets the same four fields back to null. Each lookup is required, so a row
 * layout missing one of these ids fails at bind time, naming the field in the message.
 */
package com.callalio.enet2.aty.im.adapter;

import android.view.View;

import com.callalio.enet2.R;

public class CreateGroupAdapter$ViewHolder$$ViewBinder<T extends CreateGroupAdapter.ViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cb_create_group, "field 'cbCreateGroup'");
    target.cbCreateGroup = finder.castView(view, R.id.cb_create_group, "field 'cbCreateGroup'");
    view = finder.findRequiredView(source, R.id.iv_create_group, "field 'ivCreateGroup'");
    target.ivCreateGroup = finder.castView(view, R.id.iv_create_group, "field 'ivCreateGroup'");
    view = finder.findRequiredView(source, R.id.tv_userName_create_group, "field 'tvUserNameCreateGroup'");
    target.tvUserNameCreateGroup = finder.castView(view, R.id.tv_userName_create_group, "field 'tvUserNameCreateGroup'");
    view = finder.findRequiredView(source, R.id.ll_item, "field 'llItem'");
    target.llItem = finder.castView(view, R.id.ll_item, "field 'llItem'");
  }

  @Override public void unbind(T target) {
    target.cbCreateGroup = null;
    target.ivCreateGroup = null;
    target.tvUserNameCreateGroup = null;
    target.llItem = null;
  }
}
