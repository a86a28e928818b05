/*
 * Edits the list of defects (desperfectos) for one report, chosen by the informeId extra, where
 * each defect has a number, a description and an optional photo thumbnail. desperfectoList and the
 * child views of containerDesperfectos are kept in step, so list index i always belongs to the row
 * at child i. Photo results, deletions and image refreshes all rely on that match. onCreate loads
 * the stored rows, adds two blank ones when none exist and renders them. guardarDesperfectos
 * rewrites the stored rows on Atrás, Siguiente, system back and state save. Picking a photo
 * records the target row in currentPhotoPosition before a launcher starts, and the launcher
 * callbacks crop, scale and Base64-encode the image into that item.
 */
package com.example.modasaservicios;

import android.app.Activity;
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

public class InformeStep2Activity extends AppCompatActivity {
    private static final String TAG = "InformeStep2";
    
    /**
     * Holds one inflated row per item, in the same order as desperfectoList.
     */
    private LinearLayout containerDesperfectos;
    private ScrollView scrollViewStep2;
    private Vibrar vibratore;
    /**
     * Set on the first tap and cleared only in the posted scroll runnable, so repeated taps before
     * the next layout pass add a single row.
     */
    private boolean isAddingDesperfecto = false;
    private ModasaServiciosHelper dbHelper;
    /**
     * Null or empty when the extra is missing; both cargarDesperfectos and guardarDesperfectos
     * then return without touching the database.
     */
    private String informeId;
    private LayoutInflater inflater;
    
    // ArrayList para manejar los desperfectos
    private final ArrayList<DesperfectoItem> desperfectoList = new ArrayList<>();
    /**
     * Index of the row that receives the next photo result, or -1 when none is pending.
     * mostrarDialogoFoto sets it, and a handled result or Cancelar resets it.
     */
    private int currentPhotoPosition = -1;
    
    // URIs temporales para la cámara
    private Uri cameraImageUri;
    
    /**
     * The camera writes the full image to cameraImageUri through EXTRA_OUTPUT instead of returning
     * it in the result Intent, so this callback reads the file back from that URI.
     */
    private final ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // The range check keeps desperfectoList.get from throwing when the position is
                    // -1 or past the end.
                    if (currentPhotoPosition >= 0 && currentPhotoPosition < desperfectoList.size()) {
                        try {
                            if (cameraImageUri != null) {
                                InputStream is = getContentResolver().openInputStream(cameraImageUri);
                                Bitmap originalBitmap = BitmapFactory.decodeStream(is);
                                if (is != null) is.close();
                                
                                // Crop y escalar para miniatura
                                int size = Math.min(originalBitmap.getWidth(), originalBitmap.getHeight());
                                // Center crop to a square of the shorter side. For a 4000x3000
                                // photo, size is 3000, the x offset is (4000-3000)/2 = 500 and the
                                // y offset is 0, which leaves the middle 3000x3000.
                                Bitmap cropped = Bitmap.createBitmap(originalBitmap, 
                                    (originalBitmap.getWidth() - size) / 2, 
                                    (originalBitmap.getHeight() - size) / 2, 
                                    size, size);
                                
                                // The crop is already square, so scaling to a fixed 400x400 with
                                // filtering does not distort the image.
                                Bitmap thumbnail = Bitmap.createScaledBitmap(cropped, 400, 400, true);
                                
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                thumbnail.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                                // Base64.DEFAULT adds line breaks to the text; vincularFila and
                                // actualizarFotoVista decode with the same flag.
                                String base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                                
                                // Guardar en el item
                                DesperfectoItem item = desperfectoList.get(currentPhotoPosition);
                                item.fotoBase64 = base64;
                                // fotoRuta keeps the content URI string of the full-size file,
                                // while only fotoBase64 is used to draw the row.
                                item.fotoRuta = cameraImageUri.toString();
                                
                                // The encoded string already holds the image, so the bitmaps'
                                // pixel memory is released right away.
                                originalBitmap.recycle();
                                cropped.recycle();
                                thumbnail.recycle();
                                baos.close();
                                
                                actualizarFotoVista(currentPhotoPosition);
                                Toast.makeText(this, "Foto capturada", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception | OutOfMemoryError e) {
                            // Also catching OutOfMemoryError covers decoding very large photos; on
                            // any failure the item keeps its previous photo and only a log line is
                            // written.
                            Log.e(TAG, "Error cámara: " + e.getMessage(), e);
                        }
                        // Reached whether or not the decode worked, so the pending target is
                        // consumed by this result.
                        currentPhotoPosition = -1;
                    }
                }
            }
    );
    
    /**
     * GetContent returns the picked content URI, or null when the user backs out, in which case
     * nothing changes.
     */
    private final ActivityResultLauncher<String> galleryLauncher = registerForActivityResult(
            new ActivityResultContracts.GetContent(),
            uri -> {
                if (uri != null && currentPhotoPosition >= 0 && currentPhotoPosition < desperfectoList.size()) {
                    try {
                        InputStream is = getContentResolver().openInputStream(uri);
                        Bitmap originalBitmap = BitmapFactory.decodeStream(is);
                        if (is != null) is.close();
                        
                        // Crop y escalar para miniatura
                        int size = Math.min(originalBitmap.getWidth(), originalBitmap.getHeight());
                        Bitmap cropped = Bitmap.createBitmap(originalBitmap, 
                            (originalBitmap.getWidth() - size) / 2, 
                            (originalBitmap.getHeight() - size) / 2, 
                            size, size);
                        
                        Bitmap thumbnail = Bitmap.createScaledBitmap(cropped, 400, 400, true);
                        
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                        String base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                        
                        // Guardar en el item
                        DesperfectoItem item = desperfectoList.get(currentPhotoPosition);
                        item.fotoBase64 = base64;
                        // The picker's URI is stored as text only; the row is drawn from the
                        // thumbnail.
                        item.fotoRuta = uri.toString();
                        
                        originalBitmap.recycle();
                        cropped.recycle();
                        thumbnail.recycle();
                        baos.close();
                        
                        actualizarFotoVista(currentPhotoPosition);
                        Toast.makeText(this, "Foto seleccionada", Toast.LENGTH_SHORT).show();
                    } catch (Exception | OutOfMemoryError e) {
                        Log.e(TAG, "Error galería: " + e.getMessage(), e);
                    }
                    currentPhotoPosition = -1;
                }
            }
    );
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informe_step2);
        
        vibratore = new Vibrar(getApplicationContext());
        // The helper is kept for the activity's lifetime, and each load or save opens and closes
        // its own database handle.
        dbHelper = new ModasaServiciosHelper(this);
        inflater = LayoutInflater.from(this);
        
        // Obtener informeId del Intent
        informeId = getIntent().getStringExtra("informeId");
        
        // Inicializar containers
        containerDesperfectos = findViewById(R.id.containerDesperfectos);
        // The rows share their view ids, so their texts are not restored by the views; a recreated
        // screen loads them from what onSaveInstanceState saved.
        containerDesperfectos.setSaveFromParentEnabled(false);
        // Used by the add button to scroll the new row into view.
        scrollViewStep2 = findViewById(R.id.scrollViewStep2);
        
        // Cargar desperfectos guardados
        cargarDesperfectos();
        // The saved index is applied after cargarDesperfectos has reloaded the list that
        // onSaveInstanceState just wrote, in the same order, so a photo result that arrives in the
        // recreated screen lands on the same row.
        if (savedInstanceState != null) {
            currentPhotoPosition = savedInstanceState.getInt("currentPhotoPosition", -1);
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        
        // Si no hay desperfectos, crear 2 iniciales
        if (desperfectoList.isEmpty()) {
            // Numbered 1 and 2 so the labels start at one.
            desperfectoList.add(new DesperfectoItem(1, ""));
            desperfectoList.add(new DesperfectoItem(2, ""));
        }
        
        // Renderizar todas las filas
        for (int i = 0; i < desperfectoList.size(); i++) {
            // Each call appends at the end, so child index equals list index.
            agregarFilaAlFinal(desperfectoList.get(i));
        }
        
        // Botón Agregar Desperfecto
        ImageButton btnAgregar = findViewById(R.id.btnAgregarDesperfecto);
        btnAgregar.setOnClickListener(v -> {
            if (isAddingDesperfecto) return;
            
            isAddingDesperfecto = true;
            vibratore.vibracion();
            
            // size + 1 is correct because actualizarNumeros keeps the numbers contiguous after
            // deletions. For example, after one of three rows is deleted the remaining two are 1
            // and 2, so the next new row is 3.
            int nuevoNumero = desperfectoList.size() + 1;
            DesperfectoItem nuevoItem = new DesperfectoItem(nuevoNumero, "");
            desperfectoList.add(nuevoItem);
            
            View nuevaVista = agregarFilaAlFinal(nuevoItem);
            
            // post runs after layout, when getBottom of the new row is known; before layout it
            // would still be 0.
            nuevaVista.post(() -> {
                if (scrollViewStep2 != null) {
                    scrollViewStep2.smoothScrollTo(0, nuevaVista.getBottom());
                }
                isAddingDesperfecto = false;
            });
        });
        
        // Botón Atrás
        Button btnAtras = findViewById(R.id.btnAtras);
        btnAtras.setOnClickListener(v -> {
            vibratore.vibracion();
            // Saving before finish stores the current texts and photos for this report.
            guardarDesperfectos();
            finish();
        });
        
        // Botón Siguiente
        Button btnSiguiente = findViewById(R.id.btnSiguiente);
        btnSiguiente.setOnClickListener(v -> {
            vibratore.vibracion();
            // The screen is saved but not finished, so coming back from step 3 shows the rows as
            // they were left.
            guardarDesperfectos();
            Toast.makeText(this, "Paso 2 guardado", Toast.LENGTH_SHORT).show();
            
            Intent intent = new Intent(this, InformeStep3Activity.class);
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
        // Writing to the database here is what lets cargarDesperfectos rebuild the rows in a
        // recreated activity.
        guardarDesperfectos();
        outState.putInt("currentPhotoPosition", currentPhotoPosition);
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }
    
    /**
     * System back saves as the Atrás button does.
     */
    @Override
    public void onBackPressed() {
        // Saves before the default handling finishes the activity.
        guardarDesperfectos();
        super.onBackPressed();
    }
    
    private void cargarDesperfectos() {
        // Clearing first means a missing informeId or a report with no stored rows leaves the list
        // empty, and onCreate then adds the two blank rows.
        desperfectoList.clear();
        if (informeId == null || informeId.isEmpty()) return;
        
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Ordering by nNum makes the list order, and so the row order, match the stored
            // numbers.
            cursor = db.rawQuery(
                "SELECT nNum, sDescripcion, sFotoBase64, sFotoRuta FROM informe_desperfectos WHERE informeId = ? ORDER BY nNum ASC",
                new String[]{informeId}
            );
            
            while (cursor.moveToNext()) {
                // A null description becomes "" so the EditText and later saves never see null.
                DesperfectoItem item = new DesperfectoItem(
                    cursor.getInt(0),
                    cursor.getString(1) != null ? cursor.getString(1) : ""
                );
                // The photo columns may hold null or "", and the render code treats both as no
                // photo.
                item.fotoBase64 = cursor.getString(2);
                item.fotoRuta = cursor.getString(3);
                desperfectoList.add(item);
            }
        } catch (Exception e) {
            // A failed query, such as a missing table, is logged at debug level and keeps any rows
            // already read.
            Log.d(TAG, "Tabla informe_desperfectos no existe aún: " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
            db.close();
        }
    }
    
    private void guardarDesperfectos() {
        if (informeId == null || informeId.isEmpty()) return;
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Every stored row for this report is deleted and the whole list is inserted again.
            // Deleted rows disappear and renumbered rows get their new nNum without any per-row
            // update.
            db.execSQL("DELETE FROM informe_desperfectos WHERE informeId = ?", new String[]{informeId});
            
            for (DesperfectoItem item : desperfectoList) {
                ContentValues values = new ContentValues();
                values.put("informeId", informeId);
                values.put("nNum", item.numero);
                // Null fields are stored as empty strings.
                values.put("sDescripcion", item.descripcion != null ? item.descripcion : "");
                values.put("sFotoBase64", item.fotoBase64 != null ? item.fotoBase64 : "");
                values.put("sFotoRuta", item.fotoRuta != null ? item.fotoRuta : "");
                
                db.insert("informe_desperfectos", null, values);
            }
            Log.d(TAG, "Desperfectos guardados: " + desperfectoList.size());
        } catch (Exception e) {
            Log.e(TAG, "Error guardando desperfectos: " + e.getMessage(), e);
        } finally {
            db.close();
        }
    }
    
    /**
     * Renumbers only the model; the delete handler rewrites the visible labels itself.
     */
    private void actualizarNumeros() {
        for (int i = 0; i < desperfectoList.size(); i++) {
            desperfectoList.get(i).numero = i + 1;
        }
    }
    
    private View agregarFilaAlFinal(DesperfectoItem item) {
        // The container is passed for layout parameters with attachToRoot false, and the row is
        // then appended by addView.
        View fila = inflater.inflate(R.layout.item_desperfecto_fila, containerDesperfectos, false);
        // The child count before the row is added equals the index the new row will take.
        vincularFila(fila, item, containerDesperfectos.getChildCount());
        containerDesperfectos.addView(fila);
        return fila;
    }
    
    /**
     * Click handlers look up the row's current index with indexOfChild when clicked, because
     * deleting an earlier row shifts the later ones down.
     */
    private void vincularFila(View fila, DesperfectoItem item, int position) {
        TextView tvNum = fila.findViewById(R.id.tvNumFila);
        ImageView ivFoto = fila.findViewById(R.id.ivFoto);
        EditText etDesc = fila.findViewById(R.id.etDescripcionFila);
        ImageButton btnEliminar = fila.findViewById(R.id.btnEliminarFila);
        
        tvNum.setText(String.valueOf(item.numero));
        // The text is set before the TextWatcher is attached, so filling in stored text does not
        // fire onTextChanged.
        etDesc.setText(item.descripcion != null ? item.descripcion : "");
        
        // Cargar foto si existe
        if (item.fotoBase64 != null && !item.fotoBase64.isEmpty()) {
            try {
                // A malformed Base64 string throws IllegalArgumentException and falls to the gray
                // placeholder; decodeByteArray returns null for bytes that are not an image.
                byte[] bytes = Base64.decode(item.fotoBase64, Base64.DEFAULT);
                Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                ivFoto.setImageBitmap(bmp);
            } catch (Exception e) {
                ivFoto.setImageResource(android.R.color.darker_gray);
            }
        } else {
            ivFoto.setImageResource(android.R.color.darker_gray);
        }
        
        // Click en foto → dialog cámara/galería
        ivFoto.setOnClickListener(v -> {
            vibratore.vibracion();
            // pos is -1 once the row has been removed, so a click on a detached row opens no
            // dialog.
            int pos = containerDesperfectos.indexOfChild(fila);
            if (pos >= 0) {
                mostrarDialogoFoto(pos);
            }
        });
        
        // Guardar descripción al escribir
        etDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writes to the item captured by this listener, so the text stays with its item
                // after renumbering, and guardarDesperfectos reads it from there.
                item.descripcion = s != null ? s.toString() : "";
            }
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
        
        // Eliminar fila
        btnEliminar.setOnClickListener(v -> {
            vibratore.vibracion();
            // pos is taken again when the dialog is confirmed: a second dialog opened by a double
            // tap finds the row already gone and removes nothing.
            int pos = containerDesperfectos.indexOfChild(fila);
            if (pos < 0) return;
            
            new AlertDialog.Builder(this)
                .setTitle("Eliminar desperfecto")
                .setMessage("¿Eliminar el desperfecto N° " + item.numero + "?")
                .setPositiveButton("Eliminar", (dialog, which) -> {
                    // Taking the index again at confirmation covers rows that shifted while the
                    // dialog was open.
                    int at = containerDesperfectos.indexOfChild(fila);
                    if (at < 0) return;
                    // The same index is removed from the list and the container, which keeps them
                    // parallel.
                    desperfectoList.remove(at);
                    containerDesperfectos.removeView(fila);
                    
                    // At least one row always remains: deleting the last row adds a fresh blank
                    // row numbered 1.
                    if (desperfectoList.isEmpty()) {
                        desperfectoList.add(new DesperfectoItem(1, ""));
                        agregarFilaAlFinal(desperfectoList.get(0));
                    } else {
                        actualizarNumeros();
                        // Labels are rewritten from the child index, which matches the numbers
                        // actualizarNumeros just set.
                        for (int i = 0; i < containerDesperfectos.getChildCount(); i++) {
                            View child = containerDesperfectos.getChildAt(i);
                            TextView tvNumChild = child.findViewById(R.id.tvNumFila);
                            if (tvNumChild != null) {
                                tvNumChild.setText(String.valueOf(i + 1));
                            }
                        }
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
        });
    }
    
    private void actualizarFotoVista(int position) {
        // The range check protects the getChildAt call and the list lookup from a stale position.
        if (position < 0 || position >= containerDesperfectos.getChildCount()) return;
        
        View fila = containerDesperfectos.getChildAt(position);
        if (fila == null) return;
        
        ImageView ivFoto = fila.findViewById(R.id.ivFoto);
        // Relies on the list and container order matching, so the row at this index shows this
        // item.
        DesperfectoItem item = desperfectoList.get(position);
        
        if (item.fotoBase64 != null && !item.fotoBase64.isEmpty()) {
            try {
                byte[] bytes = Base64.decode(item.fotoBase64, Base64.DEFAULT);
                Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                ivFoto.setImageBitmap(bmp);
            } catch (Exception e) {
                ivFoto.setImageResource(android.R.color.darker_gray);
            }
        } else {
            ivFoto.setImageResource(android.R.color.darker_gray);
        }
    }
    
    private void mostrarDialogoFoto(int position) {
        // Set before the dialog shows, so whichever launcher runs knows which row to update.
        currentPhotoPosition = position;
        
        View dialogView = inflater.inflate(R.layout.dialog_foto_options, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
            .setView(dialogView)
            .create();
        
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
            // Clears the target so a later result is not applied to this row.
            currentPhotoPosition = -1;
        });
        
        dialog.show();
    }
    
    private void abrirCamara() {
        try {
            // The millisecond timestamp gives each capture its own file in the app's external
            // Pictures directory.
            String fileName = "desp_" + System.currentTimeMillis() + ".jpg";
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File cameraImage = new File(storageDir, fileName);
            
            // FileProvider gives a content URI the camera app can write to. The authority must
            // match a provider declared for the app, otherwise getUriForFile throws and the catch
            // shows the error toast.
            cameraImageUri = FileProvider.getUriForFile(
                this, 
                "com.example.modasaservicios", 
                cameraImage
            );
            
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            cameraLauncher.launch(intent);
        } catch (Exception e) {
            Log.e(TAG, "Error cámara: " + e.getMessage(), e);
            Toast.makeText(this, "Error al abrir la cámara", Toast.LENGTH_SHORT).show();
        }
    }
    
    // CLASE INTERNA PARA MANEJAR DESPERFECTOS
    static class DesperfectoItem {
        /**
         * One-based display number, kept equal to list index + 1 by actualizarNumeros and written
         * to nNum on save.
         */
        int numero;
        String descripcion;
        /**
         * Base64 JPEG thumbnail of at most 400x400, the only image source used to draw the row.
         */
        String fotoBase64;
        String fotoRuta;
        
        /**
         * Both photo fields start null, and the render code treats null the same as an empty
         * string.
         */
        DesperfectoItem(int numero, String descripcion) {
            this.numero = numero;
            this.descripcion = descripcion;
            this.fotoBase64 = null;
            this.fotoRuta = null;
        }
    }
}
