package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.common.views.categories.CategorieDropdown;
import com.obvizo.v2.core.common.views.categories.CategorieIconCircleBand;
import com.obvizo.v2.core.common.views.categories.CircleBand;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Base of the section screens: a navbar built from the section's settings above a content view
 * the subclass fills (getContentView()), the subsection band when the section has several
 * subsections, an ad banner, and the drag-to-close layout of screens opened as a cover.
 * <p>
 * The section comes from the arguments written by {@link #createBundle(String, int)}: "sectionId"
 * and "subsectionIndex".
 */
public class SimpleNavbarFragment extends Fragment implements IAccessibilityInterface, RootActivity.SubsectionChangeListener {

    public static final String TAG = SimpleNavbarFragment.class.getSimpleName();

    public static final String KEY_SECTION_ID = "sectionId";
    public static final String KEY_SUBSECTION_INDEX = "subsectionIndex";

    protected String mSectionId;
    protected int mSubsectionIndex = -1;

    /** Public: child fragments of a pager borrow their parent's navbar. */
    public CommonNavbar mNavbar;
    /**
     * Empty first row of the list adapters that draw their list under the navbar: they size it to
     * the navbar so the content starts below it. One per view of the fragment.
     */
    public View mFirstCell;
    protected View mRootView;
    protected VerticalDragLayout mDragLayout;
    protected GBAdBannerContainerView mAdView;
    protected CommonNavbarButton mMenuButton;

    protected boolean mShowBackButton = true;
    protected boolean mShowHomeButton = false;
    protected boolean mShowMenuButton = true;
    /** Subclasses that show their own categories (or none) clear it before onCreateView. */
    protected boolean mLocalCategoryEnabled = true;

    protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;
    protected CircleBand mCircleBand;
    protected CategorieIconCircleBand mCategorieIconCircleBand;
    protected CategorieDropdown mCategorieDropdown;
    /** Height of the category band shown under the navbar (0 without one). */
    protected int mCircleHeight;
    /** Navbar plus category band: where the content starts. */
    protected int mUnderNavbarHeight;

    private ViewGroup mContentView;
    private CommonNavbarButton mLeftButton;
    private final MutableLiveData<Integer> mUnderNavbarHeightLiveData = new MutableLiveData<>(0);

    /**
     * Writes the section into the arguments (kept with the extras already there) and returns them,
     * so callers can add their own keys.
     */
    public Bundle createBundle(String sectionId, int subsectionIndex) {
        Bundle bundle = createOrGetBundle();
        bundle.putString(KEY_SECTION_ID, sectionId);
        bundle.putInt(KEY_SUBSECTION_INDEX, subsectionIndex);
        mSectionId = sectionId;
        mSubsectionIndex = subsectionIndex;
        setArguments(bundle);
        return bundle;
    }

    /** The arguments, or a new bundle when there are none yet (not set on the fragment). */
    protected Bundle createOrGetBundle() {
        Bundle arguments = getArguments();
        return arguments != null ? arguments : new Bundle();
    }

    /** Reads the section back from arguments or saved state; a null bundle changes nothing. */
    protected void recoverBundle(Bundle bundle) {
        if (bundle == null) return;
        if (bundle.containsKey(KEY_SECTION_ID)) mSectionId = bundle.getString(KEY_SECTION_ID);
        mSubsectionIndex = bundle.getInt(KEY_SUBSECTION_INDEX, mSubsectionIndex);
    }

    /** Writes the current section back into the arguments. */
    protected void saveBundle() {
        createBundle(mSectionId, mSubsectionIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoverBundle(savedInstanceState != null ? savedInstanceState : getArguments());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Subclasses keep their state in the arguments (saveBundle), and onCreate reads the saved
        // state instead of them on recreation, so the saved state carries them too.
        if (getArguments() != null) outState.putAll(getArguments());
        outState.putString(KEY_SECTION_ID, mSectionId);
        outState.putInt(KEY_SUBSECTION_INDEX, mSubsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_navbar_fragment, container, false);
        mRootView = view;
        mDragLayout = view.findViewById(R.id.snf_drag_layout);
        mContentView = view.findViewById(R.id.snf_content);
        mAdView = view.findViewById(R.id.ad_view);
        mFirstCell = new View(getActivity());

        mNavbar = NavbarUtils.generateNavbar(getActivity(), mSectionId, mSubsectionIndex, isNavbarCollapsed(), false,
                (ViewGroup) view.findViewById(R.id.navbar_container));
        refreshNavbarButtons();

        if (mLocalCategoryEnabled && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
            initCategories();
        }

        mDragLayout.setIsDragEnabled(isDragEnabled());
        if (isDragEnabled()) {
            mDragLayout.setOnDragListener(new VerticalDragLayout.OnDragListener() {
                @Override
                public void onDrag(@NonNull VerticalDragLayout.DragType dragType) {
                }

                @Override
                public void onDragCancel(@NonNull VerticalDragLayout.DragType dragType) {
                }

                @Override
                public void onDragEnd(@NonNull VerticalDragLayout.DragType dragType) {
                    mDragLayout.postDelayed(SimpleNavbarFragment.this::finishActivityAfterDrag, DRAG_CLOSE_DURATION_MS);
                }
            });
        } else {
            // Without a drag, the drag layout's black backdrop would only hide the screen's own background.
            view.findViewById(R.id.vertical_layout_background).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNavbar.getNavbarHeightLiveData().observe(getViewLifecycleOwner(), height -> computeUnderNavbarHeight());
        InsetsManager.INSTANCE.getScreenState(getInsetsId()).observe(getViewLifecycleOwner(), this::onScreenStateChanged);
    }

    @Override
    public void onResume() {
        super.onResume();
        AccessibilityUtils.Companion.announceAccessibilityEvent(getContext(), getScreenTitleForAccessibility());
    }

    /** The view the subclass inflates its content into, under the navbar. */
    public ViewGroup getContentView() {
        return mContentView;
    }

    /** The navbar uses its collapsed (small) template; big and medium templates otherwise. */
    protected boolean isNavbarCollapsed() {
        return false;
    }

    /** The screen was opened as a cover (sliding up), per the section's opening animation. */
    protected boolean isCoverTransition() {
        return Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER;
    }

    /** A cover can be dragged down to close. */
    protected boolean isDragEnabled() {
        return isCoverTransition();
    }

    /** Screens drawn under a see-through system navigation bar say so. */
    protected boolean getForceNavigationBarToTransparent() {
        return false;
    }

    /** Scroll distance over which the navbar's scroll effect runs. */
    protected int getTemplateNavbarAnimationThreshold() {
        return NavbarUtils.getNavbarHeight(mSectionId);
    }

    /** Key of the bottom insets (ad banner, player) this screen follows. */
    protected String getInsetsId() {
        return mSectionId;
    }

    /** The bottom insets changed: the list keeps its last rows clear of them. */
    protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
        if (mAdView != null) {
            mAdView.setAdBottomMargin(InsetsManager.INSTANCE.getInsetValue(getInsetsId(), true, true, false, true));
        }
    }

    @Override
    public String getScreenTitleForAccessibility() {
        return Settings.getGbsettingsSectionsTitle(mSectionId);
    }

    // region Under-navbar height

    /** Navbar height plus the category band; subclasses without a band override it. */
    protected void computeUnderNavbarHeight() {
        overrideUnderNavbarHeight(mNavbar.getCurrentNavbarHeightValue() + mCircleHeight);
    }

    protected void overrideUnderNavbarHeight(int height) {
        mUnderNavbarHeight = height;
        mUnderNavbarHeightLiveData.setValue(height);
    }

    public LiveData<Integer> getUnderNavbarHeightLiveData() {
        return mUnderNavbarHeightLiveData;
    }

    // endregion

    // region Navbar buttons and scroll

    public void showBackButton(boolean show) {
        mShowBackButton = show;
        refreshNavbarButtons();
    }

    public void showHomeButton(boolean show) {
        mShowHomeButton = show;
        refreshNavbarButtons();
    }

    public void showMenuButton(boolean show) {
        mShowMenuButton = show;
        refreshNavbarButtons();
    }

    /**
     * On a root with a menu the navbar shows the menu button; elsewhere (a section opened above the
     * root) it shows back, or home, which goes back to the root.
     */
    private void refreshNavbarButtons() {
        if (mNavbar == null) return;
        FragmentActivity activity = getActivity();
        if (mLeftButton != null) {
            mNavbar.removeLeftButtons();
            mLeftButton = null;
            mMenuButton = null;
        }
        if (activity instanceof RootActivity && ((RootActivity) activity).getCurrentSectionFragment() == this
                && mShowMenuButton) {
            RootActivity root = (RootActivity) activity;
            mMenuButton = root.createMenuButton(activity, mSectionId);
            if (mMenuButton != null) {
                mLeftButton = mMenuButton;
                mNavbar.addLeftButton(mMenuButton, v -> root.showMenu());
                return;
            }
        }
        // A root's own sections go through its menu; no way back from there.
        if (activity == null || (activity instanceof RootActivity && !(activity instanceof HomeRootActivity))) return;
        if (mShowBackButton) {
            mLeftButton = isCoverTransition() ? CommonNavbarButton.createDetailsBackButton(activity, mSectionId)
                    : CommonNavbarButton.createBackButton(activity, mSectionId);
            mNavbar.addLeftButton(mLeftButton, v -> {
                if (isCoverTransition()) finishWithSwipeAnimation();
                else activity.finish();
            });
        } else if (mShowHomeButton) {
            mLeftButton = CommonNavbarButton.createCloseButton(activity, mSectionId);
            mNavbar.addLeftButton(mLeftButton, v -> GBLinksManager.instance().navigateToRoot(activity));
        }
    }

    public void attachNavbarToScroll(RecyclerView recyclerView) {
        new NavbarScrollHelper.Builder(mNavbar).setAnimThreshold(getTemplateNavbarAnimationThreshold()).setRecycler(recyclerView).build();
    }

    public void attachNavbarToScroll(ListView listView) {
        new NavbarScrollHelper.Builder(mNavbar).setAnimThreshold(getTemplateNavbarAnimationThreshold()).setListview(listView).build();
    }

    public void attachNavbarToScroll(ObservableScrollView scrollView) {
        new NavbarScrollHelper.Builder(mNavbar).setAnimThreshold(getTemplateNavbarAnimationThreshold()).setScrollView(scrollView).build();
    }

    public void attachNavbarToScroll(ObservableWebView webView) {
        new NavbarScrollHelper.Builder(mNavbar).setAnimThreshold(getTemplateNavbarAnimationThreshold()).setWebview(webView).build();
    }

    /** Closes a cover screen by sliding it down, then finishes the activity. */
    public void finishWithSwipeAnimation() {
        if (mDragLayout == null) {
            requireActivity().finish();
            return;
        }
        mDragLayout.forceCloseAnimation();
        mDragLayout.postDelayed(this::finishActivityAfterDrag, DRAG_CLOSE_DURATION_MS);
    }

    private static final long DRAG_CLOSE_DURATION_MS = 300;

    private void finishActivityAfterDrag() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    // endregion

    // region Categories

    /** Puts the band of subsections chosen by the section's category template under the navbar. */
    protected void initCategories() {
        mCategoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
        View band;
        switch (mCategoryTemplate) {
            case CIRCLEBAND:
                mCircleBand = new CircleBand(getActivity());
                mCircleBand.setId(R.id.circleband);
                mCircleBand.initUI(getActivity(), mSectionId, this);
                band = mCircleBand;
                break;
            case ICON_CIRCLEBAND:
                mCategorieIconCircleBand = new CategorieIconCircleBand(getActivity());
                mCategorieIconCircleBand.setId(R.id.circleband);
                mCategorieIconCircleBand.initUI(getActivity(), mSectionId, this);
                band = mCategorieIconCircleBand;
                break;
            case DROPDOWN:
                mCategorieDropdown = new CategorieDropdown(getActivity());
                mCategorieDropdown.setId(R.id.categorie_dropdown);
                mCategorieDropdown.initUI(getActivity(), mSectionId, this);
                band = mCategorieDropdown;
                break;
            default:
                return;
        }
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.topToBottom = R.id.navbar_container;
        ((ViewGroup) mRootView.findViewById(R.id.snf_root)).addView(band, params);
        band.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (b - t != mCircleHeight) {
                mCircleHeight = b - t;
                computeUnderNavbarHeight();
            }
        });
        // Not setSelection: subclasses override it and their views don't exist yet.
        selectCategory(Math.max(mSubsectionIndex, 0));
    }

    /** The category view the user sees, or null without one. */
    public View getCurrentCategoryView() {
        if (mCircleBand != null) return mCircleBand;
        if (mCategorieIconCircleBand != null) return mCategorieIconCircleBand;
        return mCategorieDropdown;
    }

    /** Marks the subsection at index as chosen in the category view. */
    public void setSelection(int index) {
        selectCategory(index);
    }

    private void selectCategory(int index) {
        if (mCircleBand != null) mCircleBand.selectSubsection(index);
        if (mCategorieIconCircleBand != null) mCategorieIconCircleBand.selectSubsection(index);
        if (mCategorieDropdown != null) mCategorieDropdown.selectSubsection(index);
    }

    @Override
    public void notifyChangeSubsection(int subsectionIndex) {
        mSubsectionIndex = subsectionIndex;
        setSelection(subsectionIndex);
        mNavbar.refreshNavbarTitle(mSectionId, subsectionIndex, false);
    }

    // endregion
}
