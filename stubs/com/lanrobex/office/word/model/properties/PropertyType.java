// Stand-in for the Word renderer's kinds of property set
// (com.lanrobex.office.word.model.properties.PropertyType): only span properties are asked for.
package com.lanrobex.office.word.model.properties;

public enum PropertyType {
    spanProperties
}
