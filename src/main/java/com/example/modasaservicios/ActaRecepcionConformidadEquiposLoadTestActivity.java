/*
 * Collects the load-test readings of one acta and stores them as trimmed strings in the
 * ActaDetalleT record keyed by the actatabletId extra. On creation it walks the content view tree
 * to gather every EditText except observations, and each field's position in that list decides
 * which column it maps to. cargarDatosExistentes and guardarPaso7 use the same order: 0 to 2 are
 * voltage, 3 to 5 current, 6 frequency, 7 power factor, 8 oil pressure and 9 temperature. Back
 * just finishes, while Next saves and then opens the signatures screen with the same id.
 */
package com.example.modasaservicios;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.modasaservicios.DataBase.ActaDetalleT;
import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.myclass.Vibrar;

import java.util.ArrayList;
import java.util.List;

/***
 * Prueba de Carga — Paso 7.
 *
 * Campos del formulario, por orden de aparicion:
 *
 *   Tension: setNPruOpeTenVds / Vt / Vdt
 *   Corriente: setNPruOpeCorAi1 / 2 / 3
 *   Frecuencia: setNPruOpeFrecuencia
 *   Factor de potencia: setNPruOpeFactorPotencia
 *   Presion de aceite: setNPruOpePresionAceite
 *   Temperatura: setNPruOpeTemperatura
 *
 *   setNActrecObservacion - observaciones de la prueba
 */
public class ActaRecepcionConformidadEquiposLoadTestActivity extends AppCompatActivity {

    /**
     * Key of the record that is read and written here, and it is forwarded unchanged to the next
     * screen; it is null when the extra is absent.
     */
    private String actatabletId;
    private Vibrar vibratore;
    private ModasaServiciosHelper dbHelper;
    /**
     * Replaced in onCreate, and its order decides which column each field feeds.
     */
    private List<EditText> metricFields = new ArrayList<>();
    private EditText etObservaciones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acta_recepcion_conformidad_load_test);

        actatabletId = getIntent().getStringExtra("actatabletId");
        vibratore = new Vibrar(getApplicationContext());
        dbHelper = new ModasaServiciosHelper(this);

        Button btnAtras = findViewById(R.id.btnAtrasActaLoad);
        Button btnSiguiente = findViewById(R.id.btnSiguienteActaLoad);
        etObservaciones = findViewById(R.id.etObservacionesLoadActa);

        // EditTexts del formulario (salvo observaciones), indexados por
        // orden de aparicion.
        metricFields = findMetricEditTexts();

        // Runs only after metricFields and etObservaciones are assigned, because it writes into
        // both.
        cargarDatosExistentes();

        btnAtras.setOnClickListener(v -> {
            vibratore.vibracion();
            finish();
        });

        btnSiguiente.setOnClickListener(v -> {
            vibratore.vibracion();
            // The signatures screen opens only once step 7 is stored.
            if (!guardarPaso7()) {
                Toast.makeText(this, "No se pudo guardar la prueba de carga", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(ActaRecepcionConformidadEquiposLoadTestActivity.this,
                    ActaRecepcionConformidadEquiposSignaturesActivity.class);
            intent.putExtra("actatabletId", actatabletId);
            startActivity(intent);
        });
    }

    /**
     * Recoge los EditTexts del layout en orden de aparicion.
     * Excluye el EditText de observaciones (que tiene su propio id).
     */
    private List<EditText> findMetricEditTexts() {
        List<EditText> result = new ArrayList<>();
        List<EditText> all = new ArrayList<>();
        // android.R.id.content is the frame that holds the inflated layout, so the search covers
        // the whole screen.
        View root = findViewById(android.R.id.content);
        if (root instanceof ViewGroup) collectEditTexts((ViewGroup) root, all);
        for (EditText e : all) {
            if (e.getId() != R.id.etObservacionesLoadActa) result.add(e);
        }
        return result;
    }

    /**
     * Depth-first, children in index order, so nested fields come out in reading order: two rows
     * with two fields each give row1a, row1b, row2a, row2b.
     */
    private void collectEditTexts(ViewGroup parent, List<EditText> out) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View c = parent.getChildAt(i);
            if (c instanceof EditText) out.add((EditText) c);
            else if (c instanceof ViewGroup) collectEditTexts((ViewGroup) c, out);
        }
    }

    private void cargarDatosExistentes() {
        try {
            ActaDetalleT d = dbHelper.getActaDetalle(actatabletId);
            if (d == null) return;
            // Orden de getters segun el indice del campo: Tension Vds/Vt/Vdt,
            // Corriente A1/A2/A3, Frecuencia, FP, Presion, Temperatura.
            String[] vals = new String[]{
                    nullSafe(d.getNPruOpeTenVds()),
                    nullSafe(d.getNPruOpeTenVt()),
                    nullSafe(d.getNPruOpeTenVdt()),
                    nullSafe(d.getNPruOpeCorAi1()),
                    nullSafe(d.getNPruOpeCorAi2()),
                    nullSafe(d.getNPruOpeCorAi3()),
                    nullSafe(d.getNPruOpeFrecuencia()),
                    nullSafe(d.getNPruOpeFactorPotencia()),
                    nullSafe(d.getNPruOpePresionAceite()),
                    nullSafe(d.getNPruOpeTemperatura())
            };
            // Bounded by both lengths: with only 8 fields in the layout the last two values are
            // not shown, and any field past the tenth is left untouched.
            for (int i = 0; i < vals.length && i < metricFields.size(); i++)
                metricFields.get(i).setText(vals[i]);
            etObservaciones.setText(nullSafe(d.getNActrecObservacion()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean guardarPaso7() {
        try {
            ActaDetalleT d = dbHelper.getActaDetalle(actatabletId);
            // A new record is created when none exists for this id; otherwise the stored one is
            // reused, so fields set by other steps stay on the object that is saved.
            if (d == null) d = new ActaDetalleT();
            d.setActatabletId(actatabletId);

            d.setNPruOpeTenVds(getMetricValue(0));
            d.setNPruOpeTenVt(getMetricValue(1));
            d.setNPruOpeTenVdt(getMetricValue(2));
            d.setNPruOpeCorAi1(getMetricValue(3));
            d.setNPruOpeCorAi2(getMetricValue(4));
            d.setNPruOpeCorAi3(getMetricValue(5));
            d.setNPruOpeFrecuencia(getMetricValue(6));
            d.setNPruOpeFactorPotencia(getMetricValue(7));
            d.setNPruOpePresionAceite(getMetricValue(8));
            d.setNPruOpeTemperatura(getMetricValue(9));

            d.setNActrecObservacion(etObservaciones.getText().toString().trim());

            // Either a false from the helper or a caught exception makes the click handler show a
            // toast and stay on this screen.
            return dbHelper.saveActaDetalle(d);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private String getMetricValue(int idx) {
        // Out-of-range indexes yield an empty string, so a layout with fewer fields saves "" for
        // the missing ones instead of throwing.
        if (idx < 0 || idx >= metricFields.size()) return "";
        return metricFields.get(idx).getText().toString().trim();
    }

    /**
     * Keeps setText from receiving null for columns that were never stored.
     */
    private String nullSafe(String s) {
        return s == null ? "" : s;
    }
}
