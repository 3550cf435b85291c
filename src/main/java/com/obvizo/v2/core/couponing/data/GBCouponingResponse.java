package com.obvizo.v2.core.couponing.data;

import com.obvizo.v2.core.data.models.couponing.GBCoupon;

import org.json.JSONObject;

import java.util.List;

/**
 * One answer of the couponing API: its HTTP code, the coupons it lists, and for the paged list of
 * available coupons the page it is, the next page (-1 when there is none) and the URL to ask it from.
 */
public class GBCouponingResponse {

    private final int mHttpResponseCode;
    private final List<GBCoupon> mResponseListObjects;
    private final GBCoupon mResponseObject;
    private final int mPage;
    private final int mNextPage;
    private final String mContentUrl;
    private final JSONObject mItemJson;

    public GBCouponingResponse(int httpResponseCode, List<GBCoupon> coupons, GBCoupon coupon, int page, int nextPage, String contentUrl,
                               JSONObject itemJson) {
        mHttpResponseCode = httpResponseCode;
        mResponseListObjects = coupons;
        mResponseObject = coupon;
        mPage = page;
        mNextPage = nextPage;
        mContentUrl = contentUrl;
        mItemJson = itemJson;
    }

    public int getHttpResponseCode() {
        return mHttpResponseCode;
    }

    /** The coupons of a list answer, null for an answer about one coupon or a failure. */
    public List<GBCoupon> getResponseListObjects() {
        return mResponseListObjects;
    }

    /** The coupon of a detail, save or redeem answer. */
    public GBCoupon getResponseObject() {
        return mResponseObject;
    }

    /** The coupon of a one-coupon answer as the API sent it (with description, saved, redeemed, code). */
    public JSONObject getItemJson() {
        return mItemJson;
    }

    public boolean isFirstPage() {
        return mPage <= 1;
    }

    public int getNextPage() {
        return mNextPage;
    }

    public String getContentUrl() {
        return mContentUrl;
    }
}
