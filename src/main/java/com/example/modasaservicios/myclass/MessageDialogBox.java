/*
 * Shows a modal alert with a fixed title, the given text and one Aceptar button that only closes
 * it.
 */
package com.example.modasaservicios.myclass;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MessageDialogBox {

    public MessageDialogBox() {

    }

    public void showMessage(String messageinfo, Context ctx){
        // Any exception while building or showing the alert is swallowed, so a failure simply
        // shows nothing.
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
            alertDialogBuilder.setTitle(" *** ACME ***");
            alertDialogBuilder
                    .setMessage(messageinfo);
            // Not cancelable, so back presses and outside touches leave it open until Aceptar is
            // pressed.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("Aceptar",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogo, int id) {

                        }
                    });
            alertDialogBuilder.setCancelable(false);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }catch (Exception e){}

    }

  }
