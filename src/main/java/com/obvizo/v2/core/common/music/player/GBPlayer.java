package com.obvizo.v2.core.common.music.player;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.music.utils.IMetadataListener;
import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.music.utils.MetadataBroadcastReceiver;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.data.Settings;

import java.io.IOException;

/**
 * A media player of the music service (ExoPlayer or the platform MediaPlayer). It reports to
 * PlaybackManager through the listeners, and keeps the now-playing history of a live stream,
 * which it broadcasts to the screens (METADATA_ACTION / ERROR_ACTION, for its section).
 */
public abstract class GBPlayer implements IMetadataListener {

    /** Values of onError's what and extra, as PlaybackManager describes them. */
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_SERVER_DIED = 0;
    public static final int ERROR_IO = 0;
    public static final int ERROR_MALFORMED = 1;
    public static final int ERROR_UNSUPPORTED = 2;
    public static final int ERROR_TIMED_OUT = 3;

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    public interface OnMetadataAvailableListener {
        void onMetadataAvailable(IceCastMetadata metadata);
    }

    protected final String mSectionId;
    private final MetadataList mMetadataHistory;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    protected OnErrorListener mOnErrorListener;
    protected OnInfoListener mOnInfoListener;
    protected OnPreparedListener mOnPreparedListener;
    protected OnCompletionListener mOnCompletionListener;
    protected OnSeekCompleteListener mOnSeekCompleteListener;
    private OnMetadataAvailableListener mOnMetadataAvailableListener;

    protected GBPlayer(String sectionId) {
        mSectionId = sectionId;
        mMetadataHistory = new MetadataList(Settings.getGbsettingsSectionsNbitems(sectionId));
    }

    /** Loads the media at url (a stream URL or a downloaded file); onPrepared follows. */
    public abstract void prepare(String url) throws IOException;

    public abstract void play();

    public abstract void pause();

    public abstract void stop();

    /** Back to the state before prepare(), keeping the player. */
    public abstract void reset();

    public abstract void release();

    /** True while the player plays or is asked to (waiting for data). */
    public abstract boolean isPlaying();

    public abstract void seekTo(int positionMs);

    public abstract long getCurrentPosition();

    /** Length of the media in milliseconds, 0 while unknown. */
    public abstract long getDuration();

    public abstract void setVolume(float left, float right);

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnMetadataAvailableListener(OnMetadataAvailableListener listener) {
        mOnMetadataAvailableListener = listener;
    }

    /** Broadcasts the now-playing history of the stream (nothing before its first entry). */
    public void sendMetadataBroadCast() {
        if (mMetadataHistory.isEmpty()) return;
        MetadataList copy = new MetadataList(mMetadataHistory.size());
        copy.addAll(mMetadataHistory);
        broadcast(new Intent(MetadataBroadcastReceiver.METADATA_ACTION)
                .putExtra(MetadataBroadcastReceiver.EXTRA_METADATA_LIST, (Parcelable) copy));
    }

    /** New entries read from the stream (on a loading thread): kept, broadcast, reported. */
    @Override
    public void onIceCastMetadata(MetadataList metadataList) {
        mMainHandler.post(() -> {
            if (metadataList == null || metadataList.isEmpty()) return;
            mMetadataHistory.addAll(metadataList);
            sendMetadataBroadCast();
            if (mOnMetadataAvailableListener != null) {
                mOnMetadataAvailableListener.onMetadataAvailable(metadataList.get(metadataList.size() - 1));
            }
        });
    }

    @Override
    public void onError(String message, boolean isFatal) {
        mMainHandler.post(() -> broadcast(new Intent(MetadataBroadcastReceiver.ERROR_ACTION)
                .putExtra(MetadataBroadcastReceiver.EXTRA_ERROR_MESSAGE, message)
                .putExtra(MetadataBroadcastReceiver.EXTRA_ERROR_FATAL, isFatal)));
    }

    /** The latest now-playing entry, or null. */
    protected IceCastMetadata getLastMetadata() {
        return mMetadataHistory.isEmpty() ? null : mMetadataHistory.get(mMetadataHistory.size() - 1);
    }

    protected void reportError(int what, int extra) {
        if (mOnErrorListener != null) mOnErrorListener.onError(what, extra);
    }

    private void broadcast(Intent intent) {
        Context context = GBApplication.getAppContext();
        context.sendBroadcast(intent.setPackage(context.getPackageName())
                .putExtra(MetadataBroadcastReceiver.EXTRA_SECTION_ID, mSectionId));
    }
}
