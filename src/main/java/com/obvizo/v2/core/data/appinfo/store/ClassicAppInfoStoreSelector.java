/*
 * Reads fields of the app info store's current state through the store. The field getters give
 * safe defaults while nothing is loaded.
 */
package com.obvizo.v2.core.data.appinfo.store;

import com.obvizo.redux.BaseStoreSelector;
import com.obvizo.v2.core.data.models.GBClassicAppInfo;

/**
 * Reads the app info store's state: the whole state, the contact mail and whether subscribers see
 * no ads.
 */
public class ClassicAppInfoStoreSelector extends BaseStoreSelector<ClassicAppInfoStoreManagement> {

    public ClassicAppInfoStoreSelector(ClassicAppInfoStoreManagement store) {
        super(store);
    }

    public ClassicAppInfoState getStateData() {
        return getStore().getStateData();
    }

    public String getAppInfoEmail() {
        GBClassicAppInfo appInfo = getAppInfo();
        return appInfo == null ? null : appInfo.getContactMail();
    }

    public boolean getIAPAdsDisabled() {
        GBClassicAppInfo appInfo = getAppInfo();
        return appInfo != null && appInfo.getIapAdsDisabledForSubscribers();
    }

    /**
     * Null when the store has no state or the state holds no app info yet; in that case the email
     * getter returns null and the ads flag returns false.
     */
    private GBClassicAppInfo getAppInfo() {
        ClassicAppInfoState state = getStateData();
        return state == null ? null : state.getAppInfo();
    }
}
