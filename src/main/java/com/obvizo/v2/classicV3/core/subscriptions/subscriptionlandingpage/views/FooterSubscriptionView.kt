/*
 * Builds the landing page footer from a layout inflated into this vertical, centred LinearLayout.
 * It then gives its three links their localized texts, one shared colour and their click actions.
 * Restore starts the subscription manager's restore process, and the two policy links open
 * RootPrivacyActivity on the matching page.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.policy.activities.RootPrivacyActivity
import com.obvizo.v2.data.Settings

/**
 * Footer of the subscription landing page: restore purchases, then the terms of service and the
 * privacy policy.
 */
class FooterSubscriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * These are assigned once in init from the inflated layout, so they can be read-only without
     * an initializer.
     */
    val mRestoreLink: TextView
    val mTermsLink: TextView
    val mPrivacyLink: TextView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // Inflating with attachToRoot set to true places the layout's children inside this view,
        // so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.footer_subscription_view, this, true)
        mRestoreLink = findViewById(R.id.footer_subscription_restore)
        mTermsLink = findViewById(R.id.footer_subscription_terms)
        mPrivacyLink = findViewById(R.id.footer_subscription_privacy)

        // The links take the colour configured for the subscription page's close icon, so all
        // three match it.
        val linkColor = Settings.getGbsettingsSubscriptionCloseIconColor()
        mRestoreLink.text = Languages.getProfileV3LinksRestore()
        mTermsLink.text = Languages.getProfileV3LinksTos()
        mPrivacyLink.text = Languages.getProfileV3LinksPrivacy()
        listOf(mRestoreLink, mTermsLink, mPrivacyLink).forEach { it.setTextColor(linkColor) }

        mRestoreLink.setOnClickListener { GBSubscriptionManager.initRestoreProcess(getContext()) }
        mTermsLink.setOnClickListener {
            RootPrivacyActivity.startActivity(getContext(), RootPrivacyActivity.PolicyFragmentType.TOS, false, false)
        }
        mPrivacyLink.setOnClickListener {
            RootPrivacyActivity.startActivity(getContext(), RootPrivacyActivity.PolicyFragmentType.PRIVACY, false, false)
        }
    }
}
