/*
 * Runs the maintenance form for one Mantenimiento_Id. onCreate builds the fields and spinners,
 * then either reads the record's rows from each table or mints a new id and pre-fills it. guardar
 * writes the header first. Only if that succeeds does it write the task rows and the megado,
 * diodos, load-test and per-set-point rows, each by trying an update and inserting when no row
 * changed. The campos map ties every built field to its column name, so llenar can load rows and v
 * can read values back. Result launchers return the chosen equipo and task observations.
 */
package com.example.modasaservicios;

import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.example.modasaservicios.DataBase.EquipoT;
import com.example.modasaservicios.DataBase.MatrizT;
import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.DataBase.TecnicoT;
import com.example.modasaservicios.DataBase.TipoEventoT;
import com.example.modasaservicios.DataBase.crud.DbMantDetaMegado;
import com.example.modasaservicios.DataBase.crud.DbMantDetaPruebaCarga;
import com.example.modasaservicios.DataBase.crud.DbMantDetaPruebaCargaDetalle;
import com.example.modasaservicios.DataBase.crud.DbMantDetalle;
import com.example.modasaservicios.DataBase.crud.DbManteDetaMegadoDiodos;
import com.example.modasaservicios.DataBase.crud.DbMantenimiento;
import com.example.modasaservicios.data.dto.SucursalDTO;
import com.example.modasaservicios.myclass.FirmaStorage;
import com.example.modasaservicios.myclass.MessageDialogBox;
import com.example.modasaservicios.myclass.TimePickerFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Maintenance form: header (equipment picked through BuscarEquipo), task checklist of the
 * plantilla chosen from the kWh, megado, diodes and load test. Opened from Lista_Mantenimiento
 * (ACTUALIZAR "FALSE" for a new record, "TRUE" with Mantenimiento_Id to edit one) and from the
 * hub's programming notification (ON_PROGRAMMING true with the nPro* extras). Text fields are
 * built in code and looked up by their column name, which is also their view tag.
 */
public class MantenimientoActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    /** Header columns typed as plain text, with their labels. */
    static final String[][] CAMPOS = {
            {"sManOdometroAnterior", "Odómetro anterior"}, {"sManOdometroActual", "Odómetro actual"},
            {"sManMantAnterior", "Mant. anterior"}, {"sManMantActual", "Mant. actual"},
            {"sManEquipoHorometro", "Horómetro"},
            {"dManFechaHoraEvento", "Fecha/hora evento"}, {"dManFechaHoraConformidad", "Fecha/hora conformidad"},
            {"sManContacto", "Contacto"}, {"sManTelefono", "Teléfono"},
            {"sManDireccionCalle", "Calle / Av."}, {"sManDireccionNumero", "Número"}, {"sManDistrito", "Distrito"},
            {"sManSedeProyecto", "Sede / proyecto"}, {"sManCiudad", "Ciudad"},
            {"sManEquipoProducto", "Producto"}, {"sManEquipoSerie", "Serie"}, {"sManEquipoMarca", "Marca"},
            {"nManEquipoKw", "kW"}, {"sManEquipoMotorMarca", "Motor marca"}, {"sManEquipoMotorSerie", "Motor serie"},
            {"sManEquipoMotorLp", "Motor LP"}, {"sManEquipoAlternadorMarca", "Alternador marca"},
            {"sManEquipoAlternadorSerie", "Alternador serie"}, {"sManEquipoAlternadorKw", "Alternador kW"},
            {"sManEquipoFecha", "Fecha"}, {"sManEquipoInicio", "Hora inicio"}, {"sManEquipoTermino", "Hora término"},
            {"nManConclusiones", "Conclusiones"}, {"nManRecomendaciones", "Recomendaciones"}};
    /**
     * Drives the megado grid. Each terminal gets a pair column for each of the other five
     * terminals, plus Trr, Val and Obs, which makes 8 columns per terminal and 48 in all.
     */
    static final String[] TERMINALES = {"1", "2", "3", "7", "8", "9"};
    /**
     * These four rows add 12 more megado columns (Trr, Val, Obs each).
     */
    static final String[] MEGADO_OTROS = {"EstExc", "RotPpl", "RotExc", "Pgm"};
    /**
     * The 7 diode columns, in the order they are passed to the diodos table after the record id (8
     * values in all).
     */
    static final String[] DIODOS = {"sDirecto01", "sDirecto02", "sDirecto03", "sInverso01", "sInverso02", "sInverso03", "sVaristor"};
    /**
     * The 12 load-test columns, in the order they are passed after the record id (13 values in
     * all).
     */
    static final String[] PRUEBA = {"sPruHoraIni", "sPruHoraTer", "sPruFasesRST", "sPruSet00", "sPruSet25", "sPruSet50",
            "sPruSet75", "sPruSet100", "sPruSet110", "nPruTiempo", "sPruValor", "sPruObservaciones"};
    /**
     * Each set point becomes both a row label and a field-name suffix. For example, set point 75
     * gives keys like sPruDet03_75 and one detail row whose sRegSetPoint is "75".
     */
    static final String[] SET_POINTS = {"0", "25", "50", "75", "100", "110"};

    /** One task of the checklist and the views that hold its values. */
    static class FilaTarea {
        /**
         * observacion and adjunto start as empty strings, so a task row that was never touched
         * still has text to save.
         */
        String tareaId, nombre, observacion = "", adjunto = "";
        CheckBox estado;
        EditText cantidad, parte, fecha;
    }

    /**
     * Keyed by column name. Per-set-point detail fields add "_" plus the set point, so each of the
     * six copies has its own key.
     */
    final Map<String, EditText> campos = new HashMap<>();
    /**
     * Order follows the megado calls in construirCampos. That order becomes the positional
     * argument order to the megado table methods, so reordering the calls shifts values into other
     * columns.
     */
    final List<String> columnasMegado = new ArrayList<>();
    final List<FilaTarea> tareas = new ArrayList<>();
    final List<TecnicoT> tecnicos = new ArrayList<>();
    final List<TipoEventoT> tiposEvento = new ArrayList<>();
    final List<SucursalDTO> sucursales = new ArrayList<>();
    ArrayAdapter<String> adapterSucursal;

    TextView edMantenimiento_Id, edEquipoID, edEqSerie, edEqModelo, edEqTipo, tvPlantilla;
    EditText ednManKwh, horaDestino;
    Spinner spnTecnico, spnTecnico2, spnTipoEvento, spnSucursal;
    RadioButton rb500, rb1000;
    LinearLayout containerTareas;
    ModasaServiciosHelper dbHelper;
    MessageDialogBox messageDialogBox = new MessageDialogBox();

    /**
     * An empty equipo_Id means no equipment has been chosen yet, and guardar refuses to save in
     * that state. tipoServicio is "1" unless a programming notification or a loaded record sets
     * it.
     */
    String MANTENIMIENTO_ID, equipo_Id = "", plantilla_Id = "", tipoServicio = "1", nombreCli = "", dniCli = "";
    /**
     * These ints stay 0 for a plain new record. cargarProgramacion or cargarMantenimiento fills
     * them.
     */
    int contrato_Id, programado, programacion_Id;
    /**
     * Chooses between update and insert in guardar. It is set from the ACTUALIZAR extra and
     * becomes true after the first successful save, so later saves update the same row.
     */
    boolean actualizar;
    Uri guiaRemisionUri;
    /**
     * Remembers which task opened the observation editor, so the returned text lands on that row.
     */
    FilaTarea filaObservacion;

    /**
     * Registered as a field initializer, because activity-result launchers must be registered
     * before the activity is started. The five extras are passed straight to asignarEquipo.
     */
    final ActivityResultLauncher<Intent> equipoLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    Intent data = result.getData();
                    asignarEquipo(data.getStringExtra("equipoID_key"), data.getStringExtra("equipoID"),
                            data.getStringExtra("equipoSerie"), data.getStringExtra("equipoModelo"), data.getStringExtra("equipoTipo"));
                }
            });

    final ActivityResultLauncher<Intent> observacionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // A result is ignored when it was cancelled, has no data, or no task is waiting
                // for it.
                if (result.getResultCode() == RESULT_OK && result.getData() != null && filaObservacion != null) {
                    filaObservacion.observacion = result.getData().getStringExtra("observacion_pregunta");
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mantenimiento);
        dbHelper = new ModasaServiciosHelper(this);
        // An empty Bundle stands in for missing extras, so the lookups below fall back to their
        // defaults instead of failing.
        Bundle extra = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        edMantenimiento_Id = findViewById(R.id.edMantenimiento_Id);
        edEquipoID = findViewById(R.id.edEquipoID);
        edEqSerie = findViewById(R.id.edEqSerie);
        edEqModelo = findViewById(R.id.edEqModelo);
        edEqTipo = findViewById(R.id.edEqTipo);
        tvPlantilla = findViewById(R.id.tvPlantilla);
        ednManKwh = findViewById(R.id.ednManKwh);
        spnTecnico = findViewById(R.id.spnTecnico);
        spnTecnico2 = findViewById(R.id.spnEquipoTecnico2Visible);
        spnTipoEvento = findViewById(R.id.spnTipoEvento);
        spnSucursal = findViewById(R.id.spnSucursal);
        rb500 = findViewById(R.id.rbsMegSelVolPru500);
        rb1000 = findViewById(R.id.rbsMegSelVolPru1000);
        containerTareas = findViewById(R.id.containerTareas);

        // Fields and spinner lists must exist before either branch below runs, because both
        // branches look fields up in campos and select spinner positions.
        construirCampos();
        cargarListas();

        // Only the exact string "TRUE" opens an existing record. A missing or different value
        // starts a new one.
        actualizar = "TRUE".equals(extra.getString("ACTUALIZAR"));
        if (actualizar) {
            MANTENIMIENTO_ID = extra.getString("Mantenimiento_Id");
            cargarMantenimiento();
        } else {
            int nUsuId = getSharedPreferences("UserPrefs", MODE_PRIVATE).getInt("nUsuId", 0);
            // The new id is the user number, a dash and a 14-digit timestamp, for example "7-"
            // followed by yyyyMMddHHmmss. When the preference is missing, nUsuId is 0 and the id
            // starts "0-".
            MANTENIMIENTO_ID = nUsuId + "-" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
            // Preselects the logged-in technician. With no match, the spinner stays on its first
            // entry, the "Ninguno" placeholder.
            seleccionarTecnico(spnTecnico, String.valueOf(nUsuId));
            // The event time defaults to now. cargarProgramacion may overwrite it with the
            // programmed date.
            campos.get("dManFechaHoraEvento").setText(ahora());
            if (extra.getBoolean("ON_PROGRAMMING", false)) {
                cargarProgramacion(extra);
            }
        }
        edMantenimiento_Id.setText("Mantenimiento: " + MANTENIMIENTO_ID);

        // Added after loading so that only the user's own kWh entries choose a new plantilla.
        ednManKwh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit. Text that does not parse as a number leaves the current task
                // list as it is.
                plantillaPorKwh(s.toString());
            }
        });

        findViewById(R.id.btBuscarEquipo).setOnClickListener(v ->
                equipoLauncher.launch(new Intent(getApplicationContext(), BuscarEquipo.class)));
        // The guía photo name is built from the record id, so guardar can later find the file
        // under the same name.
        findViewById(R.id.btnGuiaRemision).setOnClickListener(v -> abrirFoto(nombreGuiaRemision()));
        findViewById(R.id.btSave).setOnClickListener(v -> {
            if (guardar()) {
                messageDialogBox.showMessage("!!! Mantenimiento guardado : " + MANTENIMIENTO_ID + " !!!", this);
            }
        });
        findViewById(R.id.btnConformidad).setOnClickListener(v -> {
            // Saves first so that the row ConformidadMantenimiento works on exists. It then passes
            // the signature file names that guardar also stores.
            if (guardar()) {
                Intent intent = new Intent(getApplicationContext(), ConformidadMantenimiento.class);
                intent.putExtra("MANTENIMIENTO_ID", MANTENIMIENTO_ID);
                intent.putExtra("FIRMA_MODASA", FirmaStorage.buildTecnicoFileName(MANTENIMIENTO_ID));
                intent.putExtra("FIRMA_CLIENTE", FirmaStorage.buildClienteFileName(MANTENIMIENTO_ID));
                startActivity(intent);
            }
        });
        findViewById(R.id.btCancel).setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ConformidadMantenimiento writes the client's name and DNI straight to the row; keep them
        // so the next save does not overwrite them.
        if (actualizar) {
            // Because onResume follows onCreate, this also runs right after cargarMantenimiento.
            // It runs as well after the first save of a new record, since actualizar is true by
            // then. texto turns missing values into "".
            ContentValues cliente = new DbMantenimiento(this).getClientDetailsOfMaintenance(MANTENIMIENTO_ID);
            nombreCli = texto(cliente.getAsString("sManNombreCli"));
            dniCli = texto(cliente.getAsString("sManDniCli"));
        }
    }

    // ------------------------------------------------------------------ VIEWS BUILT IN CODE
    private void construirCampos() {
        LinearLayout datos = findViewById(R.id.lyDatosIngreso);
        // Each CAMPOS pair becomes a labelled row holding one stretching field, keyed by the
        // column name.
        for (String[] c : CAMPOS) {
            campo(fila(datos, c[1]), c[0], c[1], 0);
        }

        LinearLayout megado = findViewById(R.id.containerMegado);
        // The series is registered with campo, not megado, so it stays out of columnasMegado.
        // guardar places it at m[2] instead.
        campo(fila(megado, "Serie"), "sMegSerie", "Serie", 300);
        for (String t : TERMINALES) {
            LinearLayout f = fila(megado, "T" + t);
            for (String o : TERMINALES) {
                if (!o.equals(t)) {
                    // For terminal 1, this yields nMegT1T2, nMegT1T3, nMegT1T7, nMegT1T8 and
                    // nMegT1T9. A terminal is never paired with itself.
                    megado(f, "nMegT" + t + "T" + o, "T" + t + "-T" + o, 80);
                }
            }
            megado(f, "nMegT" + t + "Trr", "Trr", 80);
            megado(f, "nMegT" + t + "Val", "Val", 80);
            megado(f, "sMegT" + t + "Obs", "Obs.", 200);
        }
        for (String s : MEGADO_OTROS) {
            LinearLayout f = fila(megado, s);
            megado(f, "nMeg" + s + "Trr", "Trr", 80);
            megado(f, "nMeg" + s + "Val", "Val", 80);
            megado(f, "sMeg" + s + "Obs", "Obs.", 200);
        }
        // The last megado column, so it ends up at m[63] in guardar.
        megado(fila(megado, "Observación"), "sMegObservacion", "Observación", 400);

        LinearLayout contDiodos = findViewById(R.id.containerDiodos);
        for (String d : DIODOS) {
            // Dropping the first letter gives the label, for example "sDirecto01" becomes
            // "Directo01".
            campo(fila(contDiodos, d.substring(1)), d, d.substring(1), 0);
        }

        LinearLayout prueba = findViewById(R.id.containerPrueba);
        for (String p : PRUEBA) {
            // Dropping the four-letter prefix gives the label, for example "sPruHoraIni" becomes
            // "HoraIni" and "nPruTiempo" becomes "Tiempo".
            EditText e = campo(fila(prueba, p.substring(4)), p, p.substring(4), 0);
            // Both hour fields are made non-focusable and open the time picker instead.
            // horaDestino records which field tapped, so onTimeSet writes the chosen time into it.
            if (p.startsWith("sPruHora")) {
                e.setFocusable(false);
                e.setOnClickListener(v -> {
                    horaDestino = e;
                    new TimePickerFragment().show(getSupportFragmentManager(), "hora");
                });
            }
        }
        LinearLayout filasPrueba = findViewById(R.id.containerFilasPrueba);
        for (String sp : SET_POINTS) {
            LinearLayout f = fila(filasPrueba, sp + " %");
            // Builds 20 readings per set point, for example key sPruDet03_75 with hint "03",
            // followed by an observation field. That makes 126 fields over the six set points.
            for (int i = 1; i <= 20; i++) {
                campo(f, String.format(Locale.US, "sPruDet%02d_%s", i, sp), String.format(Locale.US, "%02d", i), 70);
            }
            campo(f, "sPruDetObs_" + sp, "Obs.", 200);
        }
    }

    /**
     * Adds a horizontal row to the parent, starting with a 120 dp label, and returns it so fields
     * can be appended to it.
     */
    private LinearLayout fila(LinearLayout padre, String titulo) {
        LinearLayout f = new LinearLayout(this);
        f.setOrientation(LinearLayout.HORIZONTAL);
        TextView t = new TextView(this);
        t.setText(titulo);
        t.setWidth(dp(120));
        f.addView(t);
        padre.addView(f);
        return f;
    }

    /** An EditText tagged and registered under its column name; width 0 fills the row. */
    private EditText campo(LinearLayout fila, String columna, String hint, int anchoDp) {
        EditText e = new EditText(this);
        e.setTag(columna);
        e.setHint(hint);
        e.setSingleLine(true);
        // A width of 0 with weight 1 makes the field take the rest of the row. Any other width is
        // a fixed dp size with weight 0.
        fila.addView(e, new LinearLayout.LayoutParams(anchoDp == 0 ? 0 : dp(anchoDp), LinearLayout.LayoutParams.WRAP_CONTENT, anchoDp == 0 ? 1 : 0));
        // Map.put replaces a field registered earlier under the same key. The names built here are
        // all distinct, so each field keeps its own entry.
        campos.put(columna, e);
        return e;
    }

    /** A megado field; columnasMegado keeps them in the table's column order. */
    private void megado(LinearLayout fila, String columna, String hint, int anchoDp) {
        campo(fila, columna, hint, anchoDp);
        columnasMegado.add(columna);
    }

    private int dp(int valor) {
        // Converts dp to pixels and truncates the result. For example, 80 dp at density 2.0 gives
        // 160 px.
        return (int) (valor * getResources().getDisplayMetrics().density);
    }

    // ------------------------------------------------------------------ LISTS
    private void cargarListas() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The "Ninguno" placeholder sits at index 0 with nUsuId "0". Spinner positions match
        // tecnicos indexes exactly, and guardar falls back to this entry when nothing is selected.
        tecnicos.add(new TecnicoT("", "0", "Ninguno"));
        Cursor c = db.rawQuery("SELECT Usuario_Id, nUsuId, sUsuNombre FROM usuarios ORDER BY sUsuNombre", null);
        while (c.moveToNext()) {
            tecnicos.add(new TecnicoT(c.getString(0), c.getString(1), c.getString(2)));
        }
        c.close();
        List<String> nombres = new ArrayList<>();
        for (TecnicoT t : tecnicos) {
            nombres.add(t.getsUsuNombre());
        }
        // Both technician spinners show the same names through separate adapters, so their
        // positions index the same tecnicos list.
        spnTecnico.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, nombres));
        spnTecnico2.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, nombres));

        tiposEvento.addAll(dbHelper.getTiposEvento());
        List<String> eventos = new ArrayList<>();
        for (TipoEventoT t : tiposEvento) {
            eventos.add(t.getsTipoEventoNombre());
        }
        spnTipoEvento.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, eventos));

        sucursales.addAll(dbHelper.getSucursales());
        // The adapter is backed by a new ArrayList rather than an array, so seleccionarSucursal
        // can add entries to it later. An ArrayAdapter built from an array rejects add.
        adapterSucursal = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<>());
        for (SucursalDTO s : sucursales) {
            adapterSucursal.add(s.getsSucNombre());
        }
        spnSucursal.setAdapter(adapterSucursal);
    }

    private void seleccionarTecnico(Spinner spinner, String nUsuId) {
        for (int i = 0; i < tecnicos.size(); i++) {
            // The loop does not stop at a match, so the last match wins. With no match, the
            // spinner keeps its current selection.
            if (tecnicos.get(i).getnUsuId() != null && tecnicos.get(i).getnUsuId().equals(nUsuId)) {
                spinner.setSelection(i);
            }
        }
    }

    /** Selects the branch by id, or by name when the id is 0; one not in the list is added. */
    private void seleccionarSucursal(int sucursalId, String nombre) {
        // With no id and no name there is nothing to select or add.
        if (sucursalId == 0 && (nombre == null || nombre.isEmpty())) {
            return;
        }
        for (int i = 0; i < sucursales.size(); i++) {
            SucursalDTO s = sucursales.get(i);
            // A non-zero id is matched against ids. Only an id of 0 falls back to matching by
            // name.
            if (sucursalId != 0 ? s.getSucursal_Id() == sucursalId : nombre.equals(s.getsSucNombre())) {
                spnSucursal.setSelection(i);
                return;
            }
        }
        // An unknown branch is appended to both sucursales and the adapter, which keeps their
        // indexes aligned so guardar reads the right entry for the selected position.
        SucursalDTO nueva = new SucursalDTO();
        nueva.setSucursal_Id(sucursalId);
        nueva.setsSucNombre(nombre);
        sucursales.add(nueva);
        adapterSucursal.add(nombre);
        spnSucursal.setSelection(sucursales.size() - 1);
    }

    // ------------------------------------------------------------------ HEADER
    private void asignarEquipo(String id, String activoFijo, String serie, String modelo, String tipo) {
        // A null id or activo fijo becomes "". An id that stays empty keeps guardar from saving.
        equipo_Id = texto(id);
        activoFijo = texto(activoFijo);
        edEquipoID.setText(activoFijo);
        edEqSerie.setText(serie);
        edEqModelo.setText(modelo);
        edEqTipo.setText(tipo);
        // Fills the header series only when it is blank, so a series the user typed or loaded is
        // kept.
        if (campos.get("sManEquipoSerie").getText().length() == 0) {
            campos.get("sManEquipoSerie").setText(serie);
        }
        // Looks up the contract by activo fijo. When nothing is found, the current contrato_Id and
        // branch stay as they were.
        ModasaServiciosHelper.ContratoSucursalDTO contrato = dbHelper.obtenerContratoSucursalPorEquipo(activoFijo);
        if (contrato != null) {
            contrato_Id = contrato.contratoId;
            seleccionarSucursal(contrato.sucursalId, contrato.sucursalNombre);
        }
    }

    private void mostrarEquipo(String id, String activoFijo) {
        // When the equipo is not in the local table, the id and activo fijo are still kept, and
        // the serie, modelo and tipo are left blank.
        EquipoT equipo = dbHelper.getEquipoById(id);
        if (equipo != null) {
            asignarEquipo(equipo.getEquipo_Id(), equipo.getsEqActivoFijo(), equipo.getsEqSerie(), equipo.getsEqModelo(), equipo.getnEqTipo());
        } else {
            asignarEquipo(id, activoFijo, "", "", "");
        }
    }

    /** Pre-fills a new record from the hub's programming notification. */
    private void cargarProgramacion(Bundle extra) {
        // Marks the record as programmed, which guardar stores through the programado argument.
        programado = 1;
        programacion_Id = extra.getInt("Programacion_Id", 0);
        tipoServicio = String.valueOf(extra.getInt("nProTipoServicio_Id", 1));
        // A missing equipo id becomes "0".
        mostrarEquipo(String.valueOf(extra.getInt("nProEquipo_Id", 0)), extra.getString("sEqActivoFijo"));
        // Runs after mostrarEquipo, so a positive contract from the notification overrides the
        // contract found by the equipo lookup.
        if (extra.getInt("nProContratoId", 0) > 0) {
            contrato_Id = extra.getInt("nProContratoId", 0);
        }
        seleccionarTecnico(spnTecnico, String.valueOf(extra.getInt("nProTecnico_Id", 0)));
        // Loads the plantilla directly. The kWh watcher is not attached yet, so nothing here
        // triggers plantillaPorKwh.
        if (extra.getInt("nProPlantilla_Id", 0) > 0) {
            cargarTareas(String.valueOf(extra.getInt("nProPlantilla_Id", 0)));
        }
        // dProFecha is read as epoch milliseconds and formatted in the device's time zone. For
        // example, with hora "08:30" the event field becomes the date, a space, then "08:30",
        // which replaces the now value set in onCreate.
        long fecha = extra.getLong("dProFecha", 0);
        String hora = texto(extra.getString("dManHora"));
        if (fecha > 0) {
            String dia = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(fecha));
            campos.get("sManEquipoFecha").setText(dia);
            campos.get("dManFechaHoraEvento").setText(hora.isEmpty() ? dia : dia + " " + hora);
        }
        // The start hour is written even when no date came, possibly as "".
        campos.get("sManEquipoInicio").setText(hora);
        campos.get("sManEquipoTermino").setText(texto(extra.getString("dManHoraFin")));
        campos.get("sManSedeProyecto").setText(texto(extra.getString("UbiProyecto")));
    }

    // ------------------------------------------------------------------ TASKS
    /** The plantilla whose matrix hours are nearest the kWh typed; its tasks replace the list. */
    private void plantillaPorKwh(String kwh) {
        float valor;
        try {
            // Accepts a comma as the decimal mark, so "12,5" parses as 12.5. Empty or non-numeric
            // text returns early.
            valor = Float.parseFloat(kwh.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return;
        }
        List<MatrizT> matrices = new ArrayList<>();
        Cursor c = dbHelper.getReadableDatabase().rawQuery("SELECT matriz_id, Plantilla_Id, nMatHoras FROM matriz", null);
        while (c.moveToNext()) {
            matrices.add(new MatrizT(c.getString(0), c.getString(1), c.getInt(2), null));
        }
        c.close();
        MatrizT matriz = MatrizT.determinateMatrix(matrices, valor);
        // A reload happens only when the plantilla changes. This keeps checked boxes and typed
        // task values while kWh edits still map to the same plantilla.
        if (matriz != null && !matriz.getPlantilla_Id().equals(plantilla_Id)) {
            cargarTareas(matriz.getPlantilla_Id());
        }
    }

    /**
     * Replaces every task row. Anything entered in the old rows is dropped, so detail values are
     * restored only by cargarMantenimiento or typed again.
     */
    private void cargarTareas(String plantillaId) {
        plantilla_Id = plantillaId;
        tareas.clear();
        containerTareas.removeAllViews();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor p = db.rawQuery("SELECT sPlaNombre FROM plantillas WHERE Plantilla_Id = ?", new String[]{plantillaId});
        // When the plantilla has no name row, the title falls back to "Plantilla" and the id.
        tvPlantilla.setText(p.moveToFirst() ? p.getString(0) : "Plantilla " + plantillaId);
        p.close();
        String hoy = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Tasks appear in DetalleTareas_Id order, which is also the order guardar writes them in.
        Cursor c = db.rawQuery("SELECT t.Tarea_Id, t.sTarNombre FROM pla_detalle_tareas d INNER JOIN tareas t ON t.Tarea_Id = d.nTarea_Id " +
                "WHERE d.nPlantilla_Id = ? ORDER BY d.DetalleTareas_Id", new String[]{plantillaId});
        while (c.moveToNext()) {
            FilaTarea f = new FilaTarea();
            f.tareaId = c.getString(0);
            f.nombre = c.getString(1);
            LinearLayout fila = new LinearLayout(this);
            fila.setOrientation(LinearLayout.HORIZONTAL);
            fila.setTag("tarea_" + f.tareaId);
            f.estado = new CheckBox(this);
            f.estado.setText(f.nombre);
            fila.addView(f.estado, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            f.cantidad = tareaCampo(fila, "Cant.", 70);
            f.parte = tareaCampo(fila, "N° parte", 110);
            f.fecha = tareaCampo(fila, "Fecha", 110);
            // The date defaults to today. cargarMantenimiento later replaces it with the stored
            // date for tasks that have a detail row.
            f.fecha.setText(hoy);
            Button obs = new Button(this);
            obs.setText("Obs.");
            // The listener captures this row's FilaTarea, so the observation result is routed back
            // to it through filaObservacion.
            obs.setOnClickListener(v -> {
                filaObservacion = f;
                Intent intent = new Intent(getApplicationContext(), Agregar_Observacion.class);
                intent.putExtra("observacion", f.observacion);
                intent.putExtra("pregunta", f.nombre);
                observacionLauncher.launch(intent);
            });
            fila.addView(obs);
            Button foto = new Button(this);
            foto.setText("Foto");
            foto.setOnClickListener(v -> abrirFoto(nombreFoto(f)));
            fila.addView(foto);
            containerTareas.addView(fila);
            tareas.add(f);
        }
        c.close();
    }

    private EditText tareaCampo(LinearLayout fila, String hint, int anchoDp) {
        EditText e = new EditText(this);
        e.setHint(hint);
        e.setSingleLine(true);
        fila.addView(e, new LinearLayout.LayoutParams(dp(anchoDp), LinearLayout.LayoutParams.WRAP_CONTENT));
        return e;
    }

    private String nombreFoto(FilaTarea f) {
        // Builds one photo name per task, the record id and task id joined by "_", for example
        // "<id>_12.jpg" for task 12.
        return MANTENIMIENTO_ID + "_" + f.tareaId + ".jpg";
    }

    private String nombreGuiaRemision() {
        return "guia_" + MANTENIMIENTO_ID + ".jpg";
    }

    private void abrirFoto(String nombre) {
        Intent intent = new Intent(getApplicationContext(), AgregarFoto.class);
        intent.putExtra("name_foto", nombre);
        startActivity(intent);
    }

    /** AgregarFoto stores the photo under the name with ":" turned into "-". */
    private File archivoFoto(String nombre) {
        // Applies the same colon-to-dash change, so existence checks in guardar look for the file
        // name AgregarFoto uses.
        return new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), nombre.replace(":", "-"));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // horaDestino is null until an hour field has been tapped, and then the picked time is
        // dropped.
        if (horaDestino != null) {
            // Formats with two digits each, so 9 and 5 become "09:05".
            horaDestino.setText(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
        }
    }

    // ------------------------------------------------------------------ LOAD
    private void cargarMantenimiento() {
        // Header rows come first. cargarTareas must build the task rows before the detail loop
        // below can match them.
        for (ContentValues fila : leer("mantenimiento")) {
            llenar(fila, "");
            if (!texto(fila.getAsString("nManPlantilla_Id")).isEmpty()) {
                cargarTareas(fila.getAsString("nManPlantilla_Id"));
            }
            // The kWh is set before the watcher is attached in onCreate, so loading it does not
            // switch the plantilla.
            ednManKwh.setText(fila.getAsString("nManKwh"));
            seleccionarTecnico(spnTecnico, fila.getAsString("nManTecnico_Id"));
            seleccionarTecnico(spnTecnico2, fila.getAsString("nManTecnico2_Id"));
            for (int i = 0; i < tiposEvento.size(); i++) {
                // There is no break here, so the last matching type wins. A null stored type
                // matches nothing and leaves the spinner as it was.
                if (tiposEvento.get(i).getTipoEvento_Id().equals(fila.getAsString("nManTipoEvento"))) {
                    spnTipoEvento.setSelection(i);
                }
            }
            // mostrarEquipo can reset contrato_Id and the branch through the contract lookup. The
            // stored contract and branch are therefore applied after it so they take precedence.
            mostrarEquipo(texto(fila.getAsString("nManEquipo_Id")), "");
            contrato_Id = entero(fila, "nManContrato_Id");
            seleccionarSucursal(entero(fila, "nManSucursal_Id"), fila.getAsString("sManSucursal"));
            tipoServicio = texto(fila.getAsString("nManTipoServicio"));
            programado = entero(fila, "nManProgramado");
            programacion_Id = entero(fila, "nManProgramacion_Id");
            nombreCli = texto(fila.getAsString("sManNombreCli"));
            dniCli = texto(fila.getAsString("sManDniCli"));
            String guia = texto(fila.getAsString("sManImagenGuiaRemisionUri"));
            guiaRemisionUri = guia.isEmpty() ? null : Uri.parse(guia);
        }
        for (ContentValues fila : leer("mantenimiento_detalle")) {
            for (FilaTarea f : tareas) {
                // Detail rows are matched to task rows by Tarea_Id. A row whose task is not in the
                // loaded plantilla is skipped.
                if (f.tareaId.equals(fila.getAsString("Tarea_Id"))) {
                    // Only the stored value "1" checks the box, which mirrors what guardar writes.
                    f.estado.setChecked("1".equals(fila.getAsString("sMDEstado")));
                    f.cantidad.setText(fila.getAsString("nMDCantidad"));
                    f.parte.setText(fila.getAsString("nMDParte"));
                    f.fecha.setText(fila.getAsString("dMDFecha"));
                    f.observacion = texto(fila.getAsString("sMDObservacion"));
                    f.adjunto = texto(fila.getAsString("sAdjunto"));
                }
            }
        }
        for (ContentValues fila : leer("inspecciones_det_megado")) {
            llenar(fila, "");
            // Each radio button is checked only for its exact stored voltage. Any other value
            // leaves both unchecked.
            rb500.setChecked("500".equals(fila.getAsString("nMegSelVolPru")));
            rb1000.setChecked("1000".equals(fila.getAsString("nMegSelVolPru")));
        }
        for (ContentValues fila : leer("inspecciones_det_megado_diodos")) {
            llenar(fila, "");
        }
        for (ContentValues fila : leer("inspecciones_det_prueba_carga")) {
            llenar(fila, "");
        }
        for (ContentValues fila : leer("inspecciones_det_prueba_carga_detalle")) {
            // The set-point suffix lets one column name fill the right copy. For example, column
            // sPruDet03 in the row for set point 75 fills field sPruDet03_75.
            llenar(fila, "_" + fila.getAsString("sRegSetPoint"));
        }
    }

    /** The rows of a table that belong to this record, read before anything else uses the database. */
    private List<ContentValues> leer(String tabla) {
        List<ContentValues> filas = new ArrayList<>();
        // The table name is joined into the SQL text, while the record id is bound as an argument.
        // The callers in this class pass only fixed table names.
        Cursor c = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM " + tabla + " WHERE Mantenimiento_Id = ?", new String[]{MANTENIMIENTO_ID});
        while (c.moveToNext()) {
            ContentValues fila = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, fila);
            filas.add(fila);
        }
        c.close();
        return filas;
    }

    /** Puts each column of the row into the field registered under its name plus the suffix. */
    private void llenar(ContentValues fila, String sufijo) {
        // Columns with no registered field, such as ids, are skipped. Null values are written as
        // empty text.
        for (String columna : fila.keySet()) {
            EditText e = campos.get(columna + sufijo);
            if (e != null) {
                e.setText(texto(fila.getAsString(columna)));
            }
        }
    }

    private static int entero(ContentValues fila, String columna) {
        // getAsInteger gives null for a missing or non-numeric value, which is returned as 0.
        Integer valor = fila.getAsInteger(columna);
        return valor == null ? 0 : valor;
    }

    // ------------------------------------------------------------------ SAVE
    private boolean guardar() {
        if (equipo_Id.isEmpty()) {
            Toast.makeText(this, "Seleccione el equipo", Toast.LENGTH_LONG).show();
            return false;
        }
        // Math.max turns a missing selection (-1) into index 0, the "Ninguno" placeholder.
        TecnicoT tecnico = tecnicos.get(Math.max(spnTecnico.getSelectedItemPosition(), 0));
        TecnicoT tecnico2 = tecnicos.get(Math.max(spnTecnico2.getSelectedItemPosition(), 0));
        // With no selected event type, an empty id is saved.
        String tipoEvento = spnTipoEvento.getSelectedItemPosition() < 0 ? "" : tiposEvento.get(spnTipoEvento.getSelectedItemPosition()).getTipoEvento_Id();
        int sucursalId = 0;
        String sucursal = "";
        if (spnSucursal.getSelectedItemPosition() >= 0) {
            sucursalId = sucursales.get(spnSucursal.getSelectedItemPosition()).getSucursal_Id();
            sucursal = sucursales.get(spnSucursal.getSelectedItemPosition()).getsSucNombre();
        }
        // The guía URI is updated only when the photo file exists. Otherwise the URI loaded with
        // the record is kept.
        if (archivoFoto(nombreGuiaRemision()).exists()) {
            guiaRemisionUri = Uri.fromFile(archivoFoto(nombreGuiaRemision()));
        }
        // Signature file names are derived from the record id, matching the extras sent to
        // ConformidadMantenimiento.
        String firmaTecnico = FirmaStorage.buildTecnicoFileName(MANTENIMIENTO_ID);
        String firmaCliente = FirmaStorage.buildClienteFileName(MANTENIMIENTO_ID);
        String kwh = ednManKwh.getText().toString();

        DbMantenimiento dbMantenimiento = new DbMantenimiento(this);
        // Both calls take the same positional argument list. Any change to one has to be mirrored
        // in the other and in the matching DbMantenimiento signature.
        long r = actualizar
                ? dbMantenimiento.actualizarMantenimiento(MANTENIMIENTO_ID, equipo_Id, tecnico.getnUsuId(), v("sManOdometroAnterior"),
                v("sManMantAnterior"), v("sManOdometroActual"), v("sManMantActual"), firmaTecnico, firmaCliente, ahora(), plantilla_Id,
                nombreCli, dniCli, kwh, tipoServicio, tipoEvento, v("dManFechaHoraEvento"), v("dManFechaHoraConformidad"), programado,
                programacion_Id, v("nManConclusiones"), v("nManRecomendaciones"), sucursalId, sucursal, contrato_Id, guiaRemisionUri,
                v("sManEquipoProducto"), v("sManEquipoSerie"), v("sManEquipoMarca"), v("nManEquipoKw"), v("sManEquipoHorometro"),
                v("sManEquipoMotorMarca"), v("sManEquipoMotorSerie"), v("sManEquipoMotorLp"), v("sManEquipoAlternadorMarca"),
                v("sManEquipoAlternadorSerie"), v("sManEquipoAlternadorKw"), v("sManEquipoFecha"), v("sManEquipoInicio"),
                v("sManEquipoTermino"), tecnico.getsUsuNombre(), v("sManDireccionCalle"), v("sManDireccionNumero"), v("sManDistrito"),
                v("sManSedeProyecto"), v("sManCiudad"), v("sManContacto"), v("sManTelefono"), tecnico2.getnUsuId(), tecnico2.getsUsuNombre())
                : dbMantenimiento.insertarMantenimiento(MANTENIMIENTO_ID, equipo_Id, tecnico.getnUsuId(), v("sManOdometroAnterior"),
                v("sManMantAnterior"), v("sManOdometroActual"), v("sManMantActual"), firmaTecnico, firmaCliente, ahora(), plantilla_Id,
                nombreCli, dniCli, kwh, tipoServicio, tipoEvento, v("dManFechaHoraEvento"), v("dManFechaHoraConformidad"), programado,
                programacion_Id, v("nManConclusiones"), v("nManRecomendaciones"), sucursalId, sucursal, contrato_Id, guiaRemisionUri,
                v("sManEquipoProducto"), v("sManEquipoSerie"), v("sManEquipoMarca"), v("nManEquipoKw"), v("sManEquipoHorometro"),
                v("sManEquipoMotorMarca"), v("sManEquipoMotorSerie"), v("sManEquipoMotorLp"), v("sManEquipoAlternadorMarca"),
                v("sManEquipoAlternadorSerie"), v("sManEquipoAlternadorKw"), v("sManEquipoFecha"), v("sManEquipoInicio"),
                v("sManEquipoTermino"), tecnico.getsUsuNombre(), v("sManDireccionCalle"), v("sManDireccionNumero"), v("sManDistrito"),
                v("sManSedeProyecto"), v("sManCiudad"), v("sManContacto"), v("sManTelefono"), tecnico2.getnUsuId(), tecnico2.getsUsuNombre());
        // A result of zero or less is treated as failure. The method stops before any detail table
        // is written.
        if (r <= 0) {
            messageDialogBox.showMessage("Error al guardar el mantenimiento " + MANTENIMIENTO_ID, this);
            return false;
        }
        // From now on, saves update this row instead of inserting a new one.
        actualizar = true;

        DbMantDetalle dbMantDetalle = new DbMantDetalle(this);
        for (FilaTarea f : tareas) {
            // adjunto is set only when the task's photo file exists, so a value loaded earlier is
            // kept otherwise.
            if (archivoFoto(nombreFoto(f)).exists()) {
                f.adjunto = nombreFoto(f).replace(":", "-");
            }
            // Called for each current task row, with the checkbox stored as "1" or "0".
            dbMantDetalle.actualizarMantenimientoDetalle(MANTENIMIENTO_ID, f.tareaId, f.estado.isChecked() ? "1" : "0",
                    f.cantidad.getText().toString(), f.parte.getText().toString(), f.fecha.getText().toString(), f.observacion, f.adjunto);
        }

        // Megado: key, test voltage and series, then the grid in table column order.
        String[] m = new String[3 + columnasMegado.size()];
        m[0] = MANTENIMIENTO_ID;
        // 1000 wins if both buttons are checked. When neither is checked, an empty value is
        // stored.
        m[1] = rb1000.isChecked() ? "1000" : rb500.isChecked() ? "500" : "";
        m[2] = v("sMegSerie");
        for (int i = 0; i < columnasMegado.size(); i++) {
            m[3 + i] = v(columnasMegado.get(i));
        }
        DbMantDetaMegado dbMegado = new DbMantDetaMegado(this);
        // When the update changes no rows, the record has no megado row yet, so the same values
        // are inserted.
        if (dbMegado.actualizarManteDetaMegado(m[0], m[1], m[2], m[3], m[4], m[5], m[6], m[7], m[8], m[9], m[10], m[11], m[12],
                m[13], m[14], m[15], m[16], m[17], m[18], m[19], m[20], m[21], m[22], m[23], m[24], m[25], m[26], m[27], m[28], m[29],
                m[30], m[31], m[32], m[33], m[34], m[35], m[36], m[37], m[38], m[39], m[40], m[41], m[42], m[43], m[44], m[45], m[46],
                m[47], m[48], m[49], m[50], m[51], m[52], m[53], m[54], m[55], m[56], m[57], m[58], m[59], m[60], m[61], m[62], m[63]) == 0) {
            dbMegado.insertarManteDetaMegado(m[0], m[1], m[2], m[3], m[4], m[5], m[6], m[7], m[8], m[9], m[10], m[11], m[12],
                    m[13], m[14], m[15], m[16], m[17], m[18], m[19], m[20], m[21], m[22], m[23], m[24], m[25], m[26], m[27], m[28], m[29],
                    m[30], m[31], m[32], m[33], m[34], m[35], m[36], m[37], m[38], m[39], m[40], m[41], m[42], m[43], m[44], m[45], m[46],
                    m[47], m[48], m[49], m[50], m[51], m[52], m[53], m[54], m[55], m[56], m[57], m[58], m[59], m[60], m[61], m[62], m[63]);
        }

        // The size is 8 (the id plus the 7 DIODOS columns), which matches the d[0] to d[7]
        // arguments below.
        String[] d = new String[1 + DIODOS.length];
        d[0] = MANTENIMIENTO_ID;
        for (int i = 0; i < DIODOS.length; i++) {
            d[1 + i] = v(DIODOS[i]);
        }
        DbManteDetaMegadoDiodos dbDiodos = new DbManteDetaMegadoDiodos(this);
        if (dbDiodos.actualizarManteDetaMegadoDiodos(d[0], d[1], d[2], d[3], d[4], d[5], d[6], d[7]) == 0) {
            dbDiodos.insertarManteDetaMegadoDiodos(d[0], d[1], d[2], d[3], d[4], d[5], d[6], d[7]);
        }

        // The size is 13 (the id plus the 12 PRUEBA columns), which matches p[0] to p[12] below.
        String[] p = new String[1 + PRUEBA.length];
        p[0] = MANTENIMIENTO_ID;
        for (int i = 0; i < PRUEBA.length; i++) {
            p[1 + i] = v(PRUEBA[i]);
        }
        DbMantDetaPruebaCarga dbPrueba = new DbMantDetaPruebaCarga(this);
        if (dbPrueba.actualizarManteDetaPruebaCarga(p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8], p[9], p[10], p[11], p[12]) == 0) {
            dbPrueba.insertarManteDetaPruebaCarga(p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8], p[9], p[10], p[11], p[12]);
        }

        DbMantDetaPruebaCargaDetalle dbPruebaDetalle = new DbMantDetaPruebaCargaDetalle(this);
        for (String sp : SET_POINTS) {
            // 23 values: the id, the set point, 20 readings at detalle[2] to detalle[21], and the
            // observation at detalle[22].
            String[] detalle = new String[23];
            detalle[0] = MANTENIMIENTO_ID;
            detalle[1] = sp;
            for (int i = 1; i <= 20; i++) {
                detalle[1 + i] = v(String.format(Locale.US, "sPruDet%02d_%s", i, sp));
            }
            detalle[22] = v("sPruDetObs_" + sp);
            // Each set point gets its own row. It is updated when present and inserted when the
            // update changes no rows.
            if (dbPruebaDetalle.actualizarManteDetaPruebaCargaDetalle(detalle[0], detalle[1], detalle[2], detalle[3], detalle[4], detalle[5],
                    detalle[6], detalle[7], detalle[8], detalle[9], detalle[10], detalle[11], detalle[12], detalle[13], detalle[14],
                    detalle[15], detalle[16], detalle[17], detalle[18], detalle[19], detalle[20], detalle[21], detalle[22]) == 0) {
                dbPruebaDetalle.insertarManteDetaPruebaCargaDetalle(detalle[0], detalle[1], detalle[2], detalle[3], detalle[4], detalle[5],
                        detalle[6], detalle[7], detalle[8], detalle[9], detalle[10], detalle[11], detalle[12], detalle[13], detalle[14],
                        detalle[15], detalle[16], detalle[17], detalle[18], detalle[19], detalle[20], detalle[21], detalle[22]);
            }
        }
        return true;
    }

    /**
     * campos.get returns null for a name that was never registered, so every name passed here must
     * be built in construirCampos or the call throws.
     */
    private String v(String columna) {
        return campos.get(columna).getText().toString();
    }

    /**
     * Turns null into "" so the text fields and string comparisons never receive null.
     */
    private static String texto(String valor) {
        return valor == null ? "" : valor;
    }

    private static String ahora() {
        // The timestamp uses Locale.US so the digits stay ASCII on any device locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
