/*
 * Shows the contract detail layout in a window with the status bar hidden, sized to part of the
 * display. A single Cancel button vibrates and closes it.
 */
package com.example.modasaservicios;

import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.example.modasaservicios.myclass.DimensionVentana;

public class DetalleContratoActivity extends AppCompatActivity {
Button btnCancelar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_contrato);
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        btnCancelar = findViewById(R.id.btnCancelar);

        // Asegurar pantalla completa (ocultar barra de estado)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Same version split as the contract screen: the insets controller from API 30 on, the
            // window flag before that.
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        int ancho = DimensionVentana.anchoVentana(DetalleContratoActivity.this);
        int alto = DimensionVentana.altoVentana(DetalleContratoActivity.this);
        float density = getResources().getDisplayMetrics().density;
        // Tablet example: a 1600 px window at density 2 is 800 dp, so factor 0.65 gives a 1040 px
        // width; a phone under 600 dp uses 0.75. The same factor is applied to the height.
        float dpWidth = ancho / density;
        float factor = (dpWidth >= 600) ? 0.65f : 0.75f; // tablet vs celular

        int anchoDialog = (int)(ancho * factor);
        int altoDialog = (int)(alto * factor);
        // Applied after the fullscreen setup, so the window stays smaller than the screen even
        // though the status bar is hidden.
        getWindow().setLayout(anchoDialog, altoDialog);

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrator.vibrate(50);

                // Finishing returns to the screen that started this one, such as ContratoActivity.
                finish();
            }
        });

    }
}
