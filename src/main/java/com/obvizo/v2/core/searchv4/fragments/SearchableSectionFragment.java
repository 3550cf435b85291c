/*
 * Sets up the shared search interface for section fragments. It inflates a base layout into the
 * navbar fragment's content view and places a search field in the navbar. It also shows a
 * recent-search list while the field is focused or the keyboard is up. Keyboard visibility comes
 * from a global-layout listener on the activity content view, and touching any non-text view hides
 * the keyboard. Subclasses inflate their own views into getLayoutContent and handle the actual
 * searches.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.searchv4.views.NavbarSearchView;
import com.obvizo.v2.core.searchv4.views.RecentSearchContainerView;

public abstract class SearchableSectionFragment extends SimpleNavbarFragment implements NavbarSearchView.OnSearchListener, RecentSearchContainerView.OnRecentSearchSelectedListener {

    private static final int LAYOUT_ID = R.layout.searchable_section_base_layout;

    protected NavbarSearchView mNavbarSearchView;
    protected RecentSearchContainerView mRecentSearchContainerView;
    private boolean isKeyboardOpen = false;
    private int mNavbarBackgroundColorOnFocus;
    private int mNavbarBackgroundColorOffFocus;
    private ViewGroup mLayoutContent;
    private View mFragmentLayout;
    private View mActivityRootView;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The cached layout means this setup, including listener registration, happens once per
        // fragment instance.
        if (mFragmentLayout == null) {
            final Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
            final LayoutInflater themeLayoutInflater = inflater.cloneInContext(contextThemeWrapper);
            // View creation
            mFragmentLayout = super.onCreateView(themeLayoutInflater, container, savedInstanceState);

            // Subclasses inflate into R.id.layout_content from this layout, which getLayoutContent
            // exposes.
            themeLayoutInflater.inflate(LAYOUT_ID, getContentView(), true);

            // Pads the content below the navbar so the base layout starts under it.
            UiUtilsExtKt.applyNavbarHeightAsPaddingTop(getContentView(), mNavbar);

            // Fragment layout creation
            mLayoutContent = mFragmentLayout.findViewById(R.id.layout_content);

            mRecentSearchContainerView = mFragmentLayout.findViewById(R.id.recent_search_container);
            mRecentSearchContainerView.initUI(mSectionId);
            mRecentSearchContainerView.setOnRecentSearchSelectedListener(this);

            //Custom navbar
            mNavbar.removeRightButtons();
            mNavbar.getTitle().setVisibility(View.GONE);
            mNavbar.getTitleImage().setVisibility(View.GONE);

            //Set navbar background color
            int navbarBgColor = NavbarSettings.getGbsettingsNavbarBackgroundcolor() < Color.parseColor("#666666")? Color.WHITE : Color.BLACK;
            //Set navbar search colors on + off focus
            mNavbarBackgroundColorOnFocus = UiUtils.addOpacity(navbarBgColor, 0.18f);
            mNavbarBackgroundColorOffFocus = UiUtils.addOpacity(navbarBgColor, 0.1f);

            // Registered before the search view exists; the listener only touches it later, during
            // layout callbacks.
            setListenerKeyboardVisibility();
            // Covers only the views that exist at this moment; views added afterwards get no
            // keyboard-hiding touch handler.
            setupUITouches(mFragmentLayout);

            //Create and customize search view
            mNavbarSearchView = new NavbarSearchView(getContext());
            mNavbarSearchView.initUI(mSectionId, this);
            mNavbar.addLeftView(mNavbarSearchView);

            // The cast relies on addLeftView having placed the search view in a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mNavbarSearchView.getLayoutParams();
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            mNavbarSearchView.setLayoutParams(params);

            // Keeps the recent-search list below the navbar as its height changes.
            mNavbar.getNavbarHeightLiveData().observe(getViewLifecycleOwner(), it -> {
                UiUtilsExtKt.setPaddingTop(mRecentSearchContainerView, it);
            });
        }
        return mFragmentLayout;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        super.onScreenStateChanged(state);

        // Passes this fragment's inset value from InsetsManager to the recent-search list as its
        // bottom inset.
        int bottom = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, false, false, false);
        mRecentSearchContainerView.setRecentSearchBottomInset(bottom);
    }

    public void setupUITouches(View view) {
        //Set up touch listener for non-text box views to hide keyboard.

        if (!(view instanceof EditText)) {
            // Making every non-text view focusable lets requestFocus below take focus away from
            // the search field.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, MotionEvent event) {
                    UiUtils.hideSoftKeyboard(getActivity());
                    onKeyboardVisibilityChanged(false);
                    v.requestFocus();
                    // Returning false leaves the touch unconsumed, so the view's own handling,
                    // such as clicks, still runs.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUITouches(innerView);
            }
        }
    }

    @Override
    public void onSearchFocusChanged(boolean isSearchFocused) {
        //Show or hide recent search container when focused / unfocused
        if (isSearchFocused) {
            mRecentSearchContainerView.setVisibility(View.VISIBLE);
            mNavbarSearchView.setBackgroundColor(mNavbarBackgroundColorOnFocus);
        } else {
            mRecentSearchContainerView.setVisibility(View.GONE);
            mNavbarSearchView.setBackgroundColor(mNavbarBackgroundColorOffFocus);
        }
    }

    /**
     * Unlike onSearchFocusChanged, the hidden case also clears focus from both the edit text and
     * the search view.
     */
    private void onKeyboardVisibilityChanged(boolean isVisible) {
        //Show or hide recent search container according to keyboard visibility
        if (isVisible) {
            mRecentSearchContainerView.setVisibility(View.VISIBLE);
            mNavbarSearchView.setBackgroundColor(mNavbarBackgroundColorOnFocus);
        } else {
            mRecentSearchContainerView.setVisibility(View.GONE);
            mNavbarSearchView.setBackgroundColor(mNavbarBackgroundColorOffFocus);

            mNavbarSearchView.getEditText().clearFocus();
            mNavbarSearchView.clearFocus();
        }
    }

    @Override
    public void onRecentSearchClick(String keyword) {
        //Trigger search on recent search pressed
        mNavbarSearchView.setSearchKeyword(keyword);
        mRecentSearchContainerView.setVisibility(View.GONE);
        mNavbarSearchView.executeSearch();
    }

    private void setListenerKeyboardVisibility() {
        final View activityRootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);

        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //A height difference above 100px between root view and content means the keyboard is shown
                int diff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (diff > 100) {
                    // isKeyboardOpen makes the callback fire only on changes, not on every layout
                    // pass.
                    if (!isKeyboardOpen) {
                        SearchableSectionFragment.this.onKeyboardVisibilityChanged(true);
                    }
                    isKeyboardOpen = true;
                } else if (isKeyboardOpen) {
                    SearchableSectionFragment.this.onKeyboardVisibilityChanged(false);
                    isKeyboardOpen = false;
                }
            }
        };
        // Kept so onDestroy can unregister the listener from the same observer.
        mActivityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    public void onDestroy() {
        if (mActivityRootView != null && mGlobalLayoutListener != null) {
            // The activity's content view can outlive this fragment, so the listener is removed to
            // stop callbacks reaching a destroyed fragment.
            mActivityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
        super.onDestroy();
    }

    /**
     * Null until onCreateView has run; subclasses must call it only after super.onCreateView.
     */
    public ViewGroup getLayoutContent() {
        return mLayoutContent;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }
}
