/*
 * Callback pair that receives either the JSON response or the Volley error of a request.
 */
package com.elnetro.dunlopillo.net;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface VolleyCallback {
    void onSuccessResponse(JSONObject response);
    void onErrorResponse(VolleyError error);
}
