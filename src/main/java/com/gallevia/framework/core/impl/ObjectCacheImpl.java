/*
 * Hands objects from one place to another by key in memory. put stores a value, and take removes
 * the value as it returns it, so a second take of the same key gives null. A null key or a null
 * value is never stored.
 */
package com.gallevia.framework.core.impl;

import com.gallevia.framework.core.ObjectCache;

import java.util.HashMap;

public class ObjectCacheImpl implements ObjectCache {
    private final HashMap<Object, Object> map = new HashMap<>();

    @Override
    public void put(Object key, Object value) {
        if (key != null && value != null) {
            map.put(key, value);
        }
    }

    public boolean contains(Object key) {
        return key != null && map.containsKey(key);
    }

    @Override
    public <T> T take(Object key) {
        return contains(key) ? (T) map.remove(key) : null;
    }
}
