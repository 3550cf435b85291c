/*
 * Ties the shared install and reflection logic to the ads module name and its bridge class.
 * Callers reach it through one instance that is created lazily.
 */
package com.obvizo.v2.modules.ads;

import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;

public class AdsModuleManager extends AbsBaseModuleManager<IAdsModuleInterface> {

    private static AdsModuleManager instance;

    public static AdsModuleManager getInstance() {
        // The first call builds the instance, and the base constructor then queues the install
        // check on the main looper.
        if (instance == null) {
            instance = new AdsModuleManager();
        }
        return instance;
    }

    @Override
    public String getModuleName() {
        return "GBAdsModule";
    }

    @Override
    public String getBridgeClassName() {
        return "com.obvizo.v2.ads.module.AdsModuleBridge";
    }

}
