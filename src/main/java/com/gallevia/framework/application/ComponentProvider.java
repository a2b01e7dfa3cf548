/*
 * Builds one set of core services per application object and hands the set out through
 * getInstance: session, preferences, URLs, network monitor, HTTP client, image loader and banner.
 * The set is rebuilt whenever the published application differs from the one it was built for.
 * FrameworkApplication.onCreate therefore publishes the application before calling getInstance,
 * and the getters simply return the fields of the current set.
 */
package com.gallevia.framework.application;

import android.app.Application;

import com.gallevia.framework.core.Banner;
import com.gallevia.framework.core.impl.AdManager;
import com.gallevia.framework.core.HttpClient;
import com.gallevia.framework.core.impl.HttpClientImpl;
import com.gallevia.framework.core.ImageLoader;
import com.gallevia.framework.core.impl.ImageLoaderImpl;
import com.gallevia.framework.core.NetworkMonitor;
import com.gallevia.framework.core.impl.NetworkMonitorImpl;
import com.gallevia.framework.core.Preferences;
import com.gallevia.framework.core.impl.PreferencesImpl;
import com.gallevia.framework.core.UrlProvider;
import com.gallevia.framework.core.impl.UrlProviderImpl;
import com.gallevia.framework.core.UserSession;
import com.gallevia.framework.core.impl.UserSessionImpl;

/**
 * Builds the core components once per application and hands them out.
 */
public class ComponentProvider {
    private static ComponentProvider instance;
    private Application application;
    private UserSession userSession;
    private Preferences preferences;
    private UrlProvider urlProvider;
    private NetworkMonitor networkMonitor;
    private HttpClient httpClient;
    private ImageLoader imageLoader;
    private Banner adManager;

    public static synchronized ComponentProvider getInstance() {
        Application app = FrameworkApplication.getApplication();
        // Rebuilds on the first call and whenever getApplication returns a different object; a set
        // built while getApplication was still null is replaced once onCreate has published the
        // application.
        if (instance == null || instance.application != app) {
            // Published before init, which reads the session through getInstance().
            instance = new ComponentProvider();
            instance.application = app;
            instance.preferences = new PreferencesImpl();
            instance.userSession = new UserSessionImpl();
            instance.urlProvider = new UrlProviderImpl();
            instance.networkMonitor = new NetworkMonitorImpl();
            instance.httpClient = new HttpClientImpl();
            // The HTTP client and the image loader are initialised right after construction, so
            // the getters only ever hand out initialised instances.
            instance.httpClient.init();
            instance.imageLoader = new ImageLoaderImpl();
            // The image loader is given the application rather than any activity.
            instance.imageLoader.init(app);
            // AdManager makes a Handler, so it is built on the main thread that starts the app.
            instance.adManager = new AdManager();
        }
        // After a rebuild, callers that kept the old instance still hold the old components.
        return instance;
    }

    public UserSession getUserSession() {
        return userSession;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public UrlProvider getUrlProvider() {
        return urlProvider;
    }

    public NetworkMonitor getNetworkMonitor() {
        return networkMonitor;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public Banner getAdManager() {
        return adManager;
    }
}
