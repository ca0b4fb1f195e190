// Compile-time stand-in for an ad-SDK internal type that the files under
// src/main/java/com/ironsource/adqualitysdk/sdk/internal name; it holds only the members they use.
package com.ironsource.adqualitysdk.sdk.internal;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;

/**
 * Each overload has an empty body and does nothing unless overridden; arguments statically typed
 * View and Activity select the narrower overload over the Object one.
 */
abstract class ItemHandler {

    public void showItem(JSONObject json, Object first, Object second) {
    }

    public void hideItem(JSONObject json, Object first, Object second) {
    }

    public void loadItem(JSONObject json, Object first, Object second) {
    }

    public void reloadItem(JSONObject json, Object first, Object second) {
    }

    public void openItem(JSONObject json, Object first, Object second) {
    }

    public void showItem(JSONObject json, Object first, Object second, Object third) {
    }

    public void reloadItem(JSONObject json, Object first, Object second, Object third) {
    }

    public void openItem(JSONObject json, Object first, Object second, Object third) {
    }

    public void openItem(JSONObject json, View first, Activity second) {
    }

    public void loadItem(JSONObject json, View first, Activity second) {
    }

    public void showItem(JSONObject json, View first, Activity second) {
    }

    public void hideItem(JSONObject json, View first, Activity second) {
    }

    public void reloadItem(JSONObject json, View first, Activity second) {
    }

    public void reloadItem(JSONObject json, View first, Object second, Activity third) {
    }

    public void showItem(JSONObject json, View first, Object second, Activity third) {
    }

    public void hideItem(JSONObject json, View first, Object second, Activity third) {
    }
}
