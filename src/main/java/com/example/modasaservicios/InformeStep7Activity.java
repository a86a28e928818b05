/*
 * Shows five text fields for the report's results and saves them to the step-7 draft. cargarDatos
 * fills them from the draft when any draft field has text. Otherwise it reads four columns of the
 * informes row for informeId, and resultado stays empty. Back and Next both save the trimmed text
 * before leaving, and Next opens the signatures step with the same informeId.
 */
package com.example.modasaservicios;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.myclass.Vibrar;

public class InformeStep7Activity extends AppCompatActivity {

    private Vibrar vibratore;
    private ModasaServiciosHelper dbHelper;
    private String informeId;

    private EditText etResultado;
    private EditText etResumen;
    private EditText etAntecedentes;
    private EditText etOperaciones;
    private EditText etConclusiones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informe_step7);

        vibratore = new Vibrar(getApplicationContext());
        dbHelper = new ModasaServiciosHelper(this);
        informeId = getIntent().getStringExtra("informeId");

        etResultado = findViewById(R.id.etResultado);
        etResumen = findViewById(R.id.etResumen);
        etAntecedentes = findViewById(R.id.etAntecedentes);
        etOperaciones = findViewById(R.id.etOperaciones);
        etConclusiones = findViewById(R.id.etConclusiones);

        cargarDatos();

        Button btnAtras = findViewById(R.id.btnAtras);
        btnAtras.setOnClickListener(v -> {
            vibratore.vibracion();
            guardarBorrador();
            finish();
        });

        Button btnSiguiente = findViewById(R.id.btnSiguiente);
        btnSiguiente.setOnClickListener(v -> {
            vibratore.vibracion();
            guardarBorrador();
            Intent intent = new Intent(this, InformeStep8SignaturesActivity.class);
            intent.putExtra("informeId", informeId);
            intent.putExtra("ACTUALIZAR", "TRUE");
            startActivity(intent);
        });
    }

    /**
     * The draft wins over the database. The database is only read when every draft field is null
     * or empty.
     */
    private void cargarDatos() {
        InformeMockupDraftStore.Step7Draft draft =
                InformeMockupDraftStore.loadStep7(this, informeId);

        if (tieneContenido(draft)) {
            etResultado.setText(draft.resultado);
            etResumen.setText(draft.resumen);
            etAntecedentes.setText(draft.antecedentes);
            etOperaciones.setText(draft.operaciones);
            etConclusiones.setText(draft.conclusiones);
            return;
        }

        // Without a report id there is no row to read, so the fields stay empty.
        if (informeId == null || informeId.isEmpty()) return;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = null;

        try {
            c = db.rawQuery(
                    "SELECT sInfIntroduccion, sInfTraRealizados, sInfConclusiones, sInfRecomendaciones "
                            + "FROM informes WHERE informeId = ?",
                    new String[]{informeId}
            );

            // Columns map by position: sInfIntroduccion to resumen, sInfTraRealizados to
            // operaciones, sInfConclusiones to conclusiones and sInfRecomendaciones to
            // antecedentes. Null columns become empty text.
            if (c.moveToFirst()) {
                etResumen.setText(valor(c.getString(0)));
                etOperaciones.setText(valor(c.getString(1)));
                etConclusiones.setText(valor(c.getString(2)));
                etAntecedentes.setText(valor(c.getString(3)));
            }
        } catch (Exception ignored) {
        } finally {
            if (c != null) c.close();
            // The database is closed whether or not the query succeeded. Query errors are ignored
            // and leave the fields empty.
            db.close();
        }
    }

    /**
     * True as soon as any of the five fields has text, with null counted as empty.
     */
    private boolean tieneContenido(InformeMockupDraftStore.Step7Draft draft) {
        return !valor(draft.resultado).isEmpty()
                || !valor(draft.resumen).isEmpty()
                || !valor(draft.antecedentes).isEmpty()
                || !valor(draft.operaciones).isEmpty()
                || !valor(draft.conclusiones).isEmpty();
    }

    /**
     * Text is trimmed before saving, so a field holding only spaces is stored as "". If all five
     * are blank, the next visit treats the draft as empty and reloads from the database.
     */
    private void guardarBorrador() {
        InformeMockupDraftStore.Step7Draft draft = new InformeMockupDraftStore.Step7Draft();
        draft.resultado = etResultado.getText().toString().trim();
        draft.resumen = etResumen.getText().toString().trim();
        draft.antecedentes = etAntecedentes.getText().toString().trim();
        draft.operaciones = etOperaciones.getText().toString().trim();
        draft.conclusiones = etConclusiones.getText().toString().trim();

        InformeMockupDraftStore.saveStep7(this, informeId, draft);
    }

    /**
     * Turns null into "" so that isEmpty and setText never receive null.
     */
    private String valor(String texto) {
        return texto != null ? texto : "";
    }
}
