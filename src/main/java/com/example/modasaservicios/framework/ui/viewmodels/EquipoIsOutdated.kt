package com.example.modasaservicios.framework.ui.viewmodels

import android.content.Context

/**
 * Devuelve si la tabla local de **equipos** está desactualizada.
 */
suspend fun SynchronizeViewModel.equipoIsOutdated(
    context: Context
): Triple<String, Boolean, String?> =
    safeIsOutdated(context, "equipos") { equipoSync.isOutdated(context) }
