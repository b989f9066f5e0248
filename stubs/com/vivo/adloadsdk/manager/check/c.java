/* Stand-in for the outside plugin host's update query callback. */
package com.vivo.adloadsdk.manager.check;

import com.vivo.adloadsdk.manager.entity.f;

public interface c {

    void onFailure(String msg, int code);

    void a(f info);
}
