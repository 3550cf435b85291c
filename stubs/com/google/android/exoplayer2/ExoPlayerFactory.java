// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.ExoPlayerFactory, which the served
// exoplayer 2.14.2 no longer holds: builds the player through 2.14.2's SimpleExoPlayer.Builder.
package com.google.android.exoplayer2;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory
{
    private ExoPlayerFactory() {}

    /** Without a track selector the builder's default one is used. */
    public static SimpleExoPlayer newSimpleInstance(Context context, @Nullable TrackSelector trackSelector)
    {
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(context);
        if (trackSelector != null)
            builder.setTrackSelector(trackSelector);
        return builder.build();
    }
}
