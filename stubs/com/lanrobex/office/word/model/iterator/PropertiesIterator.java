// Stand-in for the Word renderer's iterator over span property sets
// (com.lanrobex.office.word.model.iterator.PropertiesIterator).
package com.lanrobex.office.word.model.iterator;

import com.lanrobex.office.word.model.properties.PropertySet;

import java.util.Iterator;
import java.util.List;

/**
 * Hands out the given property sets in list order, one per next() call.
 */
public class PropertiesIterator {
    private final Iterator<PropertySet> sets;

    public PropertiesIterator(List<PropertySet> sets) {
        this.sets = sets.iterator();
    }

    public boolean hasNext() {
        return sets.hasNext();
    }

    public PropertySet next() {
        return sets.next();
    }
}
