/*
 * Collects the responsible technician's and the client's identification fields and their two
 * signature images for the report identified by the "informeId" intent extra. onCreate reads that
 * id, fills the fields from the stored signatures draft, and wires the buttons. Each signature
 * button opens FirmaActivity with a file name built from the id and a role. onResume then redraws
 * both previews from those files, so a signature captured there shows up on return. Back and Save
 * both store the draft first; Save then shows a dialog whose dismissal returns to InformeEventos.
 */
package com.example.modasaservicios;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.modasaservicios.myclass.CustomDialog;
import com.example.modasaservicios.myclass.FirmaStorage;
import com.example.modasaservicios.myclass.Vibrar;

import java.io.File;

public class InformeStep8SignaturesActivity extends AppCompatActivity {

    private ImageView imgFirmaResponsable, imgFirmaCliente;
    private EditText etNombreResponsable;
    private EditText etDniResponsable;
    private EditText etEspecialidadResponsable;
    private EditText etNombreCliente;
    private EditText etDniCliente;
    private EditText etTelefonoCliente;
    /**
     * Keys both the text draft and the two signature file names; it is passed on unchanged, even
     * when the extra is absent and it is null.
     */
    private String informeId;
    private Vibrar vibratore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informe_step8_signatures);
        vibratore = new Vibrar(getApplicationContext());
        // Must be read before cargarDatos and before any click, since the draft lookup and the
        // file names depend on it.
        informeId = getIntent().getStringExtra("informeId");

        imgFirmaResponsable = findViewById(R.id.imgFirmaResponsableInforme);
        imgFirmaCliente = findViewById(R.id.imgFirmaClienteInforme);

        etNombreResponsable = findViewById(R.id.etNombreResponsableInforme);
        etDniResponsable = findViewById(R.id.etDniResponsableInforme);
        etEspecialidadResponsable = findViewById(R.id.etEspecialidadResponsableInforme);
        etNombreCliente = findViewById(R.id.etNombreClienteInforme);
        etDniCliente = findViewById(R.id.etDniClienteInforme);
        etTelefonoCliente = findViewById(R.id.etTelefonoClienteInforme);

        // Runs only after every EditText lookup above, because it writes into those fields.
        cargarDatos();

        Button btnFirmaResponsable = findViewById(R.id.btnFirmaResponsableInforme);
        btnFirmaResponsable.setOnClickListener(v -> {
            vibratore.vibracion();
            openSignaturePad(getFirmaResponsableFileName());
        });

        Button btnFirmaCliente = findViewById(R.id.btnFirmaClienteInforme);
        btnFirmaCliente.setOnClickListener(v -> {
            vibratore.vibracion();
            openSignaturePad(getFirmaClienteFileName());
        });

        Button btnAtras = findViewById(R.id.btnAtras);
        btnAtras.setOnClickListener(v -> {
            vibratore.vibracion();
            // The draft is stored before finishing so the typed values are kept when leaving
            // through this button.
            guardarBorrador();
            finish();
        });

        Button btnGuardar = findViewById(R.id.btnGuardar);
        btnGuardar.setOnClickListener(v -> {
            vibratore.vibracion();
            guardarBorrador();
            // Navigation happens in the dialog's dismiss listener, not here, so the confirmation
            // is seen first.
            mostrarDialogoGuardado();
        });

    }

    /**
     * Fills the six fields from the draft. The responsible name falls back to "sUsuNombre" in the
     * "UserPrefs" preferences when the draft value is empty or whitespace only; for example, a
     * draft name of "  " trims to empty and is replaced, and with no stored key the field stays
     * "".
     */
    private void cargarDatos() {
        InformeMockupDraftStore.SignaturesDraft draft =
                InformeMockupDraftStore.loadSignatures(this, informeId);
        etNombreResponsable.setText(draft.responsableNombre);
        etDniResponsable.setText(draft.responsableDocumento);
        etEspecialidadResponsable.setText(draft.responsableEspecialidad);
        etNombreCliente.setText(draft.clienteNombre);
        etDniCliente.setText(draft.clienteDocumento);
        etTelefonoCliente.setText(draft.clienteTelefono);

        SharedPreferences sharedPreferences = getSharedPreferences("UserPrefs", MODE_PRIVATE);
        if (etNombreResponsable.getText().toString().trim().isEmpty()) {
            etNombreResponsable.setText(sharedPreferences.getString("sUsuNombre", ""));
        }
    }

    /**
     * Builds a new draft from trimmed field text, so surrounding spaces are dropped, and stores it
     * under informeId. The signature images are not part of the draft; they are read from their
     * own files.
     */
    private void guardarBorrador() {
        InformeMockupDraftStore.SignaturesDraft draft =
                new InformeMockupDraftStore.SignaturesDraft();
        draft.responsableNombre = etNombreResponsable.getText().toString().trim();
        draft.responsableDocumento = etDniResponsable.getText().toString().trim();
        draft.responsableEspecialidad = etEspecialidadResponsable.getText().toString().trim();
        draft.clienteNombre = etNombreCliente.getText().toString().trim();
        draft.clienteDocumento = etDniCliente.getText().toString().trim();
        draft.clienteTelefono = etTelefonoCliente.getText().toString().trim();
        InformeMockupDraftStore.saveSignatures(this, informeId, draft);
    }

    private void mostrarDialogoGuardado() {
        CustomDialog dialog = new CustomDialog(
                this,
                "Guardar Datos",
                "El registro se guardó correctamente"
        );
        dialog.setOnDismissListener((DialogInterface d) -> {
            Intent intent = new Intent(this, InformeEventos.class);
            // CLEAR_TOP with SINGLE_TOP reuses an InformeEventos already in the task, removing the
            // activities above it instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        });
        dialog.show();
    }

    /**
     * Starts the signature screen without waiting for a result; the file name goes in the
     * "GET_FIRMA" extra, and the preview is refreshed later in onResume.
     */
    private void openSignaturePad(String archivo) {
        Intent intent = new Intent(getApplicationContext(), FirmaActivity.class);
        intent.putExtra("GET_FIRMA", archivo);
        startActivity(intent);
    }

    /**
     * Shows the stored signature when its file exists and otherwise clears the view, so no stale
     * image stays after a file is gone; decodeFile returns null for an undecodable file, which
     * also clears it.
     */
    private void loadSignaturePreview(ImageView imageView, String archivo) {
        File firmaFile = FirmaStorage.getSignatureFile(this, archivo);
        if (firmaFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(firmaFile.getAbsolutePath());
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    private String getFirmaResponsableFileName() {
        return InformeMockupDraftStore.buildSignatureFileName(informeId, "responsable");
    }

    private String getFirmaClienteFileName() {
        return InformeMockupDraftStore.buildSignatureFileName(informeId, "cliente");
    }

    /**
     * Runs after onCreate and again on every return from the signature screen, which is what
     * updates the previews.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadSignaturePreview(imgFirmaResponsable, getFirmaResponsableFileName());
        loadSignaturePreview(imgFirmaCliente, getFirmaClienteFileName());
    }
}
