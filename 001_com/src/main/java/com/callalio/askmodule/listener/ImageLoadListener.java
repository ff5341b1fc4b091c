package com.callalio.askmodule.listener;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** The image loading listener the question screens hand to ImageLoader; the loader itself shows the picture. */
public class ImageLoadListener extends SimpleImageLoadingListener {
}
