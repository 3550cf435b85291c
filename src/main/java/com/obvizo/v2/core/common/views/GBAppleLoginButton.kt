package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.obvizo.v2.R

/**
 * "Sign in with Apple" button in one of the two looks the settings choose: [TYPE_BLACK] (white
 * title on black) or white (black title on white), optionally outlined.
 */
class GBAppleLoginButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
        setText(R.string.apple_login_button_title)
        isClickable = true
    }

    fun initUI(buttonType: Int, borderedEnable: Boolean) {
        val black = buttonType == TYPE_BLACK
        val fill = if (black) Color.BLACK else Color.WHITE
        setTextColor(if (black) Color.WHITE else Color.BLACK)
        background = GradientDrawable().apply {
            setColor(fill)
            cornerRadius = resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded)
            if (borderedEnable) {
                setStroke(resources.getDimensionPixelSize(R.dimen.button_border_width), if (black) Color.WHITE else Color.BLACK)
            }
        }
    }

    companion object {
        const val TYPE_BLACK = 0
    }
}
