/*
 * Lets the core reach the ClassicV3 implementations through IClassicV3ModuleInterface. Each of the
 * five implementations is constructed once, when the bridge is built. Each getter then returns
 * that same stored object, so all callers that use one bridge share the same manager instances and
 * whatever state they keep.
 */
package com.obvizo.v2.classicV3.module

import com.obvizo.v2.classicV3.module.implementations.GBClassicV3ContentManager
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3FragmentFactory
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3UserLogin
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3UserManager
import com.obvizo.v2.classicV3.module.implementations.GBSubscriptionsManagerBridge
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ContentManager
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3FragmentFactory
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserLogin
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserManager
import com.obvizo.v2.modules.classicV3.interfaces.ISubscriptionManagerInterface

/**
 * The ClassicV3 module's bridge: GBClassicV3ModuleManager instantiates it by its class name.
 */
class GBClassicV3ModuleBridge : IClassicV3ModuleInterface {

    /**
     * All five are created eagerly when the bridge is constructed, not on first request.
     */
    private val mUserManager = GBClassicV3UserManager()
    private val mUserLogin = GBClassicV3UserLogin()
    private val mFragmentFactory = GBClassicV3FragmentFactory()
    private val mSubscriptionsManager = GBSubscriptionsManagerBridge()
    private val mContentManager = GBClassicV3ContentManager()

    /**
     * The getters return the stored instance and never create a new one.
     */
    override fun getClassicV3UserManager(): IClassicV3UserManager = mUserManager

    override fun getClassicV3UserLogin(): IClassicV3UserLogin = mUserLogin

    override fun getClassicV3FragmentFactory(): IClassicV3FragmentFactory = mFragmentFactory

    override fun getSubscriptionsManager(): ISubscriptionManagerInterface = mSubscriptionsManager

    override fun getClassicV3ContentManager(): IClassicV3ContentManager = mContentManager
}
