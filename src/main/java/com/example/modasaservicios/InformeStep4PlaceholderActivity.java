/*
 * Edits the spare-parts step of a report draft: a list of part rows (part, quantity, description)
 * plus two free-text fields, all keyed by the informeId extra. onCreate loads the draft into the
 * items list and the two fields. renderFilas then builds one row view per item, and each row's
 * text watchers write edits straight back into that item. Every way of leaving the screen (Atrás,
 * Siguiente, system back, state saving) calls guardarBorrador, which stores the items and the
 * trimmed texts through InformeMockupDraftStore. Adding or deleting a row changes items first and
 * then rebuilds all row views.
 */
package com.example.modasaservicios;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.example.modasaservicios.myclass.Vibrar;

import java.util.ArrayList;

public class InformeStep4PlaceholderActivity extends AppCompatActivity {

    private String informeId;

    private LinearLayout containerRepuestos;
    private EditText etObservaciones;
    private EditText etConclusiones;

    /**
     * Working copy of the rows. Each RepuestoItem is shared with its row's watchers, so the list
     * holds the latest typed values without reading the views back.
     */
    private final ArrayList<InformeMockupDraftStore.RepuestoItem> items = new ArrayList<>();

    private Vibrar vibratore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informe_step4);
        vibratore = new Vibrar(getApplicationContext());

        // May be null when the extra is absent; it is passed unchanged to the store for both
        // loading and saving.
        informeId = getIntent().getStringExtra("informeId");

        containerRepuestos = findViewById(R.id.containerRepuestos);
        // The rows share their view ids, so their texts are not restored by the views; a recreated
        // screen loads them from the draft onSaveInstanceState saved.
        containerRepuestos.setSaveFromParentEnabled(false);
        etObservaciones = findViewById(R.id.etObservacionesAdicionales);
        etConclusiones = findViewById(R.id.etConclusionesSugerencias);

        // Must run before renderFilas, which draws whatever items holds at that moment.
        cargarBorrador();
        renderFilas();

        ImageButton btnAgregar = findViewById(R.id.btnAgregarRepuesto);
        btnAgregar.setOnClickListener(v -> {
            vibratore.vibracion();
            // The new item starts with the RepuestoItem defaults and is drawn by the full rebuild
            // below.
            items.add(new InformeMockupDraftStore.RepuestoItem());
            renderFilas();
        });

        Button btnAtras = findViewById(R.id.btnAtras);
        btnAtras.setOnClickListener(v -> {
            vibratore.vibracion();
            guardarBorrador();
            finish();
        });

        Button btnSiguiente = findViewById(R.id.btnSiguiente);
        btnSiguiente.setOnClickListener(v -> {
            vibratore.vibracion();
            // Saved before starting step 5, so that step, and a later return here, sees the
            // current edits.
            guardarBorrador();
            startActivity(new Intent(InformeStep4PlaceholderActivity.this, InformeStep5Activity.class)
                    .putExtra("informeId", informeId)
                    .putExtra("ACTUALIZAR", "TRUE"));
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The edits are written to the store, not to the bundle; onCreate reads them back through
        // cargarBorrador.
        guardarBorrador();
    }

    /**
     * System back saves as the Atrás button does.
     */
    @Override
    public void onBackPressed() {
        guardarBorrador();
        super.onBackPressed();
    }

    private void cargarBorrador() {
        InformeMockupDraftStore.Step4Draft draft = InformeMockupDraftStore.loadStep4(this, informeId);
        // Cleared first so that a second call replaces the loaded rows rather than appending to
        // them.
        items.clear();
        items.addAll(draft.items);
        etObservaciones.setText(draft.observaciones);
        etConclusiones.setText(draft.conclusiones);
    }

    private void renderFilas() {
        // Every call rebuilds all rows from items, so the positions captured below are tied to
        // this rendering.
        containerRepuestos.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < items.size(); i++) {
            InformeMockupDraftStore.RepuestoItem it = items.get(i);
            View row = inflater.inflate(R.layout.item_informe_repuesto_row, containerRepuestos, false);

            EditText etRep = row.findViewById(R.id.etRepuesto);
            EditText etCant = row.findViewById(R.id.etCantidad);
            EditText etDesc = row.findViewById(R.id.etDescripcion);
            ImageView ivDel = row.findViewById(R.id.btnEliminarRepuesto);

            etRep.setText(it.repuesto);
            etCant.setText(it.cantidad);
            etDesc.setText(it.descripcion);

            // Listeners are added after setText, so filling the fields does not write the same
            // values back into the item.
            etRep.addTextChangedListener(simpleWatcher(s -> it.repuesto = s));
            etCant.addTextChangedListener(simpleWatcher(s -> it.cantidad = s));
            etDesc.addTextChangedListener(simpleWatcher(s -> it.descripcion = s));

            // Copy of the loop position for the lambda; each change to items is followed by a
            // rebuild, which gives the rows fresh indices.
            final int index = i;
            ivDel.setOnClickListener(v -> {
                vibratore.vibracion();
                new AlertDialog.Builder(InformeStep4PlaceholderActivity.this)
                        .setTitle("Eliminar fila")
                        .setMessage("¿Eliminar este repuesto?")
                        .setPositiveButton("Eliminar", (d, w) -> {
                            items.remove(index);
                            // Always keep at least one empty row
                            if (items.isEmpty()) {
                                items.add(new InformeMockupDraftStore.RepuestoItem());
                            }
                            renderFilas();
                        })
                        .setNegativeButton("Cancelar", null)
                        .show();
            });

            containerRepuestos.addView(row);
        }
    }

    private void guardarBorrador() {
        InformeMockupDraftStore.Step4Draft draft = new InformeMockupDraftStore.Step4Draft();
        draft.items.addAll(items);
        // Only the two free-text fields are trimmed; row values are stored exactly as typed.
        draft.observaciones = etObservaciones.getText().toString().trim();
        draft.conclusiones = etConclusiones.getText().toString().trim();
        InformeMockupDraftStore.saveStep4(this, informeId, draft);
    }

    private TextWatcher simpleWatcher(ValueConsumer consumer) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called on every keystroke, so the item always holds the field's full current
                // text.
                consumer.accept(s != null ? s.toString() : "");
            }
            @Override
            public void afterTextChanged(Editable s) { }
        };
    }

    /**
     * Single-method target for the lambdas passed to simpleWatcher.
     */
    interface ValueConsumer {
        void accept(String value);
    }
}
