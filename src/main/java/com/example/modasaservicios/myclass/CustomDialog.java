/*
 * Shows a modal dialog with two caller-supplied text lines and a single button, and pressing the
 * button gives a short vibration and closes it. The texts are kept from the constructor and are
 * only put into the views in onCreate, once the layout has been inflated.
 */
package com.example.modasaservicios.myclass;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.example.modasaservicios.R;

public class CustomDialog extends Dialog{Context contexto;Vibrar vibratore;  String mymensaje1,mymensaje2;

Bundle extra;
    public CustomDialog(@NonNull Context context, String addmensaje1,String addmensaje2) {
        super(context);mymensaje1=addmensaje1;mymensaje2=addmensaje2;
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(context.getColor(android.R.color.transparent)));
        // Back presses and outside touches do not close it, so the button is the only way out.
        setCancelable(false);contexto=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customdialog_layout);
        vibratore =new Vibrar(getContext());
        AppCompatButton noBtn = findViewById(R.id.rateNowBtn);

        ImageView feedbackimage = findViewById(R.id.rattingImage);
        TextView mensaje1=findViewById(R.id.mensaje1TextV);
        TextView mensaje2=findViewById(R.id.mensaje2TextV);
         extra= (new Intent()).getExtras();
        mensaje1.setText(mymensaje1);
        mensaje2.setText(mymensaje2);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Vibrates before dismissing so the press is felt even as the dialog goes away.
                vibratore.vibracion();
                dismiss();
            }
        });
    }
}
