/*
 * Replaces the installed plugin jar with one whose plugin.properties keeps version 2 but lists no
 * classes, so loading com.vivo.mobilead.manager.GalbeTecManagerPlugin fails. Init then falls back
 * to the host path. The callback still reports success, plugin mode turns off, and the "244"
 * report carries status -1 with the class-loading reason.
 */
package com.galbetec.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galbetec.PluginHelper;
import com.vivo.adloadsdk.LightApp;
import com.vivo.mobilead.model.VAdConfig;

import org.junit.Test;

import java.io.FileOutputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A plugin that does not carry the manager class falls back to host init, and "244" reports -1. */
public class MissingPluginClassTest extends ServerTest {

    @Test
    public void missingClassFallsBackToHost() throws Exception {
        AdInitManager.getInstance().init(app, new VAdConfig(""), null, true, this);
        installPluginByUpdate();
        // try-with-resources closes the ZipOutputStream, which finishes the jar's central
        // directory before init reads the file.
        try (ZipOutputStream jar = new ZipOutputStream(new FileOutputStream(LightApp.getInstance().getReadyPlugin().j))) {
            jar.putNextEntry(new ZipEntry("plugin.properties"));
            // The version stays 2 while the classes list is empty.
            jar.write("sv=2\nclasses=\n".getBytes("UTF-8"));
        }
        // Plugin mode still reads true here, because no load has been attempted since the jar was
        // rewritten.
        assertTrue(PluginHelper.isPluginMode());

        AdInitManager.getInstance().init(app, new VAdConfig("media-1"), null, true, this);
        assertEquals("suceess", results.get(1));
        assertFalse(PluginHelper.isPluginMode());
        Map<String, String> failure = awaitLoadFailure();
        assertEquals("-1", failure.get("pluginLoadStatus"));
        assertEquals("loadPluginClass com.vivo.mobilead.manager.GalbeTecManagerPlugin error", failure.get("reason"));
    }
}
