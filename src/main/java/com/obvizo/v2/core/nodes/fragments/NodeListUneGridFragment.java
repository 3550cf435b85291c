/*
 * Shows a section's child nodes as a grid of cells in a list view under a navbar, and opens the
 * node the user taps. The color mode flag and the section id travel in the arguments bundle and
 * are read back before the superclass's onCreate runs. The adapter is built only once both the
 * bottom-inset screen height and the navbar height are known. Two LiveData observers tied to the
 * view lifecycle supply these values, and each later emission replaces the adapter. The grid
 * adapter calls back into onClickItem with the tapped target's section id.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListUneGridFragment extends SimpleNavbarFragment implements NodeListUneGridAdapter.NodeGridUneListener {

    private ListView gridList;

    private static final String KEY_COLOR_MODE = "isColorMode";
    private boolean mIsColorMode;
    private int marginBottom;
    private int navbarHeight = 0;
    private int screenHeightMinusBottomInset = 0;

    public NodeListUneGridFragment() {
        recoverBundle(getArguments());
    }

    /**
     * Factory that puts the section id (with -1 as the second createBundle value) and the color
     * mode flag into the arguments, so recoverBundle can read both back in onCreate.
     */
    public static NodeListUneGridFragment newInstance(String sectionId, boolean isColorMode) {
        NodeListUneGridFragment fr = new NodeListUneGridFragment();
        Bundle b = fr.createBundle(sectionId, -1);
        b.putBoolean(KEY_COLOR_MODE, isColorMode);
        fr.setArguments(b);

        return fr;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);

        // A null bundle leaves mIsColorMode as it was; a bundle without the key gives false.
        if (bundle != null) {
            mIsColorMode = bundle.getBoolean(KEY_COLOR_MODE, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments, and it is read before super.onCreate so
        // the fields are already set when the superclass runs.
        recoverBundle(savedInstanceState != null ? savedInstanceState : getArguments());

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.common_listview, getContentView(), true);

        gridList = v.findViewById(R.id.items_list);
        attachNavbarToScroll(gridList);
        UiUtils.reinitListView(gridList);
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        // marginBottom is kept in a field because onScreenStateChanged rebuilds the bottom padding
        // from it each time.
        gridList.setPadding(0, marginTop, 0, marginBottom);

        GBApplication.getSystemAndCutoutInsetsLiveData().observe(getViewLifecycleOwner(), gbWindowInsets -> {
            // For example, a 2000 px screen with a 120 px bottom inset gives 1880.
            screenHeightMinusBottomInset = UiUtils.getScreenHeight(getContext()) - gbWindowInsets.getBottom();
            setListAdapter();
        });

        mNavbar.getNavbarHeightLiveData().observe(getViewLifecycleOwner(), integer -> {
            navbarHeight = integer;
            setListAdapter();
        });

        return v;
    }

    private void setListAdapter() {
        // Both observers call this method. No adapter is set until each value is non-zero, and
        // every later call builds a new adapter with the current sizes.
        if(navbarHeight != 0 && screenHeightMinusBottomInset != 0) {
            NodeListUneGridAdapter adapter = new NodeListUneGridAdapter(NodeListUneGridFragment.this, mSectionId, this, mIsColorMode, screenHeightMinusBottomInset, navbarHeight);
            gridList.setAdapter(adapter);
        }
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState newState) {
        super.onScreenStateChanged(newState);
        // The bottom padding is the configured margin plus the section's current inset, for
        // example 24 + 56 = 80. The left, top and right padding stay as they are.
        gridList.setPadding(gridList.getPaddingLeft(),gridList.getPaddingTop(), gridList.getPaddingRight(), marginBottom + InsetsManager.INSTANCE.getInsetValue(mSectionId));
    }

    @Override
    public void onClickItem(String target) {
        // Click-to-call sections go to the links manager and open no screen. Any other type starts
        // a new HomeRootActivity for that section, with a lateral slide transition.
        if (Settings.getGbsettingsSectionsType(target) == SettingsConstants.ModuleType.CLICKTO) {
            GBLinksManager.instance().manageClickToCallLink(getActivity(), target);
        } else {
            Intent intent = new Intent(getActivity(), HomeRootActivity.class);
            intent.putExtra("sectionId", target);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
        }
    }
}
