/*
 * Runs the coupon API and screens against StubServer with a member signed up through the classic
 * account API. One test saves and redeems coupons through GBCouponingApiManager and checks that
 * the server recorded the redemption. It then opens the saved and history screens, signing in
 * again in between, and recreates each screen. The other test switches the coupon service off and
 * expects the gone-fishing view instead of the list. signIn blocks in waitFor until the user
 * listener answers, and the After hook resets the service setting.
 */
package com.obvizo.v2.core.couponing;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.couponing.favorites.fragments.CouponingFavoritesListFragment;
import com.obvizo.v2.core.couponing.historical.activities.CouponingHistoricalActivity;
import com.obvizo.v2.core.couponing.historical.fragments.CouponingHistoricalListFragment;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicReference;

/** Coupons: a member's saved coupons and redemption history, and the "gone fishing" view of HTTP 410. */
@RunWith(AppTestRunner.class)
public class CouponingTest {

    private static String signUp(String email) throws InterruptedException {
        return signIn(email, true);
    }

    /**
     * Signs the member in with the classic account API. The app's settings name v3 accounts, whose
     * token refresh signs out a member it does not know; the coupons screens only need the member's id.
     */
    private static String signIn(String email, boolean newAccount) throws InterruptedException {
        // The listener writes into an AtomicReference and a one-element array because an anonymous
        // class can capture only effectively final locals; their contents can still change.
        AtomicReference<String> failure = new AtomicReference<>();
        boolean[] done = {false};
        GBApiUserManager.GBApiUserListener listener = new GBApiUserManager.GBApiUserListener() {
                    @Override
                    public void onRequestSuccess() {
                        done[0] = true;
                    }

                    @Override
                    public void onRequestFailed(String reason) {
                        failure.set(reason);
                        done[0] = true;
                    }
                };
        if (newAccount) {
            GBApiUserManager.instance().doSignup(RuntimeEnvironment.getApplication(), "Coupon Fan", email, "pw-123", listener);
        } else {
            GBApiUserManager.instance().doLogin(RuntimeEnvironment.getApplication(), email, "pw-123", listener);
        }
        // A failure stores its reason and also sets done, so the wait ends either way. The null
        // assertion then reports the reason.
        waitFor(() -> done[0]);
        assertEquals(null, failure.get());
        // The id is read from GBAppUser after the request, so it belongs to whichever member
        // signed in last.
        return GBAppUser.instance().getUserId();
    }

    /** Opens a screen the way the app does: from another screen. */
    private static <T extends Activity> T open(Class<T> type, java.util.function.Consumer<Activity> starter) {
        // A plain host starts the screen through that screen's own startActivity helper. The
        // intent it recorded, extras included, then builds the real activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(host);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @After
    public void serviceOnAgain() {
        // Runs after every test, so a service switched off by the gone-fishing test does not carry
        // over into the next one.
        StubServer.setCouponingEnabled(null);
    }

    @Test
    public void savedAndRedeemedCouponsAreListed() throws Exception {
        String userId = signUp("coupons@example.com");
        GBCouponingApiManager manager = GBCouponingApiManager.getInstance(RuntimeEnvironment.getApplication());
        // Slot 0 takes the save reply and slot 1 any other reply, here the redeem. Both requests
        // are in flight at once, and the wait needs both slots filled.
        GBCouponingResponse[] answers = new GBCouponingResponse[2];
        GBCouponingApiManager.OnCouponingApiResponseListener listener = new GBCouponingApiManager.OnCouponingApiResponseListener() {
            @Override
            public void onSuccessResponse(GBCouponingApiManager.RequestType request, GBCouponingResponse response, boolean cached) {
                answers[request == GBCouponingApiManager.RequestType.SAVE_COUPON ? 0 : 1] = response;
            }

            @Override
            public void onFailedResponse(GBCouponingApiManager.RequestType request, GBCouponingResponse response) {
                // Any failed request ends the test with its request type and HTTP code.
                throw new AssertionError(request + " failed: HTTP " + response.getHttpResponseCode());
            }
        };
        manager.saveCoupon("4", true, listener);
        manager.redeemCoupon("5", listener);
        waitFor(() -> answers[0] != null && answers[1] != null);
        assertTrue(answers[0].getItemJson().getBoolean("saved"));
        assertEquals("CPN-1035", answers[1].getItemJson().getString("code"));
        // Redeeming coupon "5" must show up on the server as the integer 5 in this member's list
        // of redemptions.
        assertEquals(java.util.Collections.singletonList(5), StubServer.couponsRedeemedBy(userId));

        CouponingFavoritesSavedActivity saved = open(CouponingFavoritesSavedActivity.class,
                host -> CouponingFavoritesSavedActivity.startActivity(host, "coupons"));
        GBRecyclerView savedList = saved.findViewById(R.id.list);
        // The adapter may still be null before data arrives, so both the adapter and its count are
        // polled. The one row is the coupon saved above.
        waitFor(() -> savedList.getAdapter() != null && savedList.getAdapter().getItemCount() == 1);

        // Logging in again with the same address and password must yield the same id as the
        // sign-up did.
        assertEquals(userId, signIn("coupons@example.com", false));
        CouponingHistoricalActivity history = open(CouponingHistoricalActivity.class,
                host -> CouponingHistoricalActivity.startActivity(host, "coupons"));
        GBRecyclerView historyList = history.findViewById(R.id.list);
        waitFor(() -> historyList.getAdapter() != null && historyList.getAdapter().getItemCount() == 1);

        // recreated (a rotation), each screen holds one list, not the restored one and a new one
        for (Activity screen : new Activity[]{saved, history}) {
            // recreate() destroys the activity and rebuilds it from its saved state. Counting list
            // fragments of either type checks that the restored fragment is not joined by a
            // second, newly added one.
            AppCompatActivity recreated = (AppCompatActivity) Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup().recreate().get();
            assertEquals(screen.getClass().getSimpleName(), 1, recreated.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CouponingFavoritesListFragment || f instanceof CouponingHistoricalListFragment).count());
        }
    }

    @Test
    public void goneServiceShowsTheGoneFishingView() throws Exception {
        signUp("gone@example.com");
        // The service is turned off only after sign-up, so the account request goes through and
        // the history load is what meets the disabled service.
        StubServer.setCouponingEnabled(false);
        CouponingHistoricalActivity history = open(CouponingHistoricalActivity.class,
                host -> CouponingHistoricalActivity.startActivity(host, "coupons"));
        View goneFishing = history.findViewById(R.id.viewGoneFishingCell);
        waitFor(() -> goneFishing.getVisibility() == View.VISIBLE);
        // The list must be GONE, not just INVISIBLE, while the gone-fishing view is shown.
        assertEquals(View.GONE, history.findViewById(R.id.list).getVisibility());
    }
}
