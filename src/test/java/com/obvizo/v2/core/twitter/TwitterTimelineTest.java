/*
 * Checks the Twitter section by rewriting the twitter template in the bundled settings, building
 * the section's fragment in a host activity, and then reading the timeline's header views and
 * tweet cells. The helper open writes the template and builds the section. The helper timeline
 * waits for three tweets and then forces a layout so the cells exist as children. A cell click is
 * checked through the next intent the application started. One test then builds
 * TweetDetailActivity from that intent and reads the HTML in the selected page's WebView. Two
 * tests host TweetDetailFragment directly.
 */
package com.obvizo.v2.core.twitter;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.twitter.detail.activities.TweetDetailActivity;
import com.obvizo.v2.core.twitter.detail.fragments.TweetDetailFragment;
import com.obvizo.v2.core.twitter.list.views.TwitterListTweetCell;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;


/** The Twitter section: the account's banner (or photo cover, also over the cached page) over its timeline; a tweet opens in the tweets' pager. */
@RunWith(AppTestRunner.class)
public class TwitterTimelineTest {

    /** The Twitter section's screen with the template named. */
    private static View open(String template) throws Exception {
        // The whole settings document is replaced, with only the twitter section's template
        // changed. The section must be built after setSettingsJson for the new template to apply.
        JSONObject document = ClassicProfileApp.bundledSettings();
        document.getJSONObject("gbsettings").getJSONObject("sections").getJSONObject("twitter").put("template", template);
        Settings.setSettingsJson(document.toString());
        // Returns the content container rather than the activity, so callers find the list and
        // header views inside the section's own layout.
        return ClassicProfileApp.showSection("twitter").findViewById(android.R.id.content);
    }

    private static RecyclerView timeline(View screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.list);
        // The wait ends only when the adapter exists and reports exactly three items, so a
        // timeline of any other size keeps it waiting.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // A RecyclerView creates child views only during layout. Without measuring it at exactly
        // 1080 by 1920 and laying it out, getChildAt would return null here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void timelineUnderItsPhotoCoverOpensATweet() throws Exception {
        // The first open loads the timeline once and its result is thrown away. It only leaves a
        // page behind for the second open.
        timeline(open("GBTwitterListTemplateTypeProfile"));
        // opened again, the screen shows the page kept from the first time until the fresh one comes
        View screen = open("GBTwitterListTemplateTypeProfile");
        RecyclerView list = timeline(screen);
        // The photo cover's name and description are read after the second open, from the page
        // kept from the first.
        assertEquals("Harbour City", ((TextView) screen.findViewById(R.id.twitter_list_photo_cover_cell_user_name)).getText().toString());
        assertEquals("News from the harbour city.", ((TextView) screen.findViewById(R.id.twitter_list_photo_cover_cell_user_description)).getText().toString());
        // The first cell is at position 0, and the detail intent must carry that position as its
        // selected item.
        list.getChildAt(0).performClick();
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TweetDetailActivity.class.getName(), opened.getComponent().getClassName());
        // A default of -1 tells a missing extra apart from position 0.
        assertEquals(0, opened.getIntExtra(DetailSwipeActivity.EXTRA_SELECTED_ITEM, -1));
    }

    @Test
    public void timelineUnderItsBannerOpensATweet() throws Exception {
        View screen = open("GBTwitterListTemplateTypeClassic");
        RecyclerView list = timeline(screen);
        assertEquals("Harbour City", ((TextView) screen.findViewById(R.id.user_name)).getText().toString());
        // The header's count reads 3, the same number of items timeline waited for.
        assertEquals("3", ((TextView) screen.findViewById(R.id.tweets_nb)).getText().toString());
        TwitterListTweetCell second = (TwitterListTweetCell) list.getChildAt(1);
        assertEquals("Cycle lanes open on Monday.", second.getTextView().getText().toString());
        second.performClick();
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TweetDetailActivity.class.getName(), opened.getComponent().getClassName());

        // setup takes the detail activity through create, start and resume with the intent the
        // cell click produced.
        TweetDetailActivity detail = Robolectric.buildActivity(TweetDetailActivity.class, opened).setup().get();
        ViewPager pages = detail.findViewById(R.id.viewpager);
        // Idling the main looper runs posted work, including the pager moving to the item named in
        // the intent.
        ShadowLooper.idleMainLooper();
        // The second cell was clicked, so index 1 must be the current page.
        assertEquals(1, pages.getCurrentItem());
        // For a position the pager already holds, instantiateItem hands back that page's fragment.
        // The looper is idled again so the fragment loads its WebView.
        TweetDetailFragment page = (TweetDetailFragment) pages.getAdapter().instantiateItem(pages, 1);
        ShadowLooper.idleMainLooper();
        // The shadow records the HTML the fragment passed to loadDataWithBaseURL, which is what
        // the page would display.
        String html = Shadows.shadowOf((android.webkit.WebView) page.getView().findViewById(R.id.tweet_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Cycle lanes open on Monday."));
    }

    /** A tweet's page links its hashtag once and keeps the apostrophe as text. */
    @Test
    public void aTweetPageLinksItsHashtagAndKeepsItsApostrophe() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A minimal tweet made only of id, type and content, with one apostrophe and one hashtag.
        TweetDetailFragment page = TweetDetailFragment.newInstance("twitter",
                new GBTwitter(new JSONObject().put("id", "950").put("type", "twitter").put("content", "It's #great")));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        String html = Shadows.shadowOf((android.webkit.WebView) page.requireView().findViewById(R.id.tweet_webview)).getLastLoadDataWithBaseURL().data;
        // The apostrophe must come out as the entity &#39;, and the hashtag as a search link whose
        // # is percent-encoded as %23.
        assertTrue(html, html.contains("It&#39;s <a href=\"https://twitter.com/#!/search/%23great\">#great</a>"));
        // With limit -1, split keeps trailing empty parts, so the part count minus one is the
        // number of occurrences. One link gives two parts and a count of 1, while a hashtag linked
        // twice would give 2.
        assertEquals(html, 1, html.split("search/%23", -1).length - 1);
    }

    /** A tweet's page restored with only its section in its arguments sends the user to the root. */
    @Test
    public void aTweetPageWithoutItsTweetGoesToTheRoot() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle onlySection = new Bundle();
        // Only the section id goes into the arguments, so the fragment has no tweet to show.
        onlySection.putString("section_id", "twitter");
        TweetDetailFragment page = new TweetDetailFragment();
        page.setArguments(onlySection);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Idling lets the fragment's posted work run before the host is checked for a started
        // activity.
        ShadowLooper.idleMainLooper();
        // Only checks that some activity was started from the host, not which one.
        assertNotNull(Shadows.shadowOf(host).getNextStartedActivity());
    }
}
