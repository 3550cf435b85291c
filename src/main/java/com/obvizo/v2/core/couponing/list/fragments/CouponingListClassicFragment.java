package com.obvizo.v2.core.couponing.list.fragments;

/**
 * The coupons of a section in the classic template: one coupon a row.
 */
public class CouponingListClassicFragment extends CouponingListBaseFragment {

    public static CouponingListClassicFragment newInstance(String sectionId, int subsectionIndex) {
        CouponingListClassicFragment fragment = new CouponingListClassicFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        return fragment;
    }
}
