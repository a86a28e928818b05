/*
 * Runs the third step of a report: it fills the date and technician fields from the report row,
 * builds one section per defect stored for the report, fills each section's photo rows from saved
 * evidence, and draws them. Each row can take a photo from the camera or the gallery, and both
 * launchers turn it into a centred 400x400 JPEG kept as Base64 in the row object. Typed
 * descriptions, added rows and deleted rows change the in-memory groups, and renderSecciones
 * redraws from them. guardarEvidencias deletes the report's stored evidence and inserts the
 * in-memory rows again on Atrás, Siguiente, system back and state saving. The photo target fields
 * are shared between the dialog and the launchers, so they must be set before a launcher fires.
 */
package com.example.modasaservicios;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class InformeStep3Activity extends AppCompatActivity {
    private static final String TAG = "InformeStep3";

    /**
     * Report key from the launching intent; when it is null or empty, loading the header and
     * defects and saving are skipped.
     */
    private String informeId;
    private ModasaServiciosHelper dbHelper;
    private LinearLayout containerSecciones;
    private Vibrar vibratore;

    // Grupos de desperfectos
    private final ArrayList<DesperfectoGroup> desperfectoGroups = new ArrayList<>();

    /**
     * Position in desperfectoGroups, not the group's index field, of the row awaiting a photo; -1
     * means none is pending.
     */
    private int currentGroupForPhoto = -1;
    /**
     * Position inside that group's filas list; it pairs with currentGroupForPhoto and is set and
     * cleared together with it.
     */
    private int currentRowForPhoto = -1;
    /**
     * File URI handed to the camera as its output target; the camera writes the full image there
     * and the callback reads it back.
     */
    private Uri cameraImageUri;

    /**
     * Both launchers are registered as field initialisers because registerForActivityResult must
     * be called before the activity reaches STARTED.
     */
    private final ActivityResultLauncher<Intent> cameraLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        // The indexes are cleared at the end of this branch, whether the photo was
                        // stored or decoding threw.
                        if (result.getResultCode() == RESULT_OK &&
                                currentGroupForPhoto >= 0 && currentRowForPhoto >= 0) {
                            try {
                                if (cameraImageUri != null) {
                                    InputStream is = getContentResolver().openInputStream(cameraImageUri);
                                    Bitmap original = BitmapFactory.decodeStream(is);
                                    if (is != null) is.close();

                                    // Centre-crop to a square, for example 4000x3000 gives size
                                    // 3000, x offset (4000-3000)/2 = 500 and y offset 0, and the
                                    // 3000x3000 square is then scaled to 400x400.
                                    int size = Math.min(original.getWidth(), original.getHeight());
                                    Bitmap cropped = Bitmap.createBitmap(original,
                                            (original.getWidth() - size) / 2,
                                            (original.getHeight() - size) / 2, size, size);
                                    Bitmap scaled = Bitmap.createScaledBitmap(cropped, 400, 400, true);

                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    scaled.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                                    // Base64.DEFAULT adds line breaks; renderSecciones decodes
                                    // with the same flag, so they are accepted.
                                    String b64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

                                    // The indexes are positions captured when the dialog opened,
                                    // so the row must still be at that place in the list.
                                    FilaFoto fila = desperfectoGroups.get(currentGroupForPhoto)
                                            .filas.get(currentRowForPhoto);
                                    fila.fotoBase64 = b64;
                                    fila.fotoRuta = cameraImageUri.toString();

                                    // The Bitmaps are no longer needed once the Base64 string
                                    // holds the JPEG bytes, so their pixel memory is released
                                    // right away.
                                    original.recycle();
                                    cropped.recycle();
                                    scaled.recycle();
                                    baos.close();

                                    // Redraws every section so the new thumbnail shows; typed
                                    // descriptions survive because the text watchers already
                                    // copied them into the rows.
                                    renderSecciones();
                                    Toast.makeText(this, "Foto capturada", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception | OutOfMemoryError e) {
                                Log.e(TAG, "Error cámara: " + e.getMessage(), e);
                            }
                            currentGroupForPhoto = -1;
                            currentRowForPhoto = -1;
                        }
                    }
            );

    /**
     * GetContent hands back the chosen content URI, or null when the picker is cancelled; the
     * image goes through the same crop, scale and encode steps as the camera path.
     */
    private final ActivityResultLauncher<String> galleryLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.GetContent(),
                    uri -> {
                        if (uri != null && currentGroupForPhoto >= 0 && currentRowForPhoto >= 0) {
                            try {
                                InputStream is = getContentResolver().openInputStream(uri);
                                Bitmap original = BitmapFactory.decodeStream(is);
                                if (is != null) is.close();

                                int size = Math.min(original.getWidth(), original.getHeight());
                                Bitmap cropped = Bitmap.createBitmap(original,
                                        (original.getWidth() - size) / 2,
                                        (original.getHeight() - size) / 2, size, size);
                                Bitmap scaled = Bitmap.createScaledBitmap(cropped, 400, 400, true);

                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                scaled.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                                String b64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

                                FilaFoto fila = desperfectoGroups.get(currentGroupForPhoto)
                                        .filas.get(currentRowForPhoto);
                                fila.fotoBase64 = b64;
                                // Keeps the picker's URI string, whereas the camera path keeps its
                                // own file URI.
                                fila.fotoRuta = uri.toString();

                                original.recycle();
                                cropped.recycle();
                                scaled.recycle();
                                baos.close();

                                renderSecciones();
                                Toast.makeText(this, "Foto seleccionada", Toast.LENGTH_SHORT).show();
                            } catch (Exception | OutOfMemoryError e) {
                                Log.e(TAG, "Error galería: " + e.getMessage(), e);
                            }
                            // Cleared here only when a URI arrived; a cancelled picker returns
                            // null and leaves the indexes as they were.
                            currentGroupForPhoto = -1;
                            currentRowForPhoto = -1;
                        }
                    }
            );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informe_step3);

        vibratore = new Vibrar(getApplicationContext());
        dbHelper = new ModasaServiciosHelper(this);

        informeId = getIntent().getStringExtra("informeId");
        containerSecciones = findViewById(R.id.containerSeccionesDesperfectos);
        // The rows share their view ids, so their texts are not restored by the views; a recreated
        // screen loads them from what onSaveInstanceState saved.
        containerSecciones.setSaveFromParentEnabled(false);

        // Order matters: groups must exist before cargarEvidencias attaches saved rows to them,
        // and both must finish before renderSecciones builds the views.
        cargarDatosStep1();
        cargarDesperfectos();
        cargarEvidencias();
        renderSecciones();
        // The pending target is restored so a photo result that arrives after recreation is stored
        // in the row the user chose.
        if (savedInstanceState != null) {
            currentGroupForPhoto = savedInstanceState.getInt("currentGroupForPhoto", -1);
            currentRowForPhoto = savedInstanceState.getInt("currentRowForPhoto", -1);
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }

        Button btnAtras = findViewById(R.id.btnAtras);
        Button btnSiguiente = findViewById(R.id.btnSiguiente);

        // Saving before finish() keeps rows and descriptions when returning to the previous step.
        btnAtras.setOnClickListener(v -> {
            vibratore.vibracion();
            guardarEvidencias();
            finish();
        });

        // Saves first so step 4 reads the current evidence; this activity stays on the back stack
        // beneath it.
        btnSiguiente.setOnClickListener(v -> {
            vibratore.vibracion();
            guardarEvidencias();
            Toast.makeText(this, "Paso 3 guardado", Toast.LENGTH_SHORT).show();
            // Navigate to Step 4
            Intent intent = new Intent(InformeStep3Activity.this, InformeStep4PlaceholderActivity.class);
            intent.putExtra("informeId", informeId);
            intent.putExtra("ACTUALIZAR", "TRUE");
            startActivity(intent);
        });
    }

    /**
     * The rows are saved and the pending photo target kept, so a screen recreated while the camera
     * or gallery is open puts the result in its row.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        guardarEvidencias();
        outState.putInt("currentGroupForPhoto", currentGroupForPhoto);
        outState.putInt("currentRowForPhoto", currentRowForPhoto);
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    /**
     * System back saves as the Atrás button does.
     */
    @Override
    public void onBackPressed() {
        guardarEvidencias();
        super.onBackPressed();
    }

    /**
     * Reads the report's date and technician; the same date fills both the start and end fields.
     */
    private void cargarDatosStep1() {
        if (informeId == null || informeId.isEmpty()) return;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(
                    "SELECT dInfFecha, sInfPerTecnico FROM informes WHERE informeId = ?",
                    new String[]{informeId}
            );
            if (c.moveToFirst()) {
                EditText etFechaInicio = findViewById(R.id.etFechaInicio);
                EditText etFechaTermino = findViewById(R.id.etFechaTermino);
                EditText etResponsable = findViewById(R.id.etResponsable);

                String fecha = c.getString(0);
                String tecnico = c.getString(1);

                if (fecha != null && !fecha.isEmpty()) {
                    etFechaInicio.setText(fecha);
                }
                // Set without the empty check, so a null or empty date clears the end field while
                // the start field keeps its layout text.
                etFechaTermino.setText(fecha);
                if (tecnico != null && !tecnico.isEmpty()) {
                    etResponsable.setText(tecnico);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error cargando step1: " + e.getMessage());
        } finally {
            if (c != null) c.close();
            db.close();
        }
    }

    /**
     * Rebuilds the groups from the report's defects, numbering them by their position in nNum
     * order rather than by nNum, so stored nNum values 2 and 5 become groups 1 and 2.
     */
    private void cargarDesperfectos() {
        desperfectoGroups.clear();
        if (informeId == null || informeId.isEmpty()) return;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(
                    "SELECT nNum, sDescripcion FROM informe_desperfectos WHERE informeId = ? ORDER BY nNum ASC",
                    new String[]{informeId}
            );

            int index = 1;
            while (c.moveToNext()) {
                String descText = c.getString(1);
                if (descText == null) descText = "";
                // For example the second defect with description "freno" gets the title
                // "DESPERFECTO 2 - FRENO"; an empty description leaves only "DESPERFECTO 2".
                String titulo = "DESPERFECTO " + index + (descText.isEmpty() ? "" : " - " + descText.toUpperCase());
                desperfectoGroups.add(new DesperfectoGroup(index, titulo));
                index++;
            }
        } catch (Exception e) {
            // On an error, groups read before it stay in the list and the fallback below only
            // applies if none were read.
            Log.d(TAG, "Error cargando desperfectos: " + e.getMessage());
        } finally {
            if (c != null) c.close();
            db.close();
        }

        // With no defects stored, one default group is added so the screen always shows a section
        // to attach photos to.
        if (desperfectoGroups.isEmpty()) {
            desperfectoGroups.add(new DesperfectoGroup(1, "DESPERFECTO 1"));
        }
    }

    /**
     * Attaches saved evidence rows to groups whose index equals nDesperfectoIndex; rows whose
     * index matches no group are skipped.
     */
    private void cargarEvidencias() {
        if (informeId == null) return;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(
                    "SELECT nDesperfectoIndex, nNum, sFotoBase64, sFotoRuta, sDescripcion " +
                            "FROM informe_desperfecto_fotos WHERE informeId = ? " +
                            "ORDER BY nDesperfectoIndex, nNum",
                    new String[]{informeId}
            );

            // DesperfectoGroup does not override equals or hashCode, so this set tracks group
            // identity; add returns true only the first time a group is seen.
            java.util.HashSet<DesperfectoGroup> gruposCargados = new java.util.HashSet<>();
            while (c.moveToNext()) {
                int desperfectoIdx = c.getInt(0);
                // Stored row numbers are kept as they are; renumbering happens only when a row is
                // deleted.
                int num = c.getInt(1);
                String fotoBase64 = c.getString(2);
                String fotoRuta = c.getString(3);
                String descripcion = c.getString(4);

                for (DesperfectoGroup group : desperfectoGroups) {
                    if (group.index == desperfectoIdx) {
                        FilaFoto fila = new FilaFoto(num);
                        fila.fotoBase64 = fotoBase64;
                        fila.fotoRuta = fotoRuta;
                        fila.descripcion = descripcion != null ? descripcion : "";
                        // The first loaded row replaces the blank row the DesperfectoGroup
                        // constructor added; the rest are appended after it.
                        if (gruposCargados.add(group)) {
                            group.filas.clear();
                        }
                        group.filas.add(fila);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any query error, including a missing table, is only logged, and groups keep the rows
            // loaded before it.
            Log.d(TAG, "Tabla evidencias no existe aún: " + e.getMessage());
        } finally {
            if (c != null) c.close();
            db.close();
        }
    }

    /**
     * Discards and rebuilds the whole view tree from desperfectoGroups, so every model change is
     * followed by a call here; click handlers capture list positions as of this pass.
     */
    private void renderSecciones() {
        if (containerSecciones == null) return;
        containerSecciones.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this);

        for (int groupIdx = 0; groupIdx < desperfectoGroups.size(); groupIdx++) {
            DesperfectoGroup group = desperfectoGroups.get(groupIdx);

            View seccionView = inflater.inflate(R.layout.item_desperfecto_seccion, containerSecciones, false);
            TextView tvTitulo = seccionView.findViewById(R.id.tvTituloDesperfecto);
            ImageButton btnAgregarFila = seccionView.findViewById(R.id.btnAgregarFila);
            LinearLayout containerFilas = seccionView.findViewById(R.id.containerFilasFotos);

            tvTitulo.setText(group.titulo);

            final int gIdx = groupIdx;
            btnAgregarFila.setOnClickListener(view -> {
                vibratore.vibracion();
                // The new row is numbered one past the current count, for example 3 rows give a
                // new row number 4.
                group.filas.add(new FilaFoto(group.filas.size() + 1));
                renderSecciones();
            });

            for (int rowIdx = 0; rowIdx < group.filas.size(); rowIdx++) {
                FilaFoto fila = group.filas.get(rowIdx);

                View filaView = inflater.inflate(R.layout.item_desperfecto_fila, containerFilas, false);
                TextView tvNum = filaView.findViewById(R.id.tvNumFila);
                ImageView ivFoto = filaView.findViewById(R.id.ivFoto);
                EditText etDesc = filaView.findViewById(R.id.etDescripcionFila);
                ImageButton btnDel = filaView.findViewById(R.id.btnEliminarFila);

                tvNum.setText(String.valueOf(fila.num));
                // The text is set before the watcher is attached, so filling the field does not
                // write back into the row.
                etDesc.setText(fila.descripcion);

                // A row without a photo, including one saved with an empty string, shows a grey
                // placeholder; a Base64 decode error shows the same grey.
                if (fila.fotoBase64 != null && !fila.fotoBase64.isEmpty()) {
                    try {
                        byte[] data = Base64.decode(fila.fotoBase64, Base64.DEFAULT);
                        ivFoto.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
                    } catch (Exception e) {
                        ivFoto.setImageResource(android.R.color.darker_gray);
                    }
                } else {
                    ivFoto.setImageResource(android.R.color.darker_gray);
                }

                final int rIdx = rowIdx;
                ivFoto.setOnClickListener(v -> {
                    vibratore.vibracion();
                    mostrarDialogoFoto(gIdx, rIdx);
                });

                // Each keystroke is copied into the row object, which is what redraws and
                // guardarEvidencias read; the EditText itself is thrown away on the next redraw.
                etDesc.addTextChangedListener(new android.text.TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        fila.descripcion = s != null ? s.toString() : "";
                    }
                    @Override
                    public void afterTextChanged(android.text.Editable s) {}
                });

                btnDel.setOnClickListener(v -> {
                    vibratore.vibracion();
                    new AlertDialog.Builder(this)
                            .setTitle("Eliminar fila")
                            .setMessage("¿Eliminar esta evidencia?")
                            .setPositiveButton("Eliminar", (d, w) -> {
                                // rIdx is the row position at render time. The list is renumbered
                                // 1..n afterwards, and a group is never left without a row.
                                group.filas.remove(rIdx);
                                if (group.filas.isEmpty()) {
                                    group.filas.add(new FilaFoto(1));
                                } else {
                                    for (int i = 0; i < group.filas.size(); i++) {
                                        group.filas.get(i).num = i + 1;
                                    }
                                }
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

    /**
     * The target row is recorded before the dialog shows because both launchers read it when their
     * result arrives.
     */
    private void mostrarDialogoFoto(int groupIdx, int rowIdx) {
        currentGroupForPhoto = groupIdx;
        currentRowForPhoto = rowIdx;

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_foto_options, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();

        Button btnCamara = dialogView.findViewById(R.id.btnTomarFoto);
        Button btnGaleria = dialogView.findViewById(R.id.btnGaleria);
        Button btnCancelar = dialogView.findViewById(R.id.btnCancelarDialog);

        btnCamara.setOnClickListener(v -> {
            dialog.dismiss();
            abrirCamara();
        });

        btnGaleria.setOnClickListener(v -> {
            dialog.dismiss();
            galleryLauncher.launch("image/*");
        });

        // Only this button clears the target; closing the dialog any other way leaves it set.
        btnCancelar.setOnClickListener(v -> {
            dialog.dismiss();
            currentGroupForPhoto = -1;
            currentRowForPhoto = -1;
        });

        dialog.show();
    }

    private void abrirCamara() {
        try {
            // Timestamped name in the app's external Pictures folder; the file is not created
            // here, the camera app writes it.
            String imgName = "evid_" + System.currentTimeMillis() + ".jpg";
            File imgFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), imgName);
            // getUriForFile throws when the authority does not match a declared FileProvider or
            // the folder is not among its paths; that lands in the catch below.
            cameraImageUri = FileProvider.getUriForFile(this, "com.example.modasaservicios", imgFile);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            cameraLauncher.launch(intent);
        } catch (Exception e) {
            Log.e(TAG, "Error cámara: " + e.getMessage(), e);
            Toast.makeText(this, "Error al abrir la cámara", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the screen state by deleting every evidence row for the report and inserting one row
     * per FilaFoto, keyed by group index and row number.
     */
    private void guardarEvidencias() {
        if (informeId == null || informeId.isEmpty()) return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM informe_desperfecto_fotos WHERE informeId = ?",
                    new String[]{informeId});

            for (DesperfectoGroup group : desperfectoGroups) {
                for (FilaFoto fila : group.filas) {
                    ContentValues cv = new ContentValues();
                    cv.put("informeId", informeId);
                    cv.put("nDesperfectoIndex", group.index);
                    cv.put("nNum", fila.num);
                    // Nulls are stored as empty strings; on reload an empty sFotoBase64 is treated
                    // as no photo, so a row without a photo still round-trips.
                    cv.put("sFotoBase64", fila.fotoBase64 != null ? fila.fotoBase64 : "");
                    cv.put("sFotoRuta", fila.fotoRuta != null ? fila.fotoRuta : "");
                    cv.put("sDescripcion", fila.descripcion != null ? fila.descripcion : "");
                    db.insert("informe_desperfecto_fotos", null, cv);
                }
            }
            Log.d(TAG, "Evidencias guardadas para " + desperfectoGroups.size() + " grupos");
        } catch (Exception e) {
            // A failure is only logged; rows deleted before it stay deleted.
            Log.e(TAG, "Error guardando evidencias: " + e.getMessage(), e);
        } finally {
            db.close();
        }
    }

    /**
     * One defect section: index is its 1-based position and the nDesperfectoIndex key for evidence
     * rows, titulo is the heading, filas its photo rows, and a new group starts with one blank row
     * numbered 1.
     */
    static class DesperfectoGroup {
        int index;
        String titulo;
        ArrayList<FilaFoto> filas;

        DesperfectoGroup(int index, String titulo) {
            this.index = index;
            this.titulo = titulo;
            this.filas = new ArrayList<>();
            this.filas.add(new FilaFoto(1));
        }
    }

    /**
     * One evidence row: num is the displayed 1-based number stored as nNum, fotoBase64 stays null
     * until a photo is taken, and descripcion starts empty.
     */
    static class FilaFoto {
        int num;
        String fotoBase64;
        String fotoRuta;
        String descripcion;

        FilaFoto(int num) {
            this.num = num;
            this.descripcion = "";
            this.fotoBase64 = null;
            this.fotoRuta = null;
        }
    }
}
