package com.obvizo.v2.core.roots.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenRootMenuView;

/**
 * The tab bar's "others" entry: shows the fullscreen menu view the root activity owns (and keeps
 * across openings) in place of a section.
 */
public class TabbarRootOtherMenuFragment extends Fragment {

    private FrameLayout mContainer;
    private TabBarFullscreenRootMenuView mMenuView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContainer = new FrameLayout(inflater.getContext());
        if (mMenuView != null) {
            addMenuView();
        }
        return mContainer;
    }

    public boolean isAlreadyViewAttached() {
        return mMenuView != null && mMenuView.getParent() == mContainer && mContainer != null;
    }

    public void attachTabbarFullscreenMenuView(TabBarFullscreenRootMenuView menuView) {
        mMenuView = menuView;
        if (mContainer != null) {
            addMenuView();
        }
    }

    private void addMenuView() {
        // The view outlives this fragment, so it leaves the container of an earlier one first.
        if (mMenuView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mMenuView.getParent()).removeView(mMenuView);
        }
        mContainer.addView(mMenuView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mMenuView.onShowMenu();
    }

    @Override
    public void onDestroyView() {
        if (mMenuView != null && mMenuView.getParent() == mContainer) {
            mContainer.removeView(mMenuView);
        }
        mContainer = null;
        super.onDestroyView();
    }
}
