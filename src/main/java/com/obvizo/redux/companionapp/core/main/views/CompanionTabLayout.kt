/*
 * Wraps a Material TabLayout inside a RelativeLayout. Each constructor inflates the companion tab
 * layout into this view and caches the inner TabLayout. Callers get that TabLayout through
 * getTabLayout to bind it to a pager.
 */
package com.obvizo.redux.companionapp.core.main.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.redux.R
import com.google.android.material.tabs.TabLayout

class CompanionTabLayout : RelativeLayout
{
    // Assigned in every constructor, so it is always initialized before getTabLayout can be
    // called.
    private lateinit var mTabLayout: TabLayout

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.companion_tab_layout, this, true)
        mTabLayout = findViewById(R.id.tab_layout)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.companion_tab_layout, this, true)
        mTabLayout = findViewById(R.id.tab_layout)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.companion_tab_layout, this, true)
        mTabLayout = findViewById(R.id.tab_layout)
    }

    fun getTabLayout(): TabLayout {
        return mTabLayout
    }
}
