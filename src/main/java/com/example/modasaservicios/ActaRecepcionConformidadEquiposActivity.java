/*
 * Lists stored actas, hiding those whose identifying fields are all blank, and opens the form for
 * a tapped acta or for a new one. allItems holds the loaded actas and visibleItems the subset that
 * matches the search text. The adapter reads visibleItems directly, so each reload or filter
 * rebuilds that list in place and then notifies the adapter. onResume reloads from the database so
 * that actas saved or discarded in the form appear when the user returns.
 */
package com.example.modasaservicios;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.example.modasaservicios.DataBase.ActaT;
import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.myclass.Vibrar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActaRecepcionConformidadEquiposActivity extends AppCompatActivity {

    private ModasaServiciosHelper dbHelper;
    /**
     * Loaded non-empty actas; cargarActas rebuilds this list and the search never changes it.
     */
    private final List<ActaT> allItems = new ArrayList<>();
    /**
     * The same list object is handed to the adapter, so it must be cleared and refilled rather
     * than replaced.
     */
    private final List<ActaT> visibleItems = new ArrayList<>();

    private ActaRealAdapter adapter;
    private Vibrar vibratore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acta_recepcion_conformidad_equipos);
        vibratore = new Vibrar(getApplicationContext());
        dbHelper = new ModasaServiciosHelper(this);
        ((TextView) findViewById(R.id.tvVersion)).setText(getVersionLabel());

        SearchView searchView = findViewById(R.id.searchViewActa);
        ListView listView = findViewById(R.id.listViewActa);
        ImageButton btnNuevo = findViewById(R.id.btnNuevoActa);
        ImageButton btnCerrar = findViewById(R.id.btnCerrarActa);
        ImageButton btnSync = findViewById(R.id.btnEnviarActa);

        // Runs before the adapter is built; visibleItems stays empty until filtrar("") below
        // copies everything in.
        cargarActas();

        adapter = new ActaRealAdapter(visibleItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Ignores any position that does not index visibleItems.
            if (position < 0 || position >= visibleItems.size()) {
                return;
            }
            vibratore.vibracion();
            Intent intent = new Intent(this, ActaRecepcionConformidadEquiposFormActivity.class);
            // Only the tablet id is passed; the form looks the acta up again by that id.
            intent.putExtra(ActaConstantes.EXTRA_TABLET_ID, visibleItems.get(position).getActatabletId());
            startActivity(intent);
        });

        searchView.setIconifiedByDefault(false);
        searchView.clearFocus();
        searchView.setQueryHint("Buscador");
        filtrar("");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filtrar(query);
                // Returning false leaves the submit to SearchView's default handling after the
                // list has been filtered.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filtrar(newText);
                return true;
            }
        });

        btnNuevo.setOnClickListener(view -> {
            vibratore.vibracion();
            // No tablet id extra is passed, so the form generates a fresh id and treats it as a
            // new acta.
            Intent intent = new Intent(this, ActaRecepcionConformidadEquiposFormActivity.class);
            startActivity(intent);
        });

        btnSync.setOnClickListener(view -> {
            vibratore.vibracion();
            Intent intent = new Intent(this, EnviarActaAlServidor.class);
            startActivity(intent);
        });

        btnCerrar.setOnClickListener(view -> {
            vibratore.vibracion();
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the database on every resume, including the first one right after onCreate, and
        // resets the filter to show all loaded actas.
        cargarActas();
        filtrar("");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void cargarActas() {
        allItems.clear();
        for (ActaT acta : dbHelper.getAllActas()) {
            if (!esActaVacia(acta)) {
                allItems.add(acta);
            }
        }
    }

    /**
     * True only for a non-null acta whose client, order, address, city, equipment, motor and
     * alternator fields are all zero or blank; the form's draft discard deletes on the same
     * conditions.
     */
    private boolean esActaVacia(ActaT acta) {
        return acta != null
                && acta.getnArcClienteId() <= 0
                && isBlank(acta.getsCliNombre())
                && isBlank(acta.getsArcOrdenTrabajo())
                && isBlank(acta.getsArcDireccion())
                && isBlank(acta.getsArcCiudad())
                && acta.getnArcEquipoId() <= 0
                && isBlank(acta.getsArcEqModelo())
                && isBlank(acta.getsArcEqSerie())
                && isBlank(acta.getsArcMotorMarca())
                && isBlank(acta.getsArcMotorModelo())
                && isBlank(acta.getsArcMotorSerie())
                && isBlank(acta.getsArcAlternadorMarca())
                && isBlank(acta.getsArcAlternadorModelo())
                && isBlank(acta.getsArcAlternadorSerie());
    }

    /**
     * Whitespace-only text counts as blank, since "  " trims to "".
     */
    private boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Falls back to the fixed label "v1.0.0" when the package lookup throws.
     */
    private String getVersionLabel() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return "v" + packageInfo.versionName;
        } catch (Exception ignored) {
            return "v1.0.0";
        }
    }

    private void filtrar(String query) {
        // Trims and lowercases with Locale.ROOT so matching does not depend on the device
        // language, and a null or empty query shows everything. For example, " ANA " becomes "ana"
        // and matches a client "Mariana" or any tablet id containing "ana".
        String filtro = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        visibleItems.clear();
        for (ActaT acta : allItems) {
            // A null id or client name is matched as "".
            String tabletId = acta.getActatabletId() == null ? "" : acta.getActatabletId();
            String cliente = acta.getsCliNombre() == null ? "" : acta.getsCliNombre();
            if (filtro.isEmpty()
                    || tabletId.toLowerCase(Locale.ROOT).contains(filtro)
                    || cliente.toLowerCase(Locale.ROOT).contains(filtro)) {
                visibleItems.add(acta);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows whatever list it was given, here visibleItems, without copying it; item ids are simply
     * positions.
     */
    private class ActaRealAdapter extends BaseAdapter {

        private final List<ActaT> items;

        ActaRealAdapter(List<ActaT> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is offered; a reused row has each field
            // overwritten below.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_acta_recepcion_mock, parent, false);
            }

            ActaT acta = items.get(position);
            TextView tvId = convertView.findViewById(R.id.tvActaId);
            TextView tvClient = convertView.findViewById(R.id.tvActaClient);
            TextView tvDate = convertView.findViewById(R.id.tvActaDate);

            // A service type of 2 gets the "[I] " prefix, and any other value gets "[C] ".
            String prefix = acta.getnArcTipoServicio() == 2 ? "[I] " : "[C] ";
            tvId.setText(prefix + acta.getActatabletId());
            tvClient.setText(acta.getsCliNombre() != null ? acta.getsCliNombre() : "");
            tvDate.setText(acta.getdArcFechaEntrega() != null ? acta.getdArcFechaEntrega() : "");
            return convertView;
        }
    }
}
