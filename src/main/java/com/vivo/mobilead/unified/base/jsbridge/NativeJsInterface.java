/*
 * Receives calls from page script and turns each JSON string argument into a JsRequest for the
 * listener. While no listener is set, for example after JsWebView.release, calls are dropped. Some
 * methods catch any Exception, so a failure inside the listener is also logged; the rest catch
 * only JSONException.
 */
package com.vivo.mobilead.unified.base.jsbridge;

import android.webkit.JavascriptInterface;

import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.VOpenLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge object exposed to page script as "nativeGlobal". Each exposed method parses its argument
 * as a JSON object and forwards it, wrapped in a JsRequest, to the listener method with the same
 * name.
 */
public class NativeJsInterface {

    /**
     * JsWebView.loadAd implements this; the page method reduceTime has no counterpart here.
     */
    public interface JsCallListener {
        void setVideoState(JsRequest jsRequest);

        void sendTrack(JsRequest jsRequest);

        void reducePlayTime(JsRequest jsRequest);

        void closeWobbleObserver(JsRequest jsRequest);

        void closeWebview(JsRequest jsRequest);

        void startWobbleObserver(JsRequest jsRequest);

        void requestVideoCallback(JsRequest jsRequest);

        void registerVisibilityStateChange(JsRequest jsRequest);

        void getAdsData(JsRequest jsRequest);

        void adsConvert(JsRequest jsRequest);

        void registerVideoStateChange(JsRequest jsRequest);
    }

    /**
     * Read on every bridge call, so setting it to null stops later calls from reaching JsWebView.
     */
    private JsCallListener listener;


    public void setListener(JsCallListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void registerVisibilityStateChange(String str) {
        try {
            // The string is parsed before the listener is called, so a malformed string is logged
            // and never reaches the listener.
            if (listener != null)
                listener.registerVisibilityStateChange(new JsRequest(new JSONObject(str)));

        } catch (JSONException e) {
            VADLog.w("JSInterface", "registerVisibilityStateChange: ", e);
        }
    }

    @JavascriptInterface
    public void setVideoState(String str) {
        try {
            // Only JSONException is caught here; a runtime exception thrown by the listener is not
            // caught in this method.
            if (listener != null)
                listener.setVideoState(new JsRequest(new JSONObject(str)));
        } catch (JSONException e) {
            VADLog.w("JSInterface", "setVideoState: ", e);
        }
    }

    @JavascriptInterface
    public void requestVideoCallback(String str) {
        try {
            if (listener != null)
                listener.requestVideoCallback(new JsRequest(new JSONObject(str)));
        } catch (JSONException e) {
            VADLog.w("JSInterface", "requestVideoCallback: ", e);
        }
    }

    @JavascriptInterface
    public void reduceTime(String str) {
        // Accepted from the page but not handled.
    }

    @JavascriptInterface
    public void reducePlayTime(String str) {
        // Catching any Exception means a failure inside the listener is logged at error level
        // instead of leaving this method.
        try {
            if (listener != null)
                listener.reducePlayTime(new JsRequest(new JSONObject(str)));
        } catch (Exception e) {
            VOpenLog.e("JSInterface", "reducePlayTime: " + e);
        }
    }

    @JavascriptInterface
    public void registerVideoStateChange(String str) {
        try {
            if (listener != null)
                listener.registerVideoStateChange(new JsRequest(new JSONObject(str)));
        } catch (JSONException e) {
            VADLog.w("JSInterface", "registerVideoStateChange: ", e);
        }
    }

    @JavascriptInterface
    public void adsConvert(String str) {
        try {
            if (listener != null)
                listener.adsConvert(new JsRequest(new JSONObject(str)));
        } catch (JSONException e) {
            VADLog.w("JSInterface", "adsConvert: ", e);
        }
    }

    @JavascriptInterface
    public void getAdsData(String str) {
        try {
            // getAdsData catches its own JSONException and answers the page with Failure, so this
            // catch sees only parse errors and other exceptions.
            if (listener != null)
                listener.getAdsData(new JsRequest(new JSONObject(str)));
        } catch (Exception e) {
            VADLog.w("JSInterface", "getAdsData: ", e);
        }
    }

    @JavascriptInterface
    public void sendTrack(String str) {
        try {
            if (listener != null)
                listener.sendTrack(new JsRequest(new JSONObject(str)));
        } catch (JSONException e) {
            VADLog.w("JSInterface", "sendTrack: ", e);
        }
    }

    @JavascriptInterface
    public void closeWebview(String str) {
        try {
            if (listener != null)
                listener.closeWebview(new JsRequest(new JSONObject(str)));
        } catch (JSONException e) {
            VADLog.w("JSInterface", "closeWebview: ", e);
        }
    }

    @JavascriptInterface
    public void startWobbleObserver(String str) {
        // Any exception from building the sensor or its handler is logged here.
        try {
            if (listener != null)
                listener.startWobbleObserver(new JsRequest(new JSONObject(str)));
        } catch (Exception e) {
            VOpenLog.e("JSInterface", "startWobbleObserver: " + e);
        }
    }

    @JavascriptInterface
    public void closeWobbleObserver(String str) {
        // Any exception, including one from stopping the sensor, is logged rather than thrown.
        try {
            if (listener != null)
                listener.closeWobbleObserver(new JsRequest(new JSONObject(str)));

        } catch (Exception e) {
            VOpenLog.e("JSInterface", "closeWobbleObserver: " + e);
        }
    }

}
