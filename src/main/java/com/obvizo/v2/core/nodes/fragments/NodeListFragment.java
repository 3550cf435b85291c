/*
 * Shows a node section as a slideshow pager or as a list, depending on the section's template.
 * onCreateView picks the branch: the slideshow template gets a ViewPager, and it returns early
 * without a list or navbar scroll tracking. Every other template inflates the common list, which
 * is a grid when the template is a grid one and classic rows otherwise, with colour mode on for
 * the two colour variants. Every branch ends in onClickItem with a target string, which navigates
 * from this section to that target through the links manager.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListClassicAdapter;
import com.obvizo.v2.core.nodes.adapters.NodeListGridAdapter;
import com.obvizo.v2.core.nodes.adapters.NodeListSlideshowAdapter;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * A node section in its classic (rows), grid (two a row) or slideshow (one page a target)
 * template: a tapped target opens its section, a click-to target its link.
 */
public class NodeListFragment extends SimpleNavbarFragment implements NodeListUneGridAdapter.NodeGridUneListener {

    public static NodeListFragment newInstance(String sectionId) {
        NodeListFragment fragment = new NodeListFragment();
        // The section id goes into the fragment's arguments; the -1 is passed as it stands.
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        SettingsConstants.TemplateType template = Settings.getGbsettingsSectionsTemplate(mSectionId);
        if (template == SettingsConstants.TemplateType.NODE_LIST_SLIDESHOW) {
            ViewPager pager = new ViewPager(requireContext());
            pager.setId(R.id.multicat_pager);
            NodeListSlideshowAdapter adapter = new NodeListSlideshowAdapter(mSectionId, Settings.getGbsettingsSectionsTemplateString(mSectionId), this);
            String[] targets = Settings.getGbsettingsSectionsTargets(mSectionId);
            // The page shown at tap time picks the target, so page i opens targets[i].
            adapter.setOnPagerListener(v -> onClickItem(targets[pager.getCurrentItem()]));
            pager.setAdapter(adapter);
            // The pager fills the content view and replaces the list used by the other templates.
            getContentView().addView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        inflater.inflate(R.layout.common_listview, getContentView(), true);
        ListView list = view.findViewById(R.id.items_list);
        UiUtils.reinitListView(list);
        // Only the list templates link the navbar to scrolling.
        attachNavbarToScroll(list);
        boolean colorMode = template == SettingsConstants.TemplateType.NODE_LIST_CLASSIC_COLOR
                || template == SettingsConstants.TemplateType.NODE_LIST_GRID_COLOR;
        // Both grid templates use the grid adapter, which gets this fragment as its listener and
        // calls onClickItem itself. So no item click listener is set on that branch.
        if (template == SettingsConstants.TemplateType.NODE_LIST_GRID || template == SettingsConstants.TemplateType.NODE_LIST_GRID_COLOR) {
            list.setAdapter(new NodeListGridAdapter(this, mSectionId, this, colorMode));
        } else {
            // Any other template, including both classic templates, falls back to classic rows.
            list.setAdapter(new NodeListClassicAdapter(mSectionId, this, colorMode));
            // the first row is the navbar's room, untagged
            list.setOnItemClickListener((parent, row, position, id) -> {
                // A row opens its section only when its tag is a String target; a row with any
                // other tag is ignored.
                if (row.getTag() instanceof String) onClickItem((String) row.getTag());
            });
        }
        return view;
    }

    @Override
    public void onClickItem(String target) {
        // The navigation context is built from this fragment's activity and section, with null for
        // the other arguments.
        GBLinksManager.instance().navigateToSection(GBLinkContextBundle.createSectionContext(getActivity(), null, mSectionId), target, null);
    }
}
