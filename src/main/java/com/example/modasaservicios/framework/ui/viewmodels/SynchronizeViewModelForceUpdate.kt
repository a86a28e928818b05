package com.example.modasaservicios.framework.ui.viewmodels

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.example.modasaservicios.utils.isOnline
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Offline returns before the progress reset, so percentage and sync flags keep their previous
 * values.
 */
internal suspend fun SynchronizeViewModel.forceUpdateAll(ctx: Context) {
    if (!isOnline(ctx)) {
        Toast.makeText(ctx.applicationContext, "No hay conexión a internet", Toast.LENGTH_SHORT).show()
        FirebaseCrashlytics.getInstance().recordException(Exception("No hay conexión a internet"))
        return
    }
    _syncStatusPercentage.emit(0.0)
    val allOutdatedTables = listOf(
        "matriz",
        "pla_detalle_tareas",
        "plantillas",
        "equipos",
        "tarea_sistema",
        "tareas",
        "sistema",
        "contrato",
        "detalle_contrato",
        "cliente",
        "tipo_evento",
    )

    Toast.makeText(ctx, "Realizando sincronización...", Toast.LENGTH_SHORT).show()
    // Each table adds an equal share: 11 tables gives about 0.0909 each, summing to roughly 1.0
    // after float rounding.
    val percentIncrement = 1.0 / allOutdatedTables.size
    allOutdatedTables.forEach {
        // A failing table is logged and skipped, and progress still advances, so the loop reaches
        // the end unless the run itself is cancelled.
        try {
            val sync = when (it) {
                "matriz" -> matrizSync
                "sistema" -> sistemaSync
                "plantillas" -> plantillaSync
                "cliente" -> clienteSync
                "equipos" -> equipoSync
                "tareas" -> tareaSync
                "pla_detalle_tareas" -> plaDetalleTareasSync
                "contrato" -> contratoSync
                "detalle_contrato" -> contratoDetalleSync
                "tipo_evento" -> tipoEventoSync
                "tarea_sistema" -> tareaSistemaSync
                else -> null
            }
            sync?.forceUpdate(ctx)
        }catch (e: Exception){
            // A cancelled run (the screen closed) stops here instead of counting as a table failure.
            currentCoroutineContext().ensureActive()
            Log.w("SynchronizeViewModel", "Tabla omitida en forceUpdate: $it | ${e.message}", e)
            crashlytics.recordException(Exception("Tabla omitida en forceUpdate: $it | ${e.message}"))
        }
        _syncStatusPercentage.emit(_syncStatusPercentage.value + percentIncrement.toFloat())
    }


    // Flags are emitted only after syncUsers returns; forceUpdateFinal runs in a separate
    // coroutine and is not awaited.
    syncUsers(ctx)
    _needSync.emit(false)
    _syncHasDone.emit(true)
    _outDatedTablesToSync.emit(emptyList())
    viewModelScope.launch { forceUpdateFinal() }
}

/**
 * Last step of forceUpdateAll: clears the error flag, so the "¿Desea actualizar la tabla?" dialog
 * closes once every table has been forced.
 */
internal suspend fun SynchronizeViewModel.forceUpdateFinal() {
    ForceUpdateResetEmitter(this)()
}
