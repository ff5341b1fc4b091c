/*
 * Declares an empty interface that implementing classes get only as a type.
 */
package com.callalio.enet.util;

public interface ViewInvisibleEvent {

}
