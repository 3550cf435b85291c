/*
 * Wraps a RestrictedContentView in a container tinted with a configured color and opacity, so
 * restricted content covers whatever lies beneath it. Each constructor inflates the same layout
 * and caches both views. initUI then sets the tint, initializes the inner panel with the section
 * id and pads the panel's content container from dimension resources.
 */
package com.obvizo.v2.core.restricted.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.data.Settings

class RestrictedObstrusiveView : RelativeLayout {

    private lateinit var mObstrusiveContainer: RelativeLayout

    /**
     * Looked up by id inside the inflated layout, so that layout must declare this view as a
     * RestrictedContentView.
     */
    private lateinit var mRestrictedView: RestrictedContentView
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.restricted_obstrusive_view, this, true)
        mObstrusiveContainer = findViewById(R.id.view_obstrusive_container)
        mRestrictedView = findViewById(R.id.view_obstrusive_restricted_view)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.restricted_obstrusive_view, this, true)
        mObstrusiveContainer = findViewById(R.id.view_obstrusive_container)
        mRestrictedView = findViewById(R.id.view_obstrusive_restricted_view)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.restricted_obstrusive_view, this, true)
        mObstrusiveContainer = findViewById(R.id.view_obstrusive_container)
        mRestrictedView = findViewById(R.id.view_obstrusive_restricted_view)
    }

    fun initUI(sectionId: String){
        // Consumes clicks so they don't reach the views underneath
        mObstrusiveContainer.setOnClickListener {

        }
        // The configured color and the configured opacity setting are combined into the tint drawn
        // behind the panel.
        mObstrusiveContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsRestrictedContentObstrusiveBackgroundColor(),
            Settings.getGbsettingsRestrictedContentObstrusiveBackgroundOpacity()))

        // The section id is handed straight to the inner panel, where the login button uses it.
        mRestrictedView.initUI(sectionId)
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.restricted_obstrusive_view_container_padding_horizontal)
        val topPadding = resources.getDimensionPixelSize(R.dimen.restricted_obstrusive_view_container_padding_top)
        val bottomPadding = resources.getDimensionPixelSize(R.dimen.restricted_obstrusive_view_container_padding_bottom)
        // The padding goes on the inner content container. The same horizontal value is used left
        // and right, while top and bottom come from separate dimensions.
        mRestrictedView.restrictedContentContainer.setPadding(horizontalPadding,topPadding,horizontalPadding,bottomPadding)
    }
}
