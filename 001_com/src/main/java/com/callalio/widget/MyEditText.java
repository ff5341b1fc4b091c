package com.callalio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The text field of the search title bars. */
public class MyEditText extends EditText {
    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
