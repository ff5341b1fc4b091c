/*
 * Finds the history screen's two tab radio buttons, their radio group, the views vl and vc, and
 * the CustomViewPager by id, and assigns them to the activity's fields. Each lookup fails with the
 * quoted field description if the id is absent or, where castView is used, if the view has another
 * type. unbind sets the same six fields back to null so the activity no longer holds them.
 */
package com.callalio.enet2.aty;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.callalio.enet2.R;
import com.callalio.enet2.widget.CustomViewPager;

public class HistoryActivity$$ViewBinder<T extends HistoryActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.rbHistoryWenzhang = (RadioButton) finder.castView((View) finder.findRequiredView(source,
            R.id.rb_history_wenzhang, "field 'rbHistoryWenzhang'"), R.id.rb_history_wenzhang,
            "field 'rbHistoryWenzhang'");
    target.rbHistoryShiti = (RadioButton) finder.castView((View) finder.findRequiredView(source,
            R.id.rb_history_shiti, "field 'rbHistoryShiti'"), R.id.rb_history_shiti, "field 'rbHistoryShiti'");
    target.rgHistoryTab = (RadioGroup) finder.castView((View) finder.findRequiredView(source, R.id.rg_history_tab,
            "field 'rgHistoryTab'"), R.id.rg_history_tab, "field 'rgHistoryTab'");
    target.vl = (View) finder.findRequiredView(source, R.id.vl, "field 'vl'");
    target.vc = (View) finder.findRequiredView(source, R.id.vc, "field 'vc'");
    target.historyPager = (CustomViewPager) finder.castView((View) finder.findRequiredView(source,
            R.id.history_pager, "field 'historyPager'"), R.id.history_pager, "field 'historyPager'");
  }

  @Override
  public void unbind(T target) {
    target.rbHistoryWenzhang = null;
    target.rbHistoryShiti = null;
    target.rgHistoryTab = null;
    target.vl = null;
    target.vc = null;
    target.historyPager = null;
  }
}
