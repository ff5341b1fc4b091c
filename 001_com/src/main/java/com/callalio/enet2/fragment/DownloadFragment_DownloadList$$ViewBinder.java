/*
 * Fills the fragment's lvDownloadManageDownloading field with the required ListView from the
 * inflated layout when bind runs. A missing id makes findRequiredView fail. unbind sets the field
 * back to null so the fragment stops referencing the view.
 */
package com.callalio.enet2.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.callalio.enet2.R;

public class DownloadFragment_DownloadList$$ViewBinder<T extends DownloadFragment_DownloadList> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.lvDownloadManageDownloading = finder.castView((View) finder.findRequiredView(source, R.id.lv_downloadManage_downloading, "field 'lvDownloadManageDownloading'"), R.id.lv_downloadManage_downloading, "field 'lvDownloadManageDownloading'");
  }

  @Override public void unbind(T target) {
    target.lvDownloadManageDownloading = null;
  }
}
