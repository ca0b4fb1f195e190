// Compile-time stand-in for an ad-SDK internal type that the files under
// src/main/java/com/ironsource/adqualitysdk/sdk/internal name; it holds only the members they use.
package com.ironsource.adqualitysdk.sdk.internal;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Each overload has an empty body and does nothing unless overridden; arguments statically typed
 * WebView and Activity select the narrower overload over the Object one.
 */
abstract class PageHandler {

    public void showPage(JSONObject json, Object first, Object second) {
    }

    public void hidePage(JSONObject json, Object first, Object second) {
    }

    public void loadPage(JSONObject json, Object first, Object second) {
    }

    public void reloadPage(JSONObject json, Object first, Object second) {
    }

    public void openPage(JSONObject json, Object first, Object second) {
    }

    public void showPage(JSONObject json, Object first, Object second, Object third) {
    }

    public void reloadPage(JSONObject json, Object first, Object second, Object third) {
    }

    public void openPage(JSONObject json, Object first, Object second, Object third) {
    }

    public void openPage(JSONObject json, WebView first, Activity second) {
    }

    public void reloadPage(JSONObject json, WebView first, Activity second) {
    }

    public void showPage(JSONObject json, WebView first, Activity second) {
    }

    public void hidePage(JSONObject json, WebView first, Activity second) {
    }

    public void loadPage(JSONObject json, WebView first, Activity second) {
    }

    public void loadPage(JSONObject json, WebView first, Object second, Activity third) {
    }

    public void openPage(JSONObject json, WebView first, Object second, Activity third) {
    }

    public void hidePage(JSONObject json, WebView first, Object second, Activity third) {
    }
}
