/*
 * Runs a full-screen, screen-on video player that uses one of two player views, chosen by the
 * "exoplayer_enabled" intent extra, and can move into picture-in-picture. A shared PiP manager
 * singleton links the parts: its playback-state LiveData decides whether the PiP window offers a
 * play or a pause action. That action's broadcast comes back through a receiver that exists only
 * while in PiP and is forwarded to the manager as a PiP action. The ExoPlayer view starts in
 * onStart, while the other player starts in onCreate. onStart and onStop also keep an app-wide
 * counter that turns stats tracking on and off.
 */
package com.obvizo.v2.core.common.activities;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.util.Rational;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager;
import com.obvizo.v2.core.common.views.videoplayers.gbexoplayer.GBExoPlayer;
import com.obvizo.v2.core.common.views.videoplayers.gbvideoview.GBVideoPlayer;
import com.obvizo.v2.core.common.views.videoplayers.gbvideoview.VideoController;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class VideoPlayerActivity extends AppCompatActivity {

    /**
     * The same string is the action of the PiP PendingIntent and the filter of mReceiver, so both
     * must stay equal for taps to arrive.
     */
    private static final String ACTION_MEDIA_CONTROL = "media_control";
    private static final String EXTRA_CONTROL_TYPE = "control_type";
    /**
     * These values travel in EXTRA_CONTROL_TYPE. 0 is left unused because the receiver reads 0 as
     * its default for a missing extra and ignores it.
     */
    private static final int PIP_MEDIA_CONTROL_TYPE_PLAY = 1;
    private static final int PIP_MEDIA_CONTROL_TYPE_PAUSE = 2;
    /**
     * Separate request codes keep the play and pause PendingIntents as separate entries, because
     * extras alone do not tell PendingIntents apart.
     */
    private static final int PIP_REQUEST_CODE_PLAY = 1;
    private static final int PIP_REQUEST_CODE_PAUSE = 2;

    private GBVideoPlayer mVideoView;
    private GBExoPlayer mExoPlayer;
    private View mTopContainer;

    private boolean mUseExoPlayer;
    private String mPlayerUrl;

    private BroadcastReceiver mReceiver;
    /**
     * Set true when PiP ends and false when it begins; onBackPressed reads it to decide whether to
     * bring the launcher task forward.
     */
    private boolean mWasInPiPMode = false;
    /**
     * Created only when PiP is available and null otherwise. Every method that uses it checks
     * isPiPAvailable first.
     */
    private PictureInPictureParams.Builder mPictureInPictureParamsBuilder;

    public VideoPlayerActivity() {
        mPlayerUrl = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView below, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        GBPiPVideoManager.INSTANCE.setActivityInPiP(this);

        setContentView(R.layout.video_player_activity);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mVideoView = findViewById(R.id.video_player);
        mExoPlayer = findViewById(R.id.video_exoplayer);
        mTopContainer = findViewById(R.id.video_top_container);

        //Handle the user closing the VideoPlayerActivity
        findViewById(R.id.video_close_button).setOnClickListener(v -> {
            finish();
        });

        mUseExoPlayer = getIntent().getBooleanExtra("exoplayer_enabled", false);
        // A missing URL becomes an empty string, so neither player is ever given null.
        mPlayerUrl = getIntent().getStringExtra("player_url") != null ? getIntent().getStringExtra("player_url") : "";

        // In this branch only the controller listener is wired here; the player itself is built in
        // onStart once the intent extras are read.
        if (mUseExoPlayer == true) {
            //Initialize the GBExoPlayer
            mExoPlayer.setVisibility(View.VISIBLE);
            mExoPlayer.setControllerDisplayListener((visibility) -> {
                if (visibility == View.VISIBLE) {
                    showTopContainer();
                } else {
                    hideTopContainer();
                }
            });
            mVideoView.setVisibility(View.GONE);
        } else {
            //Initalize the GBVideoPlayer
            mVideoView.setVisibility(View.VISIBLE);
            mExoPlayer.setVisibility(View.GONE);
            // The non-Exo player is given its URL straight away, and its controller show/hide
            // callbacks toggle the top bar with the close button.
            mVideoView.initializePlayer(mPlayerUrl, new VideoController.VideoControllerDisplayListener() {
                @Override
                public void onControllerShown() {
                    showTopContainer();
                }

                @Override
                public void onControllerHidden() {
                    hideTopContainer();
                }
            });
        }

        if (GBPiPVideoManager.INSTANCE.isPiPAvailable()) {
            mPictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
            if (mUseExoPlayer == true) {
                mExoPlayer.getPiPButton().setOnClickListener(getPipClickListener());
            } else {
                mVideoView.getPiPButton().setOnClickListener(getPipClickListener());
            }

            // The observer is tied to this activity's lifecycle. A playing state offers Pause,
            // paused or ended offers Play, and any other state leaves the current action as it is.
            GBPiPVideoManager.INSTANCE.getVideoStateLiveData().observe(this, new Observer<GBPiPVideoManager.VideoState>() {
                @Override
                public void onChanged(GBPiPVideoManager.VideoState state) {
                    if (state == GBPiPVideoManager.VideoState.VIDEO_PLAYING) {
                        updatePictureInPictureActions(com.google.android.exoplayer2.R.drawable.exo_icon_pause, "Pause", PIP_MEDIA_CONTROL_TYPE_PAUSE, PIP_REQUEST_CODE_PAUSE);
                    } else if (state == GBPiPVideoManager.VideoState.VIDEO_PAUSE || state == GBPiPVideoManager.VideoState.VIDEO_ENDED) {
                        updatePictureInPictureActions(com.google.android.exoplayer2.R.drawable.exo_icon_play, "Play", PIP_MEDIA_CONTROL_TYPE_PLAY, PIP_REQUEST_CODE_PLAY);
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        // Counts started activities across the app; onStop decrements it and stops tracking once
        // it reaches zero.
        GBApplication.incrementCounter();

        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);

        //Start playing the content
        if(mUseExoPlayer == true) {
            // The "is_live" extra defaults to false when absent.
            mExoPlayer.initializePlayer(mPlayerUrl, getIntent().getBooleanExtra("is_live", false));
        }

        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        StatsManager.getInstance().trackPageView("PlayerVideo");
        StatsManager.getInstance().trackEvent("video_player_view", "Did Appear", "/");

        // Guarded by a null check, so it only runs when getExoPlayer() reports no player.
        if (mUseExoPlayer && mExoPlayer.getExoPlayer() == null) {
            mExoPlayer.initializePlayer(mPlayerUrl, getIntent().getBooleanExtra("is_live", false));
        }
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();

        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);

        //If the activity is stopped while in PiP mode, we want to close the activity
        if (GBPiPVideoManager.INSTANCE.isPiPAvailable() && isInPictureInPictureMode()) {
            finish();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        /**
         * After leaving PiP mode, bring the task holding the launcher activity to front
         * before going back
         */
        if (GBPiPVideoManager.INSTANCE.isPiPAvailable() && mWasInPiPMode) {
            // After PiP, the player may sit in a task of its own. The loop finds the task whose
            // base intent has the launcher category and brings it to the front before the normal
            // back handling. If no task matches, the loop ends without calling super and the back
            // press does nothing.
            ActivityManager am = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> tasksList = am.getAppTasks();
            for(ActivityManager.AppTask task: tasksList) {
                Set<String> categories = task.getTaskInfo().baseIntent.getCategories();
                if(categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                    task.moveToFront();
                    super.onBackPressed();
                    return;
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * PictureInPicture actions
     */

    private View.OnClickListener getPipClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEnterPiP();
            }
        };
    }

    /**
     * Wrapper to simplify the Picture in Picture activation
     */
    public void onEnterPiP() {
        if (GBPiPVideoManager.INSTANCE.isPiPAvailable()) {
            GBPiPVideoManager.INSTANCE.setPiPAction(GBPiPVideoManager.PiPAction.ENTER_VIDEO_PIP);
            //Set the aspect ratio of the Picture of Picture
            final Rational rational = new Rational(16, 9);
            mPictureInPictureParamsBuilder.setAspectRatio(rational).build();
            enterPictureInPictureMode(mPictureInPictureParamsBuilder.build());
        }
    }

    /**
     * Replaces the PiP action list with a single button, so the window shows either play or pause,
     * never both. The broadcast is limited to the app's own package, and mReceiver handles it only
     * while in PiP.
     */
    public void updatePictureInPictureActions(int resId, String title, int controlType, int requestCode) {
        if (GBPiPVideoManager.INSTANCE.isPiPAvailable()) {
            final ArrayList<RemoteAction> remoteActions = new ArrayList<RemoteAction>();
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode, new Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, controlType).setPackage(GBApplication.getApplicationPackageName()), IntentUtils.getPendingIntentFlags(0));
            final Icon icon = Icon.createWithResource(this, resId);
            remoteActions.add(new RemoteAction(icon, title, title, pendingIntent));
            mPictureInPictureParamsBuilder.setActions(remoteActions);
            setPictureInPictureParams(mPictureInPictureParamsBuilder.build());
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (isInPictureInPictureMode) {
            // Starts receiving events from action items in PiP mode.
            mWasInPiPMode = false;
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null || !ACTION_MEDIA_CONTROL.equals(intent.getAction())) {
                        return;
                    }

                    // This is where we are called back from Picture in Picture action items.
                    final int controlType = intent.getIntExtra(EXTRA_CONTROL_TYPE, 0);
                    switch (controlType) {
                        case PIP_MEDIA_CONTROL_TYPE_PLAY:
                            GBPiPVideoManager.INSTANCE.setPiPAction(GBPiPVideoManager.PiPAction.PLAY_VIDEO_PIP);
                            break;
                        case PIP_MEDIA_CONTROL_TYPE_PAUSE:
                            GBPiPVideoManager.INSTANCE.setPiPAction(GBPiPVideoManager.PiPAction.PAUSE_VIDEO_PIP);
                            break;
                    }
                }
            };
            // Registered as not exported, so only broadcasts from inside the app reach it.
            ContextCompat.registerReceiver(this, mReceiver, new IntentFilter(ACTION_MEDIA_CONTROL), ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            mWasInPiPMode = true;
            // We are out of PiP mode. We can stop receiving events from it.
            unregisterReceiver(mReceiver);
            mReceiver = null;
            GBPiPVideoManager.INSTANCE.setPiPAction(GBPiPVideoManager.PiPAction.EXIT_VIDEO_PIP);
        }
    }

    private void showTopContainer() {
        mTopContainer.setVisibility(View.VISIBLE);
    }

    private void hideTopContainer() {
        mTopContainer.setVisibility(View.GONE);
    }

}
