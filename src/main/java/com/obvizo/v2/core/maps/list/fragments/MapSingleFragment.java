/*
 * Shows one map for a section inside a colored container framed by four border strips, below a
 * navbar. The content padding follows the navbar height through LiveData. The map layout is
 * inflated into the content view, and a SupportMapFragment is added as a child into the container,
 * only once. As the sliding pane moves, the map container and a progress bar swap visibility, so
 * the map is hidden while a swipe is in progress.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.roots.activities.LittleSwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SwipeRootBrowsingActivity;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.SupportMapFragment;

public class MapSingleFragment extends SimpleNavbarFragment implements SlidingPaneLayout.PanelSlideListener {

    private RelativeLayout borderContainer;
    private ProgressBar mapProgress;

    public static MapSingleFragment newInstance(String sectionId) {
        MapSingleFragment instance = new MapSingleFragment();
        instance.createBundle(sectionId, -1);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle b) {
        View view = super.onCreateView(inflater, parent, b);



        // Tied to the view lifecycle, this observer stops with the view. Each navbar height change
        // recomputes the padding, adding the height to the top margin; for example, a margin of 16
        // and a navbar of 56 give a top padding of 72.
        mNavbar.getNavbarHeightLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer navTop) {
                int pL = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
                int pT = Settings.getGbsettingsSectionsMarginTop(mSectionId, true)+navTop;
                int pR = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
                int pB = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
                getContentView().setPadding(pL, pT, pR, pB);
            }
        });


        // The lookups below search the returned root view for ids from this layout, so this
        // inflate must come first.
        inflater.inflate(R.layout.map_fragment, getContentView());

        mapProgress = (ProgressBar) view.findViewById(R.id.map_progress);
        borderContainer = (RelativeLayout) view.findViewById(R.id.border_container);


        int listBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        float listBackgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        // The container uses the list background color with the list opacity applied, the same
        // combination the grid cells use.
        int color = UiUtils.addOpacity(listBackgroundColor, listBackgroundOpacity);
        borderContainer.setBackgroundColor(color);

        // The container's background is already set, so the child map is added into a styled
        // container.
        addMap(borderContainer);

        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        // The four border strips around the map all get the section's border color.
        View cellBorder = view.findViewById(R.id.cell_border_top);
        cellBorder.setBackgroundColor(borderColor);
        cellBorder = view.findViewById(R.id.cell_border_left);
        cellBorder.setBackgroundColor(borderColor);
        cellBorder = view.findViewById(R.id.cell_border_right);
        cellBorder.setBackgroundColor(borderColor);
        cellBorder = view.findViewById(R.id.cell_border_bottom);
        cellBorder.setBackgroundColor(borderColor);

        // Initial visibility depends on the hosting activity
        if (getActivity() instanceof SwipeRootBrowsingActivity) {
            // In the two swipe hosts, only the progress bar is set here; the container's
            // visibility is then driven by the panel callbacks.
            mapProgress.setVisibility(View.VISIBLE);
        } else if (getActivity() instanceof LittleSwipeRootBrowsingActivity) {
            mapProgress.setVisibility(View.VISIBLE);
        } else {
            // Other hosts have no sliding pane, so the map container is shown at once.
            mapProgress.setVisibility(View.INVISIBLE);
            borderContainer.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private void addMap(RelativeLayout borderContainer) {
        // The container keeps its layout id so the child map fragment can be added by id and is
        // found again when restored. The transaction tag uses the fragment's hash code, making it
        // distinct per fragment instance.
        borderContainer.setId(R.id.border_container);
        FragmentManager fragmentManager = getChildFragmentManager();
        // When the container already holds a fragment, for example one restored by the child
        // fragment manager, this returns early so a second map is not stacked on top.
        if (fragmentManager.findFragmentById(borderContainer.getId()) != null) {
            return;
        }
        SupportMapFragment supportMapFragment = SupportMapFragment.newInstance();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(borderContainer.getId(), supportMapFragment, "map"+hashCode());
        // commit() schedules the transaction, so the map attaches after this method returns, not
        // during it.
        transaction.commit();
    }

    /**
     * Whatever the flag, a swipe start hides the map and shows the progress bar.
     */
    public void onSwipeAnimationStart(boolean isFromActionButton) {
        mapProgress.setVisibility(View.VISIBLE);
        borderContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Open pane: progress visible and map invisible. Closed pane: map visible and progress hidden.
     */
    public void onSwipeAnimationEnd(boolean isOpen) {
        mapProgress.setVisibility(isOpen ? View.VISIBLE : View.INVISIBLE);
        borderContainer.setVisibility(!isOpen ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPanelClosed(View panel) {
        onSwipeAnimationEnd(false);
    }

    @Override
    public void onPanelOpened(View panel) {
        onSwipeAnimationEnd(true);
    }

    /**
     * Each slide step calls the start handler, so the map stays hidden throughout a drag until the
     * pane settles open or closed.
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        onSwipeAnimationStart(false);
    }

    @Override
    protected boolean isNavbarCollapsed() {
        // Always reports the navbar as collapsed for this fragment.
        return true;
    }

}
