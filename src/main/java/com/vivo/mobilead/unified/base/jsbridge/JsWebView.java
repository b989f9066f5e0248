/*
 * Hosts an HTML ad component in a WebView and runs a two-way message bridge with its script.
 * loadAd installs a page client and a NativeJsInterface listener, then loads the component URL.
 * Page calls arrive through that listener: registration calls store callback ids, and command
 * calls drive the video bridge, the wobble sensor and reports. Native events flow back the other
 * way, as visibility hooks, video state callbacks and shake detections build JsMessage objects and
 * hand them to dispatchMessage. isReady turns true only after the page has finished loading and
 * getAdsData has delivered the extension.
 */
package com.vivo.mobilead.unified.base.jsbridge;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.vivo.ad.model.AdItemData;
import com.vivo.ad.model.InteractionConfig;
import com.vivo.ad.model.WobbleConfig;
import com.vivo.ad.sensor.MotionDetector;
import com.vivo.ad.sensor.WobbleHandler;
import com.vivo.ad.sensor.WobbleSensor;
import com.vivo.advv.vaf.virtualview.core.IView;
import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.model.InteractionData;
import com.vivo.mobilead.model.constant.SourceType;
import com.vivo.mobilead.unified.base.view.interaction.InteractionListener;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.TrackReportUtil;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadHelper;
import com.vivo.mobilead.video.VideoStateListener;
import com.vivo.mobilead.web.AdWebViewClient;
import com.vivo.mobilead.webview.CommonWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing IView lets the host layout engine measure and place this view; implementing
 * VideoStateListener lets a player feed it playback events.
 */
public class JsWebView extends CommonWebView implements IView, VideoStateListener {

    /**
     * The page drives this through setVideoState, reducePlayTime and closeWebview; it is set with
     * setJSVideoBridge and cleared by release.
     */
    public interface VideoBridge {
        void play();

        void pause();

        void reducePlayTime(int duration);

        void release();
    }

    /**
     * The flag passed in is true only when the page reports clickArea 0.
     */
    public interface AdsConvertListener {
        void onClickArea(boolean clickActionArea);
    }

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructed
     * the view; dispatchMessage uses it to run evaluateJavascript on that thread.
     */
    private Handler handler = new Handler();

    private WobbleSensor wobbleSensor;
    private InteractionListener interactionListener;
    private NativeJsInterface nativeBridge;
    private VideoBridge videoBridge;
    private AdsConvertListener adsConvertListener;

    /**
     * pageLoaded and extensionReady together make up isReady; hasError is set by a page load error
     * or a failed getAdsData; loadAd clears all three.
     */
    private boolean pageLoaded;
    private boolean extensionReady;
    private boolean hasError;

    /**
     * Starts false, so the first visible state counts as a change; startWobbleObserver reads it to
     * decide whether to start a new sensor at once.
     */
    private boolean lastVisible;

    /**
     * Callback ids registered by the page for video state, visibility and the one-shot play-time
     * callback; while one is null, the matching messages are not sent.
     */
    private String eventCallbackId;
    private String visibilityCallbackId;
    private String timeCallbackId;

    /**
     * timeThreshold is the play position the page asked about and timeReached makes its callback
     * fire once; playedTime is the last progress position, -1 until the first onVideoProgress.
     */
    private long timeThreshold;
    private boolean timeReached;
    private long playedTime = -1;

    public JsWebView(Context context, boolean isSupportNight) {
        super(context, isSupportNight);
    }

    /**
     * Each window and visibility hook but detach recomputes the same condition: view visible,
     * window focused, window visible and attached. Only a change is passed to updateVisibility.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        boolean visible = (getVisibility() == VISIBLE && hasWindowFocus() && getWindowVisibility() == VISIBLE && isAttachedToWindow());
        if (visible != lastVisible) {
            lastVisible = visible;
            updateVisibility(visible);
        }
    }

    /**
     * A detaching view counts as hidden: while it detaches, isAttachedToWindow and the window
     * visibility still read as attached and visible.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        boolean visible = false;
        if (visible != lastVisible) {
            lastVisible = visible;
            updateVisibility(visible);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        boolean visible = (getVisibility() == VISIBLE && hasWindowFocus() && getWindowVisibility() == VISIBLE && isAttachedToWindow());
        if (visible != lastVisible) {
            lastVisible = visible;
            updateVisibility(visible);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        boolean visible = (visibility == VISIBLE && hasWindowFocus() && getWindowVisibility() == VISIBLE && isAttachedToWindow());
        if (visible != lastVisible) {
            lastVisible = visible;
            updateVisibility(visible);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        boolean visible = (getVisibility() == VISIBLE && hasWindowFocus() && getWindowVisibility() == VISIBLE && isAttachedToWindow());
        if (visible != lastVisible) {
            lastVisible = visible;
            updateVisibility(visible);
        }
    }


    /**
     * Starts or stops the wobble sensor if one exists, then sends the new state to a registered
     * visibility callback: 1 for shown, 0 for hidden.
     */
    private void updateVisibility(boolean visible) {
        if (wobbleSensor != null) {
            if (visible) {
                wobbleSensor.setVisible(true);
                wobbleSensor.start();
            } else {
                wobbleSensor.setVisible(false);
                wobbleSensor.stop();
            }
        }

        if (visibilityCallbackId != null) {
            JsMessage msg = new JsMessage();
            msg.setCallbackId(visibilityCallbackId);
            msg.setParams(new JsMessage.CallbackResult(JsMessage.ResultCode.Success, new JsMessage.VisibilityParams(visible ? JsMessage.Visibility.show : JsMessage.Visibility.hidden).toJson()));
            msg.setType(JsMessage.MessageType.CALLBACK);
            dispatchMessage(msg);
        }
    }

    /**
     * These IView methods forward to the View's own measure and layout calls, so the layout engine
     * drives this WebView like a plain view.
     */
    @Override
    public void comLayout(int l, int t, int r, int b) {
        layout(l, t, r, b);
    }

    @Override
    public void onComMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void measureComponent(int widthMeasureSpec, int heightMeasureSpec) {
        measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public int getComMeasuredWidth() {
        return getMeasuredWidth();
    }

    @Override
    public int getComMeasuredHeight() {
        return getMeasuredHeight();
    }

    @Override
    public void onComLayout(boolean changed, int l, int t, int r, int b) {
        onLayout(changed, l, t, r, b);
    }


    /**
     * Returns at once when the ad or its component info is null. The flags and the visibility
     * callback id are reset, so a reused view does not carry an earlier ad's readiness or
     * visibility registration into this one.
     */
    public void loadAd(final AdItemData adInfo, ViewGroup viewGroup, final String posId) {
        if (adInfo == null || adInfo.getComponentInfo() == null) {
            return;
        }
        isCookieAccess = adInfo.getAdConfig().isCookieAccess();
        pageLoaded = false;
        extensionReady = false;
        hasError = false;
        visibilityCallbackId = null;
        // A transparent background lets the host show through wherever the page draws nothing.
        setBackgroundColor(Color.TRANSPARENT);
        setWebViewClient(new AdWebViewClient(getContext(), this, this, adInfo.getWebClientExtra(), false) {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // One half of isReady; getAdsData supplies the other half.
                pageLoaded = true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // hasError stays set until the next loadAd.
                hasError = true;
                ReportUtil.reportLightComponentsError(adInfo, posId,
                        4, 2);
            }
        });
        nativeBridge = new NativeJsInterface();
        // WebView calls these on its bridge thread. The handlers that touch the video bridge or
        // the convert listener post their work through ThreadHelper; the others run directly on
        // the bridge thread.
        nativeBridge.setListener(new NativeJsInterface.JsCallListener() {
            @Override
            public void setVideoState(final JsRequest request) {
                ThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        // A missing "state" reads as -1; like any value other than 0 or 1, it does
                        // nothing.
                        int state = JsonParserUtil.getInt("state", request.getParams(), -1);
                        // 0 pauses the video, 1 plays it
                        if (state == 0) {
                            if (videoBridge != null) {
                                videoBridge.pause();
                            }
                        } else if (state == 1) {
                            if (videoBridge != null) {
                                videoBridge.play();
                            }
                        }
                    }
                });
            }

            @Override
            public void sendTrack(JsRequest request) {
                // The label becomes the track type; the optional params object is passed as its
                // JSON text, or as an empty string when it is absent.
                String type = JsonParserUtil.getString("label", request.getParams());
                JSONObject extraParams = JsonParserUtil.getObject("params", request.getParams());
                String ext = extraParams != null ? extraParams.toString() : "";
                TrackReportUtil.reportTrack(adInfo, SourceType.CSJ_LIGHT_COMPONENT,
                        posId, type, ext, null, null);
            }

            @Override
            public void reducePlayTime(final JsRequest request) {
                ThreadHelper.post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        JSONObject jsonObject = request.getParams();
                        // The key must be present, and negative values are dropped; for example,
                        // reduceDuration 5 calls reducePlayTime(5), and -3 does nothing.
                        if (jsonObject != null && jsonObject.has("reduceDuration")) {
                            int reduceDuration = jsonObject.optInt("reduceDuration");
                            if (videoBridge != null && reduceDuration >= 0) {
                                videoBridge.reducePlayTime(reduceDuration);
                            }
                        }
                    }
                });
            }

            @Override
            public void closeWobbleObserver(JsRequest request) {
                // Stopping and discarding the sensor means a later startWobbleObserver builds a
                // fresh one.
                if (wobbleSensor != null) {
                    wobbleSensor.stop();
                    wobbleSensor = null;
                }
            }

            @Override
            public void closeWebview(JsRequest request) {
                ThreadHelper.post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        if (videoBridge != null) {
                            videoBridge.release();
                        }
                    }
                });
            }

            @Override
            public void startWobbleObserver(JsRequest request) {
                // A sensor is built only when none exists, so repeated start calls keep the first
                // one; the ad's wobble config is applied when present.
                if (wobbleSensor == null) {
                    wobbleSensor = new WobbleSensor(getContext());
                    wobbleSensor.setMode(3);
                    InteractionConfig interactionConfig = adInfo.getInteractionConfig();
                    if (interactionConfig != null) {
                        WobbleConfig wobbleConfig = interactionConfig.getWobbleConfig();
                        if (wobbleConfig != null) {
                            wobbleSensor.setWobbleConfig(wobbleConfig);
                        }
                    }
                    WobbleHandler wobbleHandler = new WobbleHandler(getContext(), interactionConfig, wobbleSensor, new MotionDetector(getContext()),
                            new InteractionListener() {

                                @Override
                                public void onShake(InteractionData shakeDataBean) {
                                    JsMessage msg = new JsMessage()
                                            .setCallbackId("wobbleCallback")
                                            .setParams(new JsMessage.CallbackResult(JsMessage.ResultCode.Success, new JSONObject()))
                                            .setType(JsMessage.MessageType.EVENT);
                                    dispatchMessage(msg);
                                    if (interactionListener != null) {
                                        interactionListener.onShake(shakeDataBean);
                                    }
                                }

                                @Override
                                public void onSlide(View view, InteractionData slideDataBean) {

                                }
                            }, null, false);
                    wobbleSensor.setWobbleHandler(wobbleHandler);
                    // The sensor starts at once only if the view is already visible; otherwise the
                    // next change to visible in updateVisibility starts it.
                    if (lastVisible) {
                        wobbleSensor.setVisible(true);
                        wobbleSensor.start();
                    }
                }
            }

            @Override
            public void requestVideoCallback(JsRequest request) {
                // A new request re-arms the callback: the flag is cleared, and the new threshold
                // and id replace any earlier ones.
                timeReached = false;
                timeThreshold = JsonParserUtil.getLong("time", request.getParams());
                timeCallbackId = request.getCallbackId();
            }

            @Override
            public void registerVisibilityStateChange(JsRequest request) {
                // Only later changes are sent, from updateVisibility; the current state is not
                // sent when the page registers.
                visibilityCallbackId = request.getCallbackId();
            }

            @Override
            public void getAdsData(JsRequest request) {
                try {
                    // The component's extension text is parsed into a JSON object and returned
                    // under "extension"; success marks the extension ready for isReady.
                    String extension = adInfo.getComponentInfo() != null ? adInfo.getComponentInfo().getExtension() : "";
                    JSONObject data = new JSONObject();
                    data.put("extension", new JSONObject(extension));
                    JsMessage msg = new JsMessage().setParams(new JsMessage.CallbackResult(JsMessage.ResultCode.Success, data)).setType(JsMessage.MessageType.CALLBACK).setCallbackId(request.getCallbackId());
                    dispatchMessage(msg);
                    extensionReady = true;
                } catch (JSONException e) {
                    JsMessage msg = new JsMessage().setParams(new JsMessage.CallbackResult(JsMessage.ResultCode.Failure, null)).setType(JsMessage.MessageType.CALLBACK).setCallbackId(request.getCallbackId());
                    dispatchMessage(msg);
                    hasError = true;
                }
            }

            @Override
            public void adsConvert(final JsRequest request) {
                ThreadHelper.post(new SafeRunnable() {

                    @Override
                    public void safelyRun() {
                        // clickArea 0 becomes true for onClickArea; any other value becomes false.
                        int area = JsonParserUtil.getInt("clickArea", request.getParams());
                        if (adsConvertListener != null) {
                            adsConvertListener.onClickArea(area == 0);
                        }
                    }
                });
            }

            @Override
            public void registerVideoStateChange(JsRequest request) {
                // Only the latest id is kept, and every onVideo state message answers to it.
                eventCallbackId = request.getCallbackId();
            }
        });
        // The page reaches this object as nativeGlobal; it is added before loadUrl so that the
        // page load sees it.
        addJavascriptInterface(nativeBridge, "nativeGlobal");
        loadUrl(adInfo.getComponentInfo().getUrl());
    }

    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * Sends the page an EVENT "expressAdShow" with adVisible set to the foreground flag; any
     * exception raised while building the data is swallowed.
     */
    public void setActivityForeground(boolean foreground) {
        try {
            JSONObject data = new JSONObject().put("adVisible", foreground);
            dispatchMessage(new JsMessage().setCallbackId("expressAdShow").setType(JsMessage.MessageType.EVENT).setParams(new JsMessage.CallbackResult(JsMessage.ResultCode.Success, data)));
        } catch (Exception e) {
        }
    }

    /**
     * Null messages are ignored. The message is serialized inside the posted task, so it reflects
     * its fields when the task runs, and the JSON is passed inline as an object literal to
     * JSBridge._handleMessageFromApp.
     */
    public void dispatchMessage(final JsMessage message) {
        if (message == null) {
            return;
        }
        handler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                evaluateJavascript("javascript:JSBridge._handleMessageFromApp(" + message.toJson() + ");", null);
            }
        });

    }

    @Override
    public void onVideoPrepared() {

    }

    @Override
    public void onVideoBuffering(int percent) {

    }

    /**
     * The stored position is reused by later pause, resume, error and completion messages; a
     * registered state callback also gets Play with the current position.
     */
    @Override
    public void onVideoProgress(long current, long duration) {
        playedTime = current;
        if (eventCallbackId != null) {
            dispatchMessage(new JsMessage().setType(JsMessage.MessageType.CALLBACK).setParams(new JsMessage.CallbackResult(JsMessage.ResultCode.Success, new JsMessage.PlaybackState(JsMessage.PlayerState.Play, current).toJson())).setCallbackId(eventCallbackId));
        }
        // Fire the requested time callback once, when playback passes the threshold
        if (!timeReached && timeCallbackId != null && timeThreshold > 0 && current >= timeThreshold) {
            // For example, with a time of 5000, progress 4800 sends nothing, 5100 sends the
            // callback and sets the flag, and 6000 sends nothing more until requestVideoCallback
            // re-arms it; a threshold of 0 or less never fires.
            timeReached = true;
            dispatchMessage(new JsMessage().setParams(new JsMessage.CallbackResult(JsMessage.ResultCode.Success, null)).setCallbackId(timeCallbackId).setType(JsMessage.MessageType.CALLBACK));
        }
    }

    @Override
    public void onVideoError(int playtype, int duration, String url) {
        // Error, pause, completion and resume report playedTime, which is -1 if no progress has
        // arrived yet; loading and start report 0.
        if (eventCallbackId != null) {
            dispatchMessage(new JsMessage().setType(JsMessage.MessageType.CALLBACK).setParams(new JsMessage.CallbackResult(JsMessage.ResultCode.Success, new JsMessage.PlaybackState(JsMessage.PlayerState.Error, playedTime).toJson())).setCallbackId(eventCallbackId));
        }
    }

    @Override
    public void onVideoLoading() {
        if (eventCallbackId != null) {
            dispatchMessage(new JsMessage().setType(JsMessage.MessageType.CALLBACK).setParams(new JsMessage.CallbackResult(JsMessage.ResultCode.Success, new JsMessage.PlaybackState(JsMessage.PlayerState.Loading, 0).toJson())).setCallbackId(eventCallbackId));
        }
    }

    @Override
    public void onVideoStart() {
        if (eventCallbackId != null) {
            dispatchMessage(new JsMessage().setType(JsMessage.MessageType.CALLBACK).setParams(new JsMessage.CallbackResult(JsMessage.ResultCode.Success, new JsMessage.PlaybackState(JsMessage.PlayerState.Play, 0).toJson())).setCallbackId(eventCallbackId));
        }
    }

    @Override
    public void onVideoPause() {
        if (eventCallbackId != null) {
            dispatchMessage(new JsMessage().setType(JsMessage.MessageType.CALLBACK).setParams(new JsMessage.CallbackResult(JsMessage.ResultCode.Success, new JsMessage.PlaybackState(JsMessage.PlayerState.Pause, playedTime).toJson())).setCallbackId(eventCallbackId));
        }
    }

    @Override
    public void onVideoCompletion() {
        if (eventCallbackId != null) {
            dispatchMessage(new JsMessage().setType(JsMessage.MessageType.CALLBACK).setParams(new JsMessage.CallbackResult(JsMessage.ResultCode.Success, new JsMessage.PlaybackState(JsMessage.PlayerState.Complete, playedTime).toJson())).setCallbackId(eventCallbackId));
        }
    }

    @Override
    public void onVideoResume() {
        if (eventCallbackId != null) {
            dispatchMessage(new JsMessage().setType(JsMessage.MessageType.CALLBACK).setParams(new JsMessage.CallbackResult(JsMessage.ResultCode.Success, new JsMessage.PlaybackState(JsMessage.PlayerState.Play, playedTime).toJson())).setCallbackId(eventCallbackId));
        }
    }


    public boolean hasError() {
        return hasError;
    }

    /**
     * The view is removed from its parent first, so if it was attached, the detach hook reports
     * hidden and stops the sensor while both are still set. The bridge listener is then cleared,
     * so later page calls go nowhere.
     */
    public void release() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        if (nativeBridge != null) {
            nativeBridge.setListener(null);
        }
        videoBridge = null;
        if (wobbleSensor != null) {
            wobbleSensor.stop();
            wobbleSensor = null;
        }
        adsConvertListener = null;
    }

    /**
     * True only after both onPageFinished and a successful getAdsData, in either order.
     */
    public boolean isReady() {
        return pageLoaded && extensionReady;
    }

    public void setJSVideoBridge(VideoBridge videoBridge) {
        this.videoBridge = videoBridge;
    }

    public void setOnAdsConvertListener(AdsConvertListener convertListener) {
        this.adsConvertListener = convertListener;
    }

}
