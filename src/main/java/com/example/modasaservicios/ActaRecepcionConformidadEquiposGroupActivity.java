/*
 * Runs the second step of an equipment reception record ("acta"), which is identified by the
 * "actatabletId" extra. It lists the non-deleted equipment of the record's client in a spinner and
 * fills model, serial, motor and alternator fields from the chosen item. It then writes the step
 * back to the "actas" table and opens the service-type step. onCreate collects the motor and
 * alternator EditTexts by walking their containers, loads the spinner, and then restores any saved
 * record; flags set during the restore keep the spinner listener from overwriting saved values.
 * The Next button needs at least one non-blank motor field and one non-blank alternator field,
 * then saves, and moves on only if the save did not throw.
 */
package com.example.modasaservicios;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.example.modasaservicios.DataBase.ActaT;
import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.myclass.Vibrar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Paso 2 – Datos Técnicos del Equipo
 * Al seleccionar el equipo, autocompleta modelo, serie y datos de motor/alternador.
 */
public class ActaRecepcionConformidadEquiposGroupActivity extends AppCompatActivity {

    /**
     * Row key handed over by the previous step; it is used both to read the record and as the
     * WHERE argument of the update in guardarPaso2.
     */
    private String actatabletId;
    private Vibrar vibratore;
    private ModasaServiciosHelper dbHelper;

    private TextView tvModelo, tvSerie;
    private EditText etHorometro, etFechaEntrega;
    /**
     * Filled in layout order by findEditTextsInContainer; indexes 0, 1 and 2 are read and written
     * as brand, model and serial, and the restore, autocomplete and save paths only touch them
     * when the array has exactly three entries.
     */
    private EditText[] motorEditTexts, alternadorEditTexts;
    private EditText etModuloControlMarca, etModuloControlModelo, etModuloControlSerie;

    /**
     * Spinner position p maps to index p - 1 here, because position 0 holds the "Seleccionar"
     * placeholder.
     */
    private List<EquipoItem> equiposList = new ArrayList<>();

    /**
     * Set once a saved record is found; from then on the spinner listener autocompletes only after
     * a touch has set cambioEquipoManual.
     */
    private boolean esEdicionActa   = false;
    /**
     * True only while cargarDatosExistentes runs; its finally block resets it.
     */
    private boolean restaurandoActa = false;
    /**
     * Set on the first touch-down on the spinner and never cleared, so after one touch every later
     * selection autocompletes, even in edit mode.
     */
    private boolean cambioEquipoManual = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acta_recepcion_conformidad_group);

        actatabletId = getIntent().getStringExtra("actatabletId");
        vibratore    = new Vibrar(getApplicationContext());
        dbHelper     = new ModasaServiciosHelper(this);

        AppCompatSpinner spinner = findViewById(R.id.spinnerEquipoActaGroup);
        tvModelo       = findViewById(R.id.tvModeloActaGroup);
        tvSerie        = findViewById(R.id.tvSerieActaGroup);
        etHorometro    = findViewById(R.id.etHorometroActaGroup);
        etFechaEntrega = findViewById(R.id.etFechaEntregaActa);

        if (tvModelo == null || tvSerie == null || etHorometro == null) {
            android.util.Log.e("ActaGroup", "FATAL: One or more required views are null. Old APK without layout changes?");
        }

        Button btnAtras   = findViewById(R.id.btnAtrasActaGroup);
        Button btnSiguiente = findViewById(R.id.btnSiguienteActaGroup);

        // Inicializar EditTexts de Motor y Alternador con fallback seguro
        try {
            // If the container id is not in the layout, findViewById returns null and
            // getChildCount throws; the catch then falls back to an empty array, which makes the
            // Next button's motor check fail.
            motorEditTexts = findEditTextsInContainer(R.id.layoutMotorActa);
            android.util.Log.d("ActaGroup", "Motor EditTexts: " + (motorEditTexts != null ? motorEditTexts.length : 0));
        } catch (Exception e) {
            android.util.Log.e("ActaGroup", "Error finding motor fields: " + e.getMessage(), e);
            motorEditTexts = new EditText[0];
        }
        
        try {
            alternadorEditTexts = findEditTextsInContainer(R.id.layoutAlternadorActa);
            android.util.Log.d("ActaGroup", "Alternador EditTexts: " + (alternadorEditTexts != null ? alternadorEditTexts.length : 0));
        } catch (Exception e) {
            android.util.Log.e("ActaGroup", "Error finding alternador fields: " + e.getMessage(), e);
            alternadorEditTexts = new EditText[0];
        }

        etModuloControlMarca  = findViewById(R.id.etModuloControlMarcaActa);
        etModuloControlModelo = findViewById(R.id.etModuloControlModeloActa);
        etModuloControlSerie  = findViewById(R.id.etModuloControlSerieActa);

        // Order matters: cargarEquipos must fill equiposList and the adapter before
        // cargarDatosExistentes looks up the saved equipment's position in that list.
        cargarEquipos(spinner);
        cargarDatosExistentes(spinner);

        etFechaEntrega.setOnClickListener(v -> {
            vibratore.vibracion();
            showDatePicker(etFechaEntrega);
        });

        btnAtras.setOnClickListener(v -> {
            vibratore.vibracion();
            finish();
        });

        btnSiguiente.setOnClickListener(v -> {
            vibratore.vibracion();
            
            // Validación: motor y alternador son obligatorios (al menos marca, modelo o serie)
            boolean tieneMarMod = false;
            boolean tieneAltMod = false;
            
            // With an empty array tieneMarMod stays false, so the step cannot be left; a non-empty
            // array is read at indexes 0 to 2.
            if (motorEditTexts != null && motorEditTexts.length != 0) {
                tieneMarMod = !motorEditTexts[0].getText().toString().trim().isEmpty()
                        || !motorEditTexts[1].getText().toString().trim().isEmpty()
                        || !motorEditTexts[2].getText().toString().trim().isEmpty();
            }
            
            if (alternadorEditTexts != null && alternadorEditTexts.length != 0) {
                tieneAltMod = !alternadorEditTexts[0].getText().toString().trim().isEmpty()
                        || !alternadorEditTexts[1].getText().toString().trim().isEmpty()
                        || !alternadorEditTexts[2].getText().toString().trim().isEmpty();
            }
            
            // Both toasts can appear in one tap when both sections are blank, because the early
            // return comes only after both checks.
            if (!tieneMarMod) {
                Toast.makeText(this, "Complete la sección Motor antes de continuar", Toast.LENGTH_SHORT).show();
            }
            if (!tieneAltMod) {
                Toast.makeText(this, "Complete la sección Alternador antes de continuar", Toast.LENGTH_SHORT).show();
            }
            if (!tieneMarMod || !tieneAltMod) {
                return;
            }

            // guardarPaso2 returns false only when building or running the update throws, and the
            // message points the user at the horometer text.
            if (!guardarPaso2(spinner)) {
                Toast.makeText(this, "No se pudo guardar: revise el horómetro", Toast.LENGTH_SHORT).show();
                return;
            }
            // The next activity gets the same row key; this activity is not finished, so Back from
            // there returns here.
            Intent i = new Intent(this, ActaRecepcionConformidadEquiposServiceTypeActivity.class);
            i.putExtra("actatabletId", actatabletId);
            startActivity(i);
        });
    }

    /** Recorre el contenedor y extrae todos los EditText en orden. */
    private EditText[] findEditTextsInContainer(int containerId) {
        LinearLayout container = findViewById(containerId);
        List<EditText> editTexts = new ArrayList<>();
        // Only children that are ViewGroups are searched, so an EditText placed directly in the
        // container is skipped, while nested ones at any depth are collected in depth-first order.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof ViewGroup) {
                findEditTextsInViewGroup((ViewGroup) child, editTexts);
            }
        }
        return editTexts.toArray(new EditText[0]);
    }

    private void findEditTextsInViewGroup(ViewGroup parent, List<EditText> editTexts) {
        // Depth-first walk that appends EditTexts in child order, so the first three found in a
        // section become brand, model and serial.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof EditText) {
                editTexts.add((EditText) child);
            } else if (child instanceof ViewGroup) {
                findEditTextsInViewGroup((ViewGroup) child, editTexts);
            }
        }
    }

    private void cargarEquipos(AppCompatSpinner spinner) {
        // Cleared so that items and equiposList stay aligned, with items holding one extra leading
        // placeholder entry.
        equiposList.clear();
        List<String> items = new ArrayList<>();
        items.add("Seleccionar");

        // Leer el cliente del acta actual para filtrar equipos
        int clienteIdFiltro = 0;
        // If the record is missing or the lookup throws, the filter stays 0 and the query matches
        // only rows whose Cliente_Id is 0.
        try {
            ActaT acta = dbHelper.getActaByTabletId(actatabletId);
            if (acta != null) clienteIdFiltro = acta.getnArcClienteId();
        } catch (Exception ignored) {}

        android.database.Cursor cursor = null;
        try {
            // The column order in this SELECT is what the getInt and getString indexes below rely
            // on.
            cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT Equipo_Id, sEqActivoFijo, sEqModelo, sEqSerie, " +
                "sEqMarMotor, sEqModMotor, sEqNumSerMotor, " +
                "sEqMarGenerador, sEqModGenerador, sEqNumSerGenerador " +
                "FROM equipos WHERE nEqEliminado = 0 AND Cliente_Id = ? " +
                "ORDER BY sEqActivoFijo ASC",
                new String[]{String.valueOf(clienteIdFiltro)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    EquipoItem e = new EquipoItem();
                    e.id               = cursor.getInt(0);
                    e.activoFijo       = cursor.getString(1);
                    e.modelo           = cursor.getString(2);
                    e.serie            = cursor.getString(3);
                    e.motorMarca       = cursor.getString(4);
                    e.motorModelo      = cursor.getString(5);
                    e.motorSerie       = cursor.getString(6);
                    e.alternadorMarca  = cursor.getString(7);
                    e.alternadorModelo = cursor.getString(8);
                    e.alternadorSerie  = cursor.getString(9);
                    equiposList.add(e);
                    // Label is the asset code and the model joined by one space; a null part
                    // becomes an empty string, so a null model yields the asset code followed by a
                    // trailing space.
                    items.add((e.activoFijo != null ? e.activoFijo : "") + " " +
                              (e.modelo    != null ? e.modelo    : ""));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On a query error the spinner still gets the placeholder plus any rows read before
            // the failure.
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Marcar intención de cambio manual antes de que se procese el ítem
        spinner.setOnTouchListener((v, event) -> {
            // The flag is set on ACTION_DOWN, before the spinner delivers the new selection;
            // returning false lets the spinner still handle the touch normally.
            if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                cambioEquipoManual = true;
            }
            return false;
        });

        // Autocompletar campos al seleccionar equipo manualmente
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The listener can also be called for selections made from code, such as setSelection
            // during restore, which is why both flags are checked first.
            @Override public void onItemSelected(AdapterView<?> p, View v, int pos, long id) {
                // No autocompletar si estamos restaurando datos guardados
                if (restaurandoActa) return;
                // No autocompletar en edición de acta si el usuario no cambió el equipo
                if (esEdicionActa && !cambioEquipoManual) return;
                // Reached for a new record on any selection, or in edit mode once the user has
                // touched the spinner.
                autocompletarCampos(pos);
            }
            @Override public void onNothingSelected(AdapterView<?> p) {}
        });
    }

    private void cargarDatosExistentes(AppCompatSpinner spinner) {
        try {
            ActaT acta = dbHelper.getActaByTabletId(actatabletId);
            // No saved record means a new acta: both flags stay false and the spinner
            // autocompletes on the first selection.
            if (acta == null) return;

            // Bloquea el autocompletado automático del spinner mientras se restauran datos
            restaurandoActa = true;
            esEdicionActa   = true;

            // Mostrar valores guardados en acta
            tvModelo.setText(acta.getsArcEqModelo() != null && !acta.getsArcEqModelo().isEmpty()
                    ? acta.getsArcEqModelo() : "-");
            tvSerie.setText(acta.getsArcEqSerie() != null && !acta.getsArcEqSerie().isEmpty()
                    ? acta.getsArcEqSerie() : "-");
            // A stored horometer of 0 or less shows an empty field; for example 0.0 shows "" and
            // 1250.5 shows "1250.5".
            double h = acta.getnArcHorometro();
            etHorometro.setText(h > 0 ? String.valueOf(h) : "");
            etFechaEntrega.setText(acta.getdArcFechaEntrega() != null ? acta.getdArcFechaEntrega() : "");

            // Restaurar selección del spinner
            for (int i = 0; i < equiposList.size(); i++) {
                if (equiposList.get(i).id == acta.getnArcEquipoId()) {
                    spinner.setSelection(i + 1);
                    break;
                }
            }

            // Motor
            if (motorEditTexts != null && motorEditTexts.length == 3) {
                motorEditTexts[0].setText(acta.getsArcMotorMarca()  != null ? acta.getsArcMotorMarca()  : "");
                motorEditTexts[1].setText(acta.getsArcMotorModelo() != null ? acta.getsArcMotorModelo() : "");
                motorEditTexts[2].setText(acta.getsArcMotorSerie()  != null ? acta.getsArcMotorSerie()  : "");
            }
            // Alternador
            if (alternadorEditTexts != null && alternadorEditTexts.length == 3) {
                alternadorEditTexts[0].setText(acta.getsArcAlternadorMarca()  != null ? acta.getsArcAlternadorMarca()  : "");
                alternadorEditTexts[1].setText(acta.getsArcAlternadorModelo() != null ? acta.getsArcAlternadorModelo() : "");
                alternadorEditTexts[2].setText(acta.getsArcAlternadorSerie()  != null ? acta.getsArcAlternadorSerie()  : "");
            }
            // Módulo de control
            if (etModuloControlMarca  != null) etModuloControlMarca.setText(
                    acta.getsArcModuloControlMarca()  != null ? acta.getsArcModuloControlMarca()  : "");
            if (etModuloControlModelo != null) etModuloControlModelo.setText(
                    acta.getsArcModuloControlModelo() != null ? acta.getsArcModuloControlModelo() : "");
            if (etModuloControlSerie  != null) etModuloControlSerie.setText(
                    acta.getsArcModuloControlSerie()  != null ? acta.getsArcModuloControlSerie()  : "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Desbloqueamos el autocompletado para interacciones manuales del usuario
            restaurandoActa = false;
        }
    }

    private void autocompletarCampos(int posicion) {
        // For example, position 3 reads list index 2; position 0 resets model and serial to "-"
        // but leaves the motor and alternator fields unchanged.
        int idx = posicion - 1; // posición 0 = "Seleccionar"
        if (idx < 0 || idx >= equiposList.size()) {
            tvModelo.setText("-");
            tvSerie.setText("-");
            return;
        }
        EquipoItem eq = equiposList.get(idx);
        tvModelo.setText(eq.modelo != null ? eq.modelo : "-");
        tvSerie.setText (eq.serie  != null ? eq.serie  : "-");
        // A null catalogue value clears the field to "" rather than keeping what the user typed.
        if (motorEditTexts != null && motorEditTexts.length == 3) {
            motorEditTexts[0].setText(eq.motorMarca  != null ? eq.motorMarca  : "");
            motorEditTexts[1].setText(eq.motorModelo != null ? eq.motorModelo : "");
            motorEditTexts[2].setText(eq.motorSerie  != null ? eq.motorSerie  : "");
        }
        if (alternadorEditTexts != null && alternadorEditTexts.length == 3) {
            alternadorEditTexts[0].setText(eq.alternadorMarca  != null ? eq.alternadorMarca  : "");
            alternadorEditTexts[1].setText(eq.alternadorModelo != null ? eq.alternadorModelo : "");
            alternadorEditTexts[2].setText(eq.alternadorSerie  != null ? eq.alternadorSerie  : "");
        }
    }

    private boolean guardarPaso2(AppCompatSpinner spinner) {
        // With the placeholder selected, idx is -1, so the record is saved with equipment id 0 and
        // an empty asset code, model and serial.
        int pos = spinner.getSelectedItemPosition();
        int     eqId       = 0;
        String activoFijo = "", modelo = "", serie = "";
        int idx = pos - 1;
        if (idx >= 0 && idx < equiposList.size()) {
            EquipoItem eq = equiposList.get(idx);
            eqId       = eq.id;
            activoFijo = eq.activoFijo != null ? eq.activoFijo : "";
            modelo     = eq.modelo     != null ? eq.modelo     : "";
            serie      = eq.serie      != null ? eq.serie      : "";
        }

        String motMarca = "", motModelo = "", motSerie = "";
        if (motorEditTexts != null && motorEditTexts.length == 3) {
            motMarca  = motorEditTexts[0].getText().toString().trim();
            motModelo = motorEditTexts[1].getText().toString().trim();
            motSerie  = motorEditTexts[2].getText().toString().trim();
        }
        String altMarca = "", altModelo = "", altSerie = "";
        if (alternadorEditTexts != null && alternadorEditTexts.length == 3) {
            altMarca  = alternadorEditTexts[0].getText().toString().trim();
            altModelo = alternadorEditTexts[1].getText().toString().trim();
            altSerie  = alternadorEditTexts[2].getText().toString().trim();
        }
        String mcMarca  = etModuloControlMarca  != null ? etModuloControlMarca.getText().toString().trim()  : "";
        String mcModelo = etModuloControlModelo != null ? etModuloControlModelo.getText().toString().trim() : "";
        String mcSerie  = etModuloControlSerie  != null ? etModuloControlSerie.getText().toString().trim()  : "";

        String fechaEntrega = etFechaEntrega.getText().toString().trim();
        // A blank date defaults to today in yyyy-MM-dd, the same format the date picker writes.
        if (fechaEntrega.isEmpty()) {
            fechaEntrega = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        }
        String horometroStr = etHorometro.getText().toString().trim();
        // For example, "12,5" becomes "12.5". Text that still isn't a number makes parseDouble
        // throw below, and the catch then skips the whole update and returns false, so the next
        // step is not opened.
        horometroStr = horometroStr.replace(',', '.'); // Normalizar coma decimal a punto

        try {
            ContentValues cv = new ContentValues();
            cv.put("nArcEquipo_Id",              eqId);
            cv.put("sEqActivoFijo",              activoFijo);
            cv.put("sEqModelo",                  modelo);
            cv.put("sEqSerie",                   serie);
            // Model and serial are stored twice, under the equipment column names and under the
            // record's own column names.
            cv.put("sArcEqModelo",               modelo);
            cv.put("sArcEqSerie",                serie);
            cv.put("sArcMotorMarca",             motMarca);
            cv.put("sArcMotorModelo",            motModelo);
            cv.put("sArcMotorSerie",             motSerie);
            cv.put("sArcAlternadorMarca",        altMarca);
            cv.put("sArcAlternadorModelo",       altModelo);
            cv.put("sArcAlternadorSerie",        altSerie);
            cv.put("sArcModuloControlMarca",     mcMarca);
            cv.put("sArcModuloControlModelo",    mcModelo);
            cv.put("sArcModuloControlSerie",     mcSerie);
            cv.put("dArcFechaEntrega",           fechaEntrega);
            // An empty horometer stores 0.0, which cargarDatosExistentes later shows as an empty
            // field.
            cv.put("nArcHorometro",              horometroStr.isEmpty() ? 0.0 : Double.parseDouble(horometroStr));
            // Last-change timestamp in the device's local time.
            cv.put("dArcFecha_Act",              new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
            // A return of true means the update ran without throwing; the count of changed rows is
            // not used.
            dbHelper.getWritableDatabase().update("actas", cv,
                    "actatablet_id=?", new String[]{actatabletId});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void showDatePicker(EditText target) {
        // The dialog opens on today's date, not on the date already in the field.
        final Calendar cal = Calendar.getInstance();
        // The picker's month is zero-based, hence month + 1; for example, month index 2 and day 7
        // end in "-03-07".
        DatePickerDialog picker = new DatePickerDialog(this,
                (view, year, month, day) -> target.setText(
                        String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month + 1, day)),
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        picker.show();
    }

    // ==================== Model ====================

    private static class EquipoItem {
        /**
         * Matches Equipo_Id and is compared with the record's saved equipment id when restoring
         * the spinner.
         */
        int id;
        /**
         * These strings come straight from the cursor and may be null; each reader in this class
         * replaces null with "" or "-".
         */
        String activoFijo, modelo, serie;
        String motorMarca, motorModelo, motorSerie;
        String alternadorMarca, alternadorModelo, alternadorSerie;
    }
}
