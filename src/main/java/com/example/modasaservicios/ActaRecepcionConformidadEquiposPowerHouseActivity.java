/*
 * Walks the user through seven yes/no checks on the power-house installation for one acta,
 * identified by the "actatabletId" extra. Each answer is first taken from the stored detail
 * record, then shown as a toggle row whose state lives in a shared list. On "Next" the list is
 * written back into the same record's seven item fields as "1" or "0". The operation-test screen
 * opens only if that save succeeds.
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

public class ActaRecepcionConformidadEquiposPowerHouseActivity extends AppCompatActivity {
    private String actatabletId;
    private Vibrar vibratore;
    private ModasaServiciosHelper dbHelper;
    /**
     * One entry per question row, in the order the rows were added. Entry i is saved to field
     * nCasaFueItem(i+1), so this order must match the order of names in guardarCasaFuerza.
     */
    private final List<Boolean> respuestas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acta_recepcion_conformidad_power_house);
        actatabletId = getIntent().getStringExtra("actatabletId");
        vibratore = new Vibrar(getApplicationContext());
        dbHelper = new ModasaServiciosHelper(this);

        LinearLayout container = findViewById(R.id.containerPowerHouse);
        Button btnAtras = findViewById(R.id.btnAtrasActaPower);
        Button btnSiguiente = findViewById(R.id.btnSiguienteActaPower);

        // If no detail record exists yet, every row gets "0" and so starts on No.
        ActaDetalleT actaDetalle = dbHelper.getActaDetalle(actatabletId);
        // The seven calls must stay in the same order as nombresCampos, because a row's position
        // in respuestas decides which field it is saved to.
        addQuestionRow(container, "El flujo de aire es adecuado.", isChecked(actaDetalle != null ? actaDetalle.getNCasaFueItem1() : "0"));
        addQuestionRow(container, "Existe ducto de aire caliente.", isChecked(actaDetalle != null ? actaDetalle.getNCasaFueItem2() : "0"));
        addQuestionRow(container, "El grupo está anclado sobre su base de concreto.", isChecked(actaDetalle != null ? actaDetalle.getNCasaFueItem3() : "0"));
        addQuestionRow(container, "El tubo de escape de gases es del diámetro correcto.", isChecked(actaDetalle != null ? actaDetalle.getNCasaFueItem4() : "0"));
        addQuestionRow(container, "La salida de gases está fuera de la casa de fuerza.", isChecked(actaDetalle != null ? actaDetalle.getNCasaFueItem5() : "0"));
        addQuestionRow(container, "El grupo tiene conexión a tierra.", isChecked(actaDetalle != null ? actaDetalle.getNCasaFueItem6() : "0"));
        addQuestionRow(container, "La temperatura dentro de la casa de fuerza es la adecuada.", isChecked(actaDetalle != null ? actaDetalle.getNCasaFueItem7() : "0"));

        btnAtras.setOnClickListener(v -> {
            vibratore.vibracion();
            finish();
        });

        btnSiguiente.setOnClickListener(v -> {
            vibratore.vibracion();
            // On a failed save the toast is shown and the user stays on this screen with the
            // answers intact.
            if (!guardarCasaFuerza()) {
                Toast.makeText(this, "No se pudo guardar el acta", Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(new Intent(this, ActaRecepcionConformidadEquiposOperationTestActivity.class).putExtra("actatabletId", actatabletId));
        });
    }

    /**
     * Reloads the record rather than building a fresh one, so fields set by other screens survive
     * the save. A new ActaDetalleT is used only when none is stored. Returns whatever
     * saveActaDetalle reports.
     */
    private boolean guardarCasaFuerza() {
        String[] nombresCampos = {"nCasaFueItem1","nCasaFueItem2","nCasaFueItem3","nCasaFueItem4","nCasaFueItem5","nCasaFueItem6","nCasaFueItem7"};
        ActaDetalleT actaDetalle = dbHelper.getActaDetalle(actatabletId);
        if (actaDetalle == null) {
            actaDetalle = new ActaDetalleT();
        }
        actaDetalle.setActatabletId(actatabletId);
        // Bounded by both arrays. With seven names and seven rows, every field is written; for
        // example, respuestas [true, false, …] gives nCasaFueItem1="1" and nCasaFueItem2="0".
        for (int i = 0; i < nombresCampos.length && i < respuestas.size(); i++) {
            setField(actaDetalle, nombresCampos[i], respuestas.get(i) ? "1" : "0");
        }
        return dbHelper.saveActaDetalle(actaDetalle);
    }

    /**
     * Maps a field name to its setter. A name not listed here falls through every case and changes
     * nothing.
     */
    private void setField(ActaDetalleT actaDetalle, String campo, String valor) {
        switch (campo) {
            case "nCasaFueItem1": actaDetalle.setNCasaFueItem1(valor); break;
            case "nCasaFueItem2": actaDetalle.setNCasaFueItem2(valor); break;
            case "nCasaFueItem3": actaDetalle.setNCasaFueItem3(valor); break;
            case "nCasaFueItem4": actaDetalle.setNCasaFueItem4(valor); break;
            case "nCasaFueItem5": actaDetalle.setNCasaFueItem5(valor); break;
            case "nCasaFueItem6": actaDetalle.setNCasaFueItem6(valor); break;
            case "nCasaFueItem7": actaDetalle.setNCasaFueItem7(valor); break;
        }
    }

    private boolean isChecked(String valor) {
        // Only the exact string "1" counts as Yes; null, "0" or any other value shows No.
        return "1".equals(valor);
    }

    /**
     * Inflates a yes/no row, records its starting answer at the next free slot of respuestas, and
     * wires both toggles to update that slot and restyle the row.
     */
    private void addQuestionRow(LinearLayout container, String texto, boolean respondida) {
        // Passing false keeps the row from being attached during inflation; it is attached once,
        // by addView at the end.
        View rowView = LayoutInflater.from(this).inflate(R.layout.item_acta_yes_no_question, container, false);
        TextView tvQuestion = rowView.findViewById(R.id.tvQuestionActa);
        TextView btnYes = rowView.findViewById(R.id.btnYesActa);
        TextView btnNo = rowView.findViewById(R.id.btnNoActa);
        tvQuestion.setText(texto);

        // Captured before the add, so each listener writes only its own slot; the third row added
        // gets index 2 and ends up in nCasaFueItem3.
        int index = respuestas.size();
        respuestas.add(respondida);

        View.OnClickListener onYes = v -> {
            respuestas.set(index, true);
            btnYes.setBackgroundResource(R.drawable.bg_acta_yes_selected);
            btnNo.setBackgroundResource(R.drawable.bg_acta_toggle_unselected);
            btnYes.setTextColor(getColor(android.R.color.white));
            btnNo.setTextColor(getColor(android.R.color.darker_gray));
        };

        View.OnClickListener onNo = v -> {
            respuestas.set(index, false);
            btnYes.setBackgroundResource(R.drawable.bg_acta_toggle_unselected);
            btnNo.setBackgroundResource(R.drawable.bg_acta_no_selected);
            btnYes.setTextColor(getColor(android.R.color.darker_gray));
            btnNo.setTextColor(getColor(android.R.color.white));
        };

        btnYes.setOnClickListener(onYes);

        btnNo.setOnClickListener(onNo);

        // Calling the listener directly applies the starting styling through the same code as a
        // tap, and rewrites the slot with the same value.
        if (respondida) {
            onYes.onClick(btnYes);
        } else {
            onNo.onClick(btnNo);
        }

        container.addView(rowView);
    }
}
