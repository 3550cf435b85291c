/*
 * Robolectric tests that start each video player activity from the Intent it would get and check
 * what it shows. The stream player is built from playerIntent with a URL and a flag, and the tests
 * check which of its two player views is visible and what that view plays. The YouTube and
 * Dailymotion players are started through their companions' startActivity from a throwaway
 * Activity. That recorded Intent is then replayed into the built activity, and the WebView's last
 * load is inspected. findVideoView walks the view tree to reach the VideoView.
 */
package com.obvizo.v2.core.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.DailymotionVideoPlayerActivity;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.views.videoplayers.gbexoplayer.GBExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** The video players: a stream URL full screen (ExoPlayer or VideoView), YouTube and Dailymotion pages. */
@RunWith(AppTestRunner.class)
public class VideoPlayersTest {

    /** A small media file the stand-in server serves. */
    private static final String STREAM = "https://api.appbuilder.example/media/tone.wav";

    /**
     * Builds the Intent the stream player is started with: "player_url" carries the URL, and
     * "exoplayer_enabled" picks which of the two player views the tests then find visible (true
     * for the ExoPlayer view, false for the VideoView one).
     */
    private static Intent playerIntent(String url, boolean exoPlayer) {
        return new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("player_url", url)
                .putExtra("exoplayer_enabled", exoPlayer);
    }

    @Test
    public void exoPlayerPlaysTheUrlFullScreen() {
        // setup() runs the activity through create, start and resume, and idling the main looper
        // then runs any work it posted, so the player views are set before they are checked.
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, playerIntent(STREAM, true)).setup().get();
        ShadowLooper.idleMainLooper();

        GBExoPlayer exoPlayer = activity.findViewById(R.id.video_exoplayer);
        assertEquals(View.VISIBLE, exoPlayer.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.video_player).getVisibility());
        // A non-null player with playWhenReady set shows playback was asked to start without any
        // tap.
        assertNotNull(exoPlayer.getExoPlayer());
        assertTrue(exoPlayer.getExoPlayer().getPlayWhenReady());

        // The close button ends the screen; isFinishing reports that finish() was called.
        activity.findViewById(R.id.video_close_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoViewPlaysTheUrlWhenExoPlayerIsOff() {
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, playerIntent(STREAM, false)).setup().get();
        ShadowLooper.idleMainLooper();

        View player = activity.findViewById(R.id.video_player);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.video_exoplayer).getVisibility());
        // The VideoView can sit anywhere inside the video_player view, so the tree is searched
        // rather than cast.
        VideoView videoView = findVideoView(player);
        assertNotNull(videoView);
        // The shadow keeps the URI string given to the VideoView, so equality shows the URL
        // reached it unchanged.
        assertEquals(STREAM, Shadows.shadowOf(videoView).getVideoURIString());
    }

    @Test
    public void youtubeVideoPlaysInItsEmbeddedPage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric the companion's startActivity only records the Intent; taking it back
        // keeps the extras exactly as the app builds them.
        YoutubePlayerActivity.Companion.startActivity(from, "abcDEF12345", "https://www.youtube.com/watch?v=abcDEF12345");
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        YoutubePlayerActivity activity = Robolectric.buildActivity(YoutubePlayerActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.youtube_webview);
        // The YouTube page is HTML loaded with a base URL, so the last loadDataWithBaseURL call
        // holds both the base and the embed link with autoplay.
        ShadowWebView.LoadDataWithBaseURL page = Shadows.shadowOf(webView).getLastLoadDataWithBaseURL();
        assertNotNull(page);
        assertEquals("https://www.youtube.com", page.baseUrl);
        assertTrue(page.data.contains("https://www.youtube.com/embed/abcDEF12345?autoplay=1"));
    }

    @Test
    public void dailymotionVideoPlaysInItsEmbeddedPage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DailymotionVideoPlayerActivity.Companion.startActivity(from, "x8j2k1q");
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        DailymotionVideoPlayerActivity activity = Robolectric.buildActivity(DailymotionVideoPlayerActivity.class, intent).setup().get();

        // The Dailymotion screen uses the same WebView id as the YouTube one.
        WebView webView = activity.findViewById(R.id.youtube_webview);
        // Unlike YouTube, the Dailymotion embed URL is loaded directly, so the shadow's last
        // loaded URL is compared whole.
        assertEquals("https://www.dailymotion.com/embed/video/x8j2k1q?autoplay=1", Shadows.shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void dailymotionWithoutVideoIdCloses() {
        // No video id extra at all: the activity finishes during setup instead of loading a page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailymotionVideoPlayerActivity.class);
        DailymotionVideoPlayerActivity activity = Robolectric.buildActivity(DailymotionVideoPlayerActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first search returning the first VideoView met, the view itself included; null when
     * the tree holds none.
     */
    private static VideoView findVideoView(View view) {
        if (view instanceof VideoView) return (VideoView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                VideoView found = findVideoView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
