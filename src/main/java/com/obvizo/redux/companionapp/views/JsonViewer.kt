package com.obvizo.redux.companionapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.obvizo.redux.R

class JsonViewer : RelativeLayout {

    constructor(context: Context?) : super(context) {
        // All three constructors inflate the same layout so the view looks the same whether built
        // in code or from XML.
        LayoutInflater.from(getContext()).inflate(R.layout.json_viewer, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.json_viewer, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.json_viewer, this)
    }

    fun bindJson(json: String, isExpanded: Boolean = true) {
    }

    fun initUI() {

    }


}
