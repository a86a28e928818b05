/*
 * Lets the user pick an active piece of equipment from the local SQLite table and sends it back to
 * the calling activity. onCreate sizes the window like a dialog, loads the full list, and connects
 * the search box so every text change runs updateList again. updateList rebuilds userList and a
 * new adapter from a LIKE query. Tapping a row copies that row's fields into result extras, marks
 * the shared Global flag as not cancelled and finishes with RESULT_OK; Cancel finishes without
 * setting a result.
 */
package com.example.modasaservicios;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.example.modasaservicios.DataBase.EquipoT;
import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.listadapter.AdapterListaEquipo;
import com.example.modasaservicios.myclass.DimensionVentana;
import com.example.modasaservicios.myclass.MessageDialogBox;

import java.util.ArrayList;

public class BuscarEquipo extends AppCompatActivity {
    Global global;
    Bundle extra;
    EquipoT user;
    /**
     * Rows currently shown; replaced on every updateList call, and ListView positions index
     * straight into it.
     */
    ArrayList<EquipoT> userList;
    AdapterListaEquipo adapter;
    /**
     * Running insertion index used while filling userList; reset to zero for each query.
     */
    Integer detalle_id = 0;
    ListView listView;
    MessageDialogBox messageDialogBox = new MessageDialogBox();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscar_equipo);
        global = (Global) getApplicationContext();
        extra = getIntent().getExtras();
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Starts as cancelled; only a row tap switches the shared flag to "FALSE", so leaving by
        // Cancel or Back keeps it "TRUE".
        global.setCANCELA_CLI_BUS("TRUE");

        int ancho = DimensionVentana.anchoVentana(BuscarEquipo.this);
        int alto = DimensionVentana.altoVentana(BuscarEquipo.this);
        float density = getResources().getDisplayMetrics().density;
        // Width in dp tells a tablet from a phone: a 1080 px window at density 2.75 is about 393
        // dp, below 600, so factor 0.8 gives an 864 px wide dialog.
        float dpWidth = ancho / density;
        float factor = (dpWidth >= 600) ? 0.7f : 0.8f; // tablet vs celular

        int anchoDialog = (int)(ancho * factor);
        int altoDialog = (int)(alto * factor);
        getWindow().setLayout(anchoDialog, altoDialog);

        listView = findViewById(R.id.listView);
        Button btnCancelar = (Button) findViewById(R.id.btnCancelar);
        listView.setTextFilterEnabled(true);
        SearchView searchView = (SearchView)findViewById(R.id.searchView);
        searchView.setQueryHint("Escriba aquí");
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(true);
        // An empty filter gives the pattern "%%", so the list opens with every active equipment
        // row before any typing.
        updateList("");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                                              @Override
                                              public boolean onQueryTextSubmit(String query) {
                                                  // userList holds the result of the last
                                                  // onQueryTextChange refresh, so an empty list here
                                                  // means the submitted text matched nothing.
                                                  if (userList.isEmpty()){
                                                      Toast.makeText(BuscarEquipo.this,"!!! No Existe !!!",Toast.LENGTH_LONG).show();
                                                  }
                                                  return false;
                                              }

                                              @Override
                                              public boolean onQueryTextChange(String newText) {

                                                  // Queries the database again on each keystroke
                                                  // instead of filtering the existing adapter.
                                                  updateList(newText);
                                                  return false;
                                              }
                                          }
        );


        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.vibrate(50);
                finish();

            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                vibrator.vibrate(50);
                // Position i is valid for userList because the adapter was built over that same
                // list in updateList.
                String itemSelecionadonCodigo = userList.get(i).getsEqActivoFijo();
                global.setCLI_NOM(itemSelecionadonCodigo);

                //Asigno QUE CANCELA=FALSE CUANDO SELECCIONOL CLIENTE PARA QUE SE AGREGUE EL CLIENTE SELECCIONADO
                global.setCANCELA_CLI_BUS("FALSE");

                // Intent with no target, used only to carry the chosen row back through setResult.
                Intent intent = new Intent();


                intent.putExtra("equipoID",userList.get(i).getsEqActivoFijo());
                intent.putExtra("equipoID_key",userList.get(i).getEquipo_Id());
                intent.putExtra("equipoSerie",userList.get(i).getsEqSerie());
                intent.putExtra("equipoModelo",userList.get(i).getsEqModelo());
                intent.putExtra("equipoTipo",userList.get(i).getnEqTipo());



                setResult(RESULT_OK,intent);
                finish();

            }
        });



    }

    private void updateList(String FilterName) {
        try{
            userList = new ArrayList<>();
            ModasaServiciosHelper bd = new ModasaServiciosHelper(BuscarEquipo.this);
            SQLiteDatabase db = bd.getReadableDatabase();

            // The same pattern is bound to all three columns, so a match in activo fijo, serie or
            // modelo is enough; any % or _ the user types acts as a wildcard, and SQLite LIKE
            // ignores ASCII case.
            String patron = "%" + FilterName + "%";
            // Only rows with nEqEstado = 1 are listed; the filter is passed as bound arguments
            // rather than concatenated into the SQL.
            Cursor c = db.rawQuery("SELECT Equipo_Id,sEqActivoFijo,sEqSerie,sEqModelo,nEqTipo FROM equipos WHERE nEqEstado = 1 AND (sEqActivoFijo LIKE ? OR sEqSerie LIKE ? OR sEqModelo LIKE ?)", new String[]{patron, patron, patron});
            detalle_id = 0;
            if (c.moveToFirst()) {
                do {
                    user = new EquipoT(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4));
                    // detalle_id always equals the current list size here, so each row is appended
                    // in cursor order.
                    userList.add(detalle_id.intValue(), user);
                    detalle_id = detalle_id + 1;
                } while (c.moveToNext());
            }

            // Closing here is possible because each EquipoT already holds its row's column values
            // as strings.
            c.close();
            db.close();
            bd.close();

            // A fresh adapter for each query keeps ListView positions aligned with the new
            // userList.
            adapter = new AdapterListaEquipo(BuscarEquipo.this, R.layout.activity_adapter_lista_equipos, userList);
            listView.setAdapter(adapter);
        }catch (Exception e) {
            // Any failure while querying is reported only as a short toast with the exception
            // message.
            Toast.makeText(BuscarEquipo.this, "Error CARGAR" + e.getMessage(), Toast.LENGTH_SHORT).show();

        }

    }


}
