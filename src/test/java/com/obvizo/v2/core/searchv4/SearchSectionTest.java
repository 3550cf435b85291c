/*
 * Hosts the search section fragment in a bare AppCompat activity and searches a phrase, checking
 * the first result's title and that the phrase is the section's newest recent search; then a
 * phrase with no matches must leave the list empty and show the message. Results come
 * asynchronously, so each check first uses waitFor on the adapter or the message visibility.
 */
package com.obvizo.v2.core.searchv4;

import static com.obvizo.v2.Await.waitFor;
import static com.obvizo.v2.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.core.searchv4.fragments.SearchSectionFragment;
import com.obvizo.v2.core.searchv4.views.NavbarSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


/** Searching the search section: results from the targeted sections, the keywords kept as a recent search. */
@RunWith(AppTestRunner.class)
public class SearchSectionTest {

    @Test
    public void keywordsFindTheTargetedSectionsItemsAndAreKept() throws Exception {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // Set before setup creates the activity, since AppCompat views need an AppCompat theme.
        host.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        host.setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SearchSectionFragment.newInstance("search", -1)).commitNow();
        ShadowLooper.idleMainLooper();

        View root = host.get().findViewById(android.R.id.content);
        NavbarSearchView searchView = find(root, NavbarSearchView.class);
        assertNotNull(searchView);
        searchView.setSearchKeyword("harbour festival");
        searchView.executeSearch();

        ListView results = root.findViewById(R.id.search_results_list);
        assertNotNull(results);
        // The adapter can still be null before the first results arrive, hence the null check in
        // the condition.
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        // getView with no convertView builds the first row directly, without laying out the list.
        View first = results.getAdapter().getView(0, null, results);
        assertEquals("Harbour festival opens", ((TextView) first.findViewById(R.id.search_result_title)).getText().toString());
        assertEquals("harbour festival", RecentSearchManager.getInstance().getRecentSearches("search").get(0));

        searchView.setSearchKeyword("zzqx nothing like this");
        searchView.executeSearch();
        TextView message = root.findViewById(R.id.search_results_message);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(0, results.getAdapter().getCount());
    }
}
