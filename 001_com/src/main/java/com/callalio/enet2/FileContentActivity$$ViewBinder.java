/*
 * Looks up each view of a FileContentActivity by resource id and stores it in the matching field,
 * then clears those same fields again on unbind. bind has to run before the activity uses any of
 * these fields, and unbind leaves them all null, so the two lists must stay in step.
 */
package com.callalio.enet2;

import android.view.View;

import butterknife.ButterKnife;

public class FileContentActivity$$ViewBinder<T extends FileContentActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first finds the view by id inside source, which ButterKnife reports as an
   * error if the id is absent, then casts it to the field's declared type. The quoted text names
   * the field in that error message.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.tv_pic_error, "field 'tv_pic_error'");
    target.tv_pic_error = finder.castView(view, R.id.tv_pic_error, "field 'tv_pic_error'");
    view = finder.findRequiredView(source, R.id.iv_context, "field 'iv_context'");
    target.iv_context = finder.castView(view, R.id.iv_context, "field 'iv_context'");
    view = finder.findRequiredView(source, R.id.test_view, "field 'test_view'");
    target.test_view = finder.castView(view, R.id.test_view, "field 'test_view'");
    view = finder.findRequiredView(source, R.id.ll_chat_file_read_zip, "field 'll_chat_file_read_zip'");
    target.ll_chat_file_read_zip = finder.castView(view, R.id.ll_chat_file_read_zip, "field 'll_chat_file_read_zip'");
    view = finder.findRequiredView(source, R.id.tv_chat_file_readName, "field 'tv_chat_file_readName'");
    target.tv_chat_file_readName = finder.castView(view, R.id.tv_chat_file_readName, "field 'tv_chat_file_readName'");
    view = finder.findRequiredView(source, R.id.tv_chat_file_readSize, "field 'tv_chat_file_readSize'");
    target.tv_chat_file_readSize = finder.castView(view, R.id.tv_chat_file_readSize, "field 'tv_chat_file_readSize'");
    view = finder.findRequiredView(source, R.id.chat_tv_txt, "field 'chat_tv_txt'");
    target.chat_tv_txt = finder.castView(view, R.id.chat_tv_txt, "field 'chat_tv_txt'");
    view = finder.findRequiredView(source, R.id.chat_file_title, "field 'chat_file_title'");
    target.chat_file_title = finder.castView(view, R.id.chat_file_title, "field 'chat_file_title'");
    view = finder.findRequiredView(source, R.id.ll_file_top_shape, "field 'll_file_top_shape'");
    target.ll_file_top_shape = finder.castView(view, R.id.ll_file_top_shape, "field 'll_file_top_shape'");
    view = finder.findRequiredView(source, R.id.ll_file_bottom_shape, "field 'll_file_bottom_shape'");
    target.ll_file_bottom_shape = finder.castView(view, R.id.ll_file_bottom_shape, "field 'll_file_bottom_shape'");
    // The id and the field name differ here, so the quoted description follows the field name
    // rather than the id.
    view = finder.findRequiredView(source, R.id.down_file_other_app_open, "field 'downfile_other_app_opean'");
    target.downfile_other_app_opean = finder.castView(view, R.id.down_file_other_app_open, "field 'downfile_other_app_opean'");
    view = finder.findRequiredView(source, R.id.down_file_forwarding, "field 'downfile_forwarding'");
    target.downfile_forwarding = finder.castView(view, R.id.down_file_forwarding, "field 'downfile_forwarding'");
  }

  /**
   * Nulls the thirteen fields that bind sets, dropping the activity's references to its views. A
   * field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.tv_pic_error = null;
    target.iv_context = null;
    target.test_view = null;
    target.ll_chat_file_read_zip = null;
    target.tv_chat_file_readName = null;
    target.tv_chat_file_readSize = null;
    target.chat_tv_txt = null;
    target.chat_file_title = null;
    target.ll_file_top_shape = null;
    target.ll_file_bottom_shape = null;
    target.downfile_other_app_opean = null;
    target.downfile_forwarding = null;
  }
}
