// Stand-in for the Word renderer's selection end point
// (com.lanrobex.office.word.view.layout.selection): only its y, in content pixels.
package com.lanrobex.office.word.view.layout.selection;

public class SelectionPoint {
    public int y;
}
