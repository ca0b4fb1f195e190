package com.welretro.likebyhashtags.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the fields of the next request. fetchPost hands them over as one JSON text (sent as
 * the "info" field) and starts a new, empty set.
 */
public class SecHelp {

    private static JSONObject postData = new JSONObject();

    public static synchronized void addToPost(String key, String value) {
        try {
            postData.put(key, value == null ? "" : value);
        } catch (JSONException e) {
        }
    }

    public static synchronized String fetchPost() {
        String post = postData.toString();
        postData = new JSONObject();
        return post;
    }
}
