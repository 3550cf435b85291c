/*
 * Lazily created singleton that names the GBAdmobModule module and its bridge class for
 * AbsBaseModuleManager, typed on IAdmobModuleInterface.
 */
package com.obvizo.v2.ads.module.ads.admob;

import com.obvizo.v2.ads.module.ads.admob.Interfaces.IAdmobModuleInterface;
import com.obvizo.v2.modules.AbsBaseModuleManager;

public class GBAdmobModuleManager extends AbsBaseModuleManager<IAdmobModuleInterface> {
    private static GBAdmobModuleManager instance = null;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static final GBAdmobModuleManager getInstance()
    {
        if(instance==null)
            instance = new GBAdmobModuleManager();

        return instance;
    }

    @Override
    protected String getModuleName() {
        return "GBAdmobModule";
    }

    @Override
    protected String getBridgeClassName() {
        return "com.obvizo.v2.ad.admob.module.GBAdmobModuleBridge";
    }

}
