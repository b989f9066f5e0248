/*
 * Stand-in for the outside plugin host's plugin descriptor, filled from the update answer's data
 * object: {sv, svN, apiVersion, strategyId, url, resumable, checkInterval (ms)}.
 */
package com.vivo.adloadsdk.manager.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class f {

    /** Plugin sv. */
    public int a_4;
    /** Plugin sv name. */
    public String b_3;
    /** Plugin API version. */
    public int c;
    /** Whether a partial download may be resumed. */
    public boolean d;
    /** Strategy id. */
    public String g;
    /** Local file of the plugin. */
    public String j;
    /** Download URL. */
    public String l;
    /** The data object this was filled from. */
    public String json;
    private long nextCheck;

    public void f(String json) {
        try {
            JSONObject o = new JSONObject(json);
            this.json = json;
            a_4 = o.optInt("sv");
            b_3 = o.optString("svN");
            c = o.optInt("apiVersion");
            d = o.optBoolean("resumable");
            g = o.optString("strategyId");
            l = o.optString("url");
            nextCheck = System.currentTimeMillis() + o.optLong("checkInterval");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** When the next update check is due (epoch ms). */
    public long g() {
        return nextCheck;
    }
}
