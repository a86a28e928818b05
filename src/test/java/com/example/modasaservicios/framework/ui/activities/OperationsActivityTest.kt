/*
 * Drives OperationsActivity through its Compose UI against a Backend whose base URL is stored as
 * the server address, with a signed-in user stored the way the login screen would. Most tests
 * first copy the backend's latest-change time for each table into the local updates table
 * (markUpToDate). Any tables they leave out are the only ones the hub can find outdated. The tests
 * poll a condition while Compose settles. They then check the text shown, the next intent started,
 * the view models' state and direct queries on the app's SQLite database.
 */
package com.example.modasaservicios.framework.ui.activities

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import com.example.modasaservicios.ActaRecepcionConformidadEquiposActivity
import com.example.modasaservicios.DataBase.ModasaServiciosHelper
import com.example.modasaservicios.EnviarDatosServidor
import com.example.modasaservicios.InformeEventos
import com.example.modasaservicios.Lista_Mantenimiento
import com.example.modasaservicios.MantenimientoActivity
import com.example.modasaservicios.framework.ui.viewmodels.OperationsViewModel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The hub (jobs 5–9) against the backend replacement, for technician 7 (TECNICO1). */
@RunWith(RobolectricTestRunner::class)
class OperationsActivityTest {
    /**
     * The empty rule attaches to whatever activity ActivityScenario launches, so the tests can set
     * the database and preferences before the launch.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private lateinit var backend: Backend
    /**
     * The twelve tables whose latest-change times markUpToDate copies from the backend.
     */
    private val tables = listOf("matriz", "pla_detalle_tareas", "plantillas", "equipos", "tarea_sistema", "tareas",
        "sistema", "contrato", "detalle_contrato", "cliente", "tipo_evento", "usuarios")

    @Before
    fun start() {
        backend = Backend.start(0)
        // Endpoints reads this key on every call, so every request the hub makes goes to this
        // backend.
        ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("server_address", backend.baseUrl()).commit()
        // The hub reads the signed-in technician from these preferences, and id 7 is the
        // technician the class is written for.
        ctx.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).edit()
            .putInt("nUsuId", 7).putString("sUsuNombre", "Juan Pérez").commit()
    }

    @After
    fun stop() = backend.stop()

    /**
     * Throws IllegalStateException "timed out" once 10 s pass without the condition holding.
     * Between checks it lets Compose and the main looper settle.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            compose.waitForIdle()
            Thread.sleep(10)
        }
    }

    /**
     * Matches on a substring and accepts any number of nodes, so a text shown twice does not throw
     * as onNodeWithText would.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /**
     * Each call opens the helper's writable database and closes it after the block, so no
     * connection stays open while the activity works.
     */
    private fun <T> db(block: (android.database.sqlite.SQLiteDatabase) -> T): T =
        ModasaServiciosHelper(ctx).writableDatabase.use(block)

    private fun count(table: String) = db { DatabaseUtils.queryNumEntries(it, table) }

    /**
     * stringForQuery throws if the table has no row in updates.
     */
    private fun timestamp(table: String) = db { DatabaseUtils.stringForQuery(it, "SELECT timestamp FROM updates WHERE tabla = ?", arrayOf(table)) }

    /** Stores the server's latest-change times, as a finished sync leaves them. */
    private fun markUpToDate(vararg except: String) = db { db ->
        tables.filter { it !in except }.forEach {
            // Storing the backend's own latest change makes the hub's check see no difference for
            // that table. The excepted tables get no row and so are reported outdated.
            db.insert("updates", null, ContentValues().apply { put("tabla", it); put("timestamp", backend.latestChange(it)) })
        }
    }

    /**
     * Pops the oldest activity start recorded since the last call.
     */
    private fun nextStarted() = shadowOf(ctx as Application).nextStartedActivity

    @Test
    fun tilesOpenTheirScreens() {
        markUpToDate()
        lateinit var hub: OperationsActivity
        ActivityScenario.launch(OperationsActivity::class.java).onActivity { hub = it }
        for ((label, screen) in listOf(
            "Registro de Servicios" to Lista_Mantenimiento::class.java,
            "Informe Técnico" to InformeEventos::class.java,
            "Acta de Recepción" to ActaRecepcionConformidadEquiposActivity::class.java,
            "Enviar Datos" to EnviarDatosServidor::class.java,
            "Enviar Informes" to InformeEventos::class.java,
        )) {
            // Tiles lower in the list must be scrolled into view before the click can reach them.
            compose.onNodeWithText(label, substring = true).performScrollTo().performClick()
            val intent = nextStarted()
            assertEquals(label, screen.name, intent.component!!.className)
            // Both report tiles open InformeEventos. Only "Enviar Informes" may set SYNC_MODE, and
            // the default of false must hold for the rest.
            assertEquals(label, label == "Enviar Informes", intent.getBooleanExtra("SYNC_MODE", false))
        }
        compose.onNodeWithText("Cerrar Sesión").performScrollTo().performClick()
        // The logout tile closes the hub rather than starting a screen.
        assertTrue(hub.isFinishing)
    }

    @Test
    fun openingTheHubChecksWhichTablesAreOutdated() {
        // Only equipos lacks a timestamp, so it alone should be listed.
        markUpToDate("equipos")
        lateinit var hub: OperationsActivity
        ActivityScenario.launch(OperationsActivity::class.java).onActivity { hub = it }
        await { shown("Hay tablas desactualizadas") }
        // Each entry of outDatedTablesToSync is a pair whose first element is the table name.
        assertEquals(listOf("equipos"), hub.synchronizeViewModel.outDatedTablesToSync.value.map { it.first })
    }

    @Test
    fun sincronizacionSyncsTheTablesTheServerChanged() {
        markUpToDate()
        ActivityScenario.launch(OperationsActivity::class.java)
        compose.waitForIdle()
        // The first tareas row is copied through its string, so the new row with its own id and
        // code does not alter the original. The manual check must then report outdated tables, and
        // the sync must bring the local count up to the backend's.
        backend.addRow("tareas", JSONObject(backend.rows("tareas").getJSONObject(0).toString()).put("Tarea_Id", 999).put("sTarCodigo", "T999"))

        compose.onNodeWithText("Sincronización").performScrollTo().performClick()
        await { shown("Hay tablas desactualizadas") }
        compose.onNodeWithText("Sincronizar").performClick()
        await { shown("Todas las tablas están actualizadas") }
        assertEquals(backend.rows("tareas").length().toLong(), count("tareas"))
        assertEquals(backend.latestChange("tareas"), timestamp("tareas"))

        // Dismissing the result dialog must remove its text from the screen.
        compose.onNodeWithText("Aceptar").performClick()
        await { !shown("Todas las tablas están actualizadas") }
    }

    @Test
    fun aSyncErrorOffersToForceTheUpdate() {
        markUpToDate("equipos")
        lateinit var hub: OperationsActivity
        ActivityScenario.launch(OperationsActivity::class.java).onActivity { hub = it }
        await { shown("Hay tablas desactualizadas") }
        // The flag the sync's failure handlers raise.
        hub.synchronizeViewModel.setSynchError(true)
        // The flag alone brings up the prompt to force the update.
        await { shown("¿Desea actualizar la tabla?") }

        // Answering yes forces the equipos update, after which the local rows and timestamp must
        // match the backend.
        compose.onNodeWithText("Si").performClick()
        await { !shown("¿Desea actualizar la tabla?") && !shown("Hay tablas desactualizadas") }
        assertEquals(backend.rows("equipos").length().toLong(), count("equipos"))
        assertEquals(backend.latestChange("equipos"), timestamp("equipos"))
    }

    @Test
    fun programmingsShowUnderTheBellAndOpenTheMaintenanceForm() {
        markUpToDate()
        ActivityScenario.launch(OperationsActivity::class.java)
        // The hub stores the technician's programmings on start, so two local rows come before the
        // menu is opened.
        await { count("programacion") == 2L }
        compose.onNodeWithText("Programaciones").performClick()
        await { shown("GE-0101") && shown("GE-0102") }

        // A programming added on the server reaches the open menu on "Actualizar".
        backend.addRow("programaciones", JSONObject(backend.rows("programaciones").getJSONObject(0).toString())
            .put("Programacion_Id", 504).put("nProEquipo_Id", 103).put("sManNroOS", "OS-2026-0504"))
        // "Actualizar" fetches again, so the row added on the server becomes a third local row.
        compose.onNodeWithText("Actualizar").performClick()
        await { shown("GE-0203") }
        assertEquals(3L, count("programacion"))

        compose.onNodeWithText("GE-0203", substring = true).performClick()
        compose.onNodeWithText("Registrar").performClick()
        val intent = nextStarted()
        assertEquals(MantenimientoActivity::class.java.name, intent.component!!.className)
        // getIntExtra falls back to 0, so a missing extra fails this check.
        assertEquals(504, intent.getIntExtra("Programacion_Id", 0))
        assertTrue(intent.getBooleanExtra("ON_PROGRAMMING", false))
        assertEquals("OS-2026-0504", intent.getStringExtra("sManNroOS"))
        assertEquals("GE-0203", intent.getStringExtra("sEqActivoFijo"))
        assertEquals("Mina Cerro Verde", intent.getStringExtra("UbiProyecto"))
        assertEquals("08:30", intent.getStringExtra("dManHora"))
    }

    @Test
    fun programmingsThatCannotBeStoredShowTheErrorToast() {
        // A folder where the database file goes: opening it for the write fails.
        ctx.getDatabasePath("modasamantenimiento.db").mkdirs()
        // Builds the view model through its Factory without any activity and calls the fetch
        // directly, so the failed write is the only thing that can raise the toast.
        OperationsViewModel.Companion.Factory(ctx).create(OperationsViewModel::class.java).fetchNotifications(ctx)
        await { ShadowToast.getTextOfLatestToast() == "Error en la sincronización | OVM" }
    }

    @Test
    fun aNewerVersionOnTheServerShowsTheUpdateDialog() {
        markUpToDate()
        // The server is given a version the app should treat as an update.
        backend.setLatestVersion("1.1")
        ActivityScenario.launch(OperationsActivity::class.java)
        await { shown("Nueva versión disponible") }
        compose.onNodeWithText("Más tarde").performClick()
        await { !shown("Nueva versión disponible") }
        // Every table was marked up to date, so closing the update dialog must not bring up the
        // sync prompt.
        assertFalse(shown("Hay tablas desactualizadas"))
    }
}
