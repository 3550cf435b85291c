/*
 * Checks GBBaseRecyclerAdapter and GBRecyclerView with a small indicator type: each indicator
 * wraps a string, takes a fraction of the row and writes its text and column into its cell on
 * refresh. The first test covers how lists are replaced or appended and how positions map to
 * indicators; the second lays a two-column grid out at 400 by 800 pixels and checks cell widths,
 * columns and view types.
 */
package com.obvizo.recyclerindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.obvizo.v2.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rules of the list library that its adapters rely on. No first-commit adapter/indicator pair
 * compiles yet, so a one-line text cell stands in for theirs.
 */
@RunWith(AppTestRunner.class)
public class GBBaseRecyclerAdapterTest {

    /**
     * width is the share of a row the cell takes, and reusable decides whether its view may be
     * recycled for other cells of its class.
     */
    static class TextIndicator extends GBRecyclerViewIndicator<TextView, String, BaseUIParameters> {
        final float width;
        final boolean reusable;

        TextIndicator(String text, float width, boolean reusable) {
            super(text);
            this.width = width;
            this.reusable = reusable;
        }

        @Override public TextView getViewCell(Context context, ViewGroup parent) { return new TextView(context); }
        /**
         * Each cell is 100 px high, so the two rows of the grid test fit well inside its 800 px
         * height.
         */
        @Override public void initCell(GBRecyclerViewHolder<TextView> holder, BaseUIParameters params) { holder.getView().setHeight(100); }
        @Override public void refreshCell(GBRecyclerViewHolder<TextView> holder, GBBaseRecyclerAdapter adapter,
                                          BaseUIParameters params, int position, int columnPosition) {
            // The column index in the text lets the grid test see where each cell was placed.
            holder.getView().setText(getObjectData() + "@" + columnPosition);
        }
        @Override public BaseUIParameters getUIParameters(String sectionId) { return new BaseUIParameters(); }
        @Override public float getViewWidth() { return width; }
        @Override public boolean isViewAllowedReuse() { return reusable; }
    }

    static class TextAdapter extends GBBaseRecyclerAdapter<String> {
        TextAdapter(Context context) { super(context, "1"); }
        /**
         * Each string becomes a full-width reusable indicator, and cleanListBefore is passed on to
         * choose between replacing and appending.
         */
        @Override public void addListData(List<String> listData, boolean cleanListBefore) {
            List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
            for (String text : listData) indicators.add(new TextIndicator(text, 1f, true));
            addGBListIndicators(indicators, cleanListBefore);
        }
        /**
         * Two columns in a grid: a cell of width 1 fills a row and two of width 0.5 share one.
         */
        @Override public int getGBColumnsCount() { return 2; }
        @Override public GBRecyclerLayoutManagerType getLayoutManagerType() { return GBRecyclerLayoutManagerType.GRID_LAYOUT; }
    }

    @Test
    public void cleanListBeforeReplacesOtherwiseAppends() {
        // The activity is only built, not set up, and the adapter is used without a RecyclerView.
        TextAdapter adapter = new TextAdapter(Robolectric.buildActivity(Activity.class).get());
        adapter.addListData(Arrays.asList("a", "b"), true);
        adapter.addListData(Arrays.asList("c"), false);
        assertEquals(3, adapter.getGBItemsCount());
        assertEquals("c", adapter.getGBRecycleViewIndicator(2).getObjectData());

        adapter.addListData(Arrays.asList("d"), true);
        // cleanListBefore true drops a, b and c, leaving only d.
        assertEquals(1, adapter.getItemCount());
        assertEquals("d", adapter.getGBListRecycleViewIndicatores().get(0).getObjectData());
        assertEquals(0, adapter.getGBListIndicatorPosition(0));
        // Positions past the end of the list are expected to map to -1.
        assertEquals(-1, adapter.getGBListIndicatorPosition(1));
    }

    @Test
    public void gridCellsTakeTheirShareOfTheRowAndKnowTheirColumn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GBRecyclerView recyclerView = new GBRecyclerView(activity);
        TextAdapter adapter = new TextAdapter(activity);
        // setGBAdapter is expected to install the layout manager the adapter names, a
        // GridLayoutManager as checked below.
        recyclerView.setGBAdapter(adapter);
        adapter.addGBListIndicators(Arrays.asList(new TextIndicator("full", 1f, true),
                new TextIndicator("left", 0.5f, true), new TextIndicator("right", 0.5f, false)), true);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 400, 800);

        assertTrue(recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("full@0", ((TextView) recyclerView.getChildAt(0)).getText().toString());
        // A full-width cell spans the whole 400 px list.
        assertEquals(400, recyclerView.getChildAt(0).getWidth());
        assertEquals("right@1", ((TextView) recyclerView.getChildAt(2)).getText().toString());
        // right sits in column 1 of the second row, starting at half of 400.
        assertEquals(200, recyclerView.getChildAt(2).getLeft());
        // One view type per indicator class; a cell that may not be reused gets a type of its own.
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));
        assertNotEquals(adapter.getItemViewType(1), adapter.getItemViewType(2));
    }
}
