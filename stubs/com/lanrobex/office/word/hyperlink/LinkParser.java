// Stand-in for the Word renderer's hyperlink parser (com.lanrobex.office.word.hyperlink): reads
// the target out of a span's field code (property 700), e.g. HYPERLINK "http://a.example/".
package com.lanrobex.office.word.hyperlink;

import com.lanrobex.office.word.model.properties.FieldPrefixes;
import com.lanrobex.office.word.model.properties.PropertySet;

public class LinkParser {
    private String target;

    public void parse(PropertySet properties) {
        String code = properties.getString(700, "").trim();
        if (code.startsWith(FieldPrefixes.LINK_PREFIX)) {
            code = code.substring(FieldPrefixes.LINK_PREFIX.length()).trim();
        }
        if (code.startsWith("\"")) {
            int end = code.indexOf('"', 1);
            code = end > 0 ? code.substring(1, end) : code.substring(1);
        } else if (code.indexOf(' ') > 0) {
            code = code.substring(0, code.indexOf(' '));
        }
        target = code.length() == 0 ? null : code;
    }

    public String getTarget() {
        return target;
    }
}
