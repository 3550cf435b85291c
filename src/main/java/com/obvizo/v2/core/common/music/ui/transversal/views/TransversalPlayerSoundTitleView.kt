/*
 * A RelativeLayout that inflates the transversal_player_music_view layout into itself and exposes
 * the title text view from that layout. All three constructors repeat the same inflate-then-lookup
 * step, so titleView is assigned before any caller can reach the view.
 */
package com.obvizo.v2.core.common.music.ui.transversal.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.views.GBTextView

/**
 * Displays the Title of the current [com.obvizo.v2.core.common.music.PlayerSound].
 */
class TransversalPlayerSoundTitleView : RelativeLayout {

    class TransversalPlayerMusicViewUIParams : CommonListCellBaseUIParameters() {

        /**
         * Runs the base implementation for the section, then returns this same instance typed as
         * the subclass, which is the type initUI accepts.
         */
        override fun generateParameters(sectionId: String?): TransversalPlayerMusicViewUIParams {
            super.generateParameters(sectionId)
            return this
        }

    }

    /**
     * It is assigned only in the constructors and cannot be replaced from outside.
     */
    lateinit var titleView: GBTextView
        private set

    constructor(context: Context?) : super(context) {
        // Passing this as root with attachToRoot true adds the inflated views as children of this
        // layout, which is why the findViewById on the next line can find the title.
        LayoutInflater.from(context).inflate(R.layout.transversal_player_music_view, this, true)
        titleView = findViewById(R.id.tv_transversal_title)
    }

    constructor(ctx: Context?, attrs: AttributeSet?) : super(ctx, attrs) {
        LayoutInflater.from(context).inflate(R.layout.transversal_player_music_view, this, true)
        titleView = findViewById(R.id.tv_transversal_title)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.transversal_player_music_view, this, true)
        titleView = findViewById(R.id.tv_transversal_title)
    }

    fun initUI(uiParams: TransversalPlayerMusicViewUIParams) {

    }

}
