package com.vivo.mobilead.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;

/** The SDK's plugin dir in the app's files dir, which holds the current plugin file. */
public class PluginFileUtils {

    private static File pluginDir(Context context) {
        return new File(context.getFilesDir(), "vivo_plugin");
    }

    /** The plugin file in the plugin dir, or null when there is none. */
    public static String getCurrentPluginPath(Context context) {
        File[] files = pluginDir(context).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile();
            }
        });
        return files == null || files.length == 0 ? null : files[0].getPath();
    }

    /** Where a plugin goes: fileName, or else the last segment of url, in the plugin dir. */
    public static String getPluginPath(Context context, String url, String fileName) {
        String name = TextUtils.isEmpty(fileName) ? Uri.parse(url).getLastPathSegment() : fileName;
        return TextUtils.isEmpty(name) ? "" : new File(pluginDir(context), name).getPath();
    }

    public static void ensurePluginDir(Context context) {
        pluginDir(context).mkdirs();
    }
}
