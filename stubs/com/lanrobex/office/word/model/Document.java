// Stand-in for the Word renderer's document model (com.lanrobex.office.word.model.Document):
// nothing loads a document into OliveWordView, so it is empty and has no spans.
package com.lanrobex.office.word.model;

import com.lanrobex.office.word.model.iterator.PropertiesIterator;
import com.lanrobex.office.word.model.properties.PropertySet;

import java.util.Collections;

public class Document {
    private final Object syncRoot = new Object();

    public Object getSyncRoot() {
        return syncRoot;
    }

    /** The property sets of the spans from position on. */
    public PropertiesIterator propertiesIterator(int position) {
        return new PropertiesIterator(Collections.<PropertySet>emptyList());
    }
}
