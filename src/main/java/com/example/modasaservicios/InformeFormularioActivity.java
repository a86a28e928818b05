/*
 * Runs the create-or-edit screen for a service report, called an informe, which is kept in the
 * local SQLite store through ModasaServiciosHelper. Picking a client loads its contracts. Picking
 * a contract loads that contract's equipment into a checkbox table, and the checked ids drive the
 * list of operation tables shown in the RecyclerView. Picked images are shrunk to JPEG and held as
 * base64 in memory until a confirmed save. The save writes the informe, one change-log row per
 * field, the equipment links, the operation tables and the pending images, and then opens step 2.
 * The lists held in fields are the live backing stores of the spinner and RecyclerView adapters,
 * so they are changed in place and never reassigned.
 */
package com.example.modasaservicios;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.StringRequest;
import com.example.modasaservicios.DataBase.EquipoT;
import com.example.modasaservicios.DataBase.InformeT;
import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.data.dto.Cliente;
import com.example.modasaservicios.data.dto.Contrato;
import com.example.modasaservicios.data.dto.InformeCuadrosOperacionDTO;
import com.example.modasaservicios.data.network.Endpoints;
import com.example.modasaservicios.data.network.NetworkClient;
import com.example.modasaservicios.framework.ui.activities.OperationsActivity;
import com.example.modasaservicios.listadapter.CuadroOperacionAdapter;
import com.example.modasaservicios.myclass.CustomDialog;
import com.example.modasaservicios.myclass.CustomDialogQuestion;
import com.example.modasaservicios.myclass.DimensionVentana;
import com.example.modasaservicios.myclass.NombreFichero;
import com.example.modasaservicios.myclass.Vibrar;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Single activity that owns all form state. Every list below is created in onCreate before any
 * loader or adapter touches it.
 */
public class InformeFormularioActivity extends AppCompatActivity {
    private static final String TAG = "InformeFormulario";
    /**
     * Gives haptic feedback on each button press and on the dialog buttons.
     */
    private Vibrar vibratore;
    private ModasaServiciosHelper dbHelper;
    private EditText etFecha, etNumeroInforme, etContactoCliente, etTelefonoCliente, etEmailCliente, etIntroduccion,
            etTrabajosRealizados, etConclusiones, etRecomendaciones,
            etPersonalElaborador, etCargoElaborador, etEmailElaborador, etTelefonoElaborador, etRucCliente;
    private Spinner spinnerCliente, spinnerContrato, spinnerPersonalTecnico;
    private TableLayout equipmentTable;
    private RecyclerView rvCuadrosOperacion;
    private Button btnGuardar, btnCancelar, btnSeleccionarImagen;
    /**
     * Equipment currently shown as table rows, in load order. cargarEquipos rebuilds it and
     * cargarInforme adds to it.
     */
    private ArrayList<EquipoT> equiposList;
    /**
     * Equipo_Id values of the checked rows. As a HashSet it has no order, which matters where
     * guardarInforme takes its first element.
     */
    private HashSet<String> equiposSeleccionados;
    /**
     * Backing list of cuadroOperacionAdapter. It must be cleared and refilled in place, because
     * the adapter holds this exact reference.
     */
    private ArrayList<InformeCuadrosOperacionDTO> cuadrosOperacionList;
    /**
     * Images attached to the informe. It is only changed on the UI thread. base64 is null for
     * entries rebuilt from file names stored on a saved informe.
     */
    private List<ImagenInfo> imagenes;
    private ActivityResultLauncher<String> imagenLauncher;
    private TextView tvImagenSeleccionada;
    /**
     * Index 0 of this list and of the two lists below always holds a placeholder, so spinner
     * position N maps to element N, and position 0 means nothing is chosen.
     */
    private ArrayList<Cliente> clientesList;
    private ArrayList<Contrato> contratosList;
    private ArrayList<Tecnico> tecnicosList;
    /**
     * The same contracts as contratosList but without the placeholder, so its indexes are one
     * lower.
     */
    private ArrayList<Contrato> contratosDisponibles;
    /**
     * Staging list that cargarEquipos fills from the database before copying it into equiposList.
     */
    private ArrayList<EquipoT> equiposDisponibles;
    private CuadroOperacionAdapter cuadroOperacionAdapter;
    /**
     * Comes from the intent in edit mode. For a new informe the first save sets it to the typed
     * report number.
     */
    private String informeId;
    /**
     * Only the exact string "TRUE" turns on edit behaviour. It becomes "TRUE" after a successful
     * save.
     */
    private String actualizar;

    /**
     * One attached image: the file name it is stored under, its base64 JPEG text and the MIME type
     * that is reported with it.
     */
    static class ImagenInfo {
        String nombre;
        String base64;
        String mimeType;
        ImagenInfo(String nombre, String base64, String mimeType) {
            this.nombre = nombre;
            this.base64 = base64;
            this.mimeType = mimeType;
        }
        public String getNombre() { return nombre; }
        public String getBase64() { return base64; }
        public String getMimeType() { return mimeType; }
    }

    /**
     * Result pair returned by convertirImagenABase64 before a file name is attached.
     */
    private static class ImagenBase64 {
        String base64;
        String mimeType;
        ImagenBase64(String base64, String mimeType) {
            this.base64 = base64;
            this.mimeType = mimeType;
        }
    }

    /**
     * Spinner item for a row of the usuarios table. Only the nombre is saved on the informe, not
     * the id.
     */
    private static class Tecnico {
        String id;
        String nombre;
        Tecnico(String id, String nombre) {
            this.id = id;
            this.nombre = nombre;
        }
        @Override
        public String toString() {
            return nombre;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window size and every view lookup below depend on this layout. On failure the
        // activity logs, shows a toast and closes instead of carrying on with null views.
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_informe_formulario);
        } catch (Exception e) {
            Log.e(TAG, "Error loading layout: " + e.getMessage(), e);
            Toast.makeText(this, "Error loading form: " + e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Sizes the window as a centred panel. For example, a width of 1080 px at density 2.625 is
        // about 411 dp, which is below 600, so the factor is 0.9 and the window becomes 972 px
        // wide.
        int ancho = DimensionVentana.anchoVentana(this);
        int alto = DimensionVentana.altoVentana(this);
        float density = getResources().getDisplayMetrics().density;
        float dp = ancho / density;
        // Same scale factor for width and height, smaller on tablets
        float factor = dp >= 600 ? 0.8f : 0.9f;
        getWindow().setLayout((int) (ancho * factor), (int) (alto * factor));

        vibratore = new Vibrar(getApplicationContext());
        dbHelper = new ModasaServiciosHelper(this);
        Intent intent = getIntent();
        // Both extras may be null, which is how a new informe is opened.
        actualizar = intent.getStringExtra("ACTUALIZAR");
        informeId = intent.getStringExtra("informeId");
        Log.d(TAG, "onCreate: ACTUALIZAR=" + actualizar + ", InformeId=" + informeId);

        // Any failure while binding views ends the activity, because every later step dereferences
        // these fields.
        try {
            etFecha = findViewById(R.id.etFecha);
            etNumeroInforme = findViewById(R.id.etNumeroInforme);
            spinnerCliente = findViewById(R.id.spinnerCliente);
            etContactoCliente = findViewById(R.id.etContactoCliente);
            etTelefonoCliente = findViewById(R.id.etTelefonoCliente);
            etEmailCliente = findViewById(R.id.etEmailCliente);
            etRucCliente = findViewById(R.id.etRucCliente);
            etIntroduccion = findViewById(R.id.etIntroduccion);
            spinnerContrato = findViewById(R.id.spinnerContrato);
            equipmentTable = findViewById(R.id.equipmentTable);
            etTrabajosRealizados = findViewById(R.id.etTrabajosRealizados);
            rvCuadrosOperacion = findViewById(R.id.rvCuadrosOperacion);
            etConclusiones = findViewById(R.id.etConclusiones);
            etRecomendaciones = findViewById(R.id.etRecomendaciones);
            btnSeleccionarImagen = findViewById(R.id.btnSeleccionarImagen);
            tvImagenSeleccionada = findViewById(R.id.tvImagenSeleccionada);
            spinnerPersonalTecnico = findViewById(R.id.spinnerPersonalTecnico);
            etPersonalElaborador = findViewById(R.id.etPersonalElaborador);
            etCargoElaborador = findViewById(R.id.etCargoElaborador);
            etEmailElaborador = findViewById(R.id.etEmailElaborador);
            etTelefonoElaborador = findViewById(R.id.etTelefonoElaborador);
            btnGuardar = findViewById(R.id.btnGuardar);
            btnCancelar = findViewById(R.id.btnCancelar);
        } catch (Exception e) {
            Log.e(TAG, "Error initializing views: " + e.getMessage(), e);
            Toast.makeText(this, "Error initializing form: " + e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Created before the loaders run and before the adapters are built, since both read and
        // write these exact instances.
        equiposList = new ArrayList<>();
        equiposSeleccionados = new HashSet<>();
        cuadrosOperacionList = new ArrayList<>();
        imagenes = new ArrayList<>();
        clientesList = new ArrayList<>();
        contratosList = new ArrayList<>();
        tecnicosList = new ArrayList<>();
        contratosDisponibles = new ArrayList<>();
        equiposDisponibles = new ArrayList<>();

        // GetMultipleContents returns a list of content URIs. The lambda runs on the main thread,
        // so the runOnUiThread calls inside it only queue the same work.
        imagenLauncher = registerForActivityResult(
                new ActivityResultContracts.GetMultipleContents(),
                uris -> {
                    // Cancelling the picker, or picking nothing, clears any images attached
                    // earlier.
                    if (uris == null || uris.isEmpty()) {
                        imagenes.clear();
                        runOnUiThread(() -> tvImagenSeleccionada.setText("Ninguna imagen seleccionada"));
                        return;
                    }
                    // More than 10 images are rejected and the earlier attachments are kept,
                    // because this check comes before the clear.
                    if (uris.size() > 10) {
                        runOnUiThread(() -> Toast.makeText(this, "No puede seleccionar más de 10 imágenes", Toast.LENGTH_LONG).show());
                        return;
                    }
                    // A new pick replaces the earlier images rather than adding to them. If the
                    // report number check below fails, the list has already been emptied.
                    imagenes.clear();
                    // Image names need a report id as their prefix. Edit mode uses the stored id,
                    // and a new informe uses whatever is typed in the number field.
                    String idInforme = informeId != null ? informeId : etNumeroInforme.getText().toString().trim();
                    if (idInforme.isEmpty()) {
                        runOnUiThread(() -> Toast.makeText(this, "Por favor, ingrese el número de informe antes de seleccionar imágenes", Toast.LENGTH_LONG).show());
                        return;
                    }
                    for (int i = 0; i < uris.size(); i++) {
                        Uri uri = uris.get(i);
                        // The index i keeps names within one pick distinct even when two random
                        // suffixes match.
                        String fileName = generateUniqueImageName(idInforme, i);
                        // The count shown is the number of conversions finished so far. A
                        // conversion that throws adds nothing, shows its message and does not
                        // call back.
                        convertirImagenABase64Async(uri, fileName, () -> {
                            runOnUiThread(() -> {
                                tvImagenSeleccionada.setText("Imágenes seleccionadas: " + imagenes.size());
                            });
                        });
                    }
                }
        );
        btnSeleccionarImagen.setOnClickListener(v -> {
            vibratore.vibracion();
            imagenLauncher.launch("image/*");
        });

        // These run before the adapters are attached, so getAdapter() is still null inside them
        // and their notify is skipped. The adapters built next wrap the lists already filled.
        cargarClientes();
        cargarTecnicos();

        // Each adapter wraps the field list itself, so later in-place changes show up after
        // notifyDataSetChanged.
        ArrayAdapter<Cliente> clienteAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, clientesList);
        clienteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCliente.setAdapter(clienteAdapter);

        ArrayAdapter<Contrato> contratoAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, contratosList);
        contratoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerContrato.setAdapter(contratoAdapter);

        ArrayAdapter<Tecnico> tecnicoAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, tecnicosList);
        tecnicoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPersonalTecnico.setAdapter(tecnicoAdapter);

        cuadroOperacionAdapter = new CuadroOperacionAdapter(this, cuadrosOperacionList);
        rvCuadrosOperacion.setLayoutManager(new LinearLayoutManager(this));
        rvCuadrosOperacion.setAdapter(cuadroOperacionAdapter);

        // Fires on the initial layout as well as on user picks, and again after setSelection in
        // cargarInforme.
        spinnerCliente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the empty Cliente placeholder. A real client copies its contact
                // fields into the form, turning any null value into "".
                if (position > 0 && position < clientesList.size()) {
                    Cliente cliente = clientesList.get(position);
                    etContactoCliente.setText(cliente.getsCliContacto() != null ? cliente.getsCliContacto() : "");
                    etTelefonoCliente.setText(cliente.getsCliTelefono() != null ? cliente.getsCliTelefono() : "");
                    etEmailCliente.setText(cliente.getsCliCorreo() != null ? cliente.getsCliCorreo() : "");
                    etRucCliente.setText(cliente.getsCliRUCDNI() != null ? cliente.getsCliRUCDNI() : "");
                    // Refills contratosList for this client. The spinner then shows that client's
                    // contracts below the placeholder.
                    cargarContratos(cliente.getCliente_Id());
                    contratoAdapter.notifyDataSetChanged();
                } else {
                    etContactoCliente.setText("");
                    etTelefonoCliente.setText("");
                    etEmailCliente.setText("");
                    etRucCliente.setText("");
                    // With no client, the contract list is reduced to the placeholder alone so
                    // that no old contract can be chosen.
                    contratosList.clear();
                    contratosList.add(new Contrato());
                    contratoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        spinnerContrato.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder at position 0 leaves the table, the selection and the operation
                // tables as they are.
                if (position > 0 && position < contratosList.size()) {
                    Contrato contrato = contratosList.get(position);
                    // Remember the current selection before the reload. cargarEquipos rebuilds the
                    // table while the set is empty, so re-adding the old ids of equipment that is
                    // still on the new contract and calling updateEquipmentTable again restores
                    // their checkboxes; the others are dropped.
                    HashSet<String> equiposPreviamenteSeleccionados = new HashSet<>(equiposSeleccionados);
                    equiposList.clear();
                    equiposSeleccionados.clear();
                    cargarEquipos(String.valueOf(contrato.getContratoId()));
                    for (EquipoT equipo : equiposList) {
                        if (equiposPreviamenteSeleccionados.contains(equipo.getEquipo_Id())) {
                            equiposSeleccionados.add(equipo.getEquipo_Id());
                        }
                    }
                    updateEquipmentTable();
                    // Rebuilds the operation tables from the restored selection, keeping any table
                    // whose serial is still checked.
                    updateCuadrosOperacion();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Only opens the confirmation dialog. Validation and writing happen when the dialog's save
        // button is pressed.
        btnGuardar.setOnClickListener(v -> {
            vibratore.vibracion();
            guardarInforme();
        });

        btnCancelar.setOnClickListener(v -> {
            vibratore.vibracion();
            // CLEAR_TOP returns to an existing OperationsActivity if one is in the task. Unsaved
            // input on this form is dropped.
            Intent operationsIntent = new Intent(this, OperationsActivity.class);
            operationsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(operationsIntent);
            finish();
        });

        // Edit mode needs both ACTUALIZAR equal to "TRUE" and an informeId. Otherwise the date
        // defaults to now.
        if ("TRUE".equals(actualizar) && informeId != null) {
            cargarInforme();
        } else {
            // New informes get the current moment in 24-hour yyyy-MM-dd HH:mm:ss form. The field
            // stays editable and is only checked for being non-empty.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            etFecha.setText(sdf.format(new Date()));
        }
    }

    /**
     * Builds "i" + report id + a three-digit random suffix from 100 to 999 + the index. For
     * example, id "45", suffix 372 and index 2 give "i45_372_2.jpg". The .jpg ending matches the
     * JPEG bytes produced by convertirImagenABase64.
     */
    private String generateUniqueImageName(String informeId, int index) {
        Random rand = new Random();
        int randomSuffix = 100 + rand.nextInt(900);
        return String.format("i%s_%d_%d.jpg", informeId, randomSuffix, index);
    }
    /**
     * Each image gets its own worker thread, so decoding does not block the UI. The results are
     * added on the main thread, so imagenes ends up in order of finishing, not in order of
     * selection.
     */
    private void convertirImagenABase64Async(Uri uri, String fileName, Runnable callback) {
        new Thread(() -> {
            try {
                ImagenBase64 imagen = convertirImagenABase64(uri);
                runOnUiThread(() -> {
                    imagenes.add(new ImagenInfo(fileName, imagen.base64, imagen.mimeType));
                    if (callback != null) {
                        callback.run();
                    }
                });
            } catch (Exception | OutOfMemoryError e) {
                runOnUiThread(() -> Toast.makeText(this, "No se pudo cargar la imagen: " + e.getMessage(), Toast.LENGTH_LONG).show());
            }
        }).start();
    }

    private ImagenBase64 convertirImagenABase64(Uri uri) throws Exception {
        // Decodes the full-size image first, then scales it to exactly 400 x 400 pixels whatever
        // its aspect ratio, with filtering on.
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 70 keeps the base64 text small enough to store and send.
        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        byte[] imageBytes = baos.toByteArray();

        // The limit is 5 * 1024 * 1024 = 5,242,880 bytes of compressed JPEG. Exceeding it throws,
        // and the async wrapper reports this as a toast.
        if (baos.size() > 5 * 1024 * 1024) {
            throw new Exception("La imagen es demasiado grande.");
        }

        // Base64.DEFAULT adds line breaks to the encoded text. Code that reads this text later
        // gets it with those breaks.
        String base64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        // The MIME type is what the resolver reports for the source URI. It falls back to
        // image/jpeg when the resolver reports none.
        String mimeType = getContentResolver().getType(uri);
        if (mimeType == null || mimeType.isEmpty()) {
            mimeType = "image/jpeg";
        }

        // Both bitmaps are recycled only after encoding, because the encoded bytes no longer
        // depend on them.
        bitmap.recycle();
        resizedBitmap.recycle();
        baos.close();
        return new ImagenBase64(base64, mimeType);
    }

    /**
     * Posts one image as the form fields foto and nombre to the upload.php path under the current
     * base URL. A trimmed reply of exactly "1" counts as success. Any other reply or a Volley
     * error shows a toast and runs onError. Callers may pass null callbacks.
     */
    private void enviarImagenAlServidor(String base64, String mimeType, String nombre, Runnable onSuccess, Runnable onError) {
        // A null argument fails before any request is built. mimeType is checked here, but it is
        // not one of the posted fields.
        if (base64 == null || mimeType == null || nombre == null) {
            Log.e(TAG, "Parámetros inválidos para enviar imagen: base64=" + base64 + ", mimeType=" + mimeType + ", nombre=" + nombre);
            if (onError != null) onError.run();
            return;
        }

        String baseUrl = Endpoints.getCurrentBaseUrl(this);
        String uploadUrl = baseUrl + "/uploads/informes/upload.php";

        // Volley delivers both listeners on the main thread, so the callbacks may touch views
        // directly.
        StringRequest request = new StringRequest(StringRequest.Method.POST, uploadUrl, response -> {
            Log.d(TAG, "Respuesta del servidor: " + response);
            if (response.trim().equals("1")) {
                Log.d(TAG, "Imagen subida exitosamente: " + nombre);
                if (onSuccess != null) onSuccess.run();
            } else {
                Log.e(TAG, "Error subiendo imagen: respuesta inesperada=" + response);
                runOnUiThread(() -> Toast.makeText(this, "Error subiendo imagen: respuesta inesperada", Toast.LENGTH_LONG).show());
                if (onError != null) onError.run();
            }
        }, error -> {
            String errorMsg = error.getMessage() != null ? error.getMessage() : "Error desconocido";
            Log.e(TAG, "Error enviando imagen: " + errorMsg + ", URL: " + uploadUrl, error);
            runOnUiThread(() -> Toast.makeText(this, "Error enviando imagen: " + errorMsg, Toast.LENGTH_LONG).show());
            if (onError != null) onError.run();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Hashtable throws on null values, which is why the null check at the top has to
                // stay ahead of this.
                Map<String, String> params = new Hashtable<>();
                params.put("foto", base64);
                params.put("nombre", nombre);
                return params;
            }
        };

        // Every call shares the app's one request queue.
        NetworkClient.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Rebuilds the checkbox rows from equiposList. It never clears equiposSeleccionados, so the
     * checked state comes from that set or from the stored informe.
     */
    private void updateEquipmentTable() {
        Log.d(TAG, "Actualizando tabla de equipos, equiposList.size=" + equiposList.size() + ", equiposSeleccionados.size=" + equiposSeleccionados.size());
        // Child 0 of the table is the header row, so everything after it is removed and the header
        // stays.
        while (equipmentTable.getChildCount() > 1) {
            equipmentTable.removeViewAt(1);
        }
        if (equiposList.isEmpty()) {
            Log.w(TAG, "equiposList está vacía, no se añadirán filas a la tabla");
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        // Keeps the first row for each Equipo_Id. The same equipment can appear twice when two
        // contract detail rows share a serial.
        HashSet<String> equiposAgregados = new HashSet<>();
        for (EquipoT equipo : equiposList) {
            // Validar datos del equipo
            if (equipo.getEquipo_Id() == null || equiposAgregados.contains(equipo.getEquipo_Id())) {
                if (equipo.getEquipo_Id() == null) {
                    Log.w(TAG, "Equipo con Equipo_Id nulo detectado, saltando...");
                }
                continue;
            }
            // Inflated with attachToRoot false so that the row can be filled in before addView
            // attaches it.
            TableRow row = (TableRow) inflater.inflate(R.layout.listar_equipos_table, equipmentTable, false);
            CheckBox cbSeleccionar = row.findViewById(R.id.cbSeleccionar);
            TextView tvTipo = row.findViewById(R.id.tvTipo);
            TextView tvModelo = row.findViewById(R.id.tvModelo);
            TextView tvSerie = row.findViewById(R.id.tvSerie);
            TextView tvPotencia = row.findViewById(R.id.tvPotencia);

            // Configurar datos del equipo
            tvTipo.setText(equipo.getnEqTipo() != null ? equipo.getnEqTipo() : "N/A");
            tvModelo.setText(equipo.getsEqModelo() != null ? equipo.getsEqModelo() : "N/A");
            tvSerie.setText(equipo.getsEqSerie() != null ? equipo.getsEqSerie() : "N/A");
            tvPotencia.setText("");

            // Configurar estado del checkbox según el modo (crear o actualizar)
            InformeT informe = dbHelper.getInformeById(informeId);
            boolean isActualizar = informe != null && informe.getnInfContratoId() != null;
            if (isActualizar) {
                boolean estaSeleccionado = dbHelper.getInformeDetalleEquipos(informeId).contains(equipo.getEquipo_Id());
                cbSeleccionar.setChecked(estaSeleccionado);
                if (estaSeleccionado) {
                    equiposSeleccionados.add(equipo.getEquipo_Id());
                }
            } else {
                // Without a stored informe, the checkbox mirrors the in-memory selection, such as
                // the ids restored by the contract listener.
                cbSeleccionar.setChecked(equiposSeleccionados.contains(equipo.getEquipo_Id()));
            }

            Log.d(TAG, "Equipo: Equipo_Id=" + equipo.getEquipo_Id() + ", Serie=" + equipo.getsEqSerie() +
                    ", Modelo=" + equipo.getsEqModelo() + ", Tipo=" + equipo.getnEqTipo() +
                    ", Seleccionado=" + cbSeleccionar.isChecked());

            // Listener para el checkbox
            cbSeleccionar.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    equiposSeleccionados.add(equipo.getEquipo_Id());
                } else {
                    equiposSeleccionados.remove(equipo.getEquipo_Id());
                }
                Log.d(TAG, "Equipo " + equipo.getEquipo_Id() + " cambiado a seleccionado=" + isChecked);
                // Each toggle rebuilds the operation tables. Unchecking the last equipment with a
                // given serial drops that table along with its entered readings.
                updateCuadrosOperacion();
            });

            equipmentTable.addView(row);
            equiposAgregados.add(equipo.getEquipo_Id());
        }
        Log.d(TAG, "Tabla de equipos actualizada con " + (equipmentTable.getChildCount() - 1) + " filas");
    }

    /**
     * Puts a blank Cliente at index 0 so that position 0 reads as no client. When the database has
     * no clients, a toast is shown and only the placeholder remains.
     */
    private void cargarClientes() {
        clientesList.clear();
        clientesList.add(new Cliente()); // Opción por defecto
        List<Cliente> clientes = dbHelper.getClientes();
        if (clientes.isEmpty()) {
            Toast.makeText(this, "No se encontraron clientes activos", Toast.LENGTH_LONG).show();
        } else {
            clientesList.addAll(clientes);
        }
        // The cast is unchecked. The adapter is null on the first call from onCreate, so the
        // notify only happens on later calls.
        ArrayAdapter<Cliente> adapter = (ArrayAdapter<Cliente>) spinnerCliente.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads every row of usuarios as a technician option, after a placeholder whose id is "".
     */
    private void cargarTecnicos() {
        tecnicosList.clear();
        tecnicosList.add(new Tecnico("", "Seleccione un técnico")); // Opción por defecto
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT Usuario_Id, sUsuNombre FROM usuarios", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                tecnicosList.add(new Tecnico(
                        cursor.getString(cursor.getColumnIndexOrThrow("Usuario_Id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("sUsuNombre"))
                ));
            }
            cursor.close();
        }
        // The readable database is closed once the cursor is drained.
        db.close();
        ArrayAdapter<Tecnico> tecnicoAdapter = (ArrayAdapter<Tecnico>) spinnerPersonalTecnico.getAdapter();
        if (tecnicoAdapter != null) {
            tecnicoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Refills both contract lists for one client. contratosList gets the placeholder first, so its
     * indexes are one higher than those of contratosDisponibles.
     */
    private void cargarContratos(int clienteId) {
        contratosDisponibles.clear();
        contratosList.clear();
        contratosList.add(new Contrato());
        List<Contrato> contratos = dbHelper.getContratosByClienteId(clienteId);
        if (contratos.isEmpty()) {
            Toast.makeText(this, "No se encontraron contratos para el cliente seleccionado", Toast.LENGTH_LONG).show();
        } else {
            contratosDisponibles.addAll(contratos);
            contratosList.addAll(contratos);
        }
        ArrayAdapter<Contrato> contratoAdapter = (ArrayAdapter<Contrato>) spinnerContrato.getAdapter();
        if (contratoAdapter != null) {
            contratoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Works in two lookups. First it reads serial, code and type for each detail row of the
     * contract. Then it finds equipos rows with that serial. Each match takes its code and type
     * from the detail row, and its id, serial and model from equipos. For example, detail serials
     * A and B, with two equipos rows for A and none for B, give two entries.
     */
    private void cargarEquipos(String contratoId) {
        Log.d(TAG, "Cargando equipos para contratoId=" + contratoId);
        equiposDisponibles.clear();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Obtener detalle_contrato para el contrato seleccionado
            cursor = db.rawQuery("SELECT sDetConSerie, sDetConCodigo, sDetConTipo FROM detalle_contrato WHERE nContrato_Id = ?",
                    new String[]{contratoId});
            List<String> series = new ArrayList<>();
            List<String> codigos = new ArrayList<>();
            List<String> tipos = new ArrayList<>();
            while (cursor.moveToNext()) {
                String serie = cursor.getString(cursor.getColumnIndexOrThrow("sDetConSerie"));
                String codigo = cursor.getString(cursor.getColumnIndexOrThrow("sDetConCodigo"));
                String tipo = cursor.getString(cursor.getColumnIndexOrThrow("sDetConTipo"));
                series.add(serie);
                codigos.add(codigo);
                tipos.add(tipo);
                Log.d(TAG, "Detalle contrato: Serie=" + serie + ", Codigo=" + codigo + ", Tipo=" + tipo);
            }
            // The first cursor is closed before the variable is reused for the per-serial queries.
            cursor.close();

            // Buscar equipos por sEqSerie, sin filtrar por estado
            for (int i = 0; i < series.size(); i++) {
                String serie = series.get(i);
                cursor = db.rawQuery("SELECT Equipo_Id, sEqModelo, sEqSerie, nEqTipo FROM equipos WHERE sEqSerie = ?",
                        new String[]{serie});
                if (cursor.moveToFirst()) {
                    do {
                        EquipoT equipo = new EquipoT(
                                cursor.getString(cursor.getColumnIndexOrThrow("Equipo_Id")),
                                codigos.get(i),
                                cursor.getString(cursor.getColumnIndexOrThrow("sEqSerie")),
                                cursor.getString(cursor.getColumnIndexOrThrow("sEqModelo")),
                                tipos.get(i)
                        );
                        equiposDisponibles.add(equipo);
                        Log.d(TAG, "Equipo cargado: Equipo_Id=" + equipo.getEquipo_Id() + ", Serie=" + equipo.getsEqSerie());
                    } while (cursor.moveToNext());
                }
                // Each per-serial cursor is closed inside the loop. The finally block only catches
                // one left open by an exception.
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error loading equipos: " + e.getMessage(), e);
            Toast.makeText(this, "Error loading equipos: " + e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.close();
        }
        // Runs even after an error, so equiposList gets whatever was loaded before the failure,
        // possibly nothing.
        equiposList.clear();
        equiposList.addAll(equiposDisponibles);
        updateEquipmentTable();
    }

    /**
     * Keeps one operation table per distinct serial among the checked equipment, in equiposList
     * order. An existing table with the same serial is reused so that its entered readings
     * survive. The ngrupo numbers are then renumbered from 1. For example, checked rows with
     * serials S1, S2 and S1 give two tables: S1 as group 1 and S2 as group 2.
     */
    private void updateCuadrosOperacion() {
        // Snapshot of the old tables, taken before the shared list is cleared, so that their
        // values can still be matched.
        List<InformeCuadrosOperacionDTO> cuadrosActuales = new ArrayList<>(cuadrosOperacionList); // Guardar cuadros existentes
        cuadrosOperacionList.clear();
        HashSet<String> seriesAgregadas = new HashSet<>();
        int grupo = 1; // Contador para ngrupo
        for (EquipoT equipo : equiposList) {
            if (equiposSeleccionados.contains(equipo.getEquipo_Id())) {
                String nuevaSerie = equipo.getsEqSerie();
                // A null serial is also tracked by the set, so at most one table is created for
                // null serials, and it is stored with serial "".
                if (!seriesAgregadas.contains(nuevaSerie)) {
                    // Buscar cuadro existente con el mismo sInfCargaSerie
                    InformeCuadrosOperacionDTO cuadroExistente = null;
                    for (InformeCuadrosOperacionDTO cuadro : cuadrosActuales) {
                        if (cuadro.getSInfCargaSerie() != null && cuadro.getSInfCargaSerie().equals(nuevaSerie)) {
                            cuadroExistente = cuadro;
                            break;
                        }
                    }
                    // Si existe, usar ese cuadro; si no, crear uno nuevo
                    InformeCuadrosOperacionDTO cuadro = cuadroExistente != null ? cuadroExistente : new InformeCuadrosOperacionDTO();
                    cuadro.setInformeId(informeId); // Asegurar informeId correcto
                    cuadro.setNGrupo(grupo++); // Asignar valor autoincrementable a ngrupo
                    // The model comes from the first checked equipment with this serial.
                    cuadro.setSInfCargaGrupoElectrogeno(equipo.getsEqModelo() != null ? equipo.getsEqModelo() : "");
                    cuadro.setSInfCargaSerie(equipo.getsEqSerie() != null ? equipo.getsEqSerie() : "");
                    // Solo inicializar otros campos si es un cuadro nuevo
                    if (cuadroExistente == null) {
                        cuadro.setSInfCargaPotenciaKw("");
                        cuadro.setSInfCargaVoltaje("");
                        cuadro.setSInfCargaFrecuencia("");
                        cuadro.setSInfCargaUbicacion("");
                        cuadro.setSInfCargaHoroInicial("");
                        cuadro.setSInfCargaHoroFinal("");
                        cuadro.setSInfCargaHorTrabajadas("");
                    }
                    cuadrosOperacionList.add(cuadro);
                    seriesAgregadas.add(nuevaSerie);
                }
            }
        }
        if (cuadroOperacionAdapter != null) {
            cuadroOperacionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects, validates and writes the whole form only after the user confirms. Every path
     * inside the save handler, failed or not, ends by dismissing the confirmation dialog.
     */
    private void guardarInforme() {
        vibratore.vibracion();
        CustomDialogQuestion customDialog = new CustomDialogQuestion(InformeFormularioActivity.this, "", "¿ Guardar registro actual ?");
        customDialog.show();
        customDialog.btSave.setOnClickListener(view -> {
            vibratore.vibracion();
            String fecha = etFecha.getText().toString().trim();
            String numeroInforme = etNumeroInforme.getText().toString().trim();
            // Spinner position 0 is the placeholder, so it maps to client id 0, which the
            // required-field check below rejects.
            int clienteId = spinnerCliente.getSelectedItemPosition() == 0 ? 0 :
                    clientesList.get(spinnerCliente.getSelectedItemPosition()).getCliente_Id();
            String clienteNombre = spinnerCliente.getSelectedItemPosition() == 0 ? "" :
                    clientesList.get(spinnerCliente.getSelectedItemPosition()).getsCliNombre();
            String clienteRuc = etRucCliente.getText().toString().trim();
            String correoCliente = etEmailCliente.getText().toString().trim();
            String contacto = etContactoCliente.getText().toString().trim();
            String telefono = etTelefonoCliente.getText().toString().trim();
            // emailCliente and correoCliente are read from the same field and are saved into two
            // different columns.
            String emailCliente = etEmailCliente.getText().toString().trim();
            String introduccion = etIntroduccion.getText().toString().trim();
            String contratoId = spinnerContrato.getSelectedItemPosition() == 0 ? "0" :
                    String.valueOf(contratosList.get(spinnerContrato.getSelectedItemPosition()).getContratoId());
            String trabajosRealizados = etTrabajosRealizados.getText().toString().trim();
            String conclusiones = etConclusiones.getText().toString().trim();
            String recomendaciones = etRecomendaciones.getText().toString().trim();
            String personalTecnico = spinnerPersonalTecnico.getSelectedItemPosition() == 0 ? "" :
                    tecnicosList.get(spinnerPersonalTecnico.getSelectedItemPosition()).nombre;
            String personalElaborador = etPersonalElaborador.getText().toString().trim();
            String cargoElaborador = etCargoElaborador.getText().toString().trim();
            String emailElaborador = etEmailElaborador.getText().toString().trim();
            String telefonoElaborador = etTelefonoElaborador.getText().toString().trim();
            // All image names are joined with ";", for example "i45_372_0.jpg;i45_512_1.jpg". Only
            // the first image's MIME type is saved for the whole set.
            String nombreFoto = imagenes.isEmpty() ? "" :
                    String.join(";", imagenes.stream().map(img -> img.nombre).toArray(String[]::new));
            String mimeType = imagenes.isEmpty() ? "" :
                    imagenes.get(0).getMimeType() != null ? imagenes.get(0).getMimeType() : "image/jpeg";

            // Construir id_tablet con numero_informe-Equipo_Id-FechayHora-NombreFichero
            String fechaHora = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
            String nombreFichero = new NombreFichero().generarNombreFichero();
            String equipoId = equiposSeleccionados.isEmpty() ? "SIN_EQUIPO" : equiposSeleccionados.iterator().next();
            String idTablet = numeroInforme + "-" + equipoId + "-" + fechaHora + "-" + nombreFichero;
            Log.d(TAG, "id_tablet generado: " + idTablet);

            // Only these fields are required. The contract, the technician, the texts and the
            // author fields can all be empty.
            if (fecha.isEmpty() || numeroInforme.isEmpty() || clienteId == 0 ||
                    contacto.isEmpty() || telefono.isEmpty() || emailCliente.isEmpty() || clienteRuc.isEmpty()) {
                runOnUiThread(() -> Toast.makeText(this, "Complete todos los campos requeridos (*)", Toast.LENGTH_LONG).show());
                customDialog.dismiss();
                return;
            }

            // The pattern accepts word characters, '-' and '.' before the @, then one or more
            // labels that each end in a dot, then a final part of at least two characters. Text
            // with no dot after the @ fails.
            if (!emailCliente.matches("^[\\w-\\.]+@([\\w-]+\\.)+[\\w-]{2,}$")) {
                runOnUiThread(() -> Toast.makeText(this, "Email del cliente no válido", Toast.LENGTH_LONG).show());
                customDialog.dismiss();
                return;
            }
            if (!emailElaborador.isEmpty() && !emailElaborador.matches("^[\\w-\\.]+@([\\w-]+\\.)+[\\w-]{2,}$")) {
                runOnUiThread(() -> Toast.makeText(this, "Email del elaborador no válido", Toast.LENGTH_LONG).show());
                customDialog.dismiss();
                return;
            }
            // An author phone, when given, must be exactly nine digits with nothing else.
            if (!telefonoElaborador.isEmpty() && !telefonoElaborador.matches("\\d{9}")) {
                runOnUiThread(() -> Toast.makeText(this, "El teléfono del elaborador debe tener 9 digitos", Toast.LENGTH_LONG).show());
                customDialog.dismiss();
                return;
            }

            // A new informe uses the typed number as its key, and an existing key with that number
            // stops the save.
            if (!"TRUE".equals(actualizar)) {
                // Para nuevos informes, usar numeroInforme como informeId
                informeId = numeroInforme;
                Log.d(TAG, "Asignando informeId para nuevo informe: " + informeId);
                if (dbHelper.getInformeById(informeId) != null) {
                    runOnUiThread(() -> Toast.makeText(this, "El número de informe ya existe. Ingrese un número único.", Toast.LENGTH_LONG).show());
                    customDialog.dismiss();
                    return;
                }
            } else if (informeId == null || informeId.isEmpty()) {
                runOnUiThread(() -> Toast.makeText(this, "ID de informe no válido para edición.", Toast.LENGTH_LONG).show());
                customDialog.dismiss();
                return;
            }

            Log.d(TAG, "Usando informeId: " + informeId);

            // Verificar existencia de Equipo_Id
            SQLiteDatabase dbCheck = dbHelper.getReadableDatabase();
            for (String id : equiposSeleccionados) {
                Cursor cursor = dbCheck.rawQuery("SELECT COUNT(*) FROM equipos WHERE Equipo_Id = ?", new String[]{id});
                if (cursor.moveToFirst() && cursor.getInt(0) == 0) {
                    cursor.close();
                    dbCheck.close();
                    Log.e(TAG, "Equipo_Id no existe en la tabla equipos: " + id);
                    runOnUiThread(() -> Toast.makeText(this, "El equipo con ID " + id + " no existe.", Toast.LENGTH_LONG).show());
                    customDialog.dismiss();
                    return;
                }
                cursor.close();
            }
            dbCheck.close();

            InformeT informe = new InformeT(
                    informeId, fecha, numeroInforme, String.valueOf(clienteId), clienteNombre,
                    contacto, telefono, emailCliente, introduccion, contratoId, nombreFoto, 1, 0,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), trabajosRealizados,
                    conclusiones, recomendaciones, personalTecnico, personalElaborador, cargoElaborador,
                    emailElaborador, telefonoElaborador, clienteRuc, correoCliente, mimeType
            );
            informe.setIdTablet(idTablet); // Establecer id_tablet

            // The change log gets one row per field, all with the same idTablet and timestamp.
            // HashMap order means the rows are added in no fixed order, and they are recorded
            // before the informe row is written.
            Map<String, String> cambiosNuevos = new HashMap<>();
            cambiosNuevos.put("dInfFecha", fecha);
            cambiosNuevos.put("nInfNumero", numeroInforme);
            cambiosNuevos.put("nInfCliente_Id", String.valueOf(clienteId));
            cambiosNuevos.put("sCliNombre", clienteNombre);
            cambiosNuevos.put("sInfCliContacto", contacto);
            cambiosNuevos.put("sInfCliTelefono", telefono);
            cambiosNuevos.put("sInfCliEmail", emailCliente);
            cambiosNuevos.put("sInfIntroduccion", introduccion);
            cambiosNuevos.put("nInfContrato_Id", contratoId);
            cambiosNuevos.put("sInfTraRealizados", trabajosRealizados);
            cambiosNuevos.put("sInfConclusiones", conclusiones);
            cambiosNuevos.put("sInfRecomendaciones", recomendaciones);
            cambiosNuevos.put("sInfPerTecnico", personalTecnico);
            cambiosNuevos.put("sInfPerElaborador", personalElaborador);
            cambiosNuevos.put("sInfPerCargo", cargoElaborador);
            cambiosNuevos.put("sInfPerEmail", emailElaborador);
            cambiosNuevos.put("sInfPerTelefono", telefonoElaborador);
            cambiosNuevos.put("sInfImagen", nombreFoto);
            cambiosNuevos.put("sInfImagenTipo", mimeType);
            cambiosNuevos.put("id_tablet", idTablet); // Añadir id_tablet a cambios
            cambiosNuevos.put("sCliRuc", clienteRuc);
            cambiosNuevos.put("sCliCorreo", correoCliente);

            String fechaCambio = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            for (Map.Entry<String, String> entry : cambiosNuevos.entrySet()) {
                dbHelper.addCambio(informeId, entry.getKey(), entry.getValue(), idTablet, fechaCambio);
            }

            boolean success;
            // An update replaces the equipment links and operation tables by deleting them and
            // inserting them again. A new informe only inserts them.
            if ("TRUE".equals(actualizar)) {
                success = dbHelper.updateInforme(informe);
                if (success) {
                    dbHelper.deleteInformeCuadrosOperacion(informeId);
                    dbHelper.deleteInformeDetalleEquipos(informeId);
                    dbHelper.addInformeDetalleEquipos(informeId, new ArrayList<>(equiposSeleccionados));
                    for (InformeCuadrosOperacionDTO cuadro : cuadrosOperacionList) {
                        cuadro.setInformeId(informeId); // Asegurar informeId correcto
                        dbHelper.addInformeCuadroOperacion(cuadro);
                    }
                    Log.d(TAG, "Informe actualizado localmente: " + informeId + ", Equipos: " + equiposSeleccionados.size() + ", Cuadros: " + cuadrosOperacionList.size());
                }
            } else {
                success = dbHelper.addInforme(informe);
                if (success) {
                    dbHelper.addInformeDetalleEquipos(informeId, new ArrayList<>(equiposSeleccionados));
                    for (InformeCuadrosOperacionDTO cuadro : cuadrosOperacionList) {
                        cuadro.setInformeId(informeId); // Asegurar informeId correcto
                        dbHelper.addInformeCuadroOperacion(cuadro);
                    }
                    Log.d(TAG, "Informe guardado localmente: " + informeId + ", Equipos: " + equiposSeleccionados.size() + ", Cuadros: " + cuadrosOperacionList.size());
                }
            }

            // Pending images are replaced as a whole whenever the list is non-empty. Entries
            // without base64, rebuilt from stored names, are not written again.
            if (success && !imagenes.isEmpty()) {
                dbHelper.deletePendingImages(informeId);
                for (ImagenInfo imagen : imagenes) {
                    if (imagen.getBase64() != null && !imagen.getBase64().isEmpty()) {
                        Log.d(TAG, "Guardando imagen para informeId: " + informeId);
                        dbHelper.addPendingImage(informeId, imagen.getBase64(), imagen.getNombre(), imagen.getMimeType());
                    }
                }
                Log.d(TAG, "Imágenes pendientes guardadas: " + imagenes.size());
            }

            if (success) {
                // After the save, the user gets a confirmation that closes itself after 5000 ms or
                // earlier when closed by hand.
                runOnUiThread(() -> {
                    CustomDialog guardadoDialog = new CustomDialog(InformeFormularioActivity.this, "Guardar Datos",
                            "Informe " + ("TRUE".equals(actualizar) ? "actualizado" : "guardado") +
                                    " localmente. Use 'Enviar Informes' en la pantalla principal para sincronizar con el servidor.");
                    // Once the confirmation closes, the informe goes on to step 2, as every step
                    // hands on to the next.
                    guardadoDialog.setOnDismissListener(d -> {
                        Intent step2 = new Intent(this, InformeStep2Activity.class);
                        step2.putExtra("informeId", informeId);
                        step2.putExtra("ACTUALIZAR", "TRUE");
                        startActivity(step2);
                    });
                    guardadoDialog.show();
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The delayed dismiss is what moves the flow on to step 2 when the user does
                    // not close the dialog.
                    handler.postDelayed(() -> guardadoDialog.dismiss(), 5000);
                });
                // The form now holds this informe, so a later save updates it.
                actualizar = "TRUE";
            }
            // Closes the question dialog after the save attempt, whether or not it succeeded.
            customDialog.dismiss();
        });

        // Cancelling only closes the dialog. The form keeps its input.
        customDialog.btCancel.setOnClickListener(view -> {
            vibratore.vibracion();
            customDialog.dismiss();
        });
    }

    /**
     * Fills the form from the stored informe, then rebuilds the selection and the operation
     * tables. It is called from onCreate after the loaders and adapters are ready.
     */
    private void cargarInforme() {
        Log.d(TAG, "Iniciando carga de informe con InformeId: " + informeId);
        InformeT informe = dbHelper.getInformeById(informeId);
        if (informe != null) {
            etFecha.setText(informe.getdInfFecha());
            etNumeroInforme.setText(informe.getnInfNumero());
            etContactoCliente.setText(informe.getsInfCliContacto());
            etTelefonoCliente.setText(informe.getsInfCliTelefono());
            etEmailCliente.setText(informe.getsInfCliEmail());
            etRucCliente.setText(informe.getsCliRuc());
            etIntroduccion.setText(informe.getsInfIntroduccion());
            etTrabajosRealizados.setText(informe.getsInfTraRealizados());
            etConclusiones.setText(informe.getsInfConclusiones());
            etRecomendaciones.setText(informe.getsInfRecomendaciones());
            etPersonalElaborador.setText(informe.getsInfPerElaborador());
            etCargoElaborador.setText(informe.getsInfPerCargo());
            etEmailElaborador.setText(informe.getsInfPerEmail());
            etTelefonoElaborador.setText(informe.getsInfPerTelefono());

            imagenes.clear();
            // Pending images still hold their base64 and are preferred. Otherwise only names are
            // known from sInfImagen, and those entries get a null base64.
            List<ModasaServiciosHelper.ImagenInfo> pendingImages = dbHelper.getPendingImages(informeId);
            if (!pendingImages.isEmpty()) {
                for (ModasaServiciosHelper.ImagenInfo imagen : pendingImages) {
                    imagenes.add(new ImagenInfo(imagen.getNombre(), imagen.getBase64(), imagen.getMimeType()));
                }
                tvImagenSeleccionada.setText("Imágenes seleccionadas: " + imagenes.size());
            } else if (!informe.getsInfImagen().isEmpty()) {
                String[] fotos = informe.getsInfImagen().split(";");
                for (String foto : fotos) {
                    if (!foto.trim().isEmpty()) {
                        // Extraer solo el nombre del archivo si incluye "Uploads/informes/"
                        String fileName = foto.startsWith("Uploads/informes/") ? foto.substring("Uploads/informes/".length()) : foto;
                        imagenes.add(new ImagenInfo(fileName, null, informe.getsInfImagenTipo()));
                    }
                }
                tvImagenSeleccionada.setText("Imágenes seleccionadas: " + imagenes.size());
            } else {
                tvImagenSeleccionada.setText("Ninguna imagen seleccionada");
            }

            // The client is matched by comparing its id as text with the stored id. No match
            // leaves the placeholder selected.
            for (int i = 0; i < clientesList.size(); i++) {
                if (String.valueOf(clientesList.get(i).getCliente_Id()).equals(informe.getnInfClienteId())) {
                    spinnerCliente.setSelection(i);
                    break;
                }
            }

            if (!informe.getnInfClienteId().isEmpty()) {
                try {
                    // Contracts are loaded directly here, so the contract spinner can be
                    // positioned without waiting for the client listener. A non-numeric client id
                    // skips the contract step.
                    cargarContratos(Integer.parseInt(informe.getnInfClienteId()));
                    for (int i = 0; i < contratosList.size(); i++) {
                        if (String.valueOf(contratosList.get(i).getContratoId()).equals(informe.getnInfContratoId())) {
                            spinnerContrato.setSelection(i);
                            break;
                        }
                    }
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Invalid nInfClienteId: " + informe.getnInfClienteId(), e);
                }
            }

            // The technician is matched by name, because only the name is stored on the informe.
            for (int i = 0; i < tecnicosList.size(); i++) {
                if (tecnicosList.get(i).nombre.equals(informe.getsInfPerTecnico())) {
                    spinnerPersonalTecnico.setSelection(i);
                    break;
                }
            }

            equiposSeleccionados.clear();
            List<String> detalleEquipos = dbHelper.getInformeDetalleEquipos(informeId);
            // Adds each linked equipment that is not already in equiposList and selects it, so the
            // links show up even without a contract.
            for (String equipoId : detalleEquipos) {
                EquipoT equipo = dbHelper.getEquipoById(equipoId);
                if (equipo != null && !equiposList.contains(equipo)) {
                    equiposList.add(equipo);
                    equiposSeleccionados.add(equipoId);
                }
            }
            // With a contract, cargarEquipos replaces equiposList with that contract's equipment,
            // and the selection is reset to exactly the stored ids.
            if (!informe.getnInfContratoId().isEmpty()) {
                cargarEquipos(informe.getnInfContratoId());
                equiposSeleccionados.clear();
                equiposSeleccionados.addAll(detalleEquipos);
            }

            cuadrosOperacionList.clear();
            List<InformeCuadrosOperacionDTO> cuadros = dbHelper.getCuadrosOperacionByInformeId(informeId);
            // Stored operation tables are used as they are. Only when there are none are they
            // built from the selected equipment.
            if (cuadros != null && !cuadros.isEmpty()) {
                cuadrosOperacionList.addAll(cuadros);
            } else {
                updateCuadrosOperacion();
            }

            // A final rebuild so that the checkboxes reflect the selection that has just been
            // restored.
            updateEquipmentTable();
            if (cuadroOperacionAdapter != null) {
                cuadroOperacionAdapter.notifyDataSetChanged();
            }
        } else {
            Log.e(TAG, "Informe no encontrado: " + informeId);
            Toast.makeText(this, "Informe no encontrado", Toast.LENGTH_LONG).show();
        }
    }
}
