package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;

import com.obvizo.v2.core.common.music.GBSoundDataParser;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the podcast widget loaders that play in place: it makes the widget's playlist from the
 * episodes it shows, so playing one episode queues the next ones of the widget.
 */
public abstract class WidgetLoaderPodcastBase extends WidgetLoaderContent {

    private List<PlayerSound> mWidgetPlaylist = new ArrayList<>();

    public WidgetLoaderPodcastBase(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    /**
     * Makes the playlist from the first mNbItems items: their episodes that can be played, that
     * is all but the subscription-only episodes without a full version. Subclasses call it first,
     * then build their items.
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
        List<GBSound> sounds = new ArrayList<>();
        if (dataList != null) {
            int count = mNbItems < 0 ? dataList.size() : Math.min(dataList.size(), mNbItems);
            for (GBItem item : dataList.subList(0, count)) {
                if (item instanceof GBSound) {
                    GBSound sound = (GBSound) item;
                    if (!sound.isAvailableForSubscription() || sound.isFullVersion()) {
                        sounds.add(sound);
                    }
                }
            }
        }
        mWidgetPlaylist = GBSoundDataParser.INSTANCE.parseListGBSoundToPlaylist(sounds);
    }

    /** The widget's playlist, made by the last createGBWidgetItemsFromDataList. */
    public List<PlayerSound> getWidgetPlaylist() {
        return mWidgetPlaylist;
    }
}
