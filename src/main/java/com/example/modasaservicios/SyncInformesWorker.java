/*
 * Runs as a background WorkManager job that uploads locally stored reports not yet marked as
 * synced. doWork reads them from the local database helper, builds one JSON body per report with
 * its operation tables nested in an array, and queues a POST for each through the shared Volley
 * request queue. Marking a report as synced happens later, in the response callback, so doWork
 * returns before any server reply arrives and its result reflects only whether the requests were
 * built and queued.
 */
package com.example.modasaservicios;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.example.modasaservicios.DataBase.InformeT;
import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.data.dto.InformeCuadrosOperacionDTO;
import com.example.modasaservicios.data.network.Endpoints;
import com.example.modasaservicios.data.network.NetworkClient;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncInformesWorker extends Worker {

    private static final String TAG = "SyncInformesWorker";
    /**
     * Instance field initializers run after the superclass constructor, so getApplicationContext()
     * is already usable here; the base URL is read once per worker instance.
     */
    private final String BASE_URL = Endpoints.getCurrentBaseUrl(getApplicationContext()) + "/api/api_service_modasa/routes/";

    public SyncInformesWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        ModasaServiciosHelper dbHelper = new ModasaServiciosHelper(getApplicationContext());

        // Obtener informes no sincronizados
        List<InformeT> informesNoSincronizados = dbHelper.getUnsyncedInformes();
        // With nothing pending the job ends as a success without touching the network.
        if (informesNoSincronizados.isEmpty()) {
            Log.d(TAG, "No hay informes pendientes de sincronización.");
            return Result.success();
        }

        // The loop variable is effectively final, so each response lambda below captures its own
        // report and updates that row, not the last one in the list.
        for (InformeT informe : informesNoSincronizados) {
            // Obtener cuadros de operación asociados al informe
            List<InformeCuadrosOperacionDTO> cuadros = dbHelper.getCuadrosOperacionByInformeId(informe.getInformeId());

            // Construir el JSON para sincronizar
            JSONObject jsonObject = new JSONObject();
            try {
                // Incluir todos los campos necesarios
                jsonObject.put("Informe_Id", Integer.parseInt(informe.getInformeId()));
                // Informe_Id above and nInfCliente_Id below go through Integer.parseInt, so "17"
                // is sent as the number 17, while null or text such as "17a" throws
                // NumberFormatException and sends control to the catch that returns retry.
                jsonObject.put("dInfFecha", informe.getdInfFecha());
                jsonObject.put("nInfNumero", informe.getnInfNumero());
                jsonObject.put("nInfCliente_Id", Integer.parseInt(informe.getnInfClienteId()));
                jsonObject.put("sCliNombre", informe.getsCliNombre());
                jsonObject.put("sInfCliContacto", informe.getsInfCliContacto());
                jsonObject.put("sInfCliTelefono", informe.getsInfCliTelefono());
                jsonObject.put("sInfCliEmail", informe.getsInfCliEmail());
                jsonObject.put("sCliRuc", informe.getsCliRuc());
                jsonObject.put("sCliCorreo", informe.getsCliCorreo());
                jsonObject.put("sInfIntroduccion", informe.getsInfIntroduccion());
                jsonObject.put("nInfContrato_Id", informe.getnInfContratoId());
                jsonObject.put("sInfTraRealizados", informe.getsInfTraRealizados());
                jsonObject.put("sInfConclusiones", informe.getsInfConclusiones());
                jsonObject.put("sInfRecomendaciones", informe.getsInfRecomendaciones());
                jsonObject.put("sInfPerTecnico", informe.getsInfPerTecnico());
                jsonObject.put("sInfPerElaborador", informe.getsInfPerElaborador());
                jsonObject.put("sInfPerCargo", informe.getsInfPerCargo());
                jsonObject.put("sInfPerEmail", informe.getsInfPerEmail());
                jsonObject.put("sInfPerTelefono", informe.getsInfPerTelefono());
                jsonObject.put("sInfImagen", informe.getsInfImagen());

                // Obtener el usuarioId desde SharedPreferences o usar un valor predeterminado
                SharedPreferences prefs = getApplicationContext().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);

                // A missing key gives 0, and 0 or a negative id is replaced with 1, so 42 stays 42
                // while an absent value or -3 becomes 1; the same number is sent under both
                // Usuario_Id and usuarioId.
                int usuarioId = prefs.getInt("nUsuId", 0); // Valor predeterminado 0
                if (usuarioId <= 0) usuarioId = 1; // Si no se encuentra un ID válido, usar 1

                jsonObject.put("Usuario_Id", usuarioId); // Usar el ID dinámico

                jsonObject.put("usuarioId", usuarioId); // Usar el ID dinámico

                jsonObject.put("nInfEstado", informe.getnInfEstado());
                jsonObject.put("nInfEliminado", informe.getnInfEliminado());

// Convertir cuadros de operación al JSON
                JSONArray cuadrosArray = new JSONArray();
                // An empty list still yields "cuadrosOperacion": [], so the key is always present
                // in the body.
                for (InformeCuadrosOperacionDTO cuadro : cuadros) {
                    JSONObject cuadroObject = new JSONObject();
                    cuadroObject.put("nGrupo", cuadro.getNGrupo());
                    cuadroObject.put("sInfCargaGrupoElectrogeno", cuadro.getSInfCargaGrupoElectrogeno());
                    cuadroObject.put("sInfCargaSerie", cuadro.getSInfCargaSerie());
                    cuadroObject.put("sInfCargaPotenciaKw", cuadro.getSInfCargaPotenciaKw());
                    cuadroObject.put("sInfCargaVoltaje", cuadro.getSInfCargaVoltaje());
                    cuadroObject.put("sInfCargaFrecuencia", cuadro.getSInfCargaFrecuencia());
                    cuadroObject.put("sInfCargaUbicacion", cuadro.getSInfCargaUbicacion());
                    cuadroObject.put("sInfCargaHoroInicial", cuadro.getSInfCargaHoroInicial());
                    cuadroObject.put("sInfCargaHoroFinal", cuadro.getSInfCargaHoroFinal());
                    cuadroObject.put("sInfCargaHorTrabajadas", cuadro.getSInfCargaHorTrabajadas());
                    cuadrosArray.put(cuadroObject);
                }
                jsonObject.put("cuadrosOperacion", cuadrosArray);

                // Realizar la petición HTTP POST
                String url = BASE_URL + "index.php/informes/guardar";
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        response -> {
                            try {
                                // A reply that is not valid JSON makes this constructor throw; the
                                // catch below only logs it, so the row stays unsynced and is sent
                                // again on a later run.
                                JSONObject responseJson = new JSONObject(response);
                                String status = responseJson.optString("status", "");
                                // Either check is enough: "SUCCESS" in any case passes, and so
                                // does any message containing the phrase after lowercasing,
                                // whatever the status; a missing message falls back to the default
                                // text, which fails the phrase test.
                                String message = responseJson.optString("message", "Error desconocido");

                                // Verificar si el estado es "success" o el mensaje contiene "informe guardado correctamente"
                                if ("success".equalsIgnoreCase(status) || message.toLowerCase().contains("informe guardado correctamente")) {
                                    Log.d(TAG, "Informe sincronizado con éxito: " + informe.getInformeId());
                                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                                    ContentValues values = new ContentValues();
                                    // Setting isSynced to 1 on the matching informeId row is what
                                    // keeps getUnsyncedInformes from returning this report next
                                    // time.
                                    values.put("isSynced", 1);
                                    db.update("informes", values, "informeId = ?", new String[]{informe.getInformeId()});
                                    db.close();
                                } else {
                                    // This branch and the network error listener only log, leaving
                                    // the row unsynced so the next run resends it.
                                    Log.e(TAG, "Error al sincronizar informe: " + message);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "Error procesando respuesta de sincronización: " + e.getMessage(), e);
                            }
                        },

                        error -> Log.e(TAG, "Error al sincronizar informe: " + error.getMessage(), error)
                ) {
                    @Override
                    public byte[] getBody() {
                        // String.getBytes() without a charset uses the platform default, which is
                        // UTF-8 on Android.
                        return jsonObject.toString().getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json"; // Tipo de contenido para JSON
                    }
                };

                // Queuing returns at once; the request runs and its listeners fire later, possibly
                // after doWork has returned.
                NetworkClient.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
            } catch (Exception e) {
                Log.e(TAG, "Error preparando datos para sincronización: " + e.getMessage(), e);
                // Returning here stops the loop: reports queued earlier in this run stay queued,
                // later ones are not attempted, and WorkManager reruns the job, which re-reads the
                // unsynced list.
                return Result.retry();
            }
        }

        // Success means every report was queued, not that the server accepted it.
        return Result.success();
    }
}
