package com.obvizo.v2.core.contact.views;

import android.content.Context;

import com.obvizo.v2.R;

/** Contact row of the classic (list) template: icon at the start, title after it. */
public class ContactClassicCell extends ContactBaseCell {

    public ContactClassicCell(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.contact_classic_cell;
    }
}
