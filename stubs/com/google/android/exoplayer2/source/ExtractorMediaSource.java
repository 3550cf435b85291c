// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.ExtractorMediaSource, which the
// served exoplayer 2.14.2 no longer holds: its Factory hands on to 2.14.2's ProgressiveMediaSource.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource
{
    private ExtractorMediaSource() {}

    public static final class Factory
    {
        private final ProgressiveMediaSource.Factory progressiveFactory;

        public Factory(DataSource.Factory dataSourceFactory)
        {
            progressiveFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        }

        public MediaSource createMediaSource(Uri uri)
        {
            return progressiveFactory.createMediaSource(MediaItem.fromUri(uri));
        }
    }
}
