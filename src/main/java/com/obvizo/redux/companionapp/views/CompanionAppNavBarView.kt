/*
 * A search-bar-style navigation header that inflates its own layout and exposes the back button,
 * the flush-cache button and the title text, so other code attaches listeners and sets the title.
 * All three constructors perform the same inflation and lookups, so every instance has its views
 * bound once construction ends.
 */
package com.obvizo.redux.companionapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.obvizo.redux.R

class CompanionAppNavBarView : LinearLayout {

    /**
     * Layout inflated by each constructor; it must contain the three ids looked up below.
     */
    val ID = R.layout.companionapp_navbar
    private lateinit var mBackButton: ImageButton
    private lateinit var mFlushCacheButton: ImageButton
    private lateinit var mTitleView: TextView

    val backButton: ImageButton get() = mBackButton
    val cacheButton: ImageButton get() = mFlushCacheButton
    val titleView: TextView get() = mTitleView

    /**
     * Inflating with this as root adds the layout's views as children, so the findViewById calls
     * search them; a missing id or another view type makes the cast throw here.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(ID, this)
        mBackButton = findViewById<View>(R.id.companionapp_back_button) as ImageButton
        mFlushCacheButton = findViewById<View>(R.id.companionapp_flush_cache) as ImageButton
        mTitleView = findViewById<View>(R.id.navbar_title) as TextView
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(ID, this)
        mBackButton = findViewById<View>(R.id.companionapp_back_button) as ImageButton
        mFlushCacheButton = findViewById<View>(R.id.companionapp_flush_cache) as ImageButton
        mTitleView = findViewById<View>(R.id.navbar_title) as TextView
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(ID, this)
        mBackButton = findViewById<View>(R.id.companionapp_back_button) as ImageButton
        mFlushCacheButton = findViewById<View>(R.id.companionapp_flush_cache) as ImageButton
        mTitleView = findViewById<View>(R.id.navbar_title) as TextView
    }
}
