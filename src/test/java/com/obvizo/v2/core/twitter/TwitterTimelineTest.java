package com.obvizo.v2.core.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.twitter.detail.activities.TweetDetailActivity;
import com.obvizo.v2.core.twitter.detail.fragments.TweetDetailFragment;
import com.obvizo.v2.core.twitter.list.views.TwitterListTweetCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** The Twitter section: the account's banner over its timeline; a tweet opens in the tweets' pager. */
@RunWith(AppTestRunner.class)
public class TwitterTimelineTest {

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void timelineUnderItsBannerOpensATweet() throws Exception {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        host.setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, NavigationAndDetailsFactory.instance().getFragment("twitter")).commitNow();
        View screen = host.get().findViewById(android.R.id.content);
        RecyclerView list = screen.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("Harbour City", ((TextView) screen.findViewById(R.id.user_name)).getText().toString());
        assertEquals("3", ((TextView) screen.findViewById(R.id.tweets_nb)).getText().toString());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TwitterListTweetCell second = (TwitterListTweetCell) list.getChildAt(1);
        assertEquals("Cycle lanes open on Monday.", second.getTextView().getText().toString());
        second.performClick();
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TweetDetailActivity.class.getName(), opened.getComponent().getClassName());

        TweetDetailActivity detail = Robolectric.buildActivity(TweetDetailActivity.class, opened).setup().get();
        ViewPager pages = detail.findViewById(R.id.viewpager);
        ShadowLooper.idleMainLooper();
        assertEquals(1, pages.getCurrentItem());
        TweetDetailFragment page = (TweetDetailFragment) pages.getAdapter().instantiateItem(pages, 1);
        ShadowLooper.idleMainLooper();
        String html = Shadows.shadowOf((android.webkit.WebView) page.getView().findViewById(R.id.tweet_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Cycle lanes open on Monday."));
    }
}
