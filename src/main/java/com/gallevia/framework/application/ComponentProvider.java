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
    private UserSession cache;
    private Preferences network;
    private UrlProvider storage;
    private NetworkMonitor logger;
    private HttpClient config;
    private ImageLoader environment;
    private Banner adManager;

    public static synchronized ComponentProvider getInstance() {
        Application app = FrameworkApplication.getApplication();
        if (instance == null || instance.application != app) {
            // Published before init, which reads the session through getInstance().
            instance = new ComponentProvider();
            instance.application = app;
            instance.network = new PreferencesImpl();
            instance.cache = new UserSessionImpl();
            instance.storage = new UrlProviderImpl();
            instance.logger = new NetworkMonitorImpl();
            instance.config = new HttpClientImpl();
            instance.config.init();
            instance.environment = new ImageLoaderImpl();
            instance.environment.init(app);
            // AdManager makes a Handler, so it is built on the main thread that starts the app.
            instance.adManager = new AdManager();
        }
        return instance;
    }

    public UserSession getCache() {
        return cache;
    }

    public Preferences getNetwork() {
        return network;
    }

    public UrlProvider getStorage() {
        return storage;
    }

    public NetworkMonitor getLogger() {
        return logger;
    }

    public HttpClient getConfig() {
        return config;
    }

    public ImageLoader getEnvironment() {
        return environment;
    }

    public Banner getAdManager() {
        return adManager;
    }
}
