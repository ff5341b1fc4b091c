/*
 * Binds the twelve image buttons of the subject-reading screen to ZiXunFragment's fields, and
 * clears them again later. bind looks up each view by its resource id in the inflated layout and
 * casts it to the field's type. unbind sets every field back to null. ZiXunFragment reaches both
 * methods through ButterKnife.bind and ButterKnife.unbind, so any field added there with @Bind
 * needs a matching lookup here and a null reset below.
 */
package com.callalio.enet2.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.callalio.enet2.R;

// Generated code from Butter Knife. Do not modify!
public class ZiXunFragment$$ViewBinder<T extends com.callalio.enet2.fragment.ZiXunFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs from onCreateView, with the freshly inflated view as source. findRequiredView throws an
   * exception naming the quoted field when the layout lacks the id, so every id listed here must
   * exist in the layout. One local view variable is reused for each lookup, and castView casts it
   * to the field's ImageButton type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnSubjectReadingYW, "field 'btnSubjectReadingYW'");
    target.btnSubjectReadingYW = finder.castView(view, R.id.btnSubjectReadingYW, "field 'btnSubjectReadingYW'");
    view = finder.findRequiredView(source, R.id.btnSubjectReadingSX, "field 'btnSubjectReadingSX'");
    target.btnSubjectReadingSX = finder.castView(view, R.id.btnSubjectReadingSX, "field 'btnSubjectReadingSX'");
    view = finder.findRequiredView(source, R.id.btnSubjectReadingYY, "field 'btnSubjectReadingYY'");
    target.btnSubjectReadingYY = finder.castView(view, R.id.btnSubjectReadingYY, "field 'btnSubjectReadingYY'");
    view = finder.findRequiredView(source, R.id.btnSubjectReadingWL, "field 'btnSubjectReadingWL'");
    target.btnSubjectReadingWL = finder.castView(view, R.id.btnSubjectReadingWL, "field 'btnSubjectReadingWL'");
    view = finder.findRequiredView(source, R.id.btnSubjectReadingHX, "field 'btnSubjectReadingHX'");
    target.btnSubjectReadingHX = finder.castView(view, R.id.btnSubjectReadingHX, "field 'btnSubjectReadingHX'");
    view = finder.findRequiredView(source, R.id.btnSubjectReadingSW, "field 'btnSubjectReadingSW'");
    target.btnSubjectReadingSW = finder.castView(view, R.id.btnSubjectReadingSW, "field 'btnSubjectReadingSW'");
    view = finder.findRequiredView(source, R.id.btnSubjectReadingZZ, "field 'btnSubjectReadingZZ'");
    target.btnSubjectReadingZZ = finder.castView(view, R.id.btnSubjectReadingZZ, "field 'btnSubjectReadingZZ'");
    view = finder.findRequiredView(source, R.id.btnSubjectReadingLS, "field 'btnSubjectReadingLS'");
    target.btnSubjectReadingLS = finder.castView(view, R.id.btnSubjectReadingLS, "field 'btnSubjectReadingLS'");
    view = finder.findRequiredView(source, R.id.btnSubjectReadingDL, "field 'btnSubjectReadingDL'");
    target.btnSubjectReadingDL = finder.castView(view, R.id.btnSubjectReadingDL, "field 'btnSubjectReadingDL'");
    view = finder.findRequiredView(source, R.id.btnExamGuideGK, "field 'btnExamGuideGK'");
    target.btnExamGuideGK = finder.castView(view, R.id.btnExamGuideGK, "field 'btnExamGuideGK'");
    view = finder.findRequiredView(source, R.id.btnExamGuideZK, "field 'btnExamGuideZK'");
    target.btnExamGuideZK = finder.castView(view, R.id.btnExamGuideZK, "field 'btnExamGuideZK'");
    view = finder.findRequiredView(source, R.id.btnExamGuideZS, "field 'btnExamGuideZS'");
    target.btnExamGuideZS = finder.castView(view, R.id.btnExamGuideZS, "field 'btnExamGuideZS'");
  }

  /**
   * Runs from onDestroyView so the fragment stops holding the destroyed view hierarchy. From here
   * until the next bind, any code that touches these buttons sees null.
   */
  @Override public void unbind(T target) {
    target.btnSubjectReadingYW = null;
    target.btnSubjectReadingSX = null;
    target.btnSubjectReadingYY = null;
    target.btnSubjectReadingWL = null;
    target.btnSubjectReadingHX = null;
    target.btnSubjectReadingSW = null;
    target.btnSubjectReadingZZ = null;
    target.btnSubjectReadingLS = null;
    target.btnSubjectReadingDL = null;
    target.btnExamGuideGK = null;
    target.btnExamGuideZK = null;
    target.btnExamGuideZS = null;
  }
}
