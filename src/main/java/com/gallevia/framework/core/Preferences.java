package com.gallevia.framework.core;

/**
 * get returns defaultValue when the key is absent, and its type must match the stored value.
 */
public interface Preferences {
    void put(String key, Object val);

    <T> T get(String key, T defaultValue);

    void remove(String key);
}
