/*
 * Follows the path from a section id to a member's detail screen. NavigationAndDetailsFactory
 * builds the intent that opens HomeRootActivity on the users section in classic mode. The test
 * then waits until the section's child list page has loaded at least two members, lays the list
 * out, and taps the second row. The started intent must target the public profile pager, carry the
 * member ids with the tapped member at index 1, and open its ViewPager on that index.
 */
package com.obvizo.v2.core.common.routes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.v1.list.fragments.UsersListPagerFragment;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilPublicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A section of the bundled settings opens its screen; a tapped member opens the detail pager at that member. */
@RunWith(AppTestRunner.class)
public class NavigationAndDetailsFactoryTest {

    @Test
    public void sectionOpensItsListAndAnItemOpensItsDetailPagerThere() throws Exception {
        // Switches to classic settings before the activity is built, so the section is the classic
        // users list.
        ClassicProfileApp.useClassicSettings(); // members directories are classic (v1)
        HomeRootActivity root = Robolectric.buildActivity(HomeRootActivity.class,
                NavigationAndDetailsFactory.getNavigationIntent(
                        RuntimeEnvironment.getApplication(), "users")).setup().get();
        UsersListPagerFragment section = (UsersListPagerFragment) root.getCurrentSectionFragment();
        // The navbar title comes from the users section's settings.
        assertEquals("Members", section.mNavbar.getTitle().getText().toString());

        // Polls up to 100 times at 50 ms each, about five seconds, until a list page exists, has a
        // view, and its adapter holds at least two items.
        AbsBaseListFragment page = null;
        for (int i = 0; i < 100 && (page == null || page.getView() == null
                || ((GBRecyclerView) page.getView().findViewById(R.id.list)).getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            // Idling the main looper lets posted work, such as attaching child fragments and
            // filling the adapter, run between checks.
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment child : section.getChildFragmentManager().getFragments()) {
                // If several list pages are attached, the last one in the fragment manager's order
                // is used.
                if (child instanceof AbsBaseListFragment) page = (AbsBaseListFragment) child;
            }
        }
        GBRecyclerView list = page.getView().findViewById(R.id.list);
        // Zero specs are UNSPECIFIED; the layout that follows gives the list 480 by 2000 pixels so
        // its rows are created as child views.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // The data of the row at position 1 is read before the click so its id can be compared
        // with the intent.
        GBItem second = (GBItem) ((GBBaseRecyclerAdapter) list.getAdapter()).getGBRecycleViewIndicator(1).getObjectData();
        list.getChildAt(1).performClick();

        Intent detail = shadowOf(root).getNextStartedActivity();
        assertEquals(ProfilPublicDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The pager gets the list's ids, and the tapped member's id must sit at the same index, 1.
        assertEquals(second.getId(), detail.getStringArrayListExtra(DetailSwipeActivity.EXTRA_ITEMS_IDS).get(1));
        ProfilPublicDetailActivity pager = Robolectric.buildActivity(ProfilPublicDetailActivity.class, detail).setup().get();
        ViewPager viewPager = pager.findViewById(R.id.viewpager);
        // Built from that intent, the detail pager must start on the tapped member.
        assertEquals(1, viewPager.getCurrentItem());
    }
}
