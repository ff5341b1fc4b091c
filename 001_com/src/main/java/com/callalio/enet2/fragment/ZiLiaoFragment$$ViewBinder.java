/*
 * Wires ZiLiaoFragment's view fields to its inflated layout. bind looks up eight view ids in the
 * given source through the Finder. It casts the three radio buttons, the radio group and the pager
 * to their field types, and stores the three indicator views as plain View. unbind sets the same
 * eight fields back to null, so they hold views only between a bind and the matching unbind. Each
 * findRequiredView call carries a description naming its field, so a failed lookup can report
 * which field could not be bound.
 */
package com.callalio.enet2.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.callalio.enet2.R;
import com.callalio.enet2.widget.CustomViewPager;

public class ZiLiaoFragment$$ViewBinder<T extends com.callalio.enet2.fragment.ZiLiaoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rb_uploadManage_upload, "field 'rbUploadManageUpload'");
    target.rbUploadManageUpload = finder.castView(view, R.id.rb_uploadManage_upload, "field 'rbUploadManageUpload'");
    view = finder.findRequiredView(source, R.id.rb_uploadManage_uploading, "field 'rbUploadManageUploading'");
    target.rbUploadManageUploading = finder.castView(view, R.id.rb_uploadManage_uploading, "field 'rbUploadManageUploading'");
    view = finder.findRequiredView(source, R.id.rb_uploadManage_uploaded, "field 'rbUploadManageUploaded'");
    target.rbUploadManageUploaded = finder.castView(view, R.id.rb_uploadManage_uploaded, "field 'rbUploadManageUploaded'");
    view = finder.findRequiredView(source, R.id.rg_uploadManage_tab, "field 'rgUploadManageTab'");
    target.rgUploadManageTab = finder.castView(view, R.id.rg_uploadManage_tab, "field 'rgUploadManageTab'");
    view = finder.findRequiredView(source, R.id.ziliao_pager, "field 'ziliaoPager'");
    target.ziliaoPager = finder.castView(view, R.id.ziliao_pager, "field 'ziliaoPager'");
    // The three indicator views need no castView step because their fields are declared as plain
    // View.
    view = finder.findRequiredView(source, R.id.vl, "field 'vl'");
    target.vl = view;
    view = finder.findRequiredView(source, R.id.vc, "field 'vc'");
    target.vc = view;
    view = finder.findRequiredView(source, R.id.vr, "field 'vr'");
    target.vr = view;
  }

  @Override
  public void unbind(T target) {
    // Nulling every field drops the fragment's references to the old view tree once its view is
    // torn down.
    target.rbUploadManageUpload = null;
    target.rbUploadManageUploading = null;
    target.rbUploadManageUploaded = null;
    target.rgUploadManageTab = null;
    target.ziliaoPager = null;
    target.vl = null;
    target.vc = null;
    target.vr = null;
  }
}
