/*
 * Supplies the app, base and API URLs and builds page URLs; Environment names the server sets to
 * choose from.
 */
package com.gallevia.framework.core;

public interface UrlProvider {
    String getAppUrl();

    String getBaseUrl();

    String getApiUrl();

    String buildUrl(String path);

    enum Environment{
        ALFA,
        BETA,
        PROD,
        UNKN;
    }
}
