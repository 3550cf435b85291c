package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse

/**
 * An author's round avatar: the picture at the author's avatar url, or, when there is none (or
 * until it is loaded), the author's initials on a disc whose colour follows the name, so one
 * author keeps one colour in every list.
 */
class AuthorDefaultAvatarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val initialsView = TextView(context)
    private val imageView = RoundedImageView(context)
    private val disc = GradientDrawable().apply { shape = GradientDrawable.OVAL }

    init {
        initialsView.gravity = Gravity.CENTER
        initialsView.setTextColor(Color.WHITE)
        initialsView.background = disc
        initialsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP.toFloat())
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setImageRadius(1f)
        addView(initialsView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        imageView.visibility = View.GONE
    }

    /** Size of the initials, in sp. */
    fun setTextSize(sizeSp: Int) {
        initialsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp.toFloat())
    }

    /** Shows [avatarUrl] when it is set, else the initials of [authorName]. */
    fun setAvatarUI(avatarUrl: String?, authorName: String?) {
        initialsView.text = initials(authorName)
        disc.setColor(colorFor(authorName))
        imageView.visibility = View.GONE
        if (avatarUrl.isNullOrBlank()) return
        imageView.visibility = View.VISIBLE
        GBImageLoader.init().url(avatarUrl).displayInto(imageView).listener(object : ImageFileListener {
            override fun onImageFileLoadStarted() {
                GBLog.v(TAG, "loading avatar $avatarUrl")
            }
            override fun onImageFileLoadSuccess(response: GBImageResponse) {
                imageView.visibility = View.VISIBLE
            }
            override fun onImageFileLoadFailed(response: GBImageResponse) {
                GBLog.w(TAG, "avatar not loaded: $avatarUrl")
                imageView.visibility = View.GONE
            }
        }).loadImage()
    }

    companion object {
        private const val TAG = "AuthorDefaultAvatarView"
        private const val DEFAULT_TEXT_SIZE_SP = 14
        private val COLORS = intArrayOf(
            0xFF5C6BC0.toInt(), 0xFF26A69A.toInt(), 0xFFEF5350.toInt(), 0xFFAB47BC.toInt(),
            0xFFFFA726.toInt(), 0xFF42A5F5.toInt(), 0xFF8D6E63.toInt(), 0xFF66BB6A.toInt()
        )

        /** "Jane Doe" gives "JD", "jane" gives "J", nothing gives "". */
        fun initials(name: String?): String = name.orEmpty().trim().split(Regex("\\s+"))
            .filter { it.isNotEmpty() }.take(2).joinToString("") { it.substring(0, 1).uppercase() }

        fun colorFor(name: String?): Int = COLORS[Math.floorMod(name.orEmpty().trim().lowercase().hashCode(), COLORS.size)]
    }
}
