package com.example.modasaservicios.myclass;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.example.modasaservicios.R;

/**
 * Dialog with a title, a question and two buttons. The caller sets the listeners of btSave and
 * btCancel after show(), which builds the views.
 */
public class CustomDialogQuestion extends Dialog{String myTitulo,myPregunta;
    public AppCompatButton btSave,btCancel;

    public CustomDialogQuestion(@NonNull Context context, String addTitulo, String addPregunta) {
        super(context);myTitulo=addTitulo;myPregunta=addPregunta;
        getWindow().setBackgroundDrawable(new ColorDrawable(context.getColor(android.R.color.transparent)));
        // Not cancelable, so only the two buttons close it.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_custom_dialog_question);
        btSave = findViewById(R.id.btSave);
        btCancel = findViewById(R.id.btCancel);
        TextView titulo=findViewById(R.id.tvTitulo);
        TextView pregunta=findViewById(R.id.textviewPregunta);
        titulo.setText(myTitulo);
        pregunta.setText(myPregunta);
    }
}
