package com.renvoria.imageloader.displayer;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/** Shows the bitmap in an image view that places it by matrix, so the view can move and zoom it. */
public class MatrixBitmapDisplayer implements BitmapDisplayer {
	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		if (imageAware.getWrappedView() instanceof ImageView) {
			((ImageView) imageAware.getWrappedView()).setScaleType(ImageView.ScaleType.MATRIX);
		}
		imageAware.setImageBitmap(bitmap);
	}
}
