package com.obvizo.v2;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.data.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The settings document bundled with the app (assets/settings.json), for tests that change the settings. */
public final class BundledSettings {

    private BundledSettings() {
    }

    public static String json() throws IOException {
        try (InputStream in = GBApplication.getAppAssetManager().open(Settings.BUNDLED_SETTINGS_ASSET)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The document, to change before Settings.setSettingsJson. */
    public static ObjectNode document() throws IOException {
        return (ObjectNode) new ObjectMapper().readTree(json());
    }

    /** Puts the bundled settings back after a test changed them. */
    public static void restore() throws IOException {
        Settings.setSettingsJson(json());
    }
}
