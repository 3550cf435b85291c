package com.obvizo.v2.core.loyalty.gifts.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's gifts that can be used, one page each (the minimal rewards template), opened on the
 * gift given by EXTRA_GIFTID_OPENED (else on the page EXTRA_GIFT_INDEX).
 */
public class LoyaltyGiftListActivity extends AppCompatActivity implements LoyaltyManager.GBLoyaltyApiListener {

    public static final String EXTRA_GIFTID_OPENED = LoyaltyGiftListActivity.class.getName() + ".EXTRA_GIFTID_OPENED";
    public static final String EXTRA_FORCE_TEMPLATE = LoyaltyGiftListActivity.class.getName() + ".EXTRA_FORCE_TEMPLATE";
    public static final String EXTRA_GIFT_OPENED_TYPE = LoyaltyGiftListActivity.class.getName() + ".EXTRA_GIFT_OPENED_TYPE";

    private String mSectionId;
    private int mGiftIdOpened;
    private int mGiftIndex;
    private LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType mOpenedType;
    private final List<GBGiftDetail> mGifts = new ArrayList<>();
    private ViewPager mPager;
    private TextView mEmptyText;
    private boolean mPositioned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_gift_list_activity);
        mSectionId = getIntent().getStringExtra("sectionId");
        mGiftIdOpened = getIntent().getIntExtra(EXTRA_GIFTID_OPENED, -1);
        mGiftIndex = getIntent().getIntExtra("EXTRA_GIFT_INDEX", 0);
        mOpenedType = (LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType) getIntent().getSerializableExtra(EXTRA_GIFT_OPENED_TYPE);

        ((TextView) findViewById(R.id.tvLoyaltyGiftListTitle)).setText(Languages.getMyGifts());
        findViewById(R.id.btnLoyaltyGiftListClose).setOnClickListener(v -> finish());
        mEmptyText = findViewById(R.id.tvLoyaltyGiftListEmpty);
        mEmptyText.setText(Languages.getNothingToRedeem());
        mPager = findViewById(R.id.pagerLoyaltyGiftList);
        mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                GBGiftDetail gift = mGifts.get(position);
                return LoyaltyGiftDetailsFragment.newInstance(mSectionId, gift, false, String.valueOf(gift.getId()), mOpenedType, position);
            }

            @Override
            public int getCount() {
                return mGifts.size();
            }
        });
        LoyaltyManager.instance().getUserRewardList(this, this, true, true, true);
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel model, boolean isRefresh) {
        // the pages ask their own gift
    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, List<GBBaseModel> models, boolean isRefresh) {
        if (type != LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST || isFinishing()) {
            return;
        }
        mGifts.clear();
        for (GBBaseModel model : models) {
            if (model instanceof GBGiftDetail) {
                mGifts.add((GBGiftDetail) model);
            }
        }
        mPager.getAdapter().notifyDataSetChanged();
        mEmptyText.setVisibility(mGifts.isEmpty() ? View.VISIBLE : View.GONE);
        if (!mPositioned && !mGifts.isEmpty()) {
            int position = Math.min(Math.max(mGiftIndex, 0), mGifts.size() - 1);
            for (int i = 0; i < mGifts.size(); i++) {
                if (mGifts.get(i).getId() == mGiftIdOpened) {
                    position = i;
                }
            }
            mPager.setCurrentItem(position, false);
            mPositioned = isRefresh;
        }
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType type, String errorMessage) {
        if (!isFinishing() && mGifts.isEmpty()) {
            mEmptyText.setText(errorMessage != null ? errorMessage : Languages.getSomethingWrongHappened());
            mEmptyText.setVisibility(View.VISIBLE);
        }
    }
}
