/*
 * Lets the user draw a signature on a DrawingView inside a window scaled down from the screen
 * size, then saves it as a PNG. onCreate reads the "GET_FIRMA" extra into firma, links the
 * stroke-width bar and the colour and eraser buttons to the view, and sets up the save and cancel
 * dialogs. Saving runs guardarFirma, which calls getBitmapFromView and then FirmaStorage, and
 * every path through guardarFirma ends by closing the task. The view's dibujado flag is shared
 * state: the cancel button reads it to decide whether to warn, and a successful save clears it.
 */
package com.example.modasaservicios;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.example.modasaservicios.FirmaDig.DrawingView;
import com.example.modasaservicios.FirmaDig.TouchListener;
import com.example.modasaservicios.myclass.DimensionVentana;
import com.example.modasaservicios.myclass.FirmaStorage;
import com.example.modasaservicios.myclass.MessageDialogBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FirmaActivity extends AppCompatActivity {

    DrawingView drawingView;
    Bundle extra;
    /**
     * Value of the "GET_FIRMA" extra; guardarFirma passes it with this context to
     * FirmaStorage.getSignatureFile to choose the output file.
     */
    String firma;

    ImageButton btnBorrador;
    Button btnRed;
    Button btnWhite;
    Button btnBlack;
    Button btnGuardarFirma;
    Button btnCancelar;
    SeekBar seekBar;

    MessageDialogBox messageDialogBox = new MessageDialogBox();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the reduced window does not finish the activity, and onBackPressed is
        // empty, so the screen can only be left through the save or cancel flows.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_firma);

        // The launching intent must carry extras: if getExtras() returns null, the next line
        // throws before any view is set up.
        extra = getIntent().getExtras();
        firma = extra.getString("GET_FIRMA");

        btnBorrador = (ImageButton) findViewById(R.id.btnBorrador);
        btnRed = (Button) findViewById(R.id.btnRed);
        btnWhite = (Button) findViewById(R.id.btnWhite);
        btnBlack = (Button) findViewById(R.id.btnBlack);
        btnGuardarFirma = (Button) findViewById(R.id.btnGuardarFirma);
        btnCancelar = (Button) findViewById(R.id.btnCancelar);


        drawingView = (DrawingView) findViewById(R.id.imgFirma);
        drawingView.setOnTouchListener(new TouchListener());
        seekBar = (SeekBar) findViewById(R.id.seekBar1);

        // On API 30 (R) and above the status bar is hidden through the insets controller; below
        // that the older fullscreen window flag does the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController windowInsetsController = getWindow().getInsetsController();
            if (windowInsetsController != null) {
                windowInsetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        int anchoP = DimensionVentana.anchoVentana(FirmaActivity.this);
        int altoP = DimensionVentana.altoVentana(FirmaActivity.this);
        // Pixels are converted to dp so the scale follows physical width. For example, 1080 px at
        // density 3.0 is 360 dp, which is below 600, so the scale is 0.85 and the window is 918 px
        // wide; 1600 px at density 2.0 is 800 dp, giving 0.75 and 1200 px.
        float anchoDp = anchoP / getResources().getDisplayMetrics().density;
        float escala = anchoDp >= 600 ? 0.75f : 0.85f;
        getWindow().setLayout(
                (int) (anchoP * escala),
                (int) (altoP * escala));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar's progress becomes the stroke width directly, with no eraser multiplier.
                drawingView.setCurrentWidth(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        btnBorrador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.erase();
            }
        });

        btnRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.setCurrentColor(0xffff0000);

                // A button whose tag is "eraser" gets four times the bar value as its width, so
                // progress 10 gives 40; any other tag, or none, gives 10. The black and white
                // handlers repeat the same check.
                if (v.getTag() != null && v.getTag().equals("eraser")) {
                    drawingView.setCurrentWidth(seekBar.getProgress() * 4);
                } else {
                    drawingView.setCurrentWidth(seekBar.getProgress());
                }
            }
        });

        btnBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.setCurrentColor(0xff000000);

                if (v.getTag() != null && v.getTag().equals("eraser")) {
                    drawingView.setCurrentWidth(seekBar.getProgress() * 4);
                } else {
                    drawingView.setCurrentWidth(seekBar.getProgress());
                }
            }
        });

        btnWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opaque white matches the white that getBitmapFromView paints under the view, so
                // white strokes do not stand out in the saved PNG.
                drawingView.setCurrentColor(0xffffffff);

                if (v.getTag() != null && v.getTag().equals("eraser")) {
                    drawingView.setCurrentWidth(seekBar.getProgress() * 4);
                } else {
                    drawingView.setCurrentWidth(seekBar.getProgress());
                }
            }
        });


        btnGuardarFirma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancelar closes the task without writing anything; Confirmar runs guardarFirma,
                // which closes the task afterwards.
                new AlertDialog.Builder(v.getContext())
                        .setTitle("*** ANDEVIA ***")
                        .setMessage("¿ Desea guardar firma ?")
                        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishAndRemoveTask();
                            }
                        })
                        .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                guardarFirma();
                            }
                        })
                        .create()
                        .show();
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the view reports dibujado, the user is warned before leaving; Confirmar
                // re-enters the save flow through btnGuardarFirma, which shows its own dialog, so
                // saving from here takes two confirmations. Otherwise the task closes at once.
                if (drawingView.dibujado) {
                    new AlertDialog.Builder(v.getContext())
                            .setTitle("*** ANDEVIA ***")
                            .setMessage("!!! Verifique que se ha realizado la firma !!!")
                            .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finishAndRemoveTask();
                                }
                            })
                            .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    btnGuardarFirma.callOnClick();
                                }
                            })
                            .create()
                            .show();
                } else {
                    finishAndRemoveTask();
                }
            }
        });

    }

    /**
     * Left empty, so the back key does nothing and the activity closes only through
     * finishAndRemoveTask in the button handlers.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Renders the view to a bitmap and writes it as a PNG at quality 100. Any exception, including
     * the IOException thrown when compress fails, shows an error dialog, and the finally block
     * closes the task whether or not the write succeeded.
     */
    public void guardarFirma() {
        try {

            Bitmap bitmap = getBitmapFromView(drawingView);
            String state = Environment.getExternalStorageState();
            File file = null;
            // If external storage is not mounted, file stays null and the FileOutputStream
            // constructor below throws, which is handled by the catch.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                File directory = FirmaStorage.getSignatureDirectory(this);
                if (!directory.exists()) {
                    // If the directories cannot be created, opening the stream below throws and
                    // the catch reports it.
                    directory.mkdirs();
                }
                file = FirmaStorage.getSignatureFile(this, firma);
            }

            FileOutputStream out = new FileOutputStream(file);

            boolean escrito = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The stream is closed before the result is checked, so the handle is released before
            // delete() runs on failure.
            out.close();
            if (!escrito) {
                // A failed write keeps no partial file and shows the error below.
                file.delete();
                throw new IOException("PNG no escrito");
            }
            // Cleared only after a successful write, so btnCancelar no longer warns about an
            // unsaved signature.
            drawingView.dibujado = false;
        } catch (Exception e) {
            messageDialogBox.showMessage("!!! Error al guardar conformidad Andevia !!!", this);
        } finally {
            finishAndRemoveTask();
        }
    }

    /**
     * Draws the view at its current laid-out size onto an ARGB_8888 bitmap. The view must already
     * be measured: a zero width or height makes createBitmap throw, which guardarFirma catches.
     */
    public Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // Filling with white first makes the view's transparent pixels come out white in the PNG
        // rather than transparent.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }
}
