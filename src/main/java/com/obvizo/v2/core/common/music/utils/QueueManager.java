package com.obvizo.v2.core.common.music.utils;

import android.support.v4.media.MediaMetadataCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of the background playlist and which one is current. Moving past either end fails:
 * looping back to the first track is the playback's decision.
 */
public class QueueManager {

    private final List<MediaMetadataCompat> mQueue = new ArrayList<>();
    private int mCurrentIndex = 0;

    /** Replaces the tracks; the first one becomes current. A null list empties the queue. */
    public void setQueue(List<MediaMetadataCompat> queue) {
        mQueue.clear();
        if (queue != null) mQueue.addAll(queue);
        mCurrentIndex = 0;
    }

    public List<MediaMetadataCompat> getQueue() {
        return mQueue;
    }

    /** The current track, or null when the queue is empty. */
    public MediaMetadataCompat getCurrentMusic() {
        return mCurrentIndex < mQueue.size() ? mQueue.get(mCurrentIndex) : null;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /** Makes the track with this media id current; false (nothing changes) when none has it. */
    public boolean setCurrentQueueItem(String mediaId) {
        for (int i = 0; i < mQueue.size(); i++) {
            if (mQueue.get(i).getDescription().getMediaId().equals(mediaId)) {
                mCurrentIndex = i;
                return true;
            }
        }
        return false;
    }

    /** Moves by amount tracks (negative: back); false, staying put, when that leaves the queue. */
    public boolean skipQueuePosition(int amount) {
        int index = mCurrentIndex + amount;
        if (index < 0 || index >= mQueue.size()) return false;
        mCurrentIndex = index;
        return true;
    }

    public boolean hasNext() {
        return mCurrentIndex + 1 < mQueue.size();
    }

    public boolean hasPrevious() {
        return mCurrentIndex > 0 && !mQueue.isEmpty();
    }
}
