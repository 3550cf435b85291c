/*
 * Hosts the articles slideshow cell in a bare GBRecyclerView: an anonymous GBBaseRecyclerAdapter
 * wraps all the section's articles in one ArticleListSlideshowCell1Indicator. The list therefore
 * has a single row whose inner RecyclerView pages the articles. The test lays the list out, finds
 * that inner RecyclerView with findPages, checks the first page's title and content, then taps it
 * to confirm the listener receives the first article's indicator. The After method clears the
 * shared item cache.
 */
package com.obvizo.v2.core.articles;

import static com.obvizo.v2.Await.sectionItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.core.articles.list.indicators.ArticleListSlideshowCell1Indicator;
import com.obvizo.v2.core.articles.list.views.ArticleListImmersiveCell;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.data.content.DataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The articles slideshow cell (no section screen of the first commit hosts it: a list of the test
 * holds it): one page an article, with its title over the picture, and a tapped page goes to the
 * slideshow's listener.
 */
@RunWith(AppTestRunner.class)
public class ArticleListSlideshowTest {

    @After
    public void clearCache() {
        DataManager.instance().clearItemsCache();
    }

    @Test
    public void theSlideshowPagesTheSectionsArticlesAndATapReachesItsListener() throws Exception {
        List<Object> articles = new ArrayList<>(sectionItems("articles"));
        List<GBRecyclerViewIndicator> tapped = new ArrayList<>();

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GBRecyclerView list = new GBRecyclerView(host);
        // addListData is overridden so the whole list becomes one indicator, and the lambda
        // records each indicator the slideshow reports as tapped.
        GBBaseRecyclerAdapter<Object> adapter = new GBBaseRecyclerAdapter<Object>(host, "articles") {
            @Override
            public void addListData(List<Object> listData, boolean cleanListBefore) {
                addGBListIndicators(Collections.singletonList(new ArticleListSlideshowCell1Indicator(listData,
                        (view, indicator, position) -> tapped.add(indicator), 4)), cleanListBefore);
            }

            // One column and a linear layout keep the slideshow as a single row at child 0, which
            // the cast below relies on.
            @Override
            public int getGBColumnsCount() {
                return 1;
            }

            @Override
            public GBRecyclerLayoutManagerType getLayoutManagerType() {
                return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
            }
        };
        list.setGBAdapter(adapter);
        // Data is added after setGBAdapter, and the content view is set before the explicit
        // measure and layout that create the row.
        adapter.addListData(articles, true);
        host.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        CommonListSlideshowCell slideshow = (CommonListSlideshowCell) list.getChildAt(0);
        RecyclerView pages = findPages(slideshow);
        assertEquals(3, pages.getAdapter().getItemCount());
        // Page 0 holds the first article in section order, so its title is that article's.
        ArticleListImmersiveCell first = (ArticleListImmersiveCell) pages.getChildAt(0);
        assertEquals("Harbour festival opens", first.mItemTitleView.getTitleView().getText().toString());
        assertEquals(View.VISIBLE, first.mContentContainer.getVisibility());

        first.performClick();
        assertEquals(1, tapped.size());
        // assertSame checks identity: the indicator hands back the very object from the list
        // passed in.
        assertSame(articles.get(0), tapped.get(0).getObjectData());
    }

    /**
     * Depth-first search returning the first RecyclerView under view, which is the slideshow's own
     * pager, or null if there is none.
     */
    private static RecyclerView findPages(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findPages(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
