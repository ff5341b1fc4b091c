/*
 * Fills in the eight view fields of the text-row holder from an inflated row, and clears them
 * again. bind runs each lookup in turn, so the first id the row lacks stops the binding. unbind
 * undoes exactly the same set of fields.
 */
package com.callalio.enet.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callalio.enet2.R;

/**
 * Typed to ChatLVAdapter.ViewHolder1 or a subclass, so bind can assign the holder's
 * package-private fields directly from the same package.
 */
public class ChatLVAdapter$ViewHolder1$$ViewBinder<T extends ChatLVAdapter.ViewHolder1> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the row and puts the quoted field name
    // into that error. castView then fails if the view found at this id has a class that does not
    // fit the field.
    view = finder.findRequiredView(source, R.id.chat_time_TV, "field 'chatTimeTV'");
    target.chatTimeTV = finder.castView(view, R.id.chat_time_TV, "field 'chatTimeTV'");
    view = finder.findRequiredView(source, R.id.txtchatNamefrom_TV, "field 'txtchatNamefromTV'");
    target.txtchatNamefromTV = finder.castView(view, R.id.txtchatNamefrom_TV, "field 'txtchatNamefromTV'");
    view = finder.findRequiredView(source, R.id.txtchatfrom_content_TV, "field 'txtchatfromContentTV'");
    target.txtchatfromContentTV = finder.castView(view, R.id.txtchatfrom_content_TV, "field 'txtchatfromContentTV'");
    view = finder.findRequiredView(source, R.id.txtchat_from_container, "field 'txtchatFromContainer'");
    target.txtchatFromContainer = finder.castView(view, R.id.txtchat_from_container, "field 'txtchatFromContainer'");
    view = finder.findRequiredView(source, R.id.tv_chat_Name_to_TV, "field 'txtchatNametoTV'");
    target.txtchatNametoTV = finder.castView(view, R.id.tv_chat_Name_to_TV, "field 'txtchatNametoTV'");
    view = finder.findRequiredView(source, R.id.tv_chat_to_content, "field 'txtchattoContent'");
    target.txtchattoContent = finder.castView(view, R.id.tv_chat_to_content, "field 'txtchattoContent'");
    view = finder.findRequiredView(source, R.id.txtchat_to_container, "field 'txtchatToContainer'");
    target.txtchatToContainer = finder.castView(view, R.id.txtchat_to_container, "field 'txtchatToContainer'");
    view = finder.findRequiredView(source, R.id.txtLayout, "field 'txtLayout'");
    target.txtLayout = finder.castView(view, R.id.txtLayout, "field 'txtLayout'");
  }

  /**
   * Nulls every field bind set, so a holder kept after its row is gone no longer references those
   * views.
   */
  @Override public void unbind(T target) {
    target.chatTimeTV = null;
    target.txtchatNamefromTV = null;
    target.txtchatfromContentTV = null;
    target.txtchatFromContainer = null;
    target.txtchatNametoTV = null;
    target.txtchattoContent = null;
    target.txtchatToContainer = null;
    target.txtLayout = null;
  }
}
