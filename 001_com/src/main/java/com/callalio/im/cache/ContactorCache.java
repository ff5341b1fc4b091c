package com.callalio.im.cache;

import com.callalio.im.model.Contactor;

import java.util.HashMap;
import java.util.Map;

/**
 * The contacts that the contact list shows, by id (a friend's login name or a team's id); the
 * list fills it as it draws them and empties it when it goes away.
 */
public class ContactorCache {
    public static final Map<String, Contactor> entries = new HashMap<>();
}
