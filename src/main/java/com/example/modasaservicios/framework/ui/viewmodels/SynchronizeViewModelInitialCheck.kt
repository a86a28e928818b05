/*
 * Checks at startup which tables need syncing. Offline, it shows a toast, records an exception in
 * Crashlytics and returns without emitting anything. Online, it runs checkingSync and, when any
 * result is flagged, publishes the flagged tables and sets the need-sync flag. Exceptions are
 * logged and recorded, never rethrown.
 */
package com.example.modasaservicios.framework.ui.viewmodels

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.example.modasaservicios.utils.isOnline
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun SynchronizeViewModel.initialCheckBody(ctx: Context) {
    try {
        // Verifica si hay conexión a internet
        if (!isOnline(ctx)) {
            // Muestra un toast
            Toast.makeText(
                ctx.applicationContext,
                "No hay conexión a internet",
                Toast.LENGTH_SHORT
            ).show()
            // Registra la falta de conexión en Crashlytics
            val exception = Exception("No hay conexión a internet")
            FirebaseCrashlytics.getInstance().recordException(exception)
            return
        }

        // Si hay conexión a internet, se hace la comprobacion de las tablas
        val checkResults = coroutineScope {
            // coroutineScope waits for the awaited checkingSync call and rethrows any failure from
            // it into the catch below.
            async { checkingSync(ctx = ctx) }.await()
        }

        if (checkResults.any { it.second }) {
            _outDatedTablesToSync.emit(emptyList())
            // Keeps only the flagged triples, as (first, third) pairs; for example, ("a", true,
            // "x") and ("b", false, "y") yield only ("a", "x").
            val outDatedTablesToSync = checkResults.filter { it.second }.map {
                Pair(it.first, it.third)
            }

            _outDatedTablesToSync.emit(outDatedTablesToSync)
            _needSync.emit(true)

        }


    } catch (e: Exception) {
        Log.d(
            "SynchronizeViewModel",
            "Error checking sync",
            e
        )
        FirebaseCrashlytics.getInstance().recordException(e)
    }
}
