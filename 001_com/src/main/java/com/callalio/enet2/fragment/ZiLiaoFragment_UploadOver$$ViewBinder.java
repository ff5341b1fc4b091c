/*
 * Connects ZiLiaoFragment_UploadOver's list field to its layout. bind finds the list by id, stores
 * it in mUploaded_lv and installs an item-click listener. The listener forwards every click, with
 * all four arguments, to the fragment's onItemClick. unbind clears the field.
 */
package com.callalio.enet2.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.callalio.enet2.R;

// Generated code from Butter Knife. Do not modify!
public class ZiLiaoFragment_UploadOver$$ViewBinder<T extends com.callalio.enet2.fragment.ZiLiaoFragment_UploadOver> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method because this single lookup serves both
    // bindings.
    view = finder.findRequiredView(source, R.id.lv_uploadList, "field 'mUploaded_lv' and method 'onItemClick'");
    target.mUploaded_lv = finder.castView(view, R.id.lv_uploadList, "field 'mUploaded_lv'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          target.onItemClick(parent, itemView, position, id);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.mUploaded_lv = null;
  }
}
