/*
 * Records the generator-set review step of an acta: seven yes/no inspection questions built at
 * runtime, seven toggleable equipment chips, two free-text fields, an operating-mode radio pair
 * and six checkboxes. Question answers live in respuestasInspec, and the row's Yes and No buttons
 * sit at the same index in two parallel lists; each chip keeps its selection as a Boolean view
 * tag. onCreate first builds the rows and chip defaults, then cargarDatosExistentes overwrites
 * them with stored values, so stored data wins over defaults. Next writes everything into the
 * ActaDetalleT for actatabletId as "1"/"0" flags, with the mode stored as "1" or "2", and opens
 * the load test screen.
 */
package com.example.modasaservicios;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.modasaservicios.DataBase.ActaDetalleT;
import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.myclass.Vibrar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActaRecepcionConformidadEquiposOperationTestActivity extends AppCompatActivity {

    private String actatabletId;
    private Vibrar vibratore;
    private ModasaServiciosHelper dbHelper;

    /**
     * One entry per inspection row, in addQuestionRow call order, and index i reads and writes
     * column nRevGeInspec(i+1).
     */
    private final List<Boolean> respuestasInspec = new ArrayList<>();
    /**
     * Same order as chipIds, and index i maps to column nRevGeEqui(i+1).
     */
    private final List<TextView> chipsEquipo = new ArrayList<>();

    private final List<TextView> inspeccionYesButtons = new ArrayList<>();
    private final List<TextView> inspeccionNoButtons = new ArrayList<>();
    private EditText etOtrosRevision;
    private EditText etOtrosEquipado;
    private RadioGroup radioGroupOperacion;
    private RadioButton radioPrimeContinuo;
    private RadioButton radioStandBy;
    private CheckBox checkEnSincronismo;
    private CheckBox checkMismaMarca;
    private CheckBox checkDiferenteMarca;
    private CheckBox checkTTAMismaMarca;
    private CheckBox checkTTADiferenteMarca;
    private CheckBox checkRedPublica;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acta_recepcion_conformidad_operation_test);

        /* 🔹 Recibir ID del acta */
        actatabletId = getIntent().getStringExtra("actatabletId");
        /* 🔹 Vibrador */
        vibratore = new Vibrar(getApplicationContext());
        dbHelper = new ModasaServiciosHelper(this);

        LinearLayout containerInspectionCheck = findViewById(R.id.containerInspectionCheck);
        Button btnAtras = findViewById(R.id.btnAtrasActaOpTest);
        Button btnSiguiente = findViewById(R.id.btnSiguienteActaOpTest);
        etOtrosRevision = findViewById(R.id.etOtrosRevisionActa);
        etOtrosEquipado = findViewById(R.id.etOtrosEquipadoActa);
        radioGroupOperacion = findViewById(R.id.radioGroupOperacionActa);
        radioPrimeContinuo = findViewById(R.id.radioPrimeContinuo);
        radioStandBy = findViewById(R.id.radioStandBy);
        checkEnSincronismo = findViewById(R.id.checkEnSincronismo);
        checkMismaMarca = findViewById(R.id.checkMismaMarca);
        checkDiferenteMarca = findViewById(R.id.checkDiferenteMarca);
        checkTTAMismaMarca = findViewById(R.id.checkTTAmismamarca);
        checkTTADiferenteMarca = findViewById(R.id.checkTTAdiferente);
        checkRedPublica = findViewById(R.id.checkRedPublica);

        // The order of these seven calls fixes each question's index, so reordering them changes
        // which stored column a question uses; all of them start on No.
        addQuestionRow(containerInspectionCheck, "Estado de conservación de la pintura del G. E.", false);
        addQuestionRow(containerInspectionCheck, "Estado de conservación de la cápsula (si está equipado).", false);
        addQuestionRow(containerInspectionCheck, "Estado de conexiones eléctricas del G. E.", false);
        addQuestionRow(containerInspectionCheck, "Estado de las placas de identificación del G. E.", false);
        addQuestionRow(containerInspectionCheck, "Estado del módulo de control.", false);
        addQuestionRow(containerInspectionCheck, "Revisar nivel de aceite motor.", false);
        addQuestionRow(containerInspectionCheck, "Revisar nivel de refrigerante.", false);

        List<Integer> chipIds = Arrays.asList(
                R.id.chipCargadorBateria,
                R.id.chipCalentadorAceite,
                R.id.chipConversorComunicacion,
                R.id.chipResistenciaDeshumedecedora,
                R.id.chipAccesoriosSincronismo,
                R.id.chipCalentadorRefrigerante,
                R.id.chipReleExpansion
        );
        // Parallel to chipIds, so only the first and the last chip start selected.
        boolean[] defaults = {true, false, false, false, false, false, true};
        for (int i = 0; i < chipIds.size(); i++) {
            TextView chip = findViewById(chipIds.get(i));
            chipsEquipo.add(chip);
            applyChipState(chip, defaults[i]);
            // The tag holds the state; a missing or non-Boolean tag counts as unselected, so a
            // click always flips between the two states.
            chip.setOnClickListener(v -> applyChipState(chip, !Boolean.TRUE.equals(chip.getTag())));
        }

        // Must follow row and chip setup, because it indexes into those lists; with no stored
        // record the defaults above remain.
        cargarDatosExistentes();

        btnAtras.setOnClickListener(v -> {
            vibratore.vibracion();
            finish();
        });

        btnSiguiente.setOnClickListener(v -> {
            vibratore.vibracion();
            // The save runs before the load test screen starts. An exception from it is not caught
            // here, and a save the database refused stops here too, so navigation does not happen.
            if (!guardarRevisionGe()) {
                Toast.makeText(this, "No se pudo guardar el acta", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, ActaRecepcionConformidadEquiposLoadTestActivity.class);
            intent.putExtra("actatabletId", actatabletId);
            startActivity(intent);
        });
    }

    /**
     * Starts from the stored record, or a new one, so fields from other steps stay on the saved
     * object. Each loop is bounded by both the column array and the list, and, for example, a Yes
     * on the third question sets nRevGeInspec3 to "1".
     */
    private boolean guardarRevisionGe() {
        ActaDetalleT detalle = dbHelper.getActaDetalle(actatabletId);
        if (detalle == null) detalle = new ActaDetalleT();
        detalle.setActatabletId(actatabletId);

        String[] inspecFields = {"nRevGeInspec1", "nRevGeInspec2", "nRevGeInspec3", "nRevGeInspec4",
                "nRevGeInspec5", "nRevGeInspec6", "nRevGeInspec7"};
        for (int i = 0; i < inspecFields.length && i < respuestasInspec.size(); i++) {
            String value = respuestasInspec.get(i) ? "1" : "0";
            setField(detalle, inspecFields[i], value);
        }

        String[] equipFields = {"nRevGeEqui1", "nRevGeEqui2", "nRevGeEqui3", "nRevGeEqui4",
                "nRevGeEqui5", "nRevGeEqui6", "nRevGeEqui7"};
        for (int i = 0; i < equipFields.length && i < chipsEquipo.size(); i++) {
            String value = Boolean.TRUE.equals(chipsEquipo.get(i).getTag()) ? "1" : "0";
            setField(detalle, equipFields[i], value);
        }
        detalle.setNActrecOtros1(etOtrosRevision.getText().toString().trim());
        detalle.setNActrecOtros2(etOtrosEquipado.getText().toString().trim());
        // "2" is written only when Stand-by is checked; in every other case, even with neither
        // radio checked, "1" is stored.
        detalle.setNRevGeModalidad(radioStandBy.isChecked() ? "2" : "1");
        detalle.setNRevGeModSincronismo(checkEnSincronismo.isChecked() ? "1" : "0");
        detalle.setNRevGeGEMismaMarca(checkMismaMarca.isChecked() ? "1" : "0");
        detalle.setNRevGeGEDiferenteMarca(checkDiferenteMarca.isChecked() ? "1" : "0");
        detalle.setNRevGeTTAMismaMarca(checkTTAMismaMarca.isChecked() ? "1" : "0");
        detalle.setNRevGeTTADiferenteMarca(checkTTADiferenteMarca.isChecked() ? "1" : "0");
        detalle.setNRevGeRedPublica(checkRedPublica.isChecked() ? "1" : "0");
        // The helper's result decides whether the click handler navigates on.
        return dbHelper.saveActaDetalle(detalle);
    }

    private void cargarDatosExistentes() {
        try {
            ActaDetalleT detalle = dbHelper.getActaDetalle(actatabletId);
            if (detalle == null) return;
            String[] inspecValues = {detalle.getNRevGeInspec1(), detalle.getNRevGeInspec2(),
                    detalle.getNRevGeInspec3(), detalle.getNRevGeInspec4(), detalle.getNRevGeInspec5(),
                    detalle.getNRevGeInspec6(), detalle.getNRevGeInspec7()};
            // Any value other than "1", including null, becomes No; the answer list and the button
            // colours are updated together so they stay consistent.
            for (int i = 0; i < inspecValues.length && i < respuestasInspec.size(); i++) {
                boolean yes = "1".equals(inspecValues[i]);
                respuestasInspec.set(i, yes);
                applyInspectionState(i, yes);
            }
            String[] equipValues = {detalle.getNRevGeEqui1(), detalle.getNRevGeEqui2(),
                    detalle.getNRevGeEqui3(), detalle.getNRevGeEqui4(), detalle.getNRevGeEqui5(),
                    detalle.getNRevGeEqui6(), detalle.getNRevGeEqui7()};
            for (int i = 0; i < equipValues.length && i < chipsEquipo.size(); i++) {
                applyChipState(chipsEquipo.get(i), "1".equals(equipValues[i]));
            }
            etOtrosRevision.setText(detalle.getNActrecOtros1() == null ? "" : detalle.getNActrecOtros1());
            etOtrosEquipado.setText(detalle.getNActrecOtros2() == null ? "" : detalle.getNActrecOtros2());
            // Mirrors the save rule, so any value other than "2" selects Prime continuo.
            if ("2".equals(detalle.getNRevGeModalidad())) radioStandBy.setChecked(true);
            else radioPrimeContinuo.setChecked(true);
            checkEnSincronismo.setChecked("1".equals(detalle.getNRevGeModSincronismo()));
            checkMismaMarca.setChecked("1".equals(detalle.getNRevGeGEMismaMarca()));
            checkDiferenteMarca.setChecked("1".equals(detalle.getNRevGeGEDiferenteMarca()));
            checkTTAMismaMarca.setChecked("1".equals(detalle.getNRevGeTTAMismaMarca()));
            checkTTADiferenteMarca.setChecked("1".equals(detalle.getNRevGeTTADiferenteMarca()));
            checkRedPublica.setChecked("1".equals(detalle.getNRevGeRedPublica()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a column name to its setter; a name not listed falls through the switch and is ignored,
     * so these names must match the arrays in guardarRevisionGe.
     */
    private void setField(ActaDetalleT detalle, String field, String value) {
        switch (field) {
            case "nRevGeInspec1": detalle.setNRevGeInspec1(value); break;
            case "nRevGeInspec2": detalle.setNRevGeInspec2(value); break;
            case "nRevGeInspec3": detalle.setNRevGeInspec3(value); break;
            case "nRevGeInspec4": detalle.setNRevGeInspec4(value); break;
            case "nRevGeInspec5": detalle.setNRevGeInspec5(value); break;
            case "nRevGeInspec6": detalle.setNRevGeInspec6(value); break;
            case "nRevGeInspec7": detalle.setNRevGeInspec7(value); break;
            case "nRevGeEqui1": detalle.setNRevGeEqui1(value); break;
            case "nRevGeEqui2": detalle.setNRevGeEqui2(value); break;
            case "nRevGeEqui3": detalle.setNRevGeEqui3(value); break;
            case "nRevGeEqui4": detalle.setNRevGeEqui4(value); break;
            case "nRevGeEqui5": detalle.setNRevGeEqui5(value); break;
            case "nRevGeEqui6": detalle.setNRevGeEqui6(value); break;
            case "nRevGeEqui7": detalle.setNRevGeEqui7(value); break;
        }
    }

    /**
     * The tag is the value read by the click toggle and by the save; background and text colour
     * only display it.
     */
    private void applyChipState(TextView chip, boolean selected) {
        chip.setTag(selected);
        chip.setBackgroundResource(selected ? R.drawable.bg_acta_chip_selected : R.drawable.bg_acta_chip_unselected);
        chip.setTextColor(getColor(selected ? R.color.colorPrimaryDark : android.R.color.darker_gray));
    }

    /**
     * The row is inflated without being attached, which gives it the container's layout params,
     * and is added only after it is fully set up.
     */
    private void addQuestionRow(LinearLayout container, String question, boolean defaultYes) {

        // Inflar una fila (item) desde XML
        View row = LayoutInflater.from(this).inflate(R.layout.item_acta_yes_no_question, container, false);

        TextView tvQuestion = row.findViewById(R.id.tvQuestionActa);
        // Obtener las vistas del item
        TextView btnYes = row.findViewById(R.id.btnYesActa);
        TextView btnNo = row.findViewById(R.id.btnNoActa);

        // Poner el texto de la pregunta
        tvQuestion.setText(question);

        // índice de esta pregunta en la lista respuestasInspec
        int index = respuestasInspec.size();

        // agregar la pregunta con valor por defecto
        respuestasInspec.add(defaultYes);

        // Guardar referencias a los botones de esta pregunta
        inspeccionYesButtons.add(btnYes);
        inspeccionNoButtons.add(btnNo);

        // Configurar interacción con los botones
        View.OnClickListener selectYes = v -> {
            respuestasInspec.set(index, true);
            applyInspectionState(index, true);
        };
        View.OnClickListener selectNo = v -> {
            respuestasInspec.set(index, false);
            applyInspectionState(index, false);
        };
        btnYes.setOnClickListener(selectYes);
        btnNo.setOnClickListener(selectNo);

        // Calling the listener directly sets the initial answer and colours through the same path
        // a user tap takes.
        if (defaultYes) selectYes.onClick(btnYes);
        else selectNo.onClick(btnNo);

        // Agregar la fila al contenedor de la UI
        container.addView(row);
    }

    private void applyInspectionState(int index, boolean yesSelected) {
        // Indexes outside the registered rows are ignored.
        if (index < 0 || index >= inspeccionYesButtons.size() || index >= inspeccionNoButtons.size()) return;
        TextView yes = inspeccionYesButtons.get(index);
        TextView no = inspeccionNoButtons.get(index);
        // The selected side gets its highlighted background and white text, and the other side is
        // greyed out.
        if (yesSelected) {
            yes.setBackgroundResource(R.drawable.bg_acta_yes_selected);
            no.setBackgroundResource(R.drawable.bg_acta_toggle_unselected);
            yes.setTextColor(getColor(android.R.color.white));
            no.setTextColor(getColor(android.R.color.darker_gray));
        } else {
            yes.setBackgroundResource(R.drawable.bg_acta_toggle_unselected);
            no.setBackgroundResource(R.drawable.bg_acta_no_selected);
            yes.setTextColor(getColor(android.R.color.darker_gray));
            no.setTextColor(getColor(android.R.color.white));
        }
    }

}
