/*
 * Binds the version TextView to the about screen's tvVersion field and attaches debounced click
 * listeners to it and to the update button. Both listeners route into onViewClicked, which tells
 * the two apart by view id. unbind clears only tvVersion, since the update button is not kept in a
 * field.
 */
package com.callalio.enet2.aty;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callalio.enet2.R;

public class AboutAty$$ViewBinder<T extends AboutAty> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view = (View) finder.findRequiredView(source, R.id.tv_version,
            "field 'tvVersion' and method 'onViewClicked'");
    target.tvVersion = (TextView) finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    ((View) finder.findRequiredView(source, R.id.btn_about_versionUpdate, "method 'onViewClicked'"))
            .setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvVersion = null;
  }
}
