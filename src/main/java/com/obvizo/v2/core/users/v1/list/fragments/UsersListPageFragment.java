/*
 * Shows one page of the members directory as a list or grid adapter. The sorting and template come
 * from the page's arguments. Each data update drops entries that are not members or that the
 * signed-in user blocked, then sorts what is left by the page's sorting. The result goes to the
 * adapter, and a copy goes to the map listener. mShownUsers holds that same filtered, sorted list,
 * so a tapped cell's position finds its member in it.
 */
package com.obvizo.v2.core.users.v1.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ChatUtils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.list.adapters.UsersListClassicRecyclerAdapter;
import com.obvizo.v2.core.users.v1.list.adapters.UsersListGridRecyclerAdapter;
import com.obvizo.v2.core.users.v1.list.adapters.UsersListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One page of the members directory: the members of a subsection in one sorting ("nearby":
 * closest first, "recents": newest first, else as the directory lists them), as a list or a grid
 * per the section template. Members the signed-in user blocked in the chat are left out. The
 * members shown are handed to the map (UsersListMapListener).
 */
public class UsersListPageFragment extends AbsBaseListFragment {

    /**
     * Argument keys: newInstance writes them and recoverBundle reads them back.
     */
    private static final String KEY_SORTING = "sortingName";
    private static final String KEY_TEMPLATE = "templateType";

    private String mSortingName;
    private SettingsConstants.TemplateType mTemplateType;
    private UsersListPagerAdapter.UsersListMapListener mMapListener;
    /**
     * Holds the members in the order the adapter got them, so the position of a clicked cell
     * indexes this list and not the unfiltered data.
     */
    private final List<GBItem> mShownUsers = new ArrayList<>();

    public static UsersListPageFragment newInstance(String sectionId, int subsectionIndex, String sortingName,
                                                    SettingsConstants.TemplateType templateType) {
        UsersListPageFragment fragment = new UsersListPageFragment();
        // The sorting (which may be null) and the template are added to the bundle made for the
        // section and subsection.
        fragment.createBundle(sectionId, subsectionIndex).putString(KEY_SORTING, sortingName);
        fragment.createOrGetBundle().putSerializable(KEY_TEMPLATE, templateType);
        return fragment;
    }

    /**
     * Set again by the pager adapter each time it instantiates this page, restored pages included.
     */
    public void setMapListener(UsersListPagerAdapter.UsersListMapListener listener) {
        mMapListener = listener;
    }

    @Override
    protected void recoverBundle(android.os.Bundle bundle) {
        super.recoverBundle(bundle);
        // the page's sorting and template live in its arguments, whatever state is restored
        for (android.os.Bundle source : new android.os.Bundle[]{getArguments(), bundle}) {
            if (source == null) continue;
            mSortingName = source.getString(KEY_SORTING, mSortingName);
            if (source.containsKey(KEY_TEMPLATE)) {
                mTemplateType = (SettingsConstants.TemplateType) source.getSerializable(KEY_TEMPLATE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_recyclerview_fragment;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        if (mTemplateType == SettingsConstants.TemplateType.USER_LIST_GRID) {
            // A smallest width of 600 dp or more counts as a big screen; the grid adapter gets
            // this flag.
            boolean bigScreen = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
            return new UsersListGridRecyclerAdapter(context, sectionId, mSortingName, bigScreen);
        }
        return new UsersListClassicRecyclerAdapter(context, sectionId, mSortingName);
    }

    /**
     * The cached blocked list is read on each update, so a member blocked since the last update is
     * dropped from the next one.
     */
    @Override
    protected void onUpdateAdapterData(List<Object> data) {
        List<String> blocked = GBChatApiManager.instance().getBlockedUsersFromCache();
        List<GBUser> users = new ArrayList<>();
        for (Object object : data) {
            if (object instanceof GBUser && !ChatUtils.INSTANCE.isUserBlocked(blocked, ((GBUser) object).getUnformattedId())) {
                users.add((GBUser) object);
            }
        }
        if ("nearby".equals(mSortingName)) {
            // A negative distance is sorted as Double.MAX_VALUE, so members with no distance go
            // last. For example, distances 3, -1 and 0.5 give the order 0.5, 3, -1.
            Collections.sort(users, Comparator.comparingDouble(user -> user.getDistanceKm() < 0 ? Double.MAX_VALUE : user.getDistanceKm()));
        } else if ("recents".equals(mSortingName)) {
            // Compares the dates' text forms with b before a, so the greater text comes first. Any
            // other sorting keeps the order the data came in.
            Collections.sort(users, (a, b) -> String.valueOf(b.getDate()).compareTo(String.valueOf(a.getDate())));
        }
        mShownUsers.clear();
        mShownUsers.addAll(users);
        super.onUpdateAdapterData(new ArrayList<Object>(users));
        if (mMapListener != null) {
            // The listener gets its own copy, so a later clear of mShownUsers leaves the map's
            // list as it was.
            mMapListener.refreshMapPoints(new ArrayList<>(mShownUsers), mSubsectionIndex, mSortingName);
        }
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {
        // A null intent leaves the page as it is, and no transition is applied.
        Intent intent = NavigationAndDetailsFactory.createUserDetailIntent(mSectionId, mShownUsers, position, getActivity());
        if (intent != null) {
            startActivity(intent);
            requireActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
        }
    }
}
