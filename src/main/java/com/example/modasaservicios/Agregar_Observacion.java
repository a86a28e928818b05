/*
 * Dialog-sized editor for one observation: the text starts from the "observacion" extra and the
 * heading adds the "pregunta" extra. Guardar returns the edited text to the caller under
 * "observacion_pregunta" with RESULT_OK. Cancelar finishes without setting a result, so the caller
 * gets RESULT_CANCELED.
 */
package com.example.modasaservicios;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.modasaservicios.myclass.DimensionVentana;

public class Agregar_Observacion extends AppCompatActivity {

    EditText edObservacion;
    ImageButton btnGuardar, btnCancelar;
    Vibrator vibrator;
    TextView textviewPregunta;
    Bundle extra;
    Global global;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agregar_observacion);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        extra = getIntent().getExtras();
        edObservacion = findViewById(R.id.edObservacion);
        edObservacion.setText(extra.getString("observacion"));
        btnCancelar = findViewById(R.id.btnCancelar);
        btnGuardar = findViewById(R.id.btnGuardar);
        textviewPregunta = findViewById(R.id.textviewPregunta);
        textviewPregunta.setText("OBSERVACION\n" + extra.getString("pregunta"));

        int width = DimensionVentana.anchoVentana(this);
        int height = DimensionVentana.altoVentana(this);

        // Pixels divided by density give dp. For example, 1080 px at density 3.0 is 360 dp, so the
        // phone factor 0.6 gives a window 648 px wide; 600 dp or more uses 0.5.
        float dpWidth = width / getResources().getDisplayMetrics().density;
        // Si el ancho en dp es mayor o igual a 600, es una tableta
        float porcentaje = dpWidth >= 600 ? 0.5f : 0.6f;
        width = (int) (width * porcentaje);
        height = (int) (height * porcentaje);

        getWindow().setLayout(width, height);
        // A touch outside the window does not close it, so the screen ends only through Guardar or
        // Cancelar.
        setFinishOnTouchOutside(false);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.vibrate(50);
                finish();
            }
        });
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent carries only the text; the caller decides which question it belongs
                // to.
                Intent intent = new Intent();
                intent.putExtra("observacion_pregunta", edObservacion.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
