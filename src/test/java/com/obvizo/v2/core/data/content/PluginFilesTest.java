package com.obvizo.v2.core.data.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

/** The settings' files step of the start: the pages' bridge script (the settings' "plugins"). */
@RunWith(AppTestRunner.class)
public class PluginFilesTest {

    /** The script comes in when the url remembered for it was cut short (an empty file), and its url is remembered. */
    @Test
    public void theBridgeScriptComesInAfterAnEmptyRememberedUrl() throws Exception {
        PluginFilesManager manager = PluginFilesManager.getInstance();
        File rememberedUrl = manager.settingsCache.getFile("gbjstk_url", true);
        Files.write(rememberedUrl.toPath(), new byte[0]);
        String script = "https://api.appbuilder.example/section/24/quiz.html";
        ObjectNode document = Settings.getDocument().deepCopy();
        document.putArray("plugins").add(script);

        manager.initDataManager(document, true, null);
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/media/quiz.html").toPath()),
                Files.readAllBytes(manager.settingsCache.getFile("GBJSTK.js", false, false).toPath()));
        assertEquals(script, Files.readAllLines(rememberedUrl.toPath()).get(0));
    }
}
