/*
 * Shows a modal waiting message with two caller-supplied lines and no button. The texts are kept
 * from the constructor and set into the views in onCreate.
 */
package com.example.modasaservicios.myclass;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.modasaservicios.R;

public class WaitDialog extends Dialog{Context contexto;Vibrar vibratore;  String mymensaje1,mymensaje2;

Bundle extra;
    public WaitDialog(@NonNull Context context, String addmensaje1, String addmensaje2) {
        super(context);mymensaje1=addmensaje1;mymensaje2=addmensaje2;
        // A transparent background lets the layout draw its own shape instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(context.getColor(android.R.color.transparent)));
        // Being not cancelable and having no button, it stays up until the caller calls dismiss.
        setCancelable(false);contexto=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waitdialog_layout);
        vibratore =new Vibrar(getContext());

        TextView mensaje1=findViewById(R.id.mensaje1TextV);
        TextView mensaje2=findViewById(R.id.mensaje2TextV);
         extra= (new Intent()).getExtras();
        mensaje1.setText(mymensaje1);
        mensaje2.setText(mymensaje2);
    }
}
