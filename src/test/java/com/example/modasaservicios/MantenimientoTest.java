/*
 * Drives the maintenance screens end to end under Robolectric, then checks what landed in SQLite
 * or on a server. Each test builds activities and fills views found by id or by a tag named after
 * a database column. It clicks save or send, then reads local rows through the helper or the rows
 * and uploads a server received. The @Before step loads catalog JSON into local tables and stores
 * user id 7. Tests that start a Backend or an HttpServer write its address into the "config"
 * preferences, and @After stops whichever one was started. Sends finish asynchronously, so results
 * are polled with waitFor on the dialog text or on server state.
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
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import com.android.volley.NetworkDispatcher;
import com.example.modasaservicios.DataBase.ModasaServiciosHelper;
import com.example.modasaservicios.myclass.EnviarImagenFirma;
import com.example.modasaservicios.myclass.FirmaStorage;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Queue;

import backend.Backend;

/** Maintenance records (jobs 10-15): list, form, tasks, tests, conformity and send, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class MantenimientoTest {

    /**
     * Application context shared by the database helper, the preference writes and the file-path
     * lookups, so all of them see the same app sandbox.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Every seed insert and every assertion read in this class goes through this helper.
     */
    private final ModasaServiciosHelper db = new ModasaServiciosHelper(ctx);
    /**
     * Stays null unless a test starts the in-process backend; stop() checks for null before
     * stopping it.
     */
    private Backend backend;
    /**
     * Set only by servidorCon, which binds a raw HTTP server whose answers a test controls.
     */
    private HttpServer server;

    /** The catalog rows the form reads, as the sync stores them from the backend's seeds. */
    @Before
    public void seed() throws Exception {
        // Reports external storage as mounted, so code that checks the storage state before
        // writing photos or signatures goes ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With user id 7 stored, the tests expect new record ids to begin with "7-" and the
        // technician column to read 7.
        ctx.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).edit().putInt("nUsuId", 7).commit();
        // Each table name must match both a local table and a JSON file under stubs/backend/data,
        // which is resolved against the test's working directory.
        for (String table : new String[]{"usuarios", "equipos", "matriz", "plantillas", "pla_detalle_tareas", "tareas",
                "tipo_evento", "detalle_contrato"}) {
            JSONArray rows = new JSONArray(new String(java.nio.file.Files.readAllBytes(
                    new File("stubs/backend/data/" + table + ".json").toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < rows.length(); i++) {
                ContentValues cv = new ContentValues();
                for (java.util.Iterator<String> k = rows.getJSONObject(i).keys(); k.hasNext(); ) {
                    String key = k.next();
                    // Every value is copied with getString, so numeric fields are stored as text.
                    // A JSON key that is not a column makes insert return -1 rather than throw,
                    // and that row is silently left out.
                    cv.put(key, rows.getJSONObject(i).getString(key));
                }
                db.getWritableDatabase().insert(table, null, cv);
            }
        }
    }

    @After
    public void stop() {
        // Stopping only what was started lets tests that use neither server, or only one of them,
        // share this teardown.
        if (backend != null) backend.stop();
        // A delay of 0 closes the listener at once instead of waiting for open exchanges to
        // finish.
        if (server != null) server.stop(0);
    }

    // ---- helpers ----

    /** Opens the screen the activity started for a result and hands its result back. */
    private static <T extends Activity> T forResult(Activity from, Class<T> cls) {
        // Peek leaves the request in the queue, so returnResult can later consume that same
        // request. The class name check fails the test if the form launched a different screen.
        Intent i = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // setup() runs create, start and resume with the launching intent, so the child reads the
        // same extras the real launch would pass.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static void returnResult(Activity from, Activity child) {
        // Consumes the request that forResult only peeked, so the two helpers must be called in
        // that order and once each per launch.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        // Delivers the child's result code and data to the parent, as if the child had finished.
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Runs the main-looper work posted by the result handling, so the views and fields it
        // updates can be asserted right away.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Form inputs carry their database column name as a tag. A missing tag gives a
     * NullPointerException, and a non-EditText gives a ClassCastException.
     */
    private static void type(Activity a, String column, String text) {
        ((EditText) a.findViewById(android.R.id.content).findViewWithTag(column)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Task rows are tagged "tarea_" plus the task id. In the tests, child 0 is the done checkbox
     * and child 1 is the quantity field.
     */
    private static ViewGroup tarea(Activity a, int tareaId) {
        return a.findViewById(android.R.id.content).findViewWithTag("tarea_" + tareaId);
    }

    private static Button boton(ViewGroup fila, String texto) {
        for (int i = 0; i < fila.getChildCount(); i++) {
            View v = fila.getChildAt(i);
            // CheckBox extends Button, so it is excluded; otherwise a checkbox whose label matched
            // would be returned instead of the action button.
            if (v instanceof Button && !(v instanceof CheckBox) && texto.equals(((Button) v).getText().toString())) return (Button) v;
        }
        // Fails the test instead of returning null when the row has no button with exactly that
        // label.
        throw new AssertionError("no button " + texto);
    }

    /**
     * Binds args to the ? placeholders and copies only the first row. It returns null when the
     * query matches nothing, so callers that dereference the result fail on a missing row.
     */
    private ContentValues row(String sql, String... args) {
        Cursor c = db.getReadableDatabase().rawQuery(sql, args);
        ContentValues cv = null;
        if (c.moveToFirst()) {
            cv = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, cv);
        }
        c.close();
        return cv;
    }

    private long count(String table, String id) {
        // Works for any table keyed by Mantenimiento_Id, which is how the tests prove a second
        // save updates rows instead of duplicating them.
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table, "Mantenimiento_Id=?", new String[]{id});
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Reads the message view of the latest dialog. It falls back to "" when there is no dialog
        // or no such view, so startsWith checks inside waitFor do not throw before the send dialog
        // appears.
        TextView tv = d == null ? null : d.findViewById(R.id.mensaje2TextV);
        return tv == null ? "" : tv.getText().toString();
    }

    private static Intent nuevo() {
        // ACTUALIZAR is passed as the string "FALSE", not a boolean, matching the string extra the
        // list puts for edits.
        return new Intent(RuntimeEnvironment.getApplication(), MantenimientoActivity.class).putExtra("ACTUALIZAR", "FALSE");
    }

    /** The extras the hub's programming notification puts (OperationsActivity.buildProgrammingMaintenanceIntent). */
    private static Intent programacion501() {
        // Carries programming 501 with equipment 101, technician 7, plantilla 1, contract 11, a
        // start and end hour, a site and an asset code. The form is expected to prefill from these
        // extras.
        return nuevo().putExtra("ON_PROGRAMMING", true).putExtra("Programacion_Id", 501)
                .putExtra("dProFecha", new java.util.GregorianCalendar(2026, 11, 18).getTimeInMillis())
                .putExtra("nProEquipo_Id", 101).putExtra("nProTecnico_Id", 7).putExtra("nProPlantilla_Id", 1)
                .putExtra("nProTipoServicio_Id", 1).putExtra("nProContratoId", 11).putExtra("dManHora", "08:30:00")
                .putExtra("dManHoraFin", "12:00:00").putExtra("UbiProyecto", "Mina Cerro Verde").putExtra("sEqActivoFijo", "GE-0101");
    }

    private static String id(MantenimientoActivity form) {
        // Reads the form's public id field directly, since the id is generated inside the form and
        // not shown in a view.
        return form.MANTENIMIENTO_ID;
    }

    private static void escribir(File file, byte[] bytes) throws Exception {
        // Creates the parent directories first, because the pictures and signature folders may not
        // exist yet in a fresh sandbox.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /**
     * Base64 flag 0 is DEFAULT. These bytes are written as photo and signature files and served as
     * the gallery image stream.
     */
    private static final byte[] PNG = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);

    // ---- job 10 ----

    @Test
    public void listSearchesOpensARecordToEditAndStartsANewOne() {
        // Two minimal records for equipment 101 and 103, both in state 1, so the list starts with
        // exactly two entries.
        for (String[] m : new String[][]{{"7-20261201080000", "101"}, {"7-20261202080000", "103"}}) {
            ContentValues cv = new ContentValues();
            cv.put("Mantenimiento_Id", m[0]);
            cv.put("nManEquipo_Id", m[1]);
            cv.put("nManEstado", 1);
            db.getWritableDatabase().insert("mantenimiento", null, cv);
        }
        Lista_Mantenimiento list = Robolectric.buildActivity(Lista_Mantenimiento.class).setup().get();
        ListView lv = list.findViewById(R.id.listView);
        assertEquals(2, lv.getAdapter().getCount());
        SearchView search = list.findViewById(R.id.searchView);
        // Submitting "1202" should keep only the second record, whose id contains that text.
        search.setQuery("1202", true);
        assertEquals(1, lv.getAdapter().getCount());
        assertNull("a found record is no 'No Existe'", ShadowToast.getLatestToast());

        // Position 0 of the filtered adapter is the one remaining record, so the edit intent must
        // carry its id.
        lv.performItemClick(null, 0, 0);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(MantenimientoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("TRUE", edit.getStringExtra("ACTUALIZAR"));
        assertEquals("7-20261202080000", edit.getStringExtra("Mantenimiento_Id"));

        // A fresh list is built to test the add button on its own, separate from the first
        // instance's started-activity queue.
        list = Robolectric.buildActivity(Lista_Mantenimiento.class).setup().get();
        click(list, R.id.btnAgregarInventario);
        assertEquals("FALSE", shadowOf(list).getNextStartedActivity().getStringExtra("ACTUALIZAR"));
    }

    @Test
    public void equipmentAndSendSearchesSayNoExisteOnlyWhenNothingMatches() {
        BuscarEquipo buscar = Robolectric.buildActivity(BuscarEquipo.class).setup().get();
        SearchView search = buscar.findViewById(R.id.searchView);
        // Exactly one equipment matches the asset code, and the test checks that no "No Existe"
        // toast is shown for it.
        search.setQuery("GE-0102", true);
        assertEquals(1, ((ListView) buscar.findViewById(R.id.listView)).getAdapter().getCount());
        assertNull(ShadowToast.getLatestToast());
        // A query with no match must raise the "No Existe" toast.
        search.setQuery("ZZ", true);
        assertEquals("!!! No Existe !!!", ShadowToast.getTextOfLatestToast());

        // Clears the recorded toasts so the later null check reflects only the send screen's
        // search.
        ShadowToast.reset();
        ContentValues cv = new ContentValues();
        // A record with just an id is enough for the send list to find it.
        cv.put("Mantenimiento_Id", "7-1");
        db.getWritableDatabase().insert("mantenimiento", null, cv);
        EnviarDatosServidor send = Robolectric.buildActivity(EnviarDatosServidor.class).setup().get();
        ((SearchView) send.findViewById(R.id.searchView)).setQuery("7-1", true);
        assertNull(ShadowToast.getLatestToast());
        ((SearchView) send.findViewById(R.id.searchView)).setQuery("9-9", true);
        assertEquals("!!! No Existe !!!", ShadowToast.getTextOfLatestToast());
    }

    // ---- jobs 11, 12 ----

    @Test
    public void newRecordSavesTheEquipmentPickedAndTheTasksOfTheKwhPlantilla() {
        MantenimientoActivity form = Robolectric.buildActivity(MantenimientoActivity.class, nuevo()).setup().get();
        click(form, R.id.btBuscarEquipo);
        // Checks that the form started the equipment search for a result, then builds that search
        // screen from the request intent.
        BuscarEquipo buscar = forResult(form, BuscarEquipo.class);
        ((SearchView) buscar.findViewById(R.id.searchView)).setQuery("GE-0102", false);
        ((ListView) buscar.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // Handing the picked row back should fill the equipment field with the chosen asset code.
        returnResult(form, buscar);
        assertEquals("GE-0102", text(form, R.id.edEquipoID));

        ((EditText) form.findViewById(R.id.ednManKwh)).setText("480");
        ViewGroup tareas = form.findViewById(R.id.containerTareas);
        // A kWh of 480 should select plantilla 2, which is nearest, and draw one row for each of
        // its 6 tasks.
        assertEquals("plantilla 2 (500 kWh) is nearest to 480", 6, tareas.getChildCount());
        ((CheckBox) tarea(form, 2).getChildAt(0)).setChecked(true);
        ((EditText) tarea(form, 2).getChildAt(1)).setText("2");
        type(form, "sManContacto", "Ana Ruiz");
        // A decimal comma is typed on purpose; with the hour meter left blank, the saved hour
        // meter must take this odometer text.
        type(form, "sManOdometroActual", "850,5");
        click(form, R.id.btSave);

        ContentValues m = row("SELECT * FROM mantenimiento WHERE Mantenimiento_Id=?", id(form));
        assertTrue(id(form).startsWith("7-"));
        assertEquals("102", m.getAsString("nManEquipo_Id"));
        assertEquals("7", m.getAsString("nManTecnico_Id"));
        assertEquals("2", m.getAsString("nManPlantilla_Id"));
        assertEquals("11", m.getAsString("nManContrato_Id"));
        assertEquals("Arequipa", m.getAsString("sManSucursal"));
        assertEquals("Ana Ruiz", m.getAsString("sManContacto"));
        assertEquals("the blank hour meter takes the odometer", "850,5", m.getAsString("sManEquipoHorometro"));
        // One detail row is expected per task shown, checked or not, so 6 rows for plantilla 2.
        assertEquals(6, count("mantenimiento_detalle", id(form)));
        ContentValues d = row("SELECT * FROM mantenimiento_detalle WHERE Mantenimiento_Id=? AND Tarea_Id=2", id(form));
        assertEquals("1", d.getAsString("sMDEstado"));
        assertEquals("2", d.getAsString("nMDCantidad"));

        // A second save updates the same record.
        click(form, R.id.btSave);
        // After a second save, both counts are unchanged, which shows save updates by id instead
        // of inserting again.
        assertEquals(1, count("mantenimiento", id(form)));
        assertEquals(6, count("mantenimiento_detalle", id(form)));
    }

    @Test
    public void anExistingRecordOpensFilledFromTheListAndSavesItsChanges() {
        ContentValues cv = new ContentValues();
        cv.put("Mantenimiento_Id", "7-5");
        cv.put("nManEquipo_Id", 103);
        cv.put("nManPlantilla_Id", 1);
        cv.put("nManKwh", "250");
        cv.put("nManEstado", 1);
        cv.put("sManCiudad", "Puno");
        // The technician is 8 here, unlike the stored user 7, so the later assertion shows an edit
        // keeps the record's own technician.
        cv.put("nManTecnico_Id", 8);
        db.getWritableDatabase().insert("mantenimiento", null, cv);
        // A detail row and a megado row that the form loads and must leave intact after save.
        db.getWritableDatabase().execSQL("INSERT INTO mantenimiento_detalle (Mantenimiento_Id, Tarea_Id, sMDEstado, sMDObservacion) VALUES ('7-5', 3, '1', 'fuga')");
        db.getWritableDatabase().execSQL("INSERT INTO inspecciones_det_megado (Mantenimiento_Id, nMegSelVolPru, nMegT1T2) VALUES ('7-5', '1000', '55')");

        Lista_Mantenimiento list = Robolectric.buildActivity(Lista_Mantenimiento.class).setup().get();
        ((ListView) list.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        MantenimientoActivity form = next(list, MantenimientoActivity.class);
        // Equipment 103 shows as asset GE-0203, read from the seeded equipment catalog.
        assertEquals("GE-0203", text(form, R.id.edEquipoID));
        assertEquals("Puno", ((EditText) form.findViewById(android.R.id.content).findViewWithTag("sManCiudad")).getText().toString());
        assertTrue(((CheckBox) tarea(form, 3).getChildAt(0)).isChecked());
        // The megado reading is loaded into the tagged field, showing inspection tables are read
        // back on edit.
        assertEquals("55", ((EditText) form.findViewById(android.R.id.content).findViewWithTag("nMegT1T2")).getText().toString());

        type(form, "sManCiudad", "Juliaca");
        click(form, R.id.btSave);
        ContentValues m = row("SELECT * FROM mantenimiento WHERE Mantenimiento_Id='7-5'");
        assertEquals("Juliaca", m.getAsString("sManCiudad"));
        assertEquals("8", m.getAsString("nManTecnico_Id"));
        assertEquals(1, count("mantenimiento", "7-5"));
        // The task observation and the single megado row survive the save unchanged; only the
        // edited city differs.
        assertEquals("fuga", row("SELECT sMDObservacion FROM mantenimiento_detalle WHERE Mantenimiento_Id='7-5' AND Tarea_Id=3").getAsString("sMDObservacion"));
        assertEquals(1, count("inspecciones_det_megado", "7-5"));
        assertEquals("1000", row("SELECT nMegSelVolPru FROM inspecciones_det_megado WHERE Mantenimiento_Id='7-5'").getAsString("nMegSelVolPru"));
    }

    @Test
    public void aProgrammingOpensTheFormPrefilledAndIsSavedAsProgrammed() {
        MantenimientoActivity form = Robolectric.buildActivity(MantenimientoActivity.class, programacion501()).setup().get();
        assertEquals("GE-0101", text(form, R.id.edEquipoID));
        // Plantilla 1 from the programming extras draws 3 task rows.
        assertEquals(3, ((ViewGroup) form.findViewById(R.id.containerTareas)).getChildCount());
        // The event date and time come from the programming date extra joined with its start hour.
        assertEquals("2026-12-18 08:30:00", ((EditText) form.findViewById(android.R.id.content).findViewWithTag("dManFechaHoraEvento")).getText().toString());
        click(form, R.id.btSave);

        ContentValues m = row("SELECT * FROM mantenimiento WHERE Mantenimiento_Id=?", id(form));
        // The saved header is marked as programmed and linked to programming 501.
        assertEquals("1", m.getAsString("nManProgramado"));
        assertEquals("501", m.getAsString("nManProgramacion_Id"));
        assertEquals("101", m.getAsString("nManEquipo_Id"));
        assertEquals("1", m.getAsString("nManPlantilla_Id"));
        assertEquals("Mina Cerro Verde", m.getAsString("sManSedeProyecto"));
    }

    @Test
    public void aTaskKeepsItsObservationAndAGalleryPhotoChosenAfterTheCamera() throws Exception {
        MantenimientoActivity form = Robolectric.buildActivity(MantenimientoActivity.class, programacion501()).setup().get();
        boton(tarea(form, 3), "Obs.").performClick();
        // The observation screen is started for a result, and its text returns to task 3 through
        // returnResult.
        Agregar_Observacion obs = forResult(form, Agregar_Observacion.class);
        ((EditText) obs.findViewById(R.id.edObservacion)).setText("Nivel bajo");
        click(obs, R.id.btnGuardar);
        returnResult(form, obs);

        boton(tarea(form, 3), "Foto").performClick();
        AgregarFoto foto = next(form, AgregarFoto.class);
        // Photo names follow record id, underscore, task id, then .jpg, so each task's photo file
        // is unique per record.
        assertEquals(id(form) + "_3.jpg", foto.getIntent().getStringExtra("name_foto"));
        click(foto, R.id.imgFotografia);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);  // Cámara
        shadowOf(getMainLooper()).idle();
        // Consumes the camera request without delivering a result, leaving the screen with no
        // photo before the gallery is tried.
        shadowOf(foto).getNextStartedActivityForResult();  // the camera is left without a photo
        click(foto, R.id.imgFotografia);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);  // Galería
        shadowOf(getMainLooper()).idle();
        Intent chooser = shadowOf(foto).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertEquals("image/*", pick.getType());
        Uri elegida = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
        // Makes the content resolver return the PNG bytes for this uri, so the screen can read the
        // picked image.
        shadowOf(ctx.getContentResolver()).registerInputStreamSupplier(elegida, () -> new ByteArrayInputStream(PNG));
        // Delivers the pick result to the chooser request, as a gallery app would.
        shadowOf(foto).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(elegida));
        click(foto, R.id.btnGuardar);
        // Saving should write the picked image into the app's external Pictures folder under the
        // name the form passed.
        assertTrue(new File(ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES), id(form) + "_3.jpg").exists());

        click(form, R.id.btSave);
        ContentValues d = row("SELECT * FROM mantenimiento_detalle WHERE Mantenimiento_Id=? AND Tarea_Id=3", id(form));
        assertEquals("Nivel bajo", d.getAsString("sMDObservacion"));
        // Saving the form stores the photo file name in the task's attachment column.
        assertEquals(id(form) + "_3.jpg", d.getAsString("sAdjunto"));
    }

    // ---- job 13 ----

    @Test
    public void megadoDiodesAndLoadTestAreStored() {
        MantenimientoActivity form = Robolectric.buildActivity(MantenimientoActivity.class, programacion501()).setup().get();
        // The 1000 V radio button is expected to store "1000" in the megado test-voltage column.
        click(form, R.id.rbsMegSelVolPru1000);
        type(form, "nMegT3T7", "37");
        type(form, "nMegT3T8", "38");
        type(form, "sMegObservacion", "Aislamiento correcto");
        type(form, "sDirecto02", "0.45");
        type(form, "sVaristor", "OK");
        // The start-hour field opens a TimePickerDialog on click; idling lets the dialog show
        // before it is fetched.
        form.findViewById(android.R.id.content).findViewWithTag("sPruHoraIni").performClick();
        shadowOf(getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 9 and 5 are expected to come back zero-padded as "09:05".
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(form, "sPruSet75", "75 kW");
        // Load-test detail tags join a column name and a set point, so "_25" targets the row whose
        // set point is 25.
        type(form, "sPruDet01_25", "410");
        type(form, "sPruDetObs_110", "sobrecarga");
        click(form, R.id.btSave);

        String id = id(form);
        ContentValues meg = row("SELECT * FROM inspecciones_det_megado WHERE Mantenimiento_Id=?", id);
        assertEquals("1000", meg.getAsString("nMegSelVolPru"));
        assertEquals("37", meg.getAsString("nMegT3T7"));
        assertEquals("38", meg.getAsString("nMegT3T8"));
        assertEquals("Aislamiento correcto", meg.getAsString("sMegObservacion"));
        ContentValues dio = row("SELECT * FROM inspecciones_det_megado_diodos WHERE Mantenimiento_Id=?", id);
        assertEquals("0.45", dio.getAsString("sDirecto02"));
        assertEquals("OK", dio.getAsString("sVaristor"));
        ContentValues pru = row("SELECT * FROM inspecciones_det_prueba_carga WHERE Mantenimiento_Id=?", id);
        assertEquals("09:05", pru.getAsString("sPruHoraIni"));
        assertEquals("75 kW", pru.getAsString("sPruSet75"));
        // Six load-test detail rows are saved, one per set point, and that includes 25 and 110.
        assertEquals(6, count("inspecciones_det_prueba_carga_detalle", id));
        assertEquals("410", row("SELECT sPruDet01 FROM inspecciones_det_prueba_carga_detalle WHERE Mantenimiento_Id=? AND sRegSetPoint='25'", id).getAsString("sPruDet01"));
        assertEquals("sobrecarga", row("SELECT sPruDetObs FROM inspecciones_det_prueba_carga_detalle WHERE Mantenimiento_Id=? AND sRegSetPoint='110'", id).getAsString("sPruDetObs"));

        // A changed value and a second save must replace the set point 25 row, leaving the counts
        // at 6 and 1.
        type(form, "sPruDet01_25", "420");
        click(form, R.id.btSave);
        assertEquals(6, count("inspecciones_det_prueba_carga_detalle", id));
        assertEquals(1, count("inspecciones_det_megado", id));
        assertEquals("420", row("SELECT sPruDet01 FROM inspecciones_det_prueba_carga_detalle WHERE Mantenimiento_Id=? AND sRegSetPoint='25'", id).getAsString("sPruDet01"));
    }

    // ---- job 14 ----

    @Test
    public void conformityStoresTheClientAndBothSignatures() {
        // The controller is kept so the form can be paused and resumed after the conformity
        // screen.
        org.robolectric.android.controller.ActivityController<MantenimientoActivity> controller =
                Robolectric.buildActivity(MantenimientoActivity.class, programacion501()).setup();
        MantenimientoActivity form = controller.get();
        click(form, R.id.btnConformidad);
        org.robolectric.android.controller.ActivityController<ConformidadMantenimiento> conf =
                Robolectric.buildActivity(ConformidadMantenimiento.class, shadowOf(form).getNextStartedActivity()).setup();
        ConformidadMantenimiento conformidad = conf.get();
        ((EditText) conformidad.findViewById(R.id.edsManNombreCli)).setText("Luis Soto");
        ((EditText) conformidad.findViewById(R.id.edsManDniCli)).setText("40123456");
        // The client data is saved before signing, so the data is already stored when the
        // signatures are taken.
        click(conformidad, R.id.btnGuardarDatos);
        firmar(conformidad, R.id.btnFirmaTecnico);
        firmar(conformidad, R.id.btnFirmaCliente);
        // Pausing and resuming makes the screen reload, so the signature images must come from the
        // stored files.
        conf.pause().resume();
        assertNotNull(((ImageView) conformidad.findViewById(R.id.imgFirmaRecibido)).getDrawable());
        assertNotNull(((ImageView) conformidad.findViewById(R.id.imgFirmaEntregado)).getDrawable());
        assertTrue(FirmaStorage.getSignatureFile(ctx, FirmaStorage.buildTecnicoFileName(id(form))).exists());
        assertTrue(FirmaStorage.getSignatureFile(ctx, FirmaStorage.buildClienteFileName(id(form))).exists());

        // Back in the form, a new save keeps what the conformity screen stored.
        controller.pause().resume();
        click(form, R.id.btSave);
        ContentValues m = row("SELECT * FROM mantenimiento WHERE Mantenimiento_Id=?", id(form));
        assertEquals("Luis Soto", m.getAsString("sManNombreCli"));
        assertEquals("40123456", m.getAsString("sManDniCli"));
        assertEquals(FirmaStorage.buildTecnicoFileName(id(form)), m.getAsString("sManFirmaTecnico"));
        assertEquals(FirmaStorage.buildClienteFileName(id(form)), m.getAsString("sManFirmaCliente"));
    }

    // ---- job 15 ----

    private void servidor(String url) {
        // The send reads the server base address from this preference, so each test points it at
        // its own server.
        ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("server_address", url).commit();
    }

    private static EnviarDatosServidor enviar(int position) throws InterruptedException {
        EnviarDatosServidor send = Robolectric.buildActivity(EnviarDatosServidor.class).setup().get();
        ListView list = send.findViewById(R.id.listView);
        // Clicks a real row view built by the adapter rather than null, then confirms the send in
        // the dialog that follows.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sending is asynchronous; this polls until the final message begins with success
        // ("Envio") or failure ("Error").
        waitFor(() -> dialogText().startsWith("Envio") || dialogText().startsWith("Error"));
        return send;
    }

    @Test
    public void theSendDeliversHeaderPhotosSignaturesDetailsTestsAndMarksTheProgrammingDone() throws Exception {
        // Port 0 lets the system choose a free port, so tests do not collide.
        backend = Backend.start(0);
        servidor(backend.baseUrl());
        MantenimientoActivity form = Robolectric.buildActivity(MantenimientoActivity.class, programacion501()).setup().get();
        String id = id(form);
        File pictures = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Files are named as the send looks for them: the task 3 photo, the "guia_" guide image
        // and both signature files.
        escribir(new File(pictures, id + "_3.jpg"), PNG);
        escribir(new File(pictures, "guia_" + id + ".jpg"), PNG);
        escribir(FirmaStorage.getSignatureFile(ctx, FirmaStorage.buildTecnicoFileName(id)), PNG);
        escribir(FirmaStorage.getSignatureFile(ctx, FirmaStorage.buildClienteFileName(id)), PNG);
        // The comma odometer "850,5" should reach the server as "850.5" in both the odometer and
        // hour meter columns.
        type(form, "sManOdometroActual", "850,5");
        type(form, "nMegT3T7", "37");
        type(form, "nMegT3T8", "38");
        type(form, "sDirecto01", "0.5");
        type(form, "sPruDet02_50", "230");
        click(form, R.id.btSave);

        enviar(0);
        assertEquals("Envio Correcto : " + id, dialogText());
        // Four uploads are expected: the guide image, two signatures and the task photo. They may
        // arrive after the success message.
        waitFor(() -> backend.uploads().size() >= 4);
        JSONObject head = backend.rows("mantenimiento").getJSONObject(0);
        assertEquals(id, head.getString("Mantenimiento_Id"));
        assertEquals("850.5", head.getString("sManEquipoHorometro"));
        assertEquals("850.5", head.getString("sManOdometroActual"));
        assertEquals("guia_" + id + ".jpg", head.getString("sManImagenGuiaRemisionUri"));
        assertNotNull(backend.upload("guia_" + id + ".jpg"));
        assertNotNull(backend.upload(FirmaStorage.buildTecnicoFileName(id)));
        assertNotNull(backend.upload(FirmaStorage.buildClienteFileName(id)));
        // Task details are posted into the ev_mecanica table, one row for each of plantilla 1's 3
        // tasks.
        JSONArray detalle = backend.rows("ev_mecanica");
        assertEquals(3, detalle.length());
        String photo = "";
        for (int i = 0; i < detalle.length(); i++) {
            if ("3".equals(detalle.getJSONObject(i).getString("Tarea_Id"))) photo = detalle.getJSONObject(i).getString("sAdjunto");
        }
        assertNotNull("the detail photo went through subir_imagen_movil.php", backend.upload(photo));
        JSONObject megado = backend.rows("inspecciones_det_megado").getJSONObject(0);
        assertEquals("37", megado.getString("nMegT3T7"));
        assertEquals("38", megado.getString("nMegT3T8"));
        assertEquals("0.5", backend.rows("inspecciones_det_megado_diodos").getJSONObject(0).getString("sDirecto01"));
        assertEquals(1, backend.rows("inspecciones_det_prueba_carga").length());
        assertEquals(6, backend.rows("inspecciones_det_prueba_carga_detalle").length());
        // After a send, programming 501 should move to state 2 on the server.
        waitFor(() -> backend.rows("programaciones").optJSONObject(0).optInt("nProEstado") == 2);
    }

    /** A stand-in whose guardar_mantenimiento.php gives the queued answers; every other post answers "1". */
    private void servidorCon(Queue<String> respuestas) throws Exception {
        // Binds loopback on a system-chosen port with the default backlog.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // Drains the request body before replying, so the client finishes writing before it
            // reads.
            ex.getRequestBody().readAllBytes();
            // Only guardar_mantenimiento.php takes queued answers. Each send posts it once, so the
            // queue needs one answer per send; poll returns null on an empty queue.
            String body = ex.getRequestURI().getPath().endsWith("guardar_mantenimiento.php") ? respuestas.poll() : "1";
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // The exact byte length is sent as Content-Length, so the client reads the whole
            // answer.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        servidor("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Test
    public void theSendReportsTheServersRefusalsAndAcceptsItsPlainAnswers() throws Exception {
        ContentValues cv = new ContentValues();
        cv.put("Mantenimiento_Id", "7-9");
        db.getWritableDatabase().insert("mantenimiento", null, cv);
        Queue<String> respuestas = new ArrayDeque<>();
        // A JSON error's message should appear after "Detalle: guardar_mantenimiento:" in the
        // error dialog.
        respuestas.add("{\"status\":\"error\",\"message\":\"Equipo no existe\"}");
        respuestas.add("fallo al guardar");
        // An HTML answer should be reported as an unrecognized response.
        respuestas.add("<html>");
        respuestas.add("{\"status\":\"success\"}");
        // Both a JSON success and this plain text answer end in the success message.
        respuestas.add("update: 1 fila");
        servidorCon(respuestas);

        enviar(0);
        assertTrue(dialogText(), dialogText().startsWith("Error al enviar : 7-9\nDetalle: guardar_mantenimiento: Equipo no existe"));
        enviar(0);
        assertTrue(dialogText(), dialogText().contains("Detalle: guardar_mantenimiento: fallo al guardar"));
        enviar(0);
        assertTrue(dialogText(), dialogText().contains("respuesta no reconocida"));
        enviar(0);
        assertEquals("Envio Correcto : 7-9", dialogText());
        enviar(0);
        assertEquals("Envio Correcto : 7-9", dialogText());
        // An empty queue shows each of the five sends consumed exactly one answer.
        assertFalse(respuestas.iterator().hasNext());
    }

    @Test
    public void theSendDeliversRowsWhoseColumnsAreEmpty() throws Exception {
        backend = Backend.start(0);
        servidor(backend.baseUrl());
        SQLiteDatabase w = db.getWritableDatabase();
        // Only the id is set, so every other header and inspection column is null.
        w.execSQL("INSERT INTO mantenimiento (Mantenimiento_Id) VALUES ('7-8')");
        w.execSQL("INSERT INTO mantenimiento_detalle (Mantenimiento_Id, Tarea_Id, sMDEstado) VALUES ('7-8', 3, '1')");
        w.execSQL("INSERT INTO inspecciones_det_megado (Mantenimiento_Id, nMegSelVolPru) VALUES ('7-8', '1000')");
        w.execSQL("INSERT INTO inspecciones_det_megado_diodos (Mantenimiento_Id, sDirecto01) VALUES ('7-8', '0.5')");
        w.execSQL("INSERT INTO inspecciones_det_prueba_carga (Mantenimiento_Id, sPruHoraIni) VALUES ('7-8', '09:05')");
        w.execSQL("INSERT INTO inspecciones_det_prueba_carga_detalle (Mantenimiento_Id, sRegSetPoint, sPruDet01) VALUES ('7-8', '25', '410')");

        enviar(0);
        assertEquals("Envio Correcto : 7-8", dialogText());
        // Null local columns should arrive at the server as empty strings, while set values such
        // as "410" pass through unchanged.
        assertEquals("", backend.rows("ev_mecanica").getJSONObject(0).getString("sMDObservacion"));
        assertEquals("", backend.rows("inspecciones_det_megado").getJSONObject(0).getString("sMegObservacion"));
        assertEquals("", backend.rows("inspecciones_det_megado_diodos").getJSONObject(0).getString("sVaristor"));
        assertEquals("", backend.rows("inspecciones_det_prueba_carga").getJSONObject(0).getString("sPruObservaciones"));
        assertEquals("410", backend.rows("inspecciones_det_prueba_carga_detalle").getJSONObject(0).getString("sPruDet01"));
    }

    private static long volleyThreads() {
        // Counts live Volley NetworkDispatcher threads. Each started RequestQueue runs its own
        // dispatchers, so a new queue would raise this count.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void sendsAndUploadsShareOneRequestQueue() throws Exception {
        backend = Backend.start(0);
        servidor(backend.baseUrl());
        db.getWritableDatabase().execSQL("INSERT INTO mantenimiento (Mantenimiento_Id) VALUES ('7-8')");
        String firma = FirmaStorage.buildTecnicoFileName("7-8");
        File archivo = FirmaStorage.getSignatureFile(ctx, firma);
        escribir(archivo, PNG);
        enviar(0);
        // The first send's signature upload can arrive after the dialog, so this waits for it.
        waitFor(() -> backend.upload(firma) != null);
        byte[] primera = backend.upload(firma);
        long hilos = volleyThreads();

        enviar(0);
        assertEquals("Envio Correcto : 7-8", dialogText());
        // Compares references, not contents: it waits until the second send's upload replaces the
        // stored array.
        waitFor(() -> backend.upload(firma) != primera);
        // Running the signature upload directly must reuse the same queue, leaving the dispatcher
        // thread count unchanged.
        new EnviarImagenFirma(archivo.getParent() + "/", firma, ctx).run();
        assertEquals(hilos, volleyThreads());
    }

    @Test
    public void theSendDialogIgnoresBackWhileItWaits() {
        // With no seeded maintenance records, the send has nothing to post and goes straight to
        // its final message.
        EnviarDatosDialog dialog = new EnviarDatosDialog(Robolectric.buildActivity(Lista_Mantenimiento.class).setup().get());
        dialog.show();
        dialog.findViewById(R.id.sincronizarBtn).performClick();
        // Back is pressed during the send and must not close the dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // Advances the main looper five seconds so the delayed completion posts its final message.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("PROCESO DE ENVIO TERMINADO", dialogText());
        // Once the final message is shown, back closes the dialog.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }
}
