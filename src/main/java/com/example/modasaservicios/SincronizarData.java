/*
 * Downloads eight reference tables from the server's PHP endpoints and replaces their local SQLite
 * copies, from a dialog-sized activity that locks its own buttons while the work runs. A tap on
 * the sync button checks connectivity and then queues one AsyncTask per table. Each task fetches
 * its JSON in the background through downloadUrl and readIt, then on the main thread rewrites its
 * table inside a transaction when the reply's estado is 1. The tasks share the activity's dialog
 * helper and views. The sistema task is queued last; it shows the closing success message and
 * restores the buttons. When VerificaNet's two checks do not both pass, nothing is queued: an
 * error is shown and the activity finishes itself three seconds later.
 */
package com.example.modasaservicios;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.data.network.Endpoints;
import com.example.modasaservicios.myclass.DimensionVentana;
import com.example.modasaservicios.myclass.MessageDialogBox;
import com.example.modasaservicios.myclass.VerificaNet;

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
 * Screen that runs the full download. Each sincronizarX method builds one endpoint URL and starts
 * its matching task. Every task is a non-static inner class, so it can reach this activity's
 * views, messageDialogBox and getApplicationContext directly.
 */
public class SincronizarData extends AppCompatActivity {
    VerificaNet verificainternet;
    Button BtnCancelar,BtnSincronizar;
    TextView textmensaje;
    /**
     * One dialog helper is shared by the click handler, the starter methods and every task's
     * onPostExecute. Each error path shows its text through it, with this activity as the host.
     */
    MessageDialogBox messageDialogBox = new MessageDialogBox();
    Vibrator vibrator;
    /**
     * Made visible when a sync starts and hidden again only in ConsultarSistema's finally block.
     */
    ProgressBar progressBar1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the dialog-style window open when the user taps outside it, so a running sync is
        // not dismissed that way. The cancel button, the other way out, is hidden during a sync.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_sincronizar_data);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        progressBar1= findViewById(R.id.progressBar1);
        // Full window size in pixels from the helper; both values are scaled below to size this
        // activity's window.
        int ancho = DimensionVentana.anchoVentana(this);
        int alto = DimensionVentana.altoVentana(this);
        //Auto Responsive
        float factorAncho = .75f;
        float factorAlto = .75f;

        // density is the dp-to-px scale (for example 2.75 on a 440 dpi screen), so dividing a
        // pixel width by it gives dp.
        float densityDpi = getResources().getDisplayMetrics().density;

        // Example: a 1080 px wide phone at density 2.75 gives about 392.7 dp, which is under the
        // 600 dp threshold, so the 0.75 factors apply.
        float widthDp = ancho / densityDpi;

        // At 600 dp or more, a smaller share of the screen is used. A 1600 px wide screen at
        // density 2.0 is 800 dp and gets 0.65.
        if (widthDp >= 600) { // tablets, tv, etc
            factorAncho = 0.65f;
            factorAlto = 0.65f;
        } else {
            factorAncho = 0.75f;
            factorAlto = 0.75f;
        }

        // The int casts truncate: 1080 x 0.75 gives 810 px and 1600 x 0.65 gives 1040 px. The
        // height applies the same factor to alto, for example 2340 x 0.75 = 1755 px.
        getWindow().setLayout((int) (ancho * factorAncho), (int) (alto * factorAlto));
        // Views are looked up after setContentView. sincronizarAll and ConsultarSistema both
        // toggle these buttons, so they must be bound before either can run.
        BtnCancelar=findViewById(R.id.btnCancelar);
        BtnSincronizar=findViewById(R.id.btnSincronizar);
        textmensaje=findViewById(R.id.textMensaje);
    }

    /**
     * Click handler that receives the tapped View. It locks the UI first, then either queues all
     * eight downloads or schedules the activity to close. It returns right after queueing, before
     * any data arrives; results are applied later by each task on the main thread.
     */
    public void sincronizarAll(View view){
        // A 50 ms haptic tap, the same as in btnCancelar.
        vibrator.vibrate(50);
        textmensaje.setText("**** NO CIERRE LA ACTIVIDAD **** \n!!! PROCESO DE SINCRONIZACIÓN EN EJECUCIÓN !!!");
        progressBar1.setVisibility(View.VISIBLE);
        // Both buttons are disabled and hidden so a second sync cannot be queued on top of this
        // one. Only ConsultarSistema's finally block turns them back on.
        BtnSincronizar.setEnabled(false);
        BtnCancelar.setEnabled(false);
        BtnSincronizar.setVisibility(View.INVISIBLE);
        BtnCancelar.setVisibility(View.INVISIBLE);
        textmensaje.setVisibility(View.VISIBLE);
        try {

            // Both checks must pass. If either fails, nothing is queued and the else branch closes
            // the activity.
            if(VerificaNet.isConnectedToNetwork(getApplicationContext()) && VerificaNet.isDataConnected()){
                Context context = getApplicationContext();
                // AsyncTask's default executor runs tasks one at a time in submission order. These
                // downloads therefore run one after another in this call order, and their
                // onPostExecute calls reach the main thread in the same order, so usuario is
                // written first and sistema last.
                sincronizarUsuarios(context);
                sincronizarMatriz(context);
                sincronizarPla_Detalle_Tareas(context);
                sincronizarPlantillas(context);
                sincronizarEquipos(context);
                sincronizarTareaSistema(context);
                sincronizarTareas(context);
                // Keep this call last. Its task is the only one that hides the progress bar and
                // brings the buttons back, so a task queued after it would still be running when
                // the screen unlocks.
                sincronizarSistema(context);
            }else{
                // The buttons stay hidden in this branch because the activity is about to finish
                // anyway.
                messageDialogBox.showMessage("Verifique su conexion a Internet\n"+
                        " ERROR DE CONEXIÓN AL SERVIDOR", SincronizarData.this);
                // A main-looper handler runs the close on the UI thread after the error dialog has
                // been up for 3000 ms.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishAndRemoveTask();//Finalizr la activity similar a finish();
                    }
                }, 3000);
            }

        }catch (Exception ex){
            // Catches only what escapes the network checks or the starter calls, since each
            // starter already catches its own errors. Download and parse failures surface later
            // through each task's own dialogs, not here.
            messageDialogBox.showMessage("ERROR de Sincronización \n"+ex.getMessage(), SincronizarData.this);
        }
    }

    /**
     * Every starter follows the same pattern: resolve the base URL, append a fixed PHP path and
     * run a fresh task instance, because an AsyncTask instance can be executed only once.
     */
    public void sincronizarMatriz(Context context) {
        try {
            String BaseUrl = Endpoints.getCurrentBaseUrl(context);
            // The path begins with a slash, so the base URL is joined as is; a base ending in a
            // slash would produce a double slash here.
            String url_matriz= BaseUrl+"/api/api_service_modasa/consulta_matriz.php";
            ConsultarMatriz consultarMatriz = new ConsultarMatriz();
            consultarMatriz.execute(url_matriz);
        }catch (Exception e){
            // Only failures while building the URL or queueing land here; a failed download is
            // reported later from ConsultarMatriz.onPostExecute.
            messageDialogBox.showMessage("Error al sicronizar MATRIZ\n"+e.getMessage(), SincronizarData.this);
        }

    }

    /**
     * Queued third by sincronizarAll, right after the matriz task.
     */
    public void sincronizarPla_Detalle_Tareas(Context context) {
        try {
            String BaseUrl = Endpoints.getCurrentBaseUrl(context);
            String url_pla_detalle_tareas= BaseUrl+"/api/api_service_modasa/consulta_pla_detalle_tareas.php";
            ConsultarPla_Detalle_Tareas consultarPla_Detalle_Tareas = new ConsultarPla_Detalle_Tareas();
            consultarPla_Detalle_Tareas.execute(url_pla_detalle_tareas);
        }catch (Exception e){
            messageDialogBox.showMessage("Error al sicronizar PLANTILLA TAREAS\n"+e.getMessage(), SincronizarData.this);
        }

    }

    /**
     * Queued fourth, so the plantillas table is rewritten after pla_detalle_tareas in the same
     * run.
     */
    public void sincronizarPlantillas(Context context) {
        try {
            String BaseUrl = Endpoints.getCurrentBaseUrl(context);
            String url_plantillas= BaseUrl+"/api/api_service_modasa/consulta_plantillas.php";
            ConsultarPlantillas consultarPlantillas = new ConsultarPlantillas();
            consultarPlantillas.execute(url_plantillas);
        }catch (Exception e){
            messageDialogBox.showMessage("Error al sicronizar PLANTILLA\n"+e.getMessage(), SincronizarData.this);
        }

    }

    /**
     * Queued fifth; its task is the only one that tolerates absent fields in some columns.
     */
    public void sincronizarEquipos(Context context) {
        try {
            String BaseUrl = Endpoints.getCurrentBaseUrl(context);
            String url_equipos= BaseUrl+"/api/api_service_modasa/consulta_equipos.php";
            ConsultarEquipos consultarEquipos = new ConsultarEquipos();
            consultarEquipos.execute(url_equipos);
        }catch (Exception e){
            messageDialogBox.showMessage("Error al sicronizar EQUIPOS\n"+e.getMessage(), SincronizarData.this);
        }

    }

    /**
     * Queued sixth, ahead of both the tareas and sistema tasks.
     */
    public void sincronizarTareaSistema(Context context) {
        try {
            String BaseUrl = Endpoints.getCurrentBaseUrl(context);
            String url_tarea_sistema= BaseUrl+"/api/api_service_modasa/consulta_tarea_sistema.php";
            ConsultarTareaSistema consultarTareaSistema = new ConsultarTareaSistema();
            consultarTareaSistema.execute(url_tarea_sistema);
        }catch (Exception e){
            messageDialogBox.showMessage("Error al sicronizar TAREA SISTEMA\n"+e.getMessage(), SincronizarData.this);
        }

    }

    /**
     * Queued seventh, just before the sistema task that closes the run.
     */
    public void sincronizarTareas(Context context) {
        try {
            String BaseUrl = Endpoints.getCurrentBaseUrl(context);
            String url_tareas= BaseUrl+"/api/api_service_modasa/consulta_tareas.php";
            ConsultarTareas consultarTareas = new ConsultarTareas();
            consultarTareas.execute(url_tareas);
        }catch (Exception e){
            messageDialogBox.showMessage("Error al sicronizar TAREAS\n"+e.getMessage(), SincronizarData.this);
        }

    }

    /**
     * Queued eighth and last; see the ordering note in sincronizarAll.
     */
    public void sincronizarSistema(Context context) {
        try {
            String BaseUrl = Endpoints.getCurrentBaseUrl(context);
            String url_sistema= BaseUrl+"/api/api_service_modasa/consulta_sistema.php";
            ConsultarSistema consultarSistema = new ConsultarSistema();
            consultarSistema.execute(url_sistema);
        }catch (Exception e){
            messageDialogBox.showMessage("Error al sicronizar SISTEMA\n"+e.getMessage(), SincronizarData.this);
        }

    }

    /**
     * Queued first by sincronizarAll, so the usuario table is the first one replaced.
     */
    public void sincronizarUsuarios(Context context) {
        try {
            String BaseUrl = Endpoints.getCurrentBaseUrl(context);
            String url_usuario= BaseUrl+"/api/api_service_modasa/consulta_usuario.php";
            ConsultarUsuarios consultarUsuario = new ConsultarUsuarios();
            consultarUsuario.execute(url_usuario);
        }catch (Exception e){
            messageDialogBox.showMessage("Error al sincronizar USUARIOS\n"+e.getMessage(), SincronizarData.this);
        }

    }

    /**
     * Downloads the user list and replaces the usuario table with it. The other table tasks below
     * repeat the same download, parse and replace steps, with different JSON keys and columns.
     */
    public class ConsultarUsuarios extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // params comes from the execute() call: params[0] is the url.
            try {
                // downloadUrl runs here on the background thread, which keeps the blocking network
                // I/O off the UI thread.
                return downloadUrl(params[0]);
            } catch (IOException e) {
                // The null is passed on to onPostExecute, where new JSONObject(null) throws
                // NullPointerException. The first catch there handles it and shows this table's
                // error.
                return null;
            }
        }

        // onPostExecute stores the downloaded rows in the local database.
        @Override
        protected void onPostExecute(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // getInt throws JSONException when estado is absent or not numeric. A value other
                // than 1 or 2 falls through the switch with no change and no message.
                Integer estado=jsonObject.getInt("estado");
                JSONArray jsonArray;
                // Runs on the main thread, so the delete and every insert below block the UI for
                // as long as the table write takes.
                ModasaServiciosHelper usdbh = new ModasaServiciosHelper(getApplicationContext());
                // One ContentValues is reused for every row. Each row puts the same eleven keys,
                // so every put overwrites the previous row's value before the next insert.
                ContentValues values = new ContentValues();
                SQLiteDatabase db=usdbh.getWritableDatabase();

                switch (estado){
                    case 1:
                        jsonArray=jsonObject.getJSONArray("usuarios");
                        // The old rows are deleted in the same transaction, so a record that fails
                        // keeps them; an error status leaves the table untouched.
                        db.beginTransaction();
                        try {
                            // A null where clause deletes every row, so after the commit the table
                            // holds exactly the rows from this reply.
                            db.delete("usuario", null, null);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Every field is stored as a string, so a numeric 7 becomes "7". A
                                // JSON null read through getString comes back as the text "null".
                                values.put("Usuario_Id", jsonArray.getJSONObject(i).getString("Usuario_Id"));
                                values.put("Personal_Id", jsonArray.getJSONObject(i).getString("Personal_Id"));
                                values.put("sUsuNombre", jsonArray.getJSONObject(i).getString("sUsuNombre"));
                                values.put("sUsuLogin", jsonArray.getJSONObject(i).getString("sUsuLogin"));
                                values.put("sUsuContrasena", jsonArray.getJSONObject(i).getString("sUsuContrasena"));
                                values.put("nUsuTipo", jsonArray.getJSONObject(i).getString("nUsuTipo"));
                                values.put("nUsuEstado", jsonArray.getJSONObject(i).getString("nUsuEstado"));
                                values.put("nUsuEliminado", jsonArray.getJSONObject(i).getString("nUsuEliminado"));
                                values.put("dUsuFecha_Act", jsonArray.getJSONObject(i).getString("dUsuFecha_Act"));
                                values.put("nUsuUsuarioOwn_Id", jsonArray.getJSONObject(i).getString("nUsuUsuarioOwn_Id"));
                                values.put("sUsuCodigosap", jsonArray.getJSONObject(i).getString("sUsuCodigosap"));
                                db.insert("usuario", null, values);
                            }
                            // Marks the transaction to commit. endTransaction in the finally block
                            // commits only if this line was reached; otherwise it rolls back the
                            // delete and the inserts together.
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                        break;
                    case 2:
                        messageDialogBox.showMessage("Error al sincronizar USUARIOS", SincronizarData.this);
                }
            } catch (NullPointerException e) {
                // Both catches show the same text. This one is what a failed download, arriving as
                // a null json, reaches.
                messageDialogBox.showMessage("Error sincronizando USUARIOS\n"+e.getMessage(), SincronizarData.this);
            } catch (JSONException e) {
                messageDialogBox.showMessage("Error sincronizando USUARIOS\n"+e.getMessage(), SincronizarData.this);
            }
        }
    }

    /**
     * Replaces the tareas table with the downloaded list. It uses the same steps as
     * ConsultarUsuarios, with seven columns per row.
     */
    public class ConsultarTareas extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // params comes from the execute() call: params[0] is the url.
            try {
                return downloadUrl(params[0]);
            } catch (IOException e) {
                return null;
            }
        }

        // onPostExecute stores the downloaded rows in the local database.
        @Override
        protected void onPostExecute(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Integer estado=jsonObject.getInt("estado");
                JSONArray jsonArray;
                ModasaServiciosHelper usdbh = new ModasaServiciosHelper(getApplicationContext());
                ContentValues values = new ContentValues();
                SQLiteDatabase db=usdbh.getWritableDatabase();

                switch (estado){
                    case 1:
                        // The array key matches the table name. A missing key throws JSONException
                        // here, before the transaction starts, so the table keeps its rows.
                        jsonArray=jsonObject.getJSONArray("tareas");
                        db.beginTransaction();
                        try {
                            db.delete("tareas", null, null);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                values.put("Tarea_Id", jsonArray.getJSONObject(i).getString("Tarea_Id"));
                                values.put("sTarCodigo", jsonArray.getJSONObject(i).getString("sTarCodigo"));
                                values.put("sTarNombre", jsonArray.getJSONObject(i).getString("sTarNombre"));
                                values.put("nTarEliminado", jsonArray.getJSONObject(i).getString("nTarEliminado"));
                                values.put("dTarFecha_Act", jsonArray.getJSONObject(i).getString("dTarFecha_Act"));
                                values.put("nTarUsuario_Id", jsonArray.getJSONObject(i).getString("nTarUsuario_Id"));
                                values.put("nTarEstado", jsonArray.getJSONObject(i).getString("nTarEstado"));
                                db.insert("tareas", null, values);
                            }
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                        break;
                    case 2:
                        messageDialogBox.showMessage("Error al sicronizar TAREAS", SincronizarData.this);
                }
            } catch (NullPointerException e) {
                messageDialogBox.showMessage("Error sicronizando TAREAS\n"+e.getMessage(), SincronizarData.this);
            } catch (JSONException e) {
                messageDialogBox.showMessage("Error sicronizando TAREAS\n"+e.getMessage(), SincronizarData.this);
            }
        }
    }

    /**
     * Replaces tarea_sistema, whose rows hold the three columns TarSisId, nTSTarea_Id and
     * nTSSistema_Id. Because of the queue order, it is written before tareas and sistema in the
     * same run.
     */
    public class ConsultarTareaSistema extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // params comes from the execute() call: params[0] is the url.
            try {
                return downloadUrl(params[0]);
            } catch (IOException e) {
                return null;
            }
        }

        // onPostExecute stores the downloaded rows in the local database.
        @Override
        protected void onPostExecute(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Integer estado=jsonObject.getInt("estado");
                JSONArray jsonArray;
                ModasaServiciosHelper usdbh = new ModasaServiciosHelper(getApplicationContext());
                ContentValues values = new ContentValues();
                SQLiteDatabase db=usdbh.getWritableDatabase();

                switch (estado){
                    case 1:
                        // The array key is "tareasistema", without the underscore that the table
                        // name has; the two must not be swapped.
                        jsonArray=jsonObject.getJSONArray("tareasistema");
                        db.beginTransaction();
                        try {
                            db.delete("tarea_sistema", null, null);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                values.put("TarSisId", jsonArray.getJSONObject(i).getString("TarSisId"));
                                values.put("nTSTarea_Id", jsonArray.getJSONObject(i).getString("nTSTarea_Id"));
                                values.put("nTSSistema_Id", jsonArray.getJSONObject(i).getString("nTSSistema_Id"));
                                db.insert("tarea_sistema", null, values);
                            }
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                        break;
                    case 2:
                        messageDialogBox.showMessage("Error al sicronizar TAREAS SISTEMA", SincronizarData.this);
                }
            } catch (NullPointerException e) {
                messageDialogBox.showMessage("Error sincronizando TAREAS SISTEMA \n"+e.getMessage(), SincronizarData.this);
            } catch (JSONException e) {
                messageDialogBox.showMessage("Error sincronizando TAREAS SISTEMA \n"+e.getMessage(), SincronizarData.this);
            }
        }
    }

    /**
     * The last queued task. Besides replacing the sistema table, it reports the end of the run and
     * unlocks the screen.
     */
    public class ConsultarSistema extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // params comes from the execute() call: params[0] is the url.
            try {
                return downloadUrl(params[0]);
            } catch (IOException e) {
                return null;
            }
        }

        // onPostExecute stores the downloaded rows in the local database.
        @Override
        protected void onPostExecute(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Integer estado=jsonObject.getInt("estado");
                JSONArray jsonArray;
                ModasaServiciosHelper usdbh = new ModasaServiciosHelper(getApplicationContext());
                ContentValues values = new ContentValues();
                SQLiteDatabase db=usdbh.getWritableDatabase();

                switch (estado){
                    case 1:
                        jsonArray=jsonObject.getJSONArray("sistema");
                        db.beginTransaction();
                        try {
                            db.delete("sistema", null, null);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                values.put("Sistema_Id", jsonArray.getJSONObject(i).getString("Sistema_Id"));
                                values.put("sSisNombre", jsonArray.getJSONObject(i).getString("sSisNombre"));
                                values.put("nSisEstado", jsonArray.getJSONObject(i).getString("nSisEstado"));
                                values.put("dSisFecha_Act", jsonArray.getJSONObject(i).getString("dSisFecha_Act"));
                                values.put("nSisUsuario_Id", jsonArray.getJSONObject(i).getString("nSisUsuario_Id"));
                                values.put("nSisTipo", jsonArray.getJSONObject(i).getString("nSisTipo"));
                                db.insert("sistema", null, values);
                            }
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                        // The success dialog and text depend only on this table's estado 1 reply.
                        // The earlier tables' outcomes were already reported by their own dialogs.
                        messageDialogBox.showMessage("PROCESO DE SINCRONIZACION TERMINADO CON EXITO!!! \n", SincronizarData.this);
                        textmensaje.setText("**** CORRECTO **** \n\n!!! PROCESO DE SINCRONIZACIÓN ÉXITOSO !!!");
                        break;
                    case 2:
                        messageDialogBox.showMessage("Error al sicronizar SISTEMA", SincronizarData.this);
                }
            } catch (NullPointerException e) {
                messageDialogBox.showMessage("Error sicronizando SISTEMA\n"+e.getMessage(), SincronizarData.this);
            } catch (JSONException e) {
                messageDialogBox.showMessage("Error sicronizando SISTEMA\n"+e.getMessage(), SincronizarData.this);
            } finally {
                // This is the last task, so the buttons come back whether it succeeded or failed.
                progressBar1.setVisibility(View.INVISIBLE);
                BtnSincronizar.setEnabled(true);
                BtnCancelar.setEnabled(true);
                BtnSincronizar.setVisibility(View.VISIBLE);
                BtnCancelar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces plantillas with seven columns per row, using the same steps as the other table
     * tasks.
     */
    public class ConsultarPlantillas extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // params comes from the execute() call: params[0] is the url.
            try {
                return downloadUrl(params[0]);
            } catch (IOException e) {
                return null;
            }
        }

        // onPostExecute stores the downloaded rows in the local database.
        @Override
        protected void onPostExecute(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Integer estado=jsonObject.getInt("estado");
                JSONArray jsonArray;
                ModasaServiciosHelper usdbh = new ModasaServiciosHelper(getApplicationContext());
                ContentValues values = new ContentValues();
                SQLiteDatabase db=usdbh.getWritableDatabase();

                switch (estado){
                    case 1:
                        jsonArray=jsonObject.getJSONArray("plantillas");
                        db.beginTransaction();
                        try {
                            db.delete("plantillas", null, null);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                values.put("Plantilla_Id", jsonArray.getJSONObject(i).getString("Plantilla_Id"));
                                values.put("sPlaNombre", jsonArray.getJSONObject(i).getString("sPlaNombre"));
                                values.put("nPlaEliminado", jsonArray.getJSONObject(i).getString("nPlaEliminado"));
                                values.put("dPlaFecha_Act", jsonArray.getJSONObject(i).getString("dPlaFecha_Act"));
                                values.put("nPlaUsuario_Id", jsonArray.getJSONObject(i).getString("nPlaUsuario_Id"));
                                values.put("nPlaEstado", jsonArray.getJSONObject(i).getString("nPlaEstado"));
                                // The key and column here are both spelled nPlanTipo, unlike the
                                // nPla prefix on the other fields; server and schema must keep
                                // that exact spelling.
                                values.put("nPlanTipo", jsonArray.getJSONObject(i).getString("nPlanTipo"));
                                db.insert("plantillas", null, values);
                            }
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                        break;
                    case 2:
                        messageDialogBox.showMessage("Error al sicronizar PLANTILLA", SincronizarData.this);
                }
            } catch (NullPointerException e) {
                messageDialogBox.showMessage("Error sincronizando PLANTILLA\n"+e.getMessage(), SincronizarData.this);
            } catch (JSONException e) {
                messageDialogBox.showMessage("Error sincronizando PLANTILLA\n"+e.getMessage(), SincronizarData.this);
            }
        }
    }

    /**
     * Replaces pla_detalle_tareas, whose rows hold DetalleTareas_Id, nPlantilla_Id and nTarea_Id.
     * The JSON array and the table share the same name.
     */
    public class ConsultarPla_Detalle_Tareas extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // params comes from the execute() call: params[0] is the url.
            try {
                return downloadUrl(params[0]);
            } catch (IOException e) {
                return null;
            }
        }

        // onPostExecute stores the downloaded rows in the local database.
        @Override
        protected void onPostExecute(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Integer estado=jsonObject.getInt("estado");
                JSONArray jsonArray;
                ModasaServiciosHelper usdbh = new ModasaServiciosHelper(getApplicationContext());
                ContentValues values = new ContentValues();
                SQLiteDatabase db=usdbh.getWritableDatabase();

                switch (estado){
                    case 1:
                        jsonArray=jsonObject.getJSONArray("pla_detalle_tareas");
                        db.beginTransaction();
                        try {
                            db.delete("pla_detalle_tareas", null, null);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                values.put("DetalleTareas_Id", jsonArray.getJSONObject(i).getString("DetalleTareas_Id"));
                                values.put("nPlantilla_Id", jsonArray.getJSONObject(i).getString("nPlantilla_Id"));
                                values.put("nTarea_Id", jsonArray.getJSONObject(i).getString("nTarea_Id"));
                                db.insert("pla_detalle_tareas", null, values);
                            }
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                        break;
                    case 2:
                        messageDialogBox.showMessage("Error al sicronizar PLANTILLA TAREAS", SincronizarData.this);
                }
            } catch (NullPointerException e) {
                messageDialogBox.showMessage("Error sincronizando PLANTILLA TAREAS\n"+e.getMessage(), SincronizarData.this);
            } catch (JSONException e) {
                messageDialogBox.showMessage("Error sincronizando PLANTILLA TAREAS\n"+e.getMessage(), SincronizarData.this);
            }
        }
    }

    /**
     * Replaces matriz with five columns per row. The id key is lowercase matriz_id, while the
     * plantilla key is capitalised Plantilla_Id; both must match the reply exactly.
     */
    public class ConsultarMatriz extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // params comes from the execute() call: params[0] is the url.
            try {
                return downloadUrl(params[0]);
            } catch (IOException e) {
                return null;
            }
        }

        // onPostExecute stores the downloaded rows in the local database.
        @Override
        protected void onPostExecute(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Integer estado=jsonObject.getInt("estado");
                JSONArray jsonArray;
                ModasaServiciosHelper usdbh = new ModasaServiciosHelper(getApplicationContext());
                ContentValues values = new ContentValues();
                SQLiteDatabase db=usdbh.getWritableDatabase();

                switch (estado){
                    case 1:
                        jsonArray=jsonObject.getJSONArray("matriz");
                        db.beginTransaction();
                        try {
                            db.delete("matriz", null, null);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                values.put("matriz_id", jsonArray.getJSONObject(i).getString("matriz_id"));
                                values.put("Plantilla_Id", jsonArray.getJSONObject(i).getString("Plantilla_Id"));
                                values.put("nMatHoras", jsonArray.getJSONObject(i).getString("nMatHoras"));
                                values.put("nMatEliminado", jsonArray.getJSONObject(i).getString("nMatEliminado"));
                                values.put("nMatUsuario_Id", jsonArray.getJSONObject(i).getString("nMatUsuario_Id"));
                                db.insert("matriz", null, values);
                            }
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                        break;
                    case 2:
                        messageDialogBox.showMessage("Error al sicronizar MATRIZ", SincronizarData.this);
                }
            } catch (NullPointerException e) {
                messageDialogBox.showMessage("Error sincronizando MATRIZ\n"+e.getMessage(), SincronizarData.this);
            } catch (JSONException e) {
                messageDialogBox.showMessage("Error sincronizando MATRIZ\n"+e.getMessage(), SincronizarData.this);
            }
        }
    }

    /**
     * Replaces equipos. Unlike the other tasks, it clears the ContentValues for each row and
     * accepts absent or null values in some fields instead of failing the whole table.
     */
    public class ConsultarEquipos extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // params comes from the execute() call: params[0] is the url.
            try {
                return downloadUrl(params[0]);
            } catch (IOException e) {
                return null;
            }
        }

        // onPostExecute stores the downloaded rows in the local database.
        @Override
        protected void onPostExecute(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Integer estado=jsonObject.getInt("estado");
                JSONArray jsonArray;
                ModasaServiciosHelper usdbh = new ModasaServiciosHelper(getApplicationContext());
                ContentValues values = new ContentValues();
                SQLiteDatabase db=usdbh.getWritableDatabase();

                switch (estado){
                    case 1:
                        jsonArray=jsonObject.getJSONArray("equipos");
                        db.beginTransaction();
                        try {
                            db.delete("equipos", null, null);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Clearing at the start of each row means the row holds only what
                                // is put below it.
                                values.clear();
                                values.put("Equipo_Id", jsonArray.getJSONObject(i).getString("Equipo_Id"));
                                // isNull is true when Cliente_Id is absent or JSON null, and then
                                // a real SQL NULL is stored. getString would instead store the
                                // text "null", or throw on an absent key.
                                values.put("Cliente_Id",
                                        jsonArray.getJSONObject(i).isNull("Cliente_Id") ? null : jsonArray.getJSONObject(i).getString("Cliente_Id"));
                                values.put("sEqActivoFijo", jsonArray.getJSONObject(i).getString("sEqActivoFijo"));
                                values.put("sEqModelo", jsonArray.getJSONObject(i).getString("sEqModelo"));
                                values.put("sEqSerie", jsonArray.getJSONObject(i).getString("sEqSerie"));
                                values.put("nEqTipo", jsonArray.getJSONObject(i).getString("nEqTipo"));
                                values.put("nEqEliminado", jsonArray.getJSONObject(i).getString("nEqEliminado"));
                                values.put("dEqFecha_Act", jsonArray.getJSONObject(i).getString("dEqFecha_Act"));
                                values.put("nEqUsuario_Id", jsonArray.getJSONObject(i).getString("nEqUsuario_Id"));
                                values.put("nEqEstado", jsonArray.getJSONObject(i).getString("nEqEstado"));
                                values.put("sEqSatelite", jsonArray.getJSONObject(i).getString("sEqSatelite"));
                                // optString returns an empty string when the key is absent, so
                                // these six columns get "" rather than a JSONException that would
                                // roll back the whole table.
                                values.put("sEqMarMotor", jsonArray.getJSONObject(i).optString("sEqMarMotor"));
                                values.put("sEqModMotor", jsonArray.getJSONObject(i).optString("sEqModMotor"));
                                values.put("sEqNumSerMotor", jsonArray.getJSONObject(i).optString("sEqNumSerMotor"));
                                values.put("sEqMarGenerador", jsonArray.getJSONObject(i).optString("sEqMarGenerador"));
                                values.put("sEqModGenerador", jsonArray.getJSONObject(i).optString("sEqModGenerador"));
                                values.put("sEqNumSerGenerador", jsonArray.getJSONObject(i).optString("sEqNumSerGenerador"));
                                db.insert("equipos", null, values);
                            }
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                        break;
                    case 2:
                        messageDialogBox.showMessage("Error al sicronizar EQUIPOS", SincronizarData.this);
                }
            } catch (NullPointerException e) {
                messageDialogBox.showMessage("Error sincronizando EQUIPOS\n"+e.getMessage(), SincronizarData.this);
            } catch (JSONException e) {
                messageDialogBox.showMessage("Error sincronizando EQUIPOS\n"+e.getMessage(), SincronizarData.this);
            }
        }
    }



    /**
     * Opens a GET connection, logs the URL and the status code, and returns the whole body as one
     * string. Any failure is thrown as IOException for the calling doInBackground to turn into
     * null.
     */
    private String downloadUrl(String myurl) throws IOException {
        InputStream is = null;
        int len = 5000;
        Log.i("URL", "" + myurl);
        // Only spaces are encoded: "a b" becomes "a%20b", and every other character passes through
        // unchanged.
        myurl = myurl.replace(" ", "%20");
        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The timeouts bound a stalled server to 15 s for connecting and 10 s between reads.
            // After either, a SocketTimeoutException, which is an IOException, is thrown.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            // The status is only logged. For a code of 400 or more, getInputStream throws, so an
            // error page's body never reaches the parser.
            int response = conn.getResponseCode();
            Log.d("respuesta", "The response is: " + response);
            is = conn.getInputStream();

            // Convert the InputStream into a string
            return readIt(is, len);

            // Makes sure that the InputStream is closed after the app is
            // finished using it.
        } finally {
            // is stays null when connecting fails, which is why the close is guarded.
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Reads an InputStream and converts it to a String.
     *
     * @param stream
     * @param len
     * @return String
     * @throws IOException
     * @throws UnsupportedEncodingException
     */
    private String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
        new InputStreamReader(stream, "UTF-8");
        StringBuilder total = new StringBuilder();
        String line;
        // This reader uses the platform default charset, which is UTF-8 on Android. Lines are
        // appended without separators, so the reply's line breaks are dropped; in JSON they are
        // only whitespace between tokens, so parsing is unaffected.
        BufferedReader rd = new BufferedReader(new InputStreamReader(stream));
        while ((line = rd.readLine()) != null) {
            total.append(line);
        }
        // An empty body gives an empty string, which the JSON parse in onPostExecute rejects with
        // a JSONException.
        return new String(total);
    }

    private void limpiardb(String tabla){
        ModasaServiciosHelper usdbh = new ModasaServiciosHelper(getApplicationContext());
        SQLiteDatabase db=usdbh.getWritableDatabase();
        db.delete(tabla, null, null);
        db.close();
    }

    /**
     * Cancel button handler: the same 50 ms vibration, then the activity closes. It cannot be
     * tapped during a sync, because sincronizarAll hides it until ConsultarSistema restores it.
     */
    public void btnCancelar(View view){
        vibrator.vibrate(50);
        finish();
    }
}
