/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package com.callalio.enet.answer.util;

public interface ViewInvisibleEvent {
}
