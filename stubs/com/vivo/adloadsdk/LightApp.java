/*
 * Stand-in for the outside plugin host SDK (LightApp). It keeps one installed plugin in the app's
 * files dir (lightapp/plugin.jar and its descriptor lightapp/plugin.json), loads plugin classes
 * through a class loader over that jar whose parent is the app's loader, checks for a newer plugin
 * through the given updater, downloads and installs it, and reports "243" to its reporter.
 */
package com.vivo.adloadsdk;

import android.app.Application;
import android.content.Context;

import com.vivo.adloadsdk.activity.PluginApplication;
import com.vivo.adloadsdk.datareporter.b;
import com.vivo.adloadsdk.manager.base.a;
import com.vivo.adloadsdk.manager.check.c;
import com.vivo.adloadsdk.manager.entity.f;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;
import java.util.zip.ZipFile;

public class LightApp {

    private static final LightApp INSTANCE = new LightApp();

    private Application application;
    private b reporter;
    private boolean safetyCheck;
    private volatile f ready;
    private URLClassLoader loader;

    public static LightApp getInstance() {
        return INSTANCE;
    }

    public void setOpenSafetyCheck(boolean open) {
        safetyCheck = open;
    }

    /** Keeps the app and reporter, and finds the plugin installed by an earlier run. */
    public synchronized void init(Application application, b reporter) {
        this.application = application;
        this.reporter = reporter;
        loader = null;
        ready = null;
        File descriptor = file("plugin.json");
        if (descriptor.isFile()) {
            try {
                f info = new f();
                info.f(new String(Files.readAllBytes(descriptor.toPath()), StandardCharsets.UTF_8));
                info.j = file("plugin.jar").getPath();
                ready = info;
            } catch (IOException e) {
                descriptor.delete();
            }
        }
    }

    /** True while a plugin is installed and, with the safety check on, its file is an intact jar. */
    public boolean isPluginMode() {
        f info = ready;
        return info != null && (!safetyCheck || isIntact(new File(info.j)));
    }

    public f getReadyPlugin() {
        return ready;
    }

    /**
     * The class from the installed plugin's class loader, or null when there is none or the plugin
     * does not carry the class: its plugin.properties lists the classes it carries under "classes".
     */
    public synchronized Class loadPluginClass(Context context, String className) throws IOException {
        if (ready == null) {
            return null;
        }
        if (loader == null) {
            loader = new URLClassLoader(new URL[]{new File(ready.j).toURI().toURL()}, context.getClassLoader());
        }
        URL manifest = loader.findResource("plugin.properties");
        if (manifest == null) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStream in = manifest.openStream()) {
            properties.load(in);
        }
        if (!Arrays.asList(properties.getProperty("classes", "").split(",")).contains(className)) {
            return null;
        }
        try {
            return loader.loadClass(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public PluginApplication getApplication(int sv) {
        f info = ready;
        return info != null && info.a_4 == sv ? new PluginApplication(application) : null;
    }

    /** Asks the updater for a plugin newer than the installed one, downloads it and installs it when done. */
    public void checkRemoteUpdate(final a updater) {
        f installed = ready;
        final int sv = installed == null ? 0 : installed.a_4;
        updater.a(sv, new c() {
            @Override
            public void onFailure(String msg, int code) {
            }

            @Override
            public void a(f info) {
                if (info.a_4 <= sv) {
                    return;
                }
                info.j = file("download_" + info.a_4 + ".jar").getPath();
                updater.a(application, info, new com.vivo.adloadsdk.manager.check.b() {
                    @Override
                    public void onError(int errorCode, String msg) {
                    }

                    @Override
                    public void onPaused() {
                    }

                    @Override
                    public void onDownloadStart(long totalSize, long currentSize) {
                    }

                    @Override
                    public void onProgressUpdate(int progress) {
                    }

                    @Override
                    public void a(f done) {
                        install(done);
                    }
                });
            }
        });
    }

    /** Moves the download into place, reports "243" and then makes the plugin the ready one. */
    private synchronized void install(f info) {
        File jar = file("plugin.jar");
        try {
            Files.write(file("plugin.json").toPath(), info.json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return;
        }
        jar.delete();
        new File(info.j).renameTo(jar);
        info.j = jar.getPath();
        loader = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("pluginSv", info.a_4 + "");
        params.put("pluginSvN", info.b_3);
        params.put("strategyId", info.g);
        reporter.a("243", params);
        ready = info;
    }

    private static boolean isIntact(File jar) {
        try (ZipFile zip = new ZipFile(jar)) {
            return zip.size() > 0;
        } catch (IOException e) {
            return false;
        }
    }

    private File file(String name) {
        File dir = new File(application.getFilesDir(), "lightapp");
        dir.mkdirs();
        return new File(dir, name);
    }
}
