package com.vivo.mobilead.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vivo.ad.model.AdItemData;
import com.vivo.mobilead.util.VADLog;

/**
 * WebViewClient for ad pages. It turns on JavaScript and DOM storage for the page's view. Web
 * links stay in the page unless openWebOutside is set; links leaving the page (and deeplinks, when
 * the ad allows them) open in another app and count as a click on the ad view.
 */
public class AdWebViewClient extends WebViewClient {

    private final Context context;
    private final View adView;
    private final AdItemData.WebClientExtra extra;
    private final boolean openWebOutside;

    public AdWebViewClient(Context context, WebView webView, View adView, AdItemData.WebClientExtra extra,
                           boolean openWebOutside) {
        this.context = context;
        this.adView = adView;
        this.extra = extra;
        this.openWebOutside = openWebOutside;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            if (!openWebOutside) {
                return false;
            }
        } else if (extra == null || !extra.isDeeplinkAllowed()) {
            return true;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            adView.performClick();
        } catch (ActivityNotFoundException e) {
            VADLog.w("AdWebViewClient", "no app for " + uri, e);
        }
        return true;
    }
}
