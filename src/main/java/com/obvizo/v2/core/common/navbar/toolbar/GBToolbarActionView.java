/*
 * Shows one navbar element as a toolbar button. The constructors inflate the button layout into
 * this view and find its icon container and image. initElementView then stores the section id and
 * the element, sets the content description to the element's title and draws its icon.
 * setElementIcon reads the stored element, so it only works after initElementView. Subclasses may
 * override inflateUI or setElementIcon.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;

/**
 * Navbar button of one {@link GBNavbarElement}: its icon in a padded container, titled for
 * accessibility with the element's title.
 */
public class GBToolbarActionView extends FrameLayout {

    protected ViewGroup mIconContainer;
    protected RoundedImageView mImageView;
    protected GBNavbarElement mNavbarElement;
    protected String mSectionUid;

    public GBToolbarActionView(Context context) {
        this(context, null);
    }

    public GBToolbarActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GBToolbarActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The one- and two-argument constructors delegate here, so every constructor path inflates
        // the views.
        inflateUI();
    }

    protected void inflateUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.gb_toolbar_action_view, this, true);
        mIconContainer = findViewById(R.id.toolbar_action_icon_container);
        mImageView = findViewById(R.id.toolbar_action_icon);
    }

    public void initElementView(String sectionUid, GBNavbarElement navbarElement) {
        mSectionUid = sectionUid;
        mNavbarElement = navbarElement;
        // The title goes to the content description, which accessibility services read for this
        // view.
        setContentDescription(navbarElement.getTitle());
        setElementIcon();
    }

    /** Shows the element's own icon. */
    protected void setElementIcon() {
        mImageView.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap(mNavbarElement.getIconName(), mNavbarElement.getIconColor()));
    }
}
