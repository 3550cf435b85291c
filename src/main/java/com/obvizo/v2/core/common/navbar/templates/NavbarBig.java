/*
 * Builds a tall navbar whose title (text or logo image) and optional description shrink as content
 * scrolls, from a full height down to a collapsed height. initNavbarUI reads the section's navbar
 * settings, picks text or image title, applies alignment, colours and status-bar background, and
 * subscribes to the navbar height LiveData. Pre-draw listeners then record the measured
 * title-image and description heights. Later, applyDisparitionEffect, applyResizingEffect and
 * refreshNavbarState compute a clamped height, and handleTransition scales margins, image height,
 * description height and font size by the same ratio. handleTransition does nothing until the
 * title-image height has been measured, so the first draw must happen before scrolling has any
 * visual effect.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.InsetPosition;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.categories.CategoryUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.Arrays;

public class NavbarBig extends CommonNavbar {

    /**
     * Margins and sizes read once from app resources when the class loads; the two TARGET margins
     * are the fully expanded values, multiplied by the transition ratio in handleTransition.
     */
    private static final float TARGET_BOTTOM_MARGIN = GBApplication.getAppResources().getDimension(R.dimen.navbar_template_medium_title_bottom_margin);
    private static final float TARGET_TOP_MARGIN = GBApplication.getAppResources().getDimension(R.dimen.navbar_template_medium_title_top_margin);
    private static final float DESC_TOP_MARGIN = GBApplication.getAppResources().getDimension(R.dimen.navbar_template_big_baseline_margin_top);
    private static final int DEFAULT_SIDE_MARGIN = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_titleimage_margin_no_button);
    private static final int INCREASED_SIDE_MARGIN = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_template_medium_title_left_big_margin);
    private static final int EXTRA_RIGHT_MARGIN = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_titleimage_topmargin);

    private RelativeLayout container;
    private GBTextView mDescriptionTextView;
    private LinearLayout mTitleContainer;
    private RelativeLayout mTitleImageContainer;

    /**
     * Stays -1 until the first pre-draw records the title image height; handleTransition returns
     * early while it is -1.
     */
    private int mTitleImageContainerHeight = -1;
    /**
     * 0 means not measured yet: setDescription only installs its measuring listener while this is
     * 0, and handleTransition only resizes the description once it is non-zero.
     */
    private int mDescriptionHeight;

    private SettingsConstants.HorizontalAlign mTitleAlignment;

    /**
     * Lower bound for every height clamp; it starts at 0, so getValue() never unboxes null, and it
     * is refreshed on each emission of the navbar height LiveData.
     */
    private MutableLiveData<Integer> mNavbarCollapsedHeightLiveData = new MutableLiveData<>(0);

    /** Big (2), or huge (3) when the section's navbar says so: the same navbar, taller. */
    @Override
    protected int getTemplate() {
        return NavbarSettings.getGbsettingsSectionsNavbarTemplate(mSectionId) == 3 ? 3 : 2;
    }

    public NavbarBig(Context context) {
        super(context);
    }

    public NavbarBig(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavbarBig(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        mTitleImageContainer = findViewById(R.id.template_navbar_title_image_container);
        mDescriptionTextView = findViewById(R.id.template_navbar_description);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.navbar_big;
    }

    @Override
    protected void initNavbarUI(String sectionId, int categoryPosition) {

        mSectionId = sectionId;

        backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
        gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(sectionId);

        setNavbarEffect(NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId));

        // TITLE
        mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId));

        mTitle.setIncludeFontPadding(false);
        mTitle.setDisableLineHeightManagement(true);

        GBSettingsGradient gradient = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(sectionId);
        if (gradient.isEnabled()) {
            mTitle.setGBSettingsGradient(gradient);
        }

        String imageTitleUrl = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId);
        // The logo image replaces the text title only when logos are allowed and the URL is
        // non-null and non-empty; otherwise the text title is shown for the given category.
        if (shouldDisplayLogoImage() && imageTitleUrl != null && !"".equals(imageTitleUrl)) {
            titleImageMode = true;
            mTitle.setVisibility(GONE);
            mTitleImage.setVisibility(VISIBLE);
            Drawable drawable = DataManager.instance().getSettingsDrawable(imageTitleUrl);
            mTitleImage.setImageDrawable(drawable);
        } else {
            titleImageMode = false;
            mTitle.setVisibility(VISIBLE);
            mTitleImage.setVisibility(GONE);
            setNavbarTitle(categoryPosition);
        }

        setDescription(categoryPosition);

        mTitleAlignment = NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign(sectionId);
        // Only LEFT takes the left-aligned path; any other alignment value, including null,
        // centers the content.
        if (mTitleAlignment == SettingsConstants.HorizontalAlign.LEFT) {
            alignContentToLeft();
        } else {
            centerContent();
        }

        // MODE SCROLL - - - - - - - - - - - - - - - - - - - -

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getCurrentNavbarHeightValue()));

        // The context must be an AppCompatActivity for this cast. Each height emission first
        // refreshes the collapsed height, then applies the new height and requests a layout.
        getNavbarHeightLiveData().observe((AppCompatActivity) getContext(), navbarHeight -> {
            mNavbarCollapsedHeightLiveData.setValue(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
            getLayoutParams().height = navbarHeight;
            requestLayout();
        });

        // Pushes the container below the top system inset, which is why minHeight in
        // handleTransition subtracts the inset top.
        UiUtilsExtKt.applySystemInsetAsMargin(container, InsetPosition.TOP);

        if (gradientBackground.isEnabled()) {
            mBackground.setBackground(gradientBackground.generateDrawable());
        } else {
            mBackground.setBackgroundColor(backgroundColor);
        }

        initBottomBorder();

        int navbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId);

        setNavbarEffect(navbarEffect);

        if (mStatusBarBackground != null) {
            int sectionColor = backgroundColor;
            // Colour 0 is treated as unset: the navbar colour falls back to the section colour,
            // then to white.
            if (sectionColor == 0) {
                sectionColor = Settings.getGbsettingsSectionsBackgroundcolor(sectionId);
            }

            if (sectionColor == 0) {
                sectionColor = Color.WHITE;
            }

            mStatusBarBackground.init();
            mStatusBarBackground.setBackgroundColor(sectionColor);
            // Visible when the effect is 1, 2 or 3, or when the navbar has no background colour of
            // its own; hidden only for other effects with a set colour.
            mStatusBarBackground.setVisibility(!Arrays.asList(2, 1, 3).contains(navbarEffect) && backgroundColor != 0 ? GONE : VISIBLE);
            // Opaque only when the navbar is translucent and the effect is neither 1 nor 3;
            // otherwise present but fully transparent.
            mStatusBarBackground.setAlpha((isNavbarTranslucent() && navbarEffect != 1 && navbarEffect != 3) ? 1f : 0f);
        }

        mTitle.setOnClickListener(onLogoClickListener);
        mTitleImage.setOnClickListener(onLogoClickListener);

        // After the first layout, fixes the image container to the measured title image height;
        // that height becomes the expanded size handleTransition interpolates toward.
        getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // A navbar taken off the window before its first draw can't leave the window's observer any more:
                        // it must not hold the window's drawing back, or the window lays itself out again every frame.
                        if (!isAttachedToWindow()) return true;
                        getViewTreeObserver().removeOnPreDrawListener(this);

                        // Image title container height
                        mTitleImageContainerHeight = mTitleImage.getHeight();
                        LinearLayout.LayoutParams titleImageContainerLayoutParams =
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        mTitleImageContainerHeight);
                        mTitleImageContainer.setLayoutParams(titleImageContainerLayoutParams);
                        // Returning false cancels this frame so it is drawn again with the new
                        // container height.
                        return false;
                    }
                });
    }

    @Override
    public void refreshNavbarTitle(String title, int categoryPosition, boolean showAnim) {
        super.refreshNavbarTitle(title, categoryPosition, showAnim);
        // Keeps the description in step with the title for the same category position.
        setDescription(categoryPosition);
    }

    @Override
    public void refreshNavbarTitle(String title, int categoryPosition) {
        super.refreshNavbarTitle(title, categoryPosition);
        setDescription(categoryPosition);
    }

    @Override
    protected String getNavbarTitle(int categoryPosition) {
        // The section's own title is used only when the title is dynamic and that title is valid;
        // otherwise the navbar's configured title is returned.
        String sectionTitle = isNavbarTitleDynamic() ? Settings.getGbsettingsSectionsTitle(mSectionId) : null;
        return !Utils.isStringValid(sectionTitle) ? NavbarSettings.getGbsettingsSectionsNavbarTitle(mSectionId) : sectionTitle;
    }


    /**
     * Shows the description for the category, or hides it when invalid; on first display it
     * measures the text once so handleTransition can shrink it proportionally.
     */
    private void setDescription(int categoryPosition) {
        final String description = getNavbarDescription(categoryPosition);
        if (Utils.isStringValid(description)) {
            mDescriptionTextView.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarDescriptionFont(mSectionId));
            mDescriptionTextView.setDisableLineHeightManagement(true);
            mDescriptionTextView.setText(description);
            mDescriptionTextView.setVisibility(VISIBLE);

            if (mDescriptionHeight == 0) {
                mDescriptionTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // A navbar taken off the window before its first draw can't leave the window's observer any more:
                        // it must not hold the window's drawing back, or the window lays itself out again every frame.
                        if (!isAttachedToWindow()) return true;
                        mDescriptionTextView.getViewTreeObserver().removeOnPreDrawListener(this);

                        // MinLines/MaxLines are set because the collapsing animation shouldn't affect the size of the text
                        mDescriptionTextView.setMinLines(mDescriptionTextView.getLineCount());
                        mDescriptionTextView.setMaxLines(mDescriptionTextView.getLineCount());

                        // This full height is the value scaled by the ratio: at ratio 0.5 a 60 px
                        // description is laid out at 30 px.
                        mDescriptionHeight = mDescriptionTextView.getHeight();

                        return false;
                    }
                });
            }
        } else {
            mDescriptionTextView.setVisibility(GONE);
        }
    }

    /**
     * A category title replaces the section description only when categories appear on the navbar,
     * subsections are enabled with more than one, the mode is LOGO_CATEGORIES and the position is
     * above 0. Position 2 gives subsection 2's title; position 0 or -1 gives the section
     * description.
     */
    private String getNavbarDescription(int categoryPosition) {
        String description;
        SettingsConstants.CategoryTemplate categoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
        if (CategoryUtils.INSTANCE.displayCategoryOnNavbar(categoryTemplate) && Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 && categoryPosition != -1) {
            switch (Settings.getGbsettingsSectionsCategoriesNavbartitle(mSectionId)) {
                case LOGO_CATEGORIES:
                    if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 && categoryPosition > 0) {
                        description = Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, categoryPosition);
                    } else {
                        description = getNavbarSectionDescription();
                    }
                    break;
                default:
                    description = getNavbarSectionDescription();
                    break;
            }
        } else {
            description = getNavbarSectionDescription();
        }

        return description;
    }

    private String getNavbarSectionDescription() {
        // Dynamic descriptions come from the section settings, except for a null id or the root's
        // first section, which use the navbar's configured description.
        if (isNavbarDescriptionDynamic() && mSectionId != null && !mSectionId.equals(BrowsingSettings.getRootFirstSectionSectionId())) {
            return Settings.getGbsettingsSectionsDescription(mSectionId);
        } else {
            return NavbarSettings.getGbsettingsSectionsNavbarDescription(mSectionId);
        }
    }

    @Override
    protected void setTitleImageVisibility(boolean visible) {
        super.setTitleImageVisibility(visible);

        // The container is hidden with the image because its height is fixed explicitly and would
        // otherwise still reserve space.
        mTitleImageContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void notifyLeftButtonShown() {
        // A left button widens both title margins equally so a centered title stays centered, and
        // pads the left button container on its left.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleContainer.getLayoutParams();
        params.leftMargin = INCREASED_SIDE_MARGIN;
        params.rightMargin = INCREASED_SIDE_MARGIN;
        mTitleContainer.setLayoutParams(params);

        int leftAndRightPadding = getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_topmargin);
        mButtonsLeftContainer.setPadding(leftAndRightPadding, 0, 0, 0);
    }

    @Override
    public void notifyRightButtonShown() {
    }

    /**
     * Border height and colour come from the section's navbar settings; the parent must be a
     * RelativeLayout for this cast.
     */
    private void initBottomBorder() {
        mBottomBorder = findViewById(R.id.bottom_border);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBottomBorder.getLayoutParams();
        lp.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);
        mBottomBorder.setLayoutParams(lp);
        mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
    }

    public View getContainer() {
        return container;
    }

    @Override
    public boolean isNavbarTranslucent() {
        // Effect 2 also counts as translucent, in addition to whatever the superclass reports.
        return super.isNavbarTranslucent() || mNavbarEffect == 2;
    }

    private void alignContentToLeft() {
        mTitleContainer.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mDescriptionTextView.setGravity(Gravity.START);

        mTitleImage.setScaleType(ImageView.ScaleType.FIT_START);
        mTitle.setGravity(Gravity.START);
    }

    /**
     * Only the logo image gets CENTER_IN_PARENT here; text gravity is left to centerTitle.
     */
    private void centerContent() {
        RelativeLayout.LayoutParams titleImageRelativeLayoutParams =
                (RelativeLayout.LayoutParams) mTitleImage.getLayoutParams();
        titleImageRelativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        mTitleImage.setLayoutParams(titleImageRelativeLayoutParams);
    }

    @Override
    public void notifyScrollChanged(int newScrollY, int diffY, int translation) {
        super.notifyScrollChanged(newScrollY, diffY, translation);
    }

    @Override
    protected void applyDisparitionEffect(int newScrollY, int diffY, int translation) {
        // Clamps full height minus scroll plus translation between the collapsed and full heights.
        // With full 200, collapsed 80 and translation 0: scroll 50 gives 150, scroll 300 gives 80,
        // and a negative scroll gives 200.
        int height = Math.max(Math.min(getCurrentNavbarHeightValue() - newScrollY + translation, getCurrentNavbarHeightValue()), mNavbarCollapsedHeightLiveData.getValue());
        int diffYdp = (int) UiUtils.convertPixelsToDp(newScrollY - diffY);

        // While diffY is below newScrollY the navbar shrinks down to the collapsed height; once
        // collapsed, fully shown (top margin 0) and scrolled past both the full height and the
        // translation, it starts hiding.
        if (diffY < newScrollY) {
            if (height > mNavbarCollapsedHeightLiveData.getValue()) {
                handleTransition(height);
                setNavbarHeight(height);
            } else if (height == mNavbarCollapsedHeightLiveData.getValue() && !isDisappearing
                    && ((FrameLayout.LayoutParams) this.getLayoutParams()).topMargin == 0
                    && newScrollY > getCurrentNavbarHeightValue() && newScrollY > translation) {
                animateDisparition();
            }
        } else if (height == mNavbarCollapsedHeightLiveData.getValue() && !isAppearing
                && (diffYdp < -7 || newScrollY < getCurrentNavbarHeightValue()
                || newScrollY < translation)
        ) {
            if (((FrameLayout.LayoutParams) this.getLayoutParams()).topMargin < 0) {
                animateApparition();
            }
        } else if (height <= getCurrentNavbarHeightValue() && diffY != 0) {
            handleTransition(height);
            setNavbarHeight(height);
        }
    }

    @Override
    protected void applyResizingEffect(int newScrollY, int translation) {
        // Same clamp as applyDisparitionEffect, but the navbar only resizes and never hides; the
        // comparison skips layout passes and state emissions when the height is unchanged.
        int height = Math.max(Math.min(getCurrentNavbarHeightValue() - newScrollY + translation, getCurrentNavbarHeightValue()), mNavbarCollapsedHeightLiveData.getValue());

        if (height != getCurrentNavbarHeight()) {
            handleTransition(height);
            setNavbarHeight(height);
        }
    }

    /**
     * The parent must be a FrameLayout for this cast. Every resize marks the animation state as
     * changed.
     */
    private void setNavbarHeight(int height) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);

        mNavbarAnimationStateChanged.setValue(true);
    }

    private void handleTransition(int height) {
        if (mTitleImageContainerHeight == -1) {
            return;
        }

        // Settings TopMargin
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleContainer.getLayoutParams();
        // Ratio is 1 at full height and 0 when collapsed: full 200, collapsed 80, height 150 gives
        // 70 / 120 ≈ 0.58, so the title container gets about 58% of its target top and bottom
        // margins.
        double ratio = (double) (height - mNavbarCollapsedHeightLiveData.getValue()) / (double) (getCurrentNavbarHeightValue() - mNavbarCollapsedHeightLiveData.getValue());
        params.topMargin = (int) (TARGET_TOP_MARGIN * ratio);
        params.bottomMargin = (int) (TARGET_BOTTOM_MARGIN * ratio);

        int leftButtonContainerWidth = mButtonsLeftContainer.getWidth();
        int rightButtonContainerWidth = mButtonsRightContainer.getWidth();

        // An unmeasured or empty left button container (width 0 or less) keeps the default side
        // margin; otherwise the increased one.
        int leftButtonContainerExpectedMargin = leftButtonContainerWidth <= 0 ? DEFAULT_SIDE_MARGIN : INCREASED_SIDE_MARGIN;
        int rightButtonContainerExpectedMargin = leftButtonContainerWidth <= 0 ? DEFAULT_SIDE_MARGIN : INCREASED_SIDE_MARGIN;


        // Align to left
        if (mTitleAlignment == SettingsConstants.HorizontalAlign.LEFT) {
            // At ratio 1 the margin is just the expected margin; at ratio 0 it grows to the button
            // width plus EXTRA_RIGHT_MARGIN, so the collapsed title clears the buttons. With a 120
            // px button container and ratio 0, the left margin becomes 120 + EXTRA_RIGHT_MARGIN.
            int leftMargin = (int) ((1 - ratio) * (leftButtonContainerWidth - leftButtonContainerExpectedMargin + EXTRA_RIGHT_MARGIN));
            int rightMargin = (int) ((1 - ratio) * (rightButtonContainerWidth - rightButtonContainerExpectedMargin + EXTRA_RIGHT_MARGIN));

            // With no buttons the expected margin is DEFAULT_SIDE_MARGIN, so this offset is 0 and
            // the margin stays at the default at every ratio.
            if (leftButtonContainerWidth == 0) {
                leftMargin = (int) ((1 - ratio) * (-(leftButtonContainerExpectedMargin - DEFAULT_SIDE_MARGIN)));
            }
            if (rightButtonContainerWidth == 0) {
                rightMargin = (int) ((1 - ratio) * (-(rightButtonContainerExpectedMargin - DEFAULT_SIDE_MARGIN)));
            }

            params.leftMargin = leftButtonContainerExpectedMargin + leftMargin;
            params.rightMargin = rightButtonContainerExpectedMargin + rightMargin;

        } else {
            // Centered titles use the wider button side on both sides so the title stays symmetric
            // as it collapses.
            int buttonContainerWidth = Math.max(leftButtonContainerWidth, rightButtonContainerWidth);
            int buttonContainerExpectedMargin = Math.max(leftButtonContainerExpectedMargin, rightButtonContainerExpectedMargin);
            // Align to center
            params.leftMargin = buttonContainerExpectedMargin + (int) ((buttonContainerWidth == 0 ?
                    (-(buttonContainerExpectedMargin - DEFAULT_SIDE_MARGIN)) :
                    buttonContainerWidth - buttonContainerExpectedMargin +
                            EXTRA_RIGHT_MARGIN) * (1 - ratio));
            params.rightMargin = buttonContainerExpectedMargin + (int) ((buttonContainerWidth == 0 ?
                    (-(buttonContainerExpectedMargin - DEFAULT_SIDE_MARGIN)) :
                    buttonContainerWidth - buttonContainerExpectedMargin +
                            EXTRA_RIGHT_MARGIN) * (1 - ratio));
        }

        mTitleContainer.setLayoutParams(params);

        if (mDescriptionHeight != 0) {
            LinearLayout.LayoutParams descParams = (LinearLayout.LayoutParams) mDescriptionTextView.getLayoutParams();
            descParams.topMargin = (int) (DESC_TOP_MARGIN * ratio);
            descParams.height = (int) (mDescriptionHeight * ratio);
            mDescriptionTextView.setLayoutParams(descParams);
        }

        // Title Image Height
        int minHeight = mNavbarCollapsedHeightLiveData.getValue() - GBApplication.getCurrentSystemAndCutoutInsetsValue().getTop() - (2 * EXTRA_RIGHT_MARGIN);
        if (mTitleImage.getVisibility() == VISIBLE) {
            LinearLayout.LayoutParams titleImageContainerLayoutParams = (LinearLayout.LayoutParams) mTitleImageContainer.getLayoutParams();
            titleImageContainerLayoutParams.height = (int) ((minHeight + (ratio * (mTitleImageContainerHeight - minHeight))));
            mTitleImageContainer.setLayoutParams(titleImageContainerLayoutParams);
        }

        // Title Font Size
        if (NavbarSettings.getGbsettingsSectionsNavbarTitlefont(mSectionId).getSize() > NavbarSettings.getGbsettingsSectionsNavbarForcedSmallTitleFontSize(mSectionId)) {
            int diff = (int) ((NavbarSettings.getGbsettingsSectionsNavbarTitlefont(mSectionId).getSize() - NavbarSettings.getGbsettingsSectionsNavbarForcedSmallTitleFontSize(mSectionId)) * (1 - ratio));
            int fontSize = NavbarSettings.getGbsettingsSectionsNavbarTitlefont(mSectionId).getSize() - diff;
            mTitle.setTextSize(Math.max(fontSize, NavbarSettings.getGbsettingsSectionsNavbarForcedSmallTitleFontSize(mSectionId)));
        }
    }

    /**
     * Returns the height requested in the layout params, which setNavbarHeight writes, rather than
     * the measured height.
     */
    private int getCurrentNavbarHeight() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
        return layoutParams.height;
    }

    @Override
    public void refreshNavbarState(int scrollY) {
        // For effect 1, while the subsection is scrolled less than the full height and the navbar
        // isn't taller than full, shows the navbar again at full height minus that scroll, never
        // below collapsed; anything else replays the current scroll with zero deltas.
        if (mNavbarEffect == 1 && getCurrentSubsectionScrollY() < getCurrentNavbarHeightValue() && getCurrentNavbarHeight() <= getCurrentNavbarHeightValue()) {
            int height = getCurrentNavbarHeightValue() - getCurrentSubsectionScrollY();
            if (height < mNavbarCollapsedHeightLiveData.getValue()) {
                height = mNavbarCollapsedHeightLiveData.getValue();
            }
            animateApparition();
            setNavbarHeight(height);
            handleTransition(height);
        } else {
            notifyScrollChanged(getCurrentSubsectionScrollY(), 0, 0);
        }
    }

    @Override
    protected void centerTitle() {
        mTitleContainer.setGravity(Gravity.CENTER);
        mDescriptionTextView.setGravity(Gravity.CENTER);
        mTitle.setGravity(Gravity.CENTER);
    }

    @Override
    public void setBackgroundOverlayColor(int color) {
        // The overlay is painted on the container, so the banner background set in initNavbarUI is
        // untouched.
        container.setBackgroundColor(color);
    }
}
