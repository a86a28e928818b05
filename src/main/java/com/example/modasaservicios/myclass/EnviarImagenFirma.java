/*
 * Uploads a signature image to the server's upload.php and is run as a Runnable. run decodes the
 * file at midirectorio plus imgfoto into a Bitmap and queues a Volley POST. getParams then
 * re-encodes that Bitmap as PNG and Base64 when the request body is built. A success response is
 * ignored, and a failure shows a toast.
 */
package com.example.modasaservicios.myclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.example.modasaservicios.data.network.Endpoints;
import com.example.modasaservicios.data.network.NetworkClient;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Map;

public class EnviarImagenFirma extends AppCompatActivity implements Runnable {
    private String imgfoto;
    private Handler escribirenUI;
    private Boolean detener;public Context micontexo;
    private String UPLOAD_URL  = "";

    String midirectorio;
    Bitmap bitmap1;
    public EnviarImagenFirma(String midirectorio, String imgfoto, Context micontexo) {
        this.imgfoto=imgfoto;escribirenUI=new Handler();detener=true;
        this.micontexo=micontexo;    this.midirectorio=midirectorio;
        this.UPLOAD_URL = Endpoints.getCurrentBaseUrl(micontexo) + "/view/librerias/dist/mantenimientos_img/upload.php";
    }

    @Override
    public void run() {
        try{
            // The loop repeats until one attempt gets through both decoding and queueing; if
            // either throws, detener stays true and the loop tries again after another 1 ms sleep.
            while(detener){
                try {    Thread.sleep(1);
                    // midirectorio is joined to imgfoto with no separator added, so it must
                    // already end in a slash.
                    bitmap1 = BitmapFactory.decodeFile(midirectorio+imgfoto);
                    uploadImage();
                    detener=false;
                } catch (Exception e) {
                    Log.i("EnviarFotos","Error en el cronometro "+e.toString());
                }
            } }catch (Exception e){Log.i("EnviarFotos","Error en el cronometro "+e.toString());}

    }
    private void uploadImage(){


        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_URL,
                response -> {

                },
                volleyError -> {

                    Toast.makeText(micontexo, "******* ERROR EN ENVIO ******* \n" + volleyError.getMessage(), Toast.LENGTH_LONG).show();
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The Bitmap is encoded only now, when Volley builds the body, so bitmap1 must
                // still hold the decoded image.
                String image = getStringImagen(bitmap1);

                Map<String,String> params = new Hashtable<>();

                params.put("foto", image);
                params.put("nombre", imgfoto);
                return params;
            }
        };


        NetworkClient.getInstance(micontexo).addToRequestQueue(stringRequest);
    }
    public String getStringImagen(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect, and the result is a full
        // re-encode of the decoded pixels.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        // DEFAULT inserts line breaks into the Base64 text, unlike the NO_WRAP encoding used for
        // photos.
        return Base64.encodeToString(imageBytes,Base64.DEFAULT);
    }
}
