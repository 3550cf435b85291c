/*
 * Sets an ad strategy with two networks and checks the app-open manager's answers. After an
 * activity starts, the open ad ends in LOAD_FAILED and is unavailable, and no banner is due. After
 * a background timestamp, no background ad is due but home ads are.
 */
package com.obvizo.v2.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.OpenAdState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;


@RunWith(AppTestRunner.class)
public class AdsAppOpenManagerTest {

    /**
     * Settings are shared app state; restoring the bundled document keeps the next test from
     * seeing this strategy.
     */
    @After
    public void restoreBundledSettings() throws Exception {
        BundledSettings.restore();
    }

    @Test
    public void appOpenAdAsksTheStrategysNetworkWhichHasNoAd() {
        // The background timestamp below is taken moments before shouldShowBackgroundAd, which is
        // checked against this large minbackgroundtime.
        Settings.setSettingsJson("{\"gbsettings\":{\"ads\":{\"appopen\":{\"minbackgroundtime\":3600},\"strategy\":["
                + "{\"type\":\"GBAdTypeFacebook\",\"bannerid\":\"fb-banner\"},"
                + "{\"type\":\"GBAdTypeAdmob\",\"appopenid\":\"open-1\",\"nativeid\":\"native-1\"}]}}}");
        AdsAppOpenManager manager = AdsAppOpenManager.INSTANCE;

        // the app coming to the foreground asks for one
        Robolectric.buildActivity(android.app.Activity.class).setup();
        // Idling runs the foreground callbacks and the failed load, so the state is settled before
        // it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(OpenAdState.LOAD_FAILED, manager.getOpenAdStateLive().getValue());
        assertFalse(manager.checkOpenAdAvailability());
        // the only banner unit belongs to a network whose module is not in the build
        assertFalse(manager.shouldShowBannerAd());

        manager.setBackgroundTimestamp();
        assertFalse(manager.shouldShowBackgroundAd());
        assertTrue(manager.shouldDisplayHomeAds());
    }
}
