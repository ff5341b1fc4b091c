/*
 * Finds the favorites screen's three tab radio buttons, their radio group, the three views vl, vc
 * and vr, and the CustomViewPager by id, and assigns each to the matching field of the activity.
 * unbind sets all eight fields back to null. The three plain views are fetched with
 * findRequiredView alone, without castView, because their fields are typed View and need no cast
 * check.
 */
package com.callalio.enet2.aty;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.callalio.enet2.R;
import com.callalio.enet2.widget.CustomViewPager;

public class FavoriteActivity$$ViewBinder<T extends FavoriteActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.rbFavoriteWenzhang = (RadioButton) finder.castView((View) finder.findRequiredView(source,
            R.id.rb_favorite_wenzhang, "field 'rbFavoriteWenzhang'"), R.id.rb_favorite_wenzhang,
            "field 'rbFavoriteWenzhang'");
    target.rbFavoriteShiti = (RadioButton) finder.castView((View) finder.findRequiredView(source,
            R.id.rb_favorite_shiti, "field 'rbFavoriteShiti'"), R.id.rb_favorite_shiti, "field 'rbFavoriteShiti'");
    target.rbFavoriteZiliao = (RadioButton) finder.castView((View) finder.findRequiredView(source,
            R.id.rb_favorite_ziliao, "field 'rbFavoriteZiliao'"), R.id.rb_favorite_ziliao,
            "field 'rbFavoriteZiliao'");
    target.rgFavoriteTab = (RadioGroup) finder.castView((View) finder.findRequiredView(source,
            R.id.rg_favorite_tab, "field 'rgFavoriteTab'"), R.id.rg_favorite_tab, "field 'rgFavoriteTab'");
    // A missing vl, vc or vr id still fails here, because findRequiredView rejects an absent view
    // with the quoted field description.
    target.vl = (View) finder.findRequiredView(source, R.id.vl, "field 'vl'");
    target.vc = (View) finder.findRequiredView(source, R.id.vc, "field 'vc'");
    target.vr = (View) finder.findRequiredView(source, R.id.vr, "field 'vr'");
    target.favoritePager = (CustomViewPager) finder.castView((View) finder.findRequiredView(source,
            R.id.favorite_pager, "field 'favoritePager'"), R.id.favorite_pager, "field 'favoritePager'");
  }

  @Override
  public void unbind(T target) {
    target.rbFavoriteWenzhang = null;
    target.rbFavoriteShiti = null;
    target.rbFavoriteZiliao = null;
    target.rgFavoriteTab = null;
    target.vl = null;
    target.vc = null;
    target.vr = null;
    target.favoritePager = null;
  }
}
