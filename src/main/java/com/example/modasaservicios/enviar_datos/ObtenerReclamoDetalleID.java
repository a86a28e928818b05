package com.example.modasaservicios.enviar_datos;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.example.modasaservicios.Global;
import com.example.modasaservicios.myclass.MessageDialogBox;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObtenerReclamoDetalleID  extends AppCompatActivity {
    Context mycontexto;
    MessageDialogBox messageDialogo = new MessageDialogBox();
    Global global;

    public ObtenerReclamoDetalleID(Context context, final String sParameter) {
        try {
            mycontexto = context;
            global = (Global) mycontexto.getApplicationContext();

            String sURL = "http://203.0.113.10:9042/api_services_modasa/consulta_reclamo_detalle_id.php?id_reclamo=" + sParameter;
            new consultarReclamoDetalleID().execute(sURL);
        }catch (Exception e){
            messageDialogo.showMessage("Error al obtener Reclamo_ID Server : " + e.getMessage(), mycontexto);
        }

    }
    private class consultarReclamoDetalleID extends AsyncTask<String,Void,String> {

        //aqui traemos los datos del webservice

        @Override
        protected String doInBackground(String... urls) {
            // urls comes from the execute() call: urls[0] is the url.
            try {
                return downloadUrl(urls[0]);
            } catch (IOException e) {
                return null;
            }
        }
        //aqui lo parseamos para poder ser mostrado
        @Override
        protected void onPostExecute(String result) {
            if(result != null){
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    //Validamos el estado de la respuesta
                    Integer estado = jsonObject.getInt("estado");
                    if(estado == 1){
                        //Obtenemos el id del detalle del reclamo("getID")
                        JSONArray usuario_idArray  = jsonObject.getJSONArray("getID");
                        //Guardamos el id en la variable global RECLAMO_DETALLE_ID_SERVER
                        global.setRECLAMO_DETALLE_ID_SERVER(usuario_idArray.getString(0));
                        messageDialogo.showMessage(global.getRECLAMO_DETALLE_ID_SERVER(), mycontexto);

                    }else if(estado == 2){
                        messageDialogo.showMessage("Error al recibir JSON ReclamosID", mycontexto);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    messageDialogo.showMessage("Error al conectar JSON \n" + e.getMessage(), mycontexto);
                }
            } else {
                // downloadUrl failed: no connection, a timeout or an HTTP error status.
                messageDialogo.showMessage("Error al obtener Reclamo_ID Server", mycontexto);
            }
        }
    }
    // Descarga la respuesta del webservice y registra el codigo de respuesta por el log
    private String downloadUrl(String myurl) throws IOException {
        InputStream is = null;

        // convierte direccionweb a tipo url
        Log.i("URL", "" + myurl);
        myurl = myurl.replace(" ", "%20");
        try {
            URL url = new URL(myurl);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            conn.connect();
            int response = conn.getResponseCode();
            Log.d("respuesta", "The response is: " + response);
            is = conn.getInputStream();

            // convierte la respuesta a string el inpuestream
            return readIt(is, 5000);

            // Makes sure that the InputStream is closed after the app is
            // finished using it.
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    private String readIt(InputStream stream, int size)
            throws IOException, UnsupportedEncodingException {

        Reader reader = null;
        reader = new InputStreamReader(stream, "UTF-8");

        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        String line;
        while ((line = br.readLine()) != null)
            sb.append(line);
        return new String(sb);

    }
}
