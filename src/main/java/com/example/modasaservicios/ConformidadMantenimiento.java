/*
 * Collects the customer's name and DNI and the two signatures that close a maintenance record. The
 * caller passes the record id and the technician and customer signature file names as extras. Each
 * signature button opens FirmaActivity with its file name. Whenever this screen comes back to the
 * front, onResume calls recuperarFirmas, which reloads name and DNI from the mantenimiento row and
 * shows any signature file that exists. Guardar writes the two text fields back to that same row.
 */
package com.example.modasaservicios;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.myclass.DimensionVentana;
import com.example.modasaservicios.myclass.FirmaStorage;
import com.example.modasaservicios.myclass.MessageDialogBox;

import java.io.File;

public class ConformidadMantenimiento extends AppCompatActivity {
    Button btnFirmaCliente,btnFirmaTecnico,btnGuardarDatos,btnCancelar;
    ImageView imgFirmaRecibido,imgFirmaEntregado;
    /**
     * Reused for whichever signature was decoded last; each decode is handed straight to its
     * ImageView.
     */
    Bitmap firmaBitmap;

    String firmaTecnico="", firmaCliente="";
    Bundle extra;
    String MANTENIMIENTO_ID="";
    EditText edsManNombreCli,edsManDniCli;
    MessageDialogBox messageDialogBox = new MessageDialogBox();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conformidad_mantenimiento);
        btnFirmaCliente = (Button)findViewById(R.id.btnFirmaCliente);
        btnFirmaTecnico = (Button)findViewById(R.id.btnFirmaTecnico);
        imgFirmaRecibido = (ImageView) findViewById(R.id.imgFirmaRecibido);
        imgFirmaEntregado = (ImageView) findViewById(R.id.imgFirmaEntregado);
        btnGuardarDatos = (Button) findViewById(R.id.btnGuardarDatos);
        btnCancelar = (Button) findViewById(R.id.btnCancelar);

        edsManNombreCli = (EditText) findViewById(R.id.edsManNombreCli);
        edsManDniCli = (EditText) findViewById(R.id.edsManDniCli);

        extra = getIntent().getExtras();
        // The launching intent must carry extras; if getExtras() returns null these calls throw a
        // NullPointerException.
        firmaTecnico = extra.getString("FIRMA_MODASA");
        firmaCliente = extra.getString("FIRMA_CLIENTE");
        MANTENIMIENTO_ID = extra.getString("MANTENIMIENTO_ID");

        // Names are normalized once here, so the same value is both passed to FirmaActivity and
        // used to find the file in recuperarFirmas.
        firmaTecnico = FirmaStorage.normalizeSignatureFileName(firmaTecnico);
        firmaCliente = FirmaStorage.normalizeSignatureFileName(firmaCliente);

        int ancho = DimensionVentana.anchoVentana(ConformidadMantenimiento.this);
        int alto = DimensionVentana.altoVentana(ConformidadMantenimiento.this);
        float density = getResources().getDisplayMetrics().density;
        // Phone example: a 1080x2340 px window at density 2.75 is about 393 dp wide, so the 0.9
        // and 0.95 factors give 972x2223 px; at 600 dp or more the smaller tablet factors apply.
        float dpWidth = ancho / density;
        float factorAncho = (dpWidth >= 600) ? 0.8f : 0.9f; // tablet vs celular
        float factorAlto = (dpWidth >= 600) ? 0.85f : 0.95f; // tablet vs celular

        int anchoDialog = (int)(ancho * factorAncho);
        int altoDialog = (int)(alto * factorAlto);
        getWindow().setLayout(anchoDialog, altoDialog);

        // Dims the screen behind this dialog-sized window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        btnFirmaCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without waiting for a result; the signature shown here is read again
                // from its file by onResume when this screen returns.
                Intent intent = new Intent(getApplicationContext(), FirmaActivity.class);
                intent.putExtra("GET_FIRMA",firmaCliente);
                startActivity(intent);
            }
        });

        btnFirmaTecnico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FirmaActivity.class);
                intent.putExtra("GET_FIRMA",firmaTecnico);
                startActivity(intent);
            }
        });


        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        btnGuardarDatos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModasaServiciosHelper bd = new ModasaServiciosHelper(getApplicationContext());
                SQLiteDatabase db = bd.getWritableDatabase();

                ContentValues asignaDatos = new ContentValues();
                asignaDatos.put("sManDniCli",edsManDniCli.getText().toString());
                asignaDatos.put("sManNombreCli",edsManNombreCli.getText().toString());
                // Only the name and DNI columns of the row whose id came in MANTENIMIENTO_ID
                // change; both fields are stored as typed, including empty text.
                db.update("mantenimiento",asignaDatos,"Mantenimiento_Id=?",new String[]{MANTENIMIENTO_ID});
                messageDialogBox.showMessage("!!! Datos actualizados correctamente !!!",ConformidadMantenimiento.this);
                db.close();


            }
        });



    }


    public void recuperarFirmas(){

        try{
            ModasaServiciosHelper bd = new ModasaServiciosHelper(this);
            SQLiteDatabase db = bd.getReadableDatabase();
            // Bound id argument; if no row matches, the two fields keep their current text.
            Cursor c = db.rawQuery("SELECT sManNombreCli,sManDniCli FROM mantenimiento WHERE Mantenimiento_Id=?", new String[]{MANTENIMIENTO_ID});
            if (c.moveToFirst()){
                edsManNombreCli.setText(c.getString(0));
                edsManDniCli.setText(c.getString(1));
            }
            c.close();
            bd.close();

            // An empty name means no technician signature file is looked up; a name whose file
            // does not exist yet leaves the ImageView unchanged.
            if (!firmaTecnico.equals("")){
                File imagePath = FirmaStorage.getSignatureFile(this, firmaTecnico);
                if (imagePath.exists()) {
                    firmaBitmap = BitmapFactory.decodeFile(imagePath.getAbsolutePath());
                    // The technician signature goes to imgFirmaRecibido and the customer one to
                    // imgFirmaEntregado below.
                    imgFirmaRecibido.setImageBitmap(firmaBitmap);

                }



            }
            if (!firmaCliente.equals("")){

                File imagePath = FirmaStorage.getSignatureFile(this, firmaCliente);
                if (imagePath.exists()) {
                    firmaBitmap = BitmapFactory.decodeFile(imagePath.getAbsolutePath());
                    imgFirmaEntregado.setImageBitmap(firmaBitmap);

                }



            }



        }catch (Exception e) {
            // Errors from the query or the decoding are shown only as a toast with the exception
            // message.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume, not only once in onCreate, refreshes both signatures after
        // FirmaActivity returns; it also refills name and DNI from the stored row, replacing text
        // typed but not yet saved.
        recuperarFirmas();
    }




}
