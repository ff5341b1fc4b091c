/*
 * Binds DownLoadErrorAty's four views by id: the favorites button, the web view and the two zoom
 * buttons. Each view must exist and is cast to its field type. Both zoom buttons get a click
 * listener that drops clicks following too closely on another one and passes the view to
 * onViewClicked, which tells the buttons apart by id.
 */
package com.callalio.enet2;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class DownLoadErrorAty$$ViewBinder<T extends DownLoadErrorAty> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.error_addfav, "field 'errorAddfav'");
    target.errorAddfav = finder.castView(view, R.id.error_addfav, "field 'errorAddfav'");
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.error_da, "field 'errorDa' and method 'onViewClicked'");
    target.errorDa = finder.castView(view, R.id.error_da, "field 'errorDa'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.error_xiao, "field 'errorXiao' and method 'onViewClicked'");
    target.errorXiao = finder.castView(view, R.id.error_xiao, "field 'errorXiao'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * Only the activity's references are dropped here; the click listeners set in bind stay on the
   * views.
   */
  @Override public void unbind(T target) {
    target.errorAddfav = null;
    target.webView = null;
    target.errorDa = null;
    target.errorXiao = null;
  }
}
