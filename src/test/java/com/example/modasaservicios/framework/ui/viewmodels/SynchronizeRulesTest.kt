package com.example.modasaservicios.framework.ui.viewmodels

import android.content.Context
import android.database.DatabaseUtils
import android.os.Looper.getMainLooper
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import com.example.modasaservicios.DataBase.ModasaServiciosHelper
import com.example.modasaservicios.data.dto.EquipoDTO
import com.example.modasaservicios.data.network.ApiService
import com.example.modasaservicios.data.network.NetworkClient
import com.example.modasaservicios.data.network.Synchronize
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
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
    private var equiposRoute = 404 to "{}"
    private var equiposListener = 200

    @Before
    fun start() {
        backend = Backend.start(0)
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val path = ex.requestURI.path
            val (status, body) = when {
                path.endsWith("/latest-change/equipos") && equiposListener != 200 -> equiposListener to "{}"
                path.contains("/latest-change/") -> 200 to """{"data":[{"timestamp":"2026-01-01 00:00:00"}]}"""
                path.endsWith("/routes/index.php/equipos") -> equiposRoute
                path.endsWith("/consulta_equipos.php") -> 200 to JSONObject().put("estado", 1).put("equipos", backend.rows("equipos")).toString()
                else -> 404 to "{}"
            }
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
            .putString("server_address", "http://127.0.0.1:${server.address.port}").commit()
    }

    @After
    fun stop() {
        server.stop(0)
        backend.stop()
    }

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

    /** Forces the equipos table; the failure, if any. */
    private fun forceEquipos(): Throwable? {
        val sync = Synchronize(ApiService(NetworkClient.getInstance(ctx)), "equipos", EquipoDTO())
        val job = CoroutineScope(Dispatchers.IO).async { sync.forceUpdate(ctx) }
        await { job.isCompleted }
        return job.getCompletionExceptionOrNull()
    }

    @Test
    fun aMissingOrNonJsonRouteFallsBackToTheLegacyScriptButAServerErrorFails() {
        for (reply in listOf(404 to """{"message":"No encontrado"}""", 200 to "<br />\n<b>Fatal error</b>: Uncaught PDOException")) {
            equiposRoute = reply
            db { it.delete("equipos", null, null); it.delete("updates", null, null) }
            assertEquals(null, forceEquipos())
            db {
                assertEquals(backend.rows("equipos").length().toLong(), DatabaseUtils.queryNumEntries(it, "equipos"))
                assertEquals("2026-01-01 00:00:00", DatabaseUtils.stringForQuery(it, "SELECT timestamp FROM updates WHERE tabla = 'equipos'", null))
            }
        }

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
        await { model.needSync.value }
        val outdated = model.outDatedTablesToSync.value.map { it.first }
        assertEquals(11, outdated.size)
        assertTrue("equipos" !in outdated)
    }
}
