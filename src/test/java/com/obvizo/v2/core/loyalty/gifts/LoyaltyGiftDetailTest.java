package com.obvizo.v2.core.loyalty.gifts;

import static com.obvizo.v2.Await.waitFor;

import android.app.Activity;
import android.widget.TextView;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** A full punch card's gift opens in its detail screen. */
@RunWith(AppTestRunner.class)
public class LoyaltyGiftDetailTest {

    private static final String PASTA = "https://api.appbuilder.example/loyalty/shop/pasta-roma";

    @Test
    public void theGiftOfAFullCardOpensInItsDetail() throws Exception {
        ClassicProfileApp.signUp("Gift Holder", "gift@example.com", "pw-123");

        // the shop's card needs three punches; the third one gives the gift
        List<GBBaseModel> answers = new ArrayList<>();
        LoyaltyManager.GBLoyaltyApiListener listener = new LoyaltyManager.GBLoyaltyApiListener() {
            @Override
            public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel model, boolean isRefresh) {
                answers.add(model);
            }

            @Override
            public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, List<GBBaseModel> models, boolean isRefresh) {
                answers.addAll(models);
            }

            @Override
            public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType type, String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        };
        GBPunchCard card = new GBPunchCard(new JSONObject().put("reward",
                new JSONObject().put("type", "happy_hour_gift").put("qrcode_validation_url", PASTA)));
        for (int punch = 1; punch <= 3; punch++) {
            LoyaltyManager.instance().doPunchRequest(RuntimeEnvironment.getApplication(), listener, card, PASTA, "loyalty");
            int expected = punch;
            waitFor(() -> answers.size() == expected);
        }
        answers.clear();
        LoyaltyManager.instance().getUserRewardList(RuntimeEnvironment.getApplication(), listener, false, false, true);
        waitFor(() -> answers.size() == 1);
        String giftId = String.valueOf(((GBGiftDetail) answers.get(0)).getId());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoyaltyGiftDetailActivity.startActivity(host, "loyalty", giftId, false);
        LoyaltyGiftDetailActivity detail = Robolectric.buildActivity(LoyaltyGiftDetailActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> detail.findViewById(R.id.tvLoyaltyGiftDetailsTitle) != null
                && "Free dessert".equals(((TextView) detail.findViewById(R.id.tvLoyaltyGiftDetailsTitle)).getText().toString()));
    }
}
