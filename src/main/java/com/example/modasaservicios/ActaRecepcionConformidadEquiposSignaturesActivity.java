/*
 * Final step of the acta flow. It collects the client representative, the client's ID number and
 * the technician name, plus two signatures captured by FirmaActivity into files named after the
 * acta's tablet id. Stored values are loaded first, and the technician field falls back to the
 * logged-in user's name when it is empty. Signature previews are reloaded from disk on every
 * resume, so they show what was captured after returning from the signature pad. Saving updates
 * the acta row with the text, any existing signature file names and the status flags, then shows a
 * dialog whose dismissal returns to the acta list.
 */
package com.example.modasaservicios;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.modasaservicios.DataBase.ActaT;
import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.myclass.CustomDialog;
import com.example.modasaservicios.myclass.FirmaStorage;
import com.example.modasaservicios.myclass.Vibrar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ActaRecepcionConformidadEquiposSignaturesActivity extends AppCompatActivity {
    private String actatabletId;
    private Vibrar vibratore;
    private ModasaServiciosHelper dbHelper;
    private ImageView imgFirmaCliente;
    private ImageView imgFirmaDistribuidor;
    private EditText etRepresentanteCliente;
    private EditText etDniRucCliente;
    private EditText etNombreTecnico;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acta_recepcion_conformidad_signatures);
        actatabletId = getIntent().getStringExtra("actatabletId");
        vibratore = new Vibrar(getApplicationContext());
        dbHelper = new ModasaServiciosHelper(this);

        imgFirmaCliente = findViewById(R.id.imgFirmaClienteActa);
        imgFirmaDistribuidor = findViewById(R.id.imgFirmaDistribuidorActa);
        etRepresentanteCliente = findViewById(R.id.etRepresentanteClienteActa);
        etDniRucCliente = findViewById(R.id.etDniRucClienteActa);
        etNombreTecnico = findViewById(R.id.etNombreTecnicoActa);
        Button btnFirmaCliente = findViewById(R.id.btnFirmaClienteActa);
        Button btnFirmaDistribuidor = findViewById(R.id.btnFirmaDistribuidorActa);
        Button btnAtras = findViewById(R.id.btnAtrasActaSignature);
        Button btnGuardar = findViewById(R.id.btnGuardarActaSignature);

        // Order matters: stored data is loaded first, so a saved technician name wins, and
        // autocompletion fills the field only if it is still empty.
        cargarDatosExistentes();
        autocompletarTecnicoLogueado();

        btnFirmaCliente.setOnClickListener(v -> {
            vibratore.vibracion();
            openSignaturePad(getFirmaClienteFileName());
        });

        btnFirmaDistribuidor.setOnClickListener(v -> {
            vibratore.vibracion();
            openSignaturePad(getFirmaDistribuidorFileName());
        });

        btnAtras.setOnClickListener(v -> {
            vibratore.vibracion();
            finish();
        });

        btnGuardar.setOnClickListener(v -> {
            vibratore.vibracion();
            // guardarActaCompleta reports no result, so the success dialog is shown once it
            // returns.
            guardarActaCompleta();
            showSaveSuccessDialog();
        });
    }

    private void guardarActaCompleta() {
        try {
            ContentValues values = new ContentValues();
            values.put("sArcRepCliente", etRepresentanteCliente.getText().toString().trim());
            values.put("sArcDniCli", etDniRucCliente.getText().toString().trim());
            values.put("sArcTecnico", etNombreTecnico.getText().toString().trim());

            String firmaClienteName = getFirmaClienteFileName();
            String firmaDistribuidorName = getFirmaDistribuidorFileName();
            File clienteFile = FirmaStorage.getSignatureFile(this, firmaClienteName);
            File distribuidorFile = FirmaStorage.getSignatureFile(this, firmaDistribuidorName);
            // A signature column is written only when its file exists; if a file is missing, the
            // column keeps whatever value the row already had.
            if (clienteFile.exists()) {
                values.put("iArcFirmaRepCliente", firmaClienteName);
            }
            if (distribuidorFile.exists()) {
                values.put("iArcFirmaTecnico", firmaDistribuidorName);
            }

            // Sets nArcEstado to 1, nArcEliminado to 0 and isSynced to 0 on each save, together
            // with a fresh local timestamp.
            values.put("nArcEstado", 1);
            values.put("nArcEliminado", 0);
            values.put("dArcFecha_Act", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
            values.put("isSynced", 0);

            // Updates only an existing row matching actatablet_id; nothing is inserted when no row
            // matches.
            dbHelper.getWritableDatabase().update("actas", values, "actatablet_id=?", new String[]{actatabletId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSaveSuccessDialog() {
        CustomDialog dialog = new CustomDialog(this, "Guardar Datos", "El registro se guardó correctamente");
        // Navigation is tied to dismissal, so it runs however the dialog is closed.
        dialog.setOnDismissListener(d -> navigateBackToMainList());
        dialog.show();
    }

    private void navigateBackToMainList() {
        Intent intent = new Intent(this, ActaRecepcionConformidadEquiposActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, a list activity already on the back stack is brought
        // forward and the screens above it are finished, instead of a new list being created;
        // finish() also removes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The pad is started without waiting for a result. It receives the target file name under
     * "GET_FIRMA", and onResume picks up the saved image when the user returns.
     */
    private void openSignaturePad(String nombreArchivo) {
        Intent intent = new Intent(getApplicationContext(), FirmaActivity.class);
        intent.putExtra("GET_FIRMA", nombreArchivo);
        startActivity(intent);
    }

    private void loadSignaturePreview(ImageView imageView, String fileName) {
        File file = FirmaStorage.getSignatureFile(this, fileName);
        if (file.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        } else {
            // Clears the view when the file is absent, so no earlier bitmap stays on screen.
            imageView.setImageDrawable(null);
        }
    }

    private String getFirmaClienteFileName() {
        return "acta_firma_cliente_" + sanitizeTabletId(actatabletId) + ".png";
    }

    private String getFirmaDistribuidorFileName() {
        return "acta_firma_distribuidor_" + sanitizeTabletId(actatabletId) + ".png";
    }

    /**
     * Replaces every character other than letters, digits, '_' and '-' with '_', e.g. "AB 12/3"
     * becomes "AB_12_3". A null id becomes "sin_id".
     */
    private String sanitizeTabletId(String tabletId) {
        return tabletId == null ? "sin_id" : tabletId.replaceAll("[^A-Za-z0-9_-]", "_");
    }

    private void cargarDatosExistentes() {
        try {
            ActaT acta = dbHelper.getActaByTabletId(actatabletId);
            if (acta != null) {
                if (acta.getsArcRepCliente() != null) etRepresentanteCliente.setText(acta.getsArcRepCliente());
                if (acta.getsArcDniCli() != null) etDniRucCliente.setText(acta.getsArcDniCli());
                // A blank stored technician name is skipped, so autocompletarTecnicoLogueado can
                // still fill the field.
                if (acta.getsArcTecnico() != null && !acta.getsArcTecnico().trim().isEmpty()) {
                    etNombreTecnico.setText(acta.getsArcTecnico());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void autocompletarTecnicoLogueado() {
        try {
            // Reads the logged-in name from "UserPrefs"; a missing key yields "", which leaves the
            // field untouched.
            String nombreUsuario = getSharedPreferences("UserPrefs", MODE_PRIVATE).getString("sUsuNombre", "");
            if (nombreUsuario != null && !nombreUsuario.trim().isEmpty()
                    && etNombreTecnico.getText().toString().trim().isEmpty()) {
                etNombreTecnico.setText(nombreUsuario.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSignaturePreview(imgFirmaCliente, getFirmaClienteFileName());
        loadSignaturePreview(imgFirmaDistribuidor, getFirmaDistribuidorFileName());
    }
}
