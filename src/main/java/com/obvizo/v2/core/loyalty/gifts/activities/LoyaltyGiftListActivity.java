/*
 * Shows the user's gifts by adding the gift list fragment as the whole content, built from the
 * intent's sectionId and drag-enabled flag. When the intent also carries a gift id of zero or more
 * and forces the minimal template, it at once starts LoyaltyGiftDetailActivity for that gift on
 * top of the list, passing on the opened type.
 */
package com.obvizo.v2.core.loyalty.gifts.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftsListFragment;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The user's gifts that can be used (LoyaltyGiftsListFragment). Opened on a gift
 * (EXTRA_GIFTID_OPENED) with the minimal template forced (EXTRA_FORCE_TEMPLATE), that gift shows
 * alone in its detail above the list, as EXTRA_GIFT_OPENED_TYPE says it was opened.
 */
public class LoyaltyGiftListActivity extends AppCompatActivity {

    public static final String EXTRA_GIFTID_OPENED = LoyaltyGiftListActivity.class.getName() + ".EXTRA_GIFTID_OPENED";
    public static final String EXTRA_FORCE_TEMPLATE = LoyaltyGiftListActivity.class.getName() + ".EXTRA_FORCE_TEMPLATE";
    public static final String EXTRA_GIFT_OPENED_TYPE = LoyaltyGiftListActivity.class.getName() + ".EXTRA_GIFT_OPENED_TYPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the fragment manager restores the list fragment itself, so adding it
        // again would stack a second one, and the detail screen is not started again.
        if (savedInstanceState != null) {
            return;
        }
        String sectionId = getIntent().getStringExtra("sectionId");
        getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                LoyaltyGiftsListFragment.newInstance(sectionId, getIntent().getBooleanExtra("EXTRA_GIFT_DRAG_ENABLED", false))).commit();

        int giftId = getIntent().getIntExtra(EXTRA_GIFTID_OPENED, -1);
        // The enum extra is compared by identity, which holds because a deserialized enum is the
        // same constant. A missing extra gives null and fails the test.
        if (giftId >= 0 && getIntent().getSerializableExtra(EXTRA_FORCE_TEMPLATE) == SettingsConstants.LoyaltyRewardsTemplate.MINIMAL) {
            LoyaltyGiftDetailActivity.startActivity(this, sectionId, String.valueOf(giftId), false,
                    (LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType) getIntent().getSerializableExtra(EXTRA_GIFT_OPENED_TYPE));
        }
    }
}
