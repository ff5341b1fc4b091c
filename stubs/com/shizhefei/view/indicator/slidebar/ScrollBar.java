// Stand-in for the shizhefei ViewPager indicator's ScrollBar: the mark that the indicator draws
// at its selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

public interface ScrollBar {
    enum Gravity {
        /** Centred behind the tab. */
        CENTENT_BACKGROUND
    }

    /** Draws the bar for the selected tab, whose bounds are given. */
    void draw(Canvas canvas, int left, int top, int right, int bottom);
}
