/*
 * Shows a JSON string in a text view from its inflated layout; bindJson parses the string and,
 * when expanded, pretty-prints objects and arrays, otherwise showing the text as given.
 */
package com.obvizo.redux.companionapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.obvizo.redux.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

class JsonViewer : RelativeLayout {

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.json_viewer, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.json_viewer, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.json_viewer, this)
    }

    /** Shows the JSON indented when expanded, on one line otherwise. */
    fun bindJson(json: String, isExpanded: Boolean = true) {
        // A parse error leaves the raw string as the value, so invalid JSON is displayed rather
        // than thrown.
        val jsonValue = try { JSONTokener(json).nextValue() } catch (e: JSONException) { json }
        findViewById<TextView>(R.id.json_viewer_text).text = when {
            // Collapsed mode skips formatting and shows the input exactly as passed.
            !isExpanded -> json
            // toString(2) indents each nesting level by two spaces, e.g. {"a":1} becomes
            // two-space-indented "a": 1 on its own line.
            jsonValue is JSONObject -> jsonValue.toString(2)
            jsonValue is JSONArray -> jsonValue.toString(2)
            else -> json
        }
    }

    fun initUI() {

    }


}
