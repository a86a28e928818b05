/*
 * Hands plantillaSync.isOutdated to safeIsOutdated with the label "plantillas" and returns
 * whatever Triple it yields.
 */
package com.example.modasaservicios.framework.ui.viewmodels

import android.content.Context

suspend fun SynchronizeViewModel.plantillaIsOutdated(context: Context): Triple<String, Boolean, String> =
    safeIsOutdated(context, "plantillas") { plantillaSync.isOutdated(context) }
