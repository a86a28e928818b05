/*
 * Lists the tablet's actas that are not yet synced and, after a tap and a confirmation, sends the
 * chosen acta to the server as one JSON POST. A send goes through enviarActaSecuencial, which
 * starts enviarActaJson and a 60-second timer. enviarActaJson builds the payload from the acta
 * row, its detail row, two signature files and the stored user id, and its reply handlers fill the
 * shared status fields. Both the reply path and the timer end in mostrarResultadoEnvio, which
 * closes the wait dialog, reports the outcome from those fields and reloads the list. The confirm
 * handler must reset those fields before each send.
 */
package com.example.modasaservicios;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.modasaservicios.DataBase.ActaDetalleT;
import com.example.modasaservicios.DataBase.ActaT;
import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.data.network.ApiService;
import com.example.modasaservicios.data.network.Endpoints;
import com.example.modasaservicios.data.network.NetworkClient;
import com.example.modasaservicios.myclass.CustomDialog;
import com.example.modasaservicios.myclass.FirmaStorage;
import com.example.modasaservicios.myclass.Vibrar;
import com.example.modasaservicios.myclass.WaitDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EnviarActaAlServidor extends AppCompatActivity {

    private static final String TAG = "EnviarActaServidor";

    private ModasaServiciosHelper dbHelper;
    private ApiService apiService;
    private Vibrar vibratore;
    private WaitDialog waitDialog;
    /**
     * Created during activity construction on the main thread, so the timeout runs on the UI
     * thread. One handler serves every send, which lets a new send clear the old timer.
     */
    private final Handler timeoutHandler = new Handler();

    /**
     * One list object is shared with the adapter for the activity's lifetime; it is cleared and
     * refilled, never replaced.
     */
    private final List<ActaT> unsyncedActas = new ArrayList<>();
    private ActaEnvioAdapter adapter;

    /**
     * Outcome of the current send, read by mostrarResultadoEnvio. The confirm handler sets it
     * true; any failure path sets it false: a bad or unpersisted reply, a request error, an
     * exception, a missing acta or the timeout.
     */
    private boolean sendDataIsOk = true;
    /**
     * These texts are appended to the result message only when non-empty, so they start empty and
     * are cleared before every send.
     */
    private String  lastServerErrorMessage   = "";
    private String  lastServerSuccessMessage = "";
    private String  lastRequestUrl           = "";
    /**
     * Id of the acta last tapped; the confirm button reads this field when pressed.
     */
    private String  actatabletIdActual;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enviar_acta_servidor);

        vibratore = new Vibrar(getApplicationContext());
        dbHelper  = new ModasaServiciosHelper(this);
        waitDialog = new WaitDialog(this, "Enviando Acta", "ESPERE... NO CIERRE LA APLICACIÓN");
        apiService = new ApiService(NetworkClient.getInstance(this));

        ListView    listView = findViewById(R.id.listViewActaEnvio);
        ImageButton btnBack  = findViewById(R.id.btnCerrarEnvioActa);

        // Loaded before the adapter is built, so the first layout already has the rows.
        cargarUnsyncedActas();
        adapter = new ActaEnvioAdapter(unsyncedActas);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Guards against a position that no longer matches the list after a reload.
            if (position < 0 || position >= unsyncedActas.size()) return;

            ActaT acta = unsyncedActas.get(position);
            actatabletIdActual = acta.getActatabletId();
            vibratore.vibracion();

            String clienteStr = acta.getsCliNombre() != null ? acta.getsCliNombre() : "";
            new AlertDialog.Builder(this)
                    .setTitle("MODASA - Enviar Acta")
                    .setMessage("¿Desea enviar el acta: " + acta.getActatabletId()
                            + " (" + clienteStr + ") ?")
                    .setCancelable(true)
                    .setNegativeButton("Cancelar", null)
                    .setPositiveButton("Aceptar", (dialog, which) -> {
                        waitDialog.show();
                        // Clears the previous send's outcome and texts. Without this, a failed
                        // earlier send would leave sendDataIsOk false and its error text would
                        // show for this send.
                        sendDataIsOk = true;
                        lastServerErrorMessage = "";
                        lastServerSuccessMessage = "";
                        lastRequestUrl = "";
                        enviarActaSecuencial(actatabletIdActual);
                    })
                    .create()
                    .show();
        });

        btnBack.setOnClickListener(v -> {
            vibratore.vibracion();
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so actas saved elsewhere in the meantime appear;
        // the first resume after onCreate reloads a second time.
        cargarUnsyncedActas();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    // ───── Helpers ─────────────────────────────────────────────────────────────

    /**
     * Refills the list in place: the adapter holds this same list, so the rows shown and the
     * tapped position stay in step after a reload.
     */
    private void cargarUnsyncedActas() {
        List<ActaT> actas = dbHelper.getUnsyncedActas();
        unsyncedActas.clear();
        if (actas != null) unsyncedActas.addAll(actas);
    }

    /**
     * Runs one send. On success the callback records the sync in the local database before showing
     * the result, so the reload after the result dialog reflects the new status.
     */
    private void enviarActaSecuencial(String actatabletId) {
        enviarActaJson(actatabletId, exito -> {
            if (exito) {
                dbHelper.updateActaSyncStatus(actatabletId, true);
            } else if (sendDataIsOk) {
                sendDataIsOk = false;
            }
            mostrarResultadoEnvio(actatabletId);
        });

        // Timeout: if the wait dialog is still showing after 60 s, report a failure. A previous
        // send's timer is dropped first, so it can't end this send.
        timeoutHandler.removeCallbacksAndMessages(null);
        // This is posted after enviarActaJson returns. When that call fails at once, for example
        // because no acta was found, the result has already dismissed the wait dialog, so the
        // timer finds nothing showing and does nothing. The same isShowing check makes it a no-op
        // once any reply has closed the dialog.
        timeoutHandler.postDelayed(() -> {
            if (waitDialog != null && waitDialog.isShowing()) {
                sendDataIsOk = false;
                mostrarResultadoEnvio(actatabletId);
            }
        }, 60000);
    }

    /**
     * Reads the acta and its detail, posts them, and tells the callback whether the server stored
     * the acta. An exception while reading or building the payload is caught here and also ends in
     * a false callback; a request that never answers is left to the timer.
     */
    private void enviarActaJson(String actatabletId, OperationCallback callback) {
        try {
            ActaT actaActual = dbHelper.getActaByTabletId(actatabletId);
            // A missing acta ends the send at once with no error text, so the result shows only
            // the failed id.
            if (actaActual == null) {
                if (callback != null) callback.onComplete(false);
                return;
            }

            // The detail may be null; buildActaPayload then leaves out the detalle object.
            ActaDetalleT detalle = dbHelper.getActaDetalle(actatabletId);
            JSONObject jsonData = buildActaPayload(actaActual, detalle);
            String baseUrl = Endpoints.getCurrentBaseUrl(this);
            String requestUrl = baseUrl + "/api/api_service_modasa/guardar_acta.php";
            // Kept so the success message can show which server was used.
            lastRequestUrl = requestUrl;
            Log.d(TAG, "Enviando acta " + actatabletId + " a " + requestUrl
                    + " payload=" + jsonData.toString());

            apiService.POST(
                    requestUrl,
                    jsonData,
                    response -> {
                        boolean success = response.optBoolean("success", false);
                        int actaServerId = response.optInt("acta_id", 0);
                        // Storage counts as confirmed only when success is true and acta_id is
                        // positive. Example: {success:true, acta_id:0} is a failure and gets the
                        // first message below; {success:false} gives "guardar_acta: " plus the
                        // server's message, or "sin detalle" when the reply has none.
                        boolean persistedOnServer = success && actaServerId > 0;
                        String mensaje = response.optString("message", "sin detalle");
                        Log.d(TAG, "Respuesta guardar_acta para " + actatabletId + ": " + response.toString());
                        if (!persistedOnServer) {
                            sendDataIsOk = false;
                            lastServerErrorMessage = success && actaServerId <= 0
                                    ? "guardar_acta respondió éxito sin ID persistido (acta_id=0). Mensaje: " + mensaje
                                    + " (URL: " + requestUrl + ")"
                                    : "guardar_acta: " + mensaje
                                    + " (URL: " + requestUrl + ")";
                        } else {
                            lastServerSuccessMessage = mensaje + " (acta_id=" + actaServerId + ")";
                        }
                        if (callback != null) callback.onComplete(persistedOnServer);
                    },
                    error -> {
                        sendDataIsOk = false;
                        String statusText = "";
                        String responseText = "";
                        // The status code and body are read only when the error carries a network
                        // response; otherwise both parts stay empty.
                        if (error != null && error.networkResponse != null) {
                            statusText = " HTTP " + error.networkResponse.statusCode;
                            if (error.networkResponse.data != null && error.networkResponse.data.length > 0) {
                                responseText = " Respuesta: "
                                        + new String(error.networkResponse.data, StandardCharsets.UTF_8);
                            }
                        }
                        // Example: HTTP 500 with body "fail" gives "guardar_acta: HTTP 500 <error
                        // message> Respuesta: fail (URL: ...)".
                        lastServerErrorMessage = "guardar_acta:" + statusText + " "
                                + (error != null ? error.getMessage() : "sin detalle") + responseText
                                + " (URL: " + requestUrl + ")";
                        Log.e(TAG, "Error guardar_acta para " + actatabletId + " en " + requestUrl, error);
                        if (callback != null) callback.onComplete(false);
                    });
        } catch (Exception e) {
            // Catches failures from the database reads, the payload building or the POST setup. If
            // e.getMessage() is null, the text "null" appears in the detail.
            sendDataIsOk = false;
            lastServerErrorMessage = "guardar_acta: " + e.getMessage();
            Log.e(TAG, "Excepción preparando envío de acta " + actatabletId, e);
            if (callback != null) callback.onComplete(false);
        }
    }

    /**
     * Maps the acta row field by field to the server's key names. It adds the logged-in user id
     * and, when a detail row exists, a nested detalle object. Top-level text values that are null
     * are kept as JSON null, while detail fields get defaults.
     */
    private JSONObject buildActaPayload(ActaT acta, ActaDetalleT detalle) throws Exception {
        JSONObject jsonData = new JSONObject();

        jsonPut(jsonData, "actatablet_id", acta.getActatabletId());
        jsonPut(jsonData, "dArcFechaEntrega", acta.getdArcFechaEntrega());
        // Numeric getters are put directly, without the null mapping that jsonPut adds.
        jsonData.put("nArcCliente_Id", acta.getnArcClienteId());
        jsonPut(jsonData, "sCliNombre", acta.getsCliNombre());
        jsonPut(jsonData, "sArcOrdenTrabajo", acta.getsArcOrdenTrabajo());
        jsonPut(jsonData, "sArcDireccion", acta.getsArcDireccion());
        jsonPut(jsonData, "sArcPais", acta.getsArcPais());
        jsonPut(jsonData, "sArcCiudad", acta.getsArcCiudad());
        jsonPut(jsonData, "nArcAltitud", acta.getnArcAltitud());
        jsonData.put("nArcUbicacion", acta.getnArcUbicacion());
        jsonData.put("nArcEquipo_Id", acta.getnArcEquipoId());
        jsonPut(jsonData, "sEqActivoFijo", acta.getsEqActivoFijo());
        jsonPut(jsonData, "sEqModelo", acta.getsEqModelo());
        jsonPut(jsonData, "sEqSerie", acta.getsEqSerie());
        jsonPut(jsonData, "sArcEqModelo", acta.getsArcEqModelo());
        jsonPut(jsonData, "sArcEqSerie", acta.getsArcEqSerie());
        jsonPut(jsonData, "sArcMotorMarca", acta.getsArcMotorMarca());
        jsonPut(jsonData, "sArcMotorModelo", acta.getsArcMotorModelo());
        jsonPut(jsonData, "sArcMotorSerie", acta.getsArcMotorSerie());
        jsonPut(jsonData, "sArcAlternadorMarca", acta.getsArcAlternadorMarca());
        jsonPut(jsonData, "sArcAlternadorModelo", acta.getsArcAlternadorModelo());
        jsonPut(jsonData, "sArcAlternadorSerie", acta.getsArcAlternadorSerie());
        jsonPut(jsonData, "sArcModuloControlMarca", acta.getsArcModuloControlMarca());
        jsonPut(jsonData, "sArcModuloControlModelo", acta.getsArcModuloControlModelo());
        jsonPut(jsonData, "sArcModuloControlSerie", acta.getsArcModuloControlSerie());
        jsonData.put("nArcHorometro", acta.getnArcHorometro());
        jsonData.put("nArcTipoServicio", acta.getnArcTipoServicio());
        jsonPut(jsonData, "sArcRepCliente", acta.getsArcRepCliente());
        jsonPut(jsonData, "sArcDniCli", acta.getsArcDniCli());
        jsonPut(jsonData, "sArcTecnico", acta.getsArcTecnico());
        // Signatures are sent as PNG data URIs read from the stored files, or as empty strings
        // when a file is missing or unreadable.
        jsonPut(jsonData, "iArcFirmaRepCliente", encodeSignatureAsDataUri(acta.getiArcFirmaRepCliente()));
        jsonPut(jsonData, "iArcFirmaTecnico", encodeSignatureAsDataUri(acta.getiArcFirmaTecnico()));
        jsonData.put("nArcEstado", acta.getnArcEstado());
        jsonPut(jsonData, "dArcFecha_Act", acta.getdArcFechaAct());
        // 0 when no user id is stored.
        jsonData.put("nArcUsuario_Id", getLoggedUserId());

        if (detalle != null) {
            JSONObject detJson = new JSONObject();
            // Blank or missing answers are sent as "0"; for example "  " becomes "0", while "2"
            // passes unchanged.
            jsonPut(detJson, "nCapEntDocP1", defaultZero(detalle.getNCapEntDocP1()));
            jsonPut(detJson, "nCapEntDocP2", defaultZero(detalle.getNCapEntDocP2()));
            jsonPut(detJson, "nCapEntDocP3", defaultZero(detalle.getNCapEntDocP3()));
            jsonPut(detJson, "nCapEntDocP4", defaultZero(detalle.getNCapEntDocP4()));
            jsonPut(detJson, "nCapLugEntP1", defaultZero(detalle.getNCapLugEntP1()));
            jsonPut(detJson, "nCapLugEntP2", defaultZero(detalle.getNCapLugEntP2()));
            jsonPut(detJson, "nCapLugEntP3", defaultZero(detalle.getNCapLugEntP3()));
            jsonPut(detJson, "nCapLugEntP4", defaultZero(detalle.getNCapLugEntP4()));
            jsonPut(detJson, "nCapLugEntP5", defaultZero(detalle.getNCapLugEntP5()));
            jsonPut(detJson, "nCapLugEntP6", defaultZero(detalle.getNCapLugEntP6()));
            jsonPut(detJson, "nCapLugEntP7", defaultZero(detalle.getNCapLugEntP7()));
            jsonPut(detJson, "nCasaFueItem1", defaultZero(detalle.getNCasaFueItem1()));
            jsonPut(detJson, "nCasaFueItem2", defaultZero(detalle.getNCasaFueItem2()));
            jsonPut(detJson, "nCasaFueItem3", defaultZero(detalle.getNCasaFueItem3()));
            jsonPut(detJson, "nCasaFueItem4", defaultZero(detalle.getNCasaFueItem4()));
            jsonPut(detJson, "nCasaFueItem5", defaultZero(detalle.getNCasaFueItem5()));
            jsonPut(detJson, "nCasaFueItem6", defaultZero(detalle.getNCasaFueItem6()));
            jsonPut(detJson, "nCasaFueItem7", defaultZero(detalle.getNCasaFueItem7()));
            jsonPut(detJson, "nRevGeInspec1", defaultZero(detalle.getNRevGeInspec1()));
            jsonPut(detJson, "nRevGeInspec2", defaultZero(detalle.getNRevGeInspec2()));
            jsonPut(detJson, "nRevGeInspec3", defaultZero(detalle.getNRevGeInspec3()));
            jsonPut(detJson, "nRevGeInspec4", defaultZero(detalle.getNRevGeInspec4()));
            jsonPut(detJson, "nRevGeInspec5", defaultZero(detalle.getNRevGeInspec5()));
            jsonPut(detJson, "nRevGeInspec6", defaultZero(detalle.getNRevGeInspec6()));
            jsonPut(detJson, "nRevGeInspec7", defaultZero(detalle.getNRevGeInspec7()));
            // Free-text and measured values default to an empty string instead of a number.
            jsonPut(detJson, "sActrecOtros1", emptyIfNull(detalle.getNActrecOtros1()));
            jsonPut(detJson, "nRevGeEqui1", defaultZero(detalle.getNRevGeEqui1()));
            jsonPut(detJson, "nRevGeEqui2", defaultZero(detalle.getNRevGeEqui2()));
            jsonPut(detJson, "nRevGeEqui3", defaultZero(detalle.getNRevGeEqui3()));
            jsonPut(detJson, "nRevGeEqui4", defaultZero(detalle.getNRevGeEqui4()));
            jsonPut(detJson, "nRevGeEqui5", defaultZero(detalle.getNRevGeEqui5()));
            jsonPut(detJson, "nRevGeEqui6", defaultZero(detalle.getNRevGeEqui6()));
            jsonPut(detJson, "nRevGeEqui7", defaultZero(detalle.getNRevGeEqui7()));
            jsonPut(detJson, "sActrecOtros2", emptyIfNull(detalle.getNActrecOtros2()));
            // Only the modality defaults to "1" rather than "0".
            jsonPut(detJson, "nRevGeModalidad", defaultOne(detalle.getNRevGeModalidad()));
            jsonPut(detJson, "nRevGeModSincronismo", defaultZero(detalle.getNRevGeModSincronismo()));
            jsonPut(detJson, "nRevGeGEMismaMarca", defaultZero(detalle.getNRevGeGEMismaMarca()));
            jsonPut(detJson, "nRevGeGEDiferenteMarca", defaultZero(detalle.getNRevGeGEDiferenteMarca()));
            jsonPut(detJson, "nRevGeTTAMismaMarca", defaultZero(detalle.getNRevGeTTAMismaMarca()));
            jsonPut(detJson, "nRevGeTTADiferenteMarca", defaultZero(detalle.getNRevGeTTADiferenteMarca()));
            jsonPut(detJson, "nRevGeRedPublica", defaultZero(detalle.getNRevGeRedPublica()));
            jsonPut(detJson, "nPruOpeTenVds", emptyIfNull(detalle.getNPruOpeTenVds()));
            jsonPut(detJson, "nPruOpeTenVt", emptyIfNull(detalle.getNPruOpeTenVt()));
            jsonPut(detJson, "nPruOpeTenVdt", emptyIfNull(detalle.getNPruOpeTenVdt()));
            jsonPut(detJson, "nPruOpeCorAi1", emptyIfNull(detalle.getNPruOpeCorAi1()));
            jsonPut(detJson, "nPruOpeCorAi2", emptyIfNull(detalle.getNPruOpeCorAi2()));
            jsonPut(detJson, "nPruOpeCorAi3", emptyIfNull(detalle.getNPruOpeCorAi3()));
            jsonPut(detJson, "nPruOpeFrecuencia", emptyIfNull(detalle.getNPruOpeFrecuencia()));
            jsonPut(detJson, "nPruOpeFactorPotencia", emptyIfNull(detalle.getNPruOpeFactorPotencia()));
            jsonPut(detJson, "nPruOpePresionAceite", emptyIfNull(detalle.getNPruOpePresionAceite()));
            jsonPut(detJson, "nPruOpeTemperatura", emptyIfNull(detalle.getNPruOpeTemperatura()));
            jsonPut(detJson, "sActrecObservacion", emptyIfNull(detalle.getNActrecObservacion()));
            jsonData.put("detalle", detJson);
        }

        return jsonData;
    }

    /**
     * Ends a send, whether it comes from the reply path or the timer. It dismisses the wait
     * dialog, builds the message from the shared fields and shows it. Example on success: "Envío
     * Correcto: <id>", then a Servidor line such as "ok (acta_id=15)" and the URL line. On failure
     * it shows the id and adds a Detalle line only when error text exists.
     */
    private void mostrarResultadoEnvio(String actatabletId) {
        try {
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }

            String mensaje = sendDataIsOk
                    ? "Envío Correcto: " + actatabletId
                          + (lastServerSuccessMessage.isEmpty() ? "" : "\nServidor: " + lastServerSuccessMessage)
                          + (lastRequestUrl.isEmpty() ? "" : "\nURL: " + lastRequestUrl)
                    : "Error al enviar: " + actatabletId
                          + (lastServerErrorMessage.isEmpty() ? "" : "\nDetalle: " + lastServerErrorMessage);

            CustomDialog dialog = new CustomDialog(this, "Enviar Acta", mensaje);
            // The list reloads when the result dialog closes, so it picks up the sync status
            // written for a successful send.
            dialog.setOnDismissListener(d -> {
                cargarUnsyncedActas();
                if (adapter != null) adapter.notifyDataSetChanged();
                // Permanecer en la pantalla para seguir seleccionando actas
            });
            dialog.show();
        } catch (Exception ignored) {}
    }

    /**
     * Reports a send's final outcome to enviarActaSecuencial.
     */
    private interface OperationCallback {
        void onComplete(boolean success);
    }

    /**
     * org.json's put removes a key when given Java null, so null is swapped for JSONObject.NULL;
     * the key then stays in the payload with a null value.
     */
    private void jsonPut(JSONObject json, String key, Object value) throws Exception {
        json.put(key, value == null ? JSONObject.NULL : value);
    }

    /**
     * Reads the user id from the app's private preferences and falls back to 0 when the key is
     * missing or any exception occurs.
     */
    private int getLoggedUserId() {
        try {
            SharedPreferences prefs = getSharedPreferences("UserPrefs", MODE_PRIVATE);
            return prefs.getInt("nUsuId", 0);
        } catch (Exception ignored) {}
        return 0;
    }

    /**
     * Turns a stored signature file name into a PNG data URI. It returns an empty string for a
     * blank name, a missing or unreadable file, an empty or oversized file, or any I/O error.
     */
    private String encodeSignatureAsDataUri(String signatureFilename) {
        try {
            if (signatureFilename == null || signatureFilename.trim().isEmpty()) return "";
            File file = FirmaStorage.getSignatureFile(this, signatureFilename);
            if (!file.exists() || !file.canRead()) return "";
            long length = file.length();
            // The array is sized by an int, so files over Integer.MAX_VALUE bytes are refused
            // before any allocation.
            if (length <= 0 || length > Integer.MAX_VALUE) return "";
            byte[] data = new byte[(int) length];
            FileInputStream fis = new FileInputStream(file);
            int offset = 0;
            try {
                int bytesRead;
                // read may return fewer bytes than asked, so this loops until the array is full or
                // the stream ends.
                while (offset < data.length
                        && (bytesRead = fis.read(data, offset, data.length - offset)) != -1) {
                    offset += bytesRead;
                }
            } finally {
                fis.close();
            }
            if (offset <= 0) return "";
            // NO_WRAP keeps the Base64 text on one line; a 3-byte file, for example, yields four
            // Base64 characters after the prefix.
            return "data:image/png;base64," + Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    private String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    private String defaultZero(String value) {
        if (value == null || value.trim().isEmpty()) return "0";
        return value;
    }

    private String defaultOne(String value) {
        if (value == null || value.trim().isEmpty()) return "1";
        return value;
    }

    private String sanitizeTabletId(String actatabletId) {
        if (actatabletId == null) return "sin_id";
        return actatabletId.replaceAll("[^A-Za-z0-9_-]", "_");
    }

    // ─── Adaptador de ListView ────────────────────────────────────────────────

    private class ActaEnvioAdapter extends BaseAdapter {
        private final List<ActaT> items;

        /**
         * Keeps a reference to the activity's list, so clearing and refilling that list and then
         * calling notifyDataSetChanged updates the rows.
         */
        ActaEnvioAdapter(List<ActaT> items) { this.items = items; }

        @Override public int getCount()            { return items.size(); }
        @Override public Object getItem(int pos)   { return items.get(pos); }
        /**
         * Row ids are positions, so they do not stay the same across reloads.
         */
        @Override public long getItemId(int pos)   { return pos; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse their view. Every text and color below is set on each call, so
            // no value carries over from another acta.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_acta_envio_list, parent, false);
            }

            ActaT acta = items.get(position);
            TextView tvClient = convertView.findViewById(R.id.tvActaEnvioClient);
            TextView tvDate   = convertView.findViewById(R.id.tvActaEnvioDate);
            TextView tvEstado = convertView.findViewById(R.id.tvActaEnvioEstado);

            // Null client names and dates show as empty text.
            tvClient.setText(acta.getsCliNombre() != null ? acta.getsCliNombre() : "");
            tvDate.setText(acta.getdArcFechaEntrega() != null ? acta.getdArcFechaEntrega() : "");

            // Rows read "Enviado" in green when synced and "Listo" in orange otherwise.
            boolean synced = acta.isSynced();
            tvEstado.setText(synced ? "Enviado" : "Listo");
            tvEstado.setTextColor(getColor(synced
                    ? android.R.color.holo_green_dark
                    : android.R.color.holo_orange_dark));

            return convertView;
        }
    }
}
