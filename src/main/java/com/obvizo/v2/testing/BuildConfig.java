package com.obvizo.v2.testing;

/**
 * Build constants of the testing module, in the form the Android build generates them. The build
 * type is "release" unless the JVM is started with -Dobvizo.buildType=... (e.g. "autotest").
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = System.getProperty("obvizo.buildType", "release");

    private BuildConfig() {
    }
}
