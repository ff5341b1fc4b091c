/*
 * Binds the views of a HomeFragment for ButterKnife. bind finds each view in the source by its
 * resource id, casts it to the field's declared type and stores it on the target. It also gives
 * the search text view a click listener that forwards to the fragment's onClick. unbind nulls
 * every field that bind set, so bind must run before the fragment reads any bound view.
 */
package com.callalio.enet2.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callalio.enet2.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error built from the quoted description when the id is absent
    // from the source, so a layout missing this view stops binding at once instead of leaving a
    // null field.
    view = finder.findRequiredView(source, R.id.main_top_slideimage_viewpager, "field 'topViewPager'");
    // castView converts the found View to the field's declared type, and it reports the same field
    // description if the view is of an incompatible class.
    target.topViewPager = finder.castView(view, R.id.main_top_slideimage_viewpager, "field 'topViewPager'");
    view = finder.findRequiredView(source, R.id.main_top_progressbar, "field 'mainTopProgressbar'");
    target.mainTopProgressbar = finder.castView(view, R.id.main_top_progressbar, "field 'mainTopProgressbar'");
    view = finder.findRequiredView(source, R.id.main_run, "field 'layoutRun'");
    target.layoutRun = finder.castView(view, R.id.main_run, "field 'layoutRun'");
    view = finder.findRequiredView(source, R.id.main_top_slideimage_progressbar_layout, "field 'rLayoutProgressViewPager'");
    target.rLayoutProgressViewPager = finder.castView(view, R.id.main_top_slideimage_progressbar_layout, "field 'rLayoutProgressViewPager'");
    view = finder.findRequiredView(source, R.id.main_top_slideimage_imgdot_layout, "field 'layoutDot'");
    target.layoutDot = finder.castView(view, R.id.main_top_slideimage_imgdot_layout, "field 'layoutDot'");
    view = finder.findRequiredView(source, R.id.rl_home_searchSoft, "field 'rlHomeSearchSoft'");
    target.rlHomeSearchSoft = finder.castView(view, R.id.rl_home_searchSoft, "field 'rlHomeSearchSoft'");
    view = finder.findRequiredView(source, R.id.tv_home_state, "field 'tvHomeState'");
    target.tvHomeState = finder.castView(view, R.id.tv_home_state, "field 'tvHomeState'");
    view = finder.findRequiredView(source, R.id.lv_home_result, "field 'lvHomeResult'");
    target.lvHomeResult = finder.castView(view, R.id.lv_home_result, "field 'lvHomeResult'");
    view = finder.findRequiredView(source, R.id.ll_home, "field 'llHome'");
    target.llHome = finder.castView(view, R.id.ll_home, "field 'llHome'");
    view = finder.findRequiredView(source, R.id.main_top_slideimage_text, "field 'mainTopSlideimageText'");
    target.mainTopSlideimageText = finder.castView(view, R.id.main_top_slideimage_text, "field 'mainTopSlideimageText'");
    // The description names both the field and the onClick method because this one view backs both
    // bindings, so a lookup failure points at both.
    view = finder.findRequiredView(source, R.id.tv_home_search, "field 'tvHomeSearch' and method 'onClick'");
    target.tvHomeSearch = finder.castView(view, R.id.tv_home_search, "field 'tvHomeSearch'");
    // DebouncingOnClickListener ignores further clicks until the main loop has handled the first
    // one, so a quick double tap reaches target.onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
  }

  /**
   * The fields are cleared in the same set that bind assigned, so the fragment holds no view
   * references after its view is torn down. The click listener stays attached to the view itself.
   */
  @Override public void unbind(T target) {
    target.topViewPager = null;
    target.mainTopProgressbar = null;
    target.layoutRun = null;
    target.rLayoutProgressViewPager = null;
    target.layoutDot = null;
    target.rlHomeSearchSoft = null;
    target.tvHomeState = null;
    target.lvHomeResult = null;
    target.llHome = null;
    target.mainTopSlideimageText = null;
    target.tvHomeSearch = null;
  }
}
