/*
 * Points the shared install and reflection logic at the geoloc module and its bridge class. It is
 * kept as a single instance that is created on the first call to getInstance.
 */
package com.obvizo.v2.modules.geoloc;

import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.geoloc.interfaces.IGeolocModuleInterface;

public class GBGeolocModuleManager extends AbsBaseModuleManager<IGeolocModuleInterface> {

    private static GBGeolocModuleManager instance;

    public static final GBGeolocModuleManager getInstance() {

        if (instance == null)
            instance = new GBGeolocModuleManager();
        return instance;

    }

    @Override
    protected String getModuleName() {
        return "GBGeolocModule";
    }

    @Override
    protected String getBridgeClassName() {
        return "com.obvizo.v2.geoloc.module.GBGeolocModuleBridge";
    }

}
