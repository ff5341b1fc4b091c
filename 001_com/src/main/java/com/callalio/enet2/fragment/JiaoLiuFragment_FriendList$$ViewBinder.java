/*
 * Binds the friend-list fragment's views by resource id, and releases them again. bind looks up
 * each required view in the source, casts it to the type of the target field and assigns it. It
 * also wires the contact-entry row to the fragment's onClick. unbind nulls the same five fields,
 * so the fragment keeps no view references once its view is gone.
 */
package com.callalio.enet2.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callalio.enet2.R;

public class JiaoLiuFragment_FriendList$$ViewBinder<T extends com.callalio.enet2.fragment.JiaoLiuFragment_FriendList> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the source layout, and the string names the
    // field in that failure message.
    view = finder.findRequiredView(source, R.id.search_et_input, "field 'searchEtInput'");
    target.searchEtInput = finder.castView(view, R.id.search_et_input, "field 'searchEtInput'");
    view = finder.findRequiredView(source, R.id.search_iv_delete, "field 'searchIvDelete'");
    target.searchIvDelete = finder.castView(view, R.id.search_iv_delete, "field 'searchIvDelete'");
    view = finder.findRequiredView(source, R.id.contactor_list, "field 'contactorList'");
    target.contactorList = finder.castView(view, R.id.contactor_list, "field 'contactorList'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.ll_chat_contactor, "field 'llChatContactor' and method 'onClick'");
    target.llChatContactor = finder.castView(view, R.id.ll_chat_contactor, "field 'llChatContactor'");
    // The debouncing listener filters rapid repeated taps on the row before they reach the
    // fragment's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.searchEtInput = null;
    target.searchIvDelete = null;
    target.contactorList = null;
    target.listview = null;
    target.llChatContactor = null;
  }
}
