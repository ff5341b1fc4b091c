/*
 * Binds the fragment's view fields to the views with matching ids inside a root object, and later
 * clears them again. bind looks up each view through the Finder and casts it to the field's type,
 * and unbind resets the same seven fields to null.
 */
package com.callalio.enet2.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.callalio.enet2.R;
import com.callalio.enet2.widget.CustomViewPager;

public class JiaoLiuFragment$$ViewBinder<T extends JiaoLiuFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so an id missing from source makes the bind fail instead of
   * leaving a field null. The quoted field name is the label used in that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rb_chatMsg, "field 'rbChatMsg'");
    target.rbChatMsg = (RadioButton) finder.castView(view, R.id.rb_chatMsg, "field 'rbChatMsg'");
    view = finder.findRequiredView(source, R.id.rb_chatContactor, "field 'rbChatContactor'");
    target.rbChatContactor = (RadioButton) finder.castView(view, R.id.rb_chatContactor, "field 'rbChatContactor'");
    view = finder.findRequiredView(source, R.id.rg_downloadManage_tab, "field 'rgDownloadManageTab'");
    target.rgDownloadManageTab = (RadioGroup) finder.castView(view, R.id.rg_downloadManage_tab, "field 'rgDownloadManageTab'");
    view = finder.findRequiredView(source, R.id.vl, "field 'vl'");
    // There is no cast step here because the field is declared as a plain View.
    target.vl = view;
    view = finder.findRequiredView(source, R.id.vc, "field 'vc'");
    target.vc = view;
    view = finder.findRequiredView(source, R.id.tab_content, "field 'tabContent'");
    target.tabContent = (FrameLayout) finder.castView(view, R.id.tab_content, "field 'tabContent'");
    view = finder.findRequiredView(source, R.id.chat_pager, "field 'chatPager'");
    target.chatPager = (CustomViewPager) finder.castView(view, R.id.chat_pager, "field 'chatPager'");
  }

  /**
   * Must clear every field that bind sets, so no view is kept after the fragment's view is gone.
   */
  @Override public void unbind(T target) {
    target.rbChatMsg = null;
    target.rbChatContactor = null;
    target.rgDownloadManageTab = null;
    target.vl = null;
    target.vc = null;
    target.tabContent = null;
    target.chatPager = null;
  }
}
