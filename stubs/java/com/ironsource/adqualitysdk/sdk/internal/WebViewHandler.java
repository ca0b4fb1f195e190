// Compile-time stand-in for an ad-SDK internal type that the files under
// src/main/java/com/ironsource/adqualitysdk/sdk/internal name; it holds only the members they use.
package com.ironsource.adqualitysdk.sdk.internal;

import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Each overload has an empty body and does nothing unless overridden; arguments statically typed
 * WebView and View select the narrower overload over the Object one.
 */
abstract class WebViewHandler {

    public void showView(JSONObject json, Object first, Object second) {
    }

    public void hideView(JSONObject json, Object first, Object second) {
    }

    public void loadView(JSONObject json, Object first, Object second) {
    }

    public void reloadView(JSONObject json, Object first, Object second) {
    }

    public void openView(JSONObject json, Object first, Object second) {
    }

    public void showView(JSONObject json, Object first, Object second, Object third) {
    }

    public void reloadView(JSONObject json, Object first, Object second, Object third) {
    }

    public void openView(JSONObject json, Object first, Object second, Object third) {
    }

    public void openView(JSONObject json, WebView first, View second) {
    }

    public void hideView(JSONObject json, WebView first, View second) {
    }

    public void reloadView(JSONObject json, WebView first, View second) {
    }

    public void loadView(JSONObject json, WebView first, View second) {
    }

    public void showView(JSONObject json, WebView first, View second) {
    }

    public void loadView(JSONObject json, WebView first, Object second, View third) {
    }

    public void hideView(JSONObject json, WebView first, Object second, View third) {
    }

    public void openView(JSONObject json, WebView first, Object second, View third) {
    }
}
