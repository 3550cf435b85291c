/*
 * Lazily created singleton that gives AbsBaseModuleManager the GBFacebookAdModule name and bridge
 * class. NativeAdsIndicatorFactory queries its activation and bridge.
 */
package com.obvizo.v2.ads.module.ads.facebook;

import com.obvizo.v2.ads.module.ads.facebook.Interfaces.IFacebookAdModuleInterface;
import com.obvizo.v2.modules.AbsBaseModuleManager;

public class GBFacebookAdModuleManager extends AbsBaseModuleManager<IFacebookAdModuleInterface> {

    private static GBFacebookAdModuleManager instance = null;

    /**
     * The first call constructs the manager, and later calls return the same object, so every
     * caller shares one module state.
     */
    public static final GBFacebookAdModuleManager getInstance()
    {
        if(instance==null)
            instance = new GBFacebookAdModuleManager();

        return instance;
    }

    @Override
    protected String getModuleName() {
        return "GBFacebookAdModule";
    }

    @Override
    protected String getBridgeClassName() {
        return "com.obvizo.v2.ad.facebook.module.GBFacebookAdModuleBridge";
    }
}
