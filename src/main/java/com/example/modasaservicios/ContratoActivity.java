/*
 * Full-screen contract screen with two actions: one opens DetalleContratoActivity on top of it and
 * the other closes it. Both give a 50 ms vibration first.
 */
package com.example.modasaservicios;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.example.modasaservicios.myclass.MessageDialogBox;

public class ContratoActivity extends AppCompatActivity {
   Button btnAgregarContratoEquipo,btnCancelar;
    MessageDialogBox messageDialogBox = new MessageDialogBox();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contrato);
        btnAgregarContratoEquipo = findViewById(R.id.btnAgregarContratoEquipo);
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        btnCancelar = findViewById(R.id.btnCancelar);

        // Asegurar pantalla completa (ocultar barra de estado)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // getInsetsController exists only from API 30, hence the version check; if it returns
            // null, the status bar stays visible.
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            // On versions before API 30 the fullscreen window flag hides the status bar instead.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        btnAgregarContratoEquipo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrator.vibrate(50);

                // Opened without expecting a result; this screen stays underneath and shows again
                // when the detail screen finishes.
                Intent i = new Intent(getApplicationContext(), DetalleContratoActivity.class);
                startActivity(i);
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrator.vibrate(50);

                // Closes only this activity and returns to whichever screen started it.
                finish();

            }
        });


    }
}
