/*
 * Builds and styles a navigation bar from per-section settings: it binds the views of its own
 * layout, then `initNavbarUI` applies the background, the title text or logo image, the alignment,
 * the height, the status-bar strip and the bottom border, reading each value for the given section
 * id. `inflateViews` must run before `initNavbarUI`, because every later step writes to the fields
 * it fills. Centring and title fitting are done in pre-draw listeners, once measured sizes exist.
 * Later calls such as `centerTitle`, `notifyLeftButtonShown` or `notifyRightButtonShown` adjust
 * the title container's margins that this setup put in place.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.InsetPosition;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NavbarClassic extends CommonNavbar {

    /**
     * Outer layout of the bar; it takes the top system inset as a margin and carries the overlay
     * colour.
     */
    private RelativeLayout container;
    /**
     * ConstraintLayout holding the title and logo; its RelativeLayout params decide where the
     * title area sits between the button containers.
     */
    private ConstraintLayout mTitleContainer;

    public NavbarClassic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NavbarClassic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavbarClassic(Context context) {
        super(context);
    }

    @Override
    protected void inflateViews() {
        mBackground = findViewById(R.id.template_navbar_banner);
        mTitle = findViewById(R.id.template_navbar_title);
        mTitleImage = findViewById(R.id.template_navbar_title_image);
        mButtonsLeftContainer = findViewById(R.id.template_navbar_buttons_left);
        mButtonsRightContainer = findViewById(R.id.template_navbar_buttons_right);
        container = findViewById(R.id.containerNavBar);
        mCircleBandArrow = findViewById(R.id.template_navbar_arrow);
        mTitleContainer = findViewById(R.id.navbar_title_container);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.navbar_classic;
    }

    @Override
    protected void initNavbarUI(String sectionUid, int sectionType) {

        mSectionId = sectionUid;

        // Background color
        backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionUid);
        gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(sectionUid);

        // Title font
        mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionUid));
        mTitle.setIncludeFontPadding(false);
        mTitle.setDisableLineHeightManagement(true);
        GBSettingsGradient gradient = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(sectionUid);
        if (gradient.isEnabled()) mTitle.setGBSettingsGradient(gradient);

        // Title or Image
        String strTitleImage = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionUid);
        // The logo is used only when the setting allows it and the URL is neither null nor empty;
        // otherwise the text title is shown. The hidden view is made INVISIBLE rather than GONE,
        // so it still takes up its space in the layout.
        if (shouldDisplayLogoImage() && strTitleImage != null && !"".equals(strTitleImage)) {
            titleImageMode = true;
            mTitle.setVisibility(View.INVISIBLE);
            mTitleImage.setVisibility(View.VISIBLE);

            mTitleImage
                    .setImageDrawable(
                            DataManager.instance().getSettingsDrawable(strTitleImage));
        } else {
            titleImageMode = false;
            mTitle.setVisibility(View.VISIBLE);
            mTitleImage.setVisibility(View.INVISIBLE);
            setNavbarTitle(sectionType);
        }

        if (NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign(sectionUid) == SettingsConstants.HorizontalAlign.LEFT)
            alignLogoAndTitleToLeft();
        else
            alignLogoAndTitleToCenter();


        // Height
        setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        getCurrentNavbarHeightValue()
                )
        );

        // The context must be an AppCompatActivity, or this cast throws; the activity's lifecycle
        // bounds the observer. Each height it emits replaces the fixed height set just above.
        getNavbarHeightLiveData().observe((AppCompatActivity) getContext(), height -> {
            getLayoutParams().height = height;
            requestLayout();
        });

        UiUtilsExtKt.applySystemInsetAsMargin(container, InsetPosition.TOP);

        // Background image
        String strBackgroundImage = NavbarSettings.getGbsettingsSectionsNavbarBackgroundimageImageUrl(sectionUid);
        // With a background image, the plain colour is still set behind the drawable and the
        // gradient is ignored; the gradient applies only when there is no image.
        if (Utils.isStringValid(strBackgroundImage)) {
            mBackground.setImageDrawable(
                    DataManager.instance().getSettingsDrawable(strBackgroundImage));
            mBackground.setBackgroundColor(backgroundColor);
        } else if (gradientBackground.isEnabled()) {
            mBackground.setBackground(gradientBackground.generateDrawable());
        } else {
            mBackground.setBackgroundColor(backgroundColor);
        }

        // Navbar effect
        int effect = NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionUid);
        setNavbarEffect(effect);

        if (mStatusBarBackground != null) {
            int statusBackgroundColor = backgroundColor;
            // A colour int of 0 is fully transparent, so a transparent bar falls back to the
            // section background, then to white.
            if (statusBackgroundColor == 0) {
                // when navbar is transparent, get color from getGbsettingsSectionsBackgroundcolor
                statusBackgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(sectionUid);
            }

            if (statusBackgroundColor == 0){
                // when navbar and background are transparent we set white by default
                statusBackgroundColor = Color.WHITE;
            }
            boolean transparent = backgroundColor == 0;
            // The strip is shown for effect values 1 or 2, or whenever the bar itself is
            // transparent. It is opaque only when the bar is translucent and the effect is not 1,
            // so with effect 1 it is present but at alpha 0.
            int visibility =
                    ((effect == 2 || effect == 1) || transparent) ? View.VISIBLE : View.GONE;

            mStatusBarBackground.init();
            mStatusBarBackground.setBackgroundColor(statusBackgroundColor);
            mStatusBarBackground.setVisibility(visibility);
            mStatusBarBackground.setAlpha(isNavbarTranslucent() && effect != 1 ? 1f : 0f);
        }

        initBottomBorder();

        mTitle.setOnClickListener(onLogoClickListener);
        mTitleImage.setOnClickListener(onLogoClickListener);

        mTitle.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // A navbar taken off the window before its first draw can't leave the window's observer any more:
                // it must not hold the window's drawing back, or the window lays itself out again every frame.
                if (!isAttachedToWindow()) return true;

                try {
                    mTitleContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                } catch (Exception e) {
                    // ignored
                }
                // Fit the title height to the font metrics

                Paint.FontMetrics fontMetrics = mTitle.getPaint().getFontMetrics();
                // Takes the widest of the two metric pairs so no glyph is clipped: with top -30,
                // ascent -28, bottom 8 and descent 7, the height is 8 - (-30) = 38, truncated to
                // int.
                float fontHeight = Math.max(fontMetrics.bottom, fontMetrics.descent) - Math.min(fontMetrics.top, fontMetrics.ascent);

                mTitle.getLayoutParams().height = (int) fontHeight;
                mTitle.requestLayout();

                mTitle.invalidate();

                // Returning false cancels this draw pass, so the title is drawn only after the new
                // height has been laid out.
                return false;
            }
        });

    }

    /**
     * Needs `mSectionId` to be set first, which `initNavbarUI` does before calling this. The
     * border's parent must be a RelativeLayout, or the params cast fails.
     */
    private void initBottomBorder() {

        mBottomBorder = findViewById(R.id.bottom_border);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomBorder.getLayoutParams();
        params.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);
        mBottomBorder.setLayoutParams(params);

        // color...
        mBottomBorder
                .setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));

    }

    public View getContainer() {
        return container;
    }

    /**
     * The margins wait for a pre-draw callback because the button containers have no measured
     * width until layout has run. The listener removes itself, so the margins are computed once
     * per call.
     */
    private void alignLogoAndTitleToCenter() {

        mTitleContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                try {
                    mTitleContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                } catch (Exception e) {
                    // ignored
                }

                // When both button areas are empty, the margins are left as they are.
                if (!(mButtonsLeftContainer.getMeasuredWidth() == 0 &&
                        mButtonsRightContainer.getMeasuredWidth() == 0)) {

                    // Both sides get the larger width, so the title stays centred in the bar and
                    // not only in the gap between the buttons. For example, with a left width of
                    // 120, a right width of 80 and a dimension of 16, the left value is 104, the
                    // maximum is 104, and adding 16 gives 120 on each side.
                    int leftPadding = mButtonsLeftContainer.getMeasuredWidth() -
                            getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_topmargin);
                    int rightPadding = mButtonsRightContainer.getMeasuredWidth();

                    int padding = Math.max(leftPadding, rightPadding);

                    // add the spacing between the buttons and the title
                    padding += getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_topmargin);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleContainer.getLayoutParams();
                    params.leftMargin = padding;
                    params.rightMargin = padding;
                    mTitleContainer.setLayoutParams(params);

                }

                // Returning true lets this frame draw with the margins set here; they take effect
                // on the next layout.
                return true;
            }
        });

    }

    private void alignLogoToLeft() {

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mTitleImage.getLayoutParams();
        // A bias of 0 moves the logo to the start of its constraint space.
        params.horizontalBias = 0f;
        mTitleImage.setLayoutParams(params);

    }

    protected void alignLogoAndTitleToLeft() {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleContainer.getLayoutParams();
        // A value of 0 clears the centring rule, and the container is then boxed between the two
        // button containers.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        params.addRule(RelativeLayout.RIGHT_OF, mButtonsLeftContainer.getId());
        params.addRule(RelativeLayout.LEFT_OF, mButtonsRightContainer.getId());
        mTitleContainer.setLayoutParams(params);

        alignLogoToLeft();
        alignTitleToLeft();
    }

    private void alignTitleToLeft() {

        // We push the title on the left side of the ConstraintLayout container
        // and set its gravity to the left
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mTitle.getLayoutParams();
        params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_leftmargin);
        params.horizontalBias = 0f;
        mTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mTitle.setLayoutParams(params);
    }

    @Override
    public boolean isNavbarTranslucent() {
        // Effect value 2 makes the bar translucent in addition to whatever the parent class
        // reports; `initNavbarUI` uses this to decide the strip's alpha.
        return super.isNavbarTranslucent() || mNavbarEffect == 2;
    }

    @Override
    protected void centerTitle() {
        // Builds new params instead of editing the old ones, which drops the RIGHT_OF/LEFT_OF
        // rules and margins set by left alignment. `alignLogoAndTitleToCenter` then measures the
        // buttons again and restores symmetric margins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        mTitleContainer.setLayoutParams(params);

        alignLogoAndTitleToCenter();

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTitle.getLayoutParams();
        layoutParams.horizontalBias = 0.5f;
        mTitle.setLayoutParams(layoutParams);
        mTitle.setGravity(Gravity.CENTER);

    }

    @Override
    public void notifyLeftButtonShown() {
        // Sets a left margin on the title container and equal horizontal padding on both sides of
        // the left button container.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleContainer.getLayoutParams();
        params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_leftmargin);
        mTitleContainer.setLayoutParams(params);

        int padding = getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_topmargin);
        mButtonsLeftContainer.setPadding(padding, 0, padding, 0);
    }

    @Override
    public void notifyRightButtonShown() {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleContainer.getLayoutParams();
        // The right margin uses the same dimension that the centring code adds as spacing next to
        // the buttons.
        params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_topmargin);
        mTitleContainer.setLayoutParams(params);
    }

    @Override
    public void refreshNavbarState(int navbarEffect) {
        // Bring the navbar back when it has been moved out of view
        if (mNavbarEffect == 1
                && ((FrameLayout.LayoutParams) getLayoutParams()).topMargin < 0) {
            animateApparition();
        }
    }

    @Override
    protected int getTemplate() {
        return 0;
    }

    @Override
    public void setBackgroundOverlayColor(int backgroundOverlayColor){
        container.setBackgroundColor(backgroundOverlayColor);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldW, int oldH) {
        super.onSizeChanged(width, height, oldW, oldH);
        // The title shader is sized to the navbar's new width and height rather than the title's.
        // Radial gradients get a radial shader, and every other type falls back to linear.
        if (gradientTitle != null && gradientTitle.isEnabled()) {
            switch (gradientTitle.getGradientType()) {
                case TYPE_RADIAL:
                    mTitle.getPaint().setShader(gradientTitle.getRadialGradient(width, height));
                    break;
                default:
                    mTitle.getPaint().setShader(gradientTitle.getLinearGradient(width, height));
                    break;
            }
        }
    }

}
