/*
 * Checks that losing and regaining the connection toggles the top banner of the tab bar root. The
 * helper swaps the active network seen by Robolectric's ConnectivityManager, broadcasts the
 * connectivity change to the app, then runs the main looper so the receiver has updated the banner
 * before the test asserts. The original network info is kept so the same helper can bring the
 * connection back.
 */
package com.obvizo.v2.core.common.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The receiver GBApplication registers shows the home's message banner while the connection is lost. */
@RunWith(AppTestRunner.class)
public class ConnectivityBannerTest {

    /**
     * A null argument means no active network, which the receiver treats as offline.
     */
    private static void connectivityChanges(NetworkInfo active) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
        // The broadcast is limited to the app's package so only its own receivers get it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
        // Delivers the broadcast and runs what the receiver posts, so the banner state is final
        // when this returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theBannerShowsWhileOfflineAndHidesWhenTheConnectionComesBack() {
        TabBarRootBrowsingActivity root = Robolectric.buildActivity(TabBarRootBrowsingActivity.class).setup().get();
        ConnectivityManager manager = (ConnectivityManager) root.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved while online so the second change can restore exactly this network.
        NetworkInfo online = manager.getActiveNetworkInfo();
        View banner = root.findViewById(R.id.view_top_banner);
        assertEquals(View.GONE, banner.getVisibility());

        connectivityChanges(null);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's title shows the app's localized no-connection text.
        assertEquals(Languages.getNoConnection(), ((TextView) banner.findViewById(R.id.view_tv_title)).getText().toString());

        connectivityChanges(online);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
