// Stand-in for the Word renderer's span property set
// (com.lanrobex.office.word.model.properties.PropertySet): the stand-in reads no properties from a
// document, so a set is empty and each lookup answers the default it is given.
package com.lanrobex.office.word.model.properties;

public class PropertySet {
    public int getInt(int key, int defaultValue) {
        return defaultValue;
    }

    public String getString(int key, String defaultValue) {
        return defaultValue;
    }
}
