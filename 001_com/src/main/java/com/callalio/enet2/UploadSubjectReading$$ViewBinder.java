/*
 * Wires the UploadSubjectReading screen to its layout for ButterKnife. bind looks up two radio
 * buttons and nine image buttons by id in the source and stores them in the target's fields. It
 * gives each image button a click listener that forwards to the target's single onClick method.
 * unbind clears the same eleven fields, so the fields are only usable between the two calls.
 */
package com.callalio.enet2;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class UploadSubjectReading$$ViewBinder<T extends UploadSubjectReading> implements ButterKnife.ViewBinder<T> {
  /**
   * Finder resolves the ids against source, which is an activity or a view. findRequiredView
   * throws when an id is absent, and the quoted description names the field or method in that
   * error, so a layout missing any of these ids fails here rather than later as a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rb_cz, "field 'rb_cz'");
    // castView casts to the field's declared type, RadioButton here; a layout view of another type
    // fails at this point with the same description.
    target.rb_cz = finder.castView(view, R.id.rb_cz, "field 'rb_cz'");
    view = finder.findRequiredView(source, R.id.rb_gz, "field 'rb_gz'");
    target.rb_gz = finder.castView(view, R.id.rb_gz, "field 'rb_gz'");
    // The description names both the field and the onClick method because this view supplies both.
    view = finder.findRequiredView(source, R.id.btnSubjectReadingYW, "field 'btnSubjectReadingYW' and method 'onClick'");
    target.btnSubjectReadingYW = finder.castView(view, R.id.btnSubjectReadingYW, "field 'btnSubjectReadingYW'");
    // The debouncing listener drops a repeated click that arrives before it re-enables itself, so
    // a fast double tap makes one call. All nine buttons share the one target.onClick, which tells
    // them apart by the clicked view's tag.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          // target is final so the anonymous listener can capture it; the listener keeps a
          // reference to the activity for as long as the view holds the listener.
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.btnSubjectReadingSX, "field 'btnSubjectReadingSX' and method 'onClick'");
    target.btnSubjectReadingSX = finder.castView(view, R.id.btnSubjectReadingSX, "field 'btnSubjectReadingSX'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.btnSubjectReadingYY, "field 'btnSubjectReadingYY' and method 'onClick'");
    target.btnSubjectReadingYY = finder.castView(view, R.id.btnSubjectReadingYY, "field 'btnSubjectReadingYY'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.btnSubjectReadingWL, "field 'btnSubjectReadingWL' and method 'onClick'");
    target.btnSubjectReadingWL = finder.castView(view, R.id.btnSubjectReadingWL, "field 'btnSubjectReadingWL'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.btnSubjectReadingHX, "field 'btnSubjectReadingHX' and method 'onClick'");
    target.btnSubjectReadingHX = finder.castView(view, R.id.btnSubjectReadingHX, "field 'btnSubjectReadingHX'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.btnSubjectReadingSW, "field 'btnSubjectReadingSW' and method 'onClick'");
    target.btnSubjectReadingSW = finder.castView(view, R.id.btnSubjectReadingSW, "field 'btnSubjectReadingSW'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.btnSubjectReadingZZ, "field 'btnSubjectReadingZZ' and method 'onClick'");
    target.btnSubjectReadingZZ = finder.castView(view, R.id.btnSubjectReadingZZ, "field 'btnSubjectReadingZZ'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.btnSubjectReadingLS, "field 'btnSubjectReadingLS' and method 'onClick'");
    target.btnSubjectReadingLS = finder.castView(view, R.id.btnSubjectReadingLS, "field 'btnSubjectReadingLS'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.btnSubjectReadingDL, "field 'btnSubjectReadingDL' and method 'onClick'");
    target.btnSubjectReadingDL = finder.castView(view, R.id.btnSubjectReadingDL, "field 'btnSubjectReadingDL'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
  }

  /**
   * Only clears the eleven fields set in bind; it does not detach the click listeners.
   */
  @Override public void unbind(T target) {
    target.rb_cz = null;
    target.rb_gz = null;
    target.btnSubjectReadingYW = null;
    target.btnSubjectReadingSX = null;
    target.btnSubjectReadingYY = null;
    target.btnSubjectReadingWL = null;
    target.btnSubjectReadingHX = null;
    target.btnSubjectReadingSW = null;
    target.btnSubjectReadingZZ = null;
    target.btnSubjectReadingLS = null;
    target.btnSubjectReadingDL = null;
  }
}
