/* Stand-in for the outside plugin host's download callback; a(info) means the download is complete. */
package com.vivo.adloadsdk.manager.check;

import com.vivo.adloadsdk.manager.entity.f;

public interface b {

    void onError(int errorCode, String msg);

    void onPaused();

    void onDownloadStart(long totalSize, long currentSize);

    void onProgressUpdate(int progress);

    void a(f info);
}
