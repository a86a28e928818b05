/*
 * Edits the first step of an acta, identified by a tablet id: client, work order, address,
 * country, city, altitude and interior or exterior location. It then hands that id to the next
 * screen. onCreate settles the id and whether the acta is new, fills the spinners, and only then
 * loads stored values into them, because that loading reads the adapters and clientesList.
 * Siguiente saves through guardarPaso1, which inserts or updates while carrying over fields this
 * screen does not edit, and then opens ActaRecepcionConformidadEquiposGroupActivity. Cancel and
 * back run descartarBorradorSiCorresponde, which deletes a stored acta only when it was new on
 * opening and is still blank.
 */
package com.example.modasaservicios;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.example.modasaservicios.DataBase.ActaT;
import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.data.dto.Cliente;
import com.example.modasaservicios.myclass.Vibrar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActaRecepcionConformidadEquiposFormActivity extends AppCompatActivity {

    private ModasaServiciosHelper dbHelper;
    private Vibrar vibratore;
    /**
     * Tablet id of the acta being edited; it is the key for every database lookup here and the
     * extra passed on.
     */
    private String actatabletId;
    /**
     * True when no acta existed for the id at opening. It is never reset after a save, so only the
     * blank check in descartarBorradorSiCorresponde keeps a saved acta that has content.
     */
    private boolean esNuevaActa;
    private TextView chipInterior;
    private TextView chipExterior;
    /**
     * Stored as 1 for interior and 2 for exterior; starts as interior.
     */
    private boolean ubicacionInterior = true;
    /**
     * Visible clients in spinner order, offset by one because spinner position 0 is the
     * "Seleccionar" placeholder.
     */
    private List<Cliente> clientesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acta_recepcion_conformidad_form);
        vibratore = new Vibrar(getApplicationContext());
        dbHelper = new ModasaServiciosHelper(this);

        String tabletId = getIntent().getStringExtra(ActaConstantes.EXTRA_TABLET_ID);
        // An id with no stored acta is still treated as new, so its draft can be discarded. No id
        // means a freshly generated one. A recreated screen (rotation) keeps its id and flag.
        if (savedInstanceState != null) {
            actatabletId = savedInstanceState.getString(ActaConstantes.EXTRA_TABLET_ID);
            esNuevaActa = savedInstanceState.getBoolean("esNuevaActa");
        } else if (tabletId != null && !tabletId.trim().isEmpty()) {
            actatabletId = tabletId;
            esNuevaActa = dbHelper.getActaByTabletId(actatabletId) == null;
        } else {
            actatabletId = ActaConstantes.generarTabletId();
            esNuevaActa = true;
        }

        AppCompatSpinner spinnerCliente = findViewById(R.id.spinnerClienteActa);
        AppCompatSpinner spinnerPais = findViewById(R.id.spinnerPaisActa);
        EditText etCiudad = findViewById(R.id.etCiudadActa);
        AppCompatSpinner spinnerAltitud = findViewById(R.id.spinnerMsnmActa);
        chipInterior = findViewById(R.id.chipInteriorActa);
        chipExterior = findViewById(R.id.chipExteriorActa);
        Button btnCancelar = findViewById(R.id.btnCancelarActaForm);
        Button btnSiguiente = findViewById(R.id.btnSiguienteActaForm);

        // The adapters must be set before cargarDatosExistentes, which selects positions within
        // them.
        cargarClientes(spinnerCliente);
        setSpinnerItems(spinnerPais, "Perú", "Chile", "Ecuador");
        setSpinnerItems(spinnerAltitud, "Seleccionar", "0-200", "201-400", "401-600", "601-800", "801-1000");
        // Paints the default interior choice; cargarDatosExistentes may switch it.
        selectUbicacion(true);

        // Cargar datos existentes desde la DB local
        cargarDatosExistentes(spinnerCliente, spinnerPais, etCiudad, spinnerAltitud);

        chipInterior.setOnClickListener(view -> {
            vibratore.vibracion();
            ubicacionInterior = true;
            selectUbicacion(true);
        });

        chipExterior.setOnClickListener(view -> {
            vibratore.vibracion();
            ubicacionInterior = false;
            selectUbicacion(false);
        });

        btnCancelar.setOnClickListener(view -> {
            vibratore.vibracion();
            descartarBorradorSiCorresponde();
            finish();
        });

        btnSiguiente.setOnClickListener(view -> {
            vibratore.vibracion();
            // When the save fails, the screen stays open with a message and nothing is passed on.
            if (!guardarPaso1()) {
                Toast.makeText(this, "No se pudo guardar el acta", Toast.LENGTH_SHORT).show();
                return;
            }
            // This screen is not finished, so going back from the next step returns here.
            Intent intent = new Intent(this, ActaRecepcionConformidadEquiposGroupActivity.class);
            intent.putExtra(ActaConstantes.EXTRA_TABLET_ID, actatabletId);
            startActivity(intent);
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After recreation, the same id and new-acta flag are restored instead of generating a new
        // id.
        outState.putString(ActaConstantes.EXTRA_TABLET_ID, actatabletId);
        outState.putBoolean("esNuevaActa", esNuevaActa);
    }

    private void cargarClientes(AppCompatSpinner spinner) {
        clientesList.clear();
        List<String> nombres = new ArrayList<>();
        nombres.add("Seleccionar");
        // Only visible clients are kept so list indices match spinner positions (minus the placeholder)
        for (Cliente c : dbHelper.getClientes()) {
            // A client with nCliOculto equal to 1 is left out of both lists.
            if (c.getnCliOculto() != 1) {
                clientesList.add(c);
                // The label is the client name followed by its id in parentheses; for example,
                // client 15 ends in " (15)".
                nombres.add(c.getsCliNombre() + " (" + c.getCliente_Id() + ")");
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, nombres);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * The casts are unchecked because getAdapter returns a plain adapter; here both are the
     * ArrayAdapter<String> built by setSpinnerItems.
     */
    @SuppressWarnings("unchecked")
    private void cargarDatosExistentes(AppCompatSpinner spinnerCliente, AppCompatSpinner spinnerPais,
            EditText etCiudad, AppCompatSpinner spinnerAltitud) {
        try {
            ActaT acta = dbHelper.getActaByTabletId(actatabletId);
            // A freshly generated id has nothing stored, so the fields keep their defaults.
            if (acta == null) return;

            EditText etOrden = findViewById(R.id.etOrdenTrabajoActa);
            EditText etDireccion = findViewById(R.id.etDireccionServicioActa);

            etOrden.setText(nullSafe(acta.getsArcOrdenTrabajo()));
            etDireccion.setText(nullSafe(acta.getsArcDireccion()));
            etCiudad.setText(nullSafe(acta.getsArcCiudad()));

            int ubic = acta.getnArcUbicacion();
            // Any stored location other than 2, including 0, is shown as interior.
            if (ubic == 2) {
                ubicacionInterior = false;
                selectUbicacion(false);
            } else {
                ubicacionInterior = true;
                selectUbicacion(true);
            }

            // Seleccionar cliente en el spinner
            for (int i = 0; i < clientesList.size(); i++) {
                if (clientesList.get(i).getCliente_Id() == acta.getnArcClienteId()) {
                    spinnerCliente.setSelection(i + 1);
                    break;
                }
            }

            // Seleccionar pais
            if (acta.getsArcPais() != null) {
                ArrayAdapter<String> paisAdapter = (ArrayAdapter<String>) spinnerPais.getAdapter();
                // getPosition returns -1 when the stored text is not one of the three countries,
                // so the first entry stays selected.
                int posPais = paisAdapter.getPosition(acta.getsArcPais());
                if (posPais >= 0) spinnerPais.setSelection(posPais);
            }

            // Seleccionar altitud
            if (acta.getnArcAltitud() != null) {
                ArrayAdapter<String> altAdapter = (ArrayAdapter<String>) spinnerAltitud.getAdapter();
                // Altitude is stored as the range text: "201-400" gives position 2, while a stored
                // "" gives -1 and leaves "Seleccionar".
                int posAlt = altAdapter.getPosition(acta.getnArcAltitud());
                if (posAlt >= 0) spinnerAltitud.setSelection(posAlt);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String nullSafe(String value) {
        return value == null ? "" : value;
    }

    /**
     * Builds a complete ActaT from the screen and updates or inserts it, depending on whether the
     * tablet id is already stored. Returns false when the database did not store it.
     */
    private boolean guardarPaso1() {
        AppCompatSpinner spinnerCliente = findViewById(R.id.spinnerClienteActa);
        AppCompatSpinner spinnerPais = findViewById(R.id.spinnerPaisActa);
        EditText etCiudad = findViewById(R.id.etCiudadActa);
        AppCompatSpinner spinnerAltitud = findViewById(R.id.spinnerMsnmActa);

        int clienteId = 0;
        String clienteNombre = "";
        // Subtracting one maps spinner positions onto clientesList; the placeholder gives -1,
        // which saves client id 0 and an empty name.
        int pos = spinnerCliente.getSelectedItemPosition() - 1;
        if (pos >= 0 && pos < clientesList.size()) {
            Cliente c = clientesList.get(pos);
            clienteId = c.getCliente_Id();
            clienteNombre = c.getsCliNombre();
        }

        String pais = spinnerPais.getSelectedItem() != null
                ? spinnerPais.getSelectedItem().toString() : "";
        String ciudad = etCiudad.getText().toString().trim();

        String alt = "";
        // Position 0 is the placeholder, so an unchosen altitude is saved as "".
        if (spinnerAltitud.getSelectedItem() != null && spinnerAltitud.getSelectedItemPosition() > 0) {
            alt = spinnerAltitud.getSelectedItem().toString();
        }

        EditText etOrden = findViewById(R.id.etOrdenTrabajoActa);
        EditText etDireccion = findViewById(R.id.etDireccionServicioActa);

        ActaT acta = new ActaT();
        acta.setActatabletId(actatabletId);
        // Today's date is used as the delivery date only for a new acta; an existing acta keeps
        // its stored date below.
        String fecha = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
                .format(new java.util.Date());
        acta.setdArcFechaEntrega(fecha);
        acta.setnArcClienteId(clienteId);
        acta.setsCliNombre(clienteNombre);
        acta.setsArcOrdenTrabajo(etOrden.getText().toString().trim());
        acta.setsArcDireccion(etDireccion.getText().toString().trim());
        acta.setsArcPais(pais);
        acta.setsArcCiudad(ciudad);
        acta.setnArcAltitud(alt);
        acta.setnArcUbicacion(ubicacionInterior ? 1 : 2);
        // A new acta starts with service type 1, state 1 and not deleted; an existing acta keeps
        // its stored values below.
        acta.setnArcTipoServicio(1);
        acta.setnArcEstado(1);
        acta.setnArcEliminado(0);
        String fechaAct = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
                .format(new java.util.Date());
        acta.setdArcFechaAct(fechaAct);
        // Every save marks the acta as unsynced.
        acta.setSynced(false);

        // Preservar datos existentes que no se editan en este paso
        ActaT existente = dbHelper.getActaByTabletId(actatabletId);
        // Copies equipment, motor, alternator, control module, hour meter, representative,
        // technician and signature fields, so the update does not blank fields this screen never
        // shows. The step-one fields and the last-update time still come from this screen.
        if (existente != null) {
            acta.setdArcFechaEntrega(existente.getdArcFechaEntrega());
            acta.setnArcTipoServicio(existente.getnArcTipoServicio());
            acta.setnArcEstado(existente.getnArcEstado());
            acta.setnArcEliminado(existente.getnArcEliminado());
            acta.setsEqActivoFijo(existente.getsEqActivoFijo());
            acta.setsEqModelo(existente.getsEqModelo());
            acta.setsEqSerie(existente.getsEqSerie());
            acta.setnArcEquipoId(existente.getnArcEquipoId());
            acta.setsArcEqModelo(existente.getsArcEqModelo());
            acta.setsArcEqSerie(existente.getsArcEqSerie());
            acta.setsArcMotorMarca(existente.getsArcMotorMarca());
            acta.setsArcMotorModelo(existente.getsArcMotorModelo());
            acta.setsArcMotorSerie(existente.getsArcMotorSerie());
            acta.setsArcAlternadorMarca(existente.getsArcAlternadorMarca());
            acta.setsArcAlternadorModelo(existente.getsArcAlternadorModelo());
            acta.setsArcAlternadorSerie(existente.getsArcAlternadorSerie());
            acta.setsArcModuloControlMarca(existente.getsArcModuloControlMarca());
            acta.setsArcModuloControlModelo(existente.getsArcModuloControlModelo());
            acta.setsArcModuloControlSerie(existente.getsArcModuloControlSerie());
            acta.setnArcHorometro(existente.getnArcHorometro());
            acta.setsArcRepCliente(existente.getsArcRepCliente());
            acta.setsArcDniCli(existente.getsArcDniCli());
            acta.setsArcTecnico(existente.getsArcTecnico());
            acta.setiArcFirmaRepCliente(existente.getiArcFirmaRepCliente());
            acta.setiArcFirmaTecnico(existente.getiArcFirmaTecnico());
            acta.setSynced(false);
            return dbHelper.updateActa(acta);
        } else {
            return dbHelper.addActa(acta);
        }
    }

    private void descartarBorradorSiCorresponde() {
        if (!esNuevaActa) {
            return;
        }
        // Nothing stored means nothing to delete, for example when cancelling before the first
        // Siguiente.
        ActaT actaExistente = dbHelper.getActaByTabletId(actatabletId);
        if (actaExistente == null) {
            return;
        }
        boolean sinEquipos = actaExistente.getnArcEquipoId() <= 0
                && isBlank(actaExistente.getsArcEqModelo())
                && isBlank(actaExistente.getsArcEqSerie())
                && isBlank(actaExistente.getsArcMotorMarca())
                && isBlank(actaExistente.getsArcMotorModelo())
                && isBlank(actaExistente.getsArcMotorSerie())
                && isBlank(actaExistente.getsArcAlternadorMarca())
                && isBlank(actaExistente.getsArcAlternadorModelo())
                && isBlank(actaExistente.getsArcAlternadorSerie());
        boolean sinPrincipal = actaExistente.getnArcClienteId() <= 0
                && isBlank(actaExistente.getsCliNombre())
                && isBlank(actaExistente.getsArcOrdenTrabajo())
                && isBlank(actaExistente.getsArcDireccion())
                && isBlank(actaExistente.getsArcCiudad());
        // These are the same fourteen conditions as the list screen's esActaVacia. Country,
        // altitude and location are not checked, so a draft saved with only the default "Perú"
        // still counts as blank and is deleted.
        if (sinEquipos && sinPrincipal) {
            dbHelper.deleteActaLocal(actatabletId);
        }
    }

    private boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    @Override
    public void onBackPressed() {
        // The discard runs before super, because super.onBackPressed finishes the activity.
        descartarBorradorSiCorresponde();
        super.onBackPressed();
    }

    private void setSpinnerItems(AppCompatSpinner spinner, String... items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, Arrays.asList(items));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Only changes how the chips look; callers set ubicacionInterior themselves.
     */
    private void selectUbicacion(boolean interior) {
        chipInterior.setBackgroundResource(interior
                ? R.drawable.bg_acta_chip_selected
                : R.drawable.bg_acta_chip_unselected);
        chipExterior.setBackgroundResource(interior
                ? R.drawable.bg_acta_chip_unselected
                : R.drawable.bg_acta_chip_selected);
        chipInterior.setTextColor(getColor(interior
                ? R.color.colorPrimaryDark
                : android.R.color.darker_gray));
        chipExterior.setTextColor(getColor(interior
                ? android.R.color.darker_gray
                : R.color.colorPrimaryDark));
    }

}
