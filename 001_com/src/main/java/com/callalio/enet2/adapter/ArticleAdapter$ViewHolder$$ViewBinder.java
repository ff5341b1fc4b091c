/*
 * Looks up the eight views of an article list row by id in the given source and stores them in the
 * ViewHolder's fields, then clears those fields again on unbind. Each lookup goes through
 * findRequiredView and castView, so a row layout that lacks one of these ids, or holds a view of
 * another type under it, fails at bind time with the quoted field name in the message.
 */
package com.callalio.enet2.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callalio.enet2.R;

public class ArticleAdapter$ViewHolder$$ViewBinder<T extends ArticleAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Each assignment stands alone, so a failure partway through leaves the earlier fields set and
    // the later ones untouched.
    target.lblAListClassName = (TextView) finder.castView((View) finder.findRequiredView(source,
            R.id.lblAListClassName, "field 'lblAListClassName'"), R.id.lblAListClassName,
            "field 'lblAListClassName'");
    target.lblAListHits = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lblAListHits,
            "field 'lblAListHits'"), R.id.lblAListHits, "field 'lblAListHits'");
    target.lblAListTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lblAListTime,
            "field 'lblAListTime'"), R.id.lblAListTime, "field 'lblAListTime'");
    target.lblAListIsCollected = (TextView) finder.castView((View) finder.findRequiredView(source,
            R.id.lblAListIsCollected, "field 'lblAListIsCollected'"), R.id.lblAListIsCollected,
            "field 'lblAListIsCollected'");
    target.ll1 = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_1, "field 'll1'"),
            R.id.ll_1, "field 'll1'");
    target.lblAListTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lblAListTitle,
            "field 'lblAListTitle'"), R.id.lblAListTitle, "field 'lblAListTitle'");
    target.lblAListIntro = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lblAListIntro,
            "field 'lblAListIntro'"), R.id.lblAListIntro, "field 'lblAListIntro'");
    target.lyAListResultItem = (LinearLayout) finder.castView((View) finder.findRequiredView(source,
            R.id.lyAListResultItem, "field 'lyAListResultItem'"), R.id.lyAListResultItem,
            "field 'lyAListResultItem'");
  }

  /**
   * Nulling every bound field drops the holder's references to the row views.
   */
  @Override
  public void unbind(T target) {
    target.lblAListClassName = null;
    target.lblAListHits = null;
    target.lblAListTime = null;
    target.lblAListIsCollected = null;
    target.ll1 = null;
    target.lblAListTitle = null;
    target.lblAListIntro = null;
    target.lyAListResultItem = null;
  }
}
