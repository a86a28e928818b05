/*
 * Lets the user replace the device's local SQLite reference tables with fresh copies from the
 * server, then reports the outcome in CustomDialog messages. Pressing sync starts seven AsyncTask
 * downloads through downloadUrl and readIt, plus two Volley GET requests through ApiService for
 * contracts and clients. Each AsyncTask's onPostExecute reads an estado code and rewrites one
 * table inside a transaction, and the Volley listeners rewrite their tables the same way. The
 * click handler starts all nine requests and returns without waiting, so results arrive later and
 * independently. ConsultarSistema is queued last among the AsyncTasks; on success it closes the
 * dialog, and whatever its outcome it re-enables the buttons, while a failure in one table leaves
 * the other tables as their own request left them.
 */
package com.example.modasaservicios;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.data.network.ApiService;
import com.example.modasaservicios.data.network.Endpoints;
import com.example.modasaservicios.data.network.NetworkClient;
import com.example.modasaservicios.myclass.CustomDialog;
import com.example.modasaservicios.myclass.VerificaNet;
import com.example.modasaservicios.myclass.Vibrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain Dialog whose inner AsyncTask classes are non-static, so each running task keeps this
 * instance reachable and calls its getContext(), dismiss(), progress bar and buttons directly from
 * onPostExecute.
 */
public class SincronizarDialog extends Dialog {
    /**
     * Both buttons are disabled for the whole sync run and only ConsultarSistema's finally block
     * turns them back on, so until that task reports, neither button reacts.
     */
    AppCompatButton sincronizarBtn;
    AppCompatButton cancelBtn;

    //Animación para la barra de progreso
    ObjectAnimator progressAnimator;

    /**
     * Made visible when sync starts; hidden again by the animator's end listener, by the offline
     * branch and by ConsultarSistema when it finishes.
     */
    ProgressBar progressBar;
    /**
     * Supplies the two connectivity checks that must both pass before the click handler sends any
     * request.
     */
    VerificaNet verificainternet;
    /**
     * Gives the short vibration on each button press and on the offline error; it is created in
     * onCreate before the listeners that use it are attached.
     */
    Vibrar vibratore;
    /**
     * Platform vibrator used only by btnCancelar; the buttons wired in onCreate use the Vibrar
     * helper instead.
     */
    Vibrator vibrator;
    /**
     * Built in onCreate on top of the app-wide NetworkClient; only synchronizeContratos and
     * synchronizeClientes use it, so those two depend on onCreate having run first.
     */
    private ApiService apiService;

    /**
     * Only hands the context to Dialog; the layout, widgets, animator and apiService are set up in
     * onCreate, which Dialog runs when the dialog is first created or shown.
     */
    public SincronizarDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before the findViewById calls below, otherwise they find
        // no views to bind.
        setContentView(R.layout.sincronizar_dialog_layout);

        //Instanciar variable vibratore, p/dar vibración
        this.vibratore = new Vibrar(getContext());

        //Relacionar botón sincronizar y cancelar con sus respectivas variables
        sincronizarBtn = findViewById(R.id.sincronizarBtn);
        cancelBtn = findViewById(R.id.cancelBtn);
        progressBar = findViewById(R.id.progressBar);
        // Drives setProgress from 0 to 100 over a fixed 7000 ms, not tied to how far the downloads
        // have got; with the default accelerate-decelerate timing the bar reads 50 at 3500 ms.
        progressAnimator = ObjectAnimator.ofInt(progressBar,"progress",0,100);
        progressAnimator.setDuration(7000);


        // getApplicationContext() is passed so the shared client keeps no reference to this
        // dialog's own context.
        NetworkClient networkClient = NetworkClient.getInstance(getContext().getApplicationContext());
        apiService = new ApiService(networkClient);


        // When the fixed animation ends the bar is set to GONE, freeing its layout space, whereas
        // the other hiding paths use INVISIBLE and keep that space reserved.
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressBar.setVisibility(View.GONE);
            }
        });

        //<editor-fold defaultstate="collapsed" desc="OnCLick de Cancelar Sincronización">
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Dar vibración
                vibratore.vibracion();
                // Reached only while no sync is running, since this button stays disabled from the
                // sync click until ConsultarSistema finishes.
                dismiss();
            }
        });
        /*</editor-fold>*/

        //<editor-fold defaultstate="collapsed" desc="OnCLick de Sincronizar">
        sincronizarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Dar vibración
                vibratore.vibracion();

                // Disabling both buttons before any request starts keeps a second tap from queuing
                // another full round of downloads that would delete and refill the same tables
                // again.
                progressBar.setVisibility(View.VISIBLE);
                sincronizarBtn.setEnabled(false);
                cancelBtn.setEnabled(false);

                //--------------------------------------------------------------------------------------------------------

                try {
                    Context context = getContext();
                    // The && short-circuits, so isDataConnected() is asked only after
                    // isConnectedToNetwork() has returned true.
                    if (verificainternet.isConnectedToNetwork(getContext())&&verificainternet.isDataConnected()){
                        // Each call only builds a URL and starts its request, then returns.
                        // AsyncTask.execute() uses the default serial executor, so the seven
                        // downloads run one after another in this order and sincronizarSistema,
                        // the step that ends the sync UI, comes after the other six.
                        sincronizarMatriz(context);
                        sincronizarPla_Detalle_Tareas(context);
                        sincronizarPlantillas(context);
                        sincronizarEquipos(context);
                        sincronizarTareaSistema(context);
                        sincronizarTareas(context);
                        sincronizarSistema(context);
                        // Contracts and clients go through ApiService instead of downloadUrl, so
                        // their writes are not ordered relative to the AsyncTask tables and may
                        // finish before or after ConsultarSistema.
                        synchronizeContratos(context);
                        synchronizeClientes(context);
                    } else {
                        // Offline branch: nothing has been sent and no table is touched; the
                        // dialog closes and the connection error is shown in its place.
                        progressBar.setVisibility(View.INVISIBLE);
                        dismiss();
                        new CustomDialog(getContext(), "Error de Conexión al Servidor","Verifique su conexión a internet").show();
                        vibratore.vibracion();
                    }
                } catch (Exception e){
                    // Only exceptions thrown while starting the requests reach here; failures
                    // during download, parsing or database writes happen later in the task or
                    // Volley callbacks and are reported there.
                    new CustomDialog(getContext(), "ERROR de Sincronización", e.getMessage()).show();
                }
            }
        });
        /*</editor-fold>*/

    }


    //<editor-fold defaultstate="collapsed" desc="Sincronizar MATRIZ">
    public void sincronizarMatriz(Context context){
        try {
            // The base URL is looked up at each call rather than kept in a field, and the fixed
            // endpoint path is appended to it.
            String connectionUrl = Endpoints.getCurrentBaseUrl(context) + "/api/api_service_modasa/consulta_matriz.php";
            ConsultarMatriz consultarMatriz = new ConsultarMatriz();
            // An AsyncTask instance can be executed only once, so each sync creates a new task;
            // execute() returns at once and the download runs off the main thread.
            consultarMatriz.execute(connectionUrl);
        }catch (Exception e){
            // Catches failures in building the URL or starting the task only; what the server
            // returns is handled in ConsultarMatriz.onPostExecute.
            new CustomDialog(getContext(),"Error al sicronizar MATRIZ",e.getMessage()).show();
        }
    }
    /*</editor-fold>*/

    //<editor-fold defaultstate="collapsed" desc="Sincronizar PLANTILLA-TAREAS">
    public void sincronizarPla_Detalle_Tareas(Context context){
        try {
            // Same launch pattern as sincronizarMatriz; ConsultarPla_Detalle_Tareas stores what
            // this endpoint returns.
            String connectionUrl = Endpoints.getCurrentBaseUrl(context) + "/api/api_service_modasa/consulta_pla_detalle_tareas.php";
            ConsultarPla_Detalle_Tareas consultarPla_Detalle_Tareas = new ConsultarPla_Detalle_Tareas();
            consultarPla_Detalle_Tareas.execute(connectionUrl);
        }catch (Exception e){
            new CustomDialog(getContext(),"Error al sicronizar PLANTILLA TAREAS",e.getMessage()).show();
        }
    }
    /*</editor-fold>*/

    //<editor-fold defaultstate="collapsed" desc="Sincronizar PLANTILLA">
    public void sincronizarPlantillas(Context context){
        try {
            // Same launch pattern; ConsultarPlantillas rewrites the plantillas table from this
            // endpoint.
            String connectionUrl = Endpoints.getCurrentBaseUrl(context) + "/api/api_service_modasa/consulta_plantillas.php";
            ConsultarPlantillas consultarPlantillas = new ConsultarPlantillas();
            consultarPlantillas.execute(connectionUrl);
        }catch (Exception e){
            new CustomDialog(getContext(),"Error al sicronizar PLANTILLA",e.getMessage()).show();
        }
    }
    /*</editor-fold>*/

    //<editor-fold defaultstate="collapsed" desc="Sincronizar EQUIPOS">
    public void sincronizarEquipos(Context context){
        try{
            // Same launch pattern; ConsultarEquipos handles this endpoint, including its nullable
            // and optional fields.
            String connectionUrl = Endpoints.getCurrentBaseUrl(context) + "/api/api_service_modasa/consulta_equipos.php";
            ConsultarEquipos consultarEquipos = new ConsultarEquipos();
            consultarEquipos.execute(connectionUrl);
        }catch (Exception e){
            new CustomDialog(getContext(),"Error al sicronizar EQUIPOS",e.getMessage()).show();
        }
    }
    /*</editor-fold>*/

    //<editor-fold defaultstate="collapsed" desc="Sincronizar TAREA SISTEMA">
    public void sincronizarTareaSistema(Context context){
        try{
            // Same launch pattern; ConsultarTareaSistema reads the array under the key
            // tareasistema and writes it to tarea_sistema.
            String connectionUrl = Endpoints.getCurrentBaseUrl(context) + "/api/api_service_modasa/consulta_tarea_sistema.php";
            ConsultarTareaSistema consultarTareaSistema = new ConsultarTareaSistema();
            consultarTareaSistema.execute(connectionUrl);
        }catch (Exception e){
            new CustomDialog(getContext(),"Error al sicronizar TAREA SISTEMA",e.getMessage()).show();
        }
    }
    /*</editor-fold>*/

    //<editor-fold defaultstate="collapsed" desc="Sincronizar TAREAS">
    public void sincronizarTareas(Context context){
        try{
            // Same launch pattern for the tareas table.
            String connectionUrl = Endpoints.getCurrentBaseUrl(context) + "/api/api_service_modasa/consulta_tareas.php";
            ConsultarTareas consultarTareas = new ConsultarTareas();
            consultarTareas.execute(connectionUrl);
        }catch (Exception e){
            new CustomDialog(getContext(),"Error al sicronizar TAREAS",e.getMessage()).show();
        }
    }
    /*</editor-fold>*/

    //<editor-fold defaultstate="collapsed" desc="Sincronizar SISTEMA">
    public void sincronizarSistema(Context context){
        try{
            // Queued last among the AsyncTasks by the click handler; its task is the one that
            // closes the dialog and restores the buttons.
            String connectionUrl = Endpoints.getCurrentBaseUrl(context) + "/api/api_service_modasa/consulta_sistema.php";
            ConsultarSistema consultarSistema = new ConsultarSistema();
            consultarSistema.execute(connectionUrl);
        }catch (Exception e){
            new CustomDialog(getContext(),"Error al sicronizar SISTEMA",e.getMessage()).show();
        }
    }
    /*</editor-fold>*/

    //<editor-fold defaultstate="collapsed" desc="Sincronizar CONTRATOS">
    public void synchronizeContratos(Context context){
            // Contracts arrive in one response under data, each with its detail rows nested under
            // details, and both local tables are rewritten together from that single payload.
            apiService.GET(Endpoints.getCurrentBaseUrl(context) + "/api/api_service_modasa/routes/index.php/contratos", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    //Con isNull se pregunta si la clave "data" viene vacía o nula
                    if ((response.isNull("data"))){
                        // Missing or null data leaves contrato and detalle_contrato exactly as
                        // they were; an empty array is not null and instead empties both tables.
                        Toast.makeText(getContext(), "No hay contratos para sincronizar", Toast.LENGTH_SHORT).show();
                    } else {
                        try{
                            ModasaServiciosHelper modasaServiciosHelper = new ModasaServiciosHelper(getContext());
                            SQLiteDatabase db = modasaServiciosHelper.getWritableDatabase();
                            JSONArray data = response.getJSONArray("data");
                            // One transaction spans both deletes and every insert. If any contract
                            // or detail throws, setTransactionSuccessful is skipped and
                            // endTransaction rolls everything back. Example: with 3 contracts
                            // where the second lacks sConNumero, getString throws, the first
                            // contract's insert is undone too and the old rows survive.
                            db.beginTransaction();
                            try {
                                db.delete("contrato", null, null);
                                db.delete("detalle_contrato", null, null);

                                //Guardar cada contrato con sus detalles
                                for (int i=0;i<data.length();i++){
                                    JSONObject contrato = data.getJSONObject(i);
                                    // details must be an array on every contract; getJSONArray
                                    // throws if it is missing, null or another type, which aborts
                                    // the whole batch.
                                    JSONArray details = contrato.getJSONArray("details");
                                    ContentValues values = new ContentValues();
                                    // getInt also accepts numeric strings such as "12" but throws
                                    // on a missing key or JSON null, so each integer field here is
                                    // required.
                                    values.put("Contrato_Id", contrato.getInt("Contrato_Id"));
                                    values.put("sConNumero", contrato.getString("sConNumero"));
                                    values.put("nConCliente_Id", contrato.getInt("nConCliente_Id"));
                                    values.put("dConFecha", contrato.getString("dConFecha"));
                                    values.put("dConFechaInicio", contrato.getString("dConFechaInicio"));
                                    values.put("dConFechaTermino", contrato.getString("dConFechaTermino"));
                                    values.put("sConPeriodoAlquiler", contrato.getString("sConPeriodoAlquiler"));
                                    values.put("dConFecha_Act", contrato.getString("dConFecha_Act"));
                                    values.put("nConUsuario_Id", contrato.getInt("nConUsuario_Id"));
                                    values.put("nConEstado", contrato.getInt("nConEstado"));
                                    values.put("nConEliminado", contrato.getInt("nConEliminado"));
                                    values.put("sConSucursal", contrato.getString("sConSucursal"));
                                    values.put("sConUbicacion", contrato.getString("sConUbicacion"));
                                    // insert returns -1 instead of throwing when SQLite rejects
                                    // the row, so a rejected contract is skipped while the rest
                                    // still commit.
                                    db.insert("contrato", null, values);

                                    if (details.length() != 0){
                                        for (int j=0;j<details.length();j++){
                                            JSONObject detalle_contrato = details.getJSONObject(j);
                                            ContentValues valuesDetalle = new ContentValues();
                                            // The parent link comes from each detail's own
                                            // nContrato_Id, not from the enclosing contract's
                                            // Contrato_Id, so it is stored exactly as the server
                                            // sent it.
                                            valuesDetalle.put("DetalleContrato_Id", detalle_contrato.getInt("DetalleContrato_Id"));
                                            valuesDetalle.put("nContrato_Id", detalle_contrato.getInt("nContrato_Id"));
                                            valuesDetalle.put("sDetConCodigo", detalle_contrato.getString("sDetConCodigo"));
                                            valuesDetalle.put("sDetConSerie", detalle_contrato.getString("sDetConSerie"));
                                            valuesDetalle.put("sDetConTipo", detalle_contrato.getString("sDetConTipo"));
                                            valuesDetalle.put("sDetConUbicacion", detalle_contrato.getString("sDetConUbicacion"));
                                            valuesDetalle.put("sDetConHorasOperacion", detalle_contrato.getString("sDetConHorasOperacion"));
                                            valuesDetalle.put("sDetConSucursal", detalle_contrato.getString("sDetConSucursal"));
                                            db.insert("detalle_contrato", null, valuesDetalle);
                                        }
                                    }
                                }
                                // Reached only when every contract and detail was processed
                                // without an exception; this call is what lets endTransaction
                                // commit instead of roll back.
                                db.setTransactionSuccessful();
                            } finally {
                                db.endTransaction();
                            }

                        } catch (Exception e){
                            // Any failure that reaches here leaves the tables unchanged: either
                            // the transaction never began or the finally above has already rolled
                            // it back.
                            new CustomDialog(getContext(), "Error al sincronizar contratos", e.getMessage()).show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Request-level failures end here before any database work, so the local
                    // tables keep their previous rows.
                    new CustomDialog(getContext(), "Error al sincronizar contratos", error.getMessage()).show();;
                }
            });
    }
    /*</editor-fold>*/

    //<editor-fold defaultstate="collapsed" desc="Sincronizar CLIENTES">
    public void synchronizeClientes(Context context){
        // Same flow as synchronizeContratos for a flat client list: one table, no nested details,
        // rows under data.
        apiService.GET(Endpoints.getCurrentBaseUrl(context) + "/api/api_service_modasa/routes/index.php/clientes", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                //Con isNull se pregunta si la clave "data" viene vacía o nula
                if ((response.isNull("data"))){
                    // With no data the cliente table is left as it is and only the toast appears.
                    Toast.makeText(getContext(), "No hay clientes para sincronizar", Toast.LENGTH_SHORT).show();
                } else {
                    try{
                        ModasaServiciosHelper modasaServiciosHelper = new ModasaServiciosHelper(getContext());
                        SQLiteDatabase db = modasaServiciosHelper.getWritableDatabase();
                        JSONArray data = response.getJSONArray("data");
                        // The delete and all inserts share one transaction, so a client that
                        // throws partway brings back every previous row.
                        db.beginTransaction();
                        try {
                            db.delete("cliente", null, null);

                            //Guardar cada cliente
                            for (int i=0;i<data.length();i++){
                                JSONObject cliente = data.getJSONObject(i);
                                ContentValues values = new ContentValues();
                                values.put("Cliente_Id", cliente.getInt("Cliente_Id"));
                                values.put("sCliCodigo", cliente.getString("sCliCodigo"));
                                values.put("sCliNombre", cliente.getString("sCliNombre"));
                                values.put("sCliRUCDNI", cliente.getString("sCliRUCDNI"));
                                values.put("sCliTelefono", cliente.getString("sCliTelefono"));
                                values.put("sCliContacto", cliente.getString("sCliContacto"));
                                values.put("sCliUsuario", cliente.getString("sCliUsuario"));
                                values.put("sCliPassword", cliente.getString("sCliPassword"));
                                // The conditional has type Integer, so a JSON null becomes null
                                // and ContentValues stores SQL NULL, where getInt alone would
                                // throw and roll back the whole batch.
                                values.put("nCliEstado", cliente.isNull("nCliEstado") ? null : cliente.getInt("nCliEstado"));
                                values.put("nCliOculto", cliente.isNull("nCliOculto") ? null : cliente.getInt("nCliOculto"));
                                values.put("dCliFecha_Act", cliente.getString("dCliFecha_Act"));
                                // Same null handling for nCliUsuario_Id; the fields read with
                                // getString still throw when their key is missing.
                                values.put("nCliUsuario_Id",
                                        cliente.isNull("nCliUsuario_Id")
                                                ? null
                                                : cliente.getInt("nCliUsuario_Id"));
                                values.put("sCliCorreo", cliente.getString("sCliCorreo"));
                                values.put("sCliEjecComercial", cliente.getString("sCliEjecComercial"));
                                values.put("sCliCorreoEjecCom", cliente.getString("sCliCorreoEjecCom"));
                                // As with contracts, a row rejected by SQLite makes insert return
                                // -1 and is skipped without undoing the others.
                                db.insert("cliente", null, values);
                            }
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }

                    } catch (Exception e) {
                        new CustomDialog(getContext(), "Error al sincronizar clientes", e.getMessage()).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new CustomDialog(getContext(), "Error al sincronizar clientes", error.getMessage()).show();;
            }
        });
    }
    /*</editor-fold>*/

    //Descargar el contenido de la URL
    private String downloadUrl(String stringURL) throws IOException{
        // Logs the full URL, query string included, before the request is made.
        Log.i("URL",""+stringURL);
        // Only spaces are percent-encoded; other characters reach new URL unchanged, and a
        // malformed result throws MalformedURLException, which is an IOException.
        String encodedUrl = stringURL.replace(" ", "%20");
        InputStream is = null;
        int len = 5000;

        try {
            URL url = new URL(encodedUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connecting may take up to 15 s and each read may wait up to 10 s; a timeout throws
            // an IOException, which the calling task turns into a null result.
            conn.setReadTimeout(10000 /* milisegundos */);
            conn.setConnectTimeout(15000 /* milisegundos */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            // The status is only logged. For error statuses such as 404 or 500, getInputStream
            // throws an IOException, so those responses also reach the task as null.
            int response = conn.getResponseCode();
            Log.d("respuesta", "The response is: " + response);
            is = conn.getInputStream();
            // readIt consumes the body while the stream is still open; the finally below closes it
            // whether reading succeeded or threw.
            return readIt(is, len);
        } finally{
            if(is != null){
                is.close();
            }
        }
    }

    /**
     * Reads the stream to its end and returns the lines joined with their terminators removed; a
     * JSON body stays parseable because line breaks between tokens are only whitespace.
     */
    private String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
        InputStreamReader reader = null;
        reader = new InputStreamReader(stream,"UTF-8");
        StringBuilder datos = new StringBuilder();
        // Decoding happens in this BufferedReader, built with the platform default charset, which
        // is UTF-8 on Android; readLine returns null at end of stream.
        BufferedReader buffer = new BufferedReader(new InputStreamReader(stream));
        String line;
        while ((line = buffer.readLine()) != null) {
            datos.append(line);
        }
        return new String(datos);
    }

    //<editor-fold defaultstate="collapsed" desc="Limpiar la base de datos">
    private void limpiardb(String tabla){
        // Removes every row of the named table outside any transaction and then closes the handle
        // it opened; tabla is used directly as the table name.
        ModasaServiciosHelper helper = new ModasaServiciosHelper(getContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(tabla,null,null);
        db.close();
    }
    /*</editor-fold>*/


    //Instrucción para desactivar la función del botón atrás
    @Override
    public void onBackPressed() {

    }
    //--------------------------------------------------------------------------------------------------------

    public void btnCancelar(View view) {
        // Pulses the platform vibrator for 50 ms and then closes the dialog, using vibrator rather
        // than the Vibrar helper.
        vibrator.vibrate(50);
        dismiss();
    }


    //<editor-fold defaultstate="collapsed" desc="Clase Task Download Url MATRIZ">
    public class ConsultarMatriz extends AsyncTask<String, Void, String> {

        /**
         * Runs on a background thread; an IOException from downloadUrl becomes a null result
         * instead of an exception on the UI thread.
         */
        @Override
        protected String doInBackground(String... urls) {
            // urls viene de la llamada a execute(): urls[0] es la url.
            try{
                return downloadUrl(urls[0]);
            } catch (IOException e){
                return null;
            }
        }

        /**
         * Runs on the main thread with whatever doInBackground returned; a null result from a
         * failed download makes the parse below fail and lands in the catch.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A missing estado also throws into the catch; its value picks the branch below.
                Integer estado = jsonObject.getInt("estado");
                ModasaServiciosHelper helper = new ModasaServiciosHelper(getContext());
                // One ContentValues is reused for every row; each iteration sets all five keys
                // again, so nothing from the previous row carries over.
                ContentValues values = new ContentValues();
                SQLiteDatabase db = helper.getWritableDatabase();
                // estado 1 carries the rows under matriz, estado 2 only shows an error with an
                // empty message, and any other value falls through without touching the table or
                // showing anything.
                switch (estado){
                    case 1:
                        // getJSONArray throws if matriz is absent even when estado is 1, sending
                        // control to the catch before the transaction starts.
                        JSONArray matriz = jsonObject.getJSONArray("matriz");
                        // The old rows are deleted in the same transaction, so a record that fails
                        // keeps them; an error status leaves the table untouched.
                        db.beginTransaction();
                        try {
                            db.delete("matriz", null, null);
                            int i = 0;
                            while (i < matriz.length()){
                                // getString writes every value as text, numeric ids included; a
                                // missing key throws and rolls the table back to its old rows.
                                values.put("matriz_id",matriz.getJSONObject(i).getString("matriz_id"));
                                values.put("Plantilla_Id",matriz.getJSONObject(i).getString("Plantilla_Id"));
                                values.put("nMatHoras",matriz.getJSONObject(i).getString("nMatHoras"));
                                values.put("nMatEliminado",matriz.getJSONObject(i).getString("nMatEliminado"));
                                values.put("nMatUsuario_Id",matriz.getJSONObject(i).getString("nMatUsuario_Id"));
                                // A row rejected by SQLite makes insert return -1 without
                                // throwing, so it is dropped while the transaction still commits.
                                db.insert("matriz", null, values);
                                i++;
                            }
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                        break;
                    case 2:
                        new CustomDialog(getContext(),"Error al sicronizar MATRIZ","").show();
                        break;
                }
            } catch (NullPointerException | JSONException e){
                // Bad bodies, missing keys, a non-array matriz and a null download result all end
                // here, with the table unchanged.
                new CustomDialog(getContext(),"Error sincronizando MATRIZ",e.getMessage()).show();
            }
        }
    }
    /*</editor-fold>*/

    //<editor-fold defaultstate="collapsed" desc="Clase Task Download Url PLANTILLA-TAREAS">
    public class ConsultarPla_Detalle_Tareas extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            // urls viene de la llamada a execute(): urls[0] es la url.
            try{
                return downloadUrl(urls[0]);
            } catch (IOException e){
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Same parse-and-branch flow as ConsultarMatriz, applied to the pla_detalle_tareas
                // array and table.
                JSONObject jsonObject = new JSONObject(result);
                Integer estado = jsonObject.getInt("estado");
                ModasaServiciosHelper helper = new ModasaServiciosHelper(getContext());
                ContentValues values = new ContentValues();
                SQLiteDatabase db = helper.getWritableDatabase();
                switch (estado){
                    case 1:
                        JSONArray pla_detalle_tareas = jsonObject.getJSONArray("pla_detalle_tareas");
                        // The delete and the inserts form one transaction, so a row that throws
                        // keeps the previous rows; estado 2 leaves the table untouched.
                        db.beginTransaction();
                        try {
                            db.delete("pla_detalle_tareas", null, null);
                            int i = 0;
                            // All three keys of the reused ContentValues are rewritten on each
                            // iteration, so no id leaks from one row into the next.
                            while (i < pla_detalle_tareas.length()){
                                values.put("DetalleTareas_Id",pla_detalle_tareas.getJSONObject(i).getString("DetalleTareas_Id"));
                                values.put("nPlantilla_Id",pla_detalle_tareas.getJSONObject(i).getString("nPlantilla_Id"));
                                values.put("nTarea_Id",pla_detalle_tareas.getJSONObject(i).getString("nTarea_Id"));
                                db.insert("pla_detalle_tareas", null, values);
                                i++;
                            }
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                        break;
                    case 2:
                        new CustomDialog(getContext(),"Error al sicronizar PLANTILLA TAREAS","").show();
                        break;
                }
            } catch (NullPointerException | JSONException e){
                new CustomDialog(getContext(),"Error sincronizando PLANTILLA TAREAS",e.getMessage()).show();
            }
        }
    }
    /*</editor-fold>*/

    //<editor-fold defaultstate="collapsed" desc="Clase Task Download Url PLANTILLA">
    public class ConsultarPlantillas extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            // urls viene de la llamada a execute(): urls[0] es la url.
            try{
                return downloadUrl(urls[0]);
            } catch (IOException e){
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                Integer estado = jsonObject.getInt("estado");
                ModasaServiciosHelper helper = new ModasaServiciosHelper(getContext());
                ContentValues values = new ContentValues();
                SQLiteDatabase db = helper.getWritableDatabase();
                switch (estado){
                    case 1:
                        // Seven fields per row are read with getString, so a missing key in any
                        // one row aborts the batch and keeps the previous table.
                        JSONArray plantillas = jsonObject.getJSONArray("plantillas");
                        db.beginTransaction();
                        try {
                            db.delete("plantillas", null, null);
                            int i = 0;
                            while (i < plantillas.length()){
                                values.put("Plantilla_Id",plantillas.getJSONObject(i).getString("Plantilla_Id"));
                                values.put("sPlaNombre",plantillas.getJSONObject(i).getString("sPlaNombre"));
                                values.put("nPlaEliminado",plantillas.getJSONObject(i).getString("nPlaEliminado"));
                                values.put("dPlaFecha_Act",plantillas.getJSONObject(i).getString("dPlaFecha_Act"));
                                values.put("nPlaUsuario_Id",plantillas.getJSONObject(i).getString("nPlaUsuario_Id"));
                                values.put("nPlaEstado",plantillas.getJSONObject(i).getString("nPlaEstado"));
                                values.put("nPlanTipo",plantillas.getJSONObject(i).getString("nPlanTipo"));
                                db.insert("plantillas", null, values);
                                i++;
                            }
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                        break;
                    case 2:
                        new CustomDialog(getContext(),"Error al sicronizar PLANTILLA","").show();
                        break;
                }
            } catch (NullPointerException | JSONException e){
                new CustomDialog(getContext(),"Error sincronizando PLANTILLA",e.getMessage()).show();
            }
        }
    }
    /*</editor-fold>*/

    //<editor-fold defaultstate="collapsed" desc="Clase Task Download Url EQUIPOS">
    public class ConsultarEquipos extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... urls) {
            // urls viene de la llamada a execute(): urls[0] es la url.
            try{
                return downloadUrl(urls[0]);
            } catch (IOException e){
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                Integer estado = jsonObject.getInt("estado");
                ModasaServiciosHelper helper = new ModasaServiciosHelper(getContext());
                ContentValues values = new ContentValues();
                SQLiteDatabase db = helper.getWritableDatabase();
                switch (estado){
                    case 1:
                        JSONArray equipos = jsonObject.getJSONArray("equipos");
                        db.beginTransaction();
                        try {
                            db.delete("equipos", null, null);
                            int i = 0;
                            while (i < equipos.length()){
                                // Cleared at the start of each row so the reused ContentValues
                                // begins empty before this row's fields are set.
                                values.clear();
                                values.put("Equipo_Id",equipos.getJSONObject(i).getString("Equipo_Id"));
                                // A JSON null Cliente_Id is stored as SQL NULL; the ternary's type
                                // is String, so put(String, String) receives null.
                                values.put("Cliente_Id",equipos.getJSONObject(i).isNull("Cliente_Id") ? null : equipos.getJSONObject(i).getString("Cliente_Id"));
                                values.put("sEqActivoFijo",equipos.getJSONObject(i).getString("sEqActivoFijo"));
                                values.put("sEqModelo",equipos.getJSONObject(i).getString("sEqModelo"));
                                values.put("sEqSerie",equipos.getJSONObject(i).getString("sEqSerie"));
                                values.put("nEqTipo",equipos.getJSONObject(i).getString("nEqTipo"));
                                values.put("nEqEliminado",equipos.getJSONObject(i).getString("nEqEliminado"));
                                values.put("dEqFecha_Act",equipos.getJSONObject(i).getString("dEqFecha_Act"));
                                values.put("nEqUsuario_Id",equipos.getJSONObject(i).getString("nEqUsuario_Id"));
                                values.put("nEqEstado",equipos.getJSONObject(i).getString("nEqEstado"));
                                values.put("sEqSatelite",equipos.getJSONObject(i).getString("sEqSatelite"));
                                // The motor and generator fields use optString, which does not
                                // throw on an absent key, so equipment without them is still
                                // stored; the fields above use getString and are required.
                                values.put("sEqMarMotor",equipos.getJSONObject(i).optString("sEqMarMotor"));
                                values.put("sEqModMotor",equipos.getJSONObject(i).optString("sEqModMotor"));
                                values.put("sEqNumSerMotor",equipos.getJSONObject(i).optString("sEqNumSerMotor"));
                                values.put("sEqMarGenerador",equipos.getJSONObject(i).optString("sEqMarGenerador"));
                                values.put("sEqModGenerador",equipos.getJSONObject(i).optString("sEqModGenerador"));
                                values.put("sEqNumSerGenerador",equipos.getJSONObject(i).optString("sEqNumSerGenerador"));
                                db.insert("equipos", null, values);
                                i++;
                            }
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                        break;
                    case 2:
                        new CustomDialog(getContext(),"Error al sincronizar EQUIPOS","").show();
                        break;
                }
            } catch (NullPointerException | JSONException e){
                new CustomDialog(getContext(),"Error sincronizando EQUIPOS",e.getMessage()).show();
            }
        }
    }
    /*</editor-fold>*/

    //<editor-fold defaultstate="collapsed" desc="Clase Task Download Url TAREA SISTEMA">
    public class ConsultarTareaSistema extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            // urls viene de la llamada a execute(): urls[0] es la url.
            try{
                return downloadUrl(urls[0]);
            } catch (IOException e){
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                Integer estado = jsonObject.getInt("estado");
                ModasaServiciosHelper helper = new ModasaServiciosHelper(getContext());
                ContentValues values = new ContentValues();
                SQLiteDatabase db = helper.getWritableDatabase();
                switch (estado){
                    case 1:
                        // The JSON key is tareasistema while the table is tarea_sistema; the three
                        // ids are rewritten on every row.
                        JSONArray tareasistema = jsonObject.getJSONArray("tareasistema");
                        db.beginTransaction();
                        try {
                            db.delete("tarea_sistema", null, null);
                            int i = 0;
                            while (i < tareasistema.length()){
                                values.put("TarSisId",tareasistema.getJSONObject(i).getString("TarSisId"));
                                values.put("nTSTarea_Id",tareasistema.getJSONObject(i).getString("nTSTarea_Id"));
                                values.put("nTSSistema_Id",tareasistema.getJSONObject(i).getString("nTSSistema_Id"));
                                db.insert("tarea_sistema", null, values);
                                i++;
                            }
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                        break;
                    case 2:
                        new CustomDialog(getContext(),"Error al sincronizar TAREAS SISTEMA","").show();
                        break;
                }
            } catch (NullPointerException | JSONException e){
                new CustomDialog(getContext(),"Error sincronizando TAREAS SISTEMA",e.getMessage()).show();
            }
        }
    }
    /*</editor-fold>*/

    //<editor-fold defaultstate="collapsed" desc="Clase Task Download Url TAREAS">
    public class ConsultarTareas extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            // urls viene de la llamada a execute(): urls[0] es la url.
            try{
                return downloadUrl(urls[0]);
            } catch (IOException e){
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                Integer estado = jsonObject.getInt("estado");
                ModasaServiciosHelper helper = new ModasaServiciosHelper(getContext());
                ContentValues values = new ContentValues();
                SQLiteDatabase db = helper.getWritableDatabase();
                switch (estado){
                    case 1:
                        // Seven required string fields per task; a missing key in any row rolls
                        // back to the previous tareas rows.
                        JSONArray tareas = jsonObject.getJSONArray("tareas");
                        db.beginTransaction();
                        try {
                            db.delete("tareas", null, null);
                            int i = 0;
                            while (i < tareas.length()){
                                values.put("Tarea_Id",tareas.getJSONObject(i).getString("Tarea_Id"));
                                values.put("sTarCodigo",tareas.getJSONObject(i).getString("sTarCodigo"));
                                values.put("sTarNombre",tareas.getJSONObject(i).getString("sTarNombre"));
                                values.put("nTarEliminado",tareas.getJSONObject(i).getString("nTarEliminado"));
                                values.put("dTarFecha_Act",tareas.getJSONObject(i).getString("dTarFecha_Act"));
                                values.put("nTarUsuario_Id",tareas.getJSONObject(i).getString("nTarUsuario_Id"));
                                values.put("nTarEstado",tareas.getJSONObject(i).getString("nTarEstado"));
                                db.insert("tareas", null, values);
                                i++;
                            }
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                        break;
                    case 2:
                        new CustomDialog(getContext(),"Error al sincronizar TAREAS","").show();
                        break;
                }
            } catch (NullPointerException | JSONException e){
                new CustomDialog(getContext(),"Error sincronizando TAREAS",e.getMessage()).show();
            }
        }
    }
    /*</editor-fold>*/

    //<editor-fold defaultstate="collapsed" desc="Clase Task Download Url SISTEMA">
    public class ConsultarSistema extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            // urls viene de la llamada a execute(): urls[0] es la url.
            try{
                return downloadUrl(urls[0]);
            } catch (IOException e){
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                Integer estado = jsonObject.getInt("estado");
                ModasaServiciosHelper helper = new ModasaServiciosHelper(getContext());
                ContentValues values = new ContentValues();
                SQLiteDatabase db = helper.getWritableDatabase();
                switch (estado){
                    case 1:
                        // This array is stored like the others; what sets this task apart is what
                        // happens after the commit.
                        JSONArray sistema = jsonObject.getJSONArray("sistema");
                        db.beginTransaction();
                        try {
                            db.delete("sistema", null, null);
                            int i = 0;
                            while (i < sistema.length()){
                                values.put("Sistema_Id",sistema.getJSONObject(i).getString("Sistema_Id"));
                                values.put("sSisNombre",sistema.getJSONObject(i).getString("sSisNombre"));
                                values.put("nSisEstado",sistema.getJSONObject(i).getString("nSisEstado"));
                                values.put("dSisFecha_Act",sistema.getJSONObject(i).getString("dSisFecha_Act"));
                                values.put("nSisUsuario_Id",sistema.getJSONObject(i).getString("nSisUsuario_Id"));
                                values.put("nSisTipo",sistema.getJSONObject(i).getString("nSisTipo"));
                                db.insert("sistema",null, values);
                                i++;
                            }
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                        //Cerrar este diálogo - Sincronización Realizada con Éxito
                        dismiss();
                        // The dialog closes only on estado 1, after the sistema rows are
                        // committed. The success message does not check the other tables, whose
                        // tasks ran earlier, nor the contract and client requests, which may still
                        // be pending.
                        new CustomDialog(getContext(),"PROCESO DE SINCRONIZACIÓN TERMINADO CON ÉXITO","Todo está listo, para utilizar la App").show();
                        break;
                    case 2:
                        // On estado 2 the error dialog appears over this one, which stays open;
                        // the finally then re-enables both buttons so the user can retry or
                        // cancel.
                        new CustomDialog(getContext(),"Error al sincronizar SISTEMA","").show();
                        break;
                }
            } catch (NullPointerException | JSONException e){
                // Parse failures and a null download result also leave this dialog open, and the
                // finally below still restores the buttons.
                new CustomDialog(getContext(),"Error sincronizando SISTEMA",e.getMessage()).show();
            } finally {
                // Last step: on failure too the buttons come back, so the dialog can be closed.
                progressBar.setVisibility(View.INVISIBLE);
                sincronizarBtn.setEnabled(true);
                cancelBtn.setEnabled(true);
            }
        }
    }
    /*</editor-fold>*/
}
