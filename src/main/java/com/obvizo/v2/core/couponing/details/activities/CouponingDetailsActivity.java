/*
 * Shows one coupon and lets the user save, unsave or redeem it through GBCouponingApiManager, with
 * this activity as the listener for every request. onCreate fills the header from any matching
 * coupon passed by the list, keeps both action buttons disabled, then asks the API for the
 * details. Each successful answer redraws the whole screen from the returned item, so mSaved and
 * mRedeemed always hold the API's last known state. A failure shows a toast and re-enables the
 * buttons only for a failed save or redeem. Once a save or redeem succeeds, the screen's result
 * becomes RESULT_OK.
 */
package com.obvizo.v2.core.couponing.details.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One coupon: picture, title, shop, end date, description, and the user's actions on it: save it
 * to (or take it out of) the saved coupons, and redeem it, which shows its code. The screen ends
 * with RESULT_OK once the user changed the coupon, so the list it came from reloads.
 */
public class CouponingDetailsActivity extends AppCompatActivity implements GBCouponingApiManager.OnCouponingApiResponseListener {

    private static final String TAG = "CouponingDetailsActivity";
    private static final String EXTRA_SECTION_ID = "sectionId";
    private static final String EXTRA_COUPON_ID = "couponId";
    private static final String EXTRA_CONTENT_URL = "contentUrl";
    private static final String EXTRA_CATEGORIES = "listCategories";
    private static final String EXTRA_SORT = "sortRequested";
    private static final String EXTRA_COUPONS = "coupons";

    private String mSectionId;
    private String mCouponId;
    private boolean mSaved;
    private boolean mRedeemed;

    private ImageView mImage;
    private TextView mTitle;
    private TextView mShop;
    private TextView mEndDate;
    private TextView mDescription;
    private TextView mCode;
    private Button mSaveButton;
    private Button mRedeemButton;

    /**
     * Opens a coupon of the available coupons list; onResult gets the screen's result when it
     * closes (RESULT_OK when the coupon was saved or redeemed). Needs an activity of androidx.
     */
    public static void startActivityFromList(Context context, String sectionId, String couponId, String contentUrl,
                                             List<String> listCategories, String sortRequested, List<GBCoupon> coupons,
                                             Function1<ActivityResult, Unit> onResult) {
        Intent intent = createIntent(context, sectionId, couponId);
        intent.putExtra(EXTRA_CONTENT_URL, contentUrl);
        intent.putExtra(EXTRA_CATEGORIES, listCategories == null ? null : new ArrayList<>(listCategories));
        intent.putExtra(EXTRA_SORT, sortRequested);
        intent.putExtra(EXTRA_COUPONS, coupons == null ? null : new ArrayList<>(coupons));
        // Only a ComponentActivity has a result registry, so any other context opens the screen
        // without a result and onResult is never called.
        if (context instanceof ComponentActivity) {
            // The callback needs the launcher to unregister it, but the launcher exists only once
            // register returns, so it is handed over through this holder.
            AtomicReference<ActivityResultLauncher<Intent>> launcher = new AtomicReference<>();
            // Adding the nano time makes each launch's key unique, so opening the same coupon
            // twice does not reuse an earlier registration. This register call has no lifecycle
            // owner, so it stays registered until unregister is called.
            launcher.set(((ComponentActivity) context).getActivityResultRegistry().register(TAG + ":" + couponId + ":" + System.nanoTime(),
                    new ActivityResultContracts.StartActivityForResult(), result -> {
                        // Unregistering on the first result releases the one-off registration, so
                        // launches do not pile up in the registry.
                        launcher.get().unregister();
                        if (onResult != null) onResult.invoke(result);
                    }));
            launcher.get().launch(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /** Opens a coupon of the user's saved coupons. */
    public static void startActivityFromFavoriteCoupons(Context context, String sectionId, String couponId) {
        context.startActivity(createIntent(context, sectionId, couponId));
    }

    private static Intent createIntent(Context context, String sectionId, String couponId) {
        Intent intent = new Intent(context, CouponingDetailsActivity.class);
        intent.putExtra(EXTRA_SECTION_ID, sectionId);
        intent.putExtra(EXTRA_COUPON_ID, couponId);
        // Starting an activity from a context that is not an Activity needs a new task, so only
        // those launches get the flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.couponing_details_activity);
        mSectionId = getIntent().getStringExtra(EXTRA_SECTION_ID);
        mCouponId = getIntent().getStringExtra(EXTRA_COUPON_ID);

        mImage = findViewById(R.id.ivCouponingDetailsImage);
        mTitle = findViewById(R.id.tvCouponingDetailsTitle);
        mShop = findViewById(R.id.tvCouponingDetailsShop);
        mEndDate = findViewById(R.id.tvCouponingDetailsEndDate);
        mDescription = findViewById(R.id.tvCouponingDetailsDescription);
        mCode = findViewById(R.id.tvCouponingDetailsCode);
        mSaveButton = findViewById(R.id.btnCouponingDetailsSave);
        mRedeemButton = findViewById(R.id.btnCouponingDetailsRedeem);
        findViewById(R.id.btnCouponingDetailsClose).setOnClickListener(v -> finish());

        // what the list already knows shows at once; the details fill in when they arrive
        Serializable coupons = getIntent().getSerializableExtra(EXTRA_COUPONS);
        if (coupons instanceof List) {
            for (Object object : (List<?>) coupons) {
                if (object instanceof GBCoupon && String.valueOf(((GBCoupon) object).getId()).equals(mCouponId)) {
                    showCoupon((GBCoupon) object);
                }
            }
        }
        // Both buttons stay off until the details answer sets the saved and redeemed flags they
        // depend on.
        mSaveButton.setEnabled(false);
        mRedeemButton.setEnabled(false);
        // Disabling the pressed button blocks a second tap while the request runs. The saved state
        // to send is the opposite of the current one.
        mSaveButton.setOnClickListener(v -> {
            v.setEnabled(false);
            GBCouponingApiManager.getInstance(this).saveCoupon(mCouponId, !mSaved, this);
        });
        mRedeemButton.setOnClickListener(v -> {
            v.setEnabled(false);
            GBCouponingApiManager.getInstance(this).redeemCoupon(mCouponId, this);
        });
        GBCouponingApiManager.getInstance(this).getCouponDetails(mCouponId, this);
    }

    private void showCoupon(GBCoupon coupon) {
        mTitle.setText(coupon.getTitle());
        mShop.setText(coupon.getShopName());
        mEndDate.setText(coupon.getInfosText("[ENDDATE]", true));
        if (coupon.getThumbnail() != null && !coupon.getThumbnail().isEmpty()) {
            mImage.setVisibility(View.VISIBLE);
            DataManager.instance().loadItemImage(coupon.getThumbnail(), mImage, null);
        } else {
            mImage.setVisibility(View.GONE);
        }
    }

    /**
     * The coupon fields come from the parsed coupon, while description, flags and code are read
     * from the raw item JSON, which defaults to empty text and false when a key is missing.
     */
    private void showDetails(GBCoupon coupon, JSONObject item) {
        showCoupon(coupon);
        mDescription.setText(item.optString("description", ""));
        mSaved = item.optBoolean("saved", false);
        mRedeemed = item.optBoolean("redeemed", false);
        String code = item.optString("code", "");
        mCode.setText(code);
        // The code is shown only after redemption and only if the API sent a non-empty code.
        mCode.setVisibility(mRedeemed && !code.isEmpty() ? View.VISIBLE : View.GONE);
        mSaveButton.setText(mSaved ? R.string.couponing_details_unsave : R.string.couponing_details_save);
        // A redeemed coupon can no longer be saved or redeemed, so both buttons stay disabled from
        // then on.
        mSaveButton.setEnabled(!mRedeemed);
        mRedeemButton.setText(mRedeemed ? R.string.couponing_details_redeemed : R.string.couponing_details_redeem);
        mRedeemButton.setEnabled(!mRedeemed);
    }

    @Override
    public void onSuccessResponse(GBCouponingApiManager.RequestType request, GBCouponingResponse response, boolean cached) {
        // A success answer without a coupon is ignored, and so is any answer that arrives while
        // the activity is finishing.
        if (isFinishing() || response.getResponseObject() == null) {
            return;
        }
        // Only a save or a redeem changes the coupon, so only these tell the calling list to
        // reload. A details answer leaves the result as it is.
        if (request == GBCouponingApiManager.RequestType.SAVE_COUPON || request == GBCouponingApiManager.RequestType.REDEEM_COUPON) {
            setResult(RESULT_OK);
        }
        showDetails(response.getResponseObject(), response.getItemJson());
    }

    @Override
    public void onFailedResponse(GBCouponingApiManager.RequestType request, GBCouponingResponse response) {
        GBLog.e(TAG, request.name() + " failed for coupon " + mCouponId + " in " + mSectionId);
        if (isFinishing()) {
            return;
        }
        // For a failure, the manager puts the error body into the item JSON, so the API's
        // error_description can be shown when it has one.
        JSONObject body = response == null ? null : response.getItemJson();
        String message = body == null ? null : body.optString("error_description", null);
        // For 401 and 403 a login message replaces the body's message; the saved list, the
        // redeemed list and the actions need a signed-in user.
        if (response != null && (response.getHttpResponseCode() == 401 || response.getHttpResponseCode() == 403)) {
            message = getString(R.string.couponing_details_login_needed);
        }
        Toast.makeText(this, message != null ? message : getString(R.string.couponing_details_failed), Toast.LENGTH_LONG).show();
        // After a failed save or redeem, the user can try again unless the coupon is redeemed.
        // After a failed details request, both buttons stay disabled, because the flags were never
        // loaded.
        mSaveButton.setEnabled(!mRedeemed && request != GBCouponingApiManager.RequestType.GET_COUPON_DETAILS);
        mRedeemButton.setEnabled(!mRedeemed && request != GBCouponingApiManager.RequestType.GET_COUPON_DETAILS);
    }
}
