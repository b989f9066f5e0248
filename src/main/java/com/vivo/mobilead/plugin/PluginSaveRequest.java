/*
 * Request whose parseResponse writes the response bytes to a plugin file path built from the URL
 * and file name, then deletes the previously current plugin file. It returns true only when the
 * write succeeds. A static lock serializes saves across all instances, and getHeaders sends no
 * extra headers.
 */
package com.vivo.mobilead.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.mobilead.util.PluginFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class PluginSaveRequest extends Request<Boolean> {

    private String url;

    private String fileName;
    /**
     * Static, so a single lock is shared by every instance.
     */
    private static byte[] LOCK = new byte[0];
    private Context context;

    public PluginSaveRequest(Context context, String url, String fileName, RequestCallback callback) {
        super(1, url, callback);
        this.context = context;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public Boolean parseResponse(Response response) {

        synchronized (LOCK) {
            try {
                if (response != null && response.data != null) {
                    // The old path is read before writing, so the previous plugin can be deleted
                    // once the new file exists.
                    String oldFilePath = PluginFileUtils.getCurrentPluginPath(context);
                    String filePath = PluginFileUtils.getPluginPath(context, url, fileName);
                    if (!TextUtils.isEmpty(filePath)) {

                        PluginFileUtils.ensurePluginDir(context);
                        StreamUtils.write(response.data, new FileOutputStream(new File(filePath)));
                        if (!TextUtils.isEmpty(oldFilePath)) {
                            new File(oldFilePath).delete();
                        }
                        return true;
                    }
                }
            } catch (Exception e) {
                return false;
            }
            return false;
        }


    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

}
