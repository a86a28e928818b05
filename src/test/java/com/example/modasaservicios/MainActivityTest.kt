/*
 * Robolectric tests drive the login screen and its settings screen against a Backend started
 * before each test, whose base URL is written into the "config" preferences as server_address.
 * Each test builds MainActivity or launches SettingsActivity, acts through views or Compose nodes,
 * then checks toasts, dialogs, shared preferences and SQLite row counts read back through
 * ModasaServiciosHelper. Work that finishes asynchronously is awaited by polling, which pumps the
 * main looper and Compose until a condition holds or ten seconds pass.
 */
package com.example.modasaservicios

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.os.Looper.getMainLooper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import com.example.modasaservicios.DataBase.ModasaServiciosHelper
import com.example.modasaservicios.framework.ui.activities.OperationsActivity
import com.example.modasaservicios.framework.ui.activities.SettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Login (jobs 3, 4) and its settings screen (jobs 1, 2) against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The empty rule launches no activity itself; tests start their own with Robolectric or
     * ActivityScenario, and Compose queries then reach the content of whichever activity is
     * showing.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val ctx: Context = ApplicationProvider.getApplicationContext()
    /**
     * The same "config" preferences the app reads, so writing here points the activities at the
     * test backend.
     */
    private val config = ctx.getSharedPreferences("config", Context.MODE_PRIVATE)
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = Backend.start(0)
        // commit() writes synchronously, so the address is in place before any activity built
        // later in the test reads it.
        config.edit().putString("server_address", backend.baseUrl()).commit()
    }

    @After
    fun stop() = backend.stop()

    /**
     * Polls every 10 ms for up to 10 seconds, and each round idles the main looper and Compose so
     * posted callbacks and toasts can happen; once the deadline passes, check throws
     * IllegalStateException "timed out".
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(getMainLooper()).idle()
            compose.waitForIdle()
            Thread.sleep(10)
        }
    }

    /**
     * Opens a fresh helper on each call and closes the database through use, returning the row
     * count as a Long.
     */
    private fun count(table: String) =
        ModasaServiciosHelper(ctx).readableDatabase.use { DatabaseUtils.queryNumEntries(it, table) }

    /**
     * Reads the message view of the most recently shown dialog; it throws if no dialog is shown or
     * the view is absent.
     */
    private fun dialogMessage() = ShadowDialog.getLatestDialog().requireViewById<TextView>(R.id.mensaje2TextV).text.toString()

    private fun openLogin(): MainActivity {
        val login = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waiting for the sync toast ensures the usuarios table is filled before the test checks
        // logins or counts.
        await { ShadowToast.getTextOfLatestToast() == "✓ 3 usuarios sincronizados correctamente" }
        return login
    }

    private fun login(login: MainActivity, user: String, password: String) {
        login.requireViewById<EditText>(R.id.inputUser).setText(user)
        login.requireViewById<EditText>(R.id.inputPassword).setText(password)
        // The click runs synchronously, so the validation dialog or the started activity can be
        // checked right after this returns.
        login.requireViewById<Button>(R.id.btnLogin).performClick()
    }

    @Test
    fun openingTheLoginSyncsTheUsers() {
        openLogin()
        assertEquals(3L, count("usuarios"))
        // The first dialog shown on opening is the access prompt, which later validation dialogs
        // do not replace in this list.
        assertEquals("Ingrese los datos de acceso", ShadowDialog.getShownDialogs()[0]
            .requireViewById<TextView>(R.id.mensaje2TextV).text.toString())
        ModasaServiciosHelper(ctx).readableDatabase.use {
            assertEquals("7", DatabaseUtils.stringForQuery(it, "SELECT nUsuId FROM usuarios WHERE Usuario_Id = 'TECNICO1'", null))
        }
        // The users' passwords do not reach the system log.
        assertTrue(ShadowLog.getLogs().none { it.msg.contains("sUsuPassword") })
    }

    @Test
    fun loginChecksTheUsersAndOpensTheHub() {
        val login = openLogin()
        // The checks come in order: an empty user is reported first, then an empty password, then
        // a wrong pair.
        login(login, "", "")
        assertEquals("Debe Ingresar Usuario", dialogMessage())
        login(login, "tecnico2", "")
        assertEquals("Debe Ingresar contraseña", dialogMessage())
        login(login, "tecnico2", "1234")
        assertEquals("Usuario o Contraseña incorrecto", dialogMessage())

        // The user is compared without case and the password with it, both after trimming.
        login(login, " tecnico2 ", "ABCD")
        // A password differing only in case is refused, so the activity stays open.
        assertFalse(login.isFinishing)
        login(login, " tecnico2 ", " abcd ")
        val prefs = ctx.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
        // The default 0 makes the assertion fail if login did not store the id.
        assertEquals(8, prefs.getInt("nUsuId", 0))
        assertEquals("María López", prefs.getString("sUsuNombre", null))
        assertTrue(prefs.getBoolean("isLoggedIn", false))
        assertEquals(OperationsActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
    }

    @Test
    fun settingsSavesTheServerAddressAndRefusesAnEmptyOne() {
        // Built without openLogin, so this test does not wait for the user sync.
        val login = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        login.requireViewById<Button>(R.id.btnConfiguracionServidor).performClick()
        // Launches settings from the exact intent the login button started.
        ActivityScenario.launch<SettingsActivity>(shadowOf(login).nextStartedActivity)

        // hasSetTextAction must match a single node, so the screen is expected to have only one
        // editable field.
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNodeWithText("Actualizar Dirección").performClick()
        assertEquals("Error al guardar la nueva dirección del servidor", ShadowToast.getTextOfLatestToast())
        // The refused save leaves the earlier backend address untouched.
        assertEquals(backend.baseUrl(), config.getString("server_address", null))

        compose.onNode(hasSetTextAction()).performTextInput("http://127.0.0.1:8080/")
        compose.onNodeWithText("Actualizar Dirección").performClick()
        compose.onNodeWithText("Dirección del servidor actualizada con éxito.").assertExists()
        // The address is saved without its trailing slash.
        assertEquals("http://127.0.0.1:8080", config.getString("server_address", null))
    }

    /**
     * One row in updates and one in programacion, so the two counts add up to 2 before any
     * deletion.
     */
    private fun storeOperationalRows() = ModasaServiciosHelper(ctx).writableDatabase.use { db ->
        db.insert("updates", null, ContentValues().apply { put("tabla", "equipos"); put("timestamp", "2026-01-01 00:00:00") })
        db.insert("programacion", null, ContentValues().apply { put("Programacion_Id", 501); put("nProTecnico_Id", 7) })
    }

    private fun deleteLocalRecords(expectedMessage: String) {
        ActivityScenario.launch(SettingsActivity::class.java)
        compose.onNodeWithText("Eliminar registros locales del dispositivo").performClick()
        compose.onNodeWithText("Sí, eliminar").performClick()
        await { ShadowToast.getTextOfLatestToast() == expectedMessage }
    }

    @Test
    fun deletingLocalRecordsAfterConfirmingEmptiesTheOperationalTables() {
        storeOperationalRows()
        deleteLocalRecords("Registros locales eliminados correctamente")
        assertEquals(0L, count("updates") + count("programacion"))
        // No confirm button remains, meaning the dialog closed after success.
        assertEquals(0, compose.onAllNodesWithText("Sí, eliminar").fetchSemanticsNodes().size)
    }

    @Test
    fun aFailedDeletionKeepsTheRecordsAndTheDialogOpen() {
        storeOperationalRows()
        // Removing informes makes the deletion fail; the test then expects the rows in updates and
        // programacion to survive, so no table is emptied when the deletion fails partway.
        ModasaServiciosHelper(ctx).writableDatabase.use { it.execSQL("DROP TABLE informes") }
        deleteLocalRecords("No se pudieron eliminar los registros locales")
        assertEquals(2L, count("updates") + count("programacion"))
        compose.onNodeWithText("Sí, eliminar").assertExists()
    }
}
