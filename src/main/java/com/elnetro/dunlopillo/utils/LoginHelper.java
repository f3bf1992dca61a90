package com.elnetro.dunlopillo.utils;

import android.content.Context;
import android.os.SystemClock;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elnetro.dunlopillo.net.RequestHandler;
import com.elnetro.dunlopillo.net.SimpleCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the app's bearer token from the backend and keeps it until it expires.
 */
public class LoginHelper {

    private static final String TOKEN_URL = "https://backend.example/admin/web-service/get-token";
    private static final String CLIENT_ID = "dunlopillo-app";

    private static String cachedToken;
    /**
     * SystemClock.elapsedRealtime() at which cachedToken expires.
     */
    private static long cachedTokenExpiry;

    /**
     * Hands the callback a JSONObject holding "access_token": the cached token while it is valid,
     * otherwise the get-token response. On a failed request it gets an empty object, which holds
     * no token.
     */
    public static void getTokenString(Context context, SimpleCallback callback) {
        if (cachedToken != null && SystemClock.elapsedRealtime() < cachedTokenExpiry) {
            try {
                JSONObject token = new JSONObject();
                token.put("access_token", cachedToken);
                callback.onSuccessResponse(token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        try {
            JSONObject params = new JSONObject();
            params.put("client_id", CLIENT_ID);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, TOKEN_URL, params, response -> {
                if (response.has("access_token")) {
                    cachedToken = response.optString("access_token");
                    cachedTokenExpiry = SystemClock.elapsedRealtime() + response.optLong("expires_in", 0) * 1000;
                }
                callback.onSuccessResponse(response);
            }, error -> {
                error.printStackTrace();
                callback.onSuccessResponse(new JSONObject());
            });
            RequestHandler.getInstance(context).addToRequestQueue(context, request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
