/*
 * Inflates the slideshow cell layout into this RelativeLayout and exposes its image view as
 * mImageView, where the indicator loads photos. The cell then sets match-parent layout params so
 * it fills its parent.
 */
package com.obvizo.v2.core.common.views.grenadine.visual.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.GBImageView

class VisualGrenadineSlideshowCell @JvmOverloads constructor(context:Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0):RelativeLayout(context, attrs, defStyleAttr){
    private val ID: Int = R.layout.visual_slideshow_cell
    val mImageView: GBImageView

    init {
        LayoutInflater.from(context).inflate(ID, this, true)
        // mImageView is a non-null val, so the inflated layout must contain this id or
        // construction fails.
        mImageView = findViewById(R.id.visual_slideshow_cell_imageview)
        layoutParams = LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
    }
}
