// Stand-in for the shizhefei ViewPager indicator's DrawableBar: a drawable, in its selected state,
// centred behind the selected tab; a(int) gives its width and b(int) its height from the tab's.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableBar implements ScrollBar {
    private final Drawable drawable;

    /** CENTENT_BACKGROUND is the only gravity there is, so the bar always sits behind the tab. */
    public DrawableBar(Context context, int drawableResId, Gravity gravity) {
        drawable = context.getResources().getDrawable(drawableResId);
        drawable.setState(new int[] { android.R.attr.state_selected });
    }

    /** Width of the bar for a tab this wide. */
    public int a(int tabWidth) {
        return tabWidth;
    }

    /** Height of the bar for a tab this high. */
    public int b(int tabHeight) {
        return tabHeight;
    }

    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        int width = a(right - left);
        int height = b(bottom - top);
        int x = left + (right - left - width) / 2;
        int y = top + (bottom - top - height) / 2;
        drawable.setBounds(x, y, x + width, y + height);
        drawable.draw(canvas);
    }
}
