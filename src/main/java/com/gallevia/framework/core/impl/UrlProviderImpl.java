/*
 * Chooses one server environment and derives the app, base and API URLs from it. The environment
 * is read from the stored net_type preference on first use and then kept for the life of this
 * object, so later changes to the preference are not seen here. ALFA and BETA use fixed hosts,
 * UNKN builds on the stored net_url preference, and PROD yields empty strings.
 */
package com.gallevia.framework.core.impl;

import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.core.UrlProvider;

public class UrlProviderImpl implements UrlProvider {
    private Environment environment;

    public Environment getEnvironment() {
        if (environment == null) {
            // With nothing stored, the default "2" selects BETA.
            environment = parseEnvironment(ComponentProvider.getInstance().getPreferences().get("net_type", "2"));
        }
        return environment;
    }

    public Environment parseEnvironment(String type) {
        // Text that is not a number leaves env at 0 and so falls through to PROD, as do 3 and any
        // other unlisted number.
        int env = 0;
        try {
            env = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        switch (env) {
            case 1:
                return Environment.ALFA;
            case 2:
                return Environment.BETA;
            case 4:
                return Environment.UNKN;
            default:
                return Environment.PROD;
        }
    }

    @Override
    public String getApiUrl() {
        return apiUrlFor(getEnvironment());
    }

    @Override
    public String buildUrl(String path) {
        return new StringBuilder(baseUrlFor(getEnvironment()))
                .append(path)
                .append("?env=android")
                .append("&memberID=")
                .append(ComponentProvider.getInstance().getUserSession().getMemberId())
                .toString();
    }

    public String apiUrlFor(Environment environment) {
        String url;
        switch (environment) {
            case ALFA:
                url = "https://alfa.service.example/api/";
                break;
            case BETA:
                url = "https://beta.service.example/api/";
                break;
            case UNKN:
                url = getBaseUrl() + "api/";
                break;
            default:
                url = "";
        }
        return url;
    }

    @Override
    public String getBaseUrl() {
        return baseUrlFor(getEnvironment());
    }

    public String baseUrlFor(Environment environment) {
        String url;
        switch (environment) {
            case ALFA:
                url = "https://alfa.service.example/";
                break;
            case BETA:
                url = "https://beta.service.example/";
                break;
            case UNKN:
                // Like the other base URLs, it ends with '/' so that a path can follow.
                url = ComponentProvider.getInstance().getPreferences().get("net_url", "") + "/";
                break;
            default:
                url = "";
        }
        return url;
    }

    @Override
    public String getAppUrl() {
        String url;
        switch (getEnvironment()) {
            case ALFA:
                url = "https://alfa.service.example/app";
                break;
            case BETA:
                url = "https://beta.service.example/app";
                break;
            case UNKN:
                // Unlike baseUrlFor, this returns the stored net_url without a trailing slash.
                url = ComponentProvider.getInstance().getPreferences().get("net_url", "");
                break;
            default:
                url = "";
        }
        return url;
    }
}
