package com.vivo.mobilead.webview;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Base WebView for ad pages. Darkening follows the app's night mode only when night is supported,
 * and each load lets the page keep cookies only when isCookieAccess is set.
 */
public class CommonWebView extends WebView {

    /** Set by the subclass before loading; applied to cookies at each load. */
    protected boolean isCookieAccess;

    public CommonWebView(Context context, boolean isSupportNight) {
        super(context);
        WebSettings settings = getSettings();
        if (Build.VERSION.SDK_INT >= 33) {
            settings.setAlgorithmicDarkeningAllowed(isSupportNight);
        } else if (Build.VERSION.SDK_INT >= 29) {
            settings.setForceDark(isSupportNight ? WebSettings.FORCE_DARK_AUTO : WebSettings.FORCE_DARK_OFF);
        }
    }

    @Override
    public void loadUrl(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(isCookieAccess);
        cookieManager.setAcceptThirdPartyCookies(this, isCookieAccess);
        super.loadUrl(url);
    }
}
