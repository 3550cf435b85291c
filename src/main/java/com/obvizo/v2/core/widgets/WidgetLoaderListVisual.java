package com.obvizo.v2.core.widgets;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.R;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the visual list loaders: every item of the widget's kind in a visual cell (its picture
 * with the title), a tap opening the item. Subclasses give the item's builder, its cell parameters
 * and its detail screen.
 */
@SuppressWarnings("rawtypes")
public abstract class WidgetLoaderListVisual extends WidgetLoaderContent {

    public WidgetLoaderListVisual(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    /** The builder of the item's widget item, or null when the item is not of the widget's kind. */
    protected abstract GBWidgetItem.Builder createItemBuilder(GBItem item);

    protected abstract WidgetCommonBaseUIParameters createUIParameters();

    protected abstract Intent createDetailIntent(List<GBItem> items, int position);

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
        final ArrayList<GBItem> items = new ArrayList<>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));
        mWidgetItems.clear();
        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        WidgetCommonBaseUIParameters parameters = createUIParameters();
        int last = items.size() - 1;
        for (int i = 0; i < items.size(); i++) {
            GBWidgetItem.Builder builder = createItemBuilder(items.get(i));
            if (builder == null) continue;
            final int position = i;
            mWidgetItems.add(builder
                    .setSpanWidth(1f)
                    .setId(items.get(i).getId())
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setWidgetUiParameters(parameters)
                    .setIsFirstItem(i == 0)
                    .setIsLastItem(i == last)
                    .setShowBorderTop(i == 0 && !headerEnabled)
                    .setShowBorderBottom(i == last)
                    .setShoulApplyMarginTop(i == 0 && !headerEnabled)
                    .setShoulApplyMarginBottom(i == last)
                    .setShouldApplyPaddingTop(i != 0)
                    .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                    .setClickListener(view -> startActivityWithAnim(createDetailIntent(items, position),
                            R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation))
                    .build());
        }
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
