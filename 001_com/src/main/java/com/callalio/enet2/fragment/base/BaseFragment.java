package com.callalio.enet2.fragment.base;

import android.support.v4.app.Fragment;

/**
 * Base of the main screen's fragments: a log tag and the hook in which a fragment attaches its
 * listeners (subclasses call it under the name they use).
 */
public class BaseFragment extends Fragment {
    protected String logTag = this.getClass().getSimpleName();

    public void setClickListeners() {
    }

    public void initListeners() {
    }

    public void setupListeners() {
    }
}
