/* Stand-in for the outside plugin host's data-report sink: LightApp hands its events (id, params) to it. */
package com.vivo.adloadsdk.datareporter;

import java.util.HashMap;

public interface b {

    void a(String eventId, HashMap<String, String> params);
}
