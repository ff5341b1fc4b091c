// Stand-in for the Word renderer's touch handler (com.lanrobex.office.word.TouchHandler): it
// remembers where the last touch was and consumes nothing, so OliveWordView scrolls and flings itself.
package com.lanrobex.office.word;

import android.view.MotionEvent;

public class TouchHandler {
    public int lastX;
    public int lastY;

    /** Records the touch point; false: the event is left to the view. */
    public boolean handleTouch(MotionEvent event) {
        lastX = (int) event.getX();
        lastY = (int) event.getY();
        return false;
    }
}
