/*
 * Binds the article list view and the search-error button to ZiXunListFragment's fields, and sets
 * them to null on unbind.
 */
package com.callalio.enet2.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.callalio.enet2.R;

// Generated code from Butter Knife. Do not modify!
public class ZiXunListFragment$$ViewBinder<T extends com.callalio.enet2.fragment.ZiXunListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Throws if either id is missing from the inflated layout; the quoted names appear in that
   * error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xListView, "field 'xListView'");
    target.xListView = finder.castView(view, R.id.xListView, "field 'xListView'");
    view = finder.findRequiredView(source, R.id.btn_search_error, "field 'btnSearchError'");
    target.btnSearchError = finder.castView(view, R.id.btn_search_error, "field 'btnSearchError'");
  }

  /**
   * Runs from onDestroyView. Afterwards xListView is null, which showError checks for.
   */
  @Override public void unbind(T target) {
    target.xListView = null;
    target.btnSearchError = null;
  }
}
