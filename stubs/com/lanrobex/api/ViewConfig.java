// Stand-in for the Word renderer's view settings (com.lanrobex.api.ViewConfig): only the default
// that OliveWordView passes to RenderContext.
package com.lanrobex.api;

public class ViewConfig {
    public static final ViewConfig DEFAULT = new ViewConfig();
}
