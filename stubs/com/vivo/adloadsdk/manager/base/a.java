/* Stand-in for the outside plugin host's update provider: LightApp asks it for updates and downloads through it. */
package com.vivo.adloadsdk.manager.base;

import android.content.Context;

import com.vivo.adloadsdk.manager.check.b;
import com.vivo.adloadsdk.manager.check.c;
import com.vivo.adloadsdk.manager.entity.f;

import java.io.File;

public interface a {

    /** Queries for a plugin newer than sv; the answer goes to callback. */
    void a(int sv, c callback);

    void a(f info);

    /** Downloads the plugin that info names to info.j; progress goes to callback. */
    File a(Context context, f info, b callback);
}
