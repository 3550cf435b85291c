/*
 * Keeps two registries and matches their entries by the binder behind their tokens: sessions that
 * have set a callback, and controllers as they are constructed. The session setters run the real
 * framework code first, then push the new metadata or playback state to the shadows of the
 * controllers that match. Transport controls find the matching sessions and call their dispatch
 * methods by reflection, with this app as the caller. Nothing in the class removes a registered
 * session or controller.
 */
package com.obvizo.v2.core.common.music;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Android's media session service, which Robolectric leaves out (its binder does nothing): a
 * controller's transport controls reach the session of its token through the session's own
 * dispatch methods, as the service's callback does, and the metadata a session publishes reaches
 * the controllers of its token, with its playback state. The sound tests name these shadows in
 * their @Config.
 */
public final class MediaSessionServiceShadows {

    /**
     * Copy-on-write lists iterate over a snapshot, so an entry added during a loop neither throws
     * nor joins that loop; addIfAbsent keeps each session listed once, however often setCallback
     * runs.
     */
    private static final CopyOnWriteArrayList<MediaSession> SESSIONS = new CopyOnWriteArrayList<>();
    private static final List<MediaController> CONTROLLERS = new CopyOnWriteArrayList<>();

    private MediaSessionServiceShadows() {
    }

    /**
     * Two tokens match when they are the same object, both null, or wrap the same binder, since
     * two Token objects can stand for one session.
     */
    private static boolean sameSession(MediaSession.Token a, MediaSession.Token b) {
        return a == b || (a != null && b != null && a.getBinder() == b.getBinder());
    }

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {

        @RealObject
        private MediaSession mSession;

        /** A session that takes commands is known to the service. */
        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            // The @Direct reflector runs MediaSession's own setCallback rather than this shadow,
            // so the callback is really installed and the call does not loop back here.
            reflector(SessionReflector.class, mSession).setCallback(callback, handler);
            // Only sessions with a callback are registered, so commands reach only sessions that
            // have something to handle them.
            SESSIONS.addIfAbsent(mSession);
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            // The session's own setter runs first, then each controller of this session gets the
            // change through its shadow's execute method.
            reflector(SessionReflector.class, mSession).setMetadata(metadata);
            for (ShadowMediaController controller : controllersOf(mSession)) {
                controller.executeOnMetadataChanged(metadata);
            }
        }

        @Implementation
        protected void setPlaybackState(PlaybackState state) {
            reflector(SessionReflector.class, mSession).setPlaybackState(state);
            for (ShadowMediaController controller : controllersOf(mSession)) {
                controller.executeOnPlaybackStateChanged(state);
            }
        }
    }

    /**
     * Matches against the session's current token and skips controllers of other sessions. It
     * returns shadows because their execute methods are what invoke the controllers' callbacks.
     */
    private static List<ShadowMediaController> controllersOf(MediaSession session) {
        List<ShadowMediaController> shadows = new ArrayList<>();
        for (MediaController controller : CONTROLLERS) {
            if (sameSession(controller.getSessionToken(), session.getSessionToken())) {
                shadows.add(Shadow.extract(controller));
            }
        }
        return shadows;
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {

        @RealObject
        private MediaController mController;

        @Override
        @Implementation
        protected void __constructor__(Context context, MediaSession.Token token) {
            super.__constructor__(context, token);
            // Recorded once the real construction is done, so controllersOf can find this
            // controller by the token it was given.
            CONTROLLERS.add(mController);
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls {

        @RealObject
        private MediaController.TransportControls mControls;

        /** Calls the session's dispatch method as a command from this app. */
        private void dispatch(String method, ClassParameter<?>... arguments) {
            // TransportControls is an inner class of MediaController, and this field holds its
            // enclosing controller, whose token selects the sessions.
            MediaController controller = ReflectionHelpers.getField(mControls, "this$0");
            for (MediaSession session : SESSIONS) {
                if (sameSession(session.getSessionToken(), controller.getSessionToken())) {
                    // The caller info goes first, e.g. seekTo(5000) becomes
                    // dispatchSeekTo(RemoteUserInfo with this app's package, pid and uid, 5000L).
                    ClassParameter<?>[] withCaller = new ClassParameter<?>[arguments.length + 1];
                    withCaller[0] = ClassParameter.from(MediaSessionManager.RemoteUserInfo.class, new MediaSessionManager.RemoteUserInfo(
                            RuntimeEnvironment.getApplication().getPackageName(), Process.myPid(), Process.myUid()));
                    System.arraycopy(arguments, 0, withCaller, 1, arguments.length);
                    // Every session matching the token gets the call, not only the first.
                    ReflectionHelpers.callInstanceMethod(session, method, withCaller);
                }
            }
        }

        // The commands the player and the notification send.
        @Implementation protected void play() { dispatch("dispatchPlay"); }
        @Implementation protected void pause() { dispatch("dispatchPause"); }
        @Implementation protected void stop() { dispatch("dispatchStop"); }
        @Implementation protected void skipToNext() { dispatch("dispatchNext"); }
        @Implementation protected void skipToPrevious() { dispatch("dispatchPrevious"); }

        @Implementation
        protected void seekTo(long position) {
            dispatch("dispatchSeekTo", ClassParameter.from(long.class, position));
        }

        @Implementation
        protected void playFromMediaId(String mediaId, Bundle extras) {
            dispatch("dispatchPlayFromMediaId", ClassParameter.from(String.class, mediaId), ClassParameter.from(Bundle.class, extras));
        }

        @Implementation
        protected void sendCustomAction(String action, Bundle extras) {
            dispatch("dispatchCustomAction", ClassParameter.from(String.class, action), ClassParameter.from(Bundle.class, extras));
        }
    }

    @ForType(MediaSession.class)
    interface SessionReflector {
        @Direct
        void setCallback(MediaSession.Callback callback, Handler handler);

        @Direct
        void setMetadata(MediaMetadata metadata);

        @Direct
        void setPlaybackState(PlaybackState state);
    }
}
