/*
 * Checks the photos section in two places. The photo pager is reached by processing a gbapp link,
 * then swiped to its second photo, which is made a favourite and shared. The Instagram-style
 * adapter is fed the section's three photos in a standalone GBRecyclerView, and tapping a row's
 * photo shows its action toolbar while the other rows keep theirs hidden. Favourites are kept in a
 * store that outlives a test, so every favourite is deleted, and the item cache cleared, after
 * each test.
 */
package com.obvizo.v2.core.photos;

import static com.obvizo.v2.Await.sectionItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.photos.list.adapters.PhotoListInstagramRecyclerAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The photos section's photos: a link opens the photo pager, they are swiped through there, favourited and shared; the Instagram-style rows. */
@RunWith(AppTestRunner.class)
public class PhotosTest {

    @After
    public void clearCache() {
        DataManager.instance().clearItemsCache();
        // favourites outlive the test (a file store): the next test starts with none
        for (GBItem favourite : DataManager.instance().getFavoritesMap().keySet()) DataManager.instance().deleteFavorite(favourite);
    }

    /**
     * Both tests rely on the section holding exactly three photos; otherwise they stop here.
     */
    private static List<GBItem> photos() throws Exception {
        List<GBItem> photos = sectionItems("photos");
        assertEquals(3, photos.size());
        return photos;
    }

    /**
     * Searches depth-first for the first toolbar item of the given type. It returns null when none
     * is found, and the caller's next call then fails with a NullPointerException.
     */
    private static CommonToolbarItem button(View view, CommonToolbarItem.ItemType type) {
        if (view instanceof CommonToolbarItem && ((CommonToolbarItem) view).getType() == type) return (CommonToolbarItem) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CommonToolbarItem found = button(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Idles the main looper before measuring, so any posted visibility or data change is applied.
     * The list is then laid out at exactly 1080 by 8000 px, tall enough for all three rows.
     */
    private static void layOut(View list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }

    @Test
    public void swipedToTheSecondPhotoItIsFavouritedAndShared() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The link may start the pager only after a load finishes, so the started intent is polled
        // for up to 200 tries of 25 ms, about 5 seconds.
        assertTrue(GBLinksManager.instance().processLink(from, "gbapp://section=photos&item=301", null));
        Intent intent = shadowOf(from).getNextStartedActivity();
        for (int i = 0; i < 200 && intent == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(PhotoDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The pager's item ids come from the intent; index 1 is the photo the test swipes to.
        GBItem second = DataManager.instance().getItemByIdInCache(intent.getStringArrayListExtra(DetailSwipeActivity.EXTRA_ITEMS_IDS).get(1));
        PhotoDetailActivity pager = Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();
        assertEquals("1/3", pager.getDetailPhotoNavbar().getTitle().getText().toString());

        ((ViewPager) pager.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The navbar title counts from 1, so page index 1 of 3 reads "2/3".
        assertEquals("2/3", pager.getDetailPhotoNavbar().getTitle().getText().toString());

        View decor = pager.getWindow().getDecorView();
        // The click goes to the inner toolbar_item view. The favourite button is looked up again
        // afterwards to check that it shows as selected.
        button(decor, CommonToolbarItem.ItemType.FAVORITE).findViewById(R.id.toolbar_item).performClick();
        assertTrue(DataManager.instance().isFavorite(second));
        assertTrue(button(decor, CommonToolbarItem.ItemType.FAVORITE).isSelected());

        button(decor, CommonToolbarItem.ItemType.SHARE).findViewById(R.id.toolbar_item).performClick();
        // Sharing starts a chooser whose wrapped intent carries the second photo's item link in
        // its text.
        Intent share = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://api.appbuilder.example/items/302"));
    }

    @Test
    public void aTappedInstagramRowOpensItsActionsOneRowAtATime() throws Exception {
        List<GBPhoto> photos = new ArrayList<>();
        for (GBItem item : photos()) photos.add((GBPhoto) item);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GBRecyclerView list = new GBRecyclerView(host);
        // The adapter is built directly on a bare AppCompatActivity, so the rows are tested
        // without the section's screens.
        PhotoListInstagramRecyclerAdapter adapter = new PhotoListInstagramRecyclerAdapter(host, "photos");
        list.setGBAdapter(adapter);
        adapter.addListData(photos, true);
        host.setContentView(list);
        layOut(list);
        assertEquals(3, list.getChildCount());

        list.getChildAt(1).findViewById(R.id.instagram_photo).performClick();
        // Each tap changes which toolbar is visible, so the list is laid out again and the rows
        // are fetched by position instead of keeping the old child views.
        layOut(list);
        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.instagram_toolbar).getVisibility());
        button(second, CommonToolbarItem.ItemType.FAVORITE).findViewById(R.id.toolbar_item).performClick();
        assertTrue(DataManager.instance().isFavorite(photos.get(1)));

        // Tapping row 0 shows its toolbar and hides row 1's, so only one row's actions are open at
        // a time.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.instagram_photo).performClick();
        layOut(list);
        assertEquals(View.VISIBLE, list.getLayoutManager().findViewByPosition(0).findViewById(R.id.instagram_toolbar).getVisibility());
        assertEquals(View.GONE, list.getLayoutManager().findViewByPosition(1).findViewById(R.id.instagram_toolbar).getVisibility());
    }
}
