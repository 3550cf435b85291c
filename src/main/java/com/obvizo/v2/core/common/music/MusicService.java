/*
 * Runs background playback. onCreate builds the queue, the PlaybackManager that plays from it and
 * the media session, whose SessionCallback turns session commands into PlaybackManager calls.
 * PlaybackManager reports back through the Callback methods, which publish metadata, playback
 * state and the queue on the session, and start or stop the notification. onStartCommand adds
 * commands sent as intents. onCompletion either restarts a looping playlist or stops the service.
 */
package com.obvizo.v2.core.common.music;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.obvizo.v2.core.common.music.player.PlaybackManager;
import com.obvizo.v2.core.common.music.utils.QueueManager;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Background playback: a media session whose commands (from GBSoundPlayerManager's controller,
 * the notification, headset buttons) drive PlaybackManager, and which publishes the playback
 * state and metadata back to them.
 */
public class MusicService extends MediaBrowserServiceCompat implements PlaybackManager.Callback {

    public static final String TAG = "MusicService";

    /**
     * Returned by onGetRoot; onLoadChildren ignores parentId, so any parent id gets the same
     * queue.
     */
    private static final String MEDIA_ROOT_ID = "__ROOT__";

    private MediaSessionCompat mSession;
    private PlaybackManager mPlaybackManager;
    private QueueManager mQueueManager;
    private MusicNotificationManager mNotificationManager;
    /**
     * Last metadata put on the session, with the section and playlist ids added; null after null
     * metadata. onPlaybackStatusChanged sends it again.
     */
    private MediaMetadataCompat mMetadata;

    @Override
    public void onCreate() {
        super.onCreate();
        // The queue is built first because PlaybackManager takes it, and the callback is set
        // before the session exists, so no session command reaches PlaybackManager without a
        // callback.
        mQueueManager = new QueueManager();
        mPlaybackManager = new PlaybackManager(this, mQueueManager);
        mPlaybackManager.setCallback(this);

        mSession = new MediaSessionCompat(this, TAG);
        mSession.setCallback(new SessionCallback());
        // Exposes the session's token to browser clients that connect to this service.
        setSessionToken(mSession.getSessionToken());
        // If the notification manager cannot be built, the field stays null; every later use
        // checks for null, so playback goes on without a notification.
        try {
            mNotificationManager = new MusicNotificationManager(this);
        } catch (RemoteException e) {
            GBLog.e(TAG, "No media notification", e);
        }
    }

    /** Commands sent as intents: ACTION_CMD (CMD_PAUSE) and the media buttons. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is ignored; only the CMD_PAUSE name of ACTION_CMD is acted on, other
        // command names do nothing.
        if (intent != null) {
            if ("ACTION_CMD".equals(intent.getAction())) {
                if ("CMD_PAUSE".equals(intent.getStringExtra("CMD_NAME"))) {
                    mPlaybackManager.pause(true);
                }
            } else {
                // Any other action is handed to MediaButtonReceiver, which forwards a media button
                // key event to the session's callback.
                MediaButtonReceiver.handleIntent(mSession, intent);
            }
        }
        // START_NOT_STICKY: the system does not recreate the service after killing it just to
        // deliver a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Playback stops and the notification goes before the session is released, since both use
        // it.
        mPlaybackManager.stop(false);
        if (mNotificationManager != null) mNotificationManager.stopNotification();
        mSession.release();
        super.onDestroy();
    }

    /** Only the app itself browses this service. */
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        // Returning null refuses the connection, so any other package cannot browse.
        return getPackageName().equals(clientPackageName) ? new BrowserRoot(MEDIA_ROOT_ID, null) : null;
    }

    /** The children of the root are the tracks of the current playlist. */
    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        // Each queued track becomes one playable item; an empty queue sends an empty list.
        for (MediaMetadataCompat track : mQueueManager.getQueue()) {
            items.add(new MediaBrowserCompat.MediaItem(track.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        result.sendResult(items);
    }

    public void startForegroundForMusicService(int notificationId, Notification notification) {
        // From Android Q on, the foreground service is declared as media playback; older releases
        // use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(notificationId, notification);
        }
    }

    public void stopForegroundForMusicService(boolean removeNotification) {
        stopForeground(removeNotification);
    }

    // PlaybackManager.Callback

    @Override
    public void onUpdateMetadata(MediaMetadataCompat metadata, boolean updateTimer) {
        // Clearing mMetadata too keeps onPlaybackStatusChanged from sending stale metadata again.
        if (metadata == null) {
            mMetadata = null;
            mSession.setMetadata(null);
            return;
        }
        // The notification reads the ids of what plays; the duration is known once prepared.
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder(metadata)
                .putString("__SECTION_ID__", mPlaybackManager.getSectionId())
                .putString("__PLAYLIST_ID__", mPlaybackManager.getPlaylistId());
        // Without updateTimer the copied builder keeps whatever duration the given metadata
        // already had.
        if (updateTimer) {
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mPlaybackManager.getDuration());
        }
        mMetadata = builder.build();
        mSession.setMetadata(mMetadata);
    }

    @Override
    public void onPlaybackStart() {
        // The session goes active before its first PLAYING state is published.
        mSession.setActive(true);
        // Prepared and playing: the screens and the notification see PLAYING, not BUFFERING.
        onPlaybackStatusChanged();
        // Started as well as bound, so playback goes on when the screens unbind.
        startService(new Intent(getApplicationContext(), MusicService.class));
        // Started with the ids of what plays, read from PlaybackManager at this moment.
        if (mNotificationManager != null) {
            mNotificationManager.startNotification(mPlaybackManager.getSectionId(), mPlaybackManager.getPlaylistId());
        }
    }

    @Override
    public void onPlaybackStatusChanged() {
        int state = mPlaybackManager.getState();
        // These four actions are always offered; pause only while PLAYING, and the skips follow
        // the queue. Example: PAUSED on the first of three tracks gives play, play from id, stop,
        // seek and skip to next.
        long actions = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SEEK_TO;
        actions |= state == PlaybackStateCompat.STATE_PLAYING ? PlaybackStateCompat.ACTION_PAUSE : 0;
        actions |= mQueueManager.hasPrevious() ? PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS : 0;
        actions |= mQueueManager.hasNext() ? PlaybackStateCompat.ACTION_SKIP_TO_NEXT : 0;
        // Position comes from PlaybackManager; the speed is 1.0 in every state.
        mSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(actions)
                .setState(state, mPlaybackManager.getCurrentStreamPosition(), 1.0f)
                .build());
        // The notification rebuilds its buttons on a metadata change only: after a pause or a
        // play it is handed what plays again, so its play/pause button follows the state.
        if (mMetadata != null && (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED)) {
            mSession.setMetadata(mMetadata);
        }
    }

    @Override
    public void onQueueUpdated() {
        List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
        List<MediaMetadataCompat> tracks = mQueueManager.getQueue();
        // Each item's queue id is its index, so the first track has id 0.
        for (int i = 0; i < tracks.size(); i++) {
            queue.add(new MediaSessionCompat.QueueItem(tracks.get(i).getDescription(), i));
        }
        mSession.setQueue(queue);
    }

    @Override
    public void onError(String error) {
        GBLog.e(TAG, error);
        // The error state sets no actions and speed 0, so controllers see none available until the
        // next status change.
        mSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_ERROR, mPlaybackManager.getCurrentStreamPosition(), 0f)
                .setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, error)
                .build());
    }

    /** The playlist ended: it starts over when it loops, else the service may stop. */
    @Override
    public void onCompletion() {
        // A looping playlist restarts at its first sound only when the queue is not empty;
        // otherwise the notification goes and stopSelf is asked.
        if (mPlaybackManager.isPlaylistLoop() && !mQueueManager.getQueue().isEmpty()) {
            mPlaybackManager.skipToFirstSound();
        } else {
            if (mNotificationManager != null) mNotificationManager.stopNotification();
            stopSelf();
        }
    }

    private final class SessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlay() {
            // Resumes the current media id with the extras PlaybackManager kept; with no current
            // id the command does nothing.
            String mediaId = mPlaybackManager.getCurrentMediaId();
            if (mediaId != null) mPlaybackManager.play(mediaId, mPlaybackManager.getExtras());
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            mPlaybackManager.play(mediaId, extras);
            // A live section's screen that just registered gets the stream's entries so far.
            if (extras != null) mPlaybackManager.broadcastLastestMetadata(extras.getString("BUNDLE_SECTION_ID"));
        }

        @Override
        public void onPause() {
            mPlaybackManager.pause(true);
        }

        @Override
        public void onStop() {
            mPlaybackManager.stop(true);
        }

        @Override
        public void onSeekTo(long position) {
            // The position is narrowed to int; values above Integer.MAX_VALUE milliseconds (about
            // 24.8 days) would wrap.
            mPlaybackManager.seekTo((int) position);
        }

        @Override
        public void onSkipToNext() {
            mPlaybackManager.skipToNext();
        }

        @Override
        public void onSkipToPrevious() {
            mPlaybackManager.skipToPrevious();
        }

        /**
         * ACTION_SEND_PLAYLIST: the playlist of GBSoundPlayerManager, and the track to start
         * (BUNDLE_MEDIA_ID). ACTION_RESET: stops a live stream and drops its buffer.
         */
        @Override
        public void onCustomAction(String action, Bundle extras) {
            // The playlist is set before play, so play finds the track in the new queue; null
            // extras ignore the action.
            if ("ACTION_SEND_PLAYLIST".equals(action) && extras != null) {
                mPlaybackManager.setPlaylist(extras);
                String mediaId = extras.getString("BUNDLE_MEDIA_ID");
                if (mediaId != null) mPlaybackManager.play(mediaId, extras);
            } else if ("ACTION_RESET".equals(action)) {
                // ACTION_RESET reads no extras.
                mPlaybackManager.stop(false);
            }
        }
    }
}
