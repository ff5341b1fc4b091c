/*
 * A RelativeLayout row that reports each change of its pressed state to a registered
 * PressStateListener, so outside code can restyle the row's contents when it is touched.
 */
package com.callalio.enet.answer.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AnswerFragmentItem extends RelativeLayout{
	PressStateListener listener = null;
	public AnswerFragmentItem(Context context) {
		super(context);
	}	
	public AnswerFragmentItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		// This runs after the superclass has stored the new state, so the listener sees the
		// updated value. A listener must be registered before the first press.
		listener.onPressedChanged(pressed);
	}
	public void setTopicAnswerFragmentItemInterface(PressStateListener listener){
		this.listener = listener;
	}
	public interface PressStateListener{
		public void onPressedChanged(boolean pressed);
	}
}
