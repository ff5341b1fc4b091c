// Stand-in for the Word renderer's list of comment or note texts by id
// (com.lanrobex.office.word.model.SubDocumentContainer); empty in the empty document.
package com.lanrobex.office.word.model;

import com.lanrobex.office.word.model.properties.PropertySet;

import java.util.ArrayList;
import java.util.List;

public class SubDocumentContainer {
    /** One comment or note: its text. */
    public static class Entry {
        private final CharSequence text;

        Entry(CharSequence text) {
            this.text = text;
        }

        public CharSequence getText(int start, int end) {
            return text.subSequence(start, end);
        }

        public int getLength() {
            return text.length();
        }
    }

    private final List<Entry> entries = new ArrayList<Entry>();

    public Entry getEntry(int id) {
        return entries.get(id);
    }

    /** null when the entry has no properties of its own, as here. */
    public PropertySet getEntryProperties(int id) {
        return null;
    }
}
