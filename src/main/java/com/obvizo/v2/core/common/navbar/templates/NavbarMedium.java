/*
 * Builds the medium navbar template, which styles its background, title or logo image, bottom
 * border and status-bar backdrop from per-section settings, then shrinks and grows as the section
 * scrolls. initNavbarUI wires the views, observes a height LiveData that also refreshes the
 * collapsed height, and records the title container's height on the first pre-draw. The scroll
 * callbacks clamp a new height between the collapsed height and getCurrentNavbarHeightValue(),
 * store it through setNavbarHeight and call handleTransition. handleTransition scales the title
 * margins and font size by how far the bar sits between collapsed and full height, and it does
 * nothing until that first pre-draw has run.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.ui.InsetPosition;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.Arrays;

public class NavbarMedium extends CommonNavbar {

    /**
     * Read from the app resources when the class loads, so those resources must be reachable
     * before the first NavbarMedium is touched; handleTransition scales these full-height title
     * margins toward zero as the bar collapses.
     */
    private static final float TARGET_BOTTOM_MARGIN = GBApplication.getAppResources().getDimension(R.dimen.navbar_template_medium_title_bottom_margin);
    private static final float TARGET_TOP_MARGIN = GBApplication.getAppResources().getDimension(R.dimen.navbar_template_medium_title_top_margin);

    /**
     * Title container side margins: DEFAULT_SIDE_MARGIN applies when there is no left button,
     * INCREASED_SIDE_MARGIN applies when there is one, and EXTRA_RIGHT_MARGIN is added on top
     * during collapse.
     */
    private static final int DEFAULT_SIDE_MARGIN = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_titleimage_margin_no_button);
    private static final int INCREASED_SIDE_MARGIN = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_template_medium_title_left_big_margin);
    private static final int EXTRA_RIGHT_MARGIN = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_titleimage_topmargin);

    private RelativeLayout container;
    private RelativeLayout mTitleContainer;

    /**
     * Collapsed (smallest) navbar height; it starts at 0 and is refreshed from NavbarUtils each
     * time the navbar height LiveData emits.
     */
    private MutableLiveData<Integer> mNavbarCollapsedHeightLiveData = new MutableLiveData<>(0);
    private SettingsConstants.HorizontalAlign mTitleAlignment;
    /**
     * -1 means the title container has not been measured; handleTransition returns early until the
     * pre-draw listener replaces it.
     */
    private int mTitleContainerHeight = -1;

    public NavbarMedium(Context context) {
        super(context);
    }

    public NavbarMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavbarMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.navbar_medium;
    }

    @Override
    protected void inflateViews() {
        // Binds the inherited view fields and the two local containers to the ids in
        // navbar_medium, so every later method expects these ids to exist in that layout.
        mBackground = findViewById(R.id.template_navbar_banner);
        mTitle = findViewById(R.id.template_navbar_title);
        mTitleImage = findViewById(R.id.template_navbar_title_image);
        mButtonsLeftContainer = findViewById(R.id.template_navbar_buttons_left);
        mButtonsRightContainer = findViewById(R.id.template_navbar_buttons_right);
        container = findViewById(R.id.containerNavBar);
        mCircleBandArrow = findViewById(R.id.template_navbar_arrow);
        mTitleContainer = findViewById(R.id.navbar_title_container);
    }

    /**
     * Configures the navbar to display the minimal UI and elements of a newly encountered section.
     *
     * @param sectionId ID of the section whose navbar needs to be setup
     * @param sectionOrder order of the section
     */
    @Override
    protected void initNavbarUI(String sectionId, int sectionOrder) {
        // Stored first because the observer, border setup and transition code all look up settings
        // by mSectionId.
        mSectionId = sectionId;

        backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
        gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(sectionId);

        setNavbarEffect(NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId));

        // Setup title
        mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId));
        mTitle.setIncludeFontPadding(false);
        mTitle.setDisableLineHeightManagement(true);

        GBSettingsGradient titleGradient = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(sectionId);
        if (titleGradient.isEnabled()) {
            mTitle.setGBSettingsGradient(titleGradient);
        }

        String titleImageUrl = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId);
        // The logo image replaces the title only when the logo is enabled and its URL is neither
        // null nor empty; the title becomes INVISIBLE rather than GONE, so it keeps its place in
        // the layout.
        if (shouldDisplayLogoImage() && !(titleImageUrl == null || "".equals(titleImageUrl))) {
            titleImageMode = true;
            mTitle.setVisibility(View.INVISIBLE);

            mTitleImage.setVisibility(View.VISIBLE);
            mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(titleImageUrl));
        } else {
            titleImageMode = false;
            mTitle.setVisibility(View.VISIBLE);
            mTitleImage.setVisibility(View.INVISIBLE);

            setNavbarTitle(sectionOrder);
        }

        mTitleAlignment = NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign(sectionId);
        // Only LEFT changes the rules; any other alignment keeps the layout's defaults plus
        // centerTitle's gravity.
        if (mTitleAlignment == SettingsConstants.HorizontalAlign.LEFT) {
            alignLogoAndTitleToLeft();
        }

        // Set initial height of the container
        final ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getCurrentNavbarHeightValue());
        // Starts at the full template height; the observer below then follows every later height
        // value.
        setLayoutParams(containerParams);

        // Observe the live data to set the height of the navbar
        getNavbarHeightLiveData().observe((AppCompatActivity) getContext(), navbarCurrentHeight -> {
            // The collapsed height is refreshed before the new height is applied, so the clamps in
            // the scroll effects use the current section's value.
            mNavbarCollapsedHeightLiveData.setValue(NavbarUtils.getCollapsedNavbarHeight(mSectionId));

            getLayoutParams().height = navbarCurrentHeight;

            requestLayout();
        });

        UiUtilsExtKt.applySystemInsetAsMargin(container, InsetPosition.TOP);

        // A gradient that is enabled takes priority over the plain background color.
        if (gradientBackground.isEnabled()) {
            mBackground.setBackground(gradientBackground.generateDrawable());
        } else {
            mBackground.setBackgroundColor(backgroundColor);
        }

        initBottomBorder();

        mTitle.setOnClickListener(onLogoClickListener);
        mTitleImage.setOnClickListener(onLogoClickListener);

        final int navbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId);
        setNavbarEffect(navbarEffect);


        if (mStatusBarBackground != null) {
            // Fallback chain for the status bar color: navbar color, then section background
            // color, then white when both are 0.
            int color = backgroundColor != 0 ? backgroundColor : Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
            if (color == 0) {
                color = Color.WHITE;
            }

            mStatusBarBackground.init();

            mStatusBarBackground.setBackgroundColor(color);
            // Hidden only when the effect is not 1, 2 or 3 and the navbar has its own color; for
            // effects 1, 2 and 3 it always stays visible.
            mStatusBarBackground.setVisibility(
                    (!Arrays.asList(2, 1, 3).contains(navbarEffect) && backgroundColor != 0)
                            ? View.GONE : View.VISIBLE);
            // Opaque only for a translucent navbar whose effect is neither 1 nor 3; otherwise it
            // is laid out but fully transparent.
            mStatusBarBackground.setAlpha((isNavbarTranslucent() && navbarEffect != 1 && navbarEffect != 3) ? 1f : 0f);
        }

        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // A navbar taken off the window before its first draw can't leave the window's observer any more:
                // it must not hold the window's drawing back, or the window lays itself out again every frame.
                if (!isAttachedToWindow()) return true;
                // Removed once attached so the measurement runs a single time; returning false
                // skips this one frame so it can be drawn again with the measured state.
                getViewTreeObserver().removeOnPreDrawListener(this);

                mTitleContainerHeight = mTitleContainer.getHeight();
                return false;
            }
        });
    }

    /**
     * Height and color of the bottom border come straight from the section settings; a height of 0
     * leaves the border with no space.
     */
    private void initBottomBorder() {
        mBottomBorder = findViewById(R.id.bottom_border);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mBottomBorder.getLayoutParams();
        layoutParams.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);
        mBottomBorder.setLayoutParams(layoutParams);
        mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
    }

    private void alignLogoToLeft() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleImage.getLayoutParams();
        // Pins the logo image to the parent's left edge, replacing its layout position.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        mTitleImage.setLayoutParams(layoutParams);
    }

    private void alignLogoAndTitleToLeft() {
        alignLogoToLeft();
        alignTitleToLeft();
    }

    private void alignTitleToLeft() {
        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
        // Places the title after the left button container and left-justifies its text within its
        // own bounds.
        titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, mButtonsLeftContainer.getId());
        mTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mTitle.setLayoutParams(titleLayoutParams);
    }

    @Override
    protected void centerTitle() {
        // Only the gravity changes; the layout rules set by alignTitleToLeft are not removed.
        mTitle.setGravity(Gravity.CENTER);
    }

    @Override
    public void notifyLeftButtonShown() {
        // Widens both title container margins to INCREASED_SIDE_MARGIN so the title clears the
        // left button, then pads the left button container by the same dimension used for
        // EXTRA_RIGHT_MARGIN.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleContainer.getLayoutParams();

        layoutParams.leftMargin = INCREASED_SIDE_MARGIN;
        layoutParams.rightMargin = INCREASED_SIDE_MARGIN;
        mTitleContainer.setLayoutParams(layoutParams);

        final int mMarginLeftSponsor = getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_topmargin);
        mButtonsLeftContainer.setPadding(mMarginLeftSponsor, 0, 0, 0);
    }

    @Override
    public void notifyRightButtonShown() {

    }

    @Override
    public void notifyScrollChanged(int subsectionHeight, int subsectionScrollY, int subsectionId) {
        super.notifyScrollChanged(subsectionHeight, subsectionScrollY, subsectionId);
    }

    /**
     * Refreshes the navbar state.
     */
    @Override
    public void refreshNavbarState(int subsectionScroll) {
        // For effect 1, when the content has scrolled less than the full height and the bar is not
        // taller than that, the height is rebuilt from the scroll position; example: full 200,
        // scrollY 120, collapsed 100 gives 80, which is raised to 100.
        if (mNavbarEffect == 1 && getCurrentSubsectionScrollY() < getCurrentNavbarHeightValue() && this.getCurrentNavbarHeight() <= getCurrentNavbarHeightValue()) {
            int currentMaxHeight = getCurrentNavbarHeightValue() - getCurrentSubsectionScrollY();
            if (currentMaxHeight < mNavbarCollapsedHeightLiveData.getValue()) {
                currentMaxHeight = mNavbarCollapsedHeightLiveData.getValue();
            }

            animateApparition();
            setNavbarHeight(currentMaxHeight);
            handleTransition(currentMaxHeight);
        } else {
            // Any other case replays the current scroll through the regular scroll path, with the
            // scroll Y passed as the subsection height argument.
            notifyScrollChanged(getCurrentSubsectionScrollY(), 0, 0);
        }
    }

    /**
     * Writes the requested height and then posts true to mNavbarAnimationStateChanged so observers
     * know the bar's size changed.
     */
    private void setNavbarHeight(int newHeight) {
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.height = newHeight;
        setLayoutParams(layoutParams);

        mNavbarAnimationStateChanged.setValue(true);
    }

    private int getCurrentNavbarHeight() {
        // Returns the requested layout height, not the measured height, so it reflects the last
        // setNavbarHeight call even before a layout pass.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        return layoutParams.height;
    }

    @Override
    public void setBackgroundOverlayColor(int color) {
        // Tints the inner container, which lies above the banner background set in initNavbarUI.
        container.setBackgroundColor(color);
    }

    /**
     * Applies the correct resizing effect to the navbar.
     * @param subsectionHeight current height of subsection
     * @param subsectionScrollY Y position of the scrollview in subsection
     */
    @Override
    protected void applyResizingEffect(int subsectionHeight, int subsectionScrollY) {
        int navbarNewHeight;
        // Example: full height 200, subsection height 150, scroll 30 gives 200 - 150 + 30 = 80;
        // min with 200 keeps 80, and max with a collapsed height of 56 keeps 80.
        int newMargin = getCurrentNavbarHeightValue() - subsectionHeight + subsectionScrollY;
        navbarNewHeight = Math.min(newMargin, getCurrentNavbarHeightValue());
        navbarNewHeight = Math.max(navbarNewHeight, mNavbarCollapsedHeightLiveData.getValue());

        // Skips work when the height is unchanged, so repeated scroll events at the same position
        // trigger no layout.
        if (navbarNewHeight != getCurrentNavbarHeight()) {
            handleTransition(navbarNewHeight);
            setNavbarHeight(navbarNewHeight);
        }
    }

    /**
     * Applies the correct disparition (scroll) effect to the navbar.
     * @param subSectionHeight current height of subsection
     * @param subsectionScrollY Y position of the scrollview in subsection
     * @param subsectionId identifier of subsection
     */
    @Override
    protected void applyDisparitionEffect(int subSectionHeight, int subsectionScrollY, int subsectionId) {
        int navbarNewHeight;
        // Same clamp as applyResizingEffect: the bar never grows past the full height and never
        // shrinks below the collapsed height.
        int newMargin = getCurrentNavbarHeightValue()- subSectionHeight + subsectionScrollY;
        navbarNewHeight = Math.min(newMargin, getCurrentNavbarHeightValue());
        navbarNewHeight = Math.max(navbarNewHeight, mNavbarCollapsedHeightLiveData.getValue());

        // Distance still left before the scroll reaches the subsection height, in dp; it becomes
        // negative once the content has scrolled past that point.
        int scrollDeltaDp = (int) UiUtils.convertPixelsToDp(subSectionHeight - subsectionScrollY);
        if (subsectionScrollY < subSectionHeight) {
            // Before that point the bar only resizes; once it is fully collapsed, it slides away
            // if it has not already moved off (top margin 0) and the subsection is taller than
            // both the full height and subsectionId.
            if (navbarNewHeight > mNavbarCollapsedHeightLiveData.getValue()) {
                handleTransition(navbarNewHeight);
                setNavbarHeight(navbarNewHeight);
            } else if (navbarNewHeight == mNavbarCollapsedHeightLiveData.getValue() && !isDisappearing) {
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                if (layoutParams.topMargin == 0 && subSectionHeight > getCurrentNavbarHeightValue() && subSectionHeight > subsectionId) {
                    animateDisparition();
                }
            }
        } else {
            // Past that point, a collapsed bar slides back in when it is currently offset upward
            // and the scroll overshoot exceeds 7 dp or the subsection is short; otherwise the bar
            // is resized as usual.
            if (navbarNewHeight == mNavbarCollapsedHeightLiveData.getValue() && !isAppearing && (scrollDeltaDp < -7 || subSectionHeight < getCurrentNavbarHeightValue() || subSectionHeight < subsectionId)) {
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                if (layoutParams.topMargin < 0) {
                    animateApparition();
                }
            } else if (navbarNewHeight <= getCurrentNavbarHeightValue()) {
                handleTransition(navbarNewHeight);
                setNavbarHeight(navbarNewHeight);
            }
        }
    }

    /**
     * Applies the transition for title
     *
     * @param newHeightValue New height value
     */
    private void handleTransition(int newHeightValue) {
        // Before the first pre-draw the container height is unknown, so margins and font size stay
        // at their layout values.
        if (mTitleContainerHeight == -1) {
            // The title container has not been measured yet
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleContainer.getLayoutParams();

        // Fraction of the way from collapsed (0) to full height (1); example: full 200, collapsed
        // 100, new height 150 gives 0.5, so both vertical margins become half their targets.
        final double titleTransitionPercent = (double) (newHeightValue - mNavbarCollapsedHeightLiveData.getValue()) /
                (getCurrentNavbarHeightValue() - mNavbarCollapsedHeightLiveData.getValue());

        layoutParams.topMargin = (int) (TARGET_TOP_MARGIN * titleTransitionPercent);
        layoutParams.bottomMargin = (int) (TARGET_BOTTOM_MARGIN * titleTransitionPercent);

        int buttonsLeftWidth = mButtonsLeftContainer.getWidth();
        int buttonsRightWidth = mButtonsRightContainer.getWidth();

        // A width of 0 or less, meaning no visible left buttons or no layout yet, selects the
        // default margin.
        final int leftSideMargin = buttonsLeftWidth <= 0
                ? DEFAULT_SIDE_MARGIN
                : INCREASED_SIDE_MARGIN;
        final int rightSideMargin = buttonsLeftWidth <= 0
                ? DEFAULT_SIDE_MARGIN
                : INCREASED_SIDE_MARGIN;

        if (mTitleAlignment == SettingsConstants.HorizontalAlign.LEFT) {
            // As the bar collapses, the left margin grows toward the button width plus
            // EXTRA_RIGHT_MARGIN, pulling the title in beside the buttons; at full height the
            // extra part is 0.
            int leftExtraMargin = (int) ((1 - titleTransitionPercent) * (buttonsLeftWidth - leftSideMargin + EXTRA_RIGHT_MARGIN));
            if (buttonsLeftWidth == 0) {
                // Without left buttons, move the title container to the left instead.
                leftExtraMargin = -(int) ((leftSideMargin - DEFAULT_SIDE_MARGIN) * (1 - titleTransitionPercent));
            }

            int rightExtraMargin = (int) ((1 - titleTransitionPercent) * (buttonsRightWidth - rightSideMargin + EXTRA_RIGHT_MARGIN));
            if (buttonsRightWidth == 0) {
                // Same for the right side
                rightExtraMargin = -(int) ((rightSideMargin - DEFAULT_SIDE_MARGIN) * (1 - titleTransitionPercent));
            }

            layoutParams.leftMargin = leftSideMargin + leftExtraMargin;
            layoutParams.rightMargin = rightSideMargin + rightExtraMargin;
        } else {
            // Centered titles get the same margin on both sides, based on the wider button group,
            // so the title stays centered while it shrinks.
            final int maxButtonWidth = Math.max(buttonsLeftWidth, buttonsRightWidth);
            final int maxSideMargin = Math.max(leftSideMargin, rightSideMargin);

            int sideMargin = maxSideMargin + (int) ((1 - titleTransitionPercent) * (maxButtonWidth - maxSideMargin + EXTRA_RIGHT_MARGIN));
            if (maxButtonWidth == 0) {
                // Same when there are no buttons at all
                sideMargin = maxSideMargin - (int) ((maxSideMargin - DEFAULT_SIDE_MARGIN) * (1 - titleTransitionPercent));
            }

            layoutParams.leftMargin = sideMargin;
            layoutParams.rightMargin = sideMargin;
        }

        mTitleContainer.setLayoutParams(layoutParams);

        // Font scaling applies only when the configured size exceeds the forced small size;
        // example: 30 and 18 at 0.5 give (int)(12 * 0.5) = 6, so the text size becomes 24, never
        // below 18.
        if (NavbarSettings.getGbsettingsSectionsNavbarTitlefont(mSectionId).getSize() > NavbarSettings.getGbsettingsSectionsNavbarForcedSmallTitleFontSize(mSectionId)) {
            int fontsize = (int) ((NavbarSettings.getGbsettingsSectionsNavbarTitlefont(mSectionId).getSize() - NavbarSettings.getGbsettingsSectionsNavbarForcedSmallTitleFontSize(mSectionId)) * (1 - titleTransitionPercent));
            mTitle.setTextSize(Math.max(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(mSectionId).getSize() - fontsize, NavbarSettings.getGbsettingsSectionsNavbarForcedSmallTitleFontSize(mSectionId)));
        }
    }

    /**
     * Returns the ID of the navbar template.
     * @return template ID
     */
    @Override
    protected int getTemplate() {
        // Template identifier 1 marks this class as the medium navbar template.
        return 1;
    }
}
