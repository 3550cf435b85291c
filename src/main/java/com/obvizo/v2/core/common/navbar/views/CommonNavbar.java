package com.obvizo.v2.core.common.navbar.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.toolbar.GBBottomSheetProfileCell;
import com.obvizo.v2.core.common.navbar.toolbar.GBNavbarElement;
import com.obvizo.v2.core.common.navbar.toolbar.GBToolbarProfileActionView;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.categories.CategoryUtils;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Base of the section navbars (classic, medium, big, collapsed): title or logo, left and right
 * buttons, background, bottom border, status bar band, and the scroll effects (1: hides while the
 * content scrolls down and comes back when it scrolls up; the tall templates shrink to the
 * collapsed height as the content scrolls). Each template gives its layout and lays its views out.
 */
public abstract class CommonNavbar extends FrameLayout {

    private static final long APPARITION_DURATION_MS = 250;

    protected ImageView mBackground;
    protected GBTextView mTitle;
    protected ImageView mTitleImage;
    protected LinearLayout mButtonsLeftContainer;
    protected LinearLayout mButtonsRightContainer;
    protected View mCircleBandArrow;
    protected View mBottomBorder;
    protected GBStatusBarBackground mStatusBarBackground;

    protected String mSectionId;
    protected int backgroundColor;
    protected GBSettingsGradient gradientBackground;
    protected GBSettingsGradient gradientTitle;
    protected boolean titleImageMode;
    protected int mNavbarEffect;
    protected boolean isAppearing;
    protected boolean isDisappearing;

    /** Set to true each time the navbar moves or changes height (banners under it follow). */
    protected MutableLiveData<Boolean> mNavbarAnimationStateChanged = new MutableLiveData<>(false);

    private final MutableLiveData<Integer> mNavbarHeightLiveData = new MutableLiveData<>();
    private final SparseIntArray mSubsectionsScrollY = new SparseIntArray();
    private int mCurrentSubsectionIndex;
    private boolean mIsPreviewMode;
    private boolean mForcedTransparent;
    private boolean mEffectDisabled;
    private String mForcedTitle;
    private ValueAnimator mTopMarginAnimator;

    /** Tapping the logo or the title of a screen opened over another one goes back to it. */
    protected final OnClickListener onLogoClickListener = v -> {
        Activity activity = getActivity();
        if (activity != null && !activity.isTaskRoot()) {
            activity.finish();
        }
    };

    public CommonNavbar(Context context) {
        super(context);
        inflate();
    }

    public CommonNavbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate();
    }

    public CommonNavbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate();
    }

    private void inflate() {
        LayoutInflater.from(getContext()).inflate(getLayoutID(), this, true);
        inflateViews();
    }

    protected abstract int getLayoutID();

    /** Looks up the template's views into the fields above. */
    protected abstract void inflateViews();

    /** Styles the template for a section; categoryPosition is the subsection shown (-1: none). */
    protected abstract void initNavbarUI(String sectionUid, int categoryPosition);

    /** 0 classic, 1 medium, 2 big, 4 collapsed. */
    protected abstract int getTemplate();

    /** Brings the navbar back to the state the current subsection's scroll asks for. */
    public abstract void refreshNavbarState(int scrollY);

    public abstract void notifyLeftButtonShown();

    public abstract void notifyRightButtonShown();

    public abstract void setBackgroundOverlayColor(int color);

    public void initUI(String sectionUid, int categoryPosition, boolean isPreviewMode) {
        mSectionId = sectionUid;
        mIsPreviewMode = isPreviewMode;
        mCurrentSubsectionIndex = Math.max(categoryPosition, 0);
        gradientTitle = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(sectionUid);
        mNavbarHeightLiveData.setValue(getCurrentNavbarHeightValue());
        initNavbarUI(sectionUid, categoryPosition);
        initProfileButton(sectionUid);
    }

    /**
     * The member's avatar (the login icon for a guest) on the right, where the section's navbar asks
     * for it and the app has a login; a tap opens the sheet whose profile row opens the profile.
     */
    private void initProfileButton(String sectionUid) {
        if (mIsPreviewMode || !NavbarSettings.getGbsettingsSectionsNavbarProfileEnabled(sectionUid)) return;
        GBBaseBrowsingElementItem login = getLoginElement();
        if (login == null) return;
        GBNavbarElement element = new GBNavbarElement(login.getTitle(), NavbarSettings.getGbsettingsSectionsNavbarProfileIcon(sectionUid),
                NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionUid));
        GBToolbarProfileActionView button = new GBToolbarProfileActionView(getContext());
        button.initElementView(sectionUid, element);
        addRightButton(button, v -> showProfileSheet(element, login));
    }

    /** The root menus' login row, when the app has a login. */
    private static GBBaseBrowsingElementItem getLoginElement() {
        for (GBBaseBrowsingElementItem element : BrowsingMenuControllerHelper.getRootElements()) {
            if (element.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_LOGIN) return element;
        }
        return null;
    }

    /** The profile row opens what the root menus' login row opens. */
    private void showProfileSheet(GBNavbarElement element, GBBaseBrowsingElementItem login) {
        BottomSheetDialog sheet = new BottomSheetDialog(getContext());
        GBBottomSheetProfileCell cell = new GBBottomSheetProfileCell(getContext());
        cell.iniUI(element);
        cell.setOnClickListener(v -> {
            sheet.dismiss();
            if (getContext() instanceof BrowsingMenuControllerHelper.Listener) {
                ((BrowsingMenuControllerHelper.Listener) getContext()).onOpenElementAction(login);
            } else {
                GBLinkNavigationController.openLinkNavigation(getContext(), login.getLinkNavigation(), true);
            }
        });
        sheet.setContentView(cell);
        sheet.show();
    }

    public boolean isPreviewMode() {
        return mIsPreviewMode;
    }

    //region Heights and effects

    /** The expanded height of this template, status bar included. */
    public int getCurrentNavbarHeightValue() {
        return NavbarUtils.getNavbarHeight(getTemplate());
    }

    public LiveData<Integer> getNavbarHeightLiveData() {
        return mNavbarHeightLiveData;
    }

    public LiveData<Boolean> getNavbarAnimationStateChangedLiveData() {
        return mNavbarAnimationStateChanged;
    }

    protected void setNavbarEffect(int effect) {
        mNavbarEffect = mEffectDisabled ? 0 : effect;
    }

    /** The screen keeps the navbar still whatever the settings' effect. */
    public void forceDisableEffect() {
        mEffectDisabled = true;
        mNavbarEffect = 0;
        if (getLayoutParams() instanceof MarginLayoutParams && ((MarginLayoutParams) getLayoutParams()).topMargin < 0) {
            animateApparition();
        }
    }

    /** Content shows through the navbar (transparent background, forced or from the settings). */
    public boolean isNavbarTranslucent() {
        return mForcedTransparent || NavbarUtils.isNavbarBackgroundTransparent(mSectionId);
    }

    public void setNavbarTransparent() {
        mForcedTransparent = true;
        mBackground.setImageDrawable(null);
        mBackground.setBackgroundColor(Color.TRANSPARENT);
        if (mBottomBorder != null) mBottomBorder.setVisibility(GONE);
    }

    /**
     * Told the content's new and previous scroll positions; threshold is the height of content
     * drawn above the list (the navbar hides only past it).
     */
    public void notifyScrollChanged(int newScrollY, int oldScrollY, int threshold) {
        if (mEffectDisabled) return;
        if (mNavbarEffect == 1) {
            applyDisparitionEffect(newScrollY, oldScrollY, threshold);
        } else {
            applyResizingEffect(newScrollY, threshold);
        }
    }

    /** Classic navbars keep their height; the tall templates shrink with the scroll. */
    protected void applyResizingEffect(int newScrollY, int threshold) {
    }

    /** Hides the navbar while the content scrolls down past it, shows it back on scrolling up. */
    protected void applyDisparitionEffect(int newScrollY, int oldScrollY, int threshold) {
        if (!(getLayoutParams() instanceof MarginLayoutParams)) return;
        int topMargin = ((MarginLayoutParams) getLayoutParams()).topMargin;
        if (newScrollY > oldScrollY && newScrollY > getCurrentNavbarHeightValue() + threshold) {
            if (!isDisappearing && topMargin == 0) animateDisparition();
        } else if (newScrollY < oldScrollY || newScrollY <= threshold) {
            if (!isAppearing && topMargin < 0) animateApparition();
        }
    }

    protected void animateApparition() {
        isAppearing = true;
        isDisappearing = false;
        animateTopMargin(0, () -> isAppearing = false);
    }

    protected void animateDisparition() {
        isDisappearing = true;
        isAppearing = false;
        animateTopMargin(-getHeight(), () -> isDisappearing = false);
    }

    private void animateTopMargin(int target, Runnable onEnd) {
        if (!(getLayoutParams() instanceof MarginLayoutParams)) {
            onEnd.run();
            return;
        }
        if (mTopMarginAnimator != null) mTopMarginAnimator.cancel();
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        mTopMarginAnimator = ValueAnimator.ofInt(params.topMargin, target);
        mTopMarginAnimator.setDuration(APPARITION_DURATION_MS);
        mTopMarginAnimator.addUpdateListener(animation -> {
            params.topMargin = (int) animation.getAnimatedValue();
            setLayoutParams(params);
            mNavbarAnimationStateChanged.setValue(true);
        });
        mTopMarginAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onEnd.run();
            }
        });
        mTopMarginAnimator.start();
    }

    public void setIsVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
        if (mStatusBarBackground != null && !visible) mStatusBarBackground.setVisibility(GONE);
    }

    public void setStatusBarBackground(GBStatusBarBackground statusBarBackground) {
        mStatusBarBackground = statusBarBackground;
    }

    public void showStatusBarBackground() {
        if (mStatusBarBackground != null) {
            mStatusBarBackground.setVisibility(VISIBLE);
            mStatusBarBackground.setAlpha(1f);
        }
    }
    //endregion

    //region Subsections scroll

    public int getCurrentSubsectionIndex() {
        return mCurrentSubsectionIndex;
    }

    public void setCurrentSubsecitonIndex(int index) {
        mCurrentSubsectionIndex = index;
    }

    public int getCurrentSubsectionScrollYForPosition(int position) {
        return mSubsectionsScrollY.get(position, 0);
    }

    public int getCurrentSubsectionScrollY() {
        return getCurrentSubsectionScrollYForPosition(mCurrentSubsectionIndex);
    }

    public void updateSubsectionScrolledY(int position, int scrollY) {
        mSubsectionsScrollY.put(position, scrollY);
    }

    public void updateCurrentSubsectionScrolledY(int scrollY) {
        updateSubsectionScrolledY(mCurrentSubsectionIndex, scrollY);
    }
    //endregion

    //region Title

    public GBTextView getTitle() {
        return mTitle;
    }

    public ImageView getTitleImage() {
        return mTitleImage;
    }

    /** Shows this text as the title (instead of the logo), centred on the bar when asked. */
    public void setTitle(String title, boolean centered) {
        mForcedTitle = title;
        titleImageMode = false;
        mTitle.setText(title);
        mTitle.setVisibility(VISIBLE);
        setTitleImageVisibility(false);
        if (centered) centerTitle();
    }

    protected void centerTitle() {
        mTitle.setGravity(android.view.Gravity.CENTER);
    }

    protected void setTitleImageVisibility(boolean visible) {
        mTitleImage.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The logo shows unless a title was set or the navbar names the categories alone. */
    protected boolean shouldDisplayLogoImage() {
        if (mForcedTitle != null) return false;
        return !(CategoryUtils.INSTANCE.displayCategoryOnNavbar(Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId))
                && Settings.getGbsettingsSectionsCategoriesNavbartitle(mSectionId) == SettingsConstants.NavbarTitleType.CATEGORIES_ONLY);
    }

    protected void setNavbarTitle(int categoryPosition) {
        mTitle.setText(mForcedTitle != null ? mForcedTitle : getNavbarTitle(categoryPosition));
    }

    /**
     * The section's navbar title, or the current category's title when the navbar names the
     * categories (and, with a logo, when a category other than the first is shown).
     */
    protected String getNavbarTitle(int categoryPosition) {
        if (CategoryUtils.INSTANCE.displayCategoryOnNavbar(Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId))
                && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 && categoryPosition != -1) {
            SettingsConstants.NavbarTitleType titleType = Settings.getGbsettingsSectionsCategoriesNavbartitle(mSectionId);
            if (titleType == SettingsConstants.NavbarTitleType.CATEGORIES_ONLY
                    || (titleType == SettingsConstants.NavbarTitleType.LOGO_CATEGORIES && categoryPosition > 0)) {
                return Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, categoryPosition);
            }
        }
        String title = isNavbarTitleDynamic() ? Settings.getGbsettingsSectionsTitle(mSectionId) : null;
        return Utils.isStringValid(title) ? title : NavbarSettings.getGbsettingsSectionsNavbarTitle(mSectionId);
    }

    /** A navbar without its own title shows the section's title. */
    protected boolean isNavbarTitleDynamic() {
        return !Utils.isStringValid(NavbarSettings.getGbsettingsSectionsNavbarTitle(mSectionId));
    }

    /** A navbar without its own description shows the section's description. */
    protected boolean isNavbarDescriptionDynamic() {
        return !Utils.isStringValid(NavbarSettings.getGbsettingsSectionsNavbarDescription(mSectionId));
    }

    public void refreshNavbarTitle(String title, int categoryPosition) {
        refreshNavbarTitle(title, categoryPosition, false);
    }

    /** Shows the title of the category now displayed; title is used when that one is empty. */
    public void refreshNavbarTitle(String title, int categoryPosition, boolean showAnim) {
        mCurrentSubsectionIndex = Math.max(categoryPosition, 0);
        if (titleImageMode) return;
        String newTitle = getNavbarTitle(categoryPosition);
        mTitle.setText(Utils.isStringValid(newTitle) ? newTitle : title);
        if (showAnim) {
            mTitle.setAlpha(0f);
            mTitle.animate().alpha(1f).setDuration(APPARITION_DURATION_MS).start();
        }
    }

    public void removeClickOnNavbarLogo() {
        mTitle.setOnClickListener(null);
        mTitleImage.setOnClickListener(null);
        mTitle.setClickable(false);
        mTitleImage.setClickable(false);
    }
    //endregion

    //region Buttons

    public void addLeftButton(View button, OnClickListener listener) {
        button.setOnClickListener(listener);
        mButtonsLeftContainer.addView(button);
        notifyLeftButtonShown();
    }

    public void addRightButton(View button, OnClickListener listener) {
        button.setOnClickListener(listener);
        mButtonsRightContainer.addView(button);
        notifyRightButtonShown();
    }

    public void addLeftView(View view) {
        mButtonsLeftContainer.addView(view);
        notifyLeftButtonShown();
    }

    public void removeLeftButtons() {
        mButtonsLeftContainer.removeAllViews();
    }

    public void removeRightButtons() {
        mButtonsRightContainer.removeAllViews();
    }

    /** Puts a detail screen's toolbar on the right of the navbar; the title and logo show as asked. */
    public void addToolbar(View toolbar, boolean showTitle, boolean showTitleImage) {
        ViewGroup parent = (ViewGroup) toolbar.getParent();
        if (parent != null) parent.removeView(toolbar);
        mButtonsRightContainer.addView(toolbar);
        mTitle.setVisibility(showTitle && !titleImageMode ? VISIBLE : INVISIBLE);
        setTitleImageVisibility(showTitleImage && titleImageMode);
        notifyRightButtonShown();
    }
    //endregion

    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
