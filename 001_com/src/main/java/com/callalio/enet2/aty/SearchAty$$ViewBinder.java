/*
 * Generated-style binder that looks up the four required views of a SearchAty layout by id, casts
 * them and assigns them to the activity's fields in bind. unbind clears the same fields so the
 * activity no longer holds the views.
 */
package com.callalio.enet2.aty;

import android.view.View;

import butterknife.ButterKnife;

import com.callalio.enet2.R;

public class SearchAty$$ViewBinder<T extends com.callalio.enet2.aty.SearchAty> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView raises an error naming the field if an id is absent, so a layout missing any
   * of these views fails here, not at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_title_search, "field 'editTitleSearch'");
    target.editTitleSearch = finder.castView(view, R.id.edit_title_search, "field 'editTitleSearch'");
    view = finder.findRequiredView(source, R.id.lv_search, "field 'lvSearch'");
    target.lvSearch = finder.castView(view, R.id.lv_search, "field 'lvSearch'");
    view = finder.findRequiredView(source, R.id.btn_search_error, "field 'btnSearchError'");
    target.btnSearchError = finder.castView(view, R.id.btn_search_error, "field 'btnSearchError'");
    view = finder.findRequiredView(source, R.id.tv_result, "field 'tvResult'");
    target.tvResult = finder.castView(view, R.id.tv_result, "field 'tvResult'");
  }

  @Override public void unbind(T target) {
    target.editTitleSearch = null;
    target.lvSearch = null;
    target.btnSearchError = null;
    target.tvResult = null;
  }
}
