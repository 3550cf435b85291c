/*
 * Puts android.media.MediaPlayer behind GBPlayer. prepare starts asynchronous preparation, the
 * platform listeners forward to GBPlayer's, and mPrepared guards each call the platform player
 * rejects before it is prepared. For a live section, play starts mMetadataPoll on the main thread,
 * which runs a MetadataTask on the stream URL every 15 seconds until pause, stop, reset or release
 * removes it.
 */
package com.obvizo.v2.core.common.music.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.core.common.music.utils.MetadataTask;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.IOException;

/**
 * The platform MediaPlayer playing one URL or file. It cannot read ICY metadata from the stream
 * it plays, so for a live section the metadata is polled from the stream URL while it plays.
 */
public class MediaPlayerImpl extends GBPlayer {

    /**
     * Milliseconds between two metadata polls: 15 seconds.
     */
    private static final long METADATA_POLL_INTERVAL_MS = 15000;

    private final MediaPlayer mPlayer = new MediaPlayer();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Read once, from the section's settings, when the player is built.
     */
    private final boolean mIsLiveSection;
    /**
     * True from onPrepared until an error, stop, reset, release or a new prepare.
     */
    private boolean mPrepared;
    private String mUrl;

    private final Runnable mMetadataPoll = new Runnable() {
        @Override
        public void run() {
            // Each run starts a task on the current URL with the latest history entry, then
            // schedules itself again; only removing the callback ends the loop.
            new MetadataTask(MediaPlayerImpl.this, getLastMetadata(), "-").execute(mUrl);
            mHandler.postDelayed(this, METADATA_POLL_INTERVAL_MS);
        }
    };

    public MediaPlayerImpl(Context context, String sectionId) {
        super(sectionId);
        mIsLiveSection = Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.LIVE;
        mPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            if (mOnPreparedListener != null) mOnPreparedListener.onPrepared();
        });
        mPlayer.setOnCompletionListener(mp -> {
            if (mOnCompletionListener != null) mOnCompletionListener.onCompletion();
        });
        mPlayer.setOnSeekCompleteListener(mp -> {
            if (mOnSeekCompleteListener != null) mOnSeekCompleteListener.onSeekComplete();
        });
        mPlayer.setOnInfoListener((mp, what, extra) -> {
            if (mOnInfoListener != null) mOnInfoListener.onInfo(what, extra);
            // Returning true marks the info handled; for errors, returning true also keeps the
            // platform from calling onCompletion.
            return true;
        });
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            mPrepared = false;
            reportError(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED ? ERROR_SERVER_DIED : ERROR_UNKNOWN, extraOf(extra));
            return true;
        });
    }

    @Override
    public void prepare(String url) throws IOException {
        mUrl = url;
        // setDataSource works only on an idle player, so a player used before must be reset first.
        mPrepared = false;
        mPlayer.setDataSource(url);
        mPlayer.prepareAsync();
    }

    @Override
    public void play() {
        // A play before onPrepared is dropped and does not start playback later on its own.
        if (!mPrepared) return;
        mPlayer.start();
        if (mIsLiveSection) {
            // Removing before posting keeps repeated play calls from running two poll loops.
            mHandler.removeCallbacks(mMetadataPoll);
            mHandler.post(mMetadataPoll);
        }
    }

    @Override
    public void pause() {
        mHandler.removeCallbacks(mMetadataPoll);
        if (mPrepared) mPlayer.pause();
    }

    @Override
    public void stop() {
        mHandler.removeCallbacks(mMetadataPoll);
        if (mPrepared) mPlayer.stop();
        // A stopped MediaPlayer must be prepared again, so the flag is cleared.
        mPrepared = false;
    }

    @Override
    public void reset() {
        mHandler.removeCallbacks(mMetadataPoll);
        mPrepared = false;
        mPlayer.reset();
    }

    @Override
    public void release() {
        mHandler.removeCallbacks(mMetadataPoll);
        mPrepared = false;
        mPlayer.release();
    }

    @Override
    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    @Override
    public void seekTo(int positionMs) {
        if (mPrepared) mPlayer.seekTo(positionMs);
    }

    @Override
    public long getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        // MediaPlayer reports -1 when the length is unknown, as for a live stream; it is clamped
        // to 0.
        return mPrepared ? Math.max(0, mPlayer.getDuration()) : 0;
    }

    @Override
    public void setVolume(float left, float right) {
        mPlayer.setVolume(left, right);
    }

    private static int extraOf(int extra) {
        // Maps the platform's extra codes onto GBPlayer's; any other code gives ERROR_UNKNOWN.
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO: return ERROR_IO;
            case MediaPlayer.MEDIA_ERROR_MALFORMED: return ERROR_MALFORMED;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED: return ERROR_UNSUPPORTED;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT: return ERROR_TIMED_OUT;
            default: return ERROR_UNKNOWN;
        }
    }
}
