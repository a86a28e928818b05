/*
 * Drives the informe screens end to end under Robolectric against the Backend started in setUp.
 * The app's server address and user preferences point at that Backend, and the local catalog
 * tables are filled from its rows before each test. Helpers open activities, follow the intents
 * they start, answer gallery pickers with a cached image file, fill fields and press the save
 * dialogs; Screens supplies idle, waitFor and firmar. The tests cover the list and search, the
 * header form with client, contract, equipment and operation rows, steps two to eight saving on
 * next and back, and the send mode. Rule checks then cover validation, resaving, repeated sends,
 * server errors, adapter rebinding, recreation and contract switching.
 */
package com.example.modasaservicios;

import static android.os.Looper.getMainLooper;
import static com.example.modasaservicios.Screens.firmar;
import static com.example.modasaservicios.Screens.idle;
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
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.volley.NetworkDispatcher;
import com.example.modasaservicios.DataBase.InformeT;
import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.data.dto.Cliente;
import com.example.modasaservicios.data.dto.Contrato;
import com.example.modasaservicios.data.dto.InformeCuadrosOperacionDTO;
import com.example.modasaservicios.data.network.NetworkClient;
import com.example.modasaservicios.listadapter.CuadroOperacionAdapter;
import com.example.modasaservicios.myclass.CustomDialogQuestion;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import backend.Backend;

/** Informes, jobs 16-19, through the app's screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class InformesTest {
    /**
     * Base64 image text. imageFile decodes it into files for the pickers, and the send tests store
     * it as pending image data and compare its decoded bytes with what the backend received.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGM4YGCAFTEMLQkARmxIAeJ265UAAAAASUVORK5CYII=";
    private final Context ctx = ApplicationProvider.getApplicationContext();
    /**
     * Started in setUp and stopped in tearDown. Its rows are read to see what the app posted.
     */
    private Backend backend;
    /**
     * Used to seed rows before a screen opens and to read what a screen saved.
     */
    private ModasaServiciosHelper db;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        // commit writes the preference synchronously, before any activity reads the server
        // address.
        ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("server_address", backend.baseUrl()).commit();
        // User 7 and the name TECNICO1 reappear later as Usuario_Id in posted informes and as the
        // responsible name on step 8.
        ctx.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).edit().putInt("nUsuId", 7).putString("sUsuNombre", "TECNICO1").commit();
        db = new ModasaServiciosHelper(ctx);
        // The catalog as the backend holds it (the sync itself is another job's test).
        SQLiteDatabase w = db.getWritableDatabase();
        // Only these five tables are copied from the backend's rows; every other table keeps
        // whatever the schema created.
        for (String table : new String[]{"cliente", "contrato", "detalle_contrato", "equipos", "usuarios"}) {
            HashSet<String> cols = new HashSet<>();
            try (Cursor c = w.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                while (c.moveToNext()) cols.add(c.getString(1));
            }
            JSONArray rows = backend.rows(table);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                ContentValues cv = new ContentValues();
                // Every value is stored in its string form, numbers included.
                for (String k : cols) if (row.has(k)) cv.put(k, row.get(k).toString());
                w.insert(table, null, cv);
            }
        }
        // Closing here is harmless for later steps, since SQLiteOpenHelper reopens the database on
        // the next getReadableDatabase or getWritableDatabase.
        w.close();
    }

    @After
    public void tearDown() {
        // Each setUp starts another server, so every test stops its own.
        backend.stop();
    }

    // ------------------------------------------------------------------ helpers

    private InformeT informe(String id, int cliente, String nombre) {
        // The number equals the id, and the introduction is "Intro " plus the id, which step 7 and
        // the validation test read back. The contact, phone, email and RUC values equal those that
        // selecting client 1 fills on the form.
        return new InformeT(id, "2025-01-10 08:00:00", id, String.valueOf(cliente), nombre, "Luis Quispe", "054123456",
                "contacto@andina.example", "Intro " + id, "11", "", 1, 0, "2025-01-10 08:00:00", "Trabajos", "Concl",
                "Recom", "", "", "", "", "", "20123456789", "contacto@andina.example", "");
    }

    /**
     * Builds the activity and runs it to resumed with the given intent.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Intent for reopening an existing informe at one screen: the id plus ACTUALIZAR set to TRUE,
     * the same pair the list and the header form send.
     */
    private Intent step(Class<?> cls, String id) {
        return new Intent(ctx, cls).putExtra("informeId", id).putExtra("ACTUALIZAR", "TRUE");
    }

    /** The next start of that screen (pickers and other starts before it are passed over). */
    private static Intent started(Activity from, Class<?> cls) {
        // Each call consumes the queued starts it passes over, so a start already matched cannot
        // be found again. The assertion fails once the queue runs out without a match.
        Intent i;
        do {
            i = shadowOf(from).getNextStartedActivity();
            assertNotNull("not started: " + cls.getSimpleName(), i);
        } while (i.getComponent() == null || !cls.getName().equals(i.getComponent().getClassName()));
        return i;
    }

    /**
     * Opens the screen with the exact intent the given activity sent, so its extras reach the new
     * activity unchanged.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        return open(cls, started(from, cls));
    }

    /**
     * Writes the decoded image bytes to a named file in the cache directory and returns its file
     * uri. Screens show the file name, so a name such as megado.pdf appears in attachment lists
     * whatever the bytes are.
     */
    private Uri imageFile(String name) throws Exception {
        File f = new File(ctx.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(Base64.decode(PNG, Base64.DEFAULT));
        }
        return Uri.fromFile(f);
    }

    /** Answers the picker the activity launched last with this uri. */
    private static void pick(Activity a, Uri uri) {
        // Started-for-result intents are consumed until a GET_CONTENT one turns up. That request
        // is answered with RESULT_OK carrying the uri, and idle runs whatever the activity posts
        // while handling it.
        Intent asked;
        do {
            asked = shadowOf(a).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_GET_CONTENT.equals(asked.getAction()));
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    private static void clickGallery(View foto) {
        // The photo view opens a source dialog, and its gallery button launches the picker that
        // pick then answers.
        foto.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGaleria).performClick();
    }

    private static void setText(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Child at an index inside a container of rows, such as the defect, spare part or section
     * rows.
     */
    private static View row(Activity a, int container, int index) {
        return ((ViewGroup) a.findViewById(container)).getChildAt(index);
    }

    private static void selectClient(InformeFormularioActivity form, int clienteId) {
        Spinner sp = form.findViewById(R.id.spinnerCliente);
        // Position 0 is skipped, and every later item is cast to Cliente. Selecting the item with
        // the wanted id and then idling lets the form fill the client fields.
        for (int i = 1; i < sp.getCount(); i++) {
            if (((Cliente) sp.getItemAtPosition(i)).getCliente_Id() == clienteId) sp.setSelection(i);
        }
        idle();
    }

    /** A new informe form filled so that it passes every check. */
    private InformeFormularioActivity filledForm(String numero) {
        // Opened without an informe id, so the form creates a new informe.
        InformeFormularioActivity form = open(InformeFormularioActivity.class, new Intent(ctx, InformeFormularioActivity.class));
        View v = form.getWindow().getDecorView();
        setText(v, R.id.etNumeroInforme, numero);
        selectClient(form, 1);
        return form;
    }

    private static void save(Activity form) {
        // The save button opens a CustomDialogQuestion whose btSave confirms; idle then lets the
        // save and its messages run.
        form.findViewById(R.id.btnGuardar).performClick();
        ((CustomDialogQuestion) ShadowDialog.getLatestDialog()).btSave.performClick();
        idle();
    }

    /**
     * Presses the positive button of the latest appcompat AlertDialog, the confirmation the send
     * actions show.
     */
    private static void confirm() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    // ------------------------------------------------------------------ job 16

    @Test
    public void listSearchesAndOpensTheHeaderFormForNewAndEdit() {
        // The list opens with both informes. A search narrows it to the informe whose client name
        // contains the lowercase query, a click opens the header form in edit mode, and the add
        // button opens it with no id.
        assertTrue(db.addInforme(informe("INF-1", 1, "Minera Andina S.A.")));
        assertTrue(db.addInforme(informe("INF-2", 2, "Hospital Regional del Sur")));
        InformeEventos list = open(InformeEventos.class, new Intent(ctx, InformeEventos.class));
        ListView lv = list.findViewById(R.id.listView);
        assertEquals(2, lv.getAdapter().getCount());

        ((SearchView) list.findViewById(R.id.searchView)).setQuery("hospital", false);
        assertEquals(1, lv.getAdapter().getCount());
        // The numbers equal the ids in this fixture, so the remaining entry is the second informe.
        assertEquals("INF-2", ((InformeT) lv.getAdapter().getItem(0)).getnInfNumero());

        shadowOf(lv).performItemClick(0);
        Intent edit = started(list, InformeFormularioActivity.class);
        assertEquals("INF-2", edit.getStringExtra("informeId"));
        assertEquals("TRUE", edit.getStringExtra("ACTUALIZAR"));
        InformeFormularioActivity form = open(InformeFormularioActivity.class, edit);
        // The edit form loads the stored number from the id it was given.
        assertEquals("INF-2", text(form.getWindow().getDecorView(), R.id.etNumeroInforme));

        list.findViewById(R.id.btnAgregarInforme).performClick();
        Intent nuevo = started(list, InformeFormularioActivity.class);
        // No informeId extra means the form will insert a new informe.
        assertNull(nuevo.getStringExtra("informeId"));
    }

    // ------------------------------------------------------------------ job 17

    @Test
    public void headerFormFillsClientContractEquipmentAndSavesThenStep2() throws Exception {
        // filledForm already selected client 1, so the contact, phone, email and RUC fields come
        // from that client's row.
        InformeFormularioActivity form = filledForm("INF-100");
        View v = form.getWindow().getDecorView();
        assertEquals("Luis Quispe", text(v, R.id.etContactoCliente));
        assertEquals("054123456", text(v, R.id.etTelefonoCliente));
        assertEquals("contacto@andina.example", text(v, R.id.etEmailCliente));
        assertEquals("20123456789", text(v, R.id.etRucCliente));

        ((Spinner) form.findViewById(R.id.spinnerContrato)).setSelection(1); // contract 11
        idle();
        TableLayout table = form.findViewById(R.id.equipmentTable);
        assertEquals(3, table.getChildCount()); // header + GE-0101, GE-0102
        // Checking both equipment rows gives one operation row per piece of equipment, hence two
        // items in the recycler.
        table.getChildAt(1).findViewById(R.id.cbSeleccionar).performClick();
        table.getChildAt(2).findViewById(R.id.cbSeleccionar).performClick();
        idle();
        RecyclerView rv = form.findViewById(R.id.rvCuadrosOperacion);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Only the first operation row gets a power value; the saved rows are checked for it
        // below.
        setText(rv.findViewHolderForAdapterPosition(0).itemView, R.id.etPotenciaKw, "250");
        ((Spinner) form.findViewById(R.id.spinnerPersonalTecnico)).setSelection(1);
        setText(v, R.id.etTelefonoElaborador, "987654321");

        form.findViewById(R.id.btnSeleccionarImagen).performClick();
        pick(form, imageFile("foto1.png"));
        // The label changes once the picked image has been handled, so waiting on it makes the
        // save come after the selection.
        waitFor(() -> text(v, R.id.tvImagenSeleccionada).equals("Imágenes seleccionadas: 1"));

        // Saving writes the header, the chosen equipment, both operation rows and the image, which
        // waits in pending_images under a name built from the informe id.
        save(form);
        InformeT saved = db.getInformeById("INF-100");
        assertEquals("Minera Andina S.A.", saved.getsCliNombre());
        assertEquals("11", saved.getnInfContratoId());
        assertEquals("987654321", saved.getsInfPerTelefono());
        assertTrue(saved.getsInfImagen().startsWith("iINF-100_"));
        // Equipment ids come back as strings and are compared as sets, so their order is not
        // checked.
        assertEquals(new HashSet<>(Arrays.asList("101", "102")), new HashSet<>(db.getInformeDetalleEquipos("INF-100")));
        List<InformeCuadrosOperacionDTO> cuadros = db.getCuadrosOperacionByInformeId("INF-100");
        assertEquals(2, cuadros.size());
        assertTrue(cuadros.stream().anyMatch(c -> "250".equals(c.getSInfCargaPotenciaKw())));
        assertEquals(1, db.getPendingImages("INF-100").size());
        // informe_cambios keeps field name and value pairs, and the number set on the form must
        // appear among them.
        try (SQLiteDatabase r = db.getReadableDatabase(); Cursor c = r.rawQuery("SELECT valor FROM informe_cambios WHERE InformeId = ? AND campo = 'nInfNumero'", new String[]{"INF-100"})) {
            assertTrue(c.moveToFirst());
            assertEquals("INF-100", c.getString(0));
        }

        // Advancing the looper by five seconds lets the confirmation close and step 2 start.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5)); // the confirmation closes itself
        // Step 2 gets the same id and edit flag, so it works on the informe just saved.
        Intent step2 = started(form, InformeStep2Activity.class);
        assertEquals("INF-100", step2.getStringExtra("informeId"));
        assertEquals("TRUE", step2.getStringExtra("ACTUALIZAR"));
    }

    // ------------------------------------------------------------------ job 18

    @Test
    public void stepsTwoToEightSaveOnNextAndBackAndShowItWhenReopened() throws Exception {
        // As in the signature pad test, storage is reported as mounted before FirmaActivity runs
        // on step 8.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(db.addInforme(informe("INF-7", 1, "Minera Andina S.A.")));
        InformeStep2Activity s2 = open(InformeStep2Activity.class, step(InformeStep2Activity.class, "INF-7"));
        // Step 2 opens with two blank defect rows. Both get descriptions, and the first also gets
        // a gallery photo.
        setText(row(s2, R.id.containerDesperfectos, 0), R.id.etDescripcionFila, "Fuga de aceite");
        setText(row(s2, R.id.containerDesperfectos, 1), R.id.etDescripcionFila, "Golpe");
        clickGallery(row(s2, R.id.containerDesperfectos, 0).findViewById(R.id.ivFoto));
        pick(s2, imageFile("d1.png"));
        // Next saves the step before starting step 3, whose sections are built from the defects
        // just saved.
        s2.findViewById(R.id.btnSiguiente).performClick();

        InformeStep3Activity s3 = next(s2, InformeStep3Activity.class);
        LinearLayout secciones = s3.findViewById(R.id.containerSeccionesDesperfectos);
        assertEquals(2, secciones.getChildCount());
        // Section titles are numbered from 1 and upper-case the defect description.
        assertEquals("DESPERFECTO 1 - FUGA DE ACEITE", text(secciones.getChildAt(0), R.id.tvTituloDesperfecto));
        setText(((ViewGroup) secciones.getChildAt(0).findViewById(R.id.containerFilasFotos)).getChildAt(0), R.id.etDescripcionFila, "Mancha");
        s3.findViewById(R.id.btnSiguiente).performClick();

        InformeStep4PlaceholderActivity s4 = next(s3, InformeStep4PlaceholderActivity.class);
        setText(row(s4, R.id.containerRepuestos, 0), R.id.etRepuesto, "Filtro");
        setText(s4.getWindow().getDecorView(), R.id.etObservacionesAdicionales, "Sin stock");
        s4.findViewById(R.id.btnSiguiente).performClick();

        InformeStep5Activity s5 = next(s4, InformeStep5Activity.class);
        // The second operation section gets a description in its first photo row.
        View op = ((ViewGroup) row(s5, R.id.containerSeccionesOperaciones, 1).findViewById(R.id.containerFilasFotos)).getChildAt(0);
        setText(op, R.id.etDescripcionFila, "Cambio de empaque");
        s5.findViewById(R.id.btnSiguiente).performClick();

        InformeStep6Activity s6 = next(s5, InformeStep6Activity.class);
        // An attachment picked for the first test section is checked by name when step 6 reopens.
        row(s6, R.id.containerSeccionesPruebas, 0).findViewById(R.id.btnAgregarAdjunto).performClick();
        pick(s6, imageFile("megado.pdf"));
        s6.findViewById(R.id.btnSiguiente).performClick();

        InformeStep7Activity s7 = next(s6, InformeStep7Activity.class);
        View v7 = s7.getWindow().getDecorView();
        assertEquals("Intro INF-7", text(v7, R.id.etResumen)); // from the header until step 7 is saved
        setText(v7, R.id.etResultado, "Operativo");
        s7.findViewById(R.id.btnSiguiente).performClick();

        // Kept as a controller so the screen can be paused and resumed around the signature pad.
        ActivityController<InformeStep8SignaturesActivity> c8 =
                Robolectric.buildActivity(InformeStep8SignaturesActivity.class, started(s7, InformeStep8SignaturesActivity.class)).setup();
        InformeStep8SignaturesActivity s8 = c8.get();
        View v8 = s8.getWindow().getDecorView();
        // The responsible name comes from the sUsuNombre stored in setUp.
        assertEquals("TECNICO1", text(v8, R.id.etNombreResponsableInforme));
        setText(v8, R.id.etNombreClienteInforme, "Rosa Mamani");
        s8.findViewById(R.id.btnFirmaClienteInforme).performClick();
        // firmar draws and saves on the pad that the step 8 button started.
        firmar(next(s8, FirmaActivity.class));
        c8.pause().resume(); // back from the signature pad
        assertNotNull(((ImageView) s8.findViewById(R.id.imgFirmaClienteInforme)).getDrawable());
        // Saving step 8 shows a dialog; after it is dismissed, the list screen is started.
        s8.findViewById(R.id.btnGuardar).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        started(s8, InformeEventos.class);

        // Back saves as well: change step 7 and leave by Back.
        s7 = open(InformeStep7Activity.class, step(InformeStep7Activity.class, "INF-7"));
        // The result typed before next shows again, so step 7 was saved on next.
        assertEquals("Operativo", text(s7.getWindow().getDecorView(), R.id.etResultado));
        setText(s7.getWindow().getDecorView(), R.id.etConclusiones, "Equipo apto");
        // Back instead of next must still save the new conclusions, as the reopened step 7 checks
        // below.
        s7.findViewById(R.id.btnAtras).performClick();

        // Reopened, every step shows what was saved.
        s2 = open(InformeStep2Activity.class, step(InformeStep2Activity.class, "INF-7"));
        // Reopened, step 2 rebuilds both saved defects, including the first one's photo.
        assertEquals(2, ((ViewGroup) s2.findViewById(R.id.containerDesperfectos)).getChildCount());
        assertEquals("Golpe", text(row(s2, R.id.containerDesperfectos, 1), R.id.etDescripcionFila));
        assertNotNull(((ImageView) row(s2, R.id.containerDesperfectos, 0).findViewById(R.id.ivFoto)).getDrawable());
        for (int visit = 0; visit < 2; visit++) { // no blank row is added on each visit
            s3 = open(InformeStep3Activity.class, step(InformeStep3Activity.class, "INF-7"));
            ViewGroup filas = row(s3, R.id.containerSeccionesDesperfectos, 0).findViewById(R.id.containerFilasFotos);
            // Reopening step 3 twice must leave exactly the single saved photo row.
            assertEquals(1, filas.getChildCount());
            assertEquals("Mancha", text(filas.getChildAt(0), R.id.etDescripcionFila));
            s3.findViewById(R.id.btnAtras).performClick();
        }
        s4 = open(InformeStep4PlaceholderActivity.class, step(InformeStep4PlaceholderActivity.class, "INF-7"));
        assertEquals("Filtro", text(row(s4, R.id.containerRepuestos, 0), R.id.etRepuesto));
        assertEquals("Sin stock", text(s4.getWindow().getDecorView(), R.id.etObservacionesAdicionales));
        s5 = open(InformeStep5Activity.class, step(InformeStep5Activity.class, "INF-7"));
        op = ((ViewGroup) row(s5, R.id.containerSeccionesOperaciones, 1).findViewById(R.id.containerFilasFotos)).getChildAt(0);
        assertEquals("Cambio de empaque", text(op, R.id.etDescripcionFila));
        s6 = open(InformeStep6Activity.class, step(InformeStep6Activity.class, "INF-7"));
        ViewGroup adjuntos = row(s6, R.id.containerSeccionesPruebas, 0).findViewById(R.id.containerAdjuntos);
        // The attachment is shown by its file name.
        assertEquals("megado.pdf", text(adjuntos.getChildAt(0), R.id.tvFileName));
        s7 = open(InformeStep7Activity.class, step(InformeStep7Activity.class, "INF-7"));
        assertEquals("Equipo apto", text(s7.getWindow().getDecorView(), R.id.etConclusiones));
        s8 = open(InformeStep8SignaturesActivity.class, step(InformeStep8SignaturesActivity.class, "INF-7"));
        // The client name typed on step 8 was kept by its save.
        assertEquals("Rosa Mamani", text(s8.getWindow().getDecorView(), R.id.etNombreClienteInforme));
    }

    // ------------------------------------------------------------------ job 19

    @Test
    public void sendModeUploadsPendingImagesThenPostsAllUnsyncedAndMarksThemSynced() throws Exception {
        // INF-9 has equipment, an operation row and one pending image, while INF-10 has none of
        // these, so one round must send both kinds.
        assertTrue(db.addInforme(informe("INF-9", 1, "Minera Andina S.A.")));
        db.addInformeDetalleEquipos("INF-9", Arrays.asList("101"));
        InformeCuadrosOperacionDTO cuadro = new InformeCuadrosOperacionDTO();
        cuadro.setInformeId("INF-9");
        cuadro.setNGrupo(1);
        cuadro.setSInfCargaSerie("SN-2401-0101");
        db.addInformeCuadroOperacion(cuadro);
        db.addPendingImage("INF-9", PNG, "iINF-9_123_0.jpg", "image/jpeg");
        assertTrue(db.addInforme(informe("INF-10", 2, "Hospital Regional del Sur")));

        // SYNC_MODE turns the list into the send screen: the add button is hidden and the send
        // button acts on every unsynced informe.
        InformeEventos list = open(InformeEventos.class, new Intent(ctx, InformeEventos.class).putExtra("SYNC_MODE", true));
        assertEquals(View.GONE, list.findViewById(R.id.btnAgregarInforme).getVisibility());
        list.findViewById(R.id.btnEnviarInforme).performClick();
        confirm();
        // Waits until the backend holds both informes and the local store lists none as unsynced.
        waitFor(() -> backend.rows("informes").length() == 2 && db.getUnsyncedInformes().isEmpty());

        // The file uploaded under the pending image's name holds exactly the stored image's
        // decoded bytes.
        assertTrue(Arrays.equals(Base64.decode(PNG, Base64.DEFAULT), backend.upload("iINF-9_123_0.jpg")));
        // The first stored row is INF-9's post. It carries the uploaded image name, the equipment
        // as detallesEquipos, the operation rows as cuadrosOperacion and the user id from
        // UserPrefs.
        JSONObject sent = backend.rows("informes").getJSONObject(0);
        assertEquals("INF-9", sent.getString("Informe_Id"));
        assertEquals("iINF-9_123_0.jpg", sent.getString("sInfImagen"));
        assertEquals(101, sent.getJSONArray("detallesEquipos").getJSONObject(0).getInt("Equipo_Id"));
        assertEquals("SN-2401-0101", sent.getJSONArray("cuadrosOperacion").getJSONObject(0).getString("sInfCargaSerie"));
        assertEquals(7, sent.getInt("Usuario_Id"));
        // After the upload, the pending row is removed and the informe keeps the uploaded name.
        assertTrue(db.getPendingImages("INF-9").isEmpty());
        assertEquals("iINF-9_123_0.jpg", db.getInformeById("INF-9").getsInfImagen());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void formChecksRequiredFieldsEmailsPhoneAndUniqueNumberBeforeSaving() {
        // INF-1 exists so the last case can hit the unique number check.
        assertTrue(db.addInforme(informe("INF-1", 1, "Minera Andina S.A.")));
        // Each case starts from a valid form, breaks one field and expects the toast that names
        // the rule. An email without a domain dot, an email ending in @ and an eight-digit phone
        // all count as invalid.
        String[][] cases = {
                // field, value, expected message
                {"etContactoCliente", "", "Complete todos los campos requeridos (*)"},
                {"etEmailCliente", "contacto@andina", "Email del cliente no válido"},
                {"etEmailElaborador", "tec@", "Email del elaborador no válido"},
                {"etTelefonoElaborador", "98765432", "El teléfono del elaborador debe tener 9 digitos"},
                {"etNumeroInforme", "INF-1", "El número de informe ya existe. Ingrese un número único."},
        };
        for (String[] c : cases) {
            InformeFormularioActivity form = filledForm("INF-200");
            View v = form.getWindow().getDecorView();
            // getIdentifier turns the field name in the case into its view id.
            setText(v, ctx.getResources().getIdentifier(c[0], "id", ctx.getPackageName()), c[1]);
            save(form);
            assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
            // A refused save writes no row.
            assertNull(c[0], db.getInformeById("INF-200"));
        }
        assertEquals("Intro INF-1", db.getInformeById("INF-1").getsInfIntroduccion()); // the existing one is untouched
        // With a nine-digit elaborator phone, the same form passes every rule and the informe is
        // written.
        InformeFormularioActivity form = filledForm("INF-200");
        setText(form.getWindow().getDecorView(), R.id.etTelefonoElaborador, "987654321");
        save(form);
        assertNotNull(db.getInformeById("INF-200"));
    }

    @Test
    public void aNewInformeSavedAgainAfterBackFromStep2IsUpdatedNotRefused() throws Exception {
        // The first save inserts. The second save, after going to step 2 and back, must update the
        // same row instead of failing the unique number check against itself.
        InformeFormularioActivity form = filledForm("INF-300");
        View v = form.getWindow().getDecorView();
        setText(v, R.id.etTelefonoElaborador, "987654321");
        save(form);
        // mensaje2TextV in the save dialog tells an insert from an update by its opening words.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.mensaje2TextV).startsWith("Informe guardado"));
        // Five seconds of looper time let the confirmation close and step 2 start.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        next(form, InformeStep2Activity.class).findViewById(R.id.btnAtras).performClick();

        setText(v, R.id.etConclusiones, "Concl corregida");
        save(form);
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ya existe"));
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.mensaje2TextV).startsWith("Informe actualizado"));
        // Still one informe, now holding the corrected conclusions.
        assertEquals(1, db.getAllInformes().size());
        assertEquals("Concl corregida", db.getInformeById("INF-300").getsInfConclusiones());
    }

    @Test
    public void pressingSendAgainSendsNoInformeASecondTime() throws Exception {
        // The first round sends INF-9 with its pending image, and INF-10.
        assertTrue(db.addInforme(informe("INF-9", 1, "Minera Andina S.A.")));
        db.addPendingImage("INF-9", PNG, "iINF-9_123_0.jpg", "image/jpeg");
        assertTrue(db.addInforme(informe("INF-10", 2, "Hospital Regional del Sur")));
        InformeEventos list = open(InformeEventos.class, new Intent(ctx, InformeEventos.class).putExtra("SYNC_MODE", true));
        list.findViewById(R.id.btnEnviarInforme).performClick();
        confirm();
        waitFor(() -> db.getUnsyncedInformes().isEmpty());
        JSONArray received = backend.rows("informes");
        // Each received row is marked and written back to the backend, so rows from the first
        // round can be told from anything posted later.
        for (int i = 0; i < received.length(); i++) received.getJSONObject(i).put("recibido", 1);
        backend.setRows("informes", received);

        // The list shows one informe while a round runs; its end shows them all again.
        ListView lv = list.findViewById(R.id.listView);
        ((SearchView) list.findViewById(R.id.searchView)).setQuery("INF-9", false);
        // The search narrows the list to one informe before the second press.
        assertEquals(1, lv.getAdapter().getCount());
        list.findViewById(R.id.btnEnviarInforme).performClick();
        confirm();
        // Waiting for two entries waits for the second round to end.
        waitFor(() -> lv.getAdapter().getCount() == 2);
        received = backend.rows("informes");
        // Still two rows, both marked, so the second press posted nothing new. INF-9 keeps the
        // image name from its first upload.
        assertEquals(2, received.length());
        for (int i = 0; i < received.length(); i++) assertEquals(1, received.getJSONObject(i).optInt("recibido"));
        assertEquals("iINF-9_123_0.jpg", received.getJSONObject(0).getString("sInfImagen"));
    }

    @Test
    public void pendingImagesAreKeptOnResaveAndReplacedByANewSelection() throws Exception {
        // INF-5 starts with one pending image under a known name.
        assertTrue(db.addInforme(informe("INF-5", 1, "Minera Andina S.A.")));
        db.addPendingImage("INF-5", PNG, "iINF-5_100_0.jpg", "image/jpeg");
        InformeFormularioActivity form = open(InformeFormularioActivity.class, step(InformeFormularioActivity.class, "INF-5"));
        idle();
        // Saving without choosing an image keeps that pending image and its name.
        save(form);
        List<ModasaServiciosHelper.ImagenInfo> pending = db.getPendingImages("INF-5");
        assertEquals(1, pending.size());
        assertEquals("iINF-5_100_0.jpg", pending.get(0).getNombre());

        form = open(InformeFormularioActivity.class, step(InformeFormularioActivity.class, "INF-5"));
        idle();
        View v = form.getWindow().getDecorView();
        ((TextView) v.findViewById(R.id.tvImagenSeleccionada)).setText(""); // it showed the stored one
        // With the label cleared, the wait below passes only once the new pick is handled, not on
        // the stored image's text.
        form.findViewById(R.id.btnSeleccionarImagen).performClick();
        pick(form, imageFile("nueva.png"));
        waitFor(() -> text(v, R.id.tvImagenSeleccionada).equals("Imágenes seleccionadas: 1"));
        save(form);
        // The new selection replaces the old pending image, and the informe's image name points at
        // the new one.
        pending = db.getPendingImages("INF-5");
        assertEquals(1, pending.size());
        assertFalse(pending.get(0).getNombre().equals("iINF-5_100_0.jpg"));
        assertEquals(pending.get(0).getNombre(), db.getInformeById("INF-5").getsInfImagen());
    }

    @Test
    public void informeStaysUnsyncedUnlessTheServerMessageSaysSaved() throws Exception {
        // Port 0 lets the system pick a free loopback port. Every path answers HTTP 200 with a
        // JSON body whose status is error.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = "{\"status\":\"error\",\"message\":\"No se pudo guardar\"}".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // The app is pointed at this server for this test only.
            ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                    .putString("server_address", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
            assertTrue(db.addInforme(informe("INF-3", 1, "Minera Andina S.A.")));
            InformeEventos list = open(InformeEventos.class, new Intent(ctx, InformeEventos.class).putExtra("SYNC_MODE", true));
            // In sync mode, a click on the single informe asks to send it, and confirm starts the
            // send.
            shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(0);
            confirm();
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error del servidor"));
            assertEquals("Error del servidor al sincronizar informe: No se pudo guardar", ShadowToast.getTextOfLatestToast());
            // An HTTP 200 whose body reports an error leaves the informe unsynced, and the toast
            // shows the server's message.
            assertEquals(1, db.getUnsyncedInformes().size());
        } finally {
            // Stopped in finally so a failed assertion still frees the port.
            server.stop(0);
        }
    }

    @Test
    public void aReboundCuadroRowWritesOnlyIntoItsNewItem() {
        // Two items with powers 100 and 200. One holder is bound to item 0 and then rebound to
        // item 1, as a recycler does when it reuses a row.
        ArrayList<InformeCuadrosOperacionDTO> cuadros = new ArrayList<>();
        for (String kw : new String[]{"100", "200"}) {
            InformeCuadrosOperacionDTO c = new InformeCuadrosOperacionDTO();
            c.setSInfCargaPotenciaKw(kw);
            cuadros.add(c);
        }
        CuadroOperacionAdapter adapter = new CuadroOperacionAdapter(ctx, cuadros);
        CuadroOperacionAdapter.ViewHolder holder = adapter.onCreateViewHolder(new LinearLayout(ctx), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("100", cuadros.get(0).getSInfCargaPotenciaKw());
        // Typing after the rebind must reach only item 1. Item 0 keeps 100, so no listener from
        // the first bind still writes into it.
        setText(holder.itemView, R.id.etPotenciaKw, "250");
        assertEquals("100", cuadros.get(0).getSInfCargaPotenciaKw());
        assertEquals("250", cuadros.get(1).getSInfCargaPotenciaKw());
    }

    @Test
    public void aDoubleTappedDeleteRemovesOnlyItsDefect() {
        // Two quick presses of the first row's delete button may show two confirmations, and every
        // shown dialog is confirmed. Only the first defect may go.
        assertTrue(db.addInforme(informe("INF-7", 1, "Minera Andina S.A.")));
        InformeStep2Activity s2 = open(InformeStep2Activity.class, step(InformeStep2Activity.class, "INF-7"));
        setText(row(s2, R.id.containerDesperfectos, 0), R.id.etDescripcionFila, "Fuga de aceite");
        setText(row(s2, R.id.containerDesperfectos, 1), R.id.etDescripcionFila, "Golpe");
        View eliminar = row(s2, R.id.containerDesperfectos, 0).findViewById(R.id.btnEliminarFila);
        eliminar.performClick();
        eliminar.performClick();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        s2.findViewById(R.id.btnSiguiente).performClick();
        // The saved table keeps one defect, Golpe, renumbered to 1.
        try (SQLiteDatabase r = db.getReadableDatabase(); Cursor c = r.rawQuery("SELECT nNum, sDescripcion FROM informe_desperfectos WHERE informeId = ?", new String[]{"INF-7"})) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
            assertEquals("Golpe", c.getString(1));
        }
    }

    /** Steps 2, 4 and 6 recreated (rotation) keep their rows, a photo being taken, and system back saves. */
    @Test
    public void recreatedStepsKeepTheirRowsAndThePhotoBeingTaken() throws Exception {
        // Each step is recreated, as on rotation, while a picker is pending or rows are filled.
        // The new instance must receive the result and keep the rows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(db.addInforme(informe("INF-7", 1, "Minera Andina S.A.")));
        ActivityController<InformeStep2Activity> c2 = Robolectric.buildActivity(InformeStep2Activity.class, step(InformeStep2Activity.class, "INF-7")).setup();
        setText(row(c2.get(), R.id.containerDesperfectos, 0), R.id.etDescripcionFila, "Fuga de aceite");
        setText(row(c2.get(), R.id.containerDesperfectos, 1), R.id.etDescripcionFila, "Golpe");
        // A photo is requested for the second defect row before the recreation.
        clickGallery(row(c2.get(), R.id.containerDesperfectos, 1).findViewById(R.id.ivFoto));
        Intent galeria = shadowOf(c2.get()).getNextStartedActivityForResult().intent;
        // Recreated between the picker launch and its result, so the result goes to the new
        // instance.
        c2.recreate();
        shadowOf(c2.get()).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(imageFile("d2.png")));
        idle();
        assertEquals("Fuga de aceite", text(row(c2.get(), R.id.containerDesperfectos, 0), R.id.etDescripcionFila));
        // System back saves step 2. The first defect has an empty photo column and the second has
        // photo data, so the photo landed on the row that asked for it.
        c2.get().onBackPressed();
        try (SQLiteDatabase r = db.getReadableDatabase(); Cursor c = r.rawQuery("SELECT sDescripcion, sFotoBase64 FROM informe_desperfectos WHERE informeId = ? ORDER BY nNum", new String[]{"INF-7"})) {
            assertTrue(c.moveToFirst());
            assertEquals("Fuga de aceite", c.getString(0));
            assertEquals("", c.getString(1));
            assertTrue(c.moveToNext());
            assertEquals("Golpe", c.getString(0));
            assertFalse(c.getString(1).isEmpty());
        }

        ActivityController<InformeStep4PlaceholderActivity> c4 = Robolectric.buildActivity(InformeStep4PlaceholderActivity.class, step(InformeStep4PlaceholderActivity.class, "INF-7")).setup();
        // Adds a second spare part row, so two rows must survive recreation.
        c4.get().findViewById(R.id.btnAgregarRepuesto).performClick();
        setText(row(c4.get(), R.id.containerRepuestos, 0), R.id.etRepuesto, "Filtro");
        setText(row(c4.get(), R.id.containerRepuestos, 1), R.id.etRepuesto, "Aceite");
        c4.recreate();
        assertEquals("Filtro", text(row(c4.get(), R.id.containerRepuestos, 0), R.id.etRepuesto));
        assertEquals("Aceite", text(row(c4.get(), R.id.containerRepuestos, 1), R.id.etRepuesto));
        setText(c4.get().getWindow().getDecorView(), R.id.etObservacionesAdicionales, "Sin stock");
        // Back saves the rows and the notes, which a newly opened step 4 then shows.
        c4.get().onBackPressed();
        InformeStep4PlaceholderActivity s4 = open(InformeStep4PlaceholderActivity.class, step(InformeStep4PlaceholderActivity.class, "INF-7"));
        assertEquals("Filtro", text(row(s4, R.id.containerRepuestos, 0), R.id.etRepuesto));
        assertEquals("Aceite", text(row(s4, R.id.containerRepuestos, 1), R.id.etRepuesto));
        assertEquals("Sin stock", text(s4.getWindow().getDecorView(), R.id.etObservacionesAdicionales));

        ActivityController<InformeStep6Activity> c6 = Robolectric.buildActivity(InformeStep6Activity.class, step(InformeStep6Activity.class, "INF-7")).setup();
        // The first row of the second test section asks for a gallery photo before the recreation.
        View fila = ((ViewGroup) row(c6.get(), R.id.containerSeccionesPruebas, 1).findViewById(R.id.containerFilasPrueba)).getChildAt(0);
        clickGallery(fila.findViewById(R.id.ivFoto));
        galeria = shadowOf(c6.get()).getNextStartedActivityForResult().intent;
        c6.recreate();
        shadowOf(c6.get()).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(imageFile("prueba.png")));
        idle();
        // Next saves the step; reopened, the row shows a decoded bitmap.
        c6.get().findViewById(R.id.btnSiguiente).performClick();
        InformeStep6Activity s6 = open(InformeStep6Activity.class, step(InformeStep6Activity.class, "INF-7"));
        fila = ((ViewGroup) row(s6, R.id.containerSeccionesPruebas, 1).findViewById(R.id.containerFilasPrueba)).getChildAt(0);
        assertTrue(((ImageView) fila.findViewById(R.id.ivFoto)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void switchingContractDropsEquipmentNotOnTheNewOne() {
        // Contract 13 for client 1 gets a single detail line for GE-0102, so switching to it must
        // drop GE-0101.
        SQLiteDatabase w = db.getWritableDatabase();
        ContentValues contrato = new ContentValues();
        contrato.put("Contrato_Id", 13);
        contrato.put("sConNumero", "CT-2024-013");
        contrato.put("nConCliente_Id", 1);
        contrato.put("dConFecha", "2024-06-01");
        contrato.put("nConEliminado", 0);
        w.insert("contrato", null, contrato);
        ContentValues detalle = new ContentValues();
        detalle.put("nContrato_Id", 13);
        detalle.put("sDetConCodigo", "GE-0102");
        detalle.put("sDetConSerie", "SN-2401-0102");
        detalle.put("sDetConTipo", "MP-500");
        w.insert("detalle_contrato", null, detalle);
        w.close();

        InformeFormularioActivity form = filledForm("INF-400");
        Spinner contratos = form.findViewById(R.id.spinnerContrato);
        contratos.setSelection(1); // contract 11: GE-0101, GE-0102
        idle();
        TableLayout table = form.findViewById(R.id.equipmentTable);
        table.getChildAt(1).findViewById(R.id.cbSeleccionar).performClick();
        table.getChildAt(2).findViewById(R.id.cbSeleccionar).performClick();
        // Position 2 of the contract spinner holds contract 13.
        assertEquals(13, ((Contrato) contratos.getItemAtPosition(2)).getContratoId());
        contratos.setSelection(2);
        idle();
        // Header plus the one piece of equipment on contract 13.
        assertEquals(2, table.getChildCount());
        save(form);
        // Only equipment 102 is saved, though both were checked under contract 11.
        assertEquals(Arrays.asList("102"), db.getInformeDetalleEquipos("INF-400"));
        try (SQLiteDatabase r = db.getReadableDatabase(); Cursor c = r.rawQuery("SELECT valor FROM informe_cambios WHERE InformeId = ? AND campo = 'id_tablet'", new String[]{"INF-400"})) {
            assertTrue(c.moveToFirst());
            // The recorded id_tablet begins with the informe number and the kept equipment id.
            assertTrue(c.getString(0).startsWith("INF-400-102-"));
        }
    }

    @Test
    public void sendKeepsUploadedImageNamesAndUsesTheAppsRequestQueue() throws Exception {
        // INF-9 has three pending images, while INF-10 already has an uploaded name and nothing
        // pending.
        assertTrue(db.addInforme(informe("INF-9", 1, "Minera Andina S.A.")));
        for (int i = 0; i < 3; i++) db.addPendingImage("INF-9", PNG, "iINF-9_123_" + i + ".jpg", "image/jpeg");
        InformeT subido = informe("INF-10", 2, "Hospital Regional del Sur");
        subido.setsInfImagen("iINF-10_456_0.jpg"); // uploaded by an earlier round, edited since
        assertTrue(db.addInforme(subido));
        // The app's NetworkClient is created first so its dispatcher threads already exist when
        // they are counted.
        NetworkClient.getInstance(ctx);
        long dispatchers = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();

        InformeEventos list = open(InformeEventos.class, new Intent(ctx, InformeEventos.class).putExtra("SYNC_MODE", true));
        list.findViewById(R.id.btnEnviarInforme).performClick();
        confirm();
        waitFor(() -> backend.rows("informes").length() == 2 && db.getUnsyncedInformes().isEmpty());
        // INF-9's post lists all three uploaded names joined by semicolons. The TreeSet sorts
        // them, so the upload order does not matter.
        assertEquals("iINF-9_123_0.jpg;iINF-9_123_1.jpg;iINF-9_123_2.jpg",
                String.join(";", new java.util.TreeSet<>(Arrays.asList(backend.rows("informes").getJSONObject(0).getString("sInfImagen").split(";")))));
        // INF-10 is posted with its earlier image name untouched.
        assertEquals("iINF-10_456_0.jpg", backend.rows("informes").getJSONObject(1).getString("sInfImagen"));
        // The number of Volley dispatcher threads is unchanged, so the send put its requests on
        // the app's queue instead of starting another.
        assertEquals(dispatchers, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());
    }

    @Test
    public void theListReloadedWhileARoundRunsStillSendsEveryInforme() throws Exception {
        // Both informes must still reach the server when the list is paused and resumed partway
        // through a round.
        assertTrue(db.addInforme(informe("INF-9", 1, "Minera Andina S.A.")));
        assertTrue(db.addInforme(informe("INF-10", 2, "Hospital Regional del Sur")));
        ActivityController<InformeEventos> c = Robolectric.buildActivity(InformeEventos.class,
                new Intent(ctx, InformeEventos.class).putExtra("SYNC_MODE", true)).setup();
        c.get().findViewById(R.id.btnEnviarInforme).performClick();
        confirm();
        idle();
        // The first informe has reached the server; its answer waits on the main looper.
        long end = System.currentTimeMillis() + 10_000;
        while (backend.rows("informes").length() == 0 && System.currentTimeMillis() < end) Thread.sleep(10);
        // The poll above waits up to ten seconds, so the list is paused and resumed only after the
        // first post has arrived.
        c.pause().resume(); // back on the list while the round runs
        // Both informes arrive and none stays unsynced despite the reload.
        waitFor(() -> backend.rows("informes").length() == 2 && db.getUnsyncedInformes().isEmpty());
    }
}
