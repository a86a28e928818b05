package com.example.modasaservicios.data.network;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * JSON requests through the shared queue. Volley's JsonObjectRequest reports an HTTP error as a
 * VolleyError carrying networkResponse.statusCode, and a body that is not JSON as a ParseError.
 */
public class ApiService {
    private final NetworkClient networkClient;

    public ApiService(NetworkClient networkClient) {
        this.networkClient = networkClient;
    }

    public void GET(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        networkClient.addToRequestQueue(new JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener));
    }

    public void POST(String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        networkClient.addToRequestQueue(new JsonObjectRequest(Request.Method.POST, url, body, listener, errorListener));
    }
}
