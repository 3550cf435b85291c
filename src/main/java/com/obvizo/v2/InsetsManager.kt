/*
 * Keeps one LiveData of bottom-of-screen state per section id and turns that state into a bottom
 * inset in pixels. A section must first be registered through getScreenState, because the setters
 * and getInsetValue only act on ids that are already in the map. Each setter copies the current
 * OnScreenState and sets the copy back, so observers of that section are notified; the player
 * setter does this for every registered section. getInsetValue adds up the tab bar, player,
 * banner, extra height and system bottom inset, depending on its flags, the foreground activity
 * and the browsing mode. Keyboard visibility is kept in a separate LiveData.
 */
package com.obvizo.v2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * ```
 * +=================================================+
 * |                     |---------------------------|
 * |                     | toolbar                   |
 * |                     |---------------------------|
 * |                     |                           |
 * |     Tablet Only     |       ViewPager           |
 * |                     |                           |
 * |---------------------|                           |
 * | Left Drawer         |                           |
 * |                     |                           |
 * |                     |                           |
 * |                     |                           |
 * |                     |                           |
 * |                     |---------------------------|
 * |                     | Ad banner                 |
 * +=====================+===========================+
 * ```
 * Manage the insets around the apps depending on the state of transversal players or ads.
 */
object InsetsManager {

    /**
     * Snapshot of what sits at the bottom of one section. The default heights come from
     * getDimensionPixelSize, so they are pixel values despite the Dp suffix.
     */
    data class OnScreenState(
        val transversalPlayerState: OnScreenVisibility = OnScreenVisibility.GONE,
        val bannerAdState: OnScreenVisibility = OnScreenVisibility.GONE,
        val transversalPlayerHeightDp: Int = TRANSVERSAL_PLAYER_DEFAULT_HEIGHT,
        val bannerAdHeightDp: Int = BANNER_DEFAULT_HEIGHT,
        val additionalHeight:Int = 0,
    )

    enum class OnScreenVisibility {
        VISIBLE, INVISIBLE, GONE,
    }

    /**
     * These sizes are read once, when the object is first used, and stay fixed after that.
     */
    private val BANNER_DEFAULT_HEIGHT = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.ad_view_height)
    /**
     * The player's default height is the player height plus the height of its duration bar.
     */
    private val TRANSVERSAL_PLAYER_DEFAULT_HEIGHT = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.transversal_player_height)+
            GBApplication.getAppResources().getDimensionPixelSize(R.dimen.transversal_player_duration_bar_height)

    private val TAB_BAR_MENU_DEFAULT_HEIGHT = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.browsing_tabbar_bottom_height)

    /**
     * The floating bar's height is its bottom margin plus the bar height.
     */
    private val FLOATING_TABBAR_DEFAULT_HEIGHT = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_bottom_margin)+
            GBApplication.getAppResources().getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_height);

    /**
     * Maps each section id to its state. Entries are only created in getScreenState and are never
     * removed here.
     */
    internal val mOnScreenState = hashMapOf<String, MutableLiveData<OnScreenState>>()
    private val mOnKeyboardVisibility = MutableLiveData(OnScreenVisibility.GONE)

    /**
     * shouldApplyInsetsOnTemplate returns false for these template types.
     */
    private val blackListedTemplates = arrayListOf(
        SettingsConstants.TemplateType.ARTICLE_LIST_IMMERSIVE, SettingsConstants.TemplateType.UNKNOWN)

    /**
     * The observer is never removed. Whenever the system or cutout insets change, each section's
     * value is set to itself, so its observers run again and can recompute with the new navigation
     * bar bottom.
     */
    init {
        GBApplication.getSystemAndCutoutInsetsLiveData().observeForever {
            mOnScreenState.keys.forEach { sectionId ->
                mOnScreenState[sectionId]?.value = mOnScreenState[sectionId]?.value
            }
        }
    }

    /**
     * This is the amount of space we have to deduced from the
     * bottom of the app in order to draw the views.
     */
    fun getInsetValue(sectionId : String?, applyTabBarHeight:Boolean = true,
                      applyPlayerHeight : Boolean = true,
                      applyBannerHeight : Boolean = true,
                      applyAdditionalHeight : Boolean = true,
                      applyNavigationBarHeight : Boolean = true
    ) : Int{

        // Null, empty and unregistered ids all return 0. The "" entry that getScreenState(null)
        // creates therefore never gets an inset.
        var finalHeight = 0
        val validSectionId = sectionId != null && mOnScreenState.contains(sectionId)
        if( validSectionId && !sectionId.isNullOrEmpty() ) {
            if(applyTabBarHeight){
                val currentActivity = GBApplication.getForegroundActivity()
                // The class of the foreground activity decides which tab bar height applies. Any
                // other activity adds nothing for the tab bar.
                if (currentActivity is TabBarRootBrowsingActivity) {
                    finalHeight += TAB_BAR_MENU_DEFAULT_HEIGHT
                }else if(currentActivity is FloatingTabBarRootBrowsingActivity){
                    // The floating bar gets one extra bottom margin only when neither the player
                    // nor the banner is visible. For example, with a 16 px margin and a 56 px bar,
                    // this adds 72 px while a banner shows and 88 px otherwise.
                    finalHeight += if(mOnScreenState[sectionId]?.value?.transversalPlayerState == OnScreenVisibility.VISIBLE
                        || mOnScreenState[sectionId]?.value?.bannerAdState == OnScreenVisibility.VISIBLE){
                        FLOATING_TABBAR_DEFAULT_HEIGHT
                    }else{
                        FLOATING_TABBAR_DEFAULT_HEIGHT + GBApplication.getAppResources().getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_bottom_margin)
                    }
                }
            }

            if (applyPlayerHeight) {
                // Only VISIBLE counts here; INVISIBLE and GONE add nothing. The extra margin
                // depends on the root type stored in Settings, not on the activity.
                if (mOnScreenState[sectionId]?.value?.transversalPlayerState == OnScreenVisibility.VISIBLE)
                    mOnScreenState[sectionId]?.value?.let { onScreenState ->
                        finalHeight += onScreenState.transversalPlayerHeightDp
                        if (Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR) {
                            finalHeight += GBApplication.getAppResources().getDimensionPixelSize(R.dimen.transversal_player_margin_bottom)
                        }
                    }
            }
            if (applyBannerHeight) {
                // Works like the player branch, but uses the banner height and the ad bottom
                // margin.
                if (mOnScreenState[sectionId]?.value?.bannerAdState == OnScreenVisibility.VISIBLE) {
                    mOnScreenState[sectionId]?.value?.let { onScreenState ->
                        finalHeight += onScreenState.bannerAdHeightDp
                        if (Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR) {
                            finalHeight += GBApplication.getAppResources().getDimensionPixelSize(R.dimen.ad_view_bottom_margin)
                        }
                    }
                }
            }

            if (applyAdditionalHeight) {
                // Added whatever the player and banner visibility is.
                mOnScreenState[sectionId]?.value?.let { onScreenState ->
                    finalHeight += onScreenState.additionalHeight
                }
            }

            if (applyNavigationBarHeight) {
                // This is 0 until the system insets LiveData has a value.
                finalHeight += GBApplication.getSystemAndCutoutInsetsLiveData().value?.bottom ?: 0
            }
        }
        return finalHeight
    }

    /**
     * Same as calling with every flag true.
     */
    fun getInsetValue(sectionId : String?) : Int = getInsetValue(sectionId, true, true, true, true, true)

    /**
     * This form always includes the navigation bar height.
     */
    fun getInsetValue(sectionId : String?, applyTabBarHeight:Boolean = true,
                      applyPlayerHeight : Boolean = true,
                      applyBannerHeight : Boolean = true,
                      applyAdditionalHeight : Boolean = true
    ) : Int = getInsetValue(sectionId, applyTabBarHeight, applyPlayerHeight, applyBannerHeight, applyAdditionalHeight, true)

    /**
     * A null height falls back to the banner default. Nothing happens if the section is not
     * registered, because the ?. skips the assignment.
     */
    fun setAdBannerVisibility(sectionId: String?,  onScreenVisibility: OnScreenVisibility, adHeightDp: Int?) {
        if (!sectionId.isNullOrEmpty()) {
            val finalHeight = adHeightDp ?: BANNER_DEFAULT_HEIGHT
            val newValue = mOnScreenState[sectionId]?.value?.copy(bannerAdState = onScreenVisibility, bannerAdHeightDp = finalHeight)
            mOnScreenState[sectionId]?.value = newValue
        }
    }

    fun setAdditionalHeight(sectionId: String?,  additionalHeight : Int) {
        if (!sectionId.isNullOrEmpty()) {
            // Replaces the previous extra height; it does not add to it.
            val newValue = mOnScreenState[sectionId]?.value?.copy(additionalHeight = additionalHeight)
            mOnScreenState[sectionId]?.value = newValue
        }
    }

    /**
     * Applies to every registered section. A section that already has the requested visibility
     * keeps its old height. So calling VISIBLE with 200 while the player is already VISIBLE leaves
     * the height unchanged.
     */
    fun setTransversalPlayerVisibility(onScreenVisibility: OnScreenVisibility, playerHeight: Int? = null) {
        val finalHeight = playerHeight ?: TRANSVERSAL_PLAYER_DEFAULT_HEIGHT
        mOnScreenState.keys.forEach{ sectionId ->
            if(mOnScreenState[sectionId]?.value?.transversalPlayerState != onScreenVisibility) {
                val newValue = mOnScreenState[sectionId]?.value?.copy(transversalPlayerState = onScreenVisibility, transversalPlayerHeightDp = finalHeight)
                mOnScreenState[sectionId]?.value = newValue
            }
        }
    }

    /**
     * Returns the existing LiveData, or creates and registers one. Null and empty ids share the ""
     * entry.
     */
    fun getScreenState(screenSectionId: String?): LiveData<OnScreenState> {
        val validSectionId = if (screenSectionId.isNullOrEmpty()) "" else screenSectionId
        return if (mOnScreenState.contains(validSectionId)) {
            mOnScreenState[validSectionId]!!
        } else {
            if (mOnScreenState.isNotEmpty()) {
                // A new section copies only the player state and height, taken from the first key
                // in HashMap iteration order, which has no defined order. Banner and extra height
                // start at their defaults.
                val previousOnScreenState: OnScreenState? = mOnScreenState[mOnScreenState.keys.first()]?.value
                if (previousOnScreenState != null) {
                    mOnScreenState[validSectionId] = MutableLiveData(OnScreenState(transversalPlayerState = previousOnScreenState.transversalPlayerState,
                        transversalPlayerHeightDp = previousOnScreenState.transversalPlayerHeightDp))
                } else {
                    // Reached when the first entry has no value; the new section then starts with
                    // all defaults.
                    mOnScreenState[validSectionId] = MutableLiveData(OnScreenState())
                }
            } else {
                mOnScreenState[validSectionId] = MutableLiveData(OnScreenState())
            }
            mOnScreenState[validSectionId]!!
        }
    }

    fun shouldApplyInsetsOnTemplate(template: SettingsConstants.TemplateType) = !blackListedTemplates.contains(template)

    /**
     * Setting only when the value differs keeps observers from running again for a repeated state.
     */
    fun setOnKeyboardVisibility(visibility: OnScreenVisibility) {
        if (mOnKeyboardVisibility.value != visibility)
            mOnKeyboardVisibility.value = visibility
    }

    fun getKeyboardVisibility(): LiveData<OnScreenVisibility> = mOnKeyboardVisibility
}
