/*
 * Lists the maintenance records from the local SQLite table mantenimiento in a window scaled to
 * the screen, filtered by search text against the record id or equipment id. Every text change
 * re-queries the table and installs a fresh list and adapter, and submitting only warns when the
 * current list is empty. A tapped row opens MantenimientoActivity in update mode only when its
 * nManEstado parses to a positive integer. The add button opens it with ACTUALIZAR set to "FALSE".
 * The global CANCELA_CLI_BUS flag is set to "TRUE" on creation and to "FALSE" just before opening
 * a row for editing.
 */
package com.example.modasaservicios;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.example.modasaservicios.DataBase.MantenimientoT;
import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.listadapter.AdapterListaMantenimiento;
import com.example.modasaservicios.myclass.DimensionVentana;
import com.example.modasaservicios.myclass.Vibrar;

import java.util.ArrayList;

public class Lista_Mantenimiento extends AppCompatActivity {

    Bundle extra;
    AdapterListaMantenimiento adapter;
    Button btnCancelar, btnAgregarInventario;
    MantenimientoT user;
    ArrayList<MantenimientoT> userList;
    ListView listView;
    Vibrar vibratore;
    Global global;
    /**
     * Insert position while building userList; it is reset to 0 per query and always equals the
     * list size, so add(index, item) appends in cursor order.
     */
    Integer detalle_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_mantenimiento);
        vibratore = new Vibrar(getApplicationContext());
        btnAgregarInventario = findViewById(R.id.btnAgregarInventario);
        btnCancelar = findViewById(R.id.btnCancelar);

        global = (Global) getApplicationContext();  // aqui cargo la instancia global.

        extra = getIntent().getExtras();

        global.setCANCELA_CLI_BUS("TRUE");

        int ancho = DimensionVentana.anchoVentana(this);
        int alto = DimensionVentana.altoVentana(this);
        // Width in dp is pixels divided by density; 600 dp or more uses 75% of the screen, less
        // uses 90%. Example: 1080 px at density 3 is 360 dp, giving 0.9 and a window 972 px wide.
        float escala = (ancho / getResources().getDisplayMetrics().density >= 600) ? 0.75f : 0.9f;

        getWindow().setLayout((int)(ancho * escala), (int)(alto * escala));
        listView = findViewById(R.id.listView);
        listView.setTextFilterEnabled(true);
        SearchView searchView = (SearchView) findViewById(R.id.searchView);
        searchView.setQueryHint("Escriba búsqueda");
        searchView.setIconifiedByDefault(false); // Expandir SearchView
        searchView.setSubmitButtonEnabled(true); // Habilitar botón buscar

        btnAgregarInventario.setOnClickListener(v -> {
            vibratore.vibracion();
            Intent intent = new Intent(getApplicationContext(), MantenimientoActivity.class);
            intent.putExtra("ACTUALIZAR", "FALSE");
            startActivity(intent);
            finish();
        });
        // An empty filter becomes LIKE '%%', which matches every row whose Mantenimiento_Id or
        // nManEquipo_Id is not NULL.
        updateList("");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The list is already filtered by the query text
                if (userList.isEmpty()) {
                    Toast.makeText(Lista_Mantenimiento.this, "!!! No Existe !!!", Toast.LENGTH_LONG).show();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke opens the database and runs the full query again.
                updateList(newText);
                return false;
            }
        });

        btnCancelar.setOnClickListener(v -> {
            vibratore.vibracion();
            finish();
        });

        listView.setOnItemClickListener((parent, view, position, id) -> {
            vibratore.vibracion();
            // The position indexes userList directly, which matches the rows because the adapter
            // was built from this same list in updateList.
            MantenimientoT select = userList.get(position);
            if (!isUploadedMaintenance(select)) {
                Toast.makeText(this, "Debe subir el mantenimiento al servidor antes de editar.", Toast.LENGTH_LONG).show();
                return;
            }
            global.setCANCELA_CLI_BUS("FALSE");
            Intent intent = new Intent(getApplicationContext(), MantenimientoActivity.class);
            intent.putExtra("Mantenimiento_Id", select.getMantenimiento_Id());
            intent.putExtra("ACTUALIZAR","TRUE");
            startActivity(intent);
            // The list closes, so the editor replaces it rather than sitting on top of it.
            finish();
        });
    }

    /**
     * Returns true only for a non-null item whose trimmed state parses to an integer above zero: "
     * 2 " gives true, while "0", "-1", "abc", blank or null give false.
     */
    private boolean isUploadedMaintenance(MantenimientoT item) {
        if (item == null) {
            return false;
        }
        String rawState = item.getnManEstado();
        if (rawState != null && !rawState.trim().isEmpty()) {
            try {
                return Integer.parseInt(rawState.trim()) > 0;
            } catch (NumberFormatException ignored) {
                return false;
            }
        }
        return false;
    }

    /**
     * Rebuilds userList and a new adapter on every call; any exception shows its message in a
     * short toast, and the ListView keeps whatever adapter it had.
     */
    private void updateList(String filtro) {
        try {
            userList = new ArrayList<>();
            ModasaServiciosHelper dbHelper = new ModasaServiciosHelper(this);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The visible meter value is the trimmed hour meter when it is not blank, otherwise
            // the trimmed odometer, otherwise NULL; for example, hour meter " " with odometer
            // "1200" yields "1200". It is stored through setsManOdometroActual.
            Cursor cursor = db.rawQuery("SELECT Mantenimiento_Id, nManEquipo_Id, " +
                    "COALESCE(NULLIF(TRIM(sManEquipoHorometro), ''), NULLIF(TRIM(sManOdometroActual), '')) AS sManHorometroVisible, " +
                    "dManFecha_Act, nManKwh, nManTipoServicio, dManFechaHoraEvento, dManFechaHoraConformidad, nManProgramado, nManProgramacion_Id, " +
                    "nManConclusiones, nManRecomendaciones, sManSucursal, nManEstado FROM mantenimiento " +
                    "WHERE Mantenimiento_Id LIKE ? OR nManEquipo_Id LIKE ?",
                    new String[]{"%" + filtro + "%", "%" + filtro + "%"});

            detalle_id = 0;
            if (cursor.moveToFirst()) {
                do {
                    user = new MantenimientoT();
                    user.setMantenimiento_Id(cursor.getString(cursor.getColumnIndexOrThrow("Mantenimiento_Id")));
                    user.setnManEquipo_Id(cursor.getString(cursor.getColumnIndexOrThrow("nManEquipo_Id")));
                    user.setsManOdometroActual(cursor.getString(cursor.getColumnIndexOrThrow("sManHorometroVisible")));
                    user.setdManFecha_Act(cursor.getString(cursor.getColumnIndexOrThrow("dManFecha_Act")));
                    user.setnManKwh(cursor.getString(cursor.getColumnIndexOrThrow("nManKwh")));
                    user.setnManTipoServicio(cursor.getString(cursor.getColumnIndexOrThrow("nManTipoServicio")));
                    user.setdManFechaHoraEvento(cursor.getString(cursor.getColumnIndexOrThrow("dManFechaHoraEvento")));
                    user.setdManFechaHoraConformidad(cursor.getString(cursor.getColumnIndexOrThrow("dManFechaHoraConformidad")));
                    user.setnManProgramado(cursor.getInt(cursor.getColumnIndexOrThrow("nManProgramado")));
                    user.setnManProgramacion_Id(cursor.getInt(cursor.getColumnIndexOrThrow("nManProgramacion_Id")));
                    user.setnManConclusiones(cursor.getString(cursor.getColumnIndexOrThrow("nManConclusiones")));
                    user.setnManRecomendaciones(cursor.getString(cursor.getColumnIndexOrThrow("nManRecomendaciones")));
                    user.setsManSucursal(cursor.getString(cursor.getColumnIndexOrThrow("sManSucursal")));
                    user.setnManEstado(cursor.getString(cursor.getColumnIndexOrThrow("nManEstado")));
                    userList.add(detalle_id, user);
                    detalle_id++;
                } while (cursor.moveToNext());
            }
            // Cursor, database and helper are closed in that order once all rows have been copied
            // into userList.
            cursor.close();
            db.close();
            dbHelper.close();
            adapter = new AdapterListaMantenimiento(this, R.layout.activity_adapter_lista_equipos, userList);
            listView.setAdapter(adapter);

        } catch (Exception e) {
            Toast.makeText(this, "Error CARGAR: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
