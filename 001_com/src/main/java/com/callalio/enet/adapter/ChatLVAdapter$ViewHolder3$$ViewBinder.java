/*
 * Binds and later clears the nine views of the image-row holder. These are a shared time label,
 * the incoming side's name, container, progress bar and picture, the outgoing side's name,
 * container and picture, and the outer layout.
 */
package com.callalio.enet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callalio.enet2.R;

/**
 * Typed to ChatLVAdapter.ViewHolder3 so it can set that holder's package-private fields directly.
 */
public class ChatLVAdapter$ViewHolder3$$ViewBinder<T extends ChatLVAdapter.ViewHolder3> implements ButterKnife.ViewBinder<T> {

  /**
   * Each id must exist in the inflated image row. findRequiredView throws on the first one that is
   * missing, naming the field in its message, and castView fails if a view's class does not fit
   * its field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chat_time_TV, "field 'chatTimeTV'");
    target.chatTimeTV = finder.castView(view, R.id.chat_time_TV, "field 'chatTimeTV'");
    view = finder.findRequiredView(source, R.id.imgchatNamefrom_TV, "field 'imgchatNamefromTV'");
    target.imgchatNamefromTV = finder.castView(view, R.id.imgchatNamefrom_TV, "field 'imgchatNamefromTV'");
    view = finder.findRequiredView(source, R.id.img_from_container, "field 'imgFromContainer'");
    target.imgFromContainer = finder.castView(view, R.id.img_from_container, "field 'imgFromContainer'");
    // Only the incoming side has a progress bar, so this is the single progress field bound.
    view = finder.findRequiredView(source, R.id.progressfrom_content, "field 'progressFromContent'");
    target.progressFromContent = finder.castView(view, R.id.progressfrom_content, "field 'progressFromContent'");
    view = finder.findRequiredView(source, R.id.translatefrom_IV, "field 'translateFromIV'");
    target.translateFromIV = finder.castView(view, R.id.translatefrom_IV, "field 'translateFromIV'");
    view = finder.findRequiredView(source, R.id.imgchatNameto_TV, "field 'imgchatNametoTV'");
    target.imgchatNametoTV = finder.castView(view, R.id.imgchatNameto_TV, "field 'imgchatNametoTV'");
    view = finder.findRequiredView(source, R.id.img_to_container, "field 'imgToContainer'");
    target.imgToContainer = finder.castView(view, R.id.img_to_container, "field 'imgToContainer'");
    view = finder.findRequiredView(source, R.id.translateto_IV, "field 'translateToIV'");
    target.translateToIV = finder.castView(view, R.id.translateto_IV, "field 'translateToIV'");
    view = finder.findRequiredView(source, R.id.imgLayout, "field 'imgLayout'");
    target.imgLayout = finder.castView(view, R.id.imgLayout, "field 'imgLayout'");
  }

  /**
   * Resets every field bind assigned, in the same order.
   */
  @Override public void unbind(T target) {
    target.chatTimeTV = null;
    target.imgchatNamefromTV = null;
    target.imgFromContainer = null;
    target.progressFromContent = null;
    target.translateFromIV = null;
    target.imgchatNametoTV = null;
    target.imgToContainer = null;
    target.translateToIV = null;
    target.imgLayout = null;
  }
}
