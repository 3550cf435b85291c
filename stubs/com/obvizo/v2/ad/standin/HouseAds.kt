/*
 * Stand-in for the ads the ad networks' SDKs (not served here) would load: a house ad, a solid
 * placeholder image with the word "Ad" and a title made from the ad unit id asked, built on the
 * device without any network call.
 */
package com.obvizo.v2.ad.standin

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.ads.data.AbsNativeAdsInfo
import com.obvizo.v2.modules.ads.data.GBNativeAd
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory

/**
 * A native house ad. Its type is the Facebook network's, the only one whose cells the app's native
 * ads factory builds (through the Facebook ad module stand-in's [HouseAdIndicatorFactory]).
 */
class HouseNativeAd(adUnitId: String) : GBNativeAd() {
    val title = "House ad · $adUnitId"

    init {
        mType = SettingsConstants.AdType.FACEBOOK
    }
}

class HouseNativeAdInfo(id: String, ad: HouseNativeAd) : AbsNativeAdsInfo<HouseNativeAd>(id, ad)

/** Handler of a network that serves house ads for its native and banner ad units; it has no app open ad. */
class HouseAdHandler(private val network: String, private val nativeAdUnitId: String?, listener: AdsHandlerListener) :
    AbstractAdHandler(listener) {

    /** A house ad needs no loading: it is answered at once. */
    override fun getNative(activity: Activity, id: String) {
        if (nativeAdUnitId.isNullOrEmpty()) failNative(id) else deliverNative(HouseNativeAdInfo(id, HouseNativeAd(nativeAdUnitId)))
    }

    override fun getBanner(context: Context, adUnitId: String) {
        Handler(Looper.getMainLooper()).post { mListener.didGetBanner(houseAdView(context, "House ad · $adUnitId")) }
    }

    override fun getSplash(context: Context) {
        GBLog.d(network, "No app open ad")
        mListener.didFailGetSplash()
    }
}

/** A row: the placeholder image (amber, "Ad" in dark brown) and the title beside it. */
fun houseAdView(context: Context, title: String): View {
    val density = context.resources.displayMetrics.density
    val side = (50 * density).toInt()
    val image = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
    Canvas(image).apply {
        drawColor(Color.rgb(255, 193, 7))
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(62, 39, 35)
            textSize = side / 2.5f
            textAlign = Paint.Align.CENTER
        }
        drawText("Ad", side / 2f, side / 2f - (paint.ascent() + paint.descent()) / 2, paint)
    }
    return LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.WHITE)
        addView(ImageView(context).apply { setImageBitmap(image) }, LinearLayout.LayoutParams(side, side))
        addView(TextView(context).apply {
            text = title
            setTextColor(Color.rgb(33, 33, 33))
            setPadding(side / 4, 0, side / 4, 0)
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }
}

/** The list cell of a house ad, whatever the list's template. */
class HouseAdIndicator(ad: HouseNativeAd) : GBRecyclerViewIndicator<View, HouseNativeAd, BaseUIParameters>(ad) {

    override fun getViewCell(context: Context, parent: ViewGroup): View = houseAdView(context, objectData.title)

    override fun initCell(holder: GBRecyclerViewHolder<View>, uiParameters: BaseUIParameters) {
        GBLog.d("HouseAds", "Cell of ${objectData.title}")
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<View>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: BaseUIParameters, position: Int, columnPosition: Int) {
        holder.itemView.contentDescription = objectData.title
    }

    override fun getUIParameters(sectionId: String?): BaseUIParameters = BaseUIParameters()
}

/** Cells of house ads for every article list template. */
class HouseAdIndicatorFactory : INativeAdsIndicatorsFactory {
    private fun build(ad: GBNativeAd?) = (ad as? HouseNativeAd)?.let { HouseAdIndicator(it) }
    override fun buildArticleSlideshow1Indicator(`object`: GBNativeAd?) = build(`object`)
    override fun buildArticleSlideshow2Indicator(`object`: GBNativeAd?) = build(`object`)
    override fun buildArticleVisualIndicator(`object`: GBNativeAd?) = build(`object`)
    override fun buildArticleGridIndicator(`object`: GBNativeAd?) = build(`object`)
    override fun buildArticleClassicUneIndicator(`object`: GBNativeAd?) = build(`object`)
    override fun buildArticleUneHeadlineIndicator(`object`: GBNativeAd?) = build(`object`)
    override fun buildArticleUneGrid1Indicator(`object`: GBNativeAd?) = build(`object`)
    override fun buildArticleUneGrid2Indicator(`object`: GBNativeAd?) = build(`object`)
    override fun buildArticleClassicIndicator(`object`: GBNativeAd?) = build(`object`)
    override fun buildArticleCheckerboardLeftImageIndicator(`object`: GBNativeAd?) = build(`object`)
    override fun buildArticleCheckerboardRightImageIndicator(`object`: GBNativeAd?) = build(`object`)
    override fun isObjectInstanceOf(`object`: GBNativeAd?) = `object` is HouseNativeAd
}
