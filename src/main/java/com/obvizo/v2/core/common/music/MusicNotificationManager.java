/*
 * Keeps the music service's media notification in step with its media session and turns taps on
 * the notification's buttons back into session commands. startNotification reads metadata and
 * playback state from a MediaControllerCompat bound to the service's session token and builds the
 * notification with createNotification. On first show or a playlist change it registers the
 * controller callback and this object as a receiver for its own button broadcasts, then puts the
 * service in the foreground. The callback stores new playback states, re-posts the notification on
 * metadata changes and rebinds the controller when the session is destroyed. stopNotification
 * undoes the registrations, and mNotificationDisplayed, shared by all these paths, decides what
 * gets registered.
 */
package com.obvizo.v2.core.common.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class MusicNotificationManager extends BroadcastReceiver {

    /**
     * Set only by startNotification, stopNotification and setStarted; it decides whether the
     * receiver is re-registered, whether a new controller gets the callback, and whether
     * setNotificationPlaybackState applies timing at all.
     */
    private boolean mNotificationDisplayed;

    private NotificationManagerCompat mNotificationManager;

    private MusicService mMusicService;
    /**
     * Token, controller and transport controls are replaced together in updateSessionToken, so the
     * transport controls always belong to the current controller.
     */
    private MediaSessionCompat.Token mSessionToken;
    private MediaControllerCompat mController;
    private MediaControllerCompat.TransportControls mTransportControls;

    private PlaybackStateCompat mPlaybackState;
    private MediaMetadataCompat mMetadata;

    /**
     * Both ids are overwritten from the metadata on every createNotification call, so they
     * describe the last built notification rather than startNotification's arguments.
     */
    private String mSectionId;
    private String mPlaylistId;

    /**
     * Derived from the section type in createNotification; it picks stop over pause and turns the
     * chronometer off.
     */
    private boolean mIsLiveStream;

    /**
     * All five share REQUEST_CODE, but their intents differ by action, so each is a separate
     * PendingIntent, limited to this package by setPackage.
     */
    private final PendingIntent mPauseIntent;
    private final PendingIntent mPlayIntent;
    private final PendingIntent mStopIntent;
    private final PendingIntent mPreviousIntent;
    private final PendingIntent mNextIntent;

    private final int mNotificationColor;

    /**
     * One id for startForeground, notify and cancel, so every rebuild replaces the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 103;
    private static final int REQUEST_CODE = 100;

    /**
     * These actions must match both the PendingIntents and the IntentFilter built in
     * startNotification.
     */
    private static final String ACTION_PAUSE = "com.example.musicplayer.pause";
    private static final String ACTION_PLAY = "com.example.musicplayer.play";
    private static final String ACTION_STOP = "com.example.musicplayer.stop";
    private static final String ACTION_PREV = "com.example.musicplayer.prev";
    private static final String ACTION_NEXT = "com.example.musicplayer.next";

    /**
     * The service must already expose a session token, or mController stays null and
     * startNotification cannot read state.
     */
    public MusicNotificationManager(MusicService service) throws RemoteException {
        mMusicService = service;
        // mSessionToken starts null, so any non-null token creates the controller; no callback is
        // registered yet because mNotificationDisplayed is still false.
        updateSessionToken();
        mNotificationColor = 0xFF444444;

        mNotificationManager = NotificationManagerCompat.from(service);

        String pkg = mMusicService.getPackageName();
        int flag = IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_CANCEL_CURRENT);

        mPauseIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE,
                new Intent(ACTION_PAUSE).setPackage(pkg), flag);
        mPlayIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE,
                new Intent(ACTION_PLAY).setPackage(pkg), flag);
        mStopIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE,
                new Intent(ACTION_STOP).setPackage(pkg), flag);
        mPreviousIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE,
                new Intent(ACTION_PREV).setPackage(pkg), flag);
        mNextIntent = PendingIntent.getBroadcast(mMusicService, REQUEST_CODE,
                new Intent(ACTION_NEXT).setPackage(pkg), flag);

        // Clears every notification this app posted earlier, so no stale player survives a restart
        // of the service.
        mNotificationManager.cancelAll();
    }

    public void startNotification(String sectionId, String playlistId) {
        if (sectionId == null || playlistId == null) {
            return;
        }

        // A per-section setting can switch the player off; nothing is then registered and the
        // service does not enter the foreground.
        boolean isNotificationDisabled = Settings.getGbsettingsSectionsDisablenotificationplayer(sectionId);

        if (isNotificationDisabled) {
            return;
        }

        // Snapshots are taken before building because createNotification returns null without
        // both, and then nothing below runs.
        mMetadata = mController.getMetadata();
        mPlaybackState = mController.getPlaybackState();

        Notification notification = createNotification();

        // Register callback and receiver only when first shown or when the playlist changed
        if ((!mNotificationDisplayed || !playlistId.equals(mPlaylistId))
                && notification != null) {
            mController.registerCallback(mCb);
            // A shown notification's receiver goes first, so that each button is delivered once.
            if (mNotificationDisplayed) {
                try {
                    mMusicService.unregisterReceiver(this);
                } catch (IllegalArgumentException e) {
                    // ignore if the receiver is not registered.
                }
            }
            // mIsLiveStream was just refreshed by createNotification, so the filter accepts stop
            // or pause to match the button actually shown.
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_NEXT);
            filter.addAction(mIsLiveStream ? ACTION_STOP : ACTION_PAUSE);
            filter.addAction(ACTION_PLAY);
            filter.addAction(ACTION_PREV);
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of onReceive.
            ContextCompat.registerReceiver(mMusicService, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        if (notification != null) {
            mNotificationDisplayed = true;
            mMusicService.startForegroundForMusicService(NOTIFICATION_ID, notification);
        }
    }

    private String createNotificationChannel(String channelId, String channelName) {
        // IMPORTANCE_LOW channel. Calling this on every build reuses the same channel id.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        // The channel is private on the lock screen, while each notification sets
        // VISIBILITY_PUBLIC on itself.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager service = (NotificationManager) GBApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(channel);

        return channelId;
    }

    /**
     * Does nothing unless the flag is set; the notification is cancelled before unregistering, so
     * it is removed even if unregistering throws.
     */
    public void stopNotification() {
        if (mNotificationDisplayed) {
            mNotificationDisplayed = false;
            mController.unregisterCallback(mCb);
            mMusicService.stopForegroundForMusicService(true);

            try {
                mNotificationManager.cancel(NOTIFICATION_ID);
                mMusicService.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                // ignore if the receiver is not registered.
            }
        }
    }

    /**
     * Only sets the flag; with true, the next startNotification tries to unregister first and
     * skips registration if the playlist id matches.
     */
    public void setStarted(boolean started) {
        mNotificationDisplayed = started;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        // Each action goes to the transport controls of the current controller; unknown actions
        // fall through silently.
        switch (action) {
            case ACTION_NEXT:
                mTransportControls.skipToNext();
                break;
            case ACTION_PREV:
                mTransportControls.skipToPrevious();
                break;
            case ACTION_PAUSE:
                mTransportControls.pause();
                break;
            case ACTION_PLAY:
                // Play restarts from the current media id and is dropped when there is no metadata
                // or the id fails Utils.isStringValid.
                String mediaId = mMetadata != null ? mMetadata.getDescription().getMediaId() : null;
                if (Utils.isStringValid(mediaId)) {
                    mTransportControls.playFromMediaId(mediaId, null);
                }
                break;
            case ACTION_STOP:
                // For live sections a section setting chooses between the session's custom
                // "ACTION_RESET" and a plain stop.
                if (Settings.getGbsettingsSectionsLivenobufferwhenstopped(mSectionId)) {
                    mTransportControls.sendCustomAction("ACTION_RESET", null);
                } else {
                    mTransportControls.stop();
                }
                break;
        }
    }

    private void updateSessionToken() throws RemoteException {
        MediaSessionCompat.Token freshToken = mMusicService.getSessionToken();
        // Rebinds when a token first appears or changes; if the fresh token is null, mSessionToken
        // becomes null while the old controller stays with its callback removed.
        if ((mSessionToken == null && freshToken != null) ||
                (mSessionToken != null && !mSessionToken.equals(freshToken))) {
            if (mController != null) {
                mController.unregisterCallback(mCb);
            }
            mSessionToken = freshToken;
            if (mSessionToken != null) {
                mController = new MediaControllerCompat(mMusicService, mSessionToken);
                mTransportControls = mController.getTransportControls();
                // A new controller gets the callback only while the notification is shown,
                // matching what startNotification would register.
                if (mNotificationDisplayed) {
                    mController.registerCallback(mCb);
                }
            }
        }
    }

    private PendingIntent createContentIntent(MediaDescriptionCompat description) {
        Intent openUI = new Intent(mMusicService, SplashscreenActivity.class);
        // SINGLE_TOP reuses the splash screen if it is already on top; FLAG_UPDATE_CURRENT swaps
        // in the new deep link on each rebuild.
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        openUI.setData(Uri.parse(createInternalLink(description)));

        return PendingIntent.getActivity(mMusicService, REQUEST_CODE, openUI,
                IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Uses the media id as the section value; for media id 42 and unformatted id 7 the result is
     * the custom scheme followed by "#!section=42&item=7".
     */
    private String createInternalLink(MediaDescriptionCompat description) {
        String sectionId = description.getMediaId();
        String itemId = mMetadata.getString("__UNFORMATTED_ID__");

        // Either id empty gives an empty link rather than a partial one.
        if (TextUtils.isEmpty(sectionId) || TextUtils.isEmpty(itemId)) {
            return "";
        }

        return String.format(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=%s&item=%s", sectionId, itemId);
    }

    private Notification createNotification() {
        if (mMetadata == null || mPlaybackState == null) {
            return null;
        }

        MediaDescriptionCompat description = mMetadata.getDescription();
        Bitmap art;

        // These assignments feed onReceive, the IntentFilter and the playlist check in
        // startNotification, so createNotification must run before those read them.
        mSectionId = mMetadata.getString("__SECTION_ID__");
        mPlaylistId = mMetadata.getString("__PLAYLIST_ID__");

        // String.valueOf keeps a null section id from throwing; it becomes the text "null".
        mIsLiveStream = Settings.getGbsettingsSectionsType(String.valueOf(mSectionId)) == SettingsConstants.ModuleType.LIVE;

        String channelId = createNotificationChannel("media_channel", "gb_media_channel");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mMusicService, channelId);

        String thumbnailUrl = mMetadata.getString("__LARGE_THUMBNAIL__");

        // A cached large thumbnail is preferred, a cache miss falls back to the track drawable,
        // and no URL at all uses the app icon.
        if (thumbnailUrl != null && !thumbnailUrl.isEmpty()) {
            art = AlbumArtCache.getInstance().getBigImage(thumbnailUrl);

            if (art == null) {
                art = BitmapFactory.decodeResource(mMusicService.getResources(),
                        R.drawable.ic_audiotrack_white_24dp);
            }
        }
        else
        {
            art = BitmapFactory.decodeResource(mMusicService.getResources(),
                    R.drawable.icon);
        }

        // Index of the action shown in compact view: 0 if only play/pause precedes next, 1 when
        // previous takes index 0, so compact view always shows play/pause.
        int[] bigAction = new int[1];

        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
            builder.addAction(R.drawable.ic_skip_previous_white_24dp,
                    mMusicService.getString(R.string.label_previous), mPreviousIntent);
            bigAction[0] = 1;
        }

        addPlayPauseAction(builder);

        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
            builder.addAction(R.drawable.ic_skip_next_white_24dp,
                    mMusicService.getString(R.string.label_next), mNextIntent);
        }
        builder.setColorized(true);

        // The cancel button sends a media button broadcast built by createActionIntent instead of
        // one of this class's actions.
        builder.setStyle(
                        new androidx.media.app.NotificationCompat.MediaStyle()
                                .setShowActionsInCompactView(bigAction)
                                .setMediaSession(mSessionToken)
                                .setShowCancelButton(true)
                                .setCancelButtonIntent(createActionIntent())
                ).setColor(mNotificationColor)
                .setSmallIcon(R.drawable.ic_audiotrack_white_24dp)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(createContentIntent(description))
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setLargeIcon(art);

        // setNotificationPlaybackState can still turn the chronometer off when not playing.
        if (!mIsLiveStream) {
            builder.setUsesChronometer(true);
        }

        setNotificationPlaybackState(builder);
        return builder.build();
    }

    private PendingIntent createActionIntent() {
        Intent keyEvent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        keyEvent.setPackage(mMusicService.getPackageName());
        // The key event is ACTION_DOWN with key code 0, broadcast only to this package.
        keyEvent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, 0));

        return PendingIntent.getBroadcast(mMusicService,
                0,
                keyEvent,
                IntentUtils.getPendingIntentFlags(0));
    }

    private void addPlayPauseAction(NotificationCompat.Builder builder) {
        String label;
        int icon;
        PendingIntent intent;

        // While playing, live streams get the stop icon and intent but still the pause label; any
        // other state shows play.
        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            label = mMusicService.getString(R.string.label_pause);
            icon = mIsLiveStream
                    ? R.drawable.ic_stop_white_24dp
                    : R.drawable.ic_pause_white_24dp;
            intent = mIsLiveStream
                    ? mStopIntent
                    : mPauseIntent;
        } else {
            label = mMusicService.getString(R.string.label_play);
            icon = R.drawable.ic_play_arrow_white_24dp;
            intent = mPlayIntent;
        }

        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }

    private void setNotificationPlaybackState(NotificationCompat.Builder builder) {
        // When the flag is clear, timing and ongoing are left as createNotification set them, and
        // the service leaves the foreground without removing the notification.
        if (mPlaybackState == null || !mNotificationDisplayed) {
            mMusicService.stopForegroundForMusicService(false);
            return;
        }

        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING
                && mPlaybackState.getPosition() >= 0) {
            // The start time is backdated by the position, so at position 90000 ms the chronometer
            // reads 1:30; a negative position takes the else branch.
            builder.setWhen(System.currentTimeMillis() - mPlaybackState.getPosition())
                    .setShowWhen(true);

            if (!mIsLiveStream) {
                builder.setUsesChronometer(true);
            }
        } else {
            builder.setWhen(0)
                    .setShowWhen(false)
                    .setUsesChronometer(false);
        }

        // Only a playing notification is ongoing, so a paused or stopped one can be swiped away.
        builder.setOngoing(mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING);
    }

    private final MediaControllerCompat.Callback mCb = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // The state is only stored; it shows up at the next rebuild, which a metadata change
            // triggers.
            mPlaybackState = state;
            if (state.getState() == PlaybackStateCompat.STATE_STOPPED || state.getState() == PlaybackStateCompat.STATE_NONE) {
                // false keeps the notification on screen while the service leaves the foreground.
                mMusicService.stopForegroundForMusicService(false);
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            mMetadata = metadata;

            Notification notification = createNotification();
            if (notification != null) {
                // Same id as startForeground, so this replaces the shown notification instead of
                // adding one.
                mNotificationManager.notify(NOTIFICATION_ID, notification);
            }
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            try {
                // The service may hand out a new token after the old session dies;
                // updateSessionToken rebinds only if it differs.
                updateSessionToken();
            } catch (RemoteException e) {
                // Do nothing
            }
        }
    };
}
