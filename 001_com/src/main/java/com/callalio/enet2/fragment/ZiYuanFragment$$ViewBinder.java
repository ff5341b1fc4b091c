/*
 * Binds the frame layout that hosts ZiYuanFragment's child fragments to its fragmentContent field;
 * this throws if the id is missing, and unbind clears the field.
 */
package com.callalio.enet2.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.callalio.enet2.R;

// Generated code from Butter Knife. Do not modify!
public class ZiYuanFragment$$ViewBinder<T extends com.callalio.enet2.fragment.ZiYuanFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_content, "field 'fragmentContent'");
    target.fragmentContent = finder.castView(view, R.id.fragment_content, "field 'fragmentContent'");
  }

  @Override public void unbind(T target) {
    target.fragmentContent = null;
  }
}
