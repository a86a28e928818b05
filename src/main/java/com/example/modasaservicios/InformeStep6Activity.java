/*
 * Edits the defect photos and attachments for one report, keeping everything in the in-memory
 * sections list that the draft store fills and saves. onCreate reads defect titles from the
 * database, loads sections from the store with them and calls renderSecciones, which rebuilds
 * every view from that list. Each edit changes sections first and then renders again. Before a
 * camera, gallery or file pick starts, the target section and row go into the current* fields. The
 * result callback reads those fields and resets them to -1. The saved-state bundle keeps those
 * fields and the camera URI.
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
import android.provider.MediaStore;
import android.provider.OpenableColumns;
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

/**
 * Step 6 of the report. There is one section per defect, and each has numbered photo rows and
 * attached files. Everything lives in sections and is saved to the draft store under "step6" when
 * the user leaves by Back or Next, or the screen saves its state.
 */
public class InformeStep6Activity extends AppCompatActivity {

    private static final String TAG = "InformeStep6";

    private Vibrar vibratore;
    private ModasaServiciosHelper dbHelper;
    private String informeId;

    /**
     * This list is the only copy of the step's content. The views are rebuilt from it, and the
     * indexes that listeners capture are positions in this list, valid only until the next render.
     */
    private final ArrayList<InformeMockupDraftStore.MediaSection> sections = new ArrayList<>();

    private LinearLayout containerSecciones;
    private ScrollView scrollViewPruebas;

    /**
     * A value of -1 means no photo pick is pending. A photo tap sets both row and section, and
     * handleImageUri needs both to be at least 0.
     */
    private int currentSectionForPhoto = -1;
    private int currentRowForPhoto = -1;
    /**
     * Also -1 when no file pick is pending. The add-attachment button sets it before launching the
     * picker, and handleAttachmentUri clears it.
     */
    private int currentSectionForAttachment = -1;
    // Evita añadir varias filas seguidas antes de que termine el desplazamiento
    private boolean isAddingRow = false;

    /**
     * FileProvider URI the camera writes the full-size photo into. The camera result carries no
     * image, so handleImageUri reads this URI after a successful capture.
     */
    private Uri cameraImageUri;

    /**
     * Only a RESULT_OK capture with a pending target is processed, using the URI stored when the
     * camera was opened.
     */
    private final ActivityResultLauncher<Intent> cameraLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK
                        && currentSectionForPhoto >= 0
                        && currentRowForPhoto >= 0) {
                    handleImageUri(cameraImageUri);
                }
            });

    /**
     * GetContent hands back null when the user backs out of the gallery, and handleImageUri
     * ignores a null URI.
     */
    private final ActivityResultLauncher<String> galleryLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(), this::handleImageUri);

    /**
     * Sends the picked document's URI, or null on cancel, to handleAttachmentUri.
     */
    private final ActivityResultLauncher<String> fileLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(), this::handleAttachmentUri);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informe_step6);

        vibratore = new Vibrar(getApplicationContext());
        dbHelper = new ModasaServiciosHelper(this);

        informeId = getIntent().getStringExtra("informeId");

        containerSecciones = findViewById(R.id.containerSeccionesPruebas);
        // The rows share their view ids, so their texts are not restored by the views; a recreated
        // screen loads them from the draft onSaveInstanceState saved.
        containerSecciones.setSaveFromParentEnabled(false);
        scrollViewPruebas = findViewById(R.id.scrollViewStep6);

        // Gets the initial contents of sections from the draft store under the "step6" key,
        // passing the defect titles read from the database.
        sections.addAll(InformeMockupDraftStore.loadSections(
                this,
                informeId,
                "step6",
                cargarTitulosDesperfectos(),
                true
        ));

        renderSecciones();
        // Restoring the targets lets a picker result that arrives after the activity is recreated
        // still reach the row or section chosen before.
        if (savedInstanceState != null) {
            currentSectionForPhoto = savedInstanceState.getInt("currentSectionForPhoto", -1);
            currentRowForPhoto = savedInstanceState.getInt("currentRowForPhoto", -1);
            currentSectionForAttachment = savedInstanceState.getInt("currentSectionForAttachment", -1);
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }

        Button btnAtras = findViewById(R.id.btnAtras);
        btnAtras.setOnClickListener(v -> {
            vibratore.vibracion();
            // Saving before finish keeps step-6 edits when the user goes back.
            guardarBorrador();
            finish();
        });

        Button btnSiguiente = findViewById(R.id.btnSiguiente);
        btnSiguiente.setOnClickListener(v -> {
            vibratore.vibracion();
            // The draft is written before step 7 opens. This activity is not finished, so it stays
            // on the back stack.
            guardarBorrador();
            Intent intent = new Intent(this, InformeStep7Activity.class);
            intent.putExtra("informeId", informeId);
            intent.putExtra("ACTUALIZAR", "TRUE");
            startActivity(intent);
        });
    }

    /**
     * The sections are saved and the pending targets kept, so a screen recreated while the camera,
     * gallery or file picker is open puts the result where it belongs.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Also saves the draft here, so content survives even if the process is killed while
        // another app (camera, picker) is in front.
        guardarBorrador();
        outState.putInt("currentSectionForPhoto", currentSectionForPhoto);
        outState.putInt("currentRowForPhoto", currentRowForPhoto);
        outState.putInt("currentSectionForAttachment", currentSectionForAttachment);
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    /**
     * System back saves as the Atrás button does.
     */
    @Override
    public void onBackPressed() {
        guardarBorrador();
        super.onBackPressed();
    }

    /**
     * Makes one title per informe_desperfectos row of this report, ordered by nNum. The number
     * comes from a counter, not from nNum, so nNum values 2 and 5 give "DESPERFECTO 1" and
     * "DESPERFECTO 2". A description of " golpe " becomes "DESPERFECTO 1 - GOLPE". The result
     * always has at least one title.
     */
    private ArrayList<String> cargarTitulosDesperfectos() {
        ArrayList<String> titulos = new ArrayList<>();

        // Without a report id there is nothing to query, so a single default title is returned.
        if (informeId == null || informeId.isEmpty()) {
            titulos.add("DESPERFECTO 1");
            return titulos;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = null;

        try {
            c = db.rawQuery(
                    "SELECT nNum, sDescripcion FROM informe_desperfectos WHERE informeId = ? ORDER BY nNum ASC",
                    new String[]{informeId}
            );

            int contador = 1;
            while (c.moveToNext()) {
                String descripcion = c.getString(1);
                String titulo = "DESPERFECTO " + contador;

                if (descripcion != null && !descripcion.trim().isEmpty()) {
                    titulo += " - " + descripcion.trim().toUpperCase();
                }

                titulos.add(titulo);
                contador++;
            }
        } catch (Exception e) {
            Log.w(TAG, "No se pudieron cargar títulos: " + e.getMessage());
        } finally {
            if (c != null) c.close();
            db.close();
        }

        // Covers a report with no defect rows and a query that failed before its first row.
        if (titulos.isEmpty()) {
            titulos.add("DESPERFECTO 1");
        }

        return titulos;
    }

    /**
     * Clears the container and inflates every section, row and attachment again from sections.
     * Listeners capture sectionIndex, rowIndex and attachmentIndex by value, so every change to
     * the list is followed by a full render to keep those indexes matching the list.
     */
    private void renderSecciones() {
        containerSecciones.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this);

        for (int s = 0; s < sections.size(); s++) {
            final int sectionIndex = s;
            InformeMockupDraftStore.MediaSection section = sections.get(s);

            View seccionView = inflater.inflate(
                    R.layout.item_informe_prueba_seccion,
                    containerSecciones,
                    false
            );

            TextView tvTitulo = seccionView.findViewById(R.id.tvTituloPrueba);
            ImageButton btnAgregarFila = seccionView.findViewById(R.id.btnAgregarFilaPrueba);
            LinearLayout containerFilas = seccionView.findViewById(R.id.containerFilasPrueba);

            ImageButton btnAgregarAdjunto = seccionView.findViewById(R.id.btnAgregarAdjunto);
            TextView tvTituloAdjuntos = seccionView.findViewById(R.id.tvTituloAdjuntos);
            LinearLayout containerAdjuntos = seccionView.findViewById(R.id.containerAdjuntos);

            tvTitulo.setText(section.title);
            tvTituloAdjuntos.setText("ARCHIVOS ADJUNTOS - " + section.title);

            btnAgregarFila.setOnClickListener(v -> {
                // Blocks repeated taps until scrollToSection runs its posted task, which clears
                // the flag because releaseLock is true.
                if (isAddingRow) return;
                isAddingRow = true;

                vibratore.vibracion();
                // A new row gets the number count plus one, so a section with 3 rows gets row 4.
                // This holds because deletions renumber the rows 1..n.
                section.rows.add(new InformeMockupDraftStore.MediaRow(section.rows.size() + 1));
                renderSecciones();
                scrollToSection(sectionIndex, true);
            });

            btnAgregarAdjunto.setOnClickListener(v -> {
                vibratore.vibracion();
                currentSectionForAttachment = sectionIndex;
                fileLauncher.launch("*/*");
            });

            for (int r = 0; r < section.rows.size(); r++) {
                final int rowIndex = r;
                InformeMockupDraftStore.MediaRow row = section.rows.get(r);

                View filaView = inflater.inflate(
                        R.layout.item_desperfecto_fila,
                        containerFilas,
                        false
                );

                TextView tvNumFila = filaView.findViewById(R.id.tvNumFila);
                ImageView ivFoto = filaView.findViewById(R.id.ivFoto);
                EditText etDescripcion = filaView.findViewById(R.id.etDescripcionFila);
                ImageButton btnEliminarFila = filaView.findViewById(R.id.btnEliminarFila);

                tvNumFila.setText(String.valueOf(row.num));
                // The text is set before the watcher is added, so filling in the saved description
                // does not fire onTextChanged.
                etDescripcion.setText(row.descripcion);

                pintarFoto(ivFoto, row.fotoBase64);

                ivFoto.setOnClickListener(v -> {
                    vibratore.vibracion();
                    // Records which row the chosen photo belongs to before the source dialog
                    // opens.
                    currentSectionForPhoto = sectionIndex;
                    currentRowForPhoto = rowIndex;
                    mostrarDialogoFoto();
                });

                etDescripcion.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each edit writes straight into the row model, so guardarBorrador never
                        // has to read the EditText views.
                        row.descripcion = s != null ? s.toString() : "";
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}
                });

                btnEliminarFila.setOnClickListener(v -> {
                    vibratore.vibracion();
                    new AlertDialog.Builder(this)
                            .setTitle("Eliminar fila")
                            .setMessage("¿Eliminar esta prueba?")
                            .setPositiveButton("Eliminar", (d, w) -> {
                                // Removes by the index captured at the last render. If the last
                                // row is deleted, a fresh row 1 is added, so a section never shows
                                // zero photo rows.
                                section.rows.remove(rowIndex);
                                if (section.rows.isEmpty()) {
                                    section.rows.add(new InformeMockupDraftStore.MediaRow(1));
                                }
                                // Closes the numbering gap. Deleting row 2 of 3 turns the old row
                                // 3 into row 2.
                                renumerarFilas(section);
                                renderSecciones();
                            })
                            .setNegativeButton("Cancelar", null)
                            .show();
                });

                containerFilas.addView(filaView);
            }

            for (int a = 0; a < section.attachments.size(); a++) {
                final int attachmentIndex = a;
                InformeMockupDraftStore.AttachmentItem attachment = section.attachments.get(a);

                View adjuntoView = inflater.inflate(
                        R.layout.item_informe_attachment_row,
                        containerAdjuntos,
                        false
                );

                TextView tvNumAdjunto = adjuntoView.findViewById(R.id.tvNumAttachment);
                TextView tvNombreAdjunto = adjuntoView.findViewById(R.id.tvFileName);
                ImageButton btnEliminarAdjunto = adjuntoView.findViewById(R.id.btnEliminarAttachment);

                tvNumAdjunto.setText(String.valueOf(attachment.num));
                tvNombreAdjunto.setText(attachment.fileName);

                btnEliminarAdjunto.setOnClickListener(v -> {
                    vibratore.vibracion();
                    // Deletes without confirmation, unlike photo rows, and a section may end up
                    // with no attachments.
                    section.attachments.remove(attachmentIndex);
                    renumerarAdjuntos(section);
                    renderSecciones();
                });

                containerAdjuntos.addView(adjuntoView);
            }

            containerSecciones.addView(seccionView);
        }
    }

    /**
     * Offers camera, gallery or cancel for the row chosen in currentSectionForPhoto and
     * currentRowForPhoto. Only the Cancel button clears those targets. The other two keep them for
     * the result callback.
     */
    private void mostrarDialogoFoto() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_foto_options, null);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .create();

        Button btnTomarFoto = dialogView.findViewById(R.id.btnTomarFoto);
        Button btnGaleria = dialogView.findViewById(R.id.btnGaleria);
        Button btnCancelarDialog = dialogView.findViewById(R.id.btnCancelarDialog);

        btnTomarFoto.setOnClickListener(v -> {
            dialog.dismiss();
            abrirCamara();
        });

        btnGaleria.setOnClickListener(v -> {
            dialog.dismiss();
            galleryLauncher.launch("image/*");
        });

        btnCancelarDialog.setOnClickListener(v -> {
            dialog.dismiss();
            currentSectionForPhoto = -1;
            currentRowForPhoto = -1;
        });

        dialog.show();
    }

    /**
     * Makes a new timestamped JPEG file in the app-specific Pictures directory and shares it
     * through FileProvider under the "com.example.modasaservicios" authority. getUriForFile throws
     * if that authority or path is not set up as a provider, and any such failure ends in a toast
     * instead of opening the camera.
     */
    private void abrirCamara() {
        try {
            File photoFile = new File(
                    getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "informe_prueba_" + System.currentTimeMillis() + ".jpg"
            );

            cameraImageUri = FileProvider.getUriForFile(
                    this,
                    "com.example.modasaservicios",
                    photoFile
            );

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            cameraLauncher.launch(intent);
        } catch (Exception e) {
            Log.e(TAG, "Error al abrir cámara", e);
            Toast.makeText(this, "No se pudo abrir la cámara", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by the camera and gallery callbacks. It decodes the image, keeps the centred square,
     * scales it to 400x400 and stores it as JPEG (quality 70) in Base64 on the target row, along
     * with the source URI string. The finally block resets the targets after any decode attempt,
     * including a null bitmap or an exception.
     */
    private void handleImageUri(Uri imageUri) {
        if (imageUri == null || currentSectionForPhoto < 0 || currentRowForPhoto < 0) return;

        try {
            InputStream inputStream = getContentResolver().openInputStream(imageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (inputStream != null) inputStream.close();

            if (bitmap != null) {
                // Recorta el cuadrado central y lo reduce a 400x400
                int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                int x = (bitmap.getWidth() - size) / 2;
                int y = (bitmap.getHeight() - size) / 2;

                Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, size, size);
                Bitmap resized = Bitmap.createScaledBitmap(cropped, 400, 400, true);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                resized.compress(Bitmap.CompressFormat.JPEG, 70, baos);

                // Base64.DEFAULT inserts line breaks, and pintarFoto decodes with the same flag.
                String base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

                InformeMockupDraftStore.MediaRow row = sections.get(currentSectionForPhoto).rows.get(currentRowForPhoto);
                row.fotoBase64 = base64;
                row.fotoRuta = imageUri.toString();

                // The intermediate bitmaps are released only after the Base64 string has been
                // built from them.
                bitmap.recycle();
                cropped.recycle();
                resized.recycle();
                baos.close();

                renderSecciones();
            }
        } catch (Exception | OutOfMemoryError e) {
            Log.e(TAG, "Error procesando imagen", e);
        } finally {
            currentSectionForPhoto = -1;
            currentRowForPhoto = -1;
        }
    }

    /**
     * Adds the picked document to the section chosen before the picker opened. The bounds check
     * drops a result whose section index no longer exists. The item is numbered count plus one,
     * and only the URI string and display name are stored, not the file contents.
     */
    private void handleAttachmentUri(Uri uri) {
        if (uri == null || currentSectionForAttachment < 0 || currentSectionForAttachment >= sections.size()) {
            return;
        }

        int sectionIndex = currentSectionForAttachment;
        InformeMockupDraftStore.MediaSection section = sections.get(sectionIndex);

        InformeMockupDraftStore.AttachmentItem item = new InformeMockupDraftStore.AttachmentItem(
                section.attachments.size() + 1
        );
        item.fileUri = uri.toString();
        item.fileName = resolveFileName(uri);

        section.attachments.add(item);
        currentSectionForAttachment = -1;
        renderSecciones();
        // Scrolls to the section but leaves isAddingRow unchanged, because that lock belongs only
        // to row addition.
        scrollToSection(sectionIndex, false);
    }

    /**
     * Reads OpenableColumns.DISPLAY_NAME from the content provider. If the query fails or the name
     * is missing or blank, it uses the URI's last path segment, and then the literal "archivo".
     */
    private String resolveFileName(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    String value = cursor.getString(index);
                    if (value != null && !value.trim().isEmpty()) return value;
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) cursor.close();
        }

        String lastSegment = uri.getLastPathSegment();
        return lastSegment != null ? lastSegment : "archivo";
    }

    /**
     * Decodes the stored Base64 JPEG into the row's image. A gray placeholder is shown when the
     * string is null or empty, or when Base64 decoding throws.
     */
    private void pintarFoto(ImageView ivFoto, String fotoBase64) {
        if (fotoBase64 != null && !fotoBase64.isEmpty()) {
            try {
                byte[] decodedBytes = Base64.decode(fotoBase64, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                ivFoto.setImageBitmap(bitmap);
                return;
            } catch (Exception ignored) {
            }
        }

        ivFoto.setImageResource(android.R.color.darker_gray);
    }

    /**
     * Renumbers rows 1..n in list order so the numbers stay in step with their positions after a
     * deletion.
     */
    private void renumerarFilas(InformeMockupDraftStore.MediaSection section) {
        for (int i = 0; i < section.rows.size(); i++) {
            section.rows.get(i).num = i + 1;
        }
    }

    /**
     * Same 1..n renumbering for attachments after one is removed.
     */
    private void renumerarAdjuntos(InformeMockupDraftStore.MediaSection section) {
        for (int i = 0; i < section.attachments.size(); i++) {
            section.attachments.get(i).num = i + 1;
        }
    }

    /**
     * Posted to the container so it runs after the new layout pass, once the re-rendered section
     * has real bounds. It scrolls to the section's bottom so the newest row or attachment is
     * visible, and clears the add-row lock only when asked to.
     */
    private void scrollToSection(int sectionIndex, boolean releaseLock) {
        containerSecciones.post(() -> {
            View child = containerSecciones.getChildAt(sectionIndex);
            if (child != null && scrollViewPruebas != null) {
                scrollViewPruebas.smoothScrollTo(0, child.getBottom());
            }
            if (releaseLock) {
                isAddingRow = false;
            }
        });
    }

    /**
     * Writes the whole sections list, including photo Base64 and attachment URIs, to the draft
     * store under "step6".
     */
    private void guardarBorrador() {
        InformeMockupDraftStore.saveSections(
                this,
                informeId,
                "step6",
                sections,
                true
        );
    }
}
