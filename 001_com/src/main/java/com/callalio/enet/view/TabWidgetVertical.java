/*
 * A TabWidget laid out vertically. Each child added through the one-argument addView gets full
 * width, wrapped height and a weight of 1, so the tabs share any spare height equally.
 */
package com.callalio.enet.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabWidget;

public class TabWidgetVertical extends TabWidget {
	  
    /* Our resources for looking up strings. */  
    Resources mRes;  
  
    public TabWidgetVertical(Context context, AttributeSet attrs) {  
        super(context, attrs);  
  
        mRes = context.getResources();  
        // The orientation is switched after the superclass constructor runs, so tabs stack top to
        // bottom.
        setOrientation(LinearLayout.VERTICAL);  
    }  
  
    @Override  
    public void addView(View child) {  
      
        // In a vertical LinearLayout, the weight of 1 on each tab splits the height left after
        // wrapping evenly; with three tabs, each gets a third of it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(  
            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);  
        lp.weight = 1;  
  
        child.setLayoutParams(lp);  
        super.addView(child);  
    }  
  
}
