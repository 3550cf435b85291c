package com.obvizo.v2.core.widgets.content.podcast.data;

import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget item showing one podcast episode, with the widget's playlist so that playing it in
 * place queues the widget's other episodes after it.
 */
public class GBWidgetPodcast extends GBWidgetItem {

    private GBSound mGbSound;
    private List<PlayerSound> mPlaylist = new ArrayList<>();

    protected GBWidgetPodcast(String widgetId, int displayType) {
        super(widgetId, displayType);
    }

    public GBSound getGbSound() {
        return mGbSound;
    }

    /** The playable episodes of the widget, in its order. */
    public List<PlayerSound> getPlaylist() {
        return mPlaylist;
    }

    public static class Builder extends GBWidgetItem.Builder<Builder> {

        public Builder(String widgetId, int displayType) {
            super(new GBWidgetPodcast(widgetId, displayType));
        }

        public Builder setGBSound(GBSound sound) {
            ((GBWidgetPodcast) mItem).mGbSound = sound;
            return this;
        }

        public Builder setPlaylist(List<PlayerSound> playlist) {
            ((GBWidgetPodcast) mItem).mPlaylist = playlist;
            return this;
        }

        @Override
        public GBWidgetPodcast build() {
            return (GBWidgetPodcast) mItem;
        }
    }
}
