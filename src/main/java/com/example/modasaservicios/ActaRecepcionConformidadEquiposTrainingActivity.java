/*
 * Shows the eleven yes/no training questions of an acceptance record, pre-filled from the stored
 * detail row of the record whose id arrives in the "actatabletId" extra. Each question row adds
 * one Boolean to respuestas, so a row's position in that list is fixed by the order of the
 * addQuestionRow calls. Pressing "Siguiente" writes those Booleans back as "1"/"0" strings into
 * the matching fields of the record and saves it. Only when the save succeeds does it open the
 * PowerHouse screen, passing the same id.
 */
package com.example.modasaservicios;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.modasaservicios.DataBase.ActaDetalleT;
import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.myclass.Vibrar;

import java.util.ArrayList;
import java.util.List;

public class ActaRecepcionConformidadEquiposTrainingActivity extends AppCompatActivity {

    private Vibrar vibratore;
    private String actatabletId;
    private ModasaServiciosHelper dbHelper;
    /**
     * One answer per question, in the order the rows were added: indexes 0-3 are the document
     * questions and 4-10 the delivery-place questions. guardarTraining reads the same positions
     * against its campos array.
     */
    private final List<Boolean> respuestas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acta_recepcion_conformidad_training);

        actatabletId = getIntent().getStringExtra("actatabletId");
        vibratore = new Vibrar(getApplicationContext());
        dbHelper = new ModasaServiciosHelper(this);

        LinearLayout containerDocumentos = findViewById(R.id.containerEntregaDocumentos);
        LinearLayout containerLugarEntrega = findViewById(R.id.containerLugarEntrega);
        Button btnAtras = findViewById(R.id.btnAtrasActaTraining);
        Button btnSiguiente = findViewById(R.id.btnSiguienteActaTraining);

        // Read once, only to pre-fill the rows; when no record exists every getter is replaced by
        // "0", so every row starts on "No".
        ActaDetalleT actaDetalle = dbHelper.getActaDetalle(actatabletId);

        // The order of these eleven calls sets each row's index and must match the order of campos
        // in guardarTraining. For example, the fifth call gets index 4 and is saved into
        // nCapLugEntP1.
        addQuestionRow(containerDocumentos, "Se entregó manual de instalación, operación y mantenimiento.", isChecked(actaDetalle != null ? actaDetalle.getNCapEntDocP1() : "0"));
        addQuestionRow(containerDocumentos, "Se explicó módulo de control y rótulos de advertencia.", isChecked(actaDetalle != null ? actaDetalle.getNCapEntDocP2() : "0"));
        addQuestionRow(containerDocumentos, "Se entregó la Guía de Conservación.", isChecked(actaDetalle != null ? actaDetalle.getNCapEntDocP3() : "0"));
        addQuestionRow(containerDocumentos, "Se explicó al usuario el servicio de conservación, ajustes y nivel de fluidos.", isChecked(actaDetalle != null ? actaDetalle.getNCapEntDocP4() : "0"));

        addQuestionRow(containerLugarEntrega, "Se explicó el manual de operación del grupo electrógeno.", isChecked(actaDetalle != null ? actaDetalle.getNCapLugEntP1() : "0"));
        addQuestionRow(containerLugarEntrega, "Se explicó todos los rótulos de advertencia del grupo electrógeno.", isChecked(actaDetalle != null ? actaDetalle.getNCapLugEntP2() : "0"));
        addQuestionRow(containerLugarEntrega, "Se mostró la ubicación de todos los números de serie del grupo electrógeno y la ubicación de los filtros.", isChecked(actaDetalle != null ? actaDetalle.getNCapLugEntP3() : "0"));
        addQuestionRow(containerLugarEntrega, "Se explicó el procedimiento de arranque y de apagado del grupo electrógeno.", isChecked(actaDetalle != null ? actaDetalle.getNCapLugEntP4() : "0"));
        addQuestionRow(containerLugarEntrega, "Se instruyó al operador en el manejo (operación) apropiado del grupo electrógeno.", isChecked(actaDetalle != null ? actaDetalle.getNCapLugEntP5() : "0"));
        addQuestionRow(containerLugarEntrega, "Se instruyó al cliente sobre los términos de garantía del grupo electrógeno.", isChecked(actaDetalle != null ? actaDetalle.getNCapLugEntP6() : "0"));
        addQuestionRow(containerLugarEntrega, "Se entregó el certificado de garantía del grupo electrógeno.", isChecked(actaDetalle != null ? actaDetalle.getNCapLugEntP7() : "0"));

        // Going back closes the screen without saving any answer changed here.
        btnAtras.setOnClickListener(view -> {
            vibratore.vibracion();
            finish();
        });

        btnSiguiente.setOnClickListener(view -> {
            vibratore.vibracion();
            // The next screen opens only when saving returns true; on failure a toast is shown and
            // the user stays here with the answers intact.
            if (!guardarTraining()) {
                Toast.makeText(ActaRecepcionConformidadEquiposTrainingActivity.this, "No se pudo guardar el acta", Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(new Intent(ActaRecepcionConformidadEquiposTrainingActivity.this, ActaRecepcionConformidadEquiposPowerHouseActivity.class)
                    .putExtra("actatabletId", actatabletId));
        });
    }

    /**
     * Reads the record again and overwrites only the eleven training fields, so its other fields
     * keep their loaded values. It builds a new record when none exists, stamps it with
     * actatabletId and returns whatever saveActaDetalle reports.
     */
    private boolean guardarTraining() {
        String[] campos = {"nCapEntDocP1", "nCapEntDocP2", "nCapEntDocP3", "nCapEntDocP4",
                "nCapLugEntP1", "nCapLugEntP2", "nCapLugEntP3", "nCapLugEntP4",
                "nCapLugEntP5", "nCapLugEntP6", "nCapLugEntP7"};

        ActaDetalleT actaDetalle = dbHelper.getActaDetalle(actatabletId);
        if (actaDetalle == null) {
            actaDetalle = new ActaDetalleT();
        }
        actaDetalle.setActatabletId(actatabletId);

        // The loop stops at the shorter of the two lengths; with eleven rows and eleven names
        // every pair is written. For example, respuestas [true, false, …] gives nCapEntDocP1 = "1"
        // and nCapEntDocP2 = "0".
        for (int i = 0; i < campos.length && i < respuestas.size(); i++) {
            setDetalleField(actaDetalle, campos[i], respuestas.get(i) ? "1" : "0");
        }
        return dbHelper.saveActaDetalle(actaDetalle);
    }

    private void setDetalleField(ActaDetalleT detalle, String campo, String valor) {
        // A name that matches no case falls through and leaves the record unchanged.
        switch (campo) {
            case "nCapEntDocP1": detalle.setNCapEntDocP1(valor); break;
            case "nCapEntDocP2": detalle.setNCapEntDocP2(valor); break;
            case "nCapEntDocP3": detalle.setNCapEntDocP3(valor); break;
            case "nCapEntDocP4": detalle.setNCapEntDocP4(valor); break;
            case "nCapLugEntP1": detalle.setNCapLugEntP1(valor); break;
            case "nCapLugEntP2": detalle.setNCapLugEntP2(valor); break;
            case "nCapLugEntP3": detalle.setNCapLugEntP3(valor); break;
            case "nCapLugEntP4": detalle.setNCapLugEntP4(valor); break;
            case "nCapLugEntP5": detalle.setNCapLugEntP5(valor); break;
            case "nCapLugEntP6": detalle.setNCapLugEntP6(valor); break;
            case "nCapLugEntP7": detalle.setNCapLugEntP7(valor); break;
        }
    }

    /**
     * Only the exact string "1" counts as yes; null, "0" or any other text gives false.
     */
    private boolean isChecked(String valor) {
        return "1".equals(valor);
    }

    /**
     * Inflates one question row, reserves its slot in respuestas and wires the Sí/No toggles to
     * that slot. It then paints the initial state, and finally appends the row to container.
     */
    private void addQuestionRow(LinearLayout container, String pregunta, boolean marcado) {
        // attachToRoot is false so the row is not added twice; addView at the end appends it below
        // the rows already there.
        View row = LayoutInflater.from(this).inflate(R.layout.item_acta_yes_no_question, container, false);
        TextView tvQuestion = row.findViewById(R.id.tvQuestionActa);
        TextView btnYes = row.findViewById(R.id.btnYesActa);
        TextView btnNo = row.findViewById(R.id.btnNoActa);
        tvQuestion.setText(pregunta);

        // The slot is the list size before the add, so the third row ever added gets index 2; both
        // listeners capture this fixed index.
        int index = respuestas.size();
        respuestas.add(marcado);

        View.OnClickListener yesListener = view -> {
            respuestas.set(index, true);
            btnYes.setBackgroundResource(R.drawable.bg_acta_yes_selected);
            btnNo.setBackgroundResource(R.drawable.bg_acta_toggle_unselected);
            btnYes.setTextColor(getColor(android.R.color.white));
            btnNo.setTextColor(getColor(android.R.color.darker_gray));
        };
        View.OnClickListener noListener = view -> {
            respuestas.set(index, false);
            btnYes.setBackgroundResource(R.drawable.bg_acta_toggle_unselected);
            btnNo.setBackgroundResource(R.drawable.bg_acta_no_selected);
            btnYes.setTextColor(getColor(android.R.color.darker_gray));
            btnNo.setTextColor(getColor(android.R.color.white));
        };

        btnYes.setOnClickListener(yesListener);
        btnNo.setOnClickListener(noListener);

        // Calling the listener directly gives the initial colours and writes the same value into
        // the slot again, so the row's state and respuestas agree from the start.
        if (marcado) {
            yesListener.onClick(btnYes);
        } else {
            noListener.onClick(btnNo);
        }

        container.addView(row);
    }
}
