package com.example.modasaservicios.framework.ui.viewmodels

import android.content.Context

/**
 * Devuelve si la tabla local de **contratos** está desactualizada.
 */
suspend fun SynchronizeViewModel.contratoIsOutdated(
    context: Context
): Triple<String, Boolean, String?> =
    safeIsOutdated(context, "contrato") { contratoSync.isOutdated(context) }
