// Stand-in for OliveWordView's notes callback (com.lanrobex.api.NotesListener): key 1 holds a
// footnote's text, key 2 an endnote's.
package com.lanrobex.api;

import android.util.SparseArray;

public interface NotesListener {
    void onNotes(SparseArray<String> notes);
}
