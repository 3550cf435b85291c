/*
 * Shows punch cards and gifts in one single-column list. onResume asks LoyaltyManager for both,
 * each answer replaces its own list, and the adapter is rebuilt as cards followed by gifts. The
 * adapter picks an indicator by each row's type, and the click listener routes by the same test: a
 * card opens the QR code reader, a gift opens the gift detail at its index among the gifts. The
 * two answers can arrive in either order. Because each kind has its own list, either answer can
 * redraw the whole list without dropping the other kind.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.indicators.LoyaltyGiftIndicator;
import com.obvizo.v2.core.loyalty.punch.activities.LoyaltyQRCodeReaderActivity;
import com.obvizo.v2.core.loyalty.punch.indicators.LoyaltyPunchCardIndicator;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The loyalty section, laid out as the gifts list: the member's punch cards (a card opens the QR
 * code reader that punches it), then the gifts of the full cards (a gift opens the gifts at its
 * detail). Both are asked again each time the screen shows, so a punch shows on return.
 */
public class LoyaltyCardFragment extends SimpleNavbarFragment implements LoyaltyManager.GBLoyaltyApiListener {

    private static final String TAG = LoyaltyCardFragment.class.getSimpleName();

    /**
     * Last punch cards received, kept apart from mGifts so a gifts answer leaves the cards in
     * place.
     */
    private final List<Object> mCards = new ArrayList<>();
    /**
     * Last gifts received. This is also the list whose indices are sent to the gift detail.
     */
    private final List<Object> mGifts = new ArrayList<>();
    private GBBaseRecyclerAdapter<Object> mAdapter;

    public static LoyaltyCardFragment newInstance(String sectionId) {
        LoyaltyCardFragment fragment = new LoyaltyCardFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Fills the base fragment's content view with the gifts list layout. The background frame
        // and the recycler view looked up below both come from it.
        inflater.inflate(R.layout.loyalty_gifts_list_fragment, getContentView(), true);
        view.findViewById(R.id.frameLoyaltyGiftsListFragmentBackground).setBackgroundColor(Settings.getGbsettingsSectionsRewardsListbackgroundcolor(mSectionId));
        GBRecyclerView list = view.findViewById(R.id.listLoyaltyGiftsRecyclerView);
        UiUtilsExtKt.applyNavbarHeightAsPaddingTop(list, mNavbar);
        mAdapter = new GBBaseRecyclerAdapter<Object>(requireContext(), mSectionId) {
            @Override
            public void addListData(List<Object> listData, boolean cleanListBefore) {
                List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
                for (Object data : listData) {
                    // Anything that is not a GBPunchCard is cast to GBGiftDetail, so listData must
                    // hold only these two types. Gifts here always use the non-history look.
                    indicators.add(data instanceof GBPunchCard ? new LoyaltyPunchCardIndicator((GBPunchCard) data)
                            : new LoyaltyGiftIndicator((GBGiftDetail) data, false));
                }
                addGBListIndicators(indicators, cleanListBefore);
            }

            @Override
            public int getGBColumnsCount() {
                return 1;
            }

            @Override
            public GBRecyclerLayoutManagerType getLayoutManagerType() {
                return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
            }
        };
        // Routes a tap by the same type test that chose the row's indicator.
        mAdapter.setOnClickRecyclerAdapterViewListener((cell, indicator, position) -> {
            Object data = indicator.getObjectData();
            if (data instanceof GBPunchCard) {
                LoyaltyQRCodeReaderActivity.startActivity(requireActivity(), mSectionId, (GBPunchCard) data);
            } else {
                // indexOf gives the gift's place among the gifts, not its row. With 2 cards and 3
                // gifts, the gift in row 3 has index 1.
                LoyaltyGiftDetailActivity.startActivityFromList(requireActivity(), mSectionId, ((GBGiftDetail) data).getId(), mGifts.indexOf(data));
            }
        });
        list.setGBAdapter(mAdapter);
        attachNavbarToScroll(list);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each answer comes back through onRequestListSuccess or onRequestFailed, tagged with its
        // request type.
        LoyaltyManager.instance().getPunchCards(getActivity(), this);
        LoyaltyManager.instance().getUserRewardList(getActivity(), this, false, true, true);
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel model, boolean isRefresh) {
        // A single-model answer has no row to show, so it is only logged.
        GBLog.d(TAG, "Not a list, not shown: " + type);
    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, List<GBBaseModel> models, boolean isRefresh) {
        // Any list type other than the punch card list is taken as gifts.
        List<Object> shown = type == LoyaltyManager.GBLoyaltyApiRequestType.GET_PUNCHCARD_LIST ? mCards : mGifts;
        shown.clear();
        // Replacing instead of appending keeps a repeated answer from doubling the rows.
        shown.addAll(models);
        // Rows are rebuilt from both lists each time, cards first and then gifts, whichever answer
        // just came in.
        List<Object> rows = new ArrayList<>(mCards);
        rows.addAll(mGifts);
        mAdapter.addListData(rows, true);
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType type, String errorMessage) {
        // isAdded skips the toast once the fragment has left its activity, when getActivity can be
        // null. A null message falls back to the generic text.
        if (isAdded()) Toast.makeText(getActivity(), errorMessage != null ? errorMessage : Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
    }
}
