/*
 * Opens the article detail pager once per toolbar template by rewriting the articles section's
 * detail template in the bundled settings, then building the activity class that
 * NavigationAndDetailsFactory picks for it. walkToolbar drives the same sequence on each template:
 * font size up and down, checked on the activity and in the HTML reloaded into the content
 * WebView. It then favourites and shares the article and taps comments, returning the comments
 * intent so each test can check which screen opened. Toolbar buttons are found by type anywhere
 * under the window's decor view. The After method restores the settings, clears the item cache and
 * deletes every favourite.
 */
package com.obvizo.v2.core.articles.detail;

import static com.obvizo.v2.Await.sectionItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.R;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** An article read in the swipe pager of each toolbar template: font size up and down, favourite, share, comments. */
@RunWith(AppTestRunner.class)
public class ArticleDetailToolbarsTest {

    @After
    public void restoreBundledDocument() throws Exception {
        // Settings and cached items are process-wide; restoring them keeps each template's edits
        // out of later tests.
        BundledSettings.restore();
        DataManager.instance().clearItemsCache();
        // favourites outlive the test (a file store): the next test starts with none
        for (GBItem favourite : DataManager.instance().getFavoritesMap().keySet()) DataManager.instance().deleteFavorite(favourite);
    }

    /** The articles section's pager, at its first article, its detail template set to template. */
    private static ArticleDetailActivity open(String template, Class<? extends ArticleDetailActivity> expected, boolean disqus) throws Exception {
        ObjectNode document = BundledSettings.document();
        ObjectNode articles = (ObjectNode) document.get("gbsettings").get("sections").get("articles");
        ((ObjectNode) articles.get("detail")).put("template", template);
        // With disqus on, the section also gets a Disqus short name, and the comment button then
        // opens the Disqus screen instead of the standard list.
        if (disqus) articles.put("disqusenabled", true).put("disqusshortname", "harbournews");
        Settings.setSettingsJson(document.toString());

        // Index 0 opens the pager at the section's first article, article101, which the favourite
        // and share checks in walkToolbar expect.
        Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent("articles", sectionItems("articles"), 0, RuntimeEnvironment.getApplication());
        // The factory chooses the activity from the template; checking it here makes a wrong
        // mapping fail before any toolbar step.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ArticleDetailActivity activity = Robolectric.buildActivity(expected, intent).setup().get();
        // Idling lets the first page load its HTML before the content WebView is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static CommonToolbarItem button(View view, CommonToolbarItem.ItemType type) {
        if (view instanceof CommonToolbarItem && ((CommonToolbarItem) view).getType() == type) return (CommonToolbarItem) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CommonToolbarItem found = button(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Clicks the inner toolbar_item of the first button of that type under the whole window, then
     * idles so posted reloads and navigation happen before the next check.
     */
    private static void tap(ArticleDetailActivity activity, CommonToolbarItem.ItemType type) {
        button(activity.getWindow().getDecorView(), type).findViewById(R.id.toolbar_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Font size up then down on the article shown, favourite, share; returns what the comment button opened. */
    private static Intent walkToolbar(ArticleDetailActivity activity) {
        WebView content = activity.findViewById(R.id.article_content);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("font-size:18px"));
        // The size starts at 18 px and each FONT_PLUS or FONT_MINUS tap moves it by 3: 18 + 3 =
        // 21, then 21 - 3 - 3 = 15. Each value is checked both on the activity and in the CSS of
        // the reloaded page.
        tap(activity, CommonToolbarItem.ItemType.FONT_PLUS);
        assertEquals(21, activity.getmArticleTextSize());
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("font-size:21px"));
        tap(activity, CommonToolbarItem.ItemType.FONT_MINUS);
        tap(activity, CommonToolbarItem.ItemType.FONT_MINUS);
        assertEquals(15, activity.getmArticleTextSize());
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("font-size:15px"));

        // The favourite stays on here; the After method removes it from the store.
        tap(activity, CommonToolbarItem.ItemType.FAVORITE);
        assertTrue(DataManager.instance().isFavorite(DataManager.instance().getItemByIdInCache("article101")));

        tap(activity, CommonToolbarItem.ItemType.SHARE);
        // Each getNextStartedActivity call consumes one intent, so the share chooser is read
        // before the comment tap starts the next one.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://api.appbuilder.example/items/101"));

        // Which comment screen opens depends on the Disqus setting, so the intent is returned for
        // the caller to check.
        tap(activity, CommonToolbarItem.ItemType.COMMENT);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Standard comments receive the item's comments URL as a string extra.
     */
    private static void assertCommentsOpened(Intent comments) {
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("https://api.appbuilder.example/front/comments/101/", comments.getStringExtra("commentsUrl"));
    }

    @Test
    public void classicToolbar() throws Exception {
        assertCommentsOpened(walkToolbar(open("GBArticleDetailTemplateTypeClassic", ArticleDetailClassicActivity.class, false)));
    }

    @Test
    public void androidToolbarOpensFromTheNavbar() throws Exception {
        ArticleDetailActivity activity = open("GBArticleDetailTemplateTypeToolbarAndroid", ArticleDetailToolbarAndroidActivity.class, false);
        View toolbar = activity.findViewById(R.id.toolbar_android);
        // In the Android toolbar template the toolbar starts hidden. The navbar's overflow button,
        // found by its content description, reveals it before the shared walk.
        assertEquals(View.GONE, toolbar.getVisibility());
        ArrayList<View> overflow = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(overflow, activity.getString(R.string.navbar_button_overflow),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        overflow.get(0).performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertCommentsOpened(walkToolbar(activity));
    }

    @Test
    public void swipeToolbar() throws Exception {
        assertCommentsOpened(walkToolbar(open("GBArticleDetailTemplateTypeToolbarSwipe", ArticleDetailToolbarSwipeActivity.class, false)));
    }

    @Test
    public void upToolbarWithDisqusCommentsOpensTheDisqusPage() throws Exception {
        // The only case with Disqus enabled: the toolbar walk is the same, but the comment button
        // starts DisqusCommentsActivity.
        Intent comments = walkToolbar(open("GBArticleDetailTemplateTypeToolbarup", ArticleDetailToolbarUpActivity.class, true));
        assertEquals(DisqusCommentsActivity.class.getName(), comments.getComponent().getClassName());
    }

    /** An article whose JSON has no content goes through a parcel in its page's arguments, as saved state does, and comes back empty. */
    @Test
    public void anArticleWithoutContentSurvivesItsPagesSavedArguments() throws Exception {
        // The JSON has an id, a type and a title, but no content key.
        GBArticle article = new GBArticle(new JSONObject().put("id", "109").put("type", "article").put("title", "No body yet"));
        Parcel parcel = Parcel.obtain();
        // Writes the fragment's argument bundle to a parcel and rewinds to position 0 before
        // reading it back, as saving state does.
        parcel.writeBundle(ArticleDetailClassicFragment.newInstance("articles", article, 18, 0).requireArguments());
        parcel.setDataPosition(0);
        // GBArticle's class loader is needed to unparcel the app's own Parcelable; the missing
        // content comes back as an empty string, not null.
        GBArticle restored = parcel.readBundle(GBArticle.class.getClassLoader()).getParcelable("article");
        assertEquals("No body yet", restored.getTitle());
        assertEquals("", restored.getContent());
    }
}
