/*
 * Binds one PlayerSound to a TransversalPlayerSoundTitleView inside the transversal player list.
 * On each refresh it sizes the title from the shared width LiveData. It then picks the text and
 * color from the sound's stream type and the section's settings. When the section allows it, the
 * title also becomes a link to that section. The link is followed only if the foreground activity
 * is not already showing a sound list, sound pager, sound detail or classic live fragment.
 */
package com.obvizo.v2.core.common.music.ui.transversal.indicators

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.SoundStreamType
import com.obvizo.v2.core.common.music.ui.transversal.views.TransversalPlayerSoundTitleView
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.live.fragments.LiveClassicFragment
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment
import com.obvizo.v2.core.sounds.list.fragments.SoundBaseListFragment
import com.obvizo.v2.core.sounds.list.fragments.SoundListPagerFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class TransversalPlayerSoundTitleIndicator(dataObject: PlayerSound, private var cellWidthLiveData: LiveData<Int>)
    : GBRecyclerViewIndicator<TransversalPlayerSoundTitleView,
        PlayerSound, TransversalPlayerSoundTitleView.TransversalPlayerMusicViewUIParams>(dataObject) {

    override fun getViewCell(context: Context?, parent: ViewGroup?): TransversalPlayerSoundTitleView {
        return TransversalPlayerSoundTitleView(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<TransversalPlayerSoundTitleView>,
                          uiParameters: TransversalPlayerSoundTitleView.TransversalPlayerMusicViewUIParams) {
        gbRecyclerViewHolder.view.initUI(uiParameters)
    }

    override fun refreshCell(gbRecyclerViewHolder: GBRecyclerViewHolder<TransversalPlayerSoundTitleView>,
                             adapter: GBBaseRecyclerAdapter<*>,
                             uiParameters: TransversalPlayerSoundTitleView.TransversalPlayerMusicViewUIParams,
                             position: Int, columnPosition: Int) {
        // A null LiveData value leaves the title width as it was.
        cellWidthLiveData.value?.let {
            gbRecyclerViewHolder.view.titleView.setWidth(it)
        }
        // A non-SOUND stream in a section whose service is not LIVEPLUS shows the section's live
        // title. For example, a LIVE stream with an invalid live title falls back to the section
        // title. Every other case shows the sound's own title, with the same section-title
        // fallback.
        if(objectData.soundStreamType != SoundStreamType.SOUND && Settings.getGbsettingsSectionsService(uiParameters.mSectionId) != SettingsConstants.Service.LIVEPLUS){
            val liveTitle = Settings.getGbsettingsSectionsLivetitle(uiParameters.mSectionId)
            val realTitle = if(Utils.isStringValid(liveTitle))
                liveTitle else Settings.getGbsettingsSectionsTitle(uiParameters.mSectionId)
            gbRecyclerViewHolder.view.titleView.setText(realTitle)
        }else {
            var title = objectData.title
            if (!Utils.isStringValid(title))
                title = Settings.getGbsettingsSectionsTitle(uiParameters.mSectionId)

            gbRecyclerViewHolder.view.titleView.setText(title)
        }
        // Only SOUND and LIVE streams set a text color, and they read different section settings.
        // Any other stream type leaves the current color unchanged.
        if (objectData.soundStreamType == SoundStreamType.SOUND) {
            gbRecyclerViewHolder.view.titleView.setTextColor(Settings.getGbsettingsSectionDetailPlayertintcolor(uiParameters.mSectionId))
        } else if (objectData.soundStreamType == SoundStreamType.LIVE) {
            gbRecyclerViewHolder.view.titleView.setTextColor(Settings.getGbsettingsSectionsMiniplayertintcolor(uiParameters.mSectionId))
        }
        // The click-to-section setting is read per section at every refresh.
        if(Settings.getGbsettingsSectionsMiniPlayerEnableclicktosection(uiParameters.mSectionId))
            gbRecyclerViewHolder.view.titleView.setOnClickListener {
                // shouldOpenSection runs at click time, not at bind time, so the same cell can
                // open the section from one screen and do nothing on another.
                if(shouldOpenSection())
                    GBLinkNavigationController.openSectionNavigation(GBApplication.getForegroundActivity(), uiParameters.mSectionId)
            }
    }

    /**
     * Scans the foreground activity's support fragments and returns false at the first sound list,
     * sound pager, sound detail or classic live fragment. It returns true when none is found,
     * including when the activity is not a FragmentActivity.
     */
    private fun shouldOpenSection(): Boolean{
        val activity = GBApplication.getForegroundActivity()
        if(activity is FragmentActivity){
           val fragmentIterator = activity.supportFragmentManager.fragments.iterator()
            while (fragmentIterator.hasNext()){
                val nextFragment = fragmentIterator.next()
                // Null entries in the fragment list are skipped rather than matched.
                if((nextFragment != null) && ((nextFragment is SoundBaseListFragment) ||
                            (nextFragment is SoundListPagerFragment) ||
                            (nextFragment is BaseSoundDetailFragment) ||
                            (nextFragment is LiveClassicFragment)))
                    return false
            }
        }
        return true
    }

    /**
     * Builds a new parameter object from the section id, and initCell and refreshCell read the
     * section id back from it.
     */
    override fun getUIParameters(sectionId: String?): TransversalPlayerSoundTitleView.TransversalPlayerMusicViewUIParams {
        return TransversalPlayerSoundTitleView.TransversalPlayerMusicViewUIParams().generateParameters(sectionId)
    }

}
