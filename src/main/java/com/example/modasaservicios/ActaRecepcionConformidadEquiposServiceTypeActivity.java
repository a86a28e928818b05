/*
 * Lets the user choose between two service types for an acta, with 1 meaning acceptance only and 2
 * meaning installation plus acceptance. The type already stored in the "actas" table is
 * preselected, and the current choice is kept in tipoServicioSeleccionado. Every card or button
 * tap goes through seleccionarTipoServicio. "Next" writes the choice into the acta row and then
 * opens the training screen for type 2 or the signatures screen otherwise.
 */
package com.example.modasaservicios;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.example.modasaservicios.DataBase.ActaT;
import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.myclass.Vibrar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ActaRecepcionConformidadEquiposServiceTypeActivity extends AppCompatActivity {
    private String actatabletId;
    private Vibrar vibratore;
    private ModasaServiciosHelper dbHelper;
    /**
     * Starts at 1 and changes only inside seleccionarTipoServicio, which onCreate calls before any
     * click can happen.
     */
    private int tipoServicioSeleccionado = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acta_recepcion_conformidad_service_type);
        actatabletId = getIntent().getStringExtra("actatabletId");
        vibratore = new Vibrar(getApplicationContext());
        dbHelper = new ModasaServiciosHelper(this);

        LinearLayout cardSoloConformidad = findViewById(R.id.cardSoloConformidad);
        LinearLayout cardInstalacion = findViewById(R.id.cardInstalacionActa);
        RadioButton radioSoloConformidad = findViewById(R.id.radioSoloConformidad);
        RadioButton radioInstalacion = findViewById(R.id.radioInstalacionActa);
        ImageButton btnActionSoloConformidad = findViewById(R.id.btnActionSoloConformidad);
        ImageButton btnActionInstalacion = findViewById(R.id.btnActionInstalacion);
        Button btnAtras = findViewById(R.id.btnAtrasActaService);
        Button btnSiguiente = findViewById(R.id.btnSiguienteActaService);

        // 1 = solo conformidad, 2 = instalación y conformidad
        int tipoActual = 1;
        // A failed lookup is printed and leaves tipoActual at 1.
        try {
            ActaT acta = dbHelper.getActaByTabletId(actatabletId);
            // Only a stored value of exactly 2 preselects installation; 0, 1 or any other number
            // shows acceptance only.
            if (acta != null && acta.getnArcTipoServicio() == 2) {
                tipoActual = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        seleccionarTipoServicio(tipoActual, cardSoloConformidad, cardInstalacion, radioSoloConformidad, radioInstalacion);

        // The action button and the whole card both select the same type, so either tap target
        // works.
        btnActionSoloConformidad.setOnClickListener(v -> {
            vibratore.vibracion();
            seleccionarTipoServicio(1, cardSoloConformidad, cardInstalacion, radioSoloConformidad, radioInstalacion);
        });

        btnActionInstalacion.setOnClickListener(v -> {
            vibratore.vibracion();
            seleccionarTipoServicio(2, cardSoloConformidad, cardInstalacion, radioSoloConformidad, radioInstalacion);
        });

        cardSoloConformidad.setOnClickListener(v -> {
            vibratore.vibracion();
            seleccionarTipoServicio(1, cardSoloConformidad, cardInstalacion, radioSoloConformidad, radioInstalacion);
        });

        cardInstalacion.setOnClickListener(v -> {
            vibratore.vibracion();
            seleccionarTipoServicio(2, cardSoloConformidad, cardInstalacion, radioSoloConformidad, radioInstalacion);
        });

        btnAtras.setOnClickListener(v -> {
            vibratore.vibracion();
            finish();
        });

        // The save happens before navigation. guardarTipoServicio returns nothing, so the next
        // screen opens whether or not the update touched a row.
        btnSiguiente.setOnClickListener(v -> {
            vibratore.vibracion();
            guardarTipoServicio(tipoServicioSeleccionado);
            if (tipoServicioSeleccionado == 2) {
                navegarA(ActaRecepcionConformidadEquiposTrainingActivity.class);
            } else {
                navegarA(ActaRecepcionConformidadEquiposSignaturesActivity.class);
            }
        });
    }

    /**
     * Sets the field and keeps the two radios and card backgrounds mutually exclusive. Any value
     * other than 1 is drawn as installation, although only 1 and 2 are passed.
     */
    private void seleccionarTipoServicio(int tipoServicio, LinearLayout cardSoloConformidad, LinearLayout cardInstalacion, RadioButton radioSoloConformidad, RadioButton radioInstalacion) {
        tipoServicioSeleccionado = tipoServicio;
        boolean soloConformidad = tipoServicio == 1;

        radioSoloConformidad.setChecked(soloConformidad);
        radioInstalacion.setChecked(!soloConformidad);

        cardSoloConformidad.setBackgroundResource(soloConformidad ? R.drawable.bg_acta_service_card_selected : R.drawable.bg_acta_service_card_unselected);
        cardInstalacion.setBackgroundResource(!soloConformidad ? R.drawable.bg_acta_service_card_selected : R.drawable.bg_acta_service_card_unselected);
    }

    /**
     * Updates only the existing row whose actatablet_id matches; no row is inserted if none
     * matches. The modification time is stamped in local time. Exceptions are printed and the
     * method returns normally.
     */
    private void guardarTipoServicio(int tipoServicio) {
        try {
            ContentValues values = new ContentValues();
            values.put("nArcTipoServicio", tipoServicio);
            values.put("dArcFecha_Act", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
            dbHelper.getWritableDatabase().update("actas", values, "actatablet_id=?", new String[]{actatabletId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every next screen gets the same actatabletId, so all of them work on the same acta.
     */
    private void navegarA(Class<?> destino) {
        Intent intent = new Intent(this, destino);
        intent.putExtra("actatabletId", actatabletId);
        startActivity(intent);
    }
}
