/*
 * Makes RadioButtons anywhere in this layout's subtree mutually exclusive. After inflation it
 * walks the tree once and gives each button one shared listener. When a button becomes checked,
 * that listener walks the tree again to uncheck every other button, then reports the checked id.
 * Buttons added after inflation are not attached.
 */
package com.callalio.askmodule.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit in nested rows: every RadioButton below it, at any depth,
 * belongs to the group, and checking one unchecks the others.
 */
public class RadioGroup extends LinearLayout {

	public interface CheckedChangeListener {
		void onCheckedChanged(RadioGroup group, int checkedId);
	}

	private CheckedChangeListener listener;
	/**
	 * Guard that stays set while uncheckOthers runs.
	 */
	private boolean updating = false;

	private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// Only a change to checked starts a pass. The unchecks that pass causes arrive with
			// isChecked false, or while updating is set, and return here.
			if (updating || !isChecked) return;
			updating = true;
			uncheckOthers(RadioGroup.this, button);
			// updating is cleared before the listener runs, so a listener that checks another
			// button starts a fresh pass.
			updating = false;
			if (listener != null) listener.onCheckedChanged(RadioGroup.this, button.getId());
		}
	};

	public RadioGroup(Context context) {
		super(context);
	}

	public RadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(CheckedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		attach(this);
	}

	private void attach(ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof RadioButton) {
				// Buttons without an id get a generated one, so checkedId tells buttons apart.
				if (child.getId() == View.NO_ID) child.setId(View.generateViewId());
				((RadioButton) child).setOnCheckedChangeListener(childListener);
			} else if (child instanceof ViewGroup) {
				attach((ViewGroup) child);
			}
		}
	}

	private void uncheckOthers(ViewGroup parent, CompoundButton checked) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			// A RadioButton is never recursed into; only containers that are not radio buttons are
			// searched further.
			if (child instanceof RadioButton && child != checked) {
				((RadioButton) child).setChecked(false);
			} else if (child instanceof ViewGroup) {
				uncheckOthers((ViewGroup) child, checked);
			}
		}
	}
}
