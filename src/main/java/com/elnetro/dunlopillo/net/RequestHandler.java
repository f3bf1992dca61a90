package com.elnetro.dunlopillo.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The app's single Volley request queue.
 */
public class RequestHandler {

    private static final String BACKEND_PREFIX = "https://backend.example";

    private static RequestHandler instance;
    private final RequestQueue requestQueue;

    /**
     * When the system property "backend.url" is set, URLs starting with https://backend.example
     * are sent to that base instead; otherwise they are left as they are.
     */
    private static final HurlStack.UrlRewriter urlRewriter = originalUrl -> {
        String backendUrl = System.getProperty("backend.url");
        if (backendUrl != null && originalUrl.startsWith(BACKEND_PREFIX)) {
            return backendUrl + originalUrl.substring(BACKEND_PREFIX.length());
        }
        return originalUrl;
    };

    private RequestHandler(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(urlRewriter));
    }

    public static synchronized RequestHandler getInstance(Context context) {
        if (instance == null) {
            instance = new RequestHandler(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Context context, Request<T> request) {
        requestQueue.add(request);
    }
}
