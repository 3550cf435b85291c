package com.obvizo.v2.core.couponing.list.fragments;

/**
 * The coupons of a section in the visual template: two coupons a row.
 */
public class CouponingListVisualFragment extends CouponingListBaseFragment {

    public static CouponingListVisualFragment newInstance(String sectionId, int subsectionIndex) {
        CouponingListVisualFragment fragment = new CouponingListVisualFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        return fragment;
    }
}
