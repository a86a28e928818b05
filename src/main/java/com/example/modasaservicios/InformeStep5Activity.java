/*
 * Lets the user attach one photo and a description to numbered operation rows, grouped under one
 * section per recorded defect of a report. Section titles come from the informe_desperfectos
 * table. The sections themselves are loaded from and saved to InformeMockupDraftStore under the
 * "step5" key, and every change rebuilds the whole view tree from the sections list. Picking a
 * photo is split across calls: a tap stores the section and row indices, a dialog launches the
 * camera or the gallery, and handleImageUri writes the cropped, Base64-encoded image into that row
 * and clears the indices. Atrás and Siguiente both save before leaving.
 */
package com.example.modasaservicios;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.myclass.Vibrar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class InformeStep5Activity extends AppCompatActivity {

    private static final String TAG = "InformeStep5";

    private String informeId;
    private ModasaServiciosHelper dbHelper;

    private LinearLayout containerSecciones;
    private ScrollView scrollViewOperaciones;

    private final ArrayList<InformeMockupDraftStore.MediaSection> sections = new ArrayList<>();

    /**
     * Target of the photo being picked, set when a photo is tapped; -1 means no pick is pending,
     * and handleImageUri then ignores results.
     */
    private int currentSectionForPhoto = -1;
    private int currentRowForPhoto = -1;
    // Guards against repeated taps while a new row is being added
    private boolean isAddingRow = false;
    /**
     * Set by abrirCamara before launching. The camera writes to this file, so the result callback
     * reads the image from here.
     */
    private Uri cameraImageUri;

    private Vibrar vibratore;

    private final ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Cancelled captures, and results that arrive with no pending target, are dropped
                // without touching the rows.
                if (result.getResultCode() == RESULT_OK && currentSectionForPhoto >= 0 && currentRowForPhoto >= 0) {
                    handleImageUri(cameraImageUri);
                }
            }
    );

    private final ActivityResultLauncher<String> galleryLauncher = registerForActivityResult(
            new ActivityResultContracts.GetContent(), this::handleImageUri
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informe_step5);
        vibratore = new Vibrar(getApplicationContext());

        dbHelper = new ModasaServiciosHelper(this);
        informeId = getIntent().getStringExtra("informeId");

        containerSecciones = findViewById(R.id.containerSeccionesOperaciones);
        scrollViewOperaciones = findViewById(R.id.scrollViewStep5);

        // Titles are read from the database on every open and passed to the store together with
        // the saved draft.
        sections.addAll(InformeMockupDraftStore.loadSections(
                this,
                informeId,
                "step5",
                cargarTitulosDesperfectos(),
                false));
        renderSecciones();

        findViewById(R.id.btnAtras).setOnClickListener(v -> {
            vibratore.vibracion();
            guardarBorrador();
            finish();
        });

        findViewById(R.id.btnSiguiente).setOnClickListener(v -> {
            vibratore.vibracion();
            guardarBorrador();
            startActivity(new Intent(this, InformeStep6Activity.class)
                    .putExtra("informeId", informeId)
                    .putExtra("ACTUALIZAR", "TRUE"));
        });
    }

    private ArrayList<String> cargarTitulosDesperfectos() {
        ArrayList<String> lista = new ArrayList<>();
        if (informeId == null || informeId.isEmpty()) {
            lista.add("DESPERFECTO 1");
            return lista;
        }

        // The database is closed in the finally block, so each call opens it again.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(
                    "SELECT nNum, sDescripcion FROM informe_desperfectos WHERE informeId = ? ORDER BY nNum ASC",
                    new String[]{informeId});
            // Titles are numbered by position, not by nNum: rows with nNum 3 and 7 and
            // descriptions " frenos " and null give "DESPERFECTO 1 - FRENOS" and "DESPERFECTO 2".
            int idx = 1;
            while (c.moveToNext()) {
                String desc = c.getString(1);
                String titulo = "DESPERFECTO " + idx;
                if (desc != null && !desc.trim().isEmpty()) {
                    titulo += " - " + desc.trim().toUpperCase();
                }
                lista.add(titulo);
                idx++;
            }
        } catch (Exception e) {
            Log.w(TAG, "No se pudieron cargar títulos: " + e.getMessage());
        } finally {
            if (c != null) c.close();
            db.close();
        }

        // Ensures at least one section title, even when the report has no defects or the query
        // failed.
        if (lista.isEmpty()) {
            lista.add("DESPERFECTO 1");
        }
        return lista;
    }

    private void renderSecciones() {
        // Full rebuild; the section and row indices captured in the listeners below refer to this
        // rendering.
        containerSecciones.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);

        for (int s = 0; s < sections.size(); s++) {
            InformeMockupDraftStore.MediaSection sec = sections.get(s);
            View seccionView = inflater.inflate(R.layout.item_desperfecto_seccion, containerSecciones, false);

            TextView tvTitulo = seccionView.findViewById(R.id.tvTituloDesperfecto);
            ImageButton btnAgregar = seccionView.findViewById(R.id.btnAgregarFila);
            LinearLayout containerFilas = seccionView.findViewById(R.id.containerFilasFotos);

            tvTitulo.setText(sec.title);

            final int secIndex = s;
            btnAgregar.setOnClickListener(v -> {
                if (isAddingRow) return;
                isAddingRow = true;
                vibratore.vibracion();
                // The new row is numbered after the current last one, for example 3 when the
                // section has two rows.
                sec.rows.add(new InformeMockupDraftStore.MediaRow(sec.rows.size() + 1));
                renderSecciones();
                // isAddingRow is cleared only inside the runnable that scrollToSection posts, so
                // taps made before that runnable runs are ignored.
                scrollToSection(secIndex, true);
            });

            for (int r = 0; r < sec.rows.size(); r++) {
                final int rowIdx = r;
                InformeMockupDraftStore.MediaRow row = sec.rows.get(r);
                View filaView = inflater.inflate(R.layout.item_desperfecto_fila, containerFilas, false);

                TextView tvNum = filaView.findViewById(R.id.tvNumFila);
                ImageView ivFoto = filaView.findViewById(R.id.ivFoto);
                EditText etDesc = filaView.findViewById(R.id.etDescripcionFila);
                ImageButton btnEliminar = filaView.findViewById(R.id.btnEliminarFila);

                tvNum.setText(String.valueOf(row.num));
                etDesc.setText(row.descripcion);

                pintarFoto(ivFoto, row.fotoBase64);

                ivFoto.setOnClickListener(v -> {
                    vibratore.vibracion();
                    currentSectionForPhoto = secIndex;
                    currentRowForPhoto = rowIdx;
                    mostrarDialogoFoto();
                });

                etDesc.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Updates the row on each keystroke, so saving needs no read of the views.
                        row.descripcion = s != null ? s.toString() : "";
                    }
                    @Override
                    public void afterTextChanged(Editable s) { }
                });

                btnEliminar.setOnClickListener(v -> {
                    vibratore.vibracion();
                    new AlertDialog.Builder(this)
                            .setTitle("Eliminar fila")
                            .setMessage("¿Eliminar esta operación?")
                            .setPositiveButton("Eliminar", (d, w) -> {
                                sec.rows.remove(rowIdx);
                                // Always keep at least one row per section
                                if (sec.rows.isEmpty()) {
                                    sec.rows.add(new InformeMockupDraftStore.MediaRow(1));
                                }
                                // Needed because row numbers are stored: deleting row 2 of 1,2,3
                                // leaves 1,3 until this renumbers them to 1,2.
                                renumerarFilas(sec);
                                renderSecciones();
                            })
                            .setNegativeButton("Cancelar", null)
                            .show();
                });

                containerFilas.addView(filaView);
            }

            containerSecciones.addView(seccionView);
        }
    }

    private void pintarFoto(ImageView iv, String base64) {
        if (base64 != null && !base64.isEmpty()) {
            try {
                byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                iv.setImageBitmap(bmp);
                return;
            } catch (Exception ignored) { }
        }
        // Empty or undecodable data shows a plain gray placeholder instead.
        iv.setImageResource(android.R.color.darker_gray);
    }

    private void mostrarDialogoFoto() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_foto_options, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();

        Button btnTomar = dialogView.findViewById(R.id.btnTomarFoto);
        Button btnGaleria = dialogView.findViewById(R.id.btnGaleria);
        Button btnCancelar = dialogView.findViewById(R.id.btnCancelarDialog);

        btnTomar.setOnClickListener(v -> {
            dialog.dismiss();
            abrirCamara();
        });

        btnGaleria.setOnClickListener(v -> {
            dialog.dismiss();
            galleryLauncher.launch("image/*");
        });

        btnCancelar.setOnClickListener(v -> {
            dialog.dismiss();
            // Cancelling clears the target so that a later result cannot land on this row.
            currentSectionForPhoto = -1;
            currentRowForPhoto = -1;
        });

        dialog.show();
    }

    private void abrirCamara() {
        try {
            File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // A timestamped name under the app's external Pictures directory gives each capture
            // its own file.
            File photo = new File(dir, "informe_oper_" + System.currentTimeMillis() + ".jpg");
            // The authority must match the FileProvider declared for the app; otherwise
            // getUriForFile throws, and the catch shows the toast.
            cameraImageUri = FileProvider.getUriForFile(this, "com.example.modasaservicios", photo);
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cameraImageUri);
            cameraLauncher.launch(intent);
        } catch (Exception e) {
            Log.e(TAG, "Error al abrir cámara", e);
            Toast.makeText(this, "No se pudo abrir la cámara", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleImageUri(Uri uri) {
        // A null URI, as when the gallery picker is cancelled, returns here without changing
        // anything.
        if (uri == null || currentSectionForPhoto < 0 || currentRowForPhoto < 0) return;

        try {
            InputStream is = getContentResolver().openInputStream(uri);
            Bitmap bmp = BitmapFactory.decodeStream(is);
            if (is != null) is.close();
            if (bmp == null) return;

            // Center-crop to a square, then scale to 400x400
            int size = Math.min(bmp.getWidth(), bmp.getHeight());
            Bitmap cuadrada = Bitmap.createBitmap(
                    bmp,
                    (bmp.getWidth() - size) / 2,
                    (bmp.getHeight() - size) / 2,
                    size,
                    size
            );
            // Every stored photo ends up as a 400x400 JPEG at quality 70, which bounds the Base64
            // text held in the draft.
            Bitmap scaled = Bitmap.createScaledBitmap(cuadrada, 400, 400, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, 70, out);

            String base64 = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
            InformeMockupDraftStore.MediaRow row = sections.get(currentSectionForPhoto).rows.get(currentRowForPhoto);
            row.fotoBase64 = base64;
            // The source URI is kept beside the encoded image.
            row.fotoRuta = uri.toString();

            bmp.recycle();
            cuadrada.recycle();
            scaled.recycle();
            out.close();

            renderSecciones();
        } catch (Exception e) {
            Log.e(TAG, "Error procesando imagen", e);
        } finally {
            // Runs on both success and failure, so each pick is consumed once.
            currentSectionForPhoto = -1;
            currentRowForPhoto = -1;
        }
    }

    private void renumerarFilas(InformeMockupDraftStore.MediaSection sec) {
        // Numbers are 1-based and follow list order.
        int i = 0;
        while (i < sec.rows.size()) {
            InformeMockupDraftStore.MediaRow row = sec.rows.get(i);
            i++;
            row.num = i;
        }
    }

    private void scrollToSection(int secIndex, boolean addingNewRow) {
        // Posted so it runs after the rebuilt views are laid out and getBottom returns real
        // positions. Scrolling to the section's bottom brings the new last row into view.
        containerSecciones.post(() -> {
            View sectionView = containerSecciones.getChildAt(secIndex);
            if (sectionView != null && scrollViewOperaciones != null) {
                scrollViewOperaciones.smoothScrollTo(0, sectionView.getBottom());
            }
            if (addingNewRow) {
                isAddingRow = false;
            }
        });
    }

    private void guardarBorrador() {
        // Writes the whole sections list, photos and texts included, with the same "step5" key and
        // flag used when loading.
        InformeMockupDraftStore.saveSections(this, informeId, "step5", sections, false);
    }
}
