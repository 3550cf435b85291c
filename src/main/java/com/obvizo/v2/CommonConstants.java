package com.obvizo.v2;

/**
 * Constants shared by the whole application: backend hosts, application keys and the names of
 * the shared preferences files.
 */
public class CommonConstants {

    /** Host of the application's backend; GBApplication.getAppBaseUrl adds the https scheme. */
    public static final String BASE_URL = "api.appbuilder.example";

    /** Where the application's custom settings document is published. */
    public static final String CUSTOM_SETTINGS_URL = "https://api.appbuilder.example/front/settings/";

    /** Start of the app's own links: section=ID[&cat=N], or #!section=ID&item=ID. */
    public static final String DEEP_LINKING_CUSTOM_SCHEME = "gbapp://";

    public static final String WM_API_KEY = "obvizo-app-key";
    public static final String WM_API_SECRET = "obvizo-app-secret";
    public static final String APP_NAME = "Obvizo";

    public static final String APP_GENERAL_SHARED_PREFERENCES = "GBGeneralSharedPreferences";
    /** Flags of the app's start (popups already shown…). */
    public static final String APP_START_SHARED_PREFERENCES = "GBAppStartSharedPreferences";
    /** Statistics of the device (push device token…). */
    public static final String STAT_SHARED_PREFERENCES = "GBStatSharedPreferences";
}
