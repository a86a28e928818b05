/*
 * Sends a form-encoded POST through Volley and reports the result through an optional
 * RequestCallback. The two shorter overloads pass a null callback and the 15-second default
 * timeout on to the full overload. The full overload builds the StringRequest, turns off caching,
 * sets the retry policy and adds the request to the queue that NetworkClient keeps for the given
 * context. On success, the raw response text goes to onSuccess. On failure, the error is first
 * reported to Crashlytics and then passed to onFailure.
 */
package com.example.modasaservicios.enviar_datos;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.modasaservicios.data.network.NetworkClient;
import com.example.modasaservicios.myclass.MessageDialogBox;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

public class EnviarDatosVolley extends AppCompatActivity {
    public interface RequestCallback{
        void onSuccess(String response);
        void onFailure(VolleyError error);
    }

    private Context micontexo;
    private String UPLOAD_URL = "";
    MessageDialogBox messageDialogBox = new MessageDialogBox();
    /**
     * Default timeout for each attempt, in milliseconds: 15000 ms is 15 seconds.
     */
    private static final int DEFAULT_TIMEOUT_MS = 15000;
    public void EnviarDatosV(final Map<String, String> parametro, Context micontexo, String url){
        EnviarDatosV(parametro, micontexo, url,null,DEFAULT_TIMEOUT_MS);
    }
    public void EnviarDatosV(final Map<String, String> parametro, Context micontexo, String url,final RequestCallback callback){
        EnviarDatosV(parametro, micontexo, url,callback,DEFAULT_TIMEOUT_MS);
    }
    public void EnviarDatosV(final Map<String, String> parametro, Context micontexo, String url,final RequestCallback callback,int Timeout){

        // The context and url are kept in fields, so each call overwrites whatever the previous
        // call stored.
        this.micontexo = micontexo;
        UPLOAD_URL = url;

        StringRequest stringRequest  = new StringRequest(Request.Method.POST, UPLOAD_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                if (callback != null) callback.onSuccess(s);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try{
                    volleyError.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(volleyError);
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }finally {
                    // Because this sits in finally, onFailure is still reached when printing the
                    // trace or the Crashlytics call throws.
                    if (callback != null) callback.onFailure(volleyError);
                }

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley encodes these key/value pairs as the body of the POST.
                return parametro;
            }
        };
        stringRequest.setShouldCache(false);

        // Timeout limits how long the first attempt may take; the library's default retry count
        // and backoff multiplier govern any later attempts.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(
                Timeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        NetworkClient.getInstance(this.micontexo).addToRequestQueue(stringRequest);

    }

}
