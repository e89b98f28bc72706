package com.melretec.callback;

import org.json.JSONObject;

/**
 * Receives the data object of a successful server answer.
 */
public interface MelretecSDKCallback {
    public void onResult(JSONObject result);
}
