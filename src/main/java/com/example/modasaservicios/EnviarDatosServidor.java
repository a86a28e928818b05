/*
 * Lists the maintenance records stored on the device and lets the user filter them by id. When the
 * user confirms a record, it uploads that record and its related inspection rows to the server. A
 * tap stores the id in MANTENIMIENTO_ID, resets the shared sendDataIsOk and
 * lastServerErrorMessage, shows the wait dialog and starts enviarTodoSecuencial. The head row goes
 * first; only if it succeeds do five detail senders run in parallel, each reading its own SQLite
 * table, posting row maps through sendPostWithValidation and reporting through an
 * OperationCallback. A countdown, or a 60-second timer, then lets mostrarResultadoEnvio dismiss
 * the dialog, show the outcome and reload the list, while signature and delivery-guide images
 * upload on their own threads outside that result.
 */
package com.example.modasaservicios;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.android.volley.VolleyError;
import com.example.modasaservicios.DataBase.MantenimientoT;
import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.data.network.ApiService;
import com.example.modasaservicios.data.network.Endpoints;
import com.example.modasaservicios.data.network.NetworkClient;
import com.example.modasaservicios.enviar_datos.EnviarDatosVolley;
import com.example.modasaservicios.listadapter.AdapterListaMantenimiento;
import com.example.modasaservicios.myclass.CustomDialog;
import com.example.modasaservicios.myclass.DimensionVentana;
import com.example.modasaservicios.myclass.EnviarFotos;
import com.example.modasaservicios.myclass.FirmaStorage;
import com.example.modasaservicios.myclass.MessageDialogBox;
import com.example.modasaservicios.myclass.Vibrar;
import com.example.modasaservicios.myclass.WaitDialog;

import java.util.Objects;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity shown as a centered window. The send paths report failure through the shared fields
 * below rather than through return values, so those fields must be reset before each new send.
 */
public class EnviarDatosServidor extends AppCompatActivity {
    private static final String TAG = "EnviarDatosServidor";
    /**
     * Wraps the shared NetworkClient singleton. It is used only for the JSON POST that marks a
     * programmed maintenance as done.
     */
    private ApiService apiService;
    ListView listView;
    AdapterListaMantenimiento adapter;
    Button btnCancelar;
    Global global;
    Vibrar vibratore;
    /**
     * Id of the record the user last tapped. EnviarDatosDetalles_Fotos reads this field instead of
     * taking a parameter, so it must be set before any send starts.
     */
    String MANTENIMIENTO_ID;
    MantenimientoT user;
    /**
     * Rebuilt from scratch by every updateList call. Click positions index straight into it, so it
     * must be the same list the current adapter was built on.
     */
    ArrayList<MantenimientoT> userList;
    String foto, firma;
    Context mycontexto;
    /**
     * Running insertion index for userList while updateList reads the cursor. It is reset to 0 on
     * each load, so each add lands at the end of the list.
     */
    Integer detalle_id = 0;
    /**
     * Holds only the most recent upload task; each signature upload replaces it with a new
     * instance that runs on its own thread.
     */
    private EnviarFotos enviarfotos = null;
    private WaitDialog waitDialog;
    /**
     * Overall result of the current send. It starts true on each confirmation and any failing step
     * sets it false, including the fire-and-forget photo and programming calls;
     * mostrarResultadoEnvio reads it to choose the message.
     */
    private boolean sendDataIsOk = true;
    /**
     * Text of the latest server or network failure. Later failures overwrite earlier ones, so only
     * the last one reaches the result dialog.
     */
    private String lastServerErrorMessage = "";
    /**
     * Completion hook for one asynchronous step, carrying only success or failure; the countdown
     * in enviarBloquesDetalle expects one call from each sender it starts.
     */
    private interface OperationCallback {
        void onComplete(boolean success);
    }
    /*Instancia del a ventan de mensajes*/
    MessageDialogBox messageDialogBox = new MessageDialogBox();

    /**
     * Trims the value and turns a decimal comma into a point, e.g. " 350,5 " becomes "350.5". Null
     * becomes "" so callers can test isEmpty without a null check.
     */
    private static String normalizeDecimalValue(String rawValue) {
        if (rawValue == null) {
            return "";
        }
        return rawValue.trim().replace(',', '.');
    }


    /*Metodo que se Inicia cuando se instancia esta clase*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the window size, search box, list and listeners; the send chain starts only from
        // the confirmation dialog of a list item.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enviar_datos_servidor);
        vibratore = new Vibrar(getApplicationContext());
        btnCancelar = (Button) findViewById(R.id.btnCancelar);

        // Created once and reused for every send. Its isShowing state also tells the 60-second
        // timer whether a send is still pending.
        waitDialog = new WaitDialog(this, "Enviando Datos", "ESPERE... NO CIERRE LA APLICACIÓN");

        NetworkClient networkClient = NetworkClient.getInstance(this);
        apiService = new ApiService(networkClient);

        // Window size in pixels. Dividing the width by density gives dp: 1080 px at density 2.625
        // is about 411 dp, which is below 600, so 90 % applies and the window is 972 px wide.
        int ancho = DimensionVentana.anchoVentana(this);
        int alto = DimensionVentana.altoVentana(this);
        // obtenemos densidad de pantalla.
        //utilizaremos el 80% según lo que queramos
        // 600 dp aprox sería el parametro para una tablet
        float prcnt = 0.9f;
        float densidad = getResources().getDisplayMetrics().density;
        float anchoDp = ancho / densidad;
        // Screens 600 dp wide or more use 80 % of width and height instead of 90 %.
        if (anchoDp >= 600) prcnt = 0.8f;
        // hacemos en tamaño de la ventana centrada
        getWindow().setLayout((int) (prcnt * ancho), (int) (prcnt * alto));

        // Text filtering on the ListView is switched on, but the visible filtering comes from
        // updateList re-querying the database on each text change.
        listView = (ListView) findViewById(R.id.listView);
        listView.setTextFilterEnabled(true);
        SearchView searchView = (SearchView) findViewById(R.id.searchView);
        searchView.setQueryHint("Escriba aquí");
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(true);

        //Metodo que llena el grid
        updateList("");

        //Accion del Buscar del SearchView
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
            //            Cuando se finaliza presionando el botón Enter
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Only reports an empty result, because onQueryTextChange has already reloaded
                // userList for the current text. Returning false leaves the default SearchView
                // submit handling in place.
                if(userList.isEmpty())
                {
                    Toast.makeText(EnviarDatosServidor.this, "!!! No Existe !!!", Toast.LENGTH_LONG).show();
                }
                return false;
            }
            //            Mientras se realiza la búsqueda
            @Override
            public boolean onQueryTextChange(String s)
            {
                // Every keystroke reopens the database and rebuilds the adapter with the records
                // whose id contains s.
                updateList(s);
                return false;
            }
        });
        //Acción Presionar el boton cancelar
        btnCancelar.setOnClickListener(v -> {
            vibratore.vibracion();
            // Closes the activity without sending anything; a send already in progress keeps its
            // own callbacks.
            finish();
        });

        //Accion al pulsar sobre un item de la lista
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The position maps straight into userList because the adapter was built on that same
            // list.
            MANTENIMIENTO_ID = userList.get(position).getMantenimiento_Id();
            vibratore.vibracion();
            final AlertDialog.Builder builder = new AlertDialog.Builder(EnviarDatosServidor.this);
            builder
                    .setTitle("MODASA - Enviar Datos - ")
                    .setMessage("¿ Desea enviar el Mantenimiento : "+MANTENIMIENTO_ID+" ?")
                    .setCancelable(true)
                    .setNegativeButton("Cancelar", (dialog, which) -> {

                    })
                    .setPositiveButton("Aceptar", (dialog, which) -> {
                        // The flags are reset here rather than inside enviarTodoSecuencial, so
                        // each confirmation starts with a success state and no error detail left
                        // over from the previous send.
                        waitDialog.show();
                        sendDataIsOk = true;
                        lastServerErrorMessage = "";
                        enviarTodoSecuencial(MANTENIMIENTO_ID, view.getContext());
                    })
                    .create()
                    .show();

        });
    }

    /**
     * Sends the head row first and starts the detail blocks only after the head reports success.
     * If the head fails, the result dialog shows at once and no detail table is sent. Head success
     * reflects only the guardar_mantenimiento replies, not the image uploads or the programming
     * call.
     */
    private void enviarTodoSecuencial(String mantenimiento_id, Context context) {
        enviarMantenimientoHead(mantenimiento_id, context, success -> {
            if (!success) {
                sendDataIsOk = false;
                mostrarResultadoEnvio(mantenimiento_id);
                return;
            }

            enviarBloquesDetalle(mantenimiento_id, context);
        });
    }

    /**
     * Runs the five detail senders at the same time and joins them with a shared countdown. The
     * result dialog appears when the last one reports, or when the timer below expires.
     */
    private void enviarBloquesDetalle(String mantenimiento_id, Context context) {
        // Must equal the number of senders started below. Each call of done counts down one, and
        // at zero the result is shown; adding or removing a sender without changing 5 would show
        // the result too early or never.
        final int[] remaining = {5};
        final boolean[] allOk = {true};

        // A failure is recorded both in the local allOk and in the shared flag, so the final
        // message reflects any single failed block.
        OperationCallback done = success -> {
            if (!success) {
                allOk[0] = false;
                sendDataIsOk = false;
            }
            remaining[0]--;
            if (remaining[0] == 0) {
                sendDataIsOk = sendDataIsOk && allOk[0];
                mostrarResultadoEnvio(mantenimiento_id);
            }
        };

        // The five calls only queue work, and their replies can arrive in any order; nothing here
        // depends on which sender finishes first.
        enviarMantPruebaCarga(mantenimiento_id, context, done);
        enviarDatosDetalles_Prueba_Detalles(mantenimiento_id, context, done);
        enviarMantMegadoDiodos(mantenimiento_id, context, done);
        enviarMantDetalle(mantenimiento_id, context, done);
        EnviarDatosDetalles_Megado(mantenimiento_id, context, done);

        // Safety timer on the current thread's Looper. If the wait dialog is still showing after
        // 60 s, the send is reported as failed; once a result has been shown the dialog is
        // dismissed, so the timer does nothing.
        new Handler().postDelayed(() -> {
            if (waitDialog != null && waitDialog.isShowing()) {
                sendDataIsOk = false;
                mostrarResultadoEnvio(mantenimiento_id);
            }
        }, 60_000);
    }

    /**
     * Dismisses the wait dialog, shows success or failure for the given id, and reloads the full
     * list so the display matches the database.
     */
    private void mostrarResultadoEnvio(String mantenimiento_id) {
        try {
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }

            // Because + binds tighter than ?:, the detail line is appended only to the error text,
            // and only when lastServerErrorMessage is non-empty.
            String msg = sendDataIsOk
                    ? "Envio Correcto : " + mantenimiento_id
                    : "Error al enviar : " + mantenimiento_id
                    + (lastServerErrorMessage.isEmpty() ? "" : "\nDetalle: " + lastServerErrorMessage);

            CustomDialog customDialog = new CustomDialog(EnviarDatosServidor.this, "Enviar Datos", msg);
            customDialog.show();

            updateList("");
        } catch (Exception ignored) {
            // If building or showing the dialog throws, a short Toast reports the same outcome
            // instead.
            Toast.makeText(getApplicationContext(), sendDataIsOk ? "Envio correcto de datos" : "Error al enviar datos", Toast.LENGTH_SHORT).show();
        }
    }
// ------------------------------------------------------------------- ENVIAR FOTOS POR MANTENIMIENTO
    public void EnviarDatosDetalles_Fotos(){
        // Uploads the technician and client signature images of MANTENIMIENTO_ID. Each upload is
        // started and not awaited; only an exception while preparing them changes sendDataIsOk.
        ModasaServiciosHelper modasaServiciosHelper = null;
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        try
        {
            modasaServiciosHelper = new ModasaServiciosHelper(getApplicationContext());
            sqLiteDatabase = modasaServiciosHelper.getReadableDatabase();
            String directorio = FirmaStorage.getSignatureDirectory(getApplicationContext()).getAbsolutePath();
            // FirmaStorage supplies default file names for the id. Names stored in the record
            // replace them when they are non-blank, after normalizeSignatureFileName.
            String archivoFirmaTecnico = FirmaStorage.buildTecnicoFileName(MANTENIMIENTO_ID);
            String archivoFirmaCliente = FirmaStorage.buildClienteFileName(MANTENIMIENTO_ID);

            // The query is bound to the field MANTENIMIENTO_ID, not to an argument, which is why
            // the click handler must set that field before the send chain runs.
            cursor = sqLiteDatabase.rawQuery("SELECT sManFirmaTecnico, sManFirmaCliente FROM mantenimiento WHERE Mantenimiento_Id=?", new String[] {MANTENIMIENTO_ID});
            if (cursor.moveToFirst()) {
                String firmaTecnicoBd = cursor.getString(0);
                String firmaClienteBd = cursor.getString(1);
                if (firmaTecnicoBd != null && !firmaTecnicoBd.trim().isEmpty()) {
                    archivoFirmaTecnico = FirmaStorage.normalizeSignatureFileName(firmaTecnicoBd);
                }
                if (firmaClienteBd != null && !firmaClienteBd.trim().isEmpty()) {
                    archivoFirmaCliente = FirmaStorage.normalizeSignatureFileName(firmaClienteBd);
                }
            }

            // Firma del tecnico
            File firmaTecnicoFile = FirmaStorage.getSignatureFile(getApplicationContext(), archivoFirmaTecnico);
            // Each existing file goes through its own EnviarFotos thread. Its completion never
            // reaches an OperationCallback, so a failed upload there does not change the result
            // dialog.
            if (firmaTecnicoFile.exists()) {
                enviarfotos = new EnviarFotos(directorio, archivoFirmaTecnico, getApplicationContext());
                new Thread(enviarfotos).start();
            } else {
                // A missing signature file is only logged; the rest of the send continues.
                Log.w(TAG, "Firma tecnico no encontrada para mantenimiento " + MANTENIMIENTO_ID + ": " + firmaTecnicoFile.getAbsolutePath());
            }

            // Firma del cliente
            File firmaClienteFile = FirmaStorage.getSignatureFile(getApplicationContext(), archivoFirmaCliente);
            if (firmaClienteFile.exists()) {
                enviarfotos = new EnviarFotos(directorio, archivoFirmaCliente, getApplicationContext());
                new Thread(enviarfotos).start();
            } else {
                Log.w(TAG, "Firma cliente no encontrada para mantenimiento " + MANTENIMIENTO_ID + ": " + firmaClienteFile.getAbsolutePath());
            }
        }
        catch (Exception e)
        {
            // An error here is shown in a dialog and marks the whole send as failed, even though
            // the head request may already be on its way.
            messageDialogBox.showMessage("ERROR AL ENVIAR IMAGEN: " + e.getMessage(), this);
            Log.e(TAG, "Error enviando fotos: " + e.getMessage(), e);
            sendDataIsOk = false;
        }
        finally {
            // The finally block closes the cursor, the database and the helper on every path,
            // including after an exception.
            if(cursor != null)
                cursor.close();
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen())
                sqLiteDatabase.close();
            if (modasaServiciosHelper != null)
                modasaServiciosHelper.close();
        }
    }

    //Método para llenar el grid
    private void updateList(String s)
    {
        // Reloads the list with the records whose Mantenimiento_Id contains s, and attaches a new
        // adapter built on the fresh userList.
        ModasaServiciosHelper modasaServiciosHelper = null;
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        try
        {
            // A new list on every call, so records removed from the table disappear from the
            // screen.
            userList = new ArrayList<MantenimientoT>();
            modasaServiciosHelper = new ModasaServiciosHelper(this);
            sqLiteDatabase = modasaServiciosHelper.getReadableDatabase();
            // Shows the horometer, falling back to the odometer. NULLIF(TRIM(x), '') turns blank
            // or whitespace-only values into NULL so that COALESCE skips them.
            String columnaHorometro = "COALESCE(NULLIF(TRIM(sManEquipoHorometro), ''), NULLIF(TRIM(sManOdometroActual), '')) AS sManHorometroVisible";
            // The filter is bound as a parameter wrapped in %, so an empty s matches every row,
            // and % or _ typed by the user act as LIKE wildcards.
            cursor = sqLiteDatabase.rawQuery(
                    "SELECT Mantenimiento_Id, nManEquipo_Id, " + columnaHorometro + ", dManFecha_Act, nManKwh, nManTipoServicio, nManTipoEvento, dManFechaHoraEvento, dManFechaHoraConformidad, nManProgramado, nManProgramacion_Id, nManRecomendaciones, nManConclusiones, sManSucursal, nManContrato_Id, nManSucursal_Id, sManDniCli, sManNombreCli FROM mantenimiento WHERE Mantenimiento_Id LIKE ?",
                    new String[]{"%" + s + "%"});
            detalle_id = 0;
            if(cursor.moveToFirst())
            {
                do{
                    // Reads are positional and follow the SELECT list above; index 2 is the
                    // sManHorometroVisible alias. Changing the column list means checking every
                    // index passed here.
                    user = new MantenimientoT(cursor.getString(0),cursor.getString(1),null,null,null,cursor.getString(2),null,null, null,cursor.getString(3),null
                            ,null ,null ,cursor.getString(4),null,null,null,cursor.getString(5),cursor.getString(6),cursor.getString(7),cursor.getString(8),cursor.getInt(9),cursor.getInt(10),cursor.getString(12),cursor.getString(11),cursor.getString(13),cursor.getString(14));

                    // Inserting at detalle_id is the same as appending, because detalle_id always
                    // equals the current size of userList.
                    userList.add(detalle_id,user);
                    detalle_id++;
                }while(cursor.moveToNext());
            }
            // The adapter uses the same userList instance, which keeps click positions and list
            // rows aligned.
            adapter = new AdapterListaMantenimiento(EnviarDatosServidor.this, R.layout.activity_adapter_lista_equipos, userList);
            listView.setAdapter(adapter);
        }
        catch (Exception e)
        {
            // On a load error a Toast is shown, and the previously attached adapter, if any, stays
            // on screen.
            Toast.makeText(this, "Error al cargar lista: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Error actualizando lista: " + e.getMessage(), e);
            sendDataIsOk = false;
        }
        finally
        {
            if(cursor != null)
                cursor.close();
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen())
                sqLiteDatabase.close();
            if (modasaServiciosHelper != null)
                modasaServiciosHelper.close();
        }
    }

    //Metodo para convertir bitmap a string
    public String bitmapToBase64(Bitmap bitmap) {
        // Encodes the bitmap as JPEG at quality 90. Base64.DEFAULT inserts line breaks, unlike the
        // NO_WRAP data URIs built further down.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * The session user id stored in "UserPrefs" under "nUsuId" wins when it is positive. Otherwise
     * the trimmed record value is used, or "0" when that value is null or blank; e.g. a session
     * value of 0 and a record value of " 15 " give "15".
     */
    private String resolveLoggedUserId(String fallbackId) {
        String resolvedId = (fallbackId == null || fallbackId.trim().isEmpty()) ? "0" : fallbackId.trim();
        try {
            int sessionUserId = getSharedPreferences("UserPrefs", MODE_PRIVATE).getInt("nUsuId", 0);
            if (sessionUserId > 0) {
                return String.valueOf(sessionUserId);
            }
        } catch (Exception e) {
            Log.w(TAG, "No se pudo resolver nUsuId de sesión, usando fallback", e);
        }
        return resolvedId;
    }

    /**
     * Trims before parsing, so " 7 " gives 7. Null, "" or "abc" return the fallback, because every
     * parse exception is caught.
     */
    private int safeParseInt(String rawValue, int fallback) {
        try {
            return rawValue == null ? fallback : Integer.parseInt(rawValue.trim());
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Posts params through EnviarDatosVolley and turns the reply into success or failure for
     * callback. On failure it also clears sendDataIsOk and stores the operation name, the message
     * and the URL in lastServerErrorMessage.
     */
    private void sendPostWithValidation(EnviarDatosVolley enviarDatosVolley,
                                        Map<String, String> params,
                                        Context context,
                                        String myurl,
                                        String operation,
                                        OperationCallback callback) {
        // NULL columns read into the detail maps go as "", as getSafe reads them for the head.
        params.replaceAll((key, value) -> value == null ? "" : value);
        // The replaceAll above changes the caller's map in place, so the detail maps in
        // detalleBatch also hold "" instead of null after a send.
        enviarDatosVolley.EnviarDatosV(params, context, myurl, new EnviarDatosVolley.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // A null, empty or whitespace-only reply counts as success.
                String raw = response == null ? "" : response.trim();
                if (raw.isEmpty()) {
                    if (callback != null) {
                        callback.onComplete(true);
                    }
                    return;
                }

                try {
                    // JSON replies: status "error" fails and status "success" succeeds, both
                    // case-insensitively. Any other or missing status leaves the try block without
                    // returning and reaches the success call at the end.
                    JSONObject json = new JSONObject(raw);
                    String status = json.optString("status", "").trim();
                    if ("error".equalsIgnoreCase(status)) {
                        sendDataIsOk = false;
                        String message = json.optString("message", "Sin detalle");
                        // A non-empty sync_inspecciones_error is appended to the message, so both
                        // server texts reach the result dialog.
                        String reverseSyncError = json.optString("sync_inspecciones_error", "").trim();
                        if (!reverseSyncError.isEmpty()) {
                            message = message + " | sync_inspecciones_error: " + reverseSyncError;
                        }
                        lastServerErrorMessage = operation + ": " + message + " (URL: " + myurl + ")";
                        Log.e(TAG, operation + " respondió error: " + raw);
                        if (callback != null) {
                            callback.onComplete(false);
                        }
                        return;
                    }

                    if ("success".equalsIgnoreCase(status)) {
                        if (callback != null) {
                            callback.onComplete(true);
                        }
                        return;
                    }
                } catch (JSONException ignored) {
                    // respuesta plana (ej. 1, update:..., fallo)
                    String lower = raw.toLowerCase();
                    // "fallo" is checked first, so a plain reply containing both "fallo" and "ok"
                    // counts as a failure.
                    if (lower.contains("fallo")) {
                        sendDataIsOk = false;
                        lastServerErrorMessage = operation + ": " + raw + " (URL: " + myurl + ")";
                        Log.e(TAG, operation + " respondió fallo: " + raw);
                        if (callback != null) {
                            callback.onComplete(false);
                        }
                        return;
                    }

                    // A plain reply passes if it is exactly "1" or contains success, update:,
                    // guardado, actualizado or ok, ignoring case. For example "Update: 3 rows"
                    // passes, while "0" fails as unrecognized.
                    if (!"1".equals(raw)
                            && !lower.contains("success")
                            && !lower.startsWith("update:")
                            && !lower.contains("update:")
                            && !lower.contains("guardado")
                            && !lower.contains("actualizado")
                            && !lower.contains("ok")) {
                        sendDataIsOk = false;
                        lastServerErrorMessage = operation + ": respuesta no reconocida (URL: " + myurl + ")";
                        Log.e(TAG, operation + " respuesta no reconocida: " + raw);
                        if (callback != null) {
                            callback.onComplete(false);
                        }
                        return;
                    }
                }

                // Reached by JSON replies with an unrecognized status and by plain replies that
                // passed the checks above.
                if (callback != null) {
                    callback.onComplete(true);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                // Network or HTTP errors end up here; a null error is reported as "sin detalle".
                sendDataIsOk = false;
                Log.e(TAG, "Fallo en " + operation + ": " + (error != null ? error.getMessage() : "sin detalle"));
                lastServerErrorMessage = operation + ": " + (error != null ? error.getMessage() : "sin detalle")
                        + " (URL: " + myurl + ")";
                if (callback != null) {
                    callback.onComplete(false);
                }
            }
        });
    }

    /**
     * Counts one finished request down and reports allOk once the count reaches zero. The per-row
     * senders add one to remaining before each request they queue.
     */
    private void reportIfFinished(final int[] remaining, final boolean[] allOk, OperationCallback callback) {
        remaining[0]--;
        if (remaining[0] <= 0 && callback != null) {
            callback.onComplete(allOk[0]);
        }
    }

    /**
     * Resolves a bare file name in the app's external Pictures folder and returns it as a base64
     * data URI. PNG files are sent unchanged; other files are re-encoded as JPEG, and if that
     * gives nothing the raw bytes are sent with a MIME type guessed from the extension. Any
     * missing piece or exception returns "", which callers treat as no attachment.
     */
    private String encodeImageAsDataUri(String fileName) {
        if (fileName == null || fileName.trim().isEmpty()) {
            return "";
        }

        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            return "";
        }

        File file = new File(dir, fileName);
        if (!file.exists()) {
            return "";
        }

        try {
            String trimmedName = fileName.trim();
            // Only the .png ending is tested here; PNG files skip re-encoding and keep their
            // original bytes.
            if (trimmedName.toLowerCase().endsWith(".png")) {
                byte[] pngBytes = readFileBytes(file);
                if (pngBytes == null || pngBytes.length == 0) {
                    return "";
                }
                return "data:image/png;base64," + Base64.encodeToString(pngBytes, Base64.NO_WRAP);
            }

            // For non-PNG files the downsampled JPEG is preferred, which keeps large photos within
            // the 1600-pixel cap.
            String compressed = encodeCompressedJpegDataUri(file);
            if (!compressed.isEmpty()) {
                return compressed;
            }

            // Raw fallback for files BitmapFactory cannot decode; getMimeTypeFromFileName labels
            // them from their extension.
            byte[] bytes = readFileBytes(file);
            if (bytes == null || bytes.length == 0) {
                return "";
            }
            String mime = getMimeTypeFromFileName(fileName);
            return "data:" + mime + ";base64," + Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Decodes the image so that no side exceeds 1600 px and re-encodes it as JPEG at quality 82.
     * It returns "" when the file cannot be decoded or compressed.
     */
    private String encodeCompressedJpegDataUri(File file) {
        if (file == null || !file.exists()) {
            return "";
        }

        final int maxSide = 1600;
        final int jpegQuality = 82;

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the width and height are read and no pixels are allocated.
        // A non-positive size means the file is not a decodable image.
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);

        int srcWidth = bounds.outWidth;
        int srcHeight = bounds.outHeight;
        if (srcWidth <= 0 || srcHeight <= 0) {
            return "";
        }

        int sampleSize = 1;
        // Doubles the sample size until both sides fit. For 4000x3000 the loop tries 1 (4000 wide)
        // and 2 (2000 wide), then 4 gives 1000x750, so sampleSize ends at 4.
        while ((srcWidth / sampleSize) > maxSide || (srcHeight / sampleSize) > maxSide) {
            sampleSize *= 2;
        }

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // The power-of-two sample size keeps the full decode small before any exact scaling is
        // done.
        decodeOptions.inSampleSize = Math.max(1, sampleSize);
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), decodeOptions);
        if (bitmap == null) {
            return "";
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Second pass that enforces the 1600 cap if the decoded bitmap still came out larger. The
        // ratio uses the tighter side, e.g. 1700x1000 gives 1600/1700 ≈ 0.941 and a 1600x941
        // result.
        if (width > maxSide || height > maxSide) {
            float ratio = Math.min(
                    (float) maxSide / Math.max(width, 1),
                    (float) maxSide / Math.max(height, 1)
            );
            int scaledWidth = Math.max(1, Math.round(width * ratio));
            int scaledHeight = Math.max(1, Math.round(height * ratio));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            // createScaledBitmap can return the same instance. The source is recycled only when a
            // new bitmap was made, so the one still in use is not freed.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out);
        byte[] compressedBytes = out.toByteArray();
        // Recycled right after compressing, since only the encoded bytes are needed from here on.
        bitmap.recycle();

        if (!ok || compressedBytes.length == 0) {
            return "";
        }
        return "data:image/jpeg;base64," + Base64.encodeToString(compressedBytes, Base64.NO_WRAP);
    }

    /**
     * Returns null for missing, unreadable or empty files and for files longer than
     * Integer.MAX_VALUE bytes. It loops because read may return fewer bytes than requested, and if
     * the stream ends early it returns a copy trimmed to the bytes read, e.g. 900 bytes read of
     * 1000 gives a 900-byte array.
     */
    private byte[] readFileBytes(File file) throws IOException {
        if (file == null || !file.exists() || !file.canRead()) {
            return null;
        }

        long fileLength = file.length();
        if (fileLength <= 0 || fileLength > Integer.MAX_VALUE) {
            return null;
        }

        int size = (int) fileLength;
        byte[] data = new byte[size];
        int offset = 0;
        // The stream is closed in finally even if a read throws. An IOException passes up to
        // encodeImageAsDataUri, which turns it into "".
        FileInputStream fis = new FileInputStream(file);
        try {
            while (offset < size) {
                int read = fis.read(data, offset, size - offset);
                if (read == -1) {
                    break;
                }
                offset += read;
            }
        } finally {
            fis.close();
        }

        if (offset <= 0) {
            return null;
        }
        if (offset == size) {
            return data;
        }

        byte[] trimmed = new byte[offset];
        System.arraycopy(data, 0, trimmed, 0, offset);
        return trimmed;
    }

    /**
     * Maps the extension, ignoring case, to a MIME type and defaults to image/jpeg.
     */
    private String getMimeTypeFromFileName(String fileName) {
        String value = fileName == null ? "" : fileName.trim().toLowerCase();
        if (value.endsWith(".png")) {
            return "image/png";
        }
        if (value.endsWith(".webp")) {
            return "image/webp";
        }
        if (value.endsWith(".gif")) {
            return "image/gif";
        }
        if (value.endsWith(".bmp")) {
            return "image/bmp";
        }
        // Por defecto se asume jpeg.
        return "image/jpeg";
    }

    //------------------------------------------- ENVIAR MANTENIMIENTO - HEAD
    public void enviarMantenimientoHead(String idMantenimiento, Context context, OperationCallback callback){
        // Sends every mantenimiento row matching idMantenimiento to guardar_mantenimiento. For
        // each row it also starts the signature and guide uploads and, for programmed work, marks
        // the programming done. Only the guardar_mantenimiento replies decide callback; no
        // matching row reports false, while the detail senders report true for empty tables.
        ModasaServiciosHelper modasaServiciosHelper = null;
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        try {
            modasaServiciosHelper = new ModasaServiciosHelper(context);
            sqLiteDatabase = modasaServiciosHelper.getReadableDatabase();
            // SELECT * is used because the columns are read by name through getSafe, so a missing
            // column becomes "" instead of an error.
            cursor = sqLiteDatabase.rawQuery("SELECT * FROM mantenimiento WHERE Mantenimiento_Id=?", new String[]{idMantenimiento});
            if (cursor.moveToFirst()) {
                EnviarDatosVolley enviarDatosVolley = new EnviarDatosVolley();
                final int[] remaining = {0};
                final boolean[] allOk = {true};
                do {
                    // One is counted for each row before its request is queued, for
                    // reportIfFinished.
                    remaining[0]++;
                    String odometroActual = normalizeDecimalValue(getSafe(cursor, "sManOdometroActual"));
                    // Hashtable rejects null values, which is why every value put here comes from
                    // getSafe or another non-null source.
                    Map<String, String> map = new Hashtable<>();
                    map.put("Mantenimiento_Id", idMantenimiento);
                    map.put("nManEquipo_Id", getSafe(cursor, "nManEquipo_Id"));
                    map.put("nManTecnico_Id", getSafe(cursor, "nManTecnico_Id"));
                    map.put("sManOdometroAnterior", getSafe(cursor, "sManOdometroAnterior"));
                    map.put("sManMantAnterior", getSafe(cursor, "sManMantAnterior"));
                    // If the horometer is blank, the odometer is used. For example, horometer ""
                    // and odometer "350,5" send "350.5" for both fields, and horometer "120,0"
                    // with an empty odometer sends "120.0" as sManOdometroActual.
                    String horometroLocal = normalizeDecimalValue(getSafe(cursor, "sManEquipoHorometro"));
                    if (horometroLocal.isEmpty()) {
                        horometroLocal = normalizeDecimalValue(getSafe(cursor, "sManOdometroActual"));
                    }
                    map.put("sManOdometroActual", odometroActual.isEmpty() ? horometroLocal : odometroActual);
                    map.put("sManMantActual", getSafe(cursor, "sManMantActual"));
                    map.put("sManFirmaTecnico", getSafe(cursor, "sManFirmaTecnico"));
                    map.put("sManFirmaCliente", getSafe(cursor, "sManFirmaCliente"));
                    map.put("dManFecha_Act", getSafe(cursor, "dManFecha_Act"));
                    // The logged-in session user overrides the user stored in the record; see
                    // resolveLoggedUserId.
                    map.put("nManUsuario_Id", resolveLoggedUserId(getSafe(cursor, "nManUsuario_Id")));
                    map.put("nManPlantilla_Id", getSafe(cursor, "nManPlantilla_Id"));
                    map.put("nProgramacion_Id", getSafe(cursor, "nManProgramacion_Id"));
                    map.put("sManDniCli", getSafe(cursor, "sManDniCli"));
                    map.put("sManNombreCli", getSafe(cursor, "sManNombreCli"));
                    map.put("nManContrato_Id", getSafe(cursor, "nManContrato_Id"));
                    map.put("nManKwh", getSafe(cursor, "nManKwh"));
                    map.put("nManTipoServicio", getSafe(cursor, "nManTipoServicio"));
                    map.put("nManTipoEvento", getSafe(cursor, "nManTipoEvento"));
                    map.put("dManFechaHoraEvento", getSafe(cursor, "dManFechaHoraEvento"));
                    map.put("dManFechaHoraConformidad", getSafe(cursor, "dManFechaHoraConformidad"));
                    map.put("nManSucursal_Id", getSafe(cursor, "nManSucursal_Id"));
                    // Always sent as an empty value; the key is present but carries no attachment.
                    map.put("sManAdjunto", "");
                    map.put("nManRecomendaciones", getSafe(cursor, "nManRecomendaciones"));
                    map.put("nManConclusiones", getSafe(cursor, "nManConclusiones"));
                    map.put("sNombreContacto", getSafe(cursor, "sManContacto"));
                    map.put("sTelefonoContacto", getSafe(cursor, "sManTelefono"));
                    map.put("sCalleAv", getSafe(cursor, "sManDireccionCalle"));
                    map.put("sNumero", getSafe(cursor, "sManDireccionNumero"));
                    map.put("sDistrito", getSafe(cursor, "sManDistrito"));
                    map.put("sSedeProyecto", getSafe(cursor, "sManSedeProyecto"));
                    map.put("sCiudad", getSafe(cursor, "sManCiudad"));
                    map.put("sManEquipoProducto", getSafe(cursor, "sManEquipoProducto"));
                    map.put("sManEquipoSerie", getSafe(cursor, "sManEquipoSerie"));
                    map.put("sManEquipoMarca", getSafe(cursor, "sManEquipoMarca"));
                    map.put("nManEquipoKw", getSafe(cursor, "nManEquipoKw"));
                    map.put("sManEquipoHorometro", horometroLocal);
                    // The same horometer value is sent under two keys.
                    map.put("sInsHorometro", horometroLocal);
                    map.put("sManEquipoMotorMarca", getSafe(cursor, "sManEquipoMotorMarca"));
                    map.put("sManEquipoMotorSerie", getSafe(cursor, "sManEquipoMotorSerie"));
                    map.put("sManEquipoMotorLp", getSafe(cursor, "sManEquipoMotorLp"));
                    map.put("sManEquipoAlternadorMarca", getSafe(cursor, "sManEquipoAlternadorMarca"));
                    map.put("sManEquipoAlternadorSerie", getSafe(cursor, "sManEquipoAlternadorSerie"));
                    map.put("sManEquipoAlternadorKw", getSafe(cursor, "sManEquipoAlternadorKw"));
                    map.put("sManEquipoFecha", getSafe(cursor, "sManEquipoFecha"));
                    map.put("sManEquipoInicio", getSafe(cursor, "sManEquipoInicio"));
                    map.put("sManEquipoTermino", getSafe(cursor, "sManEquipoTermino"));
                    map.put("sManEquipoTecnico", getSafe(cursor, "sManEquipoTecnico"));
                    map.put("nManTecnico2_Id", getSafe(cursor, "nManTecnico2_Id"));
                    map.put("sManEquipoTecnico2", getSafe(cursor, "sManEquipoTecnico2"));

                    // La guía de remisión se sube por separado con EnviarFotos.
                    String guiaPath = getSafe(cursor, "sManImagenGuiaRemisionUri").replace("file://", "");
                    File fotoGuiaRemision = new File(guiaPath);
                    if (fotoGuiaRemision.exists()) {
                        // requireNonNull throws when the path has no parent directory; the outer
                        // catch then reports the head as failed.
                        String directorio = Objects.requireNonNull(fotoGuiaRemision.getParent());
                        String archivoGuia = fotoGuiaRemision.getName();
                        EnviarFotos enviarGuia = new EnviarFotos(directorio, archivoGuia, context, "upload-guia-remision.php");
                        new Thread(enviarGuia).start();

                        // Se envía solo el nombre del archivo.
                        map.put("sManImagenGuiaRemisionUri", fotoGuiaRemision.getName());
                    }
                    // The base URL is read again for each row, so a change of server in Endpoints
                    // applies to the next request.
                    String myServiceGuardarMantenimiento = Endpoints.getCurrentBaseUrl(context) + "/api/api_service_modasa/guardar_mantenimiento.php";
                    // The callback counts this row's reply down, and any failure marks allOk false
                    // for the whole head.
                    sendPostWithValidation(enviarDatosVolley, map, context, myServiceGuardarMantenimiento, "guardar_mantenimiento",
                            success -> {
                                if (!success) {
                                    allOk[0] = false;
                                }
                                reportIfFinished(remaining, allOk, callback);
                            });
                    // Runs once per head row and uses the field MANTENIMIENTO_ID, not
                    // idMantenimiento.
                    EnviarDatosDetalles_Fotos();

                    //--------------------------------------------------------------PROGRAMACION API REST
                    // Un error en la programación no detiene el envío de los datos.
                    try {
                        // Only records with nManProgramado equal to 1 and a positive programming
                        // id call done.php. Its reply never reaches callback; it only shows a
                        // Toast or a dialog and may clear sendDataIsOk.
                        int programadoLocal = safeParseInt(getSafe(cursor, "nManProgramado"), 0);
                        if (programadoLocal == 1) {
                            int programacionId = safeParseInt(getSafe(cursor, "nManProgramacion_Id"), 0);
                            if (programacionId > 0) {
                                Map<String, String> programacionParams = new Hashtable<>();
                                programacionParams.put("nManProgramacion_Id", String.valueOf(programacionId));
                                // JSONObject(Map) builds a body with the single key
                                // nManProgramacion_Id, whose value is sent as a string.
                                JSONObject jsonBody = new JSONObject(programacionParams);

                                apiService.POST(
                                        Endpoints.getCurrentBaseUrl(context) + "/api/api_service_modasa/routes/programmings/done.php",
                                        jsonBody,
                                        response -> {
                                            // A reply without a message key is accepted silently.
                                            if (response.has("message")) {
                                                try {
                                                    Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                                                } catch (JSONException e) {
                                                    messageDialogBox.showMessage("Error al marcar la programación como finalizada: " + e.getMessage(), context);
                                                    sendDataIsOk = false;
                                                }
                                            }
                                        },
                                        error -> {
                                            messageDialogBox.showMessage("Error desconocido al marcar la programación como finalizada: " + error.getMessage(), context);
                                            sendDataIsOk = false;
                                        }
                                );
                            } else {
                                Log.w(TAG, "Mantenimiento programado sin nManProgramacion_Id válido: " + idMantenimiento);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error al procesar programación: " + e.getMessage(), e);
                        messageDialogBox.showMessage("Error al procesar programación: " + e.getMessage(), context);
                        sendDataIsOk = false;
                    }
                } while (cursor.moveToNext());
                // Covers the case where every queued reply has already counted down before the
                // loop ends.
                if (remaining[0] == 0 && callback != null) {
                    callback.onComplete(allOk[0]);
                }
            } else {
                // No head row reports false, so enviarTodoSecuencial shows the error and sends no
                // detail table.
                if (callback != null) {
                    callback.onComplete(false);
                }
            }
        }
        catch (Exception e)
        {
            // Any exception while reading or queuing reports false. Requests already queued still
            // run.
            messageDialogBox.showMessage("Error al enviar DATOS MANTENIMIENTO: " + e.getMessage(), context);
            Log.e(TAG, "Error enviando mantenimiento: " + e.getMessage(), e);
            sendDataIsOk = false;
            if (callback != null) {
                callback.onComplete(false);
            }
        }
        finally
        {
            if(cursor != null)
                cursor.close();
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen())
                sqLiteDatabase.close();
            if (modasaServiciosHelper != null)
                modasaServiciosHelper.close();
        }
    }
    //Método que lee una columna de la Base de datos si no existe indica que debe ir vacio
    private String getSafe(Cursor cursor, String columnName) {
        // getColumnIndex returns -1 for a column the table does not have, and that case is treated
        // like NULL, so callers never get null back.
        int index = cursor.getColumnIndex(columnName);
        if (index < 0 || cursor.isNull(index)) {
            return "";
        }
        return cursor.getString(index);
    }

    //------------------------------------------------------- ENVIAR MANTENIMIENTO - DETALLE
    public void enviarMantDetalle(String idMantenimiento, Context context, OperationCallback callback){
        // Sends the mantenimiento_detalle rows in three steps: upload the images one by one, post
        // the whole batch as one JSON snapshot, and fall back to a legacy endpoint one item at a
        // time if the snapshot fails. No detail rows report true.
        ModasaServiciosHelper modasaServiciosHelper = null;
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        try {
            modasaServiciosHelper = new ModasaServiciosHelper(context);
            sqLiteDatabase = modasaServiciosHelper.getReadableDatabase();
            // The reads below are positional. They assume columns 0 to 7 are Mantenimiento_Id,
            // Tarea_Id, estado, cantidad, parte, fecha, observacion and adjunto.
            cursor = sqLiteDatabase.rawQuery("SELECT * FROM mantenimiento_detalle WHERE Mantenimiento_Id=?", new String[]{idMantenimiento});
            if (cursor.moveToFirst()) {
            EnviarDatosVolley enviarDatosVolley = new EnviarDatosVolley();
            ArrayList<Map<String, String>> detalleBatch = new ArrayList<>();
            do{
                Map<String, String> map = new HashMap<>();
                map.put("Mantenimiento_Id", cursor.getString(0));
                map.put("Tarea_Id", cursor.getString(1));
                String sMDEstado = cursor.getString(2);
                // A null estado is sent as "".
                map.put("sMDEstado", sMDEstado == null ? "" : cursor.getString(2) );
                map.put("nMDCantidad", cursor.getString(3));
                map.put("nMDParte", cursor.getString(4));
                map.put("dMDFecha", cursor.getString(5));
                map.put("sMDObservacion", cursor.getString(6));
                String currentSAdjunto = cursor.getString(7);
                // sAdjunto is kept only when the named file exists in the Pictures folder;
                // otherwise it is sent empty and no image upload happens for that row.
                boolean fotoDetalleDisponible = comprobarFotoDetalle(currentSAdjunto);
                map.put("sAdjunto", fotoDetalleDisponible ? currentSAdjunto : "");
                if (fotoDetalleDisponible) {
                    // If encoding returns "", no base64 key is added, so prepararAdjuntosDetalle
                    // skips this item.
                    String adjuntoBase64 = encodeImageAsDataUri(currentSAdjunto);
                    if (!adjuntoBase64.isEmpty()) {
                        map.put("sAdjunto_base64", adjuntoBase64);
                    }
                }

                // The batch holds plain maps, so it stays usable after the finally block closes
                // the cursor and database, which happens before any reply arrives.
                detalleBatch.add(map);

            }while (cursor.moveToNext());

            if (detalleBatch.isEmpty()) {
                if (callback != null) {
                    callback.onComplete(true);
                }
                return;
            }

            // The three URLs share the current base URL and are captured before the asynchronous
            // steps begin.
            String baseUrl = Endpoints.getCurrentBaseUrl(context);
            String mvcMantDetalleUrl = baseUrl + "/?c=Mantenimiento&a=GuardarDetalleEvMecanica";
            String legacyMantDetalleUrl = baseUrl + "/api/api_service_modasa/guardar_mant_detalle.php";
            String uploadMantDetalleImageUrl = baseUrl + "/api/api_service_modasa/subir_imagen_movil.php";
            Log.i(TAG, "enviarMantDetalle MVC URL=" + mvcMantDetalleUrl + " totalItems=" + detalleBatch.size());

            // Step 1 uploads the images in order. Any failure ends the block with false and sends
            // no detail data.
            prepararAdjuntosDetalle(enviarDatosVolley, detalleBatch, 0, context, uploadMantDetalleImageUrl, mantSuccess -> {
                if (!mantSuccess) {
                    if (callback != null) {
                        callback.onComplete(false);
                    }
                    return;
                }
                // Step 2 sends every item in a single request. By now the items carry server file
                // names and empty base64 values.
                Map<String, String> snapshotParams = buildMantDetalleSnapshotParam(detalleBatch);
                sendPostWithValidation(enviarDatosVolley, snapshotParams, context, mvcMantDetalleUrl, "GuardarDetalleEvMecanica",
                        mvcSuccess -> {
                            if (mvcSuccess) {
                                if (callback != null) {
                                    callback.onComplete(true);
                                }
                                return;
                            }

                            // Fallback al endpoint legacy si falla el endpoint MVC.
                            Log.w(TAG, "Fallback legacy guardar_mant_detalle por fallo en endpoint MVC");
                            Log.i(TAG, "enviarMantDetalle LEGACY URL=" + legacyMantDetalleUrl + " totalItems=" + detalleBatch.size());
                            // Step 3 posts each item to the legacy endpoint in turn. It reuses the
                            // same mutated maps, so the images are not sent again.
                            enviarMantDetalleSecuencial(enviarDatosVolley, detalleBatch, 0, context, legacyMantDetalleUrl, callback);
                        });
            });
            } else {
                // No detail rows counts as success for this block.
                if (callback != null) {
                    callback.onComplete(true);
                }
            }
        }
        catch (Exception e)
        {
            messageDialogBox.showMessage("Error al enviar DATOS MANTENIMIENTO DETALLE: " + e.getMessage(), context);
            Log.e(TAG, "Error enviando detalle: " + e.getMessage(), e);
            sendDataIsOk = false;
            if (callback != null) {
                callback.onComplete(false);
            }
        }
        finally {
            if(cursor != null)
                cursor.close();
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen())
                sqLiteDatabase.close();
            if (modasaServiciosHelper != null)
                modasaServiciosHelper.close();
        }
    }

    /**
     * Builds two parameters: Mantenimiento_Id, taken from the first item that has one, and
     * jEvMecanica, a JSON array string with one object per item. Null values become "" and dates
     * pass through normalizeSqlDate; an item that fails to serialize is left out while the rest
     * still go.
     */
    private Map<String, String> buildMantDetalleSnapshotParam(ArrayList<Map<String, String>> detalleBatch) {
        Map<String, String> params = new Hashtable<>();
        JSONArray arr = new JSONArray();
        String mantId = "";

        for (Map<String, String> item : detalleBatch) {
            JSONObject row = new JSONObject();
            try {
                String mantenimientoId = item.get("Mantenimiento_Id");
                if ((mantId == null || mantId.isEmpty()) && mantenimientoId != null) {
                    mantId = mantenimientoId;
                }

                row.put("Mantenimiento_Id", mantenimientoId == null ? "" : mantenimientoId);
                row.put("Tarea_Id", item.get("Tarea_Id") == null ? "" : item.get("Tarea_Id"));
                row.put("sMDEstado", item.get("sMDEstado") == null ? "" : item.get("sMDEstado"));
                row.put("nMDCantidad", item.get("nMDCantidad") == null ? "" : item.get("nMDCantidad"));
                row.put("nMDParte", item.get("nMDParte") == null ? "" : item.get("nMDParte"));
                row.put("dMDFecha", normalizeSqlDate(item.get("dMDFecha")));
                row.put("sMDObservacion", item.get("sMDObservacion") == null ? "" : item.get("sMDObservacion"));
                // Las llaves de adjunto se envían siempre, aunque vayan vacías.
                row.put("sAdjunto", item.get("sAdjunto") == null ? "" : item.get("sAdjunto"));
                row.put("sAdjunto_base64", item.get("sAdjunto_base64") == null ? "" : item.get("sAdjunto_base64"));

                arr.put(row);
            } catch (JSONException ex) {
                Log.w(TAG, "No se pudo serializar un item de detalle para snapshot", ex);
            }
        }

        params.put("Mantenimiento_Id", mantId == null ? "" : mantId);
        params.put("jEvMecanica", arr.toString());
        return params;
    }

    /**
     * Uploads the item images one at a time by recursing on index after each reply, so each upload
     * waits for the previous one. Items without base64 go straight to the next index, and reaching
     * the end reports true. A reply is accepted only as JSON with ok true and a non-empty
     * fileName.
     */
    private void prepararAdjuntosDetalle(EnviarDatosVolley enviarDatosVolley,
                                         ArrayList<Map<String, String>> detalleBatch,
                                         int index,
                                         Context context,
                                         String uploadMantDetalleImageUrl,
                                         OperationCallback callback) {
        if (index >= detalleBatch.size()) {
            if (callback != null) {
                callback.onComplete(true);
            }
            return;
        }

        Map<String, String> currentItem = detalleBatch.get(index);
        String adjuntoBase64 = currentItem.get("sAdjunto_base64");
        if (adjuntoBase64 == null || adjuntoBase64.trim().isEmpty()) {
            prepararAdjuntosDetalle(enviarDatosVolley, detalleBatch, index + 1, context, uploadMantDetalleImageUrl, callback);
            return;
        }

        // The image is sent with tipo mant_detalle plus the record and task ids, so the server can
        // attach it to the right row.
        Map<String, String> imageParams = new Hashtable<>();
        imageParams.put("tipo", "mant_detalle");
        imageParams.put("Mantenimiento_Id", currentItem.get("Mantenimiento_Id") == null ? "" : currentItem.get("Mantenimiento_Id"));
        imageParams.put("Tarea_Id", currentItem.get("Tarea_Id") == null ? "" : currentItem.get("Tarea_Id"));
        imageParams.put("imageBase64", adjuntoBase64);

        // A label such as "subir_imagen_mant_detalle [2/5]" shows which item failed in
        // lastServerErrorMessage.
        String operation = "subir_imagen_mant_detalle [" + (index + 1) + "/" + detalleBatch.size() + "]";
        enviarDatosVolley.EnviarDatosV(imageParams, context, uploadMantDetalleImageUrl, new EnviarDatosVolley.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                String raw = response == null ? "" : response.trim();
                try {
                    JSONObject json = new JSONObject(raw);
                    boolean ok = json.optBoolean("ok", false);
                    String fileName = json.optString("fileName", "").trim();
                    if (!ok || fileName.isEmpty()) {
                        sendDataIsOk = false;
                        lastServerErrorMessage = operation + ": " + json.optString("message", "respuesta no valida") + " (URL: " + uploadMantDetalleImageUrl + ")";
                        Log.e(TAG, operation + " respuesta inválida: " + raw);
                        if (callback != null) {
                            callback.onComplete(false);
                        }
                        return;
                    }

                    // The item is rewritten in place to the server's file name, and its base64 is
                    // cleared so later steps do not send the image data again.
                    currentItem.put("sAdjunto", fileName);
                    currentItem.put("sAdjunto_base64", "");

                    prepararAdjuntosDetalle(enviarDatosVolley, detalleBatch, index + 1, context, uploadMantDetalleImageUrl, callback);
                } catch (JSONException ex) {
                    // A reply that is not JSON fails the whole block and stops the remaining
                    // uploads.
                    sendDataIsOk = false;
                    lastServerErrorMessage = operation + ": respuesta no JSON (URL: " + uploadMantDetalleImageUrl + ")";
                    Log.e(TAG, operation + " no devolvió JSON: " + raw, ex);
                    if (callback != null) {
                        callback.onComplete(false);
                    }
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                sendDataIsOk = false;
                lastServerErrorMessage = operation + ": " + (error != null ? error.getMessage() : "sin detalle")
                        + " (URL: " + uploadMantDetalleImageUrl + ")";
                Log.e(TAG, "Fallo en " + operation + ": " + (error != null ? error.getMessage() : "sin detalle"));
                if (callback != null) {
                    callback.onComplete(false);
                }
            }
        }, 60000);
    }

    /**
     * Tries four patterns in order with strict parsing and returns the first match as yyyy-MM-dd.
     * A value in dd/MM/yyyy form fails the first two patterns and is rewritten by the third. Null
     * or blank gives "", and an unparseable value is returned trimmed but otherwise unchanged.
     */
    private String normalizeSqlDate(String rawValue) {
        if (rawValue == null) {
            return "";
        }
        String value = rawValue.trim();
        if (value.isEmpty()) {
            return "";
        }

        String[] patterns = new String[]{
                "yyyy-MM-dd",
                "dd-MM-yyyy",
                "dd/MM/yyyy",
                "yyyy/MM/dd"
        };

        for (String pattern : patterns) {
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat(pattern, Locale.US);
                // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
                // them over, so a value in the wrong pattern falls through to the next one.
                inputFormat.setLenient(false);
                Date date = inputFormat.parse(value);
                if (date != null) {
                    return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
                }
            } catch (Exception ignored) {
                // Intenta el siguiente formato.
            }
        }

        return value;
    }

    /**
     * Posts the items one by one, each after the previous reply. It stops at the first failure and
     * reports true after the last item.
     */
    private void enviarMantDetalleSecuencial(EnviarDatosVolley enviarDatosVolley,
                                             ArrayList<Map<String, String>> detalleBatch,
                                             int index,
                                             Context context,
                                             String url,
                                             OperationCallback callback) {
        if (index >= detalleBatch.size()) {
            if (callback != null) {
                callback.onComplete(true);
            }
            return;
        }

        Map<String, String> item = detalleBatch.get(index);
        // A label such as "guardar_mant_detalle [2/5]" identifies the failing item in
        // lastServerErrorMessage.
        String operation = "guardar_mant_detalle [" + (index + 1) + "/" + detalleBatch.size() + "]";
        sendPostWithValidation(enviarDatosVolley, item, context, url, operation, success -> {
            if (!success) {
                if (callback != null) {
                    callback.onComplete(false);
                }
                return;
            }
            enviarMantDetalleSecuencial(enviarDatosVolley, detalleBatch, index + 1, context, url, callback);
        });
    }

    //------------------------------------------------------- COMPROBAR FOTOGRAFIAS DETALLE
    public boolean comprobarFotoDetalle(String nombreFoto){
        // True only for a non-empty name of a file that exists in the app's external Pictures
        // folder, the same folder encodeImageAsDataUri reads from.
        boolean response = false;
        String ruta = null;
        if (nombreFoto != null && !nombreFoto.isEmpty()) {
            //      ruta: <almacenamiento externo>/Android/data/<app package>/files/Pictures/
            ruta = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"/";
            File archivo = new File(ruta + nombreFoto);
            response =  archivo.exists();
        }
        return response;
    }
    //------------------------------------------------------- ENVIAR MANTENIMIENTO - DIODOS
    public void enviarMantMegadoDiodos(String idMantenimiento, Context context, OperationCallback callback){
        // Sends each diode megger row in its own request, with all requests in flight at once.
        // Callback fires through reportIfFinished after the last reply, and an empty table reports
        // true.
        ModasaServiciosHelper modasaServiciosHelper = null;
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        try {
            modasaServiciosHelper = new ModasaServiciosHelper(context);
            sqLiteDatabase = modasaServiciosHelper.getReadableDatabase();
            cursor = sqLiteDatabase.rawQuery("SELECT * FROM inspecciones_det_megado_diodos WHERE Mantenimiento_Id=?", new String[]{idMantenimiento});
            if (cursor.moveToFirst()) {
                EnviarDatosVolley enviarDatosVolley = new EnviarDatosVolley();
                final int[] remaining = {0};
                final boolean[] allOk = {true};
                do{
                    remaining[0]++;
                    Map<String, String> map = new HashMap<>();
                    // Columns 0 to 7 are read by position, so the column order of
                    // inspecciones_det_megado_diodos must match these keys. Null values become ""
                    // in sendPostWithValidation.
                    map.put("Mantenimiento_Id", cursor.getString(0));
                    map.put("sDirecto01", cursor.getString(1));
                    map.put("sDirecto02", cursor.getString(2));
                    map.put("sDirecto03", cursor.getString(3));
                    map.put("sInverso01", cursor.getString(4));
                    map.put("sInverso02", cursor.getString(5));
                    map.put("sInverso03", cursor.getString(6));
                    map.put("sVaristor", cursor.getString(7));
                    String myServiceGuardarMantMegadoDiodos = Endpoints.getCurrentBaseUrl(context) + "/api/api_service_modasa/guardar_mant_megado_diodos.php";
                    sendPostWithValidation(enviarDatosVolley, map, context, myServiceGuardarMantMegadoDiodos, "guardar_mant_megado_diodos",
                            success -> {
                                if (!success) {
                                    allOk[0] = false;
                                }
                                reportIfFinished(remaining, allOk, callback);
                            });
                }while (cursor.moveToNext());
                // Covers the case where every reply has already counted down before the loop ends.
                if (remaining[0] == 0 && callback != null) {
                    callback.onComplete(allOk[0]);
                }
            } else {
                if (callback != null) {
                    callback.onComplete(true);
                }
            }
        } catch (Exception e) {
            // An exception reports false even if some rows were already queued.
            messageDialogBox.showMessage("Error al enviar DATOS MEGADO DIODOS: " + e.getMessage(), context);
            Log.e(TAG, "Error enviando megado diodos: " + e.getMessage(), e);
            sendDataIsOk = false;
            if (callback != null) {
                callback.onComplete(false);
            }
        }
        finally {
            if(cursor != null)
                cursor.close();
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen())
                sqLiteDatabase.close();
            if (modasaServiciosHelper != null)
                modasaServiciosHelper.close();
        }
    }
    //------------------------------------------------------- ENVIAR MANTENIMIENTO - DETALLE MEGADO
    public void EnviarDatosDetalles_Megado(String idMantenimiento, Context context, OperationCallback callback){
        // Sends each megger detail row in its own request, all in flight at once, and joins the
        // replies through reportIfFinished. An empty table reports true.
        ModasaServiciosHelper modasaServiciosHelper = null;
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        try {
            modasaServiciosHelper = new ModasaServiciosHelper(context);
            sqLiteDatabase = modasaServiciosHelper.getReadableDatabase();
            cursor = sqLiteDatabase.rawQuery("SELECT * FROM inspecciones_det_megado WHERE Mantenimiento_Id=?", new String[]{idMantenimiento});
            if (cursor.moveToFirst()) {
                EnviarDatosVolley enviarDatosVolley = new EnviarDatosVolley();
                final int[] remaining = {0};
                final boolean[] allOk = {true};
                do{
                    remaining[0]++;
                    Map<String, String> map = new HashMap<>();

                    // Columns 0 to 63 are read by position, so the table's column order must match
                    // the keys assigned below.
                    map.put("Mantenimiento_Id", cursor.getString(0));
                    map.put("nMegSelVolPru", cursor.getString(1));
                    map.put("sMegSerie", cursor.getString(2));

                    map.put("nMegT1T2", cursor.getString(3));
                    map.put("nMegT1T3", cursor.getString(4));
                    map.put("nMegT1T7", cursor.getString(5));
                    map.put("nMegT1T8", cursor.getString(6));
                    map.put("nMegT1T9", cursor.getString(7));
                    map.put("nMegT1Trr", cursor.getString(8));
                    map.put("nMegT1Val", cursor.getString(9));
                    map.put("sMegT1Obs", cursor.getString(10));

                    map.put("nMegT2T1", cursor.getString(11));
                    map.put("nMegT2T3", cursor.getString(12));
                    map.put("nMegT2T7", cursor.getString(13));
                    map.put("nMegT2T8", cursor.getString(14));
                    map.put("nMegT2T9", cursor.getString(15));
                    map.put("nMegT2Trr", cursor.getString(16));
                    map.put("nMegT2Val", cursor.getString(17));
                    map.put("sMegT2Obs", cursor.getString(18));

                    // These follow the table's column order exactly, T7 before T8 for terminal 3.
                    map.put("nMegT3T1", cursor.getString(19));
                    map.put("nMegT3T2", cursor.getString(20));
                    map.put("nMegT3T7", cursor.getString(21));
                    map.put("nMegT3T8", cursor.getString(22));
                    map.put("nMegT3T9", cursor.getString(23));
                    map.put("nMegT3Trr", cursor.getString(24));
                    map.put("nMegT3Val", cursor.getString(25));
                    map.put("sMegT3Obs", cursor.getString(26));

                    map.put("nMegT7T1", cursor.getString(27));
                    map.put("nMegT7T2", cursor.getString(28));
                    map.put("nMegT7T3", cursor.getString(29));
                    map.put("nMegT7T8", cursor.getString(30));
                    map.put("nMegT7T9", cursor.getString(31));
                    map.put("nMegT7Trr", cursor.getString(32));
                    map.put("nMegT7Val", cursor.getString(33));
                    map.put("sMegT7Obs", cursor.getString(34));

                    map.put("nMegT8T1", cursor.getString(35));
                    map.put("nMegT8T2", cursor.getString(36));
                    map.put("nMegT8T3", cursor.getString(37));
                    map.put("nMegT8T7", cursor.getString(38));
                    map.put("nMegT8T9", cursor.getString(39));
                    map.put("nMegT8Trr", cursor.getString(40));
                    map.put("nMegT8Val", cursor.getString(41));
                    map.put("sMegT8Obs", cursor.getString(42));

                    map.put("nMegT9T1", cursor.getString(43));
                    map.put("nMegT9T2", cursor.getString(44));
                    map.put("nMegT9T3", cursor.getString(45));
                    map.put("nMegT9T7", cursor.getString(46));
                    map.put("nMegT9T8", cursor.getString(47));
                    map.put("nMegT9Trr", cursor.getString(48));
                    map.put("nMegT9Val", cursor.getString(49));
                    map.put("sMegT9Obs", cursor.getString(50));

                    map.put("nMegEstExcTrr", cursor.getString(51));
                    map.put("nMegEstExcVal", cursor.getString(52));
                    map.put("sMegEstExcObs", cursor.getString(53));
                    map.put("nMegRotPplTrr", cursor.getString(54));
                    map.put("nMegRotPplVal", cursor.getString(55));
                    map.put("sMegRotPplObs", cursor.getString(56));
                    map.put("nMegRotExcTrr", cursor.getString(57));
                    map.put("nMegRotExcVal", cursor.getString(58));
                    map.put("sMegRotExcObs", cursor.getString(59));
                    map.put("nMegPgmTrr", cursor.getString(60));
                    map.put("nMegPgmVal", cursor.getString(61));
                    map.put("sMegPgmObs", cursor.getString(62));
                    map.put("sMegObservacion", cursor.getString(63));
                    // Every row posts to the same endpoint; a failed reply for any row makes the
                    // block report false.
                    String myServiceEnviarDatosDetalles = Endpoints.getCurrentBaseUrl(context) + "/api/api_service_modasa/guardar_inspeccion_detalle_megado.php";
                    sendPostWithValidation(enviarDatosVolley, map, context, myServiceEnviarDatosDetalles, "guardar_inspeccion_detalle_megado",
                            success -> {
                                if (!success) {
                                    allOk[0] = false;
                                }
                                reportIfFinished(remaining, allOk, callback);
                            });
                }while (cursor.moveToNext());
                // Covers the case where every reply has already counted down before the loop ends.
                if (remaining[0] == 0 && callback != null) {
                    callback.onComplete(allOk[0]);
                }
            } else {
                if (callback != null) {
                    callback.onComplete(true);
                }
            }
        }
        catch (Exception e)
        {
            messageDialogBox.showMessage("Error al enviar DATOS DETALLE MEGADO: " + e.getMessage(), context);
            Log.e(TAG, "Error enviando detalle megado: " + e.getMessage(), e);
            sendDataIsOk = false;
            if (callback != null) {
                callback.onComplete(false);
            }
        }
        finally {
            if(cursor != null)
                cursor.close();
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen())
                sqLiteDatabase.close();
            if (modasaServiciosHelper != null)
                modasaServiciosHelper.close();
        }
    }
    //------------------------------------------------------- ENVIAR MANTENIMIENTO - PRUEBA CARGA
    public void enviarMantPruebaCarga(String idMantenimiento, Context context, OperationCallback callback){
        // Sends each load-test row in its own request, all in flight at once, and reports through
        // reportIfFinished. An empty table reports true.
        ModasaServiciosHelper modasaServiciosHelper = null;
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        try {
            modasaServiciosHelper = new ModasaServiciosHelper(context);
            sqLiteDatabase = modasaServiciosHelper.getReadableDatabase();
            cursor = sqLiteDatabase.rawQuery("SELECT * FROM inspecciones_det_prueba_carga WHERE Mantenimiento_Id=?", new String[]{idMantenimiento});
            if (cursor.moveToFirst()) {
                EnviarDatosVolley enviarDatosVolley = new EnviarDatosVolley();
                final int[] remaining = {0};
                final boolean[] allOk = {true};
                do{
                    remaining[0]++;
                    Map<String, String> map = new HashMap<>();
                    // Columns 0 to 12 are read by position in the table's column order.
                    map.put("Mantenimiento_Id", cursor.getString(0));
                    map.put("sPruHoraIni", cursor.getString(1));
                    map.put("sPruHoraTer", cursor.getString(2));
                    map.put("sPruFasesRST", cursor.getString(3));
                    map.put("sPruSet00", cursor.getString(4));
                    map.put("sPruSet25", cursor.getString(5));
                    map.put("sPruSet50", cursor.getString(6));
                    map.put("sPruSet75", cursor.getString(7));
                    map.put("sPruSet100", cursor.getString(8));
                    map.put("sPruSet110", cursor.getString(9));
                    map.put("nPruTiempo", cursor.getString(10));
                    map.put("sPruValor", cursor.getString(11));
                    map.put("sPruObservaciones", cursor.getString(12));
                    String myServicePruebaCarga = Endpoints.getCurrentBaseUrl(context) + "/api/api_service_modasa/guardar_mant_prueba_carga.php";
                    sendPostWithValidation(enviarDatosVolley, map, context, myServicePruebaCarga, "guardar_mant_prueba_carga",
                            success -> {
                                if (!success) {
                                    allOk[0] = false;
                                }
                                reportIfFinished(remaining, allOk, callback);
                            });
                }while (cursor.moveToNext());
                // Covers the case where every reply has already counted down before the loop ends.
                if (remaining[0] == 0 && callback != null) {
                    callback.onComplete(allOk[0]);
                }
            } else {
                if (callback != null) {
                    callback.onComplete(true);
                }
            }
        } catch (Exception e) {
            messageDialogBox.showMessage("Error al enviar DATOS PRUEBA DE CARGA: " + e.getMessage(), context);
            Log.e(TAG, "Error enviando prueba carga: " + e.getMessage(), e);
            sendDataIsOk = false;
            if (callback != null) {
                callback.onComplete(false);
            }
        }
        finally {
            if(cursor != null)
                cursor.close();
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen())
                sqLiteDatabase.close();
            if (modasaServiciosHelper != null)
                modasaServiciosHelper.close();
        }
    }

    //------------------------------------------------------- ENVIAR MANTENIMIENTO - PRUEBA CARGA - DETALLES
    public void enviarDatosDetalles_Prueba_Detalles(String idMantenimiento, Context context, OperationCallback callback){
        // Sends each load-test detail row (set point, twenty readings and an observation) in its
        // own request, all in flight at once. It reports through reportIfFinished, and an empty
        // table reports true.
        ModasaServiciosHelper modasaServiciosHelper = null;
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        try {
            modasaServiciosHelper = new ModasaServiciosHelper(context);
            sqLiteDatabase = modasaServiciosHelper.getReadableDatabase();
            cursor = sqLiteDatabase.rawQuery("SELECT * FROM inspecciones_det_prueba_carga_detalle WHERE Mantenimiento_Id=?", new String[]{idMantenimiento});
            if (cursor.moveToFirst()) {
                EnviarDatosVolley enviarDatosVolley = new EnviarDatosVolley();
                final int[] remaining = {0};
                final boolean[] allOk = {true};
                do{
                    remaining[0]++;
                    Map<String, String> map = new HashMap<>();
                    // Columns 0 to 22 are read by position, so the table must keep this column
                    // order.
                    map.put("Mantenimiento_Id", cursor.getString(0));
                    map.put("sRegSetPoint", cursor.getString(1));
                    map.put("sPruDet01", cursor.getString(2));
                    map.put("sPruDet02", cursor.getString(3));
                    map.put("sPruDet03", cursor.getString(4));
                    map.put("sPruDet04", cursor.getString(5));
                    map.put("sPruDet05", cursor.getString(6));
                    map.put("sPruDet06", cursor.getString(7));
                    map.put("sPruDet07", cursor.getString(8));
                    map.put("sPruDet08", cursor.getString(9));
                    map.put("sPruDet09", cursor.getString(10));
                    map.put("sPruDet10", cursor.getString(11));
                    map.put("sPruDet11", cursor.getString(12));
                    map.put("sPruDet12", cursor.getString(13));
                    map.put("sPruDet13", cursor.getString(14));
                    map.put("sPruDet14", cursor.getString(15));
                    map.put("sPruDet15", cursor.getString(16));
                    map.put("sPruDet16", cursor.getString(17));
                    map.put("sPruDet17", cursor.getString(18));
                    map.put("sPruDet18", cursor.getString(19));
                    map.put("sPruDet19", cursor.getString(20));
                    map.put("sPruDet20", cursor.getString(21));
                    map.put("sPruDetObs", cursor.getString(22));
                    String myServicePruebaCarga = Endpoints.getCurrentBaseUrl(context) + "/api/api_service_modasa/guardar_inspeccion_detalle_prueba_carga_detalle.php";
                    sendPostWithValidation(enviarDatosVolley, map, context, myServicePruebaCarga, "guardar_inspeccion_detalle_prueba_carga_detalle",
                            success -> {
                                if (!success) {
                                    allOk[0] = false;
                                }
                                reportIfFinished(remaining, allOk, callback);
                            });
                }while (cursor.moveToNext());
                // Covers the case where every reply has already counted down before the loop ends.
                if (remaining[0] == 0 && callback != null) {
                    callback.onComplete(allOk[0]);
                }
            } else {
                if (callback != null) {
                    callback.onComplete(true);
                }
            }
        } catch (Exception e) {
            messageDialogBox.showMessage("Error al enviar DATOS PRUEBA DE CARGA DETALLE: " + e.getMessage(), context);
            Log.e(TAG, "Error enviando prueba carga detalle: " + e.getMessage(), e);
            sendDataIsOk = false;
            if (callback != null) {
                callback.onComplete(false);
            }
        }
        finally {
            if(cursor != null)
                cursor.close();
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen())
                sqLiteDatabase.close();
            if (modasaServiciosHelper != null)
                modasaServiciosHelper.close();
        }
    }
}
