package com.obvizo.v2.core.sounds.detail.players;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.R;

/**
 * Player bar of the SoundCloud pager: the same controls as the podcast player, laid out in one row
 * under the pager (times on both sides of the seek bar).
 */
public class SoundCloudPlayer extends SoundPodcastPlayer {

    public SoundCloudPlayer(Context context) {
        super(context);
    }

    public SoundCloudPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoundCloudPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sound_cloud_player_view;
    }
}
