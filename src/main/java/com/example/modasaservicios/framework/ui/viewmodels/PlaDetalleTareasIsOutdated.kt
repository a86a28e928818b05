/*
 * Passes plaDetalleTareasSync.isOutdated to safeIsOutdated under the label "pla_detalle_tareas"
 * and returns that call's Triple unchanged.
 */
package com.example.modasaservicios.framework.ui.viewmodels

import android.content.Context

suspend fun SynchronizeViewModel.plaDetalleTareasIsOutdated(context: Context): Triple<String, Boolean, String> =
    safeIsOutdated(context, "pla_detalle_tareas") { plaDetalleTareasSync.isOutdated(context) }
