/*
 * Looks up the three views of the create-group screen by id and assigns them to the activity's
 * list, name field and error text fields. unbind clears those same fields.
 */
package com.callalio.enet2.aty.im;

import android.view.View;

import com.callalio.enet2.R;

public class CreateGroupAty$$ViewBinder<T extends CreateGroupAty> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout without the id fails here with the quoted field name
    // instead of leaving a null for later.
    view = finder.findRequiredView(source, R.id.ll_create_group, "field 'llCreateGroup'");
    target.llCreateGroup = finder.castView(view, R.id.ll_create_group, "field 'llCreateGroup'");
    view = finder.findRequiredView(source, R.id.edit_groupName, "field 'editGroupName'");
    target.editGroupName = finder.castView(view, R.id.edit_groupName, "field 'editGroupName'");
    view = finder.findRequiredView(source, R.id.tv_error_create_group, "field 'tvErrorCreateGroup'");
    target.tvErrorCreateGroup = finder.castView(view, R.id.tv_error_create_group, "field 'tvErrorCreateGroup'");
  }

  @Override public void unbind(T target) {
    target.llCreateGroup = null;
    target.editGroupName = null;
    target.tvErrorCreateGroup = null;
  }
}
