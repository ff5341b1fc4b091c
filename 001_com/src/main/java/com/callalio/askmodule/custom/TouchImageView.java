/*
 * Displays a drawable through an image matrix that supports one-finger panning, two-finger pinch
 * zoom and tap-to-click. onMeasure fits the drawable into the view, centers it and records the
 * fitted size in origWidth and origHeight. The touch listener and the scale listener then change
 * the same matrix, with saveScale tracking the zoom relative to that fit. After each pan or zoom,
 * fixTrans pulls the translation back so the image stays inside the view when smaller, or covers
 * it when larger. The matrix takes effect because the scale type is set to MATRIX.
 */
package com.callalio.askmodule.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.callalio.log.Logger;

/**
 * 自定义的ImageView
 *
 */

public class TouchImageView extends ImageView {
	Context context;

	/**
	 * Shared by the touch listener, ScaleListener, fixTrans and onMeasure; the touch listener
	 * reapplies it to the view after every event.
	 */
	Matrix imageMatrix;

	//定义 ImageView 当前的移动模式：0 无，1 拖动，2 缩放

	// 默认时为 NONE
	int touchMode = 0;
	//拖动
	PointF lastPoint = new PointF();
	PointF startPoint = new PointF();

	//设置最大缩放
	float maxScale = 3;
	float minScale = 1;
	//保存缩放
	float saveScale = 1;
	/**
	 * Size of the image on screen at saveScale 1, so origWidth * saveScale is the current scaled
	 * width used by the clamping helpers.
	 */
	protected float origWidth, origHeight;

	int lastWidth, lastHeight;
	// The drawable last fitted; a new one (the loaded picture after the loading stub) is fitted again.
	Drawable lastDrawable;

	float[] matrixValues;
	ScaleGestureDetector scaleDetector;

	int viewWidth, viewHeight;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		super.setClickable(true);
		this.context = context;

		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		imageMatrix = new Matrix();
		matrixValues = new float[9];
		setImageMatrix(imageMatrix);
		setScaleType(ScaleType.MATRIX);

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The scale detector sees every event first, so a pinch can set touchMode to 2
				// before the switch runs, and a MOVE during a pinch then does not pan.
				scaleDetector.onTouchEvent(event);

				PointF curr = new PointF(event.getX(), event.getY());

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lastPoint.set(curr);
						startPoint.set(lastPoint);
						touchMode = 1;
						break;

					case MotionEvent.ACTION_MOVE:
						if (touchMode == 1) {
							float deltaX = curr.x - lastPoint.x;
							float deltaY = curr.y - lastPoint.y;
							// Pan on an axis is dropped when the scaled image fits the view on
							// that axis, e.g. a 1080-wide image in a 1080-wide view can only move
							// vertically.
							float fixTransX = computeTranslate(deltaX, viewWidth, origWidth * saveScale);
							float fixTransY = computeTranslate(deltaY, viewHeight, origHeight * saveScale);
							imageMatrix.postTranslate(fixTransX, fixTransY);
							fixTrans();
							lastPoint.set(curr.x, curr.y);
						}
						break;

					case MotionEvent.ACTION_UP:
						touchMode = 0;
						// Movement under 3 pixels on both axes between down and up counts as a tap
						// and is reported through performClick.
						int xDiff = (int) Math.abs(curr.x - startPoint.x);
						int yDiff = (int) Math.abs(curr.y - startPoint.y);
						if (xDiff < 3 && yDiff < 3)
							performClick();
						break;
					//多点触屏的时候 ACTION_POINTER_UP
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						break;
				}

				setImageMatrix(imageMatrix);

				invalidate();
				// Returning true consumes every event, so click listeners are reached only through
				// the performClick above.
				return true;
			}
		});
	}

	/**
	 * Only later pinches see the new limit; a current saveScale above it is not reduced here.
	 */
	public void setMaxZoom(float x) {
		maxScale = x;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			touchMode = 2;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			//当使用两个手指的时候，根据scale，调整大小
			float mScaleFactor = detector.getScaleFactor();
			float origScale = saveScale;
			// When the product leaves the range, the factor is recomputed so the matrix lands
			// exactly on the limit, e.g. saveScale 2.5 times 1.4 would be 3.5, so saveScale
			// becomes 3 and the applied factor is 3 / 2.5 = 1.2.
			saveScale *= mScaleFactor;
			if (saveScale > maxScale) {
				saveScale = maxScale;
				mScaleFactor = maxScale / origScale;
			} else if (saveScale < minScale) {
				saveScale = minScale;
				mScaleFactor = minScale / origScale;
			}

			// While the scaled image fits the view on either axis, zoom pivots on the view center;
			// only once it overflows both axes does it follow the fingers' focus point.
			if (origWidth * saveScale <= viewWidth || origHeight * saveScale <= viewHeight) {
				imageMatrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2,  viewHeight / 2);
			}
			else {
				imageMatrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
			}

			fixTrans();
			return true;
		}
	}

	/**
	 * Reads the current translation and shifts it by the correction from computeFixDelta on each
	 * axis, leaving the matrix as is when both corrections are zero.
	 */
	void fixTrans() {
		imageMatrix.getValues(matrixValues);
		float transX = matrixValues[Matrix.MTRANS_X];
		float transY = matrixValues[Matrix.MTRANS_Y];

		float fixTransX = computeFixDelta(transX, viewWidth, origWidth * saveScale);
		float fixTransY = computeFixDelta(transY, viewHeight, origHeight * saveScale);

		if (fixTransX != 0 || fixTransY != 0)
			imageMatrix.postTranslate(fixTransX, fixTransY);
	}

	/**
	 * The first argument is the current translation and the third is the scaled image size. The
	 * allowed range is 0 to view minus image when the image fits, and view minus image to 0 when
	 * it overflows; the result moves the translation to the nearest bound. E.g. view 1000 and
	 * image 1500 give -500 to 0, so translation 100 returns -100; image 800 gives 0 to 200, so 250
	 * returns -50.
	 */
	float computeFixDelta(float contentSize, float viewSize, float delta) {
		float minTrans, maxTrans;

		if (delta <= viewSize) {
			minTrans = 0;
			maxTrans = viewSize - delta;
		} else {
			minTrans = viewSize - delta;
			maxTrans = 0;
		}

		if (contentSize < minTrans)
			return -contentSize + minTrans;
		if (contentSize > maxTrans)
			return -contentSize + maxTrans;
		return 0;
	}

	/**
	 * The second argument is the view size and the third is the scaled image size; the drag delta
	 * passes through only when the image is larger than the view.
	 */
	float computeTranslate(float origDeltaSize, float oldValue, float contentSize) {
		float delta = origDeltaSize;

		if (contentSize <= oldValue) {
			delta = 0;
		}
		return delta;
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Logger.log("TouchImageView类的onMeasure");
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		//重置视图大小
		if (lastWidth != viewWidth || lastHeight != viewHeight || getDrawable() != lastDrawable) {
			if (viewWidth == 0 || viewHeight == 0)
				return;

			lastHeight = viewHeight;
			lastWidth = viewWidth;
			lastDrawable = getDrawable();

			// A zoomed image keeps its matrix and is only re-clamped by fixTrans below. E.g. a
			// 1080x1920 view and a 540x540 drawable give scales 2 and about 3.56, so scale 2, a
			// 1080x1080 image, offsetY (1920 - 1080) / 2 = 420 and origWidth = origHeight = 1080.
			if (saveScale == 1) {
				//在开始的时候重置
				Drawable d = getDrawable();
				// A missing drawable or one with no intrinsic size leaves the matrix untouched;
				// the sizes are already recorded, so only a later drawable change triggers a
				// refit.
				if (d == null || d.getIntrinsicWidth() == 0 || d.getIntrinsicHeight() == 0)
					return;
				int bmWidth = d.getIntrinsicWidth();
				int bmHeight = d.getIntrinsicHeight();
				Logger.log("bmSize", "bmWidth: "  + bmWidth + " " + "bmHeight : " + bmHeight);
				float scaleX = (float) viewWidth / (float) bmWidth;
				float scaleY = (float) viewHeight / (float) bmHeight;
				float scale = Math.min(scaleX, scaleY);
				imageMatrix.setScale(scale, scale);

				//将图片居中
				float redundantYSpace = (float) viewHeight - (scale * (float) bmHeight);
				float redundantXSpace = (float) viewWidth - (scale * (float) bmWidth);
				float offsetY = redundantYSpace / (float)2;
				float offsetX = redundantXSpace / (float)2;
				imageMatrix.postTranslate(offsetX,offsetY);

				origWidth = viewWidth - 2 * offsetX;
				origHeight = viewHeight - 2 * offsetY;
				setImageMatrix(imageMatrix);
			}
			fixTrans();
		}
	}
}
