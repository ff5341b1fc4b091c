/*
 * Fills DownloadFragment's @Bind view fields from a layout and clears them again. bind looks up
 * each id in source through the Finder, and castView converts each result to the field's declared
 * type. unbind nulls all seven fields, so the fragment must not touch them after that call.
 */
package com.callalio.enet2.fragment;

import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.callalio.enet2.R;
import com.callalio.enet2.widget.CustomViewPager;

public class DownloadFragment$$ViewBinder<T extends DownloadFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the field when the id is absent from the
        // layout, rather than leaving the field null.
        view = (View) finder.findRequiredView(source, R.id.vl, "field 'vl'");
        target.vl = view;
        view = (View) finder.findRequiredView(source, R.id.vc, "field 'vc'");
        target.vc = view;
        view = (View) finder.findRequiredView(source, R.id.vr, "field 'vr'");
        target.vr = view;
        view = (View) finder.findRequiredView(source, R.id.rb_downloadManage_down, "field 'rbDownloadManageDown'");
        // castView reports the field name if the found view is not a RadioButton.
        target.rbDownloadManageDown = (RadioButton) finder.castView(view, R.id.rb_downloadManage_down, "field 'rbDownloadManageDown'");
        view = (View) finder.findRequiredView(source, R.id.rb_downloadManage_downing, "field 'rbDownloadManageDowning'");
        target.rbDownloadManageDowning = (RadioButton) finder.castView(view, R.id.rb_downloadManage_downing, "field 'rbDownloadManageDowning'");
        view = (View) finder.findRequiredView(source, R.id.rb_downloadManage_downed, "field 'rbDownloadManageDowned'");
        target.rbDownloadManageDowned = (RadioButton) finder.castView(view, R.id.rb_downloadManage_downed, "field 'rbDownloadManageDowned'");
        view = (View) finder.findRequiredView(source, R.id.download_pager, "field 'downloadPager'");
        target.downloadPager = (CustomViewPager) finder.castView(view, R.id.download_pager, "field 'downloadPager'");
    }

    /**
     * Clears exactly the fields that bind set, releasing the view references.
     */
    @Override
    public void unbind(T target) {
        target.vl = null;
        target.vc = null;
        target.vr = null;
        target.rbDownloadManageDown = null;
        target.rbDownloadManageDowning = null;
        target.rbDownloadManageDowned = null;
        target.downloadPager = null;
    }
}
