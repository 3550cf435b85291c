/*
 * Shows a compact audio player bar that mirrors the shared state of GBSoundPlayerManager and sends
 * user actions back to it. The layout is inflated at construction. initUI must then be called to
 * wire the title carousel, the click listeners and three observeForever observers, and resetData
 * must be called to detach them again. Player-state changes flow into refreshView, which picks
 * colours and a layout mode from the sound's stream type and section settings, then restyles the
 * progress bar and buttons. Position updates drive the progress bar separately, while playlist
 * updates refill the title adapter. Horizontal swipes on the title list record a direction, and
 * the page change that follows plays the sound at the new position and logs a previous or next
 * event.
 */
package com.obvizo.v2.core.common.music.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.redux.ObserverStateChanges
import com.obvizo.v2.R
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.GBTransversalPlayerManager
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.PlayerState
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.music.SoundStreamType
import com.obvizo.v2.core.common.music.ui.transversal.adapters.TransversalPlayerSoundTitleAdapater
import com.obvizo.v2.core.common.utils.OnRecyclerPageChanged
import com.obvizo.v2.core.common.utils.SoundStatsUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class TransversalPlayerView: RelativeLayout {

    /**
     * Upper bound of the progress bar scale; refreshProgressBar sets it as the bar's max, and the
     * position observer maps playback onto 0..MAX_PROGRESS.
     */
    private val MAX_PROGRESS = 1000

    enum class TransversalPlayerSwipe {
        LEFT,
        RIGHT
    }

    companion object {
        private const val TAG = "TransversalPlayerView"

        /**
         * The when is used as an expression on an enum, so Kotlin requires it to be exhaustive:
         * adding a SoundStreamType constant will not compile until a branch is added here. SOUND
         * reads the section detail mini-player colour, and LIVE reads the section mini-player
         * colour.
         */
        fun getBackgroundColorWithSectionAndSound(sectionId: String?, sound: PlayerSound): Int {
            return when(sound.soundStreamType) {
                SoundStreamType.SOUND -> Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(sectionId)
                SoundStreamType.LIVE -> Settings.getGbsettingsSectionMiniplayerbackgroundcolor(sectionId)
            }
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    var transversalPlayerAdapater: TransversalPlayerSoundTitleAdapater? = null

    /**
     * Colours currently applied to the bar. They keep these black-on-white defaults until the
     * first refreshView overwrites both.
     */
    data class UIParams(
        var tintColor: Int = Color.BLACK,
        var backgroundColor: Int = Color.WHITE
    )

    var uiParams = UIParams()
    /**
     * Direction of the latest swipe, read by the page-changed listener to choose between the
     * "audio_previous" and "audio_next" events; while it is null, page changes log nothing.
     */
    var lastSwipeAction: TransversalPlayerSwipe? = null
    /**
     * Width handed to the title adapter as read-only LiveData; it is written by the pre-draw
     * listener and again by refreshView, so each title cell can span the whole list.
     */
    var soundTitleCellWidth: MutableLiveData<Int>? = MutableLiveData<Int>()

    /**
     * Starting x of the current touch on the title list, with 0f meaning no start recorded; a
     * touch that begins exactly at x = 0 is therefore treated as unset.
     */
    var mLastPositionX: Float = 0f
    var playButtonContainer : LinearLayout
    var pauseButtonContainer: LinearLayout
    var closeButtonContainer: LinearLayout
    var playButton: AppCompatImageButton
    var pauseButton: AppCompatImageButton
    var crossButton: AppCompatImageButton
    var soundRecyclerView: GBRecyclerView
    var mProgressBar: ProgressBar
    var mLoadingBar: ProgressBar
    var progressContainer: RelativeLayout
    var playerContainer: RelativeLayout
    var playerCoverImage: GBImageView

    init {
        // attachToRoot is true, so the layout's views become children of this RelativeLayout;
        // every findViewById below depends on this inflate running first.
        LayoutInflater.from(context).inflate(R.layout.transversal_player_view, this, true)
        playButtonContainer = findViewById(R.id.transversal_play_button_container)
        pauseButtonContainer = findViewById(R.id.transversal_pause_button_container)
        closeButtonContainer = findViewById(R.id.transversal_close_button_container)
        playButton = findViewById(R.id.transversal_play_button)
        pauseButton = findViewById(R.id.transversal_pause_button)
        crossButton = findViewById(R.id.transversal_close_button)
        soundRecyclerView = findViewById(R.id.view_sound_title_recycler_view)
        mProgressBar = findViewById(R.id.player_progress_bar)
        mLoadingBar = findViewById(R.id.transversal_loading_bar)
        progressContainer = findViewById(R.id.player_progress_container)
        playerContainer = findViewById(R.id.player_view_container)
        playerCoverImage = findViewById(R.id.iv_transversal_cover)
    }

    /**
     * Must run once after construction, because it registers observeForever observers that only
     * resetData removes.
     */
    fun initUI() {
        configureSoundTitleRecyclerView()
        GBSoundPlayerManager.apply {
            playerStateLiveData.observeForever(playerStateObserver)
            // Only the playlist LiveData present right now is observed; later playlist swaps are
            // followed by the player-state observer.
            playerStateLiveData.value?.currentPlaylist?.observeForever(currentPlayListObserver)
            getCurrentSoundPositionMillis().observeForever(currentSoundPositionObserver)
        }

        playButtonContainer.setOnClickListener(onPlayClickListener)
        pauseButtonContainer.setOnClickListener(onPauseClickListener)
        closeButtonContainer.setOnClickListener(onCloseClickListener)

        // Descriptions go on both each container and its inner button, since the container is the
        // one carrying the click listener.
        playButtonContainer.contentDescription = Languages.getAccessibilitySoundPlayButton()
        pauseButtonContainer.contentDescription = Languages.getAccessibilitySoundPauseButton()
        closeButtonContainer.contentDescription = Languages.getAccessibilityPlayerCloseButton()
        playButton.contentDescription = Languages.getAccessibilitySoundPlayButton()
        pauseButton.contentDescription = Languages.getAccessibilitySoundPauseButton()
        crossButton.contentDescription = Languages.getAccessibilityPlayerCloseButton()

        // Configure rounded corners
        if (Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR) {
            // In floating tab bar mode, the player container is clipped to a rounded shape
            // outline, so its background colour and children follow the rounded edges.
            playerContainer.apply {
                clipToOutline = true
                outlineProvider = GBUiUtils.createShapeOutlineProvider(
                    context,
                    GBUISettingsHelper.buildGBUIShape(GBSettingsShape().also { it.type = GBUIShape.ShapeType.ROUNDED }),
                    true, true, true, true
                )
            }
            // These layout params replace whatever the parent assigned: full width, height wrapped
            // to content, plus bottom and side margins read from dimension resources.
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = resources.getDimensionPixelSize(R.dimen.transversal_player_margin_bottom)
                leftMargin = resources.getDimensionPixelSize(R.dimen.transversal_player_side_margin)
                rightMargin = resources.getDimensionPixelSize(R.dimen.transversal_player_side_margin)
            }
        }
    }

    fun configureSoundTitleRecyclerView() {
        soundRecyclerView.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
        val currentSectionId = GBSoundPlayerManager.playerStateLiveData.value?.sectionId
        // The adapter is built with the section id known at this moment and with the width
        // LiveData, which has no value until the list is measured.
        transversalPlayerAdapater = TransversalPlayerSoundTitleAdapater(
            context,
            currentSectionId,
            soundTitleCellWidth as LiveData<Int>
        )
        soundRecyclerView.setGBAdapter(transversalPlayerAdapater)
        // Waits for the first pre-draw pass where the list has a real width. Before measurement
        // the width is 0 and title cells would collapse.
        soundRecyclerView.viewTreeObserver
            .addOnPreDrawListener(object: ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    if (soundRecyclerView.measuredWidth > 0) {
                        // Publishes the measured width, redraws the titles at that width and jumps
                        // to the playing sound's index. The listener then removes itself, so this
                        // runs once per configureSoundTitleRecyclerView call.
                        soundTitleCellWidth?.value = soundRecyclerView.measuredWidth
                        transversalPlayerAdapater?.notifyDataSetChanged()
                        //And I scroll to the correct position
                        soundRecyclerView.scrollToPosition(GBSoundPlayerManager.getCurrentSoundIndex())
                        soundRecyclerView.viewTreeObserver
                            .removeOnPreDrawListener(this)
                    }
                    // Returning true lets the current frame draw, even when the width is still 0
                    // and the listener stays registered.
                    return true
                }
            })

        //I catch swipe left and swipe right actions
        this.soundRecyclerView.setOnTouchListener(onTitleSwipeListener)

        //On page changed, I change the sound playing
        this.soundRecyclerView.addOnScrollListener(OnRecyclerPageChanged { position ->
            val soundAtPosition = GBSoundPlayerManager.playerStateLiveData.value?.currentPlaylist?.value?.get(position)
            // Feedback and stats fire only for a sound that exists at the new page, after at least
            // one recorded swipe, and when that sound differs from the one already playing. A page
            // that settles on the current sound is not logged.
            if (soundAtPosition != null &&
                    lastSwipeAction != null &&
                    (soundAtPosition.id != GBSoundPlayerManager.getCurrentSoundPlaying()?.id)) {
                //Stats Management
                val params = SoundStatsUtils.buildPreviousNextSoundLog(
                    GBSoundPlayerManager.getCurrentSoundPlaying(), soundAtPosition)
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, this)
                // The null branch is needed only because lastSwipeAction is nullable; the
                // surrounding condition has already ruled it out.
                when(lastSwipeAction) {
                    TransversalPlayerSwipe.LEFT -> StatsManager.getInstance().trackEventCustomParams("audio_previous", params)
                    TransversalPlayerSwipe.RIGHT -> StatsManager.getInstance().trackEventCustomParams("audio_next", params)
                    null -> {}
                }
            }
            // Runs for every page change, logged or not, so scrolling the list is what actually
            // switches the playing sound.
            GBSoundPlayerManager.playByIndex(position, true)
        })
    }


    /**
     * ObserverStateChanges hands over both the previous and the current state, which lets the
     * playlist id be compared across updates.
     */
    private fun onPlayerStateObserver() = object: ObserverStateChanges<PlayerState>() {
        override fun onChanged(previousPlayerState: PlayerState?, currentPlayerState: PlayerState?) {
            if (currentPlayerState == null)
                return

            // Nothing is refreshed until a current sound exists, because refreshView needs one to
            // pick colours and a layout mode.
            val currentPlayingSound = GBSoundPlayerManager.getCurrentSoundPlaying() ?: return

            // When the playlist id changes, the playlist observer is removed from and re-added to
            // the current state's playlist LiveData, so one registration follows the new list.
            if (currentPlayerState.playlistId != previousPlayerState?.playlistId) {
                GBSoundPlayerManager.playerStateLiveData.value?.currentPlaylist?.removeObserver(
                    currentPlayListObserver)
                GBSoundPlayerManager.playerStateLiveData.value?.currentPlaylist?.observeForever(
                    currentPlayListObserver)
            }

            // The list is scrolled to the playing index before restyling, keeping the visible
            // title in step with playback changes made outside this view.
            soundRecyclerView.scrollToPosition(GBSoundPlayerManager.getCurrentSoundIndex())
            refreshView(currentPlayerState.sectionId, currentPlayingSound)

            // PAUSED and STOPPED both show the play button, and LOADING shows only the spinner.
            // Any other status leaves the buttons as they were.
            when(currentPlayerState.status) {
                PlayerStatus.PLAYING -> resumePlayer()
                PlayerStatus.PAUSED,
                PlayerStatus.STOPPED -> pausePlayer()
                PlayerStatus.LOADING -> loadingPlayer()
                else -> {}
            }
        }
    }

    /**
     * An empty playlist is ignored and leaves the adapter's current items untouched.
     */
    private fun onCurrentPlayListObserver() =
        Observer<ArrayList<PlayerSound>> { currentPlayList ->
            if (currentPlayList.isNotEmpty()) {
                //If the sound is a Liveplus sound, I take only the last one (to avoid creating big playlists)
                if (Settings.getGbsettingsSectionsService(GBSoundPlayerManager.playerStateLiveData.value?.sectionId) == SettingsConstants.Service.LIVEPLUS) {
                    // For LIVEPLUS sections only the newest entry is shown. For example, a
                    // playlist of three sounds gives the adapter a one-item list holding the third
                    // sound.
                    val soundListSingleElement = MutableLiveData<ArrayList<PlayerSound>>(ArrayList())
                    val sound = currentPlayList[currentPlayList.size - 1]
                    soundListSingleElement.value?.add(sound)
                    transversalPlayerAdapater?.addListData(soundListSingleElement.value, true)
                } else
                    transversalPlayerAdapater?.addListData(currentPlayList, true)

            }
        }

    /**
     * Updates are skipped while no sound is current, since the duration is read from that sound.
     */
    private fun onCurrentSoundPositionObserver() =
        Observer<Long> { positionMs ->
            if (GBSoundPlayerManager.getCurrentSoundPlaying() != null) {
                // The position is cut to whole seconds, and both values are divided by 1000.
                // Example: positionMs 30500 with duration 120000 gives 30 / 120.0 × 1000 = 250.
                val progress: Int =
                    ((positionMs / 1000f).toInt() / (GBSoundPlayerManager.getCurrentSoundPlaying()!!.duration / 1000f) * MAX_PROGRESS).toInt()
                // A lower value, as after a seek back or a new sound, is applied at once so the
                // bar jumps instead of animating backwards.
                if (progress < mProgressBar.progress) {
                    mProgressBar.progress = progress
                } else {
                    val animation: ObjectAnimator =
                        ObjectAnimator.ofInt(mProgressBar, "progress", mProgressBar.progress, progress)
                    // With auto-cancel, starting this animator cancels any running animator on the
                    // same bar and property, so rapid updates never leave two animations fighting.
                    animation.setAutoCancel(true)
                    animation.start()
                }
            }
        }

    /**
     * Order matters: the mode helpers set the visibility of the progress area and the cover first,
     * so the cover step below can still hide the cover when the thumbnail is invalid.
     */
    private fun refreshView(sectionId: String?, sound: PlayerSound) {
        uiParams.backgroundColor = getBackgroundColorWithSectionAndSound(sectionId, sound)

        // SOUND takes the section detail tint and shows progress and cover; LIVE takes the
        // mini-player tint and shows the cover only for LIVEPLUS.
        when(sound.soundStreamType) {
            SoundStreamType.SOUND -> {
                uiParams.tintColor = Settings.getGbsettingsSectionDetailPlayertintcolor(sectionId)
                refreshSoundPlayer()
            }
            SoundStreamType.LIVE -> {
                uiParams.tintColor = Settings.getGbsettingsSectionsMiniplayertintcolor(sectionId)
                if (Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.LIVEPLUS)
                    refreshLivePlusPlayer()
                else
                    refreshLiveClassicPlayer()
            }
        }


        playerContainer.setBackgroundColor(uiParams.backgroundColor)

        //I reload the cover only if is not a liveClassic, otherwise I don't need to destroy
        //the TitleRecyclerView
        if (sound.soundStreamType != SoundStreamType.LIVE ||
            Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.LIVEPLUS) {

            if (Utils.isStringValid(sound.thumbnail)) {
                // The fallback thumbnail comes from the live default URL for LIVEPLUS sections,
                // and from the general default URL for the others.
                val defaultThumb =
                    if (Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.LIVEPLUS)
                        DataManager.instance().getSettingsBitmap(
                            Settings.getGbsettingsSectionsLivedefaultthumbImageUrl(
                                sectionId
                            )
                        )
                else DataManager.instance().getSettingsBitmap(
                    Settings.getGbsettingsSectionsDefaultthumbImageUrl(
                        sectionId
                    )
                )

                //Be sure we have always an image
                val placeholderImage = defaultThumb
                    ?: UiUtils.generateColorBitmap(Color.parseColor("#F1F1F1"))

                //If the section is liveplus and we don't want to show the stream's cover, I put the default cover
                if (Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.LIVEPLUS && !Settings.getGbsettingsSectionsShowCovers(
                        sectionId)) {
                    // With covers switched off for a LIVEPLUS section, an empty URL is passed
                    // instead of the sound's thumbnail, together with the same placeholder.
                    DataManager.instance().loadItemImage("", playerCoverImage, placeholderImage)
                }
                else
                    DataManager.instance().loadItemImage(sound.thumbnail, playerCoverImage, placeholderImage)
            }
            else
                playerCoverImage.visibility = View.GONE

            // The width is re-sent and the titles redrawn so cells match the list after a cover
            // change. This uses the laid-out width, which is 0 before the first layout.
            soundTitleCellWidth?.value = soundRecyclerView.width
            transversalPlayerAdapater?.notifyDataSetChanged()
        }

        // mutate() gives this bar its own drawable state, so the colour filter does not spread to
        // other views sharing the same drawable.
        mLoadingBar.indeterminateDrawable.mutate().setColorFilter(
            uiParams.tintColor, PorterDuff.Mode.SRC_ATOP)
        refreshProgressBar()
        refreshPlayerButtons()
    }

    /**
     * Restyles the progress bar with the current tint. The bar's background takes the tint passed
     * through addOpacity with 0.2f.
     */
    private fun refreshProgressBar() {
        mProgressBar.progressDrawable.mutate().setColorFilter(
            uiParams.tintColor, PorterDuff.Mode.SRC_ATOP)
        mProgressBar.setBackgroundColor(UiUtils.addOpacity(
            uiParams.tintColor, 0.2f))
        // Re-applied on every refresh so the bar's range always matches the 0..MAX_PROGRESS values
        // computed by the position observer.
        mProgressBar.max = MAX_PROGRESS
    }

    /**
     * Rebuilds all three button backgrounds from the current tint on every refresh, so a section
     * colour change reaches the buttons immediately.
     */
    private fun refreshPlayerButtons() {
        //Close button
        val closeButtonStates = StateListDrawable()
        // A StateListDrawable uses the first state set that matches. The not-pressed entry is
        // added first, so a pressed button skips it and takes the entry below, whose tint has gone
        // through addOpacity with 0.5f.
        closeButtonStates.addState(intArrayOf(-android.R.attr.state_pressed),
            UiUtils.createColoredDrawable(
                DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_close_button),
                uiParams.tintColor
            ))
        closeButtonStates.addState(intArrayOf(android.R.attr.state_pressed),
            UiUtils.createColoredDrawable(
                DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_close_button),
                UiUtils.addOpacity(uiParams.tintColor, 0.5f)
            ))
        crossButton.background = closeButtonStates

        //Play button
        val playButtonState = StateListDrawable()
        playButtonState.addState(intArrayOf(-android.R.attr.state_pressed),
            UiUtils.createColoredDrawable(
                DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_play_button),
                uiParams.tintColor
            ))
        playButtonState.addState(intArrayOf(android.R.attr.state_pressed),
            UiUtils.createColoredDrawable(
                DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_play_button),
                UiUtils.addOpacity(uiParams.tintColor, 0.5f)
            ))
        playButton.background = playButtonState

        //Pause button
        val pauseButtonState = StateListDrawable()
        pauseButtonState.addState(intArrayOf(-android.R.attr.state_pressed),
            UiUtils.createColoredDrawable(
                DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_pause_button),
                uiParams.tintColor
            ))
        pauseButtonState.addState(intArrayOf(android.R.attr.state_pressed),
            UiUtils.createColoredDrawable(
                DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_pause_button),
                UiUtils.addOpacity(uiParams.tintColor, 0.5f)
            ))
        pauseButton.background = pauseButtonState
    }

    /**
     * The three mode helpers set only visibility; refreshView chooses one of them from the stream
     * type and section service.
     */
    fun refreshLiveClassicPlayer() {
        progressContainer.visibility = View.GONE
        playerCoverImage.visibility = View.GONE
    }

    fun refreshLivePlusPlayer() {
        progressContainer.visibility = View.GONE
        playerCoverImage.visibility = View.VISIBLE
    }

    fun refreshSoundPlayer() {
        progressContainer.visibility = View.VISIBLE
        playerCoverImage.visibility = View.VISIBLE
    }

    /**
     * pausePlayer, resumePlayer and loadingPlayer each leave exactly one of play, pause or spinner
     * visible.
     */
    fun pausePlayer() {
        pauseButtonContainer.visibility = View.GONE
        playButtonContainer.visibility = View.VISIBLE
        mLoadingBar.visibility = View.GONE
    }

    fun resumePlayer() {
        pauseButtonContainer.visibility = View.VISIBLE
        playButtonContainer.visibility = View.GONE
        mLoadingBar.visibility = View.GONE
    }

    fun loadingPlayer() {
        pauseButtonContainer.visibility = View.GONE
        playButtonContainer.visibility = View.GONE
        mLoadingBar.visibility = View.VISIBLE
    }

    /**
     * Each button gives immersive feedback first, then hands the command to the shared player
     * manager; the visible buttons change only when the resulting state comes back through the
     * observer.
     */
    private val onPlayClickListener = OnClickListener { it ->
        ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, it)
        GBSoundPlayerManager.resume()
    }

    private val onPauseClickListener = OnClickListener { it ->
        ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, it)
        GBSoundPlayerManager.pause()
    }

    private val onCloseClickListener = OnClickListener {
        ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, it)
        GBSoundPlayerManager.stop()
    }

    /**
     * This listener only watches the gestures and always returns false, so the list's own
     * scrolling and paging still receive every event.
     */
    private val onTitleSwipeListener = OnTouchListener { _, motionEvent ->
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastPositionX = motionEvent.x
            }
            MotionEvent.ACTION_UP -> {
                // An up without a recorded start, the 0f sentinel, does nothing beyond resetting
                // the start.
                if (mLastPositionX != 0f) {
                    val currentX = motionEvent.x
                    // Movement within the touch slop counts as a tap and opens the sound detail.
                    // For example, if the slop is 16 px, a touch going down at x 100 and up at x
                    // 110 moved 10 px and is a tap.
                    if (isClick(mLastPositionX, currentX)) {
                        GBTransversalPlayerManager.openSoundDetail(context)
                    } else {
                        // A finger moving right reveals the previous title and is handled by
                        // onSwipeToLeft. Moving left leads to onSwipeToRight, and equal positions
                        // do nothing.
                        if (currentX > mLastPositionX)
                            this.onSwipeToLeft()
                        else if (currentX < mLastPositionX)
                            this.onSwipeToRight()
                    }
                }
                mLastPositionX = 0f
            }
            else -> {
                // A move event can arrive without a matching down, in which case the first x seen
                // becomes the start.
                if (mLastPositionX == 0f)
                    mLastPositionX = motionEvent.x

                return@OnTouchListener false
            }
        }
        false
    }

    // Kept as single instances so that they can be removed again
    private val playerStateObserver = onPlayerStateObserver()
    /**
     * Declared after the listeners but built during construction, so all three exist before initUI
     * registers them.
     */
    private val currentPlayListObserver = onCurrentPlayListObserver()
    private val currentSoundPositionObserver = onCurrentSoundPositionObserver()

    /**
     * On the last sound, the list is scrolled back to index 0 to wrap around. The direction is
     * recorded for the page-changed listener in every case.
     */
    private fun onSwipeToRight() {
        if (GBSoundPlayerManager.isOnLastSound())
            soundRecyclerView.smoothScrollToPosition(0)

        lastSwipeAction = TransversalPlayerSwipe.RIGHT
    }

    private fun onSwipeToLeft() {
        // On the first sound, the list wraps to the adapter's last item; with 5 items it scrolls
        // to index 4. Without an adapter nothing scrolls.
        if (GBSoundPlayerManager.getCurrentSoundIndex() == 0)
            transversalPlayerAdapater?.let { adapter ->
                soundRecyclerView.smoothScrollToPosition(adapter.gbItemsCount - 1)
            }
        lastSwipeAction = TransversalPlayerSwipe.LEFT
    }

    private fun isClick(startX: Float, endX: Float): Boolean {
        val differenceX = Math.abs((startX - endX).toDouble()).toFloat()
        // The distance is compared with the platform touch slop for this context, so the tap
        // threshold scales with screen density.
        return differenceX <= ViewConfiguration.get(context).scaledTouchSlop
    }

    fun getTitleView() = soundRecyclerView

    fun getCoverImageView() = playerCoverImage

    fun getCloseButton() = crossButton

    fun getPlayPauseButton() = playButton

    fun getProgressBar() = mProgressBar

    /**
     * Counterpart of initUI: observeForever registrations are never removed automatically, so this
     * must run before the view is dropped. The playlist observer is removed from the current
     * state's playlist only.
     */
    fun resetData() {
        transversalPlayerAdapater = null
        GBSoundPlayerManager.apply {
            playerStateLiveData.removeObserver(playerStateObserver)
            playerStateLiveData.value?.currentPlaylist?.removeObserver(currentPlayListObserver)
            getCurrentSoundPositionMillis().removeObserver(currentSoundPositionObserver)
        }
    }

    /**
     * Claims every touch that reaches the view itself, so it does not fall through to views
     * beneath the bar.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }
}
