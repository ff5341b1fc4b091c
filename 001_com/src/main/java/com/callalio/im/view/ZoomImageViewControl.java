/*
 * Moves and scales the picture through one Matrix that each move event changes a little and then
 * applies to the view. A second finger switches to pinch mode, which scales by the ratio of the
 * new finger spacing to the previous one, around the centre given by setScreen_W and setScreen_H.
 * A single finger drags only after it travels more than 8 px. The moved flag then decides on
 * release whether the touch counts as a click.
 */
package com.callalio.im.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.callalio.enet2.ChatImageZoomActivity;

/** A picture that two fingers zoom and one finger drags; a tap without moving calls the click interface. */
public class ZoomImageViewControl extends ImageView {
	private ChatImageZoomActivity.ViewClickInterface clickInterface;
	/**
	 * Pinch zoom pivots on half of each value; both stay 0 until set, which puts the pivot at the
	 * top-left corner.
	 */
	private int screen_W, screen_H;
	private final Matrix matrix = new Matrix();
	private float lastX, lastY, lastDistance;
	private boolean moved;

	public ZoomImageViewControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setViewClickInterface(ChatImageZoomActivity.ViewClickInterface clickInterface) {
		this.clickInterface = clickInterface;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDistance = distance(event);
			moved = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// If pointer 0 lifts, pointer 1 becomes the drag origin, so the picture does not jump
			// toward the lifted finger.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(keep);
			lastY = event.getY(keep);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				float d = distance(event);
				// Skips a zero starting spacing to avoid dividing by zero; for example, a spacing
				// that grows from 100 px to 150 px scales the picture by 1.5.
				if (lastDistance > 0)
					matrix.postScale(d / lastDistance, d / lastDistance, screen_W / 2f, screen_H / 2f);
				lastDistance = d;
			} else if (Math.abs(event.getX() - lastX) + Math.abs(event.getY() - lastY) > 8 || moved) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
				moved = true;
			}
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && clickInterface != null)
				clickInterface.OnClick();
			break;
		}
		return true;
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1), y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
