/*
 * A WebView subclass that adds nothing of its own: its only constructor passes the context
 * straight to WebView.
 */
package com.telnelor.bleachcard;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view that AppActivity.nativeCreateWebView adds over the game.
 */
public class WebViewEx extends WebView {

    public WebViewEx(Context context) {
        super(context);
    }
}
