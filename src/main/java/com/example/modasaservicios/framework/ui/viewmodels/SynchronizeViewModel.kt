/*
 * Checks twelve server-backed tables for pending changes and downloads the ones that changed,
 * showing progress and outcome to the UI through StateFlows. initialCheck and the first
 * syncOutdatedTables call run checkingSync, which starts one isOutdated check per Synchronize
 * helper in parallel; each check is wrapped by safeIsOutdated, so one failure does not stop the
 * others. The outdated tables are stored as (name, data) pairs in outDatedTablesToSync. A later
 * syncOutdatedTables or forceUpdate call reads that list and sends each pair, by table name, to
 * the matching helper's updateTable. The Factory builds the model from the application context and
 * the shared NetworkClient.
 */
package com.example.modasaservicios.framework.ui.viewmodels

import android.app.Application
import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.android.volley.TimeoutError
import com.example.modasaservicios.data.dto.ClienteDTO
import com.example.modasaservicios.data.dto.ContratoDTO
import com.example.modasaservicios.data.dto.ContratoDetalleDTO
import com.example.modasaservicios.data.dto.EquipoDTO
import com.example.modasaservicios.data.dto.MatrizDTO
import com.example.modasaservicios.data.dto.Pla_Detalle_TareasDTO
import com.example.modasaservicios.data.dto.PlantillaDTO
import com.example.modasaservicios.data.dto.SistemaDTO
import com.example.modasaservicios.data.dto.TareaDTO
import com.example.modasaservicios.data.dto.Tarea_SistemaDTO
import com.example.modasaservicios.data.dto.TipoEventoDTO
import com.example.modasaservicios.data.dto.UsuarioSyncDTO
import com.example.modasaservicios.data.network.ApiService
import com.example.modasaservicios.data.network.NetworkClient
import com.example.modasaservicios.data.network.Synchronize
import com.example.modasaservicios.utils.isOnline
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Keeps one Synchronize helper per table together with the flags the sync UI observes; every
 * public StateFlow is a read-only view of the internal MutableStateFlow declared just above it.
 */
class SynchronizeViewModel(
    networkClient: NetworkClient,
    app: Application
) : ViewModel() {

    /**
     * One ApiService, built from the injected NetworkClient, is shared by all twelve helpers
     * below.
     */
    private val apiService = ApiService(networkClient)

    internal val crashlytics = FirebaseCrashlytics.getInstance()

    /**
     * Each helper's name string must match the literal used for that table in the when blocks of
     * forceUpdate and syncOutdatedTables; those blocks have no else branch, so a pair whose name
     * matches no branch is passed over silently.
     */
    internal val matrizSync = Synchronize(apiService, "matriz", MatrizDTO())
    internal val plaDetalleTareasSync = Synchronize(apiService, "pla_detalle_tareas", Pla_Detalle_TareasDTO())
    internal val plantillaSync = Synchronize(apiService, "plantillas", PlantillaDTO())
    internal val equipoSync = Synchronize(apiService, "equipos", EquipoDTO())
    internal val tareaSistemaSync = Synchronize(apiService, "tarea_sistema", Tarea_SistemaDTO())
    internal val tareaSync = Synchronize(apiService, "tareas", TareaDTO())
    internal val sistemaSync = Synchronize(apiService, "sistema", SistemaDTO())
    internal val contratoSync = Synchronize(apiService, "contrato", ContratoDTO())
    internal val contratoDetalleSync = Synchronize(apiService, "detalle_contrato", ContratoDetalleDTO())
    internal val clienteSync = Synchronize(apiService, "cliente", ClienteDTO())
    internal val tipoEventoSync = Synchronize(apiService, "tipo_evento", TipoEventoDTO())
    internal val usuarioSync = Synchronize(apiService, "usuarios", UsuarioSyncDTO())

    //indica si hay tablas pendientes de sincronizar
    internal val _needSync = MutableStateFlow(false)
    /**
     * Set to true when a check finds at least one outdated table; cleared after a sync finishes or
     * when a check throws.
     */
    val needSync: StateFlow<Boolean> = _needSync

    //aqui guardamos el par (nombre de la tabla a actualizar y el dato devuelto por el chequeo) para ser usado en otro lado
    internal val _outDatedTablesToSync = MutableStateFlow<List<Pair<String, String>>>(emptyList())
    /**
     * The second element of each pair is the third element of the check triple, passed unchanged
     * to updateTable. An empty list is what switches syncOutdatedTables from updating to checking.
     */
    val outDatedTablesToSync: StateFlow<List<Pair<String, String>>> = _outDatedTablesToSync

    /**
     * Progress from 0.0 toward 1.0: each table processed in syncOutdatedTables adds 1/n, so with 4
     * tables it goes 0.25, 0.5, 0.75, 1.0.
     */
    internal val _syncStatusPercentage = MutableStateFlow(0.0)
    val syncStatusPercentage: StateFlow<Double> = _syncStatusPercentage

    private val _onResumeSyncQuery = MutableStateFlow(true)
    val onResumeSyncQuery: StateFlow<Boolean> = _onResumeSyncQuery

    /**
     * Set to true once a sync run completes; setSyncHasDone lets the UI clear it again.
     */
    internal val _syncHasDone = MutableStateFlow(false)
    val syncHasDone: StateFlow<Boolean> = _syncHasDone

    /**
     * Raised when a sync fails or when every check fails; a later successful run sets it back to
     * false.
     */
    internal val _onErrorSynch = MutableStateFlow(false)
    val onErrorSynch: StateFlow<Boolean> = _onErrorSynch

    /**
     * Updates every table in the stored list with no progress reporting and no final users step.
     * It needs outDatedTablesToSync to be filled first; with an empty list it only resets the
     * three flags. The launch uses viewModelScope's main dispatcher, so the Toast calls in the
     * catch block run on the main thread.
     */
    fun forceUpdate(ctx: Context) {
        // The handler receives only throwables the inner catch does not take, such as Errors. The
        // CancellationException rethrown by ensureActive is not passed to it.
        viewModelScope.launch(
            CoroutineExceptionHandler { _, throwable ->
                Log.e("SynchronizeViewModel", "Error en forceUpdate", throwable)
                crashlytics.recordException(throwable)
                _onErrorSynch.value = true
                Toast.makeText(ctx, "Error al sincronizar", Toast.LENGTH_SHORT).show()
            }
        ) {
            try {
                // A snapshot: values emitted to the flow while the loop runs do not change which
                // tables this run updates.
                val tables = outDatedTablesToSync.value

                // There is no per-table try here. The first failure stops the remaining tables,
                // and the outer catch skips the reset below, so the list and needSync keep their
                // old values; it flags the error and tells the user.
                for (pair in tables) {
                    //actualizamos solo la tabla correspondiente
                    when (pair.first) {
                        "matriz" ->{
                           matrizSync.updateTable(ctx, pair.second)
                        }
                        "pla_detalle_tareas" -> {
                            plaDetalleTareasSync.updateTable(ctx, pair.second)
                        }
                        "plantillas" -> {
                            plantillaSync.updateTable(ctx, pair.second)
                        }
                        "equipos" -> {
                            equipoSync.updateTable(ctx, pair.second)
                        }
                        "tarea_sistema" -> {
                            tareaSistemaSync.updateTable(ctx, pair.second)
                        }
                        "tareas" -> {
                            tareaSync.updateTable(ctx, pair.second)
                        }
                        "sistema" -> {
                            sistemaSync.updateTable(ctx, pair.second)
                        }
                        "contrato" -> {
                            contratoSync.updateTable(ctx, pair.second)
                        }
                        "detalle_contrato" -> {
                            contratoDetalleSync.updateTable(ctx, pair.second)
                        }
                        "cliente" -> {
                            clienteSync.updateTable(ctx, pair.second)
                        }
                        "tipo_evento" -> {
                            tipoEventoSync.updateTable(ctx, pair.second)
                        }
                        "usuarios" -> {
                            usuarioSync.updateTable(ctx, pair.second)
                        }
                    }
                }

                // Reached only when every updateTable call returned normally, so a partial run
                // keeps the whole list for the next attempt.
                _outDatedTablesToSync.emit(listOf())
                _needSync.emit(false)
                _onErrorSynch.emit(false)
            }catch (e : Exception){
                // A closed screen cancels the run; that is not reported as a sync error.
                currentCoroutineContext().ensureActive()
                Log.d("SynchronizeViewModel", "Error posterior al checking | Sync | ", e)
                crashlytics.recordException(
                    Exception("Error posterior al checking | Sync | ${e.message}")
                )
                _onErrorSynch.emit(true)
                Toast.makeText(ctx, "Error al sincronizar", Toast.LENGTH_SHORT).show()
               }
        }
    }

    /**
     * Runs on Dispatchers.IO and only ever raises needSync. When nothing is outdated, including
     * when every check fails inside safeIsOutdated, neither branch runs, and the list and needSync
     * keep their previous values. No Toast is shown on this path.
     */
    fun initialCheck(ctx: Context) {
        viewModelScope.launch(
            Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
                Log.e("SynchronizeViewModel", "Error en initialCheck", throwable)
                crashlytics.recordException(throwable)
                _needSync.value = false
            }
        ) {
            try {
                //verificamos los updates
                checkingSync(ctx).apply {
                    //si encontramos una tabla con actualizacion pendiente
                    if (any { it.second }) {
                        // Example: the triples (matriz, true, "a") and (cliente, false, "") give
                        // the list [(matriz, "a")].
                        _outDatedTablesToSync.value = filter { it.second }.map { Pair(it.first , it.third) }
                        _needSync.emit(true)
                    }
                }
            } catch (e: Exception) {
                _needSync.emit(false)
                Log.d("SynchronizeViewModel", "Error checking sync from init", e)
                FirebaseCrashlytics.getInstance().recordException(e)
                return@launch
            }
        }
    }

    /**
     * Behaves in two ways. With an empty stored list it only checks and records what is outdated,
     * or marks the sync done if nothing is outdated. With a non-empty list it updates each table,
     * skipping failures, reports progress, refreshes users and resets the state.
     */
    fun syncOutdatedTables(ctx: Context) {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, throwable ->
                Log.e("SynchronizeViewModel", "Error en syncOutdatedTables", throwable)
                crashlytics.recordException(throwable)
                _onErrorSynch.value = true
                Toast.makeText(ctx, "Error al sincronizar", Toast.LENGTH_SHORT).show()
            }
        ) {
            // Progress is reset before the online test, so an offline attempt also shows 0.
            _syncStatusPercentage.emit(0.0)
            if (!isOnline(ctx)){
                Toast
                    .makeText(ctx, "No hay conexión a internet", Toast.LENGTH_SHORT)
                    .show()
                return@launch
            }

            val tables = outDatedTablesToSync.value

            //primera vez, ejecutamos el check
            if (tables.isEmpty()){
                try {
                    Toast.makeText(ctx, "Consultando al servidor...", Toast.LENGTH_SHORT).show()
                    //contiene un triple con el nombre de la tabla, el resultado correspondiente al needSync y su dato
                    val result = async { checkingSync(ctx) }.await()
                    result.run {
                        if (any { it.second }){
                            _outDatedTablesToSync.value = emptyList()
                            _outDatedTablesToSync.emit(filter { it.second }.map { Pair(it.first , it.third) })
                            _needSync.emit(true)
                        }else if (all { it.third.isEmpty() }){
                            // Every check failed (see safeIsOutdated), so nothing was checked:
                            // the error is flagged instead of marking the sync done.
                            _needSync.emit(false)
                            _onErrorSynch.emit(true)
                            return@launch
                        }else{
                            // Nothing is outdated and at least one check returned data, so users
                            // are still refreshed before the run is marked done.
                            syncUsers(ctx)
                            _needSync.emit(false)
                            _syncHasDone.emit(true)
                            return@launch
                        }
                    }
                } catch (e: TimeoutError) {
                    Log.d("SynchronizeViewModel", "Error checking sync from manual action | TimeoutError", e)
                    FirebaseCrashlytics.getInstance().recordException(e)
                    _needSync.emit(false)
                    return@launch
                } catch (e: Exception) {
                    Log.d("SynchronizeViewModel", "Error checking sync from manual action", e)
                    FirebaseCrashlytics.getInstance().recordException(e)
                    _needSync.emit(false)
                    return@launch
                }
            }else{
                // Example: 3 tables give a share of 1/3, about 0.333 per table.
                val tablesCount = tables.size.toDouble()
                val percentage = 1.0 / tablesCount

                // Each table has its own try, so a failing table is logged and skipped while the
                // rest continue.
                for (pair in tables) {
                    try {
                        //aqui ejecutamos la sincronizacion de la tabla
                        when (pair.first) {
                            "matriz" -> matrizSync.updateTable(ctx, pair.second)
                            "pla_detalle_tareas" -> plaDetalleTareasSync.updateTable(ctx, pair.second)
                            "plantillas" -> plantillaSync.updateTable(ctx, pair.second)
                            "equipos" -> equipoSync.updateTable(ctx, pair.second)
                            "tarea_sistema" -> tareaSistemaSync.updateTable(ctx, pair.second)
                            "tareas" -> tareaSync.updateTable(ctx, pair.second)
                            "sistema" -> sistemaSync.updateTable(ctx, pair.second)
                            "contrato" -> contratoSync.updateTable(ctx, pair.second)
                            "detalle_contrato" -> contratoDetalleSync.updateTable(ctx, pair.second)
                            "cliente" -> clienteSync.updateTable(ctx, pair.second)
                            "tipo_evento" -> tipoEventoSync.updateTable(ctx, pair.second)
                            "usuarios" -> usuarioSync.updateTable(ctx, pair.second)
                        }

                    } catch (e: Exception) {
                        // A closed screen cancels the whole run, not just this table.
                        currentCoroutineContext().ensureActive()
                        Log.w("SynchronizeViewModel", "Tabla omitida en syncOutdatedTables: ${pair.first} | ${e.message}", e)
                        crashlytics.recordException(Exception("Tabla omitida en syncOutdatedTables: ${pair.first} | ${e.message}"))
                    }
                    // Added after every table, including skipped ones, so the bar reaches about
                    // 1.0 when the loop ends. The share is converted to Float before it is added,
                    // so the total can differ slightly from exactly 1.0.
                    _syncStatusPercentage.emit(_syncStatusPercentage.value + percentage.toFloat())
                }

                //sync users al final
                syncUsers(ctx)

                //reiniciamos los estados correspondientes
                _needSync.emit(false)
                _syncHasDone.emit(true)
                _outDatedTablesToSync.emit(listOf())
                // Cleared even if some tables were skipped above; those failures appear only in
                // the log and in Crashlytics.
                _onErrorSynch.emit(false)
            }
        }
    }

    /**
     * Forces a full update of the users table. A failure is logged and swallowed, so callers go on
     * to mark the sync as done.
     */
    internal suspend fun syncUsers(ctx: Context) {
            try {
                usuarioSync.forceUpdate(ctx)
            } catch (e: Exception) {
                Log.w("SynchronizeViewModel", "Tabla omitida en syncUsers: ${e.message}", e)
                crashlytics.recordException(Exception("Tabla omitida en syncUsers: ${e.message}"))
            }
    }

    /**
     * Starts all twelve checks at once on Dispatchers.IO. coroutineScope returns only after every
     * one has finished, and the list always has the fixed order written below, whatever order the
     * checks complete in. Because safeIsOutdated catches each check's Exception, one failing table
     * does not cancel the others.
     */
    internal suspend fun checkingSync(ctx: Context): List<Triple<String, Boolean, String>> = coroutineScope {
        val matrizIsOutdated = async(Dispatchers.IO) { safeIsOutdated(ctx, "matriz"){ matrizSync.isOutdated(ctx) } }
        val plaDetalleTareasIsOutdated = async(Dispatchers.IO) { safeIsOutdated(ctx, "pla_detalle_tareas"){ plaDetalleTareasSync.isOutdated(ctx) } }
        val plantillaIsOutdated = async(Dispatchers.IO) { safeIsOutdated(ctx, "plantillas"){ plantillaSync.isOutdated(ctx) } }
        val equipoIsOutdated = async(Dispatchers.IO) { safeIsOutdated(ctx, "equipos"){ equipoSync.isOutdated(ctx) } }
        val tareaSistemaIsOutdated = async(Dispatchers.IO) { safeIsOutdated(ctx, "tarea_sistema"){ tareaSistemaSync.isOutdated(ctx) } }
        val tareaIsOutdated = async(Dispatchers.IO) { safeIsOutdated(ctx, "tareas"){ tareaSync.isOutdated(ctx) } }
        val sistemaIsOutdated = async(Dispatchers.IO) { safeIsOutdated(ctx, "sistema"){ sistemaSync.isOutdated(ctx) } }
        val contratoIsOutdated = async(Dispatchers.IO) { safeIsOutdated(ctx, "contrato"){ contratoSync.isOutdated(ctx) } }
        val contratoDetalleIsOutdated = async(Dispatchers.IO) { safeIsOutdated(ctx, "detalle_contrato"){ contratoDetalleSync.isOutdated(ctx) } }
        val clienteIsOutdated = async(Dispatchers.IO) { safeIsOutdated(ctx, "cliente"){ clienteSync.isOutdated(ctx) } }
        val tipoEventoIsOutdated = async(Dispatchers.IO) { safeIsOutdated(ctx, "tipo_evento"){ tipoEventoSync.isOutdated(ctx) } }
        val usuariosIsOutdated = async(Dispatchers.IO) { safeIsOutdated(ctx, "usuarios"){ usuarioSync.isOutdated(ctx) } }
        return@coroutineScope listOf(
            matrizIsOutdated.await(),
            plaDetalleTareasIsOutdated.await(),
            plantillaIsOutdated.await(),
            equipoIsOutdated.await(),
            tareaSistemaIsOutdated.await(),
            tareaIsOutdated.await(),
            sistemaIsOutdated.await(),
            contratoIsOutdated.await(),
            contratoDetalleIsOutdated.await(),
            clienteIsOutdated.await(),
            tipoEventoIsOutdated.await(),
            usuariosIsOutdated.await()
        )
    }

    /**
     * tabla is used only for the log message and the fallback triple; on success the triple from
     * outdatedCheck is returned as it is.
     */
    internal suspend fun safeIsOutdated(
        ctx: Context,
        tabla: String,
        outdatedCheck: suspend () -> Triple<String, Boolean, String>
    ): Triple<String, Boolean, String> {
        return try {
            outdatedCheck()
        } catch (e: Exception) {
            Log.w("SynchronizeViewModel", "No se pudo verificar tabla $tabla: ${e.message}", e)
            crashlytics.recordException(Exception("No se pudo verificar tabla $tabla: ${e.message}"))
            // A table whose check fails is reported as up to date with empty data, so it is left
            // out of outDatedTablesToSync and is not synced this round. When every check fails,
            // syncOutdatedTables flags an error instead.
            Triple(tabla, false, "")
        }
    }

    /**
     * Each setter emits from a new coroutine, so the new value appears only after that coroutine
     * runs, not when the call returns.
     */
    fun setSyncHasDone(value: Boolean) {
        viewModelScope.launch {
            _syncHasDone.emit(value)
        }
    }

    fun setNeedSync(value: Boolean) {
        viewModelScope.launch {
            _needSync.emit(value)
        }
    }

    fun setSynchError(value: Boolean) {
        viewModelScope.launch {
            _onErrorSynch.emit(value)
        }
    }


    companion object {
        /**
         * Uses the application context for both the NetworkClient and the Application, so the
         * ViewModel keeps no Activity reference. The !! throws a NullPointerException if
         * getInstance returns null.
         */
        class Factory(private val ctx: Context) : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass.isAssignableFrom(SynchronizeViewModel::class.java)) {
                    @Suppress("UNCHECKED_CAST")
                    return SynchronizeViewModel (
                        NetworkClient.getInstance(ctx.applicationContext)!!,
                        ctx.applicationContext as Application
                    ) as T
                }
                // A request for any class that SynchronizeViewModel cannot be assigned to ends
                // here.
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
    }
}
