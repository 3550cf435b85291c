/*
 * Lists the entries of a visuals section in a list view under a navbar, and navigates to the entry
 * the user taps. The section id and the color mode flag come from the arguments bundle, and the
 * saved state replaces them when it exists. The list adapter waits for two values delivered by
 * LiveData observers: the screen height minus the bottom inset, and the navbar height. Taps are
 * handled here in an item click listener, which reads the target from the clicked row's tag.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListVisuelsAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Fragment displaying a Visuels Section.
 * It uses the {@link NodeListVisuelsAdapter}.
 *
 */
public class NodeListVisuelsFragment extends SimpleNavbarFragment {

    private ListView visualList;
    private int marginBottom;

    private static final String KEY_COLOR_MODE = "isColorMode";
    private boolean mIsColorMode;
    private int navbarHeight = 0;
    private int screenHeightMinusBottomInset = 0;

    public NodeListVisuelsFragment() {
        recoverBundle(getArguments());
    }

    /**
     * Builds the fragment with the target section id and the color flag stored in its arguments;
     * onCreate reads them back through recoverBundle.
     */
    public static NodeListVisuelsFragment newInstance(String target, boolean isColorMode) {
        NodeListVisuelsFragment fr = new NodeListVisuelsFragment();
        Bundle b = fr.createBundle(target, -1);
        b.putBoolean(KEY_COLOR_MODE, isColorMode);
        fr.setArguments(b);

        return fr;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);

        // A bundle without the color key resets mIsColorMode to false; a null bundle changes
        // nothing.
        if (bundle != null) {
            mIsColorMode = bundle.getBoolean(KEY_COLOR_MODE, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved state is used when present, otherwise the arguments, and it is applied before
        // super.onCreate runs.
        recoverBundle(savedInstanceState != null ? savedInstanceState : getArguments());

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.common_listview, getContentView(), true);

        visualList = v.findViewById(R.id.items_list);
        UiUtils.reinitListView(visualList);
        attachNavbarToScroll(visualList);
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        // The top and bottom padding come from the section's settings. The bottom value is stored
        // because screen state changes add an inset on top of it.
        visualList.setPadding(0, marginTop, 0, marginBottom);

        visualList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The target section id is taken from the row view's tag and cast to String; a tag
                // of any other type would throw here.
                String target = (String)view.getTag();

                // A click-to-call target is passed to the links manager; any other target opens
                // HomeRootActivity for that section id with a forward lateral transition.
                if (Settings.getGbsettingsSectionsType(target) == SettingsConstants.ModuleType.CLICKTO) {
                    GBLinksManager.instance().manageClickToCallLink(getActivity(), target);
                } else {
                    Intent intent = new Intent(getActivity(), HomeRootActivity.class);
                    intent.putExtra("sectionId", target);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                }
            }
        });

        GBApplication.getSystemAndCutoutInsetsLiveData().observe(getViewLifecycleOwner(), gbWindowInsets -> {
            // For example, a screen height of 2340 px and a bottom inset of 90 px store 2250.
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
        // Runs after either size changes. Nothing is set until both are non-zero, and after that
        // each call replaces the adapter with one sized from the latest values.
        if(navbarHeight != 0 && screenHeightMinusBottomInset != 0) {
            NodeListVisuelsAdapter adapter = new NodeListVisuelsAdapter(getActivity(), mSectionId, NodeListVisuelsFragment.this, mIsColorMode, screenHeightMinusBottomInset, navbarHeight);
            visualList.setAdapter(adapter);
        }
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState newState) {
        super.onScreenStateChanged(newState);
        int extraPadding = InsetsManager.INSTANCE.getInsetValue(mSectionId);
        // The left and right padding are forced to 0. The bottom padding is the stored margin plus
        // the section's inset, for example 16 + 48 = 64.
        visualList.setPadding(0, visualList.getPaddingTop(), 0, marginBottom + extraPadding);
    }
}
