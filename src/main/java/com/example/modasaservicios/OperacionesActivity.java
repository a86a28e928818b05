/*
 * Operations menu with four cards, each of which vibrates first through Vibrar. Maintenance opens
 * Lista_Mantenimiento, send opens EnviarDatosServidor, close session finishes this activity, and
 * the sync card only vibrates. On creation the screen hides the status bar the same way the login
 * screen does.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.example.modasaservicios.myclass.Vibrar;

public class OperacionesActivity extends AppCompatActivity {

    CardView btMantenimiento, btCerrarSesion, btEnviarDatos, btSincronizarData;
    Vibrar vibratore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operaciones);

        vibratore = new Vibrar(getApplicationContext());

        btMantenimiento = findViewById(R.id.btMantenimiento);
        btCerrarSesion = findViewById(R.id.btCerrarSesion);
        btEnviarDatos = findViewById(R.id.btEnviarDatos);
        btSincronizarData = findViewById(R.id.btSincronizarData);

        final Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // API 30 and later hide the status bar through the insets controller; older versions use
        // the full-screen window flag.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = this.getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        btMantenimiento.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                vibratore.vibracion();
                // The maintenance screen opens on top of this one, so back returns to the menu.
                startActivity(new Intent(getApplicationContext(), Lista_Mantenimiento.class));
            }
        });

        btCerrarSesion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                vibratore.vibracion();
                // Closing the session only finishes this activity; no stored preference values are
                // changed here.
                OperacionesActivity.this.finish();
            }
        });

        btEnviarDatos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                vibratore.vibracion();
                startActivity(new Intent(getApplicationContext(), EnviarDatosServidor.class));
            }
        });

        btSincronizarData.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The sync card gives haptic feedback and starts nothing else.
                vibratore.vibracion();
            }
        });
    }
}
