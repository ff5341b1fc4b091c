// Stand-in for the Word renderer's render context (com.lanrobex.office.word.view.render): what a
// WordEditor would draw with; the stand-in editor draws no text, so it keeps nothing.
package com.lanrobex.office.word.view.render;

import android.app.Activity;

import com.lanrobex.api.ViewConfig;

public class RenderContext {
    public RenderContext(Activity activity, ViewConfig config) {
    }
}
