/*
 * Lists the locally stored informes that are not marked deleted in a searchable ListView.
 * Depending on how the screen is opened, a tap either opens the informe in
 * InformeFormularioActivity for editing or uploads it to the server. cargarInformes fills allItems
 * from the database, filtrar copies the matching subset into visibleItems, and the adapter draws
 * visibleItems directly, so every reload must be followed by filtrar. Syncing runs on a worker
 * thread: syncSingleInforme uploads each pending image and waits for all of them, then posts the
 * informe as JSON to /guardar and blocks until the server answers. Only a confirmed save marks the
 * informe synced locally and adds a row to the updates table.
 */
package com.example.modasaservicios;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.example.modasaservicios.DataBase.InformeT;
import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.data.dto.InformeCuadrosOperacionDTO;
import com.example.modasaservicios.data.network.ApiService;
import com.example.modasaservicios.data.network.Endpoints;
import com.example.modasaservicios.data.network.NetworkClient;
import com.example.modasaservicios.myclass.Vibrar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity with two modes, chosen by the SYNC_MODE intent extra. In normal mode a tap opens an
 * informe for editing, and the add button creates a new one. In sync mode a tap sends one informe,
 * and the send button sends every informe that is not yet synced.
 */
public class InformeEventos extends AppCompatActivity {

    private static final String TAG = "InformeEventos";
    private ModasaServiciosHelper dbHelper;
    /**
     * Every informe in the local database whose nInfEliminado is 0. cargarInformes rebuilds it,
     * and it is the source that filtrar and the send-all button read.
     */
    private final List<InformeT> allItems = new ArrayList<>();
    /**
     * The filtered subset of allItems. The adapter holds this same list object, so filtrar clears
     * and refills it in place rather than replacing it. List positions from the ListView index
     * into it.
     */
    private final List<InformeT> visibleItems = new ArrayList<>();
    private ListView listView;
    private InformeAdapter adapter;
    /**
     * Read once from the SYNC_MODE intent extra, which defaults to false. It decides which buttons
     * show and what an item tap does.
     */
    private boolean isSyncMode = false;
    /**
     * The informes route under the host that Endpoints reports for this device. syncSingleInforme
     * appends /guardar to it.
     */
    private String BASE_URL; // Se inicializará dinámicamente
    private Global global;
    private Vibrar vibratore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informe_eventos);

        // Inicializar BASE_URL
        String host = Endpoints.getCurrentBaseUrl(this);
        // The host comes from Endpoints at runtime instead of being fixed. The image upload URL is
        // built from the same host separately for each image.
        BASE_URL = host + "/api/api_service_modasa/routes/index.php/informes";
        Log.d(TAG, "BASE_URL configurada: " + BASE_URL);

        // Verificar si se inicia en modo sincronización
        isSyncMode = getIntent().getBooleanExtra("SYNC_MODE", false);
        Log.d(TAG, "Modo: " + (isSyncMode ? "Sincronización" : "Normal"));
        vibratore = new Vibrar(getApplicationContext());
        dbHelper = new ModasaServiciosHelper(this);
        global = ((Global)getApplicationContext());
        // Stores "TRUE" on the application-wide Global object each time this screen is created.
        // Opening an existing informe changes it to "FALSE" first.
        global.setCANCELA_CLI_BUS("TRUE");
        // Mostrar versión de la app
        TextView tvVersion = findViewById(R.id.tvVersion);
        tvVersion.setText(getVersionLabel());

        listView = findViewById(R.id.listView);

        // Configurar emptyView
        TextView emptyView = findViewById(R.id.emptyView);
        emptyView.setText("No hay informes disponibles");
        // The empty view appears whenever the adapter count is 0. That includes a search that
        // matches nothing, not only an empty database.
        listView.setEmptyView(emptyView);

        ImageButton btnAgregarInforme = findViewById(R.id.btnAgregarInforme);
        ImageButton btnEnviarInforme = findViewById(R.id.btnEnviarInforme);
        ImageButton btnCancelar = findViewById(R.id.btnCancelar);

        // Configurar visibilidad de botones según el modo
        if (isSyncMode) {
            btnAgregarInforme.setVisibility(View.GONE);
            btnEnviarInforme.setVisibility(View.VISIBLE);
        } else {
            btnAgregarInforme.setVisibility(View.VISIBLE);
            btnEnviarInforme.setVisibility(View.GONE);
        }

        // Cargar informes
        cargarInformes();
        adapter = new InformeAdapter(visibleItems);
        listView.setAdapter(adapter);

        filtrar("");

        // Buscador
        SearchView searchView = findViewById(R.id.searchView);
        searchView.setIconifiedByDefault(false);
        searchView.clearFocus();
        searchView.setQueryHint("Buscador");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filtrar(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filtrar(newText);
                return true;
            }
        });

        // Evento de clic en el ListView para seleccionar informe
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Positions come from the adapter, which draws visibleItems, so they are checked
            // against that list and not against allItems.
            if (position >= 0 && position < visibleItems.size()) {
                vibratore.vibracion();
                InformeT informe = visibleItems.get(position);
                String informeId = informe.getInformeId();
                Log.d(TAG, "Item clicked: Position=" + position + ", Informe_Id=" + informeId + ", nInfNumero=" + informe.getnInfNumero());

                if (isSyncMode) {
                    // En modo sincronización, mostrar diálogo para enviar solo este informe
                    new AlertDialog.Builder(this)
                            .setTitle("Sincronizar Informe")
                            .setMessage("¿Desea sincronizar el informe " + informe.getnInfNumero() + "?")
                            .setPositiveButton("Sincronizar", (dialog, which) -> {
                                vibratore.vibracion();
                                // syncSingleInforme blocks on latches and network callbacks, so it
                                // must not run on the UI thread. The list refresh is posted back
                                // to the UI thread once it returns.
                                new Thread(() -> {
                                    if (isNetworkAvailable()) {
                                        syncSingleInforme(informe);
                                        // Refiltering rebuilds visibleItems from allItems, which
                                        // holds the same InformeT objects that the sync marked as
                                        // synced.
                                        runOnUiThread(() -> filtrar("")); // Actualizar ListView
                                    } else {
                                        runOnUiThread(() -> Toast.makeText(this, "Sin conexión a internet, intente nuevamente", Toast.LENGTH_LONG).show());
                                    }
                                }).start();
                            })
                            .setNegativeButton("Cancelar", null)
                            .show();
                } else {
                    // En modo normal, navegar a InformeFormularioActivity
                    vibratore.vibracion();
                	// The form is opened with the informe id and ACTUALIZAR set to "TRUE". The add
                	// button below starts the form with no extras.
                	global.setCANCELA_CLI_BUS("FALSE");
                    Intent intent = new Intent(this, InformeFormularioActivity.class);
                    intent.putExtra("informeId", informeId);
                    intent.putExtra("ACTUALIZAR", "TRUE");
                    startActivity(intent);
                }
            }
        });

        // Botón para agregar nuevo informe
        btnAgregarInforme.setOnClickListener(v -> {
            vibratore.vibracion();
            Log.d(TAG, "Navigating to InformeFormularioActivity");
            startActivity(new Intent(this, InformeFormularioActivity.class));
        });

        // Botón para enviar todos los informes a sincronizar
        btnEnviarInforme.setOnClickListener(v -> {
            vibratore.vibracion();
            // This check reads visibleItems, but the loop below walks a copy of allItems. An active
            // search filter does not limit which informes get sent.
            if (visibleItems.isEmpty()) {
                Toast.makeText(this, "No hay informes para enviar", Toast.LENGTH_SHORT).show();
                return;
            }

            new AlertDialog.Builder(this)
                    .setTitle("Sincronizar Todos")
                    .setMessage("¿Desea sincronizar todos los informes no sincronizados?")
                    .setPositiveButton("Sincronizar", (dialog, which) -> {
                        // The round walks a copy, because onResume reloads allItems on the main
                        // thread while it runs.
                        List<InformeT> informes = new ArrayList<>(allItems);
                        new Thread(() -> {
                            if (isNetworkAvailable()) {
                                // Informes are sent one after another, because each
                                // syncSingleInforme call waits for its server answer before the
                                // loop moves on. A failure on one informe only shows a toast, and
                                // the loop continues with the next.
                                for (InformeT informe : informes) {
                                    // The copy holds the same InformeT objects as allItems. A
                                    // successful sync sets the synced flag on the object that the
                                    // list shows.
                                    if (!informe.isSynced()) {
                                        syncSingleInforme(informe);
                                    }
                                }
                                runOnUiThread(() -> filtrar("")); // Actualizar ListView
                            } else {
                                runOnUiThread(() -> Toast.makeText(this, "Sin conexión a internet, intente nuevamente", Toast.LENGTH_LONG).show());
                            }
                        }).start();
                    })
                    .setNegativeButton("Cancelar", null)
                    .show();
        });

        // Botón para cancelar
        btnCancelar.setOnClickListener(v -> {
            vibratore.vibracion();
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recargar informes al regresar para reflejar cambios
        cargarInformes();
        filtrar(""); // Actualizar visibleItems
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads every informe through dbHelper and keeps only those with nInfEliminado equal to 0. It
     * does not touch visibleItems, so callers follow it with filtrar.
     */
    private void cargarInformes() {
        allItems.clear();
        List<InformeT> informes = dbHelper.getAllInformes();
        for (InformeT informe : informes) {
            if (informe.getnInfEliminado() == 0) { // Mostrar solo informes no eliminados
                allItems.add(informe);
            }
        }
        Log.d(TAG, "Registros cargados: " + allItems.size());
    }

    /**
     * Case-insensitive substring match on the informe number or the client name, after trimming
     * the query. A null or blank query keeps every item. For example, " AB " becomes "ab" and
     * matches an informe numbered "INF-ab12" or a client named "Abarca". Null fields count as
     * empty strings, so they never match a non-empty query.
     */
    private void filtrar(String texto) {
        String query = texto == null ? "" : texto.trim().toLowerCase(Locale.ROOT);
        visibleItems.clear();

        for (InformeT item : allItems) {
            String numero = item.getnInfNumero() == null ? "" : item.getnInfNumero();
            String cliente = item.getsCliNombre() == null ? "" : item.getsCliNombre();
            if (query.isEmpty()
                    || numero.toLowerCase(Locale.ROOT).contains(query)
                    || cliente.toLowerCase(Locale.ROOT).contains(query)) {
                visibleItems.add(item);
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns "v" plus the installed versionName. It falls back to "v1.0.0" if the package lookup
     * throws.
     */
    private String getVersionLabel() {
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return "v" + versionName;
        } catch (Exception e) {
            return "v1.0.0";
        }
    }

    /**
     * Sends one informe and blocks the calling thread until the attempt ends, so it must be called
     * off the UI thread. Pending images are uploaded first. Any image failure or timeout ends the
     * method before /guardar is called, and the images stay pending for a later retry. Outcomes
     * are reported through toasts posted to the UI thread rather than by a return value.
     */
    private void syncSingleInforme(InformeT informe) {
        NetworkClient networkClient = NetworkClient.getInstance(this);
        ApiService apiService = new ApiService(networkClient);
        // Released by every exit path that follows: upload timeout, interruption, image failure,
        // JSON preparation failure, and both /guardar callbacks. This lets the await at the end
        // return.
        CountDownLatch latch = new CountDownLatch(1);

        try {
            // Obtener datos relacionados
            List<InformeCuadrosOperacionDTO> cuadros = dbHelper.getCuadrosOperacionByInformeId(informe.getInformeId());
            List<String> detallesEquipos = dbHelper.getInformeDetalleEquipos(informe.getInformeId());
            List<ModasaServiciosHelper.ImagenInfo> pendingImages = dbHelper.getPendingImages(informe.getInformeId());

            Log.d(TAG, "Datos para sincronizar - InformeId: " + informe.getInformeId() +
                    ", Cuadros: " + cuadros.size() +
                    ", Equipos: " + detallesEquipos.size() +
                    ", Imágenes pendientes: " + pendingImages.size());

            // Subir imágenes y obtener rutas
            String rutaImagenes = "";
            if (!pendingImages.isEmpty()) {
                // rutas and the two counters are filled from the Volley callbacks, which run
                // outside this thread. The method reads them only after imageLatch has reached
                // zero.
                List<String> rutas = new ArrayList<>();
                AtomicBoolean imagenSubidaExitosa = new AtomicBoolean(true);
                AtomicInteger successCount = new AtomicInteger(0);
                // One count per pending image, including images that are skipped. For example,
                // with 3 images where one has no base64 data, that image counts down at once and
                // the await waits only for the other 2 requests.
                CountDownLatch imageLatch = new CountDownLatch(pendingImages.size());

                for (ModasaServiciosHelper.ImagenInfo imagenInfo : pendingImages) {
                    // An image with null or empty base64 is never sent, but it clears the success
                    // flag, so the whole informe stops before /guardar.
                    if (imagenInfo.getBase64() == null || imagenInfo.getBase64().isEmpty()) {
                        imagenSubidaExitosa.set(false);
                        imageLatch.countDown();
                        continue;
                    }

                    String urlImagenes = Endpoints.getCurrentBaseUrl(InformeEventos.this) + "/uploads/informes/upload.php";
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, urlImagenes,
                            response -> {
                                try {
                                    // Only a body that is exactly "1" after trimming counts as
                                    // success. Names are added in the order the responses arrive,
                                    // not the order of pendingImages.
                                    if ("1".equals(response.trim())) {
                                        String nombreArchivo = imagenInfo.getNombre();
                                        rutas.add(nombreArchivo);
                                        successCount.incrementAndGet();
                                    } else {
                                        imagenSubidaExitosa.set(false);
                                    }
                                } catch (Exception e) {
                                    imagenSubidaExitosa.set(false);
                                }
                                // Every path through the response and error handlers counts down
                                // exactly once, so the latch cannot stall on a request that got an
                                // answer.
                                imageLatch.countDown();
                            },
                            error -> {
                                imagenSubidaExitosa.set(false);
                                imageLatch.countDown();
                            }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new Hashtable<>();
                            params.put("foto", imagenInfo.getBase64());
                            params.put("nombre", imagenInfo.getNombre());
                            return params;
                        }
                    };

                    networkClient.addToRequestQueue(stringRequest);
                }

                try {
                    // Waits at most 15 seconds for all uploads. On timeout nothing is stored or
                    // deleted locally, so the same images are retried on the next sync.
                    if (!imageLatch.await(15, java.util.concurrent.TimeUnit.SECONDS)) {
                        runOnUiThread(() -> Toast.makeText(this, "Error: Tiempo de espera agotado para subir imágenes", Toast.LENGTH_LONG).show());
                        latch.countDown();
                        return;
                    }
                } catch (InterruptedException e) {
                    runOnUiThread(() -> Toast.makeText(this, "Error al subir imágenes", Toast.LENGTH_LONG).show());
                    latch.countDown();
                    return;
                }

                // Proceeds only if no image failed and at least one was uploaded. Otherwise the
                // informe is left unsynced and its pending images are kept.
                if (!imagenSubidaExitosa.get() || successCount.get() == 0) {
                    runOnUiThread(() -> Toast.makeText(this, "Error: No todas las imágenes se subieron correctamente", Toast.LENGTH_LONG).show());
                    latch.countDown();
                    return;
                }

                // Uploaded file names joined with semicolons, for example "a.jpg;b.jpg". They are
                // saved to the informe's row and in memory before the pending images are deleted,
                // so a later retry sends these names through the else branch.
                rutaImagenes = String.join(";", rutas);
                informe.setsInfImagen(rutaImagenes);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("sInfImagen", rutaImagenes);
                db.update("informes", cv, "InformeId = ?", new String[]{informe.getInformeId()});
                db.close();

                // Limpiar imágenes pendientes
                dbHelper.deletePendingImages(informe.getInformeId());
            } else {
                // An informe with no pending images is sent with the names stored locally, those
                // an earlier sync uploaded, or empty when there are none.
                rutaImagenes = informe.getsInfImagen() != null ? informe.getsInfImagen() : "";
            }

            // Preparar JSON para /guardar
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("Informe_Id", informe.getInformeId());
                jsonBody.put("dInfFecha", informe.getdInfFecha() != null ? informe.getdInfFecha() : "");
                jsonBody.put("nInfNumero", informe.getnInfNumero() != null ? informe.getnInfNumero() : "");
                // nInfClienteId is stored as text. null, unparsable values such as "abc", and
                // values of 0 or below are all sent as 1. For example, "12" is sent as 12.
                int clienteId = 0;
                try {
                    clienteId = informe.getnInfClienteId() != null ? Integer.parseInt(informe.getnInfClienteId()) : 0;
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Error al analizar nInfClienteId: " + informe.getnInfClienteId(), e);
                }
                jsonBody.put("nInfCliente_Id", clienteId > 0 ? clienteId : 1);
                jsonBody.put("sInfCliContacto", informe.getsInfCliContacto() != null ? informe.getsInfCliContacto() : "");
                jsonBody.put("sInfCliTelefono", informe.getsInfCliTelefono() != null ? informe.getsInfCliTelefono() : "");
                jsonBody.put("sInfCliEmail", informe.getsInfCliEmail() != null ? informe.getsInfCliEmail() : "");
                jsonBody.put("sInfIntroduccion", informe.getsInfIntroduccion() != null ? informe.getsInfIntroduccion() : "");
                String contratoId = informe.getnInfContratoId();
                // null, an empty string and the literal text "null" are all sent as "0"; any other
                // value passes through unchanged.
                jsonBody.put("nInfContrato_Id", contratoId != null && !contratoId.isEmpty() && !contratoId.equals("null") ? contratoId : "0");
                jsonBody.put("sInfTraRealizados", informe.getsInfTraRealizados() != null ? informe.getsInfTraRealizados() : "");
                jsonBody.put("sInfConclusiones", informe.getsInfConclusiones() != null ? informe.getsInfConclusiones() : "");
                jsonBody.put("sInfRecomendaciones", informe.getsInfRecomendaciones() != null ? informe.getsInfRecomendaciones() : "");
                jsonBody.put("id_tablet", informe.getIdTablet() != null ? informe.getIdTablet() : "");
                jsonBody.put("sInfPerTecnico", informe.getsInfPerTecnico() != null ? informe.getsInfPerTecnico() : "");
                jsonBody.put("sInfPerElaborador", informe.getsInfPerElaborador() != null ? informe.getsInfPerElaborador() : "");
                jsonBody.put("sInfPerCargo", informe.getsInfPerCargo() != null ? informe.getsInfPerCargo() : "");
                jsonBody.put("sInfPerEmail", informe.getsInfPerEmail() != null ? informe.getsInfPerEmail() : "");
                jsonBody.put("sInfPerTelefono", informe.getsInfPerTelefono() != null ? informe.getsInfPerTelefono() : "");
                jsonBody.put("sInfImagen", rutaImagenes); // Enviar como string o vacío
                jsonBody.put("sInfImagenTipo", informe.getsInfImagenTipo() != null ? informe.getsInfImagenTipo() : "");
                // The user id comes from the nUsuId key in the UserPrefs preferences. A missing or
                // non-positive id is sent as 1.
                SharedPreferences prefs = getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
                int usuarioId = prefs.getInt("nUsuId", 0);
                jsonBody.put("Usuario_Id", usuarioId > 0 ? usuarioId : 1);
                jsonBody.put("nInfEstado", informe.getnInfEstado());
                jsonBody.put("nInfEliminado", informe.getnInfEliminado());
                // If the informe has no update date, the current device time is sent in yyyy-MM-dd
                // HH:mm:ss form.
                jsonBody.put("dInfFecha_Act", informe.getdInfFechaAct() != null ? informe.getdInfFechaAct() :
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                jsonBody.put("sCliRuc", informe.getsCliRuc() != null ? informe.getsCliRuc() : "");
                jsonBody.put("sCliCorreo", informe.getsCliCorreo() != null ? informe.getsCliCorreo() : "");

                // Añadir cuadros operacionales
                JSONArray cuadrosArray = new JSONArray();
                // A cuadro whose JSON object throws while it is being built is logged and left
                // out; the other cuadros are still sent.
                for (InformeCuadrosOperacionDTO cuadro : cuadros) {
                    JSONObject cuadroObj = new JSONObject();
                    try {
                        cuadroObj.put("nGrupo", cuadro.getNGrupo());
                        cuadroObj.put("sInfCargaGrupoElectrogeno", cuadro.getSInfCargaGrupoElectrogeno() != null ? cuadro.getSInfCargaGrupoElectrogeno() : "");
                        cuadroObj.put("sInfCargaSerie", cuadro.getSInfCargaSerie() != null ? cuadro.getSInfCargaSerie() : "");
                        cuadroObj.put("sInfCargaPotenciaKw", cuadro.getSInfCargaPotenciaKw() != null ? cuadro.getSInfCargaPotenciaKw() : "");
                        cuadroObj.put("sInfCargaVoltaje", cuadro.getSInfCargaVoltaje() != null ? cuadro.getSInfCargaVoltaje() : "");
                        cuadroObj.put("sInfCargaFrecuencia", cuadro.getSInfCargaFrecuencia() != null ? cuadro.getSInfCargaFrecuencia() : "");
                        cuadroObj.put("sInfCargaUbicacion", cuadro.getSInfCargaUbicacion() != null ? cuadro.getSInfCargaUbicacion() : "");
                        cuadroObj.put("sInfCargaHoroInicial", cuadro.getSInfCargaHoroInicial() != null ? cuadro.getSInfCargaHoroInicial() : "");
                        cuadroObj.put("sInfCargaHoroFinal", cuadro.getSInfCargaHoroFinal() != null ? cuadro.getSInfCargaHoroFinal() : "");
                        cuadroObj.put("sInfCargaHorTrabajadas", cuadro.getSInfCargaHorTrabajadas() != null ? cuadro.getSInfCargaHorTrabajadas() : "");
                        cuadrosArray.put(cuadroObj);
                    } catch (JSONException e) {
                        Log.e(TAG, "Error al construir JSON para cuadro: " + e.getMessage(), e);
                    }
                }
                jsonBody.put("cuadrosOperacion", cuadrosArray);

                // Añadir detalles de equipos numéricos
                JSONArray detallesEquiposArray = new JSONArray();
                // Equipment ids are stored as strings but sent as integers. For example, "7"
                // becomes {"Equipo_Id":7}, while an id such as "A7" is dropped without a log
                // entry.
                for (String equipoId : detallesEquipos) {
                    JSONObject equipoObj = new JSONObject();
                    try {
                        equipoObj.put("Equipo_Id", Integer.parseInt(equipoId));
                        detallesEquiposArray.put(equipoObj);
                    } catch (NumberFormatException e) {
                        // Se omiten los identificadores no numéricos
                    }
                }
                jsonBody.put("detallesEquipos", detallesEquiposArray);

                // Enviar JSON a /guardar
                String guardarUrl = BASE_URL + "/guardar";
                // The callbacks below release latch, and the await further down keeps this worker
                // thread parked until one of them runs.
                apiService.POST(guardarUrl, jsonBody,
                        response -> {
                            try {
                                // Success is judged only by the text of the message field, in
                                // lower case. A reply without message falls back to "Error
                                // desconocido" and is treated as a server error.
                                String message = response.optString("message", "Error desconocido");
                                if (message.toLowerCase().contains("guardado correctamente") ||
                                        message.toLowerCase().contains("actualizado correctamente")) {
                                    // The sync flags (the listed informe's and the database
                                    // row's) and the updates row are written only after the
                                    // server confirms the save.
                                    informe.setSynced(true);
                                    // The updates row is added only when the local sync flag was
                                    // also written. When that write fails, the server already
                                    // holds the informe but only a warning toast is shown.
                                    if (dbHelper.updateInformeSyncStatus(informe.getInformeId(), true)) {
                                        String lastUpdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                                        updateSyncTimestamp(dbHelper, "informes", lastUpdate);
                                        runOnUiThread(() -> Toast.makeText(this, "Informe " + informe.getnInfNumero() + " sincronizado correctamente", Toast.LENGTH_SHORT).show());
                                    } else {
                                        runOnUiThread(() -> Toast.makeText(this, "Informe sincronizado pero no se pudo actualizar estado local", Toast.LENGTH_LONG).show());
                                    }
                                } else {
                                    runOnUiThread(() -> Toast.makeText(this, "Error del servidor al sincronizar informe: " + message, Toast.LENGTH_LONG).show());
                                }
                            } catch (Exception e) {
                                runOnUiThread(() -> Toast.makeText(this, "Error al procesar respuesta del servidor", Toast.LENGTH_LONG).show());
                            } finally {
                                latch.countDown();
                            }
                        },
                        error -> {
                            // The Volley error message is joined with the raw body of the server
                            // reply when one was received, both for the log and for the toast.
                            String errorMessage = error.getMessage() != null ? error.getMessage() : "Error desconocido";
                            if (error.networkResponse != null && error.networkResponse.data != null) {
                                errorMessage += ", Respuesta: " + new String(error.networkResponse.data);
                            }
                            Log.e(TAG, "Error al sincronizar /guardar: " + errorMessage + ", URL: " + guardarUrl, error);
                            String finalErrorMessage = errorMessage;
                            runOnUiThread(() -> Toast.makeText(this, "Error de red al sincronizar informe: " + finalErrorMessage, Toast.LENGTH_LONG).show());
                            latch.countDown();
                        });
            } catch (Exception e) {
                Log.e(TAG, "Error preparando datos para /guardar: " + e.getMessage(), e);
                runOnUiThread(() -> Toast.makeText(this, "Error al preparar datos para sincronización", Toast.LENGTH_LONG).show());
                latch.countDown();
            }

            // Esperar a que termine la sincronización
            try {
                latch.await();
            } catch (InterruptedException e) {
                Log.e(TAG, "Error esperando sincronización: " + e.getMessage(), e);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error en syncSingleInforme: " + e.getMessage(), e);
        }
    }

    /**
     * Adds a new row (tabla, timestamp) to the updates table on every call; it does not replace an
     * existing row. Errors are logged and ignored, so a failed insert does not undo the sync.
     */
    private void updateSyncTimestamp(ModasaServiciosHelper dbHelper, String table, String timestamp) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("tabla", table);
            cv.put("timestamp", timestamp);
            db.insert("updates", null, cv);
        } catch (Exception e) {
            Log.e(TAG, "Error updating sync timestamp: " + e.getMessage(), e);
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * True only when the system reports an active network that is connected. It reports nothing
     * about whether the server is reachable.
     */
    private boolean isNetworkAvailable() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        android.net.NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Draws the list it was given, which is the activity's visibleItems, without copying it.
     * getItemId returns the position, so ids are not stable across filtering.
     */
    private class InformeAdapter extends BaseAdapter {
        private final List<InformeT> items;

        InformeAdapter(List<InformeT> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled row view when one is passed in. It fills number, client and date,
         * showing an empty string for any null field so that stale text from the recycled row is
         * cleared.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.activity_adapter_lista_informes, parent, false);
            }

            InformeT item = items.get(position);
            TextView tvNumero = convertView.findViewById(R.id.tvNumero);
            TextView tvCliente = convertView.findViewById(R.id.tvCliente);
            TextView tvFecha = convertView.findViewById(R.id.tvFecha);

            tvNumero.setText(item.getnInfNumero() != null ? item.getnInfNumero() : "");
            tvCliente.setText(item.getsCliNombre() != null ? item.getsCliNombre() : "");
            tvFecha.setText(item.getdInfFecha() != null ? item.getdInfFecha() : "");

            return convertView;
        }
    }
}
