/*
 * Builds a confirmation dialog fragment from the dialog_question layout with a save button and a
 * cancel button. The dialog is created whenever the fragment asks for it in onCreateDialog.
 */
package com.example.modasaservicios.myclass;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.example.modasaservicios.R;

public class DialogoQuestion extends DialogFragment {
    private Boolean yes;
    String myTitulo,myPregunta; Vibrar vibratore;
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        vibratore =new Vibrar(getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // Inflated with a null parent because the builder attaches the view itself, so the root
        // element's layout params are not applied.
        builder.setView(inflater.inflate(R.layout.dialog_question, null))
                .setPositiveButton("Guardar", new DialogInterface.OnClickListener() {
                    // The save listener does nothing, but like any AlertDialog button, pressing it
                    // still closes the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Dismisses through the fragment so the fragment is removed along with its
                        // dialog.
                        DialogoQuestion.this.dismiss();
                    }
                });
        return builder.create();
    }

}
