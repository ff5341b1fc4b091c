// Stand-in for the Word renderer's hit test result (com.lanrobex.office.word.view.layout):
// the text position at a point, or -1 for none.
package com.lanrobex.office.word.view.layout;

public class HitResult {
    public int position = -1;
}
