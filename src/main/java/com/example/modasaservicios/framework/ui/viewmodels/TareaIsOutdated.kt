/*
 * Wraps tareaSync.isOutdated in safeIsOutdated with the label "tareas" and returns its Triple.
 */
package com.example.modasaservicios.framework.ui.viewmodels

import android.content.Context

suspend fun SynchronizeViewModel.tareaIsOutdated(context: Context): Triple<String, Boolean, String> =
    safeIsOutdated(context, "tareas") { tareaSync.isOutdated(context) }
