/*
 * Turns a visual video list's content into widget items, and taps into detail screens, through
 * three hooks of WidgetLoaderListVisual. createItemBuilder wraps each video, createUIParameters
 * gives the visual cell's settings, and createDetailIntent opens the tapped video together with
 * the whole list.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderListVisual;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoListVisualCell;

import java.util.List;

/** Loader of a visual video list: every video in a visual cell, a tap opening the video. */
public class WidgetLoaderVideoListVisual extends WidgetLoaderListVisual {

    public WidgetLoaderVideoListVisual(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    protected GBWidgetItem.Builder<?> createItemBuilder(GBItem item) {
        // Returns null for any item that is not a GBVideo, so such items get no builder here.
        return item instanceof GBVideo ? new GBWidgetVideo.Builder(mWidgetId, 13).setVideo((GBVideo) item) : null;
    }

    @Override
    protected WidgetCommonBaseUIParameters createUIParameters() {
        // The settings come from both the parent section id and this widget's id.
        return new WVideoListVisualCell.WVideoListVisualCellUIParameters().generateWidgetParameters(mParentSectionWidgetId, mWidgetId);
    }

    @Override
    protected Intent createDetailIntent(List<GBItem> items, int position) {
        // Passes the full item list and the tapped position, not just the one video.
        return NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, items, position, mContext);
    }
}
