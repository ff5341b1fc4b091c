/*
 * Binds the file-row holder's twenty-seven views and clears them again. They form an incoming
 * "from" group and an outgoing "to" group, plus a shared time label, outer layouts and a detail
 * area. bind looks each id up in order and casts it to the field's type, so the row layout must
 * contain every one of these ids with a compatible view class. unbind mirrors the same field list,
 * so the two methods must be kept in step when a field is added to ChatLVAdapter.ViewHolder2.
 */
package com.callalio.enet.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callalio.enet2.R;

/**
 * Typed to ChatLVAdapter.ViewHolder2 so the assignments below can reach its package-private fields
 * from the same package.
 */
public class ChatLVAdapter$ViewHolder2$$ViewBinder<T extends ChatLVAdapter.ViewHolder2> implements ButterKnife.ViewBinder<T> {

  /**
   * source is the inflated row view handed over by ButterKnife.bind in the holder's constructor.
   * Each pair of lines finds one view and stores it in the matching field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView throw with the quoted field name in its message. This
    // first lookup is therefore where a wrongly inflated layout is usually reported.
    view = finder.findRequiredView(source, R.id.filefrom_looked_BTN, "field 'filefrom_looked_BTN'");
    target.filefrom_looked_BTN = finder.castView(view, R.id.filefrom_looked_BTN, "field 'filefrom_looked_BTN'");
    // The time label id is the same one the text and image row binders look up, so all three row
    // layouts share it.
    view = finder.findRequiredView(source, R.id.chat_time_TV, "field 'chatTimeTV'");
    target.chatTimeTV = finder.castView(view, R.id.chat_time_TV, "field 'chatTimeTV'");
    // The lookups from here through the from container fill the incoming side: name, action and
    // description texts, progress text, bar and layout, accept and reject buttons, cancel text and
    // end description.
    view = finder.findRequiredView(source, R.id.filechatNamefrom_TV, "field 'filechatNamefromTV'");
    target.filechatNamefromTV = finder.castView(view, R.id.filechatNamefrom_TV, "field 'filechatNamefromTV'");
    view = finder.findRequiredView(source, R.id.filefrom_Action_TV, "field 'filefromActionTV'");
    target.filefromActionTV = finder.castView(view, R.id.filefrom_Action_TV, "field 'filefromActionTV'");
    view = finder.findRequiredView(source, R.id.filefrom_beginDes_TV, "field 'filefromBeginDesTV'");
    target.filefromBeginDesTV = finder.castView(view, R.id.filefrom_beginDes_TV, "field 'filefromBeginDesTV'");
    view = finder.findRequiredView(source, R.id.filefrom_progress_TV, "field 'filefromProgressTV'");
    target.filefromProgressTV = finder.castView(view, R.id.filefrom_progress_TV, "field 'filefromProgressTV'");
    view = finder.findRequiredView(source, R.id.filefrom_PGB, "field 'filefromPGB'");
    target.filefromPGB = finder.castView(view, R.id.filefrom_PGB, "field 'filefromPGB'");
    view = finder.findRequiredView(source, R.id.filefrom_progress_Layout, "field 'filefromProgressLayout'");
    target.filefromProgressLayout = finder.castView(view, R.id.filefrom_progress_Layout, "field 'filefromProgressLayout'");
    view = finder.findRequiredView(source, R.id.filefrom_accept_BTN, "field 'filefromAcceptBTN'");
    target.filefromAcceptBTN = finder.castView(view, R.id.filefrom_accept_BTN, "field 'filefromAcceptBTN'");
    view = finder.findRequiredView(source, R.id.filefrom_reject_BTN, "field 'filefromRejectBTN'");
    target.filefromRejectBTN = finder.castView(view, R.id.filefrom_reject_BTN, "field 'filefromRejectBTN'");
    view = finder.findRequiredView(source, R.id.filefrom_cancel_TV, "field 'filefromCancelTV'");
    target.filefromCancelTV = finder.castView(view, R.id.filefrom_cancel_TV, "field 'filefromCancelTV'");
    view = finder.findRequiredView(source, R.id.filefrom_endDes_TV, "field 'filefromEndDesTV'");
    target.filefromEndDesTV = finder.castView(view, R.id.filefrom_endDes_TV, "field 'filefromEndDesTV'");
    // fileFromContainer is the layout the adapter shows, hides and attaches to an incoming chat
    // item.
    view = finder.findRequiredView(source, R.id.file_from_container, "field 'fileFromContainer'");
    target.fileFromContainer = finder.castView(view, R.id.file_from_container, "field 'fileFromContainer'");
    // From here to the to container, the same kinds of views are bound for the outgoing side, with
    // a cancel button in place of accept and reject.
    view = finder.findRequiredView(source, R.id.filechatNameto_TV, "field 'filechatNametoTV'");
    target.filechatNametoTV = finder.castView(view, R.id.filechatNameto_TV, "field 'filechatNametoTV'");
    view = finder.findRequiredView(source, R.id.fileto_Action_TV, "field 'filetoActionTV'");
    target.filetoActionTV = finder.castView(view, R.id.fileto_Action_TV, "field 'filetoActionTV'");
    view = finder.findRequiredView(source, R.id.fileto_beginDes_TV, "field 'filetoBeginDesTV'");
    target.filetoBeginDesTV = finder.castView(view, R.id.fileto_beginDes_TV, "field 'filetoBeginDesTV'");
    view = finder.findRequiredView(source, R.id.fileto_progress_TV, "field 'filetoProgressTV'");
    target.filetoProgressTV = finder.castView(view, R.id.fileto_progress_TV, "field 'filetoProgressTV'");
    view = finder.findRequiredView(source, R.id.fileto_PGB, "field 'filetoPGB'");
    target.filetoPGB = finder.castView(view, R.id.fileto_PGB, "field 'filetoPGB'");
    view = finder.findRequiredView(source, R.id.fileto_progress_Layout, "field 'filetoProgressLayout'");
    target.filetoProgressLayout = finder.castView(view, R.id.fileto_progress_Layout, "field 'filetoProgressLayout'");
    view = finder.findRequiredView(source, R.id.fileto_cancel_BTN, "field 'filetoCancelBTN'");
    target.filetoCancelBTN = finder.castView(view, R.id.fileto_cancel_BTN, "field 'filetoCancelBTN'");
    view = finder.findRequiredView(source, R.id.fileto_cancel_TV, "field 'filetoCancelTV'");
    target.filetoCancelTV = finder.castView(view, R.id.fileto_cancel_TV, "field 'filetoCancelTV'");
    view = finder.findRequiredView(source, R.id.fileto_action_Layout, "field 'filetoActionLayout'");
    target.filetoActionLayout = finder.castView(view, R.id.fileto_action_Layout, "field 'filetoActionLayout'");
    view = finder.findRequiredView(source, R.id.fileto_endDes_TV, "field 'filetoEndDesTV'");
    target.filetoEndDesTV = finder.castView(view, R.id.fileto_endDes_TV, "field 'filetoEndDesTV'");
    // Cast to whatever type the holder declares. Here that is a RelativeLayout, while the incoming
    // container is a LinearLayout, so the row layout must use those two classes.
    view = finder.findRequiredView(source, R.id.file_to_container, "field 'fileToContainer'");
    target.fileToContainer = finder.castView(view, R.id.file_to_container, "field 'fileToContainer'");
    // fileLayout, the detail area and the incoming action layout are looked up last. Their order
    // here only decides which missing id gets reported first.
    view = finder.findRequiredView(source, R.id.fileLayout, "field 'fileLayout'");
    target.fileLayout = finder.castView(view, R.id.fileLayout, "field 'fileLayout'");
    view = finder.findRequiredView(source, R.id.ll_file_detail_content, "field 'll_file_detail_content'");
    target.ll_file_detail_content = finder.castView(view, R.id.ll_file_detail_content, "field 'll_file_detail_content'");
    view = finder.findRequiredView(source, R.id.filefrom_action_Layout, "field 'filefrom_action_Layout'");
    target.filefrom_action_Layout = finder.castView(view, R.id.filefrom_action_Layout, "field 'filefrom_action_Layout'");
  }

  /**
   * Clears all twenty-seven fields set in bind, leaving the holder without view references.
   */
  @Override public void unbind(T target) {
    target.filefrom_looked_BTN = null;
    target.chatTimeTV = null;
    target.filechatNamefromTV = null;
    target.filefromActionTV = null;
    target.filefromBeginDesTV = null;
    target.filefromProgressTV = null;
    target.filefromPGB = null;
    target.filefromProgressLayout = null;
    target.filefromAcceptBTN = null;
    target.filefromRejectBTN = null;
    target.filefromCancelTV = null;
    target.filefromEndDesTV = null;
    target.fileFromContainer = null;
    target.filechatNametoTV = null;
    target.filetoActionTV = null;
    target.filetoBeginDesTV = null;
    target.filetoProgressTV = null;
    target.filetoPGB = null;
    target.filetoProgressLayout = null;
    target.filetoCancelBTN = null;
    target.filetoCancelTV = null;
    target.filetoActionLayout = null;
    target.filetoEndDesTV = null;
    target.fileToContainer = null;
    target.fileLayout = null;
    target.ll_file_detail_content = null;
    target.filefrom_action_Layout = null;
  }
}
