/*
 * Loads a technician's maintenance programmings from the server, saves a copy into the local
 * SQLite table, and exposes them as StateFlows together with notification entries built from them
 * and a fetch status. fetchNotifications reads the user id and name from shared preferences and
 * sends a GET. Its callback turns each JSON item into a MaintenanceProgramming. An IO coroutine
 * then replaces the technician's rows in one transaction and builds one notification per row. The
 * lists and the DONE status are set back on the main dispatcher. thereIsUpdate separately compares
 * the installed version name with the version the server reports.
 */
package com.example.modasaservicios.framework.ui.viewmodels

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.modasaservicios.DataBase.ModasaServiciosHelper
import com.example.modasaservicios.data.dto.MaintenanceProgramming
import com.example.modasaservicios.data.dto.MaintenanceProgrammingState
import com.example.modasaservicios.data.network.ApiService
import com.example.modasaservicios.data.network.Endpoints
import com.example.modasaservicios.data.network.NetworkClient
import com.example.modasaservicios.utils.stringToDate
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class OperationsViewModel(app: Application) : ViewModel() {

    /**
     * NONE until the first fetch. FETCHING from just before the request. DONE only after the
     * database step and the main-thread publish. ERROR when the request fails or the response
     * cannot be parsed.
     */
    enum class FetchState { NONE, FETCHING, DONE, ERROR }

    /**
     * Each mutator below assigns a new list instead of changing this one in place. StateFlow skips
     * a value equal to the current one, and collectors may still hold the old list.
     */
    private val _notifications = MutableStateFlow<ArrayList<ProgrammingNotification>>(arrayListOf())
    val notifications = _notifications.asStateFlow()

    private val _maintenanceProgrammings = MutableStateFlow<ArrayList<MaintenanceProgramming>>(arrayListOf())
    val maintenanceProgrammings = _maintenanceProgrammings.asStateFlow()

    private val _fetchState = MutableStateFlow(FetchState.NONE)
    val fetchState = _fetchState.asStateFlow()

    /**
     * Handles uncaught failures from both launches: it logs, shows a short toast and reports to
     * Crashlytics. The IO launch calls it off the main thread, so the toast is posted to the main
     * looper.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        Log.e("CoroutineException", "Caught $exception")
        // The handler can run on an IO worker thread, and a Toast must be shown from a thread with
        // a Looper.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(app.applicationContext, "Error en la sincronización | OVM", Toast.LENGTH_SHORT).show()
        }
        FirebaseCrashlytics.getInstance().recordException(exception)
    }

    fun addNotification(notification: ProgrammingNotification) {
        // The copy gives the flow a list with different contents, so collectors receive it. The
        // same notification may be added twice.
        _notifications.value = ArrayList(_notifications.value).apply { add(notification) }
    }

    fun removeNotification(notification: ProgrammingNotification) {
        // remove uses the data class equality of ProgrammingNotification, so an equal copy also
        // matches. If nothing matches, the new list equals the old one and StateFlow emits
        // nothing.
        _notifications.value = ArrayList(_notifications.value).apply { remove(notification) }
    }

    fun clearNotifications() {
        _notifications.value = arrayListOf()
    }

    suspend fun thereIsUpdate(ctx: Context): Boolean {
        // When the legacy API is preferred, no update is ever reported and the network is not
        // touched.
        if (Endpoints.shouldPreferLegacyApi(ctx)) return false
        return try {
            val packageName = ctx.packageName
            val currVersion = ctx.packageManager.getPackageInfo(packageName, 0).versionName
            // Any difference in the version strings counts as an update, including a server
            // version lower than the installed one. A failed lookup throws here and ends in the
            // catch below, which returns false.
            withContext(Dispatchers.IO) { getLatestVersion(ctx) != currVersion }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Suspends until one of the two ApiService callbacks resumes the continuation.
     */
    private suspend fun getLatestVersion(ctx: Context): String = suspendCancellableCoroutine { cont ->
        val instance = NetworkClient.getInstance(ctx)
        ApiService(instance).GET(
            "${Endpoints.getCurrentBaseUrl(ctx)}/api/api_service_modasa/routes/index.php/metadata/app/latest-version",
            { response ->
                try {
                    // Only the first element of the "data" array is read. A missing array, an
                    // empty array or a missing key throws, and the exception is passed to the
                    // caller as a failure.
                    val latestVersion = response.getJSONArray("data").getJSONObject(0).getString("sParValor")
                    cont.resumeWith(Result.success(latestVersion))
                } catch (e: Exception) {
                    cont.resumeWith(Result.failure(e))
                }
            },
            { e -> cont.resumeWith(Result.failure(e)) }
        )
    }

    fun fetchNotifications(ctx: Context) {
        viewModelScope.launch(exceptionHandler) {
            val instance = NetworkClient.getInstance(ctx)
            val service = ApiService(instance)
            val sharedPrefs = ctx.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
            // With no stored user, the id defaults to 0 and the request and the delete below use
            // 0.
            val userId = sharedPrefs.getInt("nUsuId", 0)
            val userName = sharedPrefs.getString("sUsuNombre", "")
            // FETCHING is set on the main dispatcher before the request goes out, so the UI can
            // show progress during the network call.
            _fetchState.value = FetchState.FETCHING
            service.GET(
                "${Endpoints.getCurrentBaseUrl(ctx)}/api/api_service_modasa/routes/index.php/programaciones/tecnico/$userId",
                { response ->
                    try {
                        // Both lists are emptied as soon as a response arrives. They stay empty
                        // until the IO coroutine publishes the new ones, so collectors briefly see
                        // empty lists.
                        _maintenanceProgrammings.value = arrayListOf()
                        clearNotifications()
                        val dataList = response.getJSONArray("data")
                        val list = arrayListOf<MaintenanceProgramming>()

                        for (i in 0 until dataList.length()) {
                            val item = dataList.getJSONObject(i)
                            val id = item.optInt("Programacion_Id", 0)
                            // Items with a missing, zero or negative Programacion_Id are dropped.
                            // They never reach the list, the table or the notifications.
                            if (id <= 0) continue

                            val dateStr = item.optString("dProFecha", "")
                            val date = if (dateStr.isNotBlank()) {
                                // Dates are read as calendar days in the Lima time zone. A blank
                                // value gives a null date.
                                stringToDate(dateStr, "yyyy-MM-dd", "America/Lima")
                            } else {
                                null
                            }

                            val machineId = item.optInt("nProEquipo_Id", 0)
                            val technicalId = item.optInt("nProTecnico_Id", 0)
                            val templateId = item.optInt("nProPlantilla_Id", 0)
                            // Service type and status default to 1 when the key is absent. Every
                            // other id defaults to 0.
                            val typeId = item.optInt("nProTipoServicio_Id", 1)
                            val dateTime = parseDateTimeOrNull(item.optString("dProFecha_Act", ""))
                            val userProgId = item.optInt("nProUsuario_Id", 0)
                            val status = item.optInt("nProEstado", 1)
                            val deleted = item.optInt("nProEliminado", 0)
                            val contractId = item.optInt("nProContratoId", 0)
                            // The start time comes from dManHora. If that is blank, dManHoraIn is
                            // used instead. Either way it is cut to HH:mm.
                            val startTime = normalizeProgrammingTime(
                                item.optString("dManHora", "").ifBlank { item.optString("dManHoraIn", "") }
                            )
                            val endTime = normalizeProgrammingTime(item.optString("dManHoraFin", ""))
                            // Blank or whitespace-only text fields become null, not empty strings.
                            val serviceOrder = item.optString("sManNroOS", "").trim().ifBlank { null }
                            val typeDescription = item.optString("sTipSerDescripcion", "").trim().ifBlank { null }
                            val machineCode = item.optString("sEqActivoFijo", "").trim().ifBlank { null }
                            val projectLocation = item.optString("UbiProyecto", "").trim().ifBlank { null }

                            list.add(
                                MaintenanceProgramming(
                                    id, date, machineId, technicalId, templateId, typeId,
                                    dateTime, userProgId, status, deleted, contractId,
                                    startTime, endTime, serviceOrder, typeDescription, machineCode, projectLocation
                                )
                            )
                        }

                        // Persista en SQLite local off main thread (mirror de todas las programaciones recibidas)
                        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
                            // A new helper and connection are opened for each fetch and closed in
                            // the finally block below.
                            val helper = ModasaServiciosHelper(ctx)
                            val db = helper.writableDatabase
                            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                            val datetimeFormatter = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                            val insertedNotifications = arrayListOf<ProgrammingNotification>()
                            try {
                                db.beginTransaction()
                                // Borra las filas del técnico antes de reinsertar las recibidas
                                db.delete("programacion", "nProTecnico_Id = ?", arrayOf(userId.toString()))
                                for (p in list) {
                                    val values = ContentValues().apply {
                                        put("Programacion_Id", p.programacion_Id)
                                        put("dProFecha", p.dProFecha?.let { dateFormat.format(it) })
                                        put("nProEquipo_Id", p.nProEquipo_Id)
                                        put("nProTecnico_Id", p.nProTecnico_Id)
                                        put("nProPlantilla_Id", p.nProPlantilla_Id)
                                        put("nProTipoServicio_Id", p.nProTipoServicio_Id)
                                        put("dProFecha_Act", p.dProFecha_Act?.format(datetimeFormatter))
                                        put("nProUsuario_Id", p.nProUsuario_Id)
                                        put("nProEstado", p.nProEstado)
                                        put("nProEliminado", p.nProEliminado)
                                        put("nProContratoId", p.nProContratoId)
                                        put("dManHora", p.dManHora)
                                        put("dManHoraFin", p.dManHoraFin)
                                        put("sManNroOS", p.sManNroOS)
                                        put("sTipSerDescripcion", p.sTipSerDescripcion)
                                        put("UbiProyecto", p.ubiProyecto)
                                    }
                                    db.insertWithOnConflict(
                                        "programacion",
                                        null,
                                        values,
                                        android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE
                                    )
                                    // The machine code comes from the API when it is present.
                                    // Otherwise it is looked up in the local equipos table by
                                    // machine id, inside the open transaction. If both are blank,
                                    // "------" is shown.
                                    val machineCodeText = p.sEqActivoFijo?.trim().orEmpty().ifBlank {
                                        db.rawQuery(
                                            "SELECT sEqActivoFijo FROM equipos WHERE Equipo_Id = ?",
                                            arrayOf(p.nProEquipo_Id.toString())
                                        ).use { cursor ->
                                            if (cursor.moveToFirst()) cursor.getString(0)?.trim().orEmpty() else ""
                                        }
                                    }
                                    // Notifications already built before an exception stay in this
                                    // list and are still published below.
                                    insertedNotifications.add(
                                        ProgrammingNotification(
                                            p.programacion_Id,
                                            p.sManNroOS ?: "------",
                                            userName ?: "",
                                            p.dProFecha ?: Date(),
                                            p.dManHora,
                                            machineCodeText.ifBlank { "------" },
                                            when (p.nProEstado) {
                                                // Status 0 maps to ANULADO and 2 to REALIZADO. Any
                                                // other value, including the default 1, maps to
                                                // PROGRAMADO.
                                                0 -> MaintenanceProgrammingState.ANULADO
                                                2 -> MaintenanceProgrammingState.REALIZADO
                                                else -> MaintenanceProgrammingState.PROGRAMADO
                                            }
                                        )
                                    )
                                }
                                db.setTransactionSuccessful()
                            } catch (e: Exception) {
                                Log.e("OperationsViewModel", "Error persisting programaciones: ${e.message}", e)
                            } finally {
                                // The inTransaction check avoids calling endTransaction when
                                // beginTransaction itself threw.
                                if (db.inTransaction()) db.endTransaction()
                                db.close()
                                helper.close()
                            }

                            withContext(Dispatchers.Main) {
                                // Assigned whether or not persistence succeeded, because the catch
                                // above only logs the error.
                                _maintenanceProgrammings.value = list
                                // Orden estable: primero por hora, luego por fecha (la fecha queda como criterio principal)
                                if (insertedNotifications.size > 1) {
                                    // Both sorts are stable, so the second sort decides the order
                                    // and the first only breaks ties. For example, entries on the
                                    // same day at 08:30 and 14:00 end up with 14:00 first. Times
                                    // are compared as strings, which matches clock order when they
                                    // are zero-padded HH:mm.
                                    insertedNotifications.sortByDescending { it.programmingTime }
                                }
                                if (insertedNotifications.size > 1) {
                                    insertedNotifications.sortByDescending { it.programmingDate }
                                }
                                // A new list, so the hub's collectors are told of it.
                                _notifications.value = insertedNotifications
                                // DONE is only reached if the IO coroutine gets this far. An
                                // exception thrown outside the inner try goes to exceptionHandler
                                // and leaves the state unchanged.
                                _fetchState.value = FetchState.DONE
                            }
                        }
                    } catch (e: Exception) {
                        // Only parsing failures come here. Failures in the IO coroutine are
                        // handled there.
                        val msg = "Error al parsear programaciones: ${e.message}"
                        Log.e("OperationsViewModel", msg, e)
                        FirebaseCrashlytics.getInstance().recordException(e)
                        _fetchState.value = FetchState.ERROR
                    }
                },
                { e ->
                    _fetchState.value = FetchState.ERROR
                    // A network error only sets ERROR and prints the stack trace. The existing
                    // lists are not cleared on this path.
                    e.printStackTrace()
                }
            )
        }
    }

    /**
     * Accepts only "yyyy-MM-dd HH:mm:ss". Any other shape, blank text or null gives null instead
     * of an exception.
     */
    private fun parseDateTimeOrNull(raw: String?): LocalDateTime? {
        if (raw.isNullOrBlank()) return null
        return try {
            LocalDateTime.parse(
                raw,
                java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            )
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Keeps the first five characters, so "08:30:00" becomes "08:30". Blank or null input becomes
     * "00:00", and strings shorter than five characters, such as "8:5", are returned trimmed but
     * otherwise unchanged.
     */
    private fun normalizeProgrammingTime(raw: String?): String {
        val value = raw?.trim().orEmpty()
        if (value.isBlank()) return "00:00"
        return if (value.length >= 5) value.substring(0, 5) else value
    }

    companion object {
        /**
         * Lets callers build the ViewModel with an Application even though they only hold a
         * Context. The application context is cast, so it has to be an Application.
         */
        class Factory(private val ctx: Context) : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass.isAssignableFrom(OperationsViewModel::class.java)) {
                    @Suppress("UNCHECKED_CAST")
                    return OperationsViewModel(ctx.applicationContext as Application) as T
                }
                // Reached for any requested class that OperationsViewModel cannot be assigned to.
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
    }

    /**
     * Data class equality compares all seven fields. removeNotification and StateFlow change
     * detection both depend on it.
     */
    data class ProgrammingNotification(
        val id: Int,
        val serviceOrder: String?,
        val technicalName: String,
        val programmingDate: Date,
        val programmingTime: String,
        val machineCode: String,
        val state: com.example.modasaservicios.data.dto.MaintenanceProgrammingState
    )
}
