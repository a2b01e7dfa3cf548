/*
 * Contract for a keyed object store whose take hands back a stored value.
 */
package com.gallevia.framework.core;

public interface ObjectCache {
    void put(Object key, Object value);

    <T> T take(Object key);
}
