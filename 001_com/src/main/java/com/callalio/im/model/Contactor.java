package com.callalio.im.model;

/** An entry of the contact list: a Friend or a GroupInfo. */
public interface Contactor {
}
