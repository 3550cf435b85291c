/*
 * Manages the commerce module through the shared install and reflection logic and adds a gate.
 * Outside sandbox mode, the module counts as activated only when the user API reports commerce
 * support and the base check also passes.
 */
package com.obvizo.v2.modules.commerce;

import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface;

public class GBCommerceModuleManager extends AbsBaseModuleManager<ICommerceModuleInterface> {

    private static GBCommerceModuleManager instance;

    /**
     * This is only set at its declaration here, so the API check below applies.
     */
    private boolean isSandboxApp = false;

    public static final GBCommerceModuleManager getInstance() {

        if (instance == null)
            instance = new GBCommerceModuleManager();
        return instance;

    }

    @Override
    protected String getModuleName() {
        return "GBCommerceModule";
    }

    @Override
    protected String getBridgeClassName() {
        return "com.obvizo.v2.commerce.module.GBCommerceModuleBridge";
    }

    @Override
    public boolean isModuleActivated() {

        if (isSandboxApp)
            return super.isModuleActivated();

        // The call short-circuits: if the API check fails, the base check and its possible
        // reflective instantiation of the bridge are skipped.
        return GBApiUserManager.isCommerceAPI() && super.isModuleActivated();

    }

}
