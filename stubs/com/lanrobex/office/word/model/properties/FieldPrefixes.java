// Stand-in for the Word renderer's field code prefixes
// (com.lanrobex.office.word.model.properties.FieldPrefixes): a hyperlink field begins HYPERLINK.
package com.lanrobex.office.word.model.properties;

public class FieldPrefixes {
    public static final String LINK_PREFIX = "HYPERLINK";

    private FieldPrefixes() {
    }
}
