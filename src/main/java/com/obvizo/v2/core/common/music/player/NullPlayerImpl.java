package com.obvizo.v2.core.common.music.player;

import java.io.IOException;

/**
 * The player of PlaybackManager while none is configured (before the first playlist, after a
 * release): it plays nothing and cannot load media.
 */
public class NullPlayerImpl extends GBPlayer {

    public NullPlayerImpl() {
        super(null);
    }

    @Override
    public void prepare(String url) throws IOException {
        throw new IOException("No player configured to load " + url);
    }

    @Override
    public void play() {
        // Nothing is loaded, so there is nothing to start.
    }

    @Override
    public void pause() {
        // Nothing plays.
    }

    @Override
    public void stop() {
        // Nothing plays.
    }

    @Override
    public void reset() {
        // Nothing is loaded.
    }

    @Override
    public void release() {
        // Holds no resources.
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void seekTo(int positionMs) {
        // No media to seek in.
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void setVolume(float left, float right) {
        // No output.
    }
}
