/*
 * Abstract native ad holder with a public ad type and an index that is read only through its
 * getter.
 */
package com.obvizo.v2.modules.ads.data;

import com.obvizo.v2.data.SettingsConstants;

public abstract class GBNativeAd {

    private int mIndex;

    public GBNativeAd() {}
    
    public SettingsConstants.AdType mType;

    public int getIndex() {
        return mIndex;
    }
}
