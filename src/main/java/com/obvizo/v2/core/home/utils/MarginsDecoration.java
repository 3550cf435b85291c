package com.obvizo.v2.core.home.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.GBWidgetMarginsInfo;

import java.util.Map;

/**
 * Puts each widget's outer margins around its rows in the home list: the side margins around
 * every row of the widget, the top margin above its first row and the bottom margin under its
 * last row (when its GBWidgetMarginsInfo asks for them). Widgets with no entry get no offset.
 */
public class MarginsDecoration extends RecyclerView.ItemDecoration {

    private final Map<String, GBWidgetMarginsInfo> mWidgetMarginsInfo;

    public MarginsDecoration(Map<String, GBWidgetMarginsInfo> widgetMarginsInfo) {
        mWidgetMarginsInfo = widgetMarginsInfo;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || !(parent.getAdapter() instanceof GBBaseRecyclerAdapter)) {
            return;
        }
        GBBaseRecyclerAdapter<?> adapter = (GBBaseRecyclerAdapter<?>) parent.getAdapter();
        GBWidgetItem item = widgetItemAt(adapter, position);
        GBWidgetMarginsInfo info = item == null ? null : mWidgetMarginsInfo.get(item.getWidgetId());
        if (info == null || info.getMargin() == null) {
            return;
        }

        // The widget's rows run from its first item to the last item of the same widget id.
        int first = position;
        while (first > 0 && sameWidget(adapter, first - 1, item)) first--;
        int last = position;
        while (last < adapter.getGBItemsCount() - 1 && sameWidget(adapter, last + 1, item)) last++;

        outRect.left = info.getMargin().getMarginLeft();
        outRect.right = info.getMargin().getMarginRight();
        if (info.shouldAddTopMargin() && rowOf(parent, position) == rowOf(parent, first)) {
            outRect.top = info.getMargin().getMarginTop();
        }
        if (info.shouldAddBottomMargin() && rowOf(parent, position) == rowOf(parent, last)) {
            outRect.bottom = info.getMargin().getMarginBottom();
        }
    }

    private static boolean sameWidget(GBBaseRecyclerAdapter<?> adapter, int position, GBWidgetItem item) {
        GBWidgetItem other = widgetItemAt(adapter, position);
        return other != null && item.getWidgetId() != null && item.getWidgetId().equals(other.getWidgetId());
    }

    private static GBWidgetItem widgetItemAt(GBBaseRecyclerAdapter<?> adapter, int position) {
        if (position < 0 || position >= adapter.getGBItemsCount()) return null;
        GBRecyclerViewIndicator indicator = adapter.getGBRecycleViewIndicator(position);
        Object data = indicator == null ? null : indicator.getObjectData();
        return data instanceof GBWidgetItem ? (GBWidgetItem) data : null;
    }

    /** Row of a position: its span group in a grid, the position itself in a linear list. */
    private static int rowOf(RecyclerView parent, int position) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            return layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, layoutManager.getSpanCount());
        }
        return position;
    }
}
