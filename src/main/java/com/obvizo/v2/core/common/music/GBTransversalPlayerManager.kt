/*
 * Keeps one shared mini player view attached to the container with id
 * view_transversal_player_placeholder, which may sit in the foreground activity or in one of its
 * visible fragments, and detaches it from screens where it must not appear. The init block
 * subscribes to the sound player's state LiveData for good. From there the player is recolored,
 * re-shown when a new sound loads after a stop, and torn down when playback stops on another
 * playlist. Player views are pooled as TransversalPlayerViewState entries, and every change to the
 * pool goes through updateTransversalPlayerViewStates or clearTransversalPlayerViewStates, so at
 * most one entry is VISIBLE. Lifecycle hooks move the view between screens.
 */
package com.obvizo.v2.core.common.music

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.obvizo.redux.ObserverStateChanges
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity
import com.obvizo.v2.core.chat.search.activities.ChatNewMessageActivity
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.comments.standard.activities.CommentPostActivity
import com.obvizo.v2.core.common.activities.DailymotionVideoPlayerActivity
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity
import com.obvizo.v2.core.common.music.ui.TransversalPlayerView
import com.obvizo.v2.core.common.music.utils.ICommonSoundContainerInterface
import com.obvizo.v2.core.common.music.utils.ICommonUpdateViewPagerPosition
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.links.GBLinkContextBundle
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.users.fragments.UserLoginFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

object GBTransversalPlayerManager {

    private val PLACE_HOLDER_ID = R.id.view_transversal_player_placeholder

    /**
     * Only the first display after startup, or after clearTransversalPlayerViewStates resets this
     * flag, slides in with an animation.
     */
    private var isPlayerFirstTimeDisplayed = true

    /**
     * This is a pool of player views. After any add the newest entry is VISIBLE and every other
     * entry is STANDBY. The pool is emptied only by clearTransversalPlayerViewStates.
     */
    private val views: MutableList<TransversalPlayerViewState> = ArrayList()
    /**
     * This is recomputed on every state change while a sound is current, and it stays white until
     * then.
     */
    var playerBackgroundColor = Color.WHITE

    /**
     * The check uses isInstance, so subclasses of these activities are excluded too.
     */
    private val blackListActivities = arrayListOf<Class<out AppCompatActivity>>(
        ChatNewMessageActivity::class.java,
        ChatDetailActivity::class.java,
        CommentListActivity::class.java,
        CommentPostActivity::class.java,
        DisqusCommentsActivity::class.java,
        YoutubePlayerActivity::class.java,
        DailymotionVideoPlayerActivity::class.java
    )

    /**
     * Any fragment of these classes held by the activity's fragment manager blocks the player,
     * even if that fragment is not visible.
     */
    private val blackListFragments = arrayOf(
        UserLoginFragment::class.java
    )

    /**
     * This runs on first access to the object. The observer is never removed, so it lives as long
     * as the process.
     */
    init {
        GBSoundPlayerManager.playerStateLiveData.observeForever(onPlayerStateObserver())
    }

    private fun onPlayerStateObserver(): Observer<PlayerState> = object : ObserverStateChanges<PlayerState>() {
        override fun onChanged(previousPlayerState: PlayerState?, currentPlayerState: PlayerState?) {
            // A null state is ignored, so the color and the views keep their last values.
            if (currentPlayerState == null) return

            val currentSoundPlaying = GBSoundPlayerManager.getCurrentSoundPlaying()
            if (currentSoundPlaying != null) {
                playerBackgroundColor = TransversalPlayerView.getBackgroundColorWithSectionAndSound(currentPlayerState.sectionId, currentSoundPlaying)
            }

            // Display the player when a new sound starts loading after the previous one was stopped
            if (previousPlayerState?.status == PlayerStatus.STOPPED && currentPlayerState.status == PlayerStatus.LOADING) {
                GBApplication.getForegroundActivity()?.let { activity ->
                    val playerPlaceholderFromActivity = getPlayerPlaceholderFromActivity(activity)
                    if (playerPlaceholderFromActivity != null) {
                        // The player is re-attached only into an empty placeholder. This avoids
                        // adding a second player view on top of one that is already there.
                        if (playerPlaceholderFromActivity.childCount <= 0) {
                            GBApplication.getForegroundActivity()?.let { onLifeCycleResume(it) }
                        }
                    }
                }
            }

            // Stopping the same playlist keeps the pooled views. Stopping with a different
            // playlist id discards them all and hides the player insets.
            if (currentPlayerState.status == PlayerStatus.STOPPED && currentPlayerState.playlistId != previousPlayerState?.playlistId) {
                clearTransversalPlayerViewStates()
            }


        }
    }

    /**
     * This must run on every resume so that the single visible view moves into the newly shown
     * screen's placeholder.
     */
    fun onLifeCycleResume(activity: Activity) {
        if (shouldDisplayPlayerInActivity(activity)) {
            val playerPlaceholder = getPlayerPlaceholderFromActivity(activity)
            if (isPlayerFirstTimeDisplayed) {
                isPlayerFirstTimeDisplayed = false
                displayPlayerPlaceholderAnimated(playerPlaceholder)
            } else {
                displayPlayerPlaceholder(playerPlaceholder)
            }
        }
    }

    /**
     * Children are removed only while the player is allowed and not stopped. Otherwise the
     * placeholder is left untouched.
     */
    fun onActivityLifeCycleDestroyed(activity: Activity) {
        if (checkActivityIsValid(activity) && checkPlayerStatusIsValid()) {
            getPlayerPlaceholderFromActivity(activity)?.removeAllViews()
        }
    }

    fun onFragmentLifeCycleDestroyed(fragment: Fragment) {
        // requireActivity throws if the fragment is no longer attached, so this hook must run
        // before detachment completes.
        if (checkActivityIsValid(fragment.requireActivity()) && checkPlayerStatusIsValid()) {
            getPlaceholderFromFragments(fragment.requireActivity(), PLACE_HOLDER_ID)?.removeAllViews()
        }
    }

    /**
     * The method returns true when the player is allowed here and the visible view is not already
     * in this placeholder. Example: no visible view yet and a placeholder present gives null !=
     * placeholder, which is true. When the player is not allowed, a visible view found in this
     * placeholder is detached, and the method returns false.
     */
    fun shouldDisplayPlayerInActivity(activity: Activity) : Boolean {
        val playerPlaceholder = getPlayerPlaceholderFromActivity(activity)
        val transversalPlayerVisibleView = getTransversalPlayerVisibleView()

        return if (checkActivityIsValid(activity) && checkPlayerStatusIsValid()){
            transversalPlayerVisibleView?.parent != playerPlaceholder
        } else {
            if (transversalPlayerVisibleView != null && transversalPlayerVisibleView.parent == playerPlaceholder)
                removePlayerPlaceholder(transversalPlayerVisibleView)
            false
        }
    }

    /***
     * The player placeholder is the view where the transversal player is displayed.
     * This view can be in an activity or inside a fragment.
     */
    internal fun getPlayerPlaceholderFromActivity(activity: Activity): ViewGroup?{
        // The activity's own layout is searched first. Fragments are searched only when the
        // activity layout has no match.
        return activity.findViewById<ViewGroup>(PLACE_HOLDER_ID)
            ?: getPlaceholderFromFragments(activity, PLACE_HOLDER_ID)
    }

    private fun getPlaceholderFromFragments(activity: Activity, resId: Int) : ViewGroup? {
        var placeHolder : ViewGroup? = null
        if (activity is FragmentActivity){
            // Each visible fragment overwrites the result, so the lookup from the last visible
            // fragment in the list is the one returned, even when it is null.
            activity.supportFragmentManager.fragments.forEach {  fragment ->
                if (fragment != null && fragment.isVisible)
                     placeHolder = fragment.view?.findViewById(resId)
            }
        }
        return placeHolder
    }

    private fun removePlayerPlaceholder(transversalPlayerView: TransversalPlayerView?) {
        (transversalPlayerView?.parent as? ViewGroup)?.removeView(transversalPlayerView)
    }

    private fun removePlayerPlaceholderAnimated(transversalPlayerView: TransversalPlayerView?) {
        (transversalPlayerView?.parent as? ViewGroup)?.let {
            // The slide-out animation runs on the container, and the view is removed right away.
            val animation =  AnimationUtils.loadAnimation(it.context, R.anim.swipe_out_top_to_bottom)
            it.startAnimation(animation)
            it.removeView(transversalPlayerView)

        }
    }

    private fun displayPlayerPlaceholder(placeholder: ViewGroup?) {
        // With a null placeholder the safe call skips its argument, so no pooled view is promoted.
        placeholder?.addView(getTransversalPlayerStandbyView())

        val playerState = GBSoundPlayerManager.playerStateLiveData.value
        
        // isLive is true only when the first item of the current playlist is LIVE. An empty or
        // missing playlist yields false.
        val isLive = if (playerState?.currentPlaylist?.value?.isEmpty() == false){
            playerState.currentPlaylist?.value?.getOrNull(0)?.soundStreamType == SoundStreamType.LIVE
        }else
            playerState?.currentPlaylist?.value?.getOrNull(0)?.soundStreamType == SoundStreamType.LIVE

        if (isLive){
            // Live streams pass the player height explicitly. Other streams let InsetsManager use
            // its default.
            InsetsManager.setTransversalPlayerVisibility(InsetsManager.OnScreenVisibility.VISIBLE, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.transversal_player_height))
        } else{
            InsetsManager.setTransversalPlayerVisibility(InsetsManager.OnScreenVisibility.VISIBLE)
        }
    }

    private fun displayPlayerPlaceholderAnimated(placeholder: ViewGroup?) {
        val animation = AnimationUtils.loadAnimation(placeholder?.context, R.anim.swipe_in_bottom_to_top)
        // The view is added before the animation starts on the container, so the new child is part
        // of the slide-in.
        placeholder?.addView(getTransversalPlayerStandbyView())
        placeholder?.startAnimation(animation)

        val isLive = if (GBSoundPlayerManager.playerStateLiveData.value?.currentPlaylist?.value?.isEmpty() == false){
            GBSoundPlayerManager.playerStateLiveData.value?.currentPlaylist?.value?.getOrNull(0)?.soundStreamType == SoundStreamType.LIVE
        }else
            GBSoundPlayerManager.playerStateLiveData.value?.currentPlaylist?.value?.getOrNull(0)?.soundStreamType == SoundStreamType.LIVE

        if (isLive){
            InsetsManager.setTransversalPlayerVisibility(InsetsManager.OnScreenVisibility.VISIBLE, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.transversal_player_height))
        } else{
            InsetsManager.setTransversalPlayerVisibility(InsetsManager.OnScreenVisibility.VISIBLE)
        }
    }

    /**
     * A view can be VISIBLE or not used yet. Stand by.
     */
    private fun getTransversalPlayerVisibleView(): TransversalPlayerView? {

        // This returns the first VISIBLE entry. Views in STANDBY may still be attached to an older
        // screen's placeholder.
        for (transversalPlayerViewState in views){
            if (transversalPlayerViewState.viewState == ViewState.VISIBLE)
                return transversalPlayerViewState.transversalPlayerView
        }

        return null
    }

    /**
     * A STANDBY view is reused: it is detached from its old parent, promoted to VISIBLE, and the
     * others are demoted. Example: [A VISIBLE, B STANDBY] becomes [A STANDBY, B VISIBLE], and A
     * stays in its old container. A new view is built only when no STANDBY entry exists.
     */
    private fun getTransversalPlayerStandbyView(): TransversalPlayerView {
        for (transversalPlayerViewState in views){
            if (transversalPlayerViewState.viewState == ViewState.STANDBY) {
                removePlayerPlaceholder(transversalPlayerViewState.transversalPlayerView)
                updateTransversalPlayerViewStates(transversalPlayerViewState)
                return transversalPlayerViewState.transversalPlayerView
            }
        }
        return generateTransversalPlayerViewState().transversalPlayerView
    }

    private fun updateTransversalPlayerViewStates(
        transversalPlayerViewStateModified: TransversalPlayerViewState
    ) {
        transversalPlayerViewStateModified.viewState = ViewState.VISIBLE
        views.forEach {
            if (it != transversalPlayerViewStateModified)
                it.viewState = ViewState.STANDBY
        }
    }

    /**
     * The visible view animates out, and the others are simply detached. Every view has its data
     * reset before the pool is emptied and the player insets are set to GONE.
     */
    fun clearTransversalPlayerViewStates(){
        isPlayerFirstTimeDisplayed = true
        views.forEach {
            if (it.viewState == ViewState.VISIBLE) {
                removePlayerPlaceholderAnimated(it.transversalPlayerView)
            }
            else {
                removePlayerPlaceholder(it.transversalPlayerView)
            }

            it.transversalPlayerView.resetData()
        }
        views.clear()
        InsetsManager.setTransversalPlayerVisibility(InsetsManager.OnScreenVisibility.GONE)
    }

    private fun generateTransversalPlayerViewState(): TransversalPlayerViewState {
        // The view is built with the application context rather than an activity context, so it
        // can move between activities. initUI must run before it is shown.
        val transversalPlayerView = TransversalPlayerView(GBApplication.getAppContext())
        transversalPlayerView.initUI()

        val transversalPlayerViewState = TransversalPlayerViewState(
            ViewState.STANDBY,
            transversalPlayerView
        )

        views.add(transversalPlayerViewState)
        // The new entry is marked VISIBLE at once, which demotes every other pooled view.
        updateTransversalPlayerViewStates(transversalPlayerViewState)
        return transversalPlayerViewState
    }

    /**
     * The activity is rejected if it, or any fragment it holds, matches a blacklisted class.
     */
    private fun checkActivityIsValid(activity: Activity) : Boolean {
        blackListActivities.forEach {
            if (it.isInstance(activity))
                return false
        }

        if (activity is FragmentActivity) {
            activity.supportFragmentManager.fragments.forEach { fragment ->
                if (fragment != null) {
                    blackListFragments.forEach { fragmentClass ->
                        if (fragmentClass.isInstance(fragment))
                            return false
                    }
                }
            }
        }

        return true
    }

    private fun checkPlayerStatusIsValid() : Boolean {
        // A null status counts as not stopped. The per-section mini player setting must also be
        // enabled for the current section id.
        return GBSoundPlayerManager.playerStateLiveData.value?.status != PlayerStatus.STOPPED && Settings.getGbsettingsSectionsMiniPlayerEnabled(GBSoundPlayerManager.playerStateLiveData.value?.sectionId)
    }

    /**
     * This is true when any fragment is a sound container showing the playlist that is currently
     * playing.
     */
    private fun checkIsSectionCurrentPlaylist(activity: Activity) : Boolean {
        if (activity is FragmentActivity) {
            activity.supportFragmentManager.fragments.forEach { fragment ->
                if (fragment != null && fragment is ICommonSoundContainerInterface && GBSoundPlayerManager.isCurrentPlaylist(fragment.playlistID)) {
                    return true
                }
            }
        }
        return false
    }

    fun openSoundDetail(context: Context){
        // This throws if there is no foreground activity.
        val currentActivity = GBApplication.getForegroundActivity()!!
        val playerState = GBSoundPlayerManager.playerStateLiveData.value

        // There are three routes. If the current screen already shows the playlist, its pager
        // jumps to the playing sound. A live stream opens its section through a deep link.
        // Anything else opens the sound detail screen.
        if (checkIsSectionCurrentPlaylist(currentActivity)){
            if (currentActivity is ICommonUpdateViewPagerPosition){
                currentActivity.updateViewPagerPosition(playerState?.playingSoundId, false)
            }
        }else if (playerState?.soundStreamType == SoundStreamType.LIVE){
            GBLinksManager.instance().navigateToSection(
                GBLinkContextBundle.createSectionContext(
                    currentActivity,
                    "${CommonConstants.DEEP_LINKING_CUSTOM_SCHEME}section=${playerState.sectionId}",
                    playerState.sectionId,
                    true
                ),
                playerState.sectionId.toString(),
                null,
                true,
                null
            )
        }else{
            val stringIds: MutableList<String> = ArrayList()
            playerState?.currentPlaylist?.value?.forEach { stringIds.add(it.id) }

            // The position comes from indexOf on the matching sound. Example: playlist [a, b, c]
            // while b plays gives 1. An id that is absent gives indexOf(null), which is -1. The !!
            // throws only when the playlist itself is null.
            val intent = NavigationAndDetailsFactory.createSoundDetailIntentFromPlayer(
                playerState,
                stringIds,
                playerState?.currentPlaylist?.value?.indexOf(playerState.currentPlaylist?.value?.firstOrNull { it.id == playerState.playingSoundId })!!,
                context,
                SettingsConstants.Service.PODCAST
            )

            currentActivity.startActivity(intent)

            val stayAnimationRes = R.anim.stay_animation
            // The same animation is used for enter and exit, so the current screen stays in place
            // while the detail opens.
            currentActivity.overridePendingTransition(stayAnimationRes, stayAnimationRes)
        }
    }
}
