/*
 * Lazily created singleton that supplies AbsBaseModuleManager with the GBInternalAdModule name and
 * bridge class, typed on IInternalAdModuleInterface.
 */
package com.obvizo.v2.ads.module.ads.internal;

import com.obvizo.v2.ads.module.ads.internal.Interfaces.IInternalAdModuleInterface;
import com.obvizo.v2.modules.AbsBaseModuleManager;

public class GBInternalAdModuleManager extends AbsBaseModuleManager<IInternalAdModuleInterface> {

    private static GBInternalAdModuleManager instance = null;

    /**
     * The instance is built on the first call only. Each later call returns that same manager.
     */
    public static final GBInternalAdModuleManager getInstance()
    {
        if(instance==null)
            instance = new GBInternalAdModuleManager();

        return instance;
    }

    @Override
    protected String getModuleName() {
        return "GBInternalAdModule";
    }

    @Override
    protected String getBridgeClassName() {
        return "com.obvizo.v2.ad.internal.module.GBInternalAdModuleBridge";
    }
}
