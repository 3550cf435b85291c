/*
 * Puts a SimpleExoPlayer behind GBPlayer. prepare builds a progressive media source over an
 * IceCast HTTP data source factory that sends stream metadata to this object, and one
 * Player.Listener turns ExoPlayer's state changes, errors and seeks into GBPlayer's listener
 * calls. mPreparing turns the asynchronous preparation into a single onPrepared call. play and
 * pause only switch play-when-ready, so they work before the media is ready.
 */
package com.obvizo.v2.core.common.music.player;

import android.content.Context;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.obvizo.v2.core.common.music.utils.IceCastHttpDataSourceFactory;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * ExoPlayer 2 playing one URL or file. Streams are read through IceCastHttpDataSource, which
 * takes the ICY metadata out of a live stream and hands it to this player.
 */
public class ExoPlayerImpl extends GBPlayer {

    private final Context mContext;
    private final SimpleExoPlayer mPlayer;
    /** Set by prepare() until the media is ready, so onPrepared is told once per prepare. */
    private boolean mPreparing;

    public ExoPlayerImpl(Context context, String sectionId) {
        super(sectionId);
        mContext = context;
        mPlayer = new SimpleExoPlayer.Builder(context).build();
        mPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // STATE_READY comes again after each rebuffer or seek; mPreparing lets only the
                // first one after prepare() reach onPrepared. STATE_ENDED reports completion.
                if (state == Player.STATE_READY && mPreparing) {
                    mPreparing = false;
                    if (mOnPreparedListener != null) mOnPreparedListener.onPrepared();
                } else if (state == Player.STATE_ENDED && mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // A failed prepare never reports onPrepared. Source errors give ERROR_UNKNOWN with
                // an extra derived from the cause; any other error gives ERROR_SERVER_DIED with
                // ERROR_UNKNOWN.
                mPreparing = false;
                reportError(error.type == ExoPlaybackException.TYPE_SOURCE ? ERROR_UNKNOWN : ERROR_SERVER_DIED, extraOf(error));
            }

            @Override
            public void onSeekProcessed() {
                if (mOnSeekCompleteListener != null) mOnSeekCompleteListener.onSeekComplete();
            }
        });
    }

    @Override
    public void prepare(String url) {
        // A new factory per prepare, with this player as the ICY listener and the latest history
        // entry, null before any.
        IceCastHttpDataSourceFactory httpFactory = new IceCastHttpDataSourceFactory.Builder(Util.getUserAgent(mContext, mContext.getPackageName()))
                .setIcyMetadataChangeListener(this)
                .setLastMetadataInstance(getLastMetadata())
                .build();
        // Set before the source and prepare, so the READY state that follows is counted.
        mPreparing = true;
        mPlayer.setMediaSource(new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(mContext, httpFactory))
                .createMediaSource(MediaItem.fromUri(url)));
        mPlayer.prepare();
    }

    @Override
    public void play() {
        // Asked before the media is ready, playback starts once it has buffered.
        mPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        mPlayer.setPlayWhenReady(false);
    }

    @Override
    public void stop() {
        mPlayer.stop();
    }

    @Override
    public void reset() {
        mPreparing = false;
        // Stopping then clearing the items leaves no media, so the next prepare starts from an
        // empty player.
        mPlayer.stop();
        mPlayer.clearMediaItems();
    }

    @Override
    public void release() {
        mPlayer.release();
    }

    /** Asked to play and not finished: also true while it waits for data. */
    @Override
    public boolean isPlaying() {
        int state = mPlayer.getPlaybackState();
        // Example: play-when-ready set and STATE_BUFFERING gives true; STATE_ENDED gives false.
        return mPlayer.getPlayWhenReady() && state != Player.STATE_IDLE && state != Player.STATE_ENDED;
    }

    @Override
    public void seekTo(int positionMs) {
        mPlayer.seekTo(positionMs);
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        long duration = mPlayer.getDuration();
        // A live stream or unprepared media reports TIME_UNSET, returned as 0.
        return duration == C.TIME_UNSET ? 0 : duration;
    }

    @Override
    public void setVolume(float left, float right) {
        // ExoPlayer takes one volume, so the louder channel wins: (0.3, 0.8) gives 0.8.
        mPlayer.setVolume(Math.max(left, right));
    }

    private static int extraOf(ExoPlaybackException error) {
        // Checks run from the most specific cause: a timeout is an HTTP data source exception
        // caused by SocketTimeoutException, and any other source IOException is ERROR_IO.
        if (error.type != ExoPlaybackException.TYPE_SOURCE) return ERROR_UNKNOWN;
        IOException cause = error.getSourceException();
        if (cause instanceof UnrecognizedInputFormatException) return ERROR_UNSUPPORTED;
        if (cause instanceof ParserException) return ERROR_MALFORMED;
        if (cause instanceof HttpDataSource.HttpDataSourceException && cause.getCause() instanceof SocketTimeoutException) return ERROR_TIMED_OUT;
        return ERROR_IO;
    }
}
