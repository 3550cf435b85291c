/*
 * Adds one GBAdTypeAdmob banner entry to the bundled settings and opens the first article of the
 * articles section in the classic detail activity. It then waits for the banner container to
 * receive its single child and checks the child's text and the section's banner state in
 * InsetsManager.
 */
package com.obvizo.v2.ads.module;

import static com.obvizo.v2.Await.idleUntil;
import static com.obvizo.v2.Await.sectionItems;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.data.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The article detail's banner: what the strategy's network answers is shown, and the section's insets know it. */
@RunWith(AppTestRunner.class)
public class AdBannerTest {

    /**
     * Settings are shared app state, so the bundled document is put back even when an assertion
     * fails.
     */
    @After
    public void restoreBundledSettings() throws Exception {
        BundledSettings.restore();
    }

    private static GBAdBannerContainerView openArticleWithAdmobBanner() throws Exception {
        // Jackson's putObject replaces any ads object already in the bundled document, so the
        // strategy holds exactly this entry, with bannerid banner-1.
        ObjectNode document = BundledSettings.document();
        ((ObjectNode) document.get("gbsettings")).putObject("ads").putArray("strategy").addObject()
                .put("type", "GBAdTypeAdmob").put("bannerid", "banner-1");
        Settings.setSettingsJson(document.toString());
        // The articles screen state is requested before the activity is built, and the final
        // assertion reads it again through the same section id.
        InsetsManager.INSTANCE.getScreenState("articles");
        // sectionItems waits up to 20 s for the section's first page; index 0 opens its first
        // item.
        Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent("articles", sectionItems("articles"), 0, RuntimeEnvironment.getApplication());
        ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailClassicActivity.class, intent).setup().get();
        // findViewById is generic, so the container comes back typed without a cast.
        return activity.findViewById(R.id.ad_view);
    }

    @Test
    public void theNetworksBannerShowsAndTheInsetsKnowIt() throws Exception {
        GBAdBannerContainerView banner = openArticleWithAdmobBanner();
        // The banner is filled in the background; the test polls for the one child instead of
        // idling once.
        idleUntil("the banner arrives", () -> banner.getChildCount() == 1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The text is the second child of the banner's single view group and carries the unit id
        // from the settings, banner-1.
        assertEquals("House ad · banner-1", ((TextView) ((ViewGroup) banner.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals(InsetsManager.OnScreenVisibility.VISIBLE, InsetsManager.INSTANCE.getScreenState("articles").getValue().getBannerAdState());
    }
}
