/*
 * Feeds the banner pager one reused ImageView per picture over an effectively endless range of
 * positions.
 */
package com.callalio.enet2.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages of the home banner. The pager runs as an endless loop, so any position maps onto the
 * given pictures by modulo.
 */
public class BannerPagerAdapter extends PagerAdapter {
    private final List<ImageView> images;
    private final Map<View, Integer> shownAt = new HashMap<>();

    public BannerPagerAdapter(List<ImageView> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        // An empty list gives zero pages, which also keeps instantiateItem from taking a modulo by
        // zero.
        return images.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Positions share views: with 3 pictures, positions 2 and 5 both get picture 2, so the
        // view is detached from its old place before it is added.
        ImageView image = images.get(position % images.size());
        if (image.getParent() != null) {
            ((ViewGroup) image.getParent()).removeView(image);
        }
        container.addView(image);
        shownAt.put(image, position);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view only if it is still recorded at this position; if it has since been
        // re-added for another position, it stays.
        if (Integer.valueOf(position).equals(shownAt.get(object))) {
            container.removeView((View) object);
            shownAt.remove(object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
