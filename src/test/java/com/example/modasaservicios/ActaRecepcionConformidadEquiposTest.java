/*
 * Drives the acta screens under Robolectric against the app's own SQLite helper: the list with
 * search and edit, the full installation wizard through to signatures, sending to a server, and
 * the rules each step keeps. Every test starts with one visible client, id 7, and one equipment,
 * id 3, belonging to it. Send tests store the address of a local HTTP server, either the Backend
 * fixture or a loopback HttpServer whose answers the test scripts per call, and stop it
 * afterwards. The tests move through the wizard by clicking its buttons and taking the activity
 * each click starts.
 */
package com.example.modasaservicios;

import static android.os.Looper.getMainLooper;
import static com.example.modasaservicios.Screens.click;
import static com.example.modasaservicios.Screens.firmar;
import static com.example.modasaservicios.Screens.next;
import static com.example.modasaservicios.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.example.modasaservicios.DataBase.ActaDetalleT;
import com.example.modasaservicios.DataBase.ActaT;
import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.myclass.FirmaStorage;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntFunction;

import backend.Backend;

/** Actas (jobs 20-22): list, wizard, signatures and send, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class ActaRecepcionConformidadEquiposTest {

    /**
     * The Robolectric application, shared by the database helper, the stored preferences and the
     * activities under test.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The same database the activities use, so rows seeded here are what the screens show and what
     * they save can be read back through it.
     */
    private final ModasaServiciosHelper db = new ModasaServiciosHelper(ctx);
    /**
     * Only the test that starts the Backend fixture sets this; stopBackend stops it when it is
     * non-null.
     */
    private Backend backend;

    /**
     * Runs before each test: seeds one visible client (estado 1, not hidden) and one non-deleted
     * equipment for that client, the rows the wizard's spinners and the group step's fields read.
     */
    @Before
    public void seed() {
        // Each test sees external storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentValues cli = new ContentValues();
        cli.put("Cliente_Id", 7);
        cli.put("sCliNombre", "Minera Sur");
        cli.put("nCliEstado", 1);
        cli.put("nCliOculto", 0);
        db.getWritableDatabase().insert("cliente", null, cli);
        ContentValues eq = new ContentValues();
        // Motor and generator columns that the group step copies into the acta once the equipment
        // is picked; the wizard test checks the motor brand and the generator serial "A-1" that
        // come from here.
        String[][] cols = {{"sEqActivoFijo", "AF-3"}, {"sEqModelo", "GE-500"}, {"sEqSerie", "S-1"},
                {"sEqMarMotor", "Cummins"}, {"sEqModMotor", "QSK"}, {"sEqNumSerMotor", "M-1"},
                {"sEqMarGenerador", "Stamford"}, {"sEqModGenerador", "HC5"}, {"sEqNumSerGenerador", "A-1"}};
        for (String[] c : cols) eq.put(c[0], c[1]);
        // Equipo_Id 3 is the value the wizard test expects in nArcEquipoId after choosing spinner
        // position 1.
        eq.put("Equipo_Id", 3);
        eq.put("Cliente_Id", 7);
        eq.put("nEqEliminado", 0);
        db.getWritableDatabase().insert("equipos", null, eq);
    }

    /**
     * Runs after every test, including failed ones, so the Backend fixture is stopped whenever it
     * was started.
     */
    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    // ---- helpers ----

    private static ActaT acta(String id, String cliente) {
        // Builds an acta with the fields the list and the send screen show; client id 7 matches
        // the seeded client, so the form's client spinner can select it.
        ActaT a = new ActaT();
        a.setActatabletId(id);
        a.setdArcFechaEntrega("2024-05-02");
        a.setnArcClienteId(7);
        a.setsCliNombre(cliente);
        a.setsArcCiudad("Lima");
        a.setnArcUbicacion(1);
        a.setnArcTipoServicio(1);
        a.setnArcEstado(1);
        return a;
    }

    /**
     * Intent that opens a wizard step on an acta already stored, keyed by its tablet id.
     */
    private static Intent conId(Class<?> cls, String id) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(ActaConstantes.EXTRA_TABLET_ID, id);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Taps the yes button of one row inside a checklist container; row is the child index counting
     * from 0.
     */
    private static void yes(Activity a, int container, int row) {
        ((ViewGroup) a.findViewById(container)).getChildAt(row).findViewById(R.id.btnYesActa).performClick();
    }

    /**
     * Depth-first walk that collects every EditText under v in layout order, so an index such as
     * get(1) picks the second field of a section.
     */
    private static List<EditText> editTexts(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) editTexts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** Second line of the latest CustomDialog / WaitDialog. */
    private static String dialogText() {
        // No dialog, or a dialog without that view, yields an empty string, so waitFor predicates
        // keep polling instead of throwing.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView tv = d == null ? null : d.findViewById(R.id.mensaje2TextV);
        return tv == null ? "" : tv.getText().toString();
    }

    /** Opens the send screen from the list, taps the row and accepts; returns once the result shows. */
    private static EnviarActaAlServidor enviar(int position) throws InterruptedException {
        // Starts from the list activity, so the send screen is reached through the same button a
        // user taps.
        Activity actas = Robolectric.buildActivity(ActaRecepcionConformidadEquiposActivity.class).setup().get();
        click(actas, R.id.btnEnviarActa);
        EnviarActaAlServidor send = next(actas, EnviarActaAlServidor.class);
        ListView list = send.findViewById(R.id.listViewActaEnvio);
        // position is the row in the send list; after a successful send the synced acta is no
        // longer listed, as the send test's count shows.
        list.performItemClick(null, position, position);
        // Accepts the confirmation dialog opened by the row tap, which is what starts the send.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the result dialog reads a success or an error, so callers can then assert on
        // it and on what the server received.
        waitFor(() -> dialogText().startsWith("Envío") || dialogText().startsWith("Error"));
        return send;
    }

    /**
     * Stores the address that Endpoints reads on every call, so the next send goes to the test's
     * server; commit writes it synchronously, before any screen starts.
     */
    private void servidor(String url) {
        ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("server_address", url).commit();
    }

    // ---- job 20 ----

    @Test
    public void listSearchesOpensAnActaToEditAndStartsANewOne() {
        db.addActa(acta("app_a", "Minera Sur"));
        db.addActa(acta("app_b", "Agro Norte"));
        ActaT vacia = new ActaT();
        vacia.setActatabletId("app_vacia");
        // An acta holding only a tablet id is stored, but the list must not show it.
        db.addActa(vacia);
        ActaRecepcionConformidadEquiposActivity list =
                Robolectric.buildActivity(ActaRecepcionConformidadEquiposActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.listViewActa);
        assertEquals("the empty acta is hidden", 2, lv.getAdapter().getCount());

        ((SearchView) list.findViewById(R.id.searchViewActa)).setQuery("agro", false);
        // The lower-case query "agro" leaves one row, the acta of the second client, so the search
        // matches regardless of letter case.
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        // The row label is the tablet id after a bracketed marker.
        assertEquals("[C] app_b", ((TextView) row.findViewById(R.id.tvActaId)).getText().toString());

        // Tapping the row opens the form on that acta with its stored values already loaded.
        lv.performItemClick(row, 0, 0);
        ActaRecepcionConformidadEquiposFormActivity form = next(list, ActaRecepcionConformidadEquiposFormActivity.class);
        assertEquals("Lima", ((EditText) form.findViewById(R.id.etCiudadActa)).getText().toString());
        // Position 1 of the client spinner is the seeded client 7, the one every acta() row refers
        // to.
        assertEquals(1, ((Spinner) form.findViewById(R.id.spinnerClienteActa)).getSelectedItemPosition());
        type(form, R.id.etCiudadActa, "Cusco");
        click(form, R.id.btnSiguienteActaForm);
        // Reaching the next step is what saves the form, so only then is the edited city stored,
        // and only on app_b, while app_a keeps its own.
        next(form, ActaRecepcionConformidadEquiposGroupActivity.class);
        assertEquals("Cusco", db.getActaByTabletId("app_b").getsArcCiudad());
        assertEquals("Lima", db.getActaByTabletId("app_a").getsArcCiudad());

        click(list, R.id.btnNuevoActa);
        Intent nueva = shadowOf(list).getNextStartedActivity();
        assertEquals(ActaRecepcionConformidadEquiposFormActivity.class.getName(), nueva.getComponent().getClassName());
        // The new-acta button starts the form without a tablet id; the form then creates a fresh
        // draft.
        assertNull(nueva.getStringExtra(ActaConstantes.EXTRA_TABLET_ID));
    }

    // ---- job 21 ----

    @Test
    public void wizardInstalacionRecordsEveryStepAndSignatures() {
        // The technician name stored in UserPrefs is what the signatures step prefills.
        ctx.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).edit().putString("sUsuNombre", "Juan Tecnico").commit();
        ActaRecepcionConformidadEquiposActivity list =
                Robolectric.buildActivity(ActaRecepcionConformidadEquiposActivity.class).setup().get();
        click(list, R.id.btnNuevoActa);
        Activity form = next(list, ActaRecepcionConformidadEquiposFormActivity.class);
        ((Spinner) form.findViewById(R.id.spinnerClienteActa)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spinnerPaisActa)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spinnerMsnmActa)).setSelection(2);
        // The spinner picks above map to the asserted values: client position 1 gives id 7,
        // country position 1 gives "Chile" and altitude position 2 gives "201-400".
        type(form, R.id.etCiudadActa, "Arequipa");
        type(form, R.id.etOrdenTrabajoActa, "OT-9");
        type(form, R.id.etDireccionServicioActa, "Av. Ejercito 1");
        // Exterior location chip; the stored acta then has nArcUbicacion 2.
        click(form, R.id.chipExteriorActa);
        click(form, R.id.btnSiguienteActaForm);

        Activity group = next(form, ActaRecepcionConformidadEquiposGroupActivity.class);
        Spinner equipo = group.findViewById(R.id.spinnerEquipoActaGroup);
        long t = SystemClock.uptimeMillis();
        // The spinner receives a touch before its selection changes, and the looper is then idled
        // so the selection callback runs before the model field is read.
        equipo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        equipo.setSelection(1);
        shadowOf(getMainLooper()).idle();
        assertEquals("GE-500", ((TextView) group.findViewById(R.id.tvModeloActaGroup)).getText().toString());
        // Decimal comma: "1500,5" is stored as 1500.5, while "1.500,5" is refused in
        // nextStaysOnAStepThatWasNotSaved.
        type(group, R.id.etHorometroActaGroup, "1500,5");
        type(group, R.id.etFechaEntregaActa, "2024-06-01");
        type(group, R.id.etModuloControlMarcaActa, "DeepSea");
        click(group, R.id.btnSiguienteActaGroup);

        Activity tipo = next(group, ActaRecepcionConformidadEquiposServiceTypeActivity.class);
        // The installation card makes the stored nArcTipoServicio 2 and sends the wizard through
        // the training, power house, operation and load steps.
        click(tipo, R.id.cardInstalacionActa);
        click(tipo, R.id.btnSiguienteActaService);
        Activity training = next(tipo, ActaRecepcionConformidadEquiposTrainingActivity.class);
        // Row indexes count from 0: row 0 of the documents list becomes nCapEntDocP1 "1", row 6 of
        // the place list becomes nCapLugEntP7 "1", and rows left untapped, such as P2, are stored
        // as "0".
        yes(training, R.id.containerEntregaDocumentos, 0);
        yes(training, R.id.containerLugarEntrega, 6);
        click(training, R.id.btnSiguienteActaTraining);
        Activity power = next(training, ActaRecepcionConformidadEquiposPowerHouseActivity.class);
        // Row 2 here is stored as nCasaFueItem3, and row 4 of the inspection list on the next step
        // as nRevGeInspec5.
        yes(power, R.id.containerPowerHouse, 2);
        click(power, R.id.btnSiguienteActaPower);
        Activity op = next(power, ActaRecepcionConformidadEquiposOperationTestActivity.class);
        yes(op, R.id.containerInspectionCheck, 4);
        // The chip, the stand-by radio and the public-network check become nRevGeEqui2 "1",
        // nRevGeModalidad "2" and nRevGeRedPublica "1".
        click(op, R.id.chipCalentadorAceite);
        click(op, R.id.radioStandBy);
        click(op, R.id.checkRedPublica);
        click(op, R.id.btnSiguienteActaOpTest);
        Activity load = next(op, ActaRecepcionConformidadEquiposLoadTestActivity.class);
        // The load step has eleven fields; the loop fills the first ten in layout order with 100
        // to 109, and the detail asserts show the first is nPruOpeTenVds, the seventh
        // nPruOpeFrecuencia and the tenth nPruOpeTemperatura.
        List<EditText> fields = editTexts(load.findViewById(android.R.id.content), new ArrayList<>());
        assertEquals(11, fields.size());
        for (int i = 0; i < 10; i++) fields.get(i).setText(String.valueOf(100 + i));
        type(load, R.id.etObservacionesLoadActa, "Sin novedad");
        click(load, R.id.btnSiguienteActaLoad);

        Activity firmas = next(load, ActaRecepcionConformidadEquiposSignaturesActivity.class);
        assertEquals("Juan Tecnico", ((EditText) firmas.findViewById(R.id.etNombreTecnicoActa)).getText().toString());
        type(firmas, R.id.etRepresentanteClienteActa, "Ana Rojas");
        type(firmas, R.id.etDniRucClienteActa, "12345678");
        // Both signatures are captured before saving; afterwards their stored files must be
        // non-empty.
        firmar(firmas, R.id.btnFirmaClienteActa);
        firmar(firmas, R.id.btnFirmaDistribuidorActa);
        click(firmas, R.id.btnGuardarActaSignature);
        // Dismissing the saved dialog and idling the looper is what starts the list again and
        // finishes the signatures screen.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(getMainLooper()).idle();
        Intent back = shadowOf(firmas).getNextStartedActivity();
        assertEquals(ActaRecepcionConformidadEquiposActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(firmas.isFinishing());

        // Exactly one acta exists: every step updated the draft the form created instead of adding
        // a new row.
        List<ActaT> all = db.getAllActas();
        assertEquals(1, all.size());
        ActaT a = all.get(0);
        assertEquals("Minera Sur", a.getsCliNombre());
        assertEquals(7, a.getnArcClienteId());
        assertEquals("Chile", a.getsArcPais());
        assertEquals("201-400", a.getnArcAltitud());
        assertEquals(2, a.getnArcUbicacion());
        assertEquals(3, a.getnArcEquipoId());
        assertEquals("Cummins", a.getsArcMotorMarca());
        assertEquals("A-1", a.getsArcAlternadorSerie());
        assertEquals("DeepSea", a.getsArcModuloControlMarca());
        assertEquals(1500.5, a.getnArcHorometro(), 0.001);
        assertEquals("2024-06-01", a.getdArcFechaEntrega());
        assertEquals(2, a.getnArcTipoServicio());
        assertEquals("Ana Rojas", a.getsArcRepCliente());
        assertEquals("Juan Tecnico", a.getsArcTecnico());
        // A saved acta stays unsynced until a send succeeds.
        assertFalse(a.isSynced());
        // The acta stores signature file names, which FirmaStorage resolves to files that must
        // hold data.
        assertTrue(FirmaStorage.getSignatureFile(ctx, a.getiArcFirmaRepCliente()).length() > 0);
        assertTrue(FirmaStorage.getSignatureFile(ctx, a.getiArcFirmaTecnico()).length() > 0);

        ActaDetalleT d = db.getActaDetalle(a.getActatabletId());
        assertEquals("1", d.getNCapEntDocP1());
        assertEquals("0", d.getNCapEntDocP2());
        assertEquals("1", d.getNCapLugEntP7());
        assertEquals("1", d.getNCasaFueItem3());
        assertEquals("1", d.getNRevGeInspec5());
        assertEquals("1", d.getNRevGeEqui2());
        assertEquals("2", d.getNRevGeModalidad());
        assertEquals("1", d.getNRevGeRedPublica());
        assertEquals("100", d.getNPruOpeTenVds());
        assertEquals("106", d.getNPruOpeFrecuencia());
        assertEquals("109", d.getNPruOpeTemperatura());
        assertEquals("Sin novedad", d.getNActrecObservacion());
    }

    // ---- job 22 ----

    @Test
    public void sendPostsTheActaWithDetailAndSignaturesAndDropsItFromTheList() throws Exception {
        // The fixture's baseUrl() becomes the stored server address.
        backend = Backend.start(0);
        servidor(backend.baseUrl());
        // User id 5 is what the send must put into nArcUsuario_Id.
        ctx.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).edit().putInt("nUsuId", 5).commit();
        db.addActa(acta("app_a", "Minera Sur"));
        ActaT b = acta("app_b", "Agro Norte");
        b.setiArcFirmaRepCliente("firma_b.png");
        db.addActa(b);
        // A three-byte signature file for app_b, so the expected payload is a PNG data URL
        // carrying exactly those bytes in base64.
        try (OutputStream out = new FileOutputStream(FirmaStorage.getSignatureFile(ctx, "firma_b.png"))) {
            out.write(new byte[]{1, 2, 3});
        }
        ActaDetalleT det = new ActaDetalleT();
        det.setActatabletId("app_b");
        det.setNCapEntDocP1("1");
        det.setNPruOpeFrecuencia("60");
        // Only two detail fields are set; the payload must still carry unset ones, such as
        // nCapEntDocP2, as "0".
        db.saveActaDetalle(det);

        // Position 1 is app_b, the second acta in the send list.
        EnviarActaAlServidor send = enviar(1);
        // The server received exactly one acta, the tapped one, with its detail nested under
        // "detalle".
        assertEquals(1, backend.rows("actas").length());
        JSONObject got = backend.rows("actas").getJSONObject(0);
        assertEquals("app_b", got.getString("actatablet_id"));
        assertEquals("Agro Norte", got.getString("sCliNombre"));
        assertEquals(5, got.getInt("nArcUsuario_Id"));
        assertEquals("data:image/png;base64,AQID", got.getString("iArcFirmaRepCliente"));
        assertEquals("1", got.getJSONObject("detalle").getString("nCapEntDocP1"));
        assertEquals("0", got.getJSONObject("detalle").getString("nCapEntDocP2"));
        assertEquals("60", got.getJSONObject("detalle").getString("nPruOpeFrecuencia"));
        assertTrue(dialogText(), dialogText().startsWith("Envío Correcto: app_b"));

        // Once the result dialog closes, the acta is marked synced and the list reloads without
        // it.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(getMainLooper()).idle();
        assertTrue(db.getActaByTabletId("app_b").isSynced());
        ListView lv = send.findViewById(R.id.listViewActaEnvio);
        assertEquals(1, lv.getAdapter().getCount());
        // Tapping the one remaining row has to ask about app_a, the acta that row now shows.
        lv.performItemClick(null, 0, 0);
        String pregunta = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue("the tap asks about the acta the row shows: " + pregunta, pregunta.contains("app_a"));
    }

    // ---- rules ----

    @Test
    public void cancelDeletesOnlyABlankNewDraft() {
        // Without a tablet id the form creates a draft, which is stored once next is clicked.
        Activity blank = Robolectric.buildActivity(ActaRecepcionConformidadEquiposFormActivity.class).setup().get();
        click(blank, R.id.btnSiguienteActaForm);
        String id = shadowOf(blank).getNextStartedActivity().getStringExtra(ActaConstantes.EXTRA_TABLET_ID);
        assertNotNull(db.getActaByTabletId(id));
        // Cancel deletes the draft only when nothing was typed into it.
        click(blank, R.id.btnCancelarActaForm);
        assertNull("blank new draft deleted", db.getActaByTabletId(id));

        // A draft with a typed city survives cancel, keeping that city.
        Activity filled = Robolectric.buildActivity(ActaRecepcionConformidadEquiposFormActivity.class).setup().get();
        type(filled, R.id.etCiudadActa, "Piura");
        click(filled, R.id.btnSiguienteActaForm);
        String id2 = shadowOf(filled).getNextStartedActivity().getStringExtra(ActaConstantes.EXTRA_TABLET_ID);
        click(filled, R.id.btnCancelarActaForm);
        assertEquals("Piura", db.getActaByTabletId(id2).getsArcCiudad());

        ActaT stored = new ActaT();
        stored.setActatabletId("app_guardada");
        db.addActa(stored);
        // Opened by id, a stored acta is kept on cancel even though all its fields are blank.
        Activity opened = Robolectric.buildActivity(ActaRecepcionConformidadEquiposFormActivity.class,
                conId(ActaRecepcionConformidadEquiposFormActivity.class, "app_guardada")).setup().get();
        click(opened, R.id.btnCancelarActaForm);
        assertNotNull("an acta already stored is never deleted", db.getActaByTabletId("app_guardada"));
    }

    @Test
    public void aRotatedNewActaKeepsSavingTheSameDraft() {
        ActivityController<ActaRecepcionConformidadEquiposFormActivity> form =
                Robolectric.buildActivity(ActaRecepcionConformidadEquiposFormActivity.class).setup();
        type(form.get(), R.id.etCiudadActa, "Piura");
        click(form.get(), R.id.btnSiguienteActaForm);
        String id = shadowOf(form.get()).getNextStartedActivity().getStringExtra(ActaConstantes.EXTRA_TABLET_ID);

        // recreate() rebuilds the activity as a rotation does; the second next must reuse the
        // first draft's id, leaving a single acta.
        form.recreate();
        click(form.get(), R.id.btnSiguienteActaForm);
        assertEquals(id, shadowOf(form.get()).getNextStartedActivity().getStringExtra(ActaConstantes.EXTRA_TABLET_ID));
        assertEquals(1, db.getAllActas().size());
    }

    @Test
    public void nextStaysOnAStepThatWasNotSaved() {
        db.addActa(acta("app_n", "Minera Sur"));
        Activity group = Robolectric.buildActivity(ActaRecepcionConformidadEquiposGroupActivity.class,
                conId(ActaRecepcionConformidadEquiposGroupActivity.class, "app_n")).setup().get();
        // The motor and alternador sections are filled so that only the hour meter can block this
        // step.
        editTexts(group.findViewById(R.id.layoutMotorActa), new ArrayList<>()).get(1).setText("QSK");
        editTexts(group.findViewById(R.id.layoutAlternadorActa), new ArrayList<>()).get(2).setText("A-9");
        // A thousands dot before the decimal comma does not parse, so nothing is saved and no step
        // starts.
        type(group, R.id.etHorometroActaGroup, "1.500,5");
        click(group, R.id.btnSiguienteActaGroup);
        assertNull("an hour meter that is not a number saves nothing", shadowOf(group).getNextStartedActivity());
        assertTrue(ShadowToast.showedToast("No se pudo guardar: revise el horómetro"));
        type(group, R.id.etHorometroActaGroup, "1500,5");
        click(group, R.id.btnSiguienteActaGroup);
        next(group, ActaRecepcionConformidadEquiposServiceTypeActivity.class);
        assertEquals(1500.5, db.getActaByTabletId("app_n").getnArcHorometro(), 0.001);

        Activity load = Robolectric.buildActivity(ActaRecepcionConformidadEquiposLoadTestActivity.class,
                conId(ActaRecepcionConformidadEquiposLoadTestActivity.class, "app_n")).setup().get();
        type(load, R.id.etObservacionesLoadActa, "Sin novedad");
        // A write the database refuses, as on a full disk.
        db.getWritableDatabase().execSQL("CREATE TRIGGER lleno BEFORE INSERT ON acta_detalle "
                + "BEGIN SELECT RAISE(ABORT, 'disco lleno'); END");
        // With the trigger in place the detail save fails, so the load step stays and shows the
        // toast.
        click(load, R.id.btnSiguienteActaLoad);
        assertNull("signatures wait for a stored step 7", shadowOf(load).getNextStartedActivity());
        assertTrue(ShadowToast.showedToast("No se pudo guardar la prueba de carga"));
        // Once the trigger is dropped the same click saves the step and moves on.
        db.getWritableDatabase().execSQL("DROP TRIGGER lleno");
        click(load, R.id.btnSiguienteActaLoad);
        next(load, ActaRecepcionConformidadEquiposSignaturesActivity.class);
        assertEquals("Sin novedad", db.getActaDetalle("app_n").getNActrecObservacion());
    }

    @Test
    public void groupStepNeedsMotorAndAlternador() {
        db.addActa(acta("app_g", "Minera Sur"));
        Activity group = Robolectric.buildActivity(ActaRecepcionConformidadEquiposGroupActivity.class,
                conId(ActaRecepcionConformidadEquiposGroupActivity.class, "app_g")).setup().get();
        // An empty group step shows one toast for each missing section, both on the same click.
        click(group, R.id.btnSiguienteActaGroup);
        assertTrue(ShadowToast.showedToast("Complete la sección Motor antes de continuar"));
        assertTrue(ShadowToast.showedToast("Complete la sección Alternador antes de continuar"));
        assertNull(shadowOf(group).getNextStartedActivity());

        // Clears the recorded toasts so the next click's toasts are checked on their own.
        ShadowToast.reset();
        LinearLayout motor = group.findViewById(R.id.layoutMotorActa);
        // Index 1 of the motor section is the model field, stored as sArcMotorModelo.
        editTexts(motor, new ArrayList<>()).get(1).setText("QSK");
        click(group, R.id.btnSiguienteActaGroup);
        assertFalse(ShadowToast.showedToast("Complete la sección Motor antes de continuar"));
        assertTrue(ShadowToast.showedToast("Complete la sección Alternador antes de continuar"));
        assertNull(shadowOf(group).getNextStartedActivity());

        // Index 2 of the alternador section is the serial field, stored as sArcAlternadorSerie.
        editTexts(group.findViewById(R.id.layoutAlternadorActa), new ArrayList<>()).get(2).setText("A-9");
        click(group, R.id.btnSiguienteActaGroup);
        next(group, ActaRecepcionConformidadEquiposServiceTypeActivity.class);
        ActaT a = db.getActaByTabletId("app_g");
        assertEquals("QSK", a.getsArcMotorModelo());
        assertEquals("A-9", a.getsArcAlternadorSerie());
    }

    @Test
    public void soloConformidadGoesStraightToSignatures() {
        ActaT a = acta("app_s", "Minera Sur");
        // The acta starts as service type 2; choosing solo conformidad stores 1 and skips the
        // checklist steps.
        a.setnArcTipoServicio(2);
        db.addActa(a);
        Activity tipo = Robolectric.buildActivity(ActaRecepcionConformidadEquiposServiceTypeActivity.class,
                conId(ActaRecepcionConformidadEquiposServiceTypeActivity.class, "app_s")).setup().get();
        click(tipo, R.id.btnActionSoloConformidad);
        click(tipo, R.id.btnSiguienteActaService);
        next(tipo, ActaRecepcionConformidadEquiposSignaturesActivity.class);
        assertEquals(1, db.getActaByTabletId("app_s").getnArcTipoServicio());
    }

    @Test
    public void sendCountsOnlySuccessWithAPositiveActaIdAsSynced() throws Exception {
        // A one-slot array lets the loop change what the server answers between sends.
        String[] answer = new String[1];
        HttpServer server = jsonServer(n -> answer[0]);
        try {
            servidor("http://127.0.0.1:" + server.getAddress().getPort());
            db.addActa(acta("app_r", "Minera Sur"));
            // A success with acta_id 0 and a failure with a positive id both count as errors and
            // leave the acta unsynced.
            for (String r : new String[]{"{\"success\":true,\"acta_id\":0,\"message\":\"ok\"}",
                    "{\"success\":false,\"acta_id\":9,\"message\":\"rechazada\"}"}) {
                answer[0] = r;
                enviar(0);
                assertTrue(r + " -> " + dialogText(), dialogText().startsWith("Error al enviar: app_r"));
                assertFalse(db.getActaByTabletId("app_r").isSynced());
            }
            // The error dialog shows the server's message.
            assertTrue(dialogText().contains("rechazada"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anEarlierSendsTimerDoesNotEndTheNextSend() throws Exception {
        // The latch keeps the second request unanswered, so that send is still pending when the
        // first send's 60 s run out.
        CountDownLatch hold = new CountDownLatch(1);
        HttpServer server = jsonServer(n -> {
            // The second send waits until the test lets it answer.
            if (n == 2) {
                try {
                    hold.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            return "{\"success\":true,\"acta_id\":" + n + ",\"message\":\"ok\"}";
        });
        try {
            servidor("http://127.0.0.1:" + server.getAddress().getPort());
            db.addActa(acta("app_a", "Minera Sur"));
            db.addActa(acta("app_b", "Agro Norte"));
            EnviarActaAlServidor send = enviar(0);
            assertTrue(dialogText(), dialogText().startsWith("Envío Correcto: app_a"));
            ShadowDialog.getLatestDialog().dismiss();
            // One second after the first result, so the first send's timer is still pending.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

            ListView list = send.findViewById(R.id.listViewActaEnvio);
            list.performItemClick(null, 0, 0);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The first send's 60 s are up; the second's are not.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(59_500));
            // If the first send's timer had ended the current send, an error would show here.
            assertFalse(dialogText(), dialogText().startsWith("Error"));
            // Releases the held answer, so the second send completes with acta_id 2.
            hold.countDown();
            waitFor(() -> dialogText().startsWith("Envío") || dialogText().startsWith("Error"));
            assertTrue(dialogText(), dialogText().startsWith("Envío Correcto: app_b"));
        } finally {
            // Counted down again in finally, so the server's handler is not left waiting after a
            // failed assertion.
            hold.countDown();
            server.stop(0);
        }
    }

    /** A started loopback server answering each request with the JSON that answer gives for its call number (from 1). */
    private static HttpServer jsonServer(IntFunction<String> answer) throws IOException {
        // Counts requests across the server's threads; the first call gets answer(1).
        AtomicInteger calls = new AtomicInteger();
        // Loopback address with port 0, so the system picks a free port; a backlog of 0 uses the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            byte[] body = answer.apply(calls.incrementAndGet()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            // The content length is the UTF-8 byte count rather than the string length, so
            // messages with accents are sent whole.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        // Started before it is returned, so callers can read its port and send to it straight
        // away.
        server.start();
        return server;
    }
}
