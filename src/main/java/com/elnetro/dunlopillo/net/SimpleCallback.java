/*
 * Single-method callback that receives only a successful JSON response and has no error path.
 */
package com.elnetro.dunlopillo.net;

import org.json.JSONObject;

public interface SimpleCallback {
    void onSuccessResponse(JSONObject response);
}
