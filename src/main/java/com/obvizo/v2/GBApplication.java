/*
 * Sets up the process when it starts and gives the rest of the app static access to the
 * application context, resources and lifecycle state. onCreate creates one lifecycle handler,
 * registers it for activity and process lifecycle events, and keeps a weak reference to it that
 * the foreground, insets and LiveData getters read through. It then stores the static context and
 * application, and clears stale Maps SDK cache files once. It installs a default HTTPS trust
 * manager, registers a connectivity receiver, and starts Maps and Firebase messaging. Static
 * counters track background state and navigation depth. The getters for branding and credentials
 * pick between sandbox fields and CommonConstants values.
 */
package com.obvizo.v2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.obvizo.v2.core.common.music.utils.BitmapHelper;
import com.obvizo.v2.core.common.observables.GBApplicationLifecycleHandler;
import com.obvizo.v2.core.common.receivers.NetworkConnectivityChangedReceiver;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.GBWindowInsets;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * GBApplication. subclass of the Application class
 */
public class GBApplication extends Application implements OnMapsSdkInitializedCallback {

    private static final String TAG = "GBApplication";

    /**
     * Set in onCreate; every static getter that reads context or application returns null or
     * throws if it is called before onCreate runs.
     */
    private static Context context;
    private static Application application;
    /**
     * Raised and lowered by incrementCounter and decrementCounter; a value of zero is logged as
     * the app being in the background.
     */
    private static int mCounterForBackground = 0;
    private static int mNavigationDepth;
    /**
     * Floor for decrementNavigationDepth, so depth never drops below the value passed to
     * initNavigationDepth.
     */
    private static int mInitialNavigationDepth;
    private static String mCurrentAppId = "";
    private static String mAppName;
    private static String mApiKey;
    private static String mApiSecret;
    private static String mAppSplashscreen;
    private static int mDefaultSplash = -1;
    private static Bitmap mAppIcon;
    /**
     * Held weakly; getForegroundActivity checks it for null, but the LiveData and insets getters
     * below call get() directly and so need onCreate to have run first.
     */
    private static WeakReference<GBApplicationLifecycleHandler> mApplicationLifecycleHandler;
    private static boolean mIsStaging;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        /**
         * This must be placed after {@code super.attachBaseContext(base)} as the
         * wrapped base context will be used by the SplitCompat.
         * */
        SplitCompat.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One instance serves both as the activity lifecycle callback and as the process lifecycle
        // observer, so both event sources update the same state.
        GBApplicationLifecycleHandler lifecycleHandler = new GBApplicationLifecycleHandler();
        registerActivityLifecycleCallbacks(lifecycleHandler);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleHandler);
        mApplicationLifecycleHandler = new WeakReference<>(lifecycleHandler);
        application = this;
        // Must come before registerConnectivityBroadcastReceiver, which registers through this
        // static context.
        context = getApplicationContext();
        handleGoogleMapsIssue();

        try {
            // Any failure here is only logged, and HttpsURLConnection keeps its previous default
            // socket factory.
            trustGBCertificate();
        } catch (NoSuchAlgorithmException e) {
            GBLog.e(TAG, e.getMessage(), e);
        } catch (KeyManagementException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        // Availability is only checked and logged; startup continues even when Play services are
        // missing or out of date.
        int googlePlayAvailability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (googlePlayAvailability != ConnectionResult.SUCCESS) {
            GBLog.e(TAG, GooglePlayServicesUtil.getErrorString(googlePlayAvailability));
        }
        StatsManager.getInstance();
        GBLog.important(TAG, "false");
        registerConnectivityBroadcastReceiver();
        // This object is the callback, so onMapsSdkInitialized reports which renderer was actually
        // chosen.
        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, this);
        // enable Firebase auto-init only when Firebase messaging is configured
        FirebaseMessaging.getInstance().setAutoInitEnabled(StatsManager.getInstance().isFirebaseMessagingConfigured());
    }

    public static boolean isStaging(){
        return mIsStaging;
    }

    public static String getApplicationPackageNameForPlayStore(){
        return getApplicationPackageName();
    }

    public static String getApplicationPackageName() {
        return getAppContext().getPackageName();
    }

    @Nullable
    public static Activity getForegroundActivity() {
        if (mApplicationLifecycleHandler != null && mApplicationLifecycleHandler.get() != null) {
            return mApplicationLifecycleHandler.get().getForegroundActivity();
        }
        return null;
    }

    /**
     * The "fixed" flag in a private preferences file makes the deletions run only once per
     * install. File.delete returns false for files that are absent, which is ignored, and any
     * exception is swallowed so startup carries on.
     */
    private void handleGoogleMapsIssue(){

        // Handles a Google Maps issue:
        // deletes the cached Maps SDK data files once, on first usage
        try {
            SharedPreferences prefs = getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE);
            if (!prefs.contains("fixed")) {
                File corruptedZoomTables = new File(getFilesDir(), "ZoomTables.data");
                File corruptedSavedClientParams = new File(getFilesDir(), "SavedClientParameters.data.cs");
                // The package name goes into the file name, so two of the four deleted files are
                // specific to this app's package.
                File corruptedServerControlledParameters = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data." + getBaseContext().getPackageName());
                File corruptedServerControlledParameters_v1 = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data.v1." + getBaseContext().getPackageName());

                corruptedZoomTables.delete();
                corruptedSavedClientParams.delete();
                corruptedServerControlledParameters.delete();
                corruptedServerControlledParameters_v1.delete();

                prefs.edit().putBoolean("fixed", true).apply();
            }
        } catch (Exception ex) {
            // Ignore any failures here
        }
    }

    private void registerConnectivityBroadcastReceiver() {
        IntentFilter intentFilter = NetworkConnectivityChangedReceiver.getIntentFilters();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent by this app or the system.
        ContextCompat.registerReceiver(context, new NetworkConnectivityChangedReceiver(), intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static Context getAppContext() {
        return context;
    }

    public static Resources getAppResources() {
        return context.getResources();
    }

    public static AssetManager getAppAssetManager() {
        return context.getAssets();
    }

    public static Application getApplication() {
        return application;
    }

    public static void incrementCounter() {
        mCounterForBackground++;
        GBLog.d(TAG, "counterBackground;" + String.valueOf(mCounterForBackground));
    }

    /**
     * No floor is applied, so unmatched calls can drive the count below zero. Only the exact step
     * to zero logs the background message.
     */
    public static void decrementCounter() {
        mCounterForBackground--;
        GBLog.d(TAG, "counterBackground;" + String.valueOf(mCounterForBackground));
        if (mCounterForBackground == 0) {
            GBLog.d(TAG, "applicatiion is in background");
        }
    }

    public static int getCounterStateForBackground() {
        return mCounterForBackground;
    }

    public static int getNavigationDepth() {
        return mNavigationDepth;
    }

    /**
     * Sets both the current depth and its floor. For example, init(2), then increment gives 3, and
     * two decrements give 2 and 2.
     */
    public static void initNavigationDepth(int depth) {
        mNavigationDepth = depth;
        mInitialNavigationDepth = depth;
    }

    public static void incrementNavigationDepth() {
        mNavigationDepth++;
    }

    public static void decrementNavigationDepth() {
        if (mNavigationDepth > mInitialNavigationDepth) {
            mNavigationDepth--;
        }
    }

    public static LiveData<Boolean> getDidAppEnterForeground(){
        return mApplicationLifecycleHandler.get().getDidAppEnterForeground();
    }

    public static LiveData<String> getForegroundFragmentNameLive(){
        return mApplicationLifecycleHandler.get().getForegroundFragmentNameLive();
    }

    public static LiveData<GBWindowInsets> getSystemAndCutoutInsetsLiveData(){
        return mApplicationLifecycleHandler.get().getSystemAndCutoutInsets();
    }

    public static GBWindowInsets getCurrentSystemAndCutoutInsetsValue(){
        return mApplicationLifecycleHandler.get().getSystemAndCutoutInsets().getValue();
    }

    /**
     * Returns the handler's Boolean as is, so callers that unbox it must expect a possible null.
     */
    public static Boolean getIsAppInForeground(){
        return mApplicationLifecycleHandler.get().getIsAppInForeground();
    }

    public static String getAppBaseUrl() {
        String baseUrl = CommonConstants.BASE_URL;
        return !baseUrl.startsWith("http") ? "https://" + baseUrl : baseUrl;
    }

    public static String getAppCustomSettingsUrl() {
        return CommonConstants.CUSTOM_SETTINGS_URL;
    }

    public static String getSandboxDirPrefix() {
        // App id followed by the staging suffix. For example, id "abc" while staging gives
        // "abc_staging". This prefix keeps the preference files of different apps and environments
        // apart.
        return mCurrentAppId + getSandboxSettingsSuffix();
    }

    public static String getSandboxSettingsSuffix() {
        return mIsStaging ? "_staging" : "";
    }

    /**
     * Always false, so the API key, secret, name, icon and splash getters below all take their
     * CommonConstants or resource branch.
     */
    public static boolean isSandboxApp() {
        return false;
    }

    public static String getApiKey() {
        return isSandboxApp() ? mApiKey : CommonConstants.WM_API_KEY;
    }

    public static String getApiSecretKey() {
        return isSandboxApp() ? mApiSecret : CommonConstants.WM_API_SECRET;
    }

    public static String getAppName() {
        return isSandboxApp() ? mAppName : CommonConstants.APP_NAME;
    }

    public static android.graphics.Bitmap getAppIcon() {
        if (isSandboxApp() && mAppIcon != null) {
            return mAppIcon;
        } else {
            // Decodes a new Bitmap from the resource on every call; no result is cached.
            return BitmapFactory.decodeResource(getAppResources(), R.drawable.icon);
        }
    }

    public static android.graphics.Bitmap getAppSplashscreen() {
        Bitmap bmp = null;

        // In sandbox mode, a stored splash file name is loaded from the private "splashscreens"
        // directory. Otherwise the mDefaultSplash resource is used.
        if (isSandboxApp()) {
            if (Utils.isStringValid(mAppSplashscreen)) {
                try {
                    final File filePath =
                            new File(getAppContext().getDir("splashscreens", Context.MODE_PRIVATE), mAppSplashscreen);
                    // A missing file yields a null bitmap rather than an exception to the caller.
                    bmp = BitmapFactory.decodeStream(new FileInputStream(filePath));
                } catch (FileNotFoundException e) {
                    // no splashscreen file, return null
                }
            } else {
                bmp = BitmapFactory.decodeResource(getAppContext().getResources(), mDefaultSplash);
            }

            // getByteCount is width × height × bytes per pixel. For example, an ARGB_8888 image of
            // 1080×1920 is 8,294,400 bytes, which exceeds the limit and is scaled to the screen
            // size.
            if (bmp != null && bmp.getByteCount() > 1500000) {
                bmp = BitmapHelper.scaleBitmap(bmp, UiUtils.getScreenWidth(context), UiUtils.getScreenHeight(context));
            }
        } else {
            bmp = BitmapFactory.decodeResource(getAppResources(), R.drawable.splash2x);
        }

        return bmp;
    }

    /**
     * Set the application as active or not.
     *
     * @param active true for active, false for not active
     */
    public static void setAppActive(boolean active) {
        // Uses the same prefixed preferences file as isAppActive, so both always refer to one flag
        // per app and environment.
        final SharedPreferences prefs = context.getSharedPreferences(getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE);

        // commit writes synchronously, so a following isAppActive call in another process or after
        // a crash sees the new value.
        prefs.edit().putBoolean("GB_IS_WEBZINE_ACTIVE", active).commit();
    }

    /**
     * Check if the application is active or not.
     *
     * @return true for active, false for not active
     */
    public static boolean isAppActive() {
        final SharedPreferences prefs = context.getSharedPreferences(getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE);

        // An unset flag reads as active.
        return prefs.getBoolean("GB_IS_WEBZINE_ACTIVE", true);

    }

    @Override
    public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
        // The method only logs; a renderer value outside the two handled cases is silently
        // ignored.
        switch (renderer) {
            // The renderer being used is the newest available one.
            case LATEST:
                GBLog.d(TAG, "GMaps: The latest version of the renderer is used.");
                break;
            // The renderer being used is the older, classic renderer.
            case LEGACY:
                GBLog.d(TAG, "GMaps: The legacy version of the renderer is used.");
                break;
        }
    }

    /**
     * Sets the process-wide default factory, so it affects every HttpsURLConnection opened after
     * onCreate that does not set its own factory.
     */
    private void trustGBCertificate() throws NoSuchAlgorithmException, KeyManagementException {
        // The only trust manager, which defers server checks to the platform's default trust
        // managers.
        TrustManager[] tmTrusted = new TrustManager[]{new GBTrusterManager()};

        final SSLContext sslContext = SSLContext.getInstance("TLS");
        // A null key manager means no client certificate is offered. A null SecureRandom lets the
        // provider pick its default.
        sslContext.init(null, tmTrusted, null);

        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    private static class GBTrusterManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(
                X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(
                X509Certificate[] chain, String authType) throws CertificateException {
            // A new factory is built on every handshake check rather than being cached.
            TrustManagerFactory tmf = null;
            try {
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                // validate against the system trust store
                tmf.init((KeyStore) null);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            }
            if (tmf != null) {
                // Every default trust manager must accept the chain; the first rejection ends the
                // check. Each manager is cast to X509TrustManager.
                for (TrustManager trustManager : tmf.getTrustManagers()) {
                    try {
                        ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
                    } catch (CertificateException ce) {
                        // Replaces the platform's exception with a fixed message, so the specific
                        // reason for rejection is not passed to the caller.
                        throw new CertificateException("Certificate not valid or trusted.");
                    }
                }
            } else {
                // When the default factory cannot be created, every server chain is rejected.
                throw new CertificateException("Certificate not valid or trusted.");
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }
}
