/*
 * Switches the bundled settings so the articles section uses the minimal photos template with page
 * toolbars shown, then opens it in HomeRootActivity. One test checks that tapping a page opens the
 * article detail pager at that page's position. The other checks that each page's toolbar items
 * toggle a favourite, share the article and open its comments. openMinimalSection edits the
 * settings before the activity is built, waits for three items and forces a layout so pages exist
 * as views. action searches a page's view tree for a toolbar item by type.
 */
package com.obvizo.v2.core.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.R;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.list.fragments.ArticleListMinimalFragment;
import com.obvizo.v2.core.articles.list.views.ArticleListImmersiveCell;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** The articles section as a minimal pager of immersive pages: one page an article, its actions, a tap opens the article pager. */
@RunWith(AppTestRunner.class)
public class ArticleListMinimalTest {

    /**
     * Settings and the item cache are process-wide, so without this the minimal template and
     * cached items would leak into the next test.
     */
    @After
    public void restoreBundledDocument() throws Exception {
        BundledSettings.restore();
        DataManager.instance().clearItemsCache();
    }

    /** Opens the articles section, its list template made minimal (photos), its pages showing their actions. */
    private static GBRecyclerView openMinimalSection() throws Exception {
        ObjectNode document = BundledSettings.document();
        ObjectNode articles = (ObjectNode) document.get("gbsettings").get("sections").get("articles");
        // The template name makes the section an ArticleListMinimalFragment, which the cast below
        // relies on; immersiveshow.toolbar turns on each page's actions.
        articles.put("template", "GBArticleListTemplateTypeMinimalPhotos");
        articles.putObject("immersiveshow").put("toolbar", true);
        // Must run before the activity is built, since the section reads its settings when it
        // opens.
        Settings.setSettingsJson(document.toString());

        HomeRootActivity root = Robolectric.buildActivity(HomeRootActivity.class,
                NavigationAndDetailsFactory.getNavigationIntent(RuntimeEnvironment.getApplication(), "articles")).setup().get();
        ArticleListMinimalFragment section = (ArticleListMinimalFragment) root.getCurrentSectionFragment();
        GBRecyclerView list = section.requireView().findViewById(R.id.list);
        // Items arrive asynchronously. The loop polls up to 200 times with 25 ms sleeps, about 5
        // seconds, idling the looper each time so the adapter update is delivered. The assertion
        // after it fails if three items never arrive.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 3); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, list.getAdapter().getItemCount());
        // One indicator dot per page, so the dot count follows the item count.
        assertEquals(3, ((ViewGroup) section.requireView().findViewById(R.id.pager_indicator_dots)).getChildCount());
        // An explicit measure and layout at 1080 by 1920 makes the layout manager attach child
        // views, which findViewByPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Depth-first search from view for the first CommonToolbarItem of the given type. It returns
     * null if there is none, so a missing action surfaces as a NullPointerException in the caller.
     */
    private static CommonToolbarItem action(View view, CommonToolbarItem.ItemType type) {
        if (view instanceof CommonToolbarItem && ((CommonToolbarItem) view).getType() == type) return (CommonToolbarItem) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CommonToolbarItem found = action(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aTappedPageOpensTheArticlePagerAtItsArticle() throws Exception {
        GBRecyclerView list = openMinimalSection();
        // Scrolling only requests the position; the second layout binds and attaches the view at
        // position 1 so it can be fetched.
        list.scrollToPosition(1);
        list.layout(0, 0, 1080, 1920);
        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals("New cycle lanes on the ring road", ((ArticleListImmersiveCell) second).mItemTitleView.getTitleView().getText().toString());

        second.performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticleDetailClassicActivity.class.getName(), detail.getComponent().getClassName());
        // Selected item 1 is the tapped page's position, and the ids list holds all three
        // articles, so the pager can swipe across the whole section.
        assertEquals(1, detail.getIntExtra(DetailSwipeActivity.EXTRA_SELECTED_ITEM, -1));
        assertEquals(3, detail.getStringArrayListExtra(DetailSwipeActivity.EXTRA_ITEMS_IDS).size());
    }

    @Test
    public void aPagesActionsFavouriteShareAndOpenTheComments() throws Exception {
        View first = openMinimalSection().getLayoutManager().findViewByPosition(0);
        CommonToolbarItem favourite = action(first, CommonToolbarItem.ItemType.FAVORITE);
        // Tapping toggles the favourite. The first tap adds article101, the first page's article,
        // and selects the button; the second tap removes it, leaving the favourites as the test
        // found them.
        favourite.findViewById(R.id.toolbar_item).performClick();
        assertTrue(DataManager.instance().isFavorite(DataManager.instance().getItemByIdInCache("article101")));
        assertTrue(favourite.isSelected());
        favourite.findViewById(R.id.toolbar_item).performClick();
        assertFalse(DataManager.instance().isFavorite(DataManager.instance().getItemByIdInCache("article101")));

        action(first, CommonToolbarItem.ItemType.SHARE).findViewById(R.id.toolbar_item).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Share goes through a chooser; the real send intent is its EXTRA_INTENT, whose text
        // carries the article's link.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://api.appbuilder.example/items/101"));

        action(first, CommonToolbarItem.ItemType.COMMENT).findViewById(R.id.toolbar_item).performClick();
        Intent comments = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        // The comments screen gets the comments URL built for item 101 as a plain string extra.
        assertEquals("https://api.appbuilder.example/front/comments/101/", comments.getStringExtra("commentsUrl"));
    }
}
