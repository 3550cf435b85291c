package com.obvizo.v2.modules.classicV3.interfaces;

/**
 * What the ClassicV3 module offers the core, through the bridge GBClassicV3ModuleManager loads
 * by name (com.obvizo.v2.classicV3.module.GBClassicV3ModuleBridge).
 */
public interface IClassicV3ModuleInterface {

    IClassicV3UserManager getClassicV3UserManager();

    IClassicV3UserLogin getClassicV3UserLogin();

    IClassicV3FragmentFactory getClassicV3FragmentFactory();

    ISubscriptionManagerInterface getSubscriptionsManager();

    /** Full versions of restricted items, for a user whose subscriptions give access to them. */
    IClassicV3ContentManager getClassicV3ContentManager();
}
