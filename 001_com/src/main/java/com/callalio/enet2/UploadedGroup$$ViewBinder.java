/*
 * ButterKnife binder for UploadedGroup. bind stores the upload list view in mUploaded_lv, forwards
 * its item clicks to onItemClick, and forwards clicks on the container body to onClick; unbind
 * clears only the list field.
 */
package com.callalio.enet2;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class UploadedGroup$$ViewBinder<T extends UploadedGroup> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_uploadList, "field 'mUploaded_lv' and method 'onItemClick'");
    target.mUploaded_lv = finder.castView(view, R.id.lv_uploadList, "field 'mUploaded_lv'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          target.onItemClick(parent, itemView, position, id);
        }
      });
    // This view only gets a listener and is not kept in a field, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.ll_downedGroup_containerBody, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
  }

  @Override public void unbind(T target) {
    target.mUploaded_lv = null;
  }
}
