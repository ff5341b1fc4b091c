/*
 * Keeps the applied Matrix plus a snapshot taken when each gesture phase starts. Every move
 * rebuilds the matrix from that snapshot plus the total drag or scale since then, so small errors
 * do not pile up across events. Two fingers zoom around their midpoint and one finger drags;
 * lifting a finger restarts the drag from the finger that remains. getCropImage inverts the same
 * matrix to turn the view's rectangle into bitmap pixels.
 */
package com.renvoria.album.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows one picture that the user can drag and pinch-zoom; getCropImage gives the part of the
 * picture that is visible in the view.
 */
public class ImageControl extends ImageView {
	private final Matrix matrix = new Matrix();
	private final Matrix startMatrix = new Matrix();
	private float startX, startY, startDistance;
	private boolean zooming;

	public ImageControl(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ImageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Shows drawable (null clears the view), fitted into the view, or into width x height while
	 * the view has no size yet.
	 */
	public void setDrawable(Drawable drawable, int width, int height) {
		setImageDrawable(drawable);
		matrix.reset();
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			int w = getWidth() > 0 ? getWidth() : width;
			int h = getHeight() > 0 ? getHeight() : height;
			// CENTER keeps the aspect ratio: a 400x200 picture in a 100x100 view is scaled by 0.25
			// to 100x50 and moved down 25 px.
			matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
					new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(matrix);
	}

	/** The visible part of the picture at its own resolution; the whole picture while nothing is laid out. */
	public Bitmap getCropImage() {
		Drawable drawable = getDrawable();
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) return null;
		Bitmap source = ((BitmapDrawable) drawable).getBitmap();
		if (getWidth() <= 0 || getHeight() <= 0) return source;
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		RectF visible = new RectF(0, 0, getWidth(), getHeight());
		// Maps the view's rectangle into bitmap coordinates; with a matrix that only scales by 2,
		// a 100x100 view covers bitmap pixels 0 to 50.
		inverse.mapRect(visible);
		// Clips the rectangle to the bitmap; a picture dragged fully out of view returns the whole
		// bitmap.
		if (!visible.intersect(0, 0, source.getWidth(), source.getHeight())) return source;
		int w = Math.max(1, Math.round(visible.width()));
		int h = Math.max(1, Math.round(visible.height()));
		Bitmap crop = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Shifting by the visible corner places that corner at the crop's origin.
		new Canvas(crop).drawBitmap(source, -visible.left, -visible.top, null);
		return crop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startMatrix.set(matrix);
			startX = event.getX();
			startY = event.getY();
			zooming = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			// Fingers closer than 10 px start no zoom, which keeps the scale ratio away from tiny
			// divisors; the first finger keeps dragging instead.
			if (startDistance > 10f) {
				startMatrix.set(matrix);
				zooming = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			matrix.set(startMatrix);
			if (zooming && event.getPointerCount() > 1) {
				float scale = distance(event) / startDistance;
				matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
			} else if (!zooming) {
				matrix.postTranslate(event.getX() - startX, event.getY() - startY);
			}
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			zooming = false;
			startMatrix.set(matrix);
			// The new snapshot and the remaining finger's position become the drag start, so the
			// picture stays where the pinch left it.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			startX = event.getX(remaining);
			startY = event.getY(remaining);
			break;
		default:
			break;
		}
		return true;
	}

	private static float distance(MotionEvent event) {
		if (event.getPointerCount() < 2) return 0f;
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
