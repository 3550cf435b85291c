/*
 * Turns a loaded item list into photo grid items, two per row. createGBWidgetItemsFromDataList
 * cuts the list to mNbItems, rebuilds mWidgetItems with span, border and corner flags worked out
 * from each index, then notifies the refresh. Each item's click opens the photo detail screen with
 * the cut list and that item's index. getItemsNumber reads the widget's item count setting.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.WidgetIndicatorFactory;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader of the photo grid: the photos two by row (the home list has two columns); the margins
 * around the grid come from the home list's MarginsDecoration. A tap opens the photo.
 */
public class WidgetLoaderPhotosListGrid extends WidgetLoaderContent {

    private static final int COLUMNS = 2;

    public WidgetLoaderPhotosListGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> gbItems) {
        // The cut copy is also the list handed to the detail screen, so each itemPosition indexes
        // into the same list the photo came from.
        final ArrayList<GBItem> items = new ArrayList<>(gbItems.subList(0, Math.min(gbItems.size(), mNbItems)));
        mWidgetItems.clear();
        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        int count = items.size();
        for (int i = 0; i < count; i++) {
            // Entries that are not photos are skipped but still take up an index, so positions,
            // row flags and count all refer to the cut list, not to the photos kept.
            if (!(items.get(i) instanceof GBPhoto)) continue;
            GBPhoto photo = (GBPhoto) items.get(i);
            final int itemPosition = i;
            // With COLUMNS at 2, indices 0 and 1 form the first row; index 0 gets left corners and
            // index 1 right corners. With five items, index 4 sits alone in the last row and still
            // gets right corners, because 4 == count - 1.
            boolean firstRow = i < COLUMNS;
            boolean lastRow = isItemPositionInLastRaw(i, count, COLUMNS);
            mWidgetItems.add(new GBWidgetPhoto.Builder(mWidgetId, WidgetIndicatorFactory.TYPE_PHOTO_LIST_GRID)
                    .setGBPhoto(photo)
                    .setId(photo.getId())
                    .setSpanWidth(1f / COLUMNS)
                    .setParentWidgetSectionId(mParentSectionWidgetId)
                    .setIsFirstItem(i == 0)
                    .setIsLastItem(i == count - 1)
                    .setShowBorderTop(firstRow && !headerEnabled)
                    .setShowBorderBottom(lastRow)
                    .setShouldApplyTopCorners(firstRow && !headerEnabled)
                    .setShouldApplyBottomCorners(lastRow)
                    .setShouldApplyLeftCorners(i % COLUMNS == 0)
                    .setShouldApplyRightCorners(i % COLUMNS == COLUMNS - 1 || i == count - 1)
                    .setClickListener(v -> {
                        // itemPosition is a final copy of i made on each pass, so each listener
                        // opens its own photo rather than the index of the last pass.
                        Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                        startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                    })
                    .build());
        }
        notifyDataRefreshed();
    }

    @Override
    protected int getItemsNumber() {
        return WidgetsSettings.getGbsettingsWidgetsNbitems(mWidgetId);
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
