// Stand-in for the Word renderer's editable document (com.lanrobex.office.word.model): the empty
// Document, with empty comments, footnotes and endnotes.
package com.lanrobex.office.word.model;

import com.lanrobex.office.word.model.iterator.PropertiesIterator;
import com.lanrobex.office.word.model.properties.PropertySet;
import com.lanrobex.office.word.model.properties.PropertyType;

public class EditableDocument extends Document {
    private final SubDocumentStore subDocuments = new SubDocumentStore();

    public SubDocumentStore getSubDocuments() {
        return subDocuments;
    }

    public Object getLock() {
        return getSyncRoot();
    }

    public PropertiesIterator spanIterator(int position) {
        return propertiesIterator(position);
    }

    /** No span carries properties, so every position has an empty set. */
    public PropertySet getProperties(int position, PropertyType type) {
        return new PropertySet();
    }
}
