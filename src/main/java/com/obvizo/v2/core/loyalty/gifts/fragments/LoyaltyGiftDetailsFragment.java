/*
 * Shows one loyalty gift and lets the user redeem it. newInstance packs the section, an optional
 * gift and its id into the arguments, and onCreate reads them back. onCreateView shows a given
 * gift at once, then asks LoyaltyManager for the gift by id, so a gift passed in is also refreshed
 * from the API. The fragment is its own API listener: detail and redeem answers both go through
 * showGift, which keeps mGift as the latest state, while a failure shows a toast and redraws the
 * last gift.
 */
package com.obvizo.v2.core.loyalty.gifts.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.R;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;

import java.util.List;

/**
 * One gift of the user: the reward's title and description, when it was rewarded and redeemed,
 * and whether it can be used now. A gift that can be used is redeemed at the shop with the redeem
 * button; the gift is then shown as redeemed. The gift is given, or read from the API by its id.
 */
public class LoyaltyGiftDetailsFragment extends Fragment implements LoyaltyManager.GBLoyaltyApiListener {

    /** Which list opened the gift. */
    public enum LoyaltyGiftDetailOpenedType {
        GIFT_LIST_CLASSIC_DETAILS,
        GIFT_HISTORY_DETAILS
    }

    private static final String ARG_SECTION_ID = "sectionId";
    private static final String ARG_GIFT = "gift";
    private static final String ARG_FROM_NOTIFICATION = "isNotification";
    private static final String ARG_GIFT_ID = "giftId";
    private static final String ARG_OPENED_TYPE = "openedType";
    private static final String ARG_INDEX = "index";

    private String mSectionId;
    private String mGiftId;
    private GBGiftDetail mGift;
    private LoyaltyGiftDetailOpenedType mOpenedType;

    private TextView mTitle;
    private TextView mDescription;
    private TextView mDates;
    private TextView mState;
    private Button mRedeemButton;

    public static LoyaltyGiftDetailsFragment newInstance(String sectionId, GBGiftDetail gift, boolean openedFromNotification,
                                                         String giftId, LoyaltyGiftDetailOpenedType openedType, int index) {
        LoyaltyGiftDetailsFragment fragment = new LoyaltyGiftDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_ID, sectionId);
        args.putSerializable(ARG_GIFT, gift);
        args.putBoolean(ARG_FROM_NOTIFICATION, openedFromNotification);
        // An explicit giftId wins; otherwise the id is taken from the gift. With neither, it stays
        // null and no detail request is made.
        args.putString(ARG_GIFT_ID, giftId != null ? giftId : gift != null ? String.valueOf(gift.getId()) : null);
        args.putSerializable(ARG_OPENED_TYPE, openedType);
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        mSectionId = args.getString(ARG_SECTION_ID);
        mGift = (GBGiftDetail) args.getSerializable(ARG_GIFT);
        mGiftId = args.getString(ARG_GIFT_ID);
        mOpenedType = (LoyaltyGiftDetailOpenedType) args.getSerializable(ARG_OPENED_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loyalty_gift_details_fragment, container, false);
        mTitle = view.findViewById(R.id.tvLoyaltyGiftDetailsTitle);
        mDescription = view.findViewById(R.id.tvLoyaltyGiftDetailsDescription);
        mDates = view.findViewById(R.id.tvLoyaltyGiftDetailsDates);
        mState = view.findViewById(R.id.tvLoyaltyGiftDetailsState);
        mRedeemButton = view.findViewById(R.id.btnLoyaltyGiftDetailsRedeem);
        // The button is disabled before the request so a second tap cannot send a second redeem.
        // showGift turns it back on only for a gift that is still valid, after either an answer or
        // a failure.
        mRedeemButton.setOnClickListener(v -> {
            v.setEnabled(false);
            LoyaltyManager.instance().doRedeemGiftRequest(requireContext(), this, mGiftId);
        });
        if (mGift != null) {
            showGift(mGift);
        } else {
            // Without a gift there is nothing to redeem until the detail answer arrives.
            mRedeemButton.setEnabled(false);
        }
        if (mGiftId != null) {
            LoyaltyManager.instance().getGiftDetail(requireContext(), this, mGiftId);
        }
        return view;
    }

    private void showGift(GBGiftDetail gift) {
        mGift = gift;
        mTitle.setText(gift.getReward() != null ? gift.getReward().getTitle() : "");
        mDescription.setText(gift.getReward() != null ? gift.getReward().getDescription() : "");
        // A newline is added only when both dates exist: a rewarded and redeemed gift gives two
        // lines, while a gift with only a redeemed date gives that single line with no leading
        // break.
        String dates = gift.getRewardedOn() != null ? getString(R.string.loyalty_gift_rewarded_on, gift.getRewardedOn()) : "";
        if (gift.getRedeemedOn() != null) {
            dates += (dates.isEmpty() ? "" : "\n") + getString(R.string.loyalty_gift_redeemed_on, gift.getRedeemedOn());
        }
        mDates.setText(dates);
        boolean valid = gift.isGiftValid();
        // Redeemed wins over expired, and expired over validity. A redeemed gift that has also
        // expired shows as redeemed, and a gift neither redeemed nor expired that isGiftValid
        // rejects shows as not usable now.
        mState.setText(gift.getRedeemedOn() != null ? R.string.loyalty_gift_state_redeemed
                : gift.isHasExpired() ? R.string.loyalty_gift_state_expired
                : valid ? R.string.loyalty_gift_state_valid : R.string.loyalty_gift_state_not_now);
        mState.setBackgroundResource(valid ? R.drawable.loyalty_state_valid : R.drawable.loyalty_state_invalid);
        // The button is hidden for gifts opened from the history and for redeemed gifts, so a
        // redeem answer that carries a redeemed date removes it.
        mRedeemButton.setVisibility(mOpenedType == LoyaltyGiftDetailOpenedType.GIFT_HISTORY_DETAILS || gift.getRedeemedOn() != null
                ? View.GONE : View.VISIBLE);
        mRedeemButton.setEnabled(valid);
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel model, boolean isRefresh) {
        // The answer can arrive after the fragment is detached, and then showGift's getString
        // would throw. GET_GIFT_DETAIL and DO_GIFT_REDEEM both answer with a GBGiftDetail.
        if (isAdded() && model instanceof GBGiftDetail) {
            showGift((GBGiftDetail) model);
        }
    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, List<GBBaseModel> models, boolean isRefresh) {
        // this screen asks one gift only
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType type, String errorMessage) {
        if (!isAdded()) {
            return;
        }
        Toast.makeText(requireContext(), errorMessage != null ? errorMessage : Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        // Redrawing the last gift turns the redeem button back on after a tap disabled it, if the
        // gift is still valid. With no gift yet, the button stays disabled.
        if (mGift != null) {
            showGift(mGift);
        }
    }
}
