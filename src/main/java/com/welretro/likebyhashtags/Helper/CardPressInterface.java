package com.welretro.likebyhashtags.Helper;

import org.json.JSONObject;

/**
 * Receives the JSON object of the card that was tapped in a service or package list.
 */
public interface CardPressInterface {
    void oncradPress(JSONObject data);
}
