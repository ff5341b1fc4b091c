// Stand-in for the Word renderer's touch handler for an OliveWordView
// (com.lanrobex.office.word.WordTouchHandler): the plain TouchHandler.
package com.lanrobex.office.word;

import com.lanrobex.api.OliveWordView;

public class WordTouchHandler extends TouchHandler {
    public WordTouchHandler(OliveWordView view) {
    }
}
