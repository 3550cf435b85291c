/*
 * Runs the members search in UsersSearchActivity for the "users" section. The first test searches
 * by a typed keyword. The second searches with no keyword and then narrows the results through
 * UsersAdvancedSearchFragment's field filters. After each search the results list replaces the
 * form, so the tests wait for the list to exist. They then compare the adapter's count with the
 * rows actually laid out, measured by rowsShown.
 */
package com.obvizo.v2.core.users;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;
import com.obvizo.v2.core.users.v1.search.activities.UsersSearchActivity;
import com.obvizo.v2.core.users.v1.search.fragments.UsersAdvancedSearchFragment;
import com.obvizo.v2.core.users.v1.search.views.GBSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;


/**
 * Members search: the keywords typed list the matching members of the directory, one row each; the filters on
 * the profile's public fields narrow them.
 */
@RunWith(AppTestRunner.class)
public class UsersSearchTest {

    @Test
    public void keywordsListTheMatchingMembers() throws Exception {
        // The search screen reads its section from the "sectionId" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsersSearchActivity.class).putExtra("sectionId", "users");
        UsersSearchActivity search = Robolectric.buildActivity(UsersSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.users_search_keywords)).setText("kim");
        // Sends the typed keyword "kim".
        search.findViewById(R.id.users_search_button).performClick();
        ShadowLooper.idleMainLooper();
        // The results list is not there until the search has switched views, so the test waits for
        // it to exist.
        waitFor(() -> search.findViewById(R.id.list) != null);
        RecyclerView results = search.findViewById(R.id.list);
        // one member found, and its row laid out
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1 && rowsShown(results) == 1);
    }

    @Test
    public void filtersNarrowTheMembersShown() throws Exception {
        // The classic settings give the profile the public fields that the filter panel builds its
        // inputs from.
        ClassicProfileApp.useClassicSettings();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsersSearchActivity.class).putExtra("sectionId", "users");
        UsersSearchActivity search = Robolectric.buildActivity(UsersSearchActivity.class, intent).setup().get();
        // A search with no keywords returns the whole directory, which should show three rows.
        search.findViewById(R.id.users_search_button).performClick();
        ShadowLooper.idleMainLooper();
        waitFor(() -> search.findViewById(R.id.list) != null);
        RecyclerView results = search.findViewById(R.id.list);
        waitFor(() -> results.getAdapter() != null && rowsShown(results) == 3);

        ArrayList<View> buttons = new ArrayList<>();
        // The filter button is found by a content description equal to the navbar_button_filter
        // string, and the first match is clicked.
        search.getWindow().getDecorView().findViewsWithText(buttons, search.getString(R.string.navbar_button_filter), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        buttons.get(0).performClick();
        ShadowLooper.idleMainLooper();
        // The filter panel is shown in the container as UsersAdvancedSearchFragment.
        Fragment panel = search.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(panel instanceof UsersAdvancedSearchFragment);
        // the profile's public fields: city (text), level (choice: Beginner, Expert), name
        ViewGroup fields = panel.requireView().findViewById(R.id.users_search_filter_fields);
        ((GBSearch) fields.getChildAt(0)).setFieldData("lyon");
        ((GBSearch) fields.getChildAt(1)).setFieldData("1");
        // Applying the city "lyon" and the level value "1" should leave one member, both in the
        // adapter and on screen.
        panel.requireView().findViewById(R.id.btn_apply_filters).performClick();
        waitFor(() -> results.getAdapter().getItemCount() == 1 && rowsShown(results) == 1);
    }

    /** The rows the list lays out on a phone's screen. */
    private static int rowsShown(RecyclerView list) {
        // Measures and lays out the list exactly as timeline does in the Twitter test. Without
        // this, the list has no children to count.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Counts the child views laid out, not the adapter's items, so a bound item that never got
        // a row does not count.
        return list.getChildCount();
    }
}
