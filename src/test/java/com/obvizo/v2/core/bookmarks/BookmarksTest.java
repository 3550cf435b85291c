/*
 * Fetches the first article from the articles feed through the app's network manager, makes it a
 * favourite, and shows BookmarkListClassicFragment in a bare AppCompatActivity. After the list is
 * laid out and its first row appears, a tap must start BookmarkDetailActivity with the article
 * among the pager ids. That activity is then built from the started intent, and its current page
 * must be an article detail fragment. The favourite is deleted at the end.
 */
package com.obvizo.v2.core.bookmarks;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.bookmarks.fragments.BookmarkListClassicFragment;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;

/** The bookmarks section lists a favourite article and opens it in the bookmarks' pager. */
@RunWith(AppTestRunner.class)
public class BookmarksTest {

    /**
     * Depth-first search for the first RecyclerView under view, or null; the fragment's list is
     * found by type, not by id.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void favouriteArticleIsListedAndOpensInTheBookmarksPager() throws Exception {
        // Reads the feed's items array and takes item 0; GBItemFactory turns that JSON into an
        // item.
        JSONObject json = new JSONObject(Utils.getTextFromStream(GBNetworkManager.instance()
                .get("https://api.appbuilder.example/front/content/articles/", new HashMap<>()).getDownloadStream()))
                .getJSONArray("items").getJSONObject(0);
        GBItem article = GBItemFactory.createItem(json);
        // The favourite is stored together with its section id, articles.
        DataManager.instance().addFavorite(article, "articles");

        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup creates the activity's views, and AppCompat views need an
        // AppCompat theme.
        host.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        host.setup();
        // commitNow attaches the fragment at once, so its view exists before the looper idle and
        // the search below.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, BookmarkListClassicFragment.newInstance("bookmarks", -1)).commitNow();
        ShadowLooper.idleMainLooper();

        RecyclerView list = findRecycler(host.get().findViewById(android.R.id.content));
        assertNotNull(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Waits until the adapter holds the favourite and at least one row is attached, so child 0
        // is that favourite's cell.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1 && list.getChildCount() >= 1);

        list.getChildAt(0).performClick();
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookmarkDetailActivity.class.getName(), opened.getComponent().getClassName());
        ArrayList<String> ids = opened.getStringArrayListExtra(DetailSwipeActivity.EXTRA_ITEMS_IDS);
        assertTrue(ids.contains(article.getId()));

        // The pager is built from the exact intent the tap started, so its pages follow the ids
        // checked above.
        BookmarkDetailActivity pager = Robolectric.buildActivity(BookmarkDetailActivity.class, opened).setup().get();
        ViewPager pages = pager.findViewById(R.id.viewpager);
        ShadowLooper.idleMainLooper();
        // One page per id. instantiateItem at the current position shows which fragment class the
        // bookmarks pager uses for an article.
        assertEquals(ids.size(), pages.getAdapter().getCount());
        Object page = pages.getAdapter().instantiateItem(pages, pages.getCurrentItem());
        assertTrue(page instanceof ArticleDetailClassicFragment);
        DataManager.instance().deleteFavorite(article);
    }
}
