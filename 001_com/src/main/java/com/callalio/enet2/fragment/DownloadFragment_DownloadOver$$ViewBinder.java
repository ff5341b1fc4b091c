/*
 * Hooks the fragment's container view to its onClick handler at bind time through a debouncing
 * listener, which drops repeated taps that come in too fast. Unbinding has nothing to release,
 * because the target keeps no view fields.
 */
package com.callalio.enet2.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callalio.enet2.R;

public class DownloadFragment_DownloadOver$$ViewBinder<T extends com.callalio.enet2.fragment.DownloadFragment_DownloadOver> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_downedGroup_containerBody, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
  }
}
