package com.example.modasaservicios.data.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley RequestQueue per application, shared by every screen and worker (a new Application,
 * as each Robolectric test has, gets its own).
 */
public class NetworkClient {
    private static NetworkClient instance;
    private final Context appContext;
    private final RequestQueue requestQueue;

    private NetworkClient(Context context) {
        appContext = context.getApplicationContext();
        requestQueue = Volley.newRequestQueue(appContext);
    }

    public static synchronized NetworkClient getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new NetworkClient(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
