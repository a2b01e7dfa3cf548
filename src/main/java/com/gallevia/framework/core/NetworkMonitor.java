/*
 * Contract for watching connectivity changes and checking whether a network is available.
 */
package com.gallevia.framework.core;

public interface NetworkMonitor {
    void register();
    void unregister();
    boolean isNetworkAvailable();
}
