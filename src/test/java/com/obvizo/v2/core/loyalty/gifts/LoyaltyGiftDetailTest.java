package com.obvizo.v2.core.loyalty.gifts;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** A full punch card's gift opens in its detail screen. */
@RunWith(AppTestRunner.class)
public class LoyaltyGiftDetailTest {

    private static final String PASTA = "https://api.appbuilder.example/loyalty/shop/pasta-roma";

    @Test
    public void theGiftOfAFullCardOpensInItsDetail() throws Exception {
        ClassicProfileApp.signUp("Gift Holder", "gift@example.com", "pw-123");

        // the shop's card needs three punches; the third one gives the gift
        String giftId = ClassicProfileApp.giftOfAFullCard(PASTA, 3);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoyaltyGiftDetailActivity.startActivity(host, "loyalty", giftId, false);
        LoyaltyGiftDetailActivity detail = Robolectric.buildActivity(LoyaltyGiftDetailActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> detail.findViewById(R.id.tvLoyaltyGiftDetailsTitle) != null
                && "Free dessert".equals(((TextView) detail.findViewById(R.id.tvLoyaltyGiftDetailsTitle)).getText().toString()));

        // recreated (a rotation), the screen holds one detail, not the restored one and a new one
        LoyaltyGiftDetailActivity recreated = Robolectric.buildActivity(LoyaltyGiftDetailActivity.class, detail.getIntent()).setup().recreate().get();
        assertEquals(1, recreated.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof LoyaltyGiftDetailsFragment).count());
    }
}
