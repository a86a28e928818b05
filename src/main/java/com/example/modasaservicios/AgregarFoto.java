/*
 * Dialog-sized screen that attaches one photo under the file name given in the "name_foto" extra,
 * kept in the app's external Pictures directory. On opening it shows that file if it already
 * exists. Tapping the image offers camera or gallery. The camera writes straight into the target
 * file through a FileProvider URI. A gallery pick is only previewed until Guardar re-encodes it
 * into the file as JPEG. crearImagen gives both paths the same target path, and fotocamara tells
 * Guardar whether a copy is still needed.
 */
package com.example.modasaservicios;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.example.modasaservicios.myclass.CustomDialog;
import com.example.modasaservicios.myclass.DimensionVentana;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AgregarFoto extends AppCompatActivity {

    ImageView imgFotografia;
    ImageButton btnGuardar, btnCancelar;
    Vibrator vibrator;
    final int COD_GALERIA = 10;
    final int COD_CAMARA = 20;
    boolean galeria;

    private final String CARPETA_RAIZ = "ImagenesModasa/";
    String path;
    TextView textviewPregunta;
    Bundle extra;
    Global global;
    Uri selectedImage;
    String currentPhotoPath;
    private static final int CAMERA_REQUEST = 123;
    File preFoto;
    /**
     * Set to true once "Cámara" is chosen, because the camera app has already written the target
     * file; a gallery choice sets it back to false so Guardar copies the image.
     */
    Boolean fotocamara = false;
    Bitmap bitmap1;
    /**
     * Absolute path of the target file, set by crearImagen; the camera launcher decodes the
     * preview from it.
     */
    String rutaImagen;
    String namefoto="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agregar_foto);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        extra = getIntent().getExtras();

        imgFotografia = findViewById(R.id.imgFotografia);
        btnCancelar = findViewById(R.id.btnCancelar);
        btnGuardar = findViewById(R.id.btnGuardar);
        // Guardar stays disabled until a capture or a gallery pick succeeds.
        btnGuardar.setEnabled(false);
        textviewPregunta = findViewById(R.id.textviewPregunta);

        namefoto = extra.getString("name_foto");
        // Colons are turned into dashes before the value is used as a file name, e.g. "10:45"
        // becomes "10-45".
        namefoto = namefoto.replace(":", "-");

        int width = DimensionVentana.anchoVentana(this);
        int height = DimensionVentana.altoVentana(this);

        // Pixels divided by density give dp. For example, 1200 px at density 2.0 is 600 dp, so 0.7
        // applies and the window becomes 840 px wide; anything narrower than 600 dp uses 0.8.
        float dpWidth = width / getResources().getDisplayMetrics().density;
        // Si el ancho en dp es mayor o igual a 600, es una tableta
        float porcentaje = dpWidth >= 600 ? 0.7f : 0.8f;
        width = (int) (width * porcentaje);
        height = (int) (height * porcentaje);

        getWindow().setLayout(width, height);
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a gallery choice needs copying into the target file; the confirmation
                // dialog is shown in both cases.
                if (fotocamara == false) {
                    saveFotografia();
                }
                CustomDialog customDialog = new CustomDialog(v.getContext(), " Fotografía Guardada ", "");
                customDialog.show();
            }
        });
        imgFotografia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.vibrate(100);
                opcionesFotografia();
            }
        });
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.vibrate(50);
                finish();
            }
        });
        recuperarFoto();
    }

    /**
     * When a name is set and the file exists, decodes it and shows it; a missing file leaves the
     * placeholder. Any exception is shown as a toast instead of closing the screen.
     */
    public void recuperarFoto() {
        try {
            if (!namefoto.equals("")) {
                String nombreArchivo = namefoto;
                String rutaDirectorio = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/";
                File miArchivo = new File(rutaDirectorio + nombreArchivo);
                if (miArchivo.exists()) {
                    bitmap1 = BitmapFactory.decodeFile(rutaDirectorio + nombreArchivo);
                    imgFotografia.setImageBitmap(bitmap1);
                }
            }
        } catch (Exception ex){
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lists three options, and the tapped index selects the entry from opciones. galeria is reset
     * to false in every branch and set to true only when a gallery result comes back.
     */
    private void opcionesFotografia() {
        final CharSequence[] opciones = {"Cámara", "Galería", "Cancelar"};
        final AlertDialog.Builder alertOpciones = new AlertDialog.Builder(AgregarFoto.this);
        alertOpciones.setTitle("Seleccione una Opción");
        alertOpciones.setItems(opciones, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (opciones[i].equals("Cámara")) {
                    galeria = false;
                    fotocamara = true;
                    capturaFotoCamara();
                } else {
                    if (opciones[i].equals("Galería")) {
                        galeria = false;
                        fotocamara = false;
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // The pick returns through onActivityResult under COD_GALERIA.
                        startActivityForResult(intent.createChooser(intent,
                                "Seleccione la aplicación"), COD_GALERIA);
                    } else {
                        galeria = false;
                        dialogInterface.dismiss();
                    }
                }
            }
        });
        alertOpciones.show();
    }


    /**
     * Copies the picked gallery image into the target file, decoding it from its content URI and
     * re-encoding it as JPEG. Any earlier file with the same name is overwritten.
     */
    private void saveFotografia() {
        File imagen = null;
        FileOutputStream os = null;
        try {
            imagen = crearImagen();
        } catch (IOException ex) {
        }
        if (imagen != null) {
            FileProvider.getUriForFile(this, "com.example.modasaservicios", imagen);
            if (selectedImage.getPath() != null) {
                InputStream inputStream = null;
                try {
                    inputStream = getContentResolver().openInputStream(selectedImage);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                try {
                    os = new FileOutputStream(imagen);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os); //REDUCIMOS LA CALIDAD A 50%
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * EXTRA_OUTPUT makes the camera app write the full-size photo to the target file through a
     * content URI for the authority "com.example.modasaservicios". The camera is launched only if
     * crearImagen returned a file.
     */
    private void capturaFotoCamara() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File foto = null;
        try {
            foto = crearImagen();
        } catch (IOException ex) {
            Log.e("Error ", ex.toString());
        }
        if (foto != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.example.modasaservicios", foto));
            camaraLauncherBack.launch(intent);
        }
    }

    /**
     * Builds the target path but does not create the file on disk. It records the path in
     * rutaImagen, and because the name is always namefoto, every new capture or save replaces the
     * previous photo.
     */
    private File crearImagen() throws IOException {
        String nombreImagen = namefoto;
        // Asegura que el directorio de imágenes exista
        getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File pathImagen = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + nombreImagen);
        rutaImagen = pathImagen.getAbsolutePath();
        return pathImagen;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick is ignored, so the preview and the Guardar state stay as they
        // were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case COD_GALERIA:
                    galeria = true;
                    // The URI is kept for saveFotografia; the preview is set and Guardar becomes
                    // available.
                    selectedImage = data.getData();
                    imgFotografia.setImageURI(selectedImage);
                    btnGuardar.setEnabled(true);
                    break;
                case COD_CAMARA:
                    MediaScannerConnection.scanFile(AgregarFoto.this, new String[]{path}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("Ruta de almacenamiento", "Path: " + path);
                                }
                            });
                    Bitmap bitmap = BitmapFactory.decodeFile(currentPhotoPath);
                    imgFotografia.setImageBitmap(bitmap);
                    break;
            }
        }
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started. On RESULT_OK it previews the file the camera wrote at rutaImagen
     * and enables Guardar.
     */
    ActivityResultLauncher<Intent> camaraLauncherBack =  registerForActivityResult(    new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        Bitmap bitmap = BitmapFactory.decodeFile(rutaImagen);
                        imgFotografia.setImageBitmap(bitmap);
                        btnGuardar.setEnabled(true);
                    }
                }
            }
    );

    ActivityResultLauncher<Intent> selectPhoto = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Intent data;
                    if (result.getResultCode() == RESULT_OK) {
                        data=result.getData();
                        galeria = true;
                        selectedImage = data.getData();
                        imgFotografia.setImageURI(selectedImage);
                    }
                }
            }
    );
}
