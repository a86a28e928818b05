/*
 * Uploads one image file to the server as a Base64 form field and is meant to run as a Runnable
 * off the main thread. run reads the whole file into imageBytes, then queues a Volley POST whose
 * getParams encodes those bytes when the request body is built. Read failures and the request
 * outcome are logged and shown as a toast posted to the main looper. The upload address is fixed
 * at construction from the current base URL plus either upload.php or a given uploader script
 * name.
 */
package com.example.modasaservicios.myclass;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.example.modasaservicios.data.network.Endpoints;
import com.example.modasaservicios.data.network.NetworkClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;


public class EnviarFotos implements Runnable {

    private final String imgfoto, midirectorio;
    private final Context ctx;
    private final String UPLOAD_URL;

    /**
     * Filled by run and read later by getParams, so it must be set before the request is queued.
     */
    private byte[] imageBytes;


    public EnviarFotos(String directorio, String imgfoto, Context ctx) {
        this.imgfoto = imgfoto;
        // Adds a trailing slash when missing, e.g. "/data/fotos" becomes "/data/fotos/", so run
        // can join it with imgfoto by plain concatenation.
        this.midirectorio = directorio.endsWith("/") ? directorio : directorio + "/";
        this.ctx = ctx;
        this.UPLOAD_URL = Endpoints.getCurrentBaseUrl(ctx) + "/view/librerias/dist/mantenimientos_img/upload.php";
    }

    /**
     * Same as the other constructor, but posts to the named script in the same server folder
     * instead of upload.php.
     */
    public EnviarFotos(String directorio, String imgfoto, Context ctx, String uploaderFileName) {
        this.imgfoto = imgfoto;
        this.midirectorio = directorio.endsWith("/") ? directorio : directorio + "/";
        this.ctx = ctx;
        this.UPLOAD_URL = Endpoints.getCurrentBaseUrl(ctx) + "/view/librerias/dist/mantenimientos_img/" + uploaderFileName;
    }

    @Override
    public void run() {
        try {
            String fullPath = midirectorio + imgfoto;
            File file = new File(fullPath);
            Log.d("EnviarFotos", "Ruta: " + fullPath + ", Existe: " + file.exists() + ", Readable: " + file.canRead());

            imageBytes = readFileBytes(file);
            // A null or empty result means the file was missing, unreadable, empty or too big, and
            // nothing is sent.
            if (imageBytes != null && imageBytes.length > 0) {
                uploadImage();
            } else {
                Log.e("EnviarFotos", "No se pudo leer la imagen original: " + fullPath);
                // Toasts need a thread with a looper, so the message is posted to the main thread
                // instead of being shown from the worker thread running run.
                new Handler(Looper.getMainLooper()).post(() ->
                        Toast.makeText(ctx, "No se pudo cargar la imagen: " + imgfoto, Toast.LENGTH_LONG).show());
            }
        } catch (Exception e) {
            // Any other failure, such as an IOException while reading, is only logged.
            Log.e("EnviarFotos", "Error al ejecutar envío de foto: ", e);
        }
    }


    private void uploadImage() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_URL,
                response -> {
                    try {
                        // The server is expected to answer with JSON holding a message field; a
                        // non-JSON body or a missing key lands in the catch below.
                        JSONObject responseJson = new JSONObject(response);
                        String serverMessage = responseJson.getString("message");
                        Log.i("EnviarFotos", "Respuesta del servidor: " + serverMessage);
                        new Handler(Looper.getMainLooper()).post(() ->
                                Toast.makeText(ctx, serverMessage, Toast.LENGTH_SHORT).show());
                    } catch (JSONException e) {
                        Log.e("EnviarFotos", "Error al parsear JSON: ", e);
                        new Handler(Looper.getMainLooper()).post(() ->
                                Toast.makeText(ctx, "Error en la respuesta del servidor", Toast.LENGTH_LONG).show());
                    }
                },
                error -> {
                    Log.e("EnviarFotos", "Error en envío: ", error);
                    new Handler(Looper.getMainLooper()).post(() ->
                            Toast.makeText(ctx, "Error al enviar la imagen: " + error.getMessage(), Toast.LENGTH_LONG).show());
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // NO_WRAP keeps the Base64 text on one line, with no newline characters in the
                // form value.
                params.put("foto", Base64.encodeToString(imageBytes, Base64.NO_WRAP));
                params.put("nombre", imgfoto);
                return params;
            }
        };

        // Every upload goes through the app's one request queue.
        NetworkClient.getInstance(ctx).addToRequestQueue(stringRequest);
    }

    /**
     * Returns the file's bytes, or null when the file is absent, unreadable, empty or longer than
     * an int-sized array can hold.
     */
    private byte[] readFileBytes(File file) throws IOException {
        if (file == null || !file.exists() || !file.canRead()) {
            return null;
        }

        long length = file.length();
        // A length above Integer.MAX_VALUE could not be cast to an array size, so such files are
        // refused.
        if (length <= 0 || length > Integer.MAX_VALUE) {
            return null;
        }

        int size = (int) length;
        byte[] bytes = new byte[size];

        try (FileInputStream is = new FileInputStream(file)) {
            int offset = 0;
            // A single read may return fewer bytes than asked, so reading continues from offset
            // until the array is full or the stream ends.
            while (offset < size) {
                int read = is.read(bytes, offset, size - offset);
                if (read == -1) {
                    break;
                }
                offset += read;
            }

            if (offset <= 0) {
                return null;
            }

            // If the stream ends early the array is cut to what was read; e.g. a length of 1000
            // with only 600 bytes before end of stream gives a 600-byte array.
            if (offset != size) {
                byte[] truncated = new byte[offset];
                System.arraycopy(bytes, 0, truncated, 0, offset);
                return truncated;
            }
        }

        return bytes;
    }

}
