/*
 * Shows a dialog with send and cancel buttons. Send starts a 10-second progress animation, locks
 * the dialog, and after a fixed 5-second delay reports completion and unlocks it. Cancel vibrates
 * and closes the dialog.
 */
package com.example.modasaservicios;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;

import com.example.modasaservicios.myclass.CustomDialog;
import com.example.modasaservicios.myclass.Vibrar;

public class EnviarDatosDialog extends Dialog {

    AppCompatButton sincronizarBtn;
    AppCompatButton cancelBtn;

    ProgressBar progressBar;

    ObjectAnimator progressAnimator;

    Vibrar vibratore;

    /**
     * Only stores the context; the views are looked up in onCreate, which runs when the dialog is
     * first shown.
     */
    public EnviarDatosDialog(Context context) {
        super(context);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enviar_datos_dialog_layout);
        vibratore= new Vibrar(getContext());
        sincronizarBtn = findViewById(R.id.sincronizarBtn);
        cancelBtn = findViewById(R.id.cancelBtn);
        progressBar = findViewById(R.id.progressBar);
        // The animation runs twice as long as the 5-second timer. The timer makes the bar
        // INVISIBLE at 5 s while the animator keeps running, and the end listener sets it to GONE
        // at 10 s.
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 100);
        progressAnimator.setDuration(10000);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressBar.setVisibility(View.GONE);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibratore.vibracion();
                dismiss();

            }
        });

        sincronizarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibratore.vibracion();
                progressBar.setVisibility(View.VISIBLE);
                progressAnimator.start();
                // Disabling both buttons, and Back, blocks a second send or a cancel during the
                // delay.
                sincronizarBtn.setEnabled(false);
                cancelBtn.setEnabled(false);
                setCancelable(false);

                // Posts to the main looper, so the result dialog and the view changes run on the
                // UI thread.
                Handler timer = new Handler(Looper.getMainLooper());
                timer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vibratore.vibracion();
                        CustomDialog dialog = new CustomDialog(getContext(),"Enviar Datos","PROCESO DE ENVIO TERMINADO");
                        dialog.show();
                        // Both buttons and Back are re-enabled after the result dialog is shown,
                        // so another send can start.
                        progressBar.setVisibility(View.INVISIBLE);
                        sincronizarBtn.setEnabled(true);
                        cancelBtn.setEnabled(true);
                        setCancelable(true);

                    }
                },5000);
            }
        });
    }
}
