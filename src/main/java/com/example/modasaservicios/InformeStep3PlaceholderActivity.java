/*
 * Shows a simple step-3 screen with two buttons, each of which vibrates first: Atrás closes the
 * screen, while Siguiente only shows a toast and opens nothing else.
 */
package com.example.modasaservicios;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.modasaservicios.myclass.Vibrar;

public class InformeStep3PlaceholderActivity extends AppCompatActivity {
 private Vibrar vibratore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informe_step3_placeholder);

        vibratore=new Vibrar(getApplicationContext());
        Button btnAtras = findViewById(R.id.btnAtras);
        Button btnSiguiente = findViewById(R.id.btnSiguiente);

        btnAtras.setOnClickListener(v -> {
            vibratore.vibracion();
            finish();
        });

        btnSiguiente.setOnClickListener(v ->{
            vibratore.vibracion();
         // No navigation happens here; the user stays on this screen after the message.
         Toast.makeText(InformeStep3PlaceholderActivity.this, "Próximamente Paso 3", Toast.LENGTH_SHORT).show();
        });
    }
}
