package com.elnetro.dunlopillo.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the current log entry the backend returns ("log" in the responses of login,
 * get-training-detail, log-lesson and log). Requests send it back under "log".
 */
public class LogHelper {

    private static final String KEY_LOG = "current_log";

    /**
     * Stores the "log" value of the response; a response without one leaves the stored value.
     */
    public static void setCurrentLog(Context context, JSONObject response) {
        if (response == null || !response.has("log")) return;
        try {
            // Wrapped in an object so the value keeps its JSON type (number or string).
            JSONObject wrapper = new JSONObject();
            wrapper.put("log", response.get("log"));
            Preferences.get(context).edit().putString(KEY_LOG, wrapper.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored log value, or null before any (so the "log" key is left out of the body).
     */
    public static Object getCurrentLog(Context context) throws JSONException {
        String json = Preferences.get(context).getString(KEY_LOG, null);
        if (json == null) return null;
        return new JSONObject(json).opt("log");
    }
}
