/*
 * Serves the app from a JDK HttpServer that takes the server address and answers every request
 * itself, using the Backend only as a source of rows. The three mutable fields choose, per test,
 * the status of the equipos change check, the reply of the equipos route and the contract rows.
 * Forced syncs run on an IO coroutine while the test idles the main looper, where Volley delivers.
 * The tests then inspect the SQLite tables, the view model's flags and the buttons of the older
 * sync screens.
 */
package com.example.modasaservicios.framework.ui.viewmodels

import android.content.Context
import android.database.DatabaseUtils
import android.os.AsyncTask
import android.os.Looper.getMainLooper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import com.example.modasaservicios.DataBase.ModasaServiciosHelper
import com.example.modasaservicios.R
import com.example.modasaservicios.SincronizarData
import com.example.modasaservicios.SincronizarDialog
import com.example.modasaservicios.data.dto.ContratoDTO
import com.example.modasaservicios.data.dto.EquipoDTO
import com.example.modasaservicios.data.network.ApiService
import com.example.modasaservicios.data.network.NetworkClient
import com.example.modasaservicios.data.network.Synchronize
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Replies the backend replacement never gives: a server in front of it answers the listener and
 * the routes API as a broken or older PHP server would, and the legacy script with the
 * replacement's rows.
 */
@RunWith(RobolectricTestRunner::class)
class SynchronizeRulesTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private lateinit var backend: Backend
    private lateinit var server: HttpServer
    /**
     * Status and body of the equipos route. The default 404 pushes the sync onto the legacy
     * script.
     */
    private var equiposRoute = 404 to "{}"
    /**
     * Status of the equipos change check. Any value other than 200 makes that check fail.
     */
    private var equiposListener = 200
    /**
     * Rows served by the contrato route, empty unless a test sets them.
     */
    private var contratoRows = JSONArray()

    @Before
    fun start() {
        backend = Backend.start(0)
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // One context takes every path, and the first matching branch wins. The equipos change
        // check is therefore tested before the general change-check branch.
        server.createContext("/") { ex ->
            val path = ex.requestURI.path
            val (status, body) = when {
                path.endsWith("/latest-change/equipos") && equiposListener != 200 -> equiposListener to "{}"
                // The same fixed timestamp for every table, which is the value a forced sync is
                // expected to store in updates.
                path.contains("/latest-change/") -> 200 to """{"data":[{"timestamp":"2026-01-01 00:00:00"}]}"""
                path.endsWith("/routes/index.php/equipos") -> equiposRoute
                path.endsWith("/routes/index.php/contrato") -> 200 to JSONObject().put("data", contratoRows).toString()
                // Legacy replies wrap the rows under the table's key, with estado 1.
                path.endsWith("/consulta_equipos.php") -> 200 to JSONObject().put("estado", 1).put("equipos", backend.rows("equipos")).toString()
                path.endsWith("/consulta_usuario.php") -> 200 to JSONObject().put("estado", 1).put("usuarios", backend.rows("usuarios")).toString()
                // Every other legacy script answers estado 2 and carries no rows.
                path.contains("/consulta_") -> 200 to """{"estado":2}"""
                else -> 404 to "{}"
            }
            val bytes = body.toByteArray()
            // The exact byte length is sent, so the body goes out with a fixed length and not
            // chunked.
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        // The app is pointed at this server, not at the backend, so every reply comes from the
        // handler above.
        ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
            .putString("server_address", "http://127.0.0.1:${server.address.port}").commit()
    }

    @After
    fun stop() {
        server.stop(0)
        backend.stop()
    }

    /**
     * Throws "timed out" after 10 s. The main looper is idled between checks so Volley can deliver
     * its replies.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private fun <T> db(block: (android.database.sqlite.SQLiteDatabase) -> T): T =
        ModasaServiciosHelper(ctx).writableDatabase.use(block)

    /** Forces the equipos table, or the given sync's; the failure, if any. */
    private fun forceEquipos(sync: Synchronize<*> = Synchronize(ApiService(NetworkClient.getInstance(ctx)), "equipos", EquipoDTO())): Throwable? {
        // forceUpdate runs on IO so the test thread stays free to idle the main looper. The
        // Deferred keeps any exception, which getCompletionExceptionOrNull returns, and it is null
        // on success.
        val job = CoroutineScope(Dispatchers.IO).async { sync.forceUpdate(ctx) }
        await { job.isCompleted }
        return job.getCompletionExceptionOrNull()
    }

    @Test
    fun aMissingOrNonJsonRouteFallsBackToTheLegacyScriptButAServerErrorFails() {
        // A 404 with a JSON body and a 200 with a PHP error text that is not JSON must both fall
        // back to consulta_equipos.php. Each must end with the backend's equipos rows and the
        // fixed timestamp.
        for (reply in listOf(404 to """{"message":"No encontrado"}""", 200 to "<br />\n<b>Fatal error</b>: Uncaught PDOException")) {
            equiposRoute = reply
            // Both tables are emptied so the counts come from this attempt alone.
            db { it.delete("equipos", null, null); it.delete("updates", null, null) }
            assertEquals(null, forceEquipos())
            db {
                assertEquals(backend.rows("equipos").length().toLong(), DatabaseUtils.queryNumEntries(it, "equipos"))
                assertEquals("2026-01-01 00:00:00", DatabaseUtils.stringForQuery(it, "SELECT timestamp FROM updates WHERE tabla = 'equipos'", null))
            }
        }

        // A 500 must fail without falling back, and nothing may be written to either table.
        equiposRoute = 500 to "{}"
        db { it.delete("equipos", null, null); it.delete("updates", null, null) }
        assertTrue(forceEquipos() != null)
        db { assertEquals(0L, DatabaseUtils.queryNumEntries(it, "equipos") + DatabaseUtils.queryNumEntries(it, "updates")) }
    }

    @Test
    fun aTableWhoseCheckFailsCountsAsUpToDate() {
        equiposListener = 500
        db { } // the login screen has created the database by then
        val model = SynchronizeViewModel.Companion.Factory(ctx).create(SynchronizeViewModel::class.java)
        model.syncOutdatedTables(ctx)
        // needSync is awaited as the sign that the check has finished.
        await { model.needSync.value }
        val outdated = model.outDatedTablesToSync.value.map { it.first }
        // Every other table answers the fixed timestamp and is listed. Equipos, whose check
        // failed, is left out rather than flagged.
        assertEquals(11, outdated.size)
        assertTrue("equipos" !in outdated)
    }

    @Test
    fun aRowThatFailsToInsertKeepsTheOldRowsAndTimestamp() {
        // The server's contracts plus one without its client, which the contrato table requires.
        contratoRows = backend.rows("contrato").put(JSONObject(backend.rows("contrato").getJSONObject(0).toString())
            .put("Contrato_Id", 13).put("nConCliente_Id", JSONObject.NULL))
        db {
            // A local contract and its timestamp, which must survive the failed download.
            it.execSQL("INSERT INTO contrato (sConNumero, nConCliente_Id, dConFecha) VALUES ('CT-OLD', 1, '2023-01-01')")
            it.execSQL("INSERT INTO updates (tabla, timestamp) VALUES ('contrato', '2025-01-01 00:00:00')")
        }
        // Forcing contrato must fail. Afterwards only the old row and the old timestamp may
        // remain, so none of the downloaded contracts are kept.
        assertTrue(forceEquipos(Synchronize(ApiService(NetworkClient.getInstance(ctx)), "contrato", ContratoDTO())) != null)
        db {
            assertEquals("CT-OLD", DatabaseUtils.stringForQuery(it, "SELECT group_concat(sConNumero) FROM contrato", null))
            assertEquals("2025-01-01 00:00:00", DatabaseUtils.stringForQuery(it, "SELECT timestamp FROM updates WHERE tabla = 'contrato'", null))
        }
    }

    @Test
    fun aManualCheckThatReachesNoServerFlagsAnError() {
        db { }
        // Nothing listens on port 1, so every request fails to connect.
        ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("server_address", "http://127.0.0.1:1").commit()
        val model = SynchronizeViewModel.Companion.Factory(ctx).create(SynchronizeViewModel::class.java)
        model.syncOutdatedTables(ctx)
        // Waits for either outcome, so a wrong one is reported by the asserts and not as a
        // time-out.
        await { model.onErrorSynch.value || model.syncHasDone.value }
        assertTrue(model.onErrorSynch.value)
        assertFalse(model.syncHasDone.value)
    }

    @Test
    fun theOlderSyncScreensKeepTheirRowsOnAFailedTableAndGiveTheirButtonsBack() {
        db {
            // One row in each table the screens sync, to show that a failed table keeps what it
            // had.
            it.execSQL("INSERT INTO usuario VALUES (1, 1, 'Juan Pérez', 'TECNICO1', '1234', 1, 1, 0, '2024-01-01 00:00:00', 1, NULL)")
            it.execSQL("INSERT INTO sistema (Sistema_Id) VALUES (1)")
            it.execSQL("INSERT INTO matriz (matriz_id) VALUES (1)")
        }
        // The legacy scripts live under this path on the test server.
        val base = "http://127.0.0.1:${server.address.port}/api/api_service_modasa"
        val screen = Robolectric.buildActivity(SincronizarData::class.java).setup().get()
        val dialog = SincronizarDialog(screen).apply { show() }
        // The state their sync buttons leave them in (the ping those run cannot answer here).
        screen.requireViewById<View>(R.id.btnSincronizar).apply { isEnabled = false; visibility = View.INVISIBLE }
        dialog.requireViewById<View>(R.id.cancelBtn).isEnabled = false

        // The users lack the fields this screen reads; the last tables answer estado 2.
        screen.ConsultarUsuarios().execute("$base/consulta_usuario.php")
        // execute returns each task, so the test can wait for the last three to finish.
        val last = listOf(screen.ConsultarSistema().execute("$base/consulta_sistema.php"),
            dialog.ConsultarMatriz().execute("$base/consulta_matriz.php"), dialog.ConsultarSistema().execute("$base/consulta_sistema.php"))
        await { last.all { it.status == AsyncTask.Status.FINISHED } }
        // Each seeded table must still hold exactly its one row.
        db { db -> listOf("usuario", "sistema", "matriz").forEach { assertEquals(it, 1L, DatabaseUtils.queryNumEntries(db, it)) } }
        // After the failures the screen's sync button must be enabled and visible again, and the
        // dialog's cancel button enabled.
        assertTrue(screen.requireViewById<View>(R.id.btnSincronizar).run { isEnabled && visibility == View.VISIBLE })
        assertTrue(dialog.requireViewById<View>(R.id.cancelBtn).isEnabled)
    }
}
