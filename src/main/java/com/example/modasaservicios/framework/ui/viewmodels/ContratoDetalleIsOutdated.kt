package com.example.modasaservicios.framework.ui.viewmodels

import android.content.Context

/**
 * Devuelve si la tabla local de **detalle_contrato** está desactualizada.
 */
suspend fun SynchronizeViewModel.contratoDetalleIsOutdated(
    context: Context
): Triple<String, Boolean, String?> =
    safeIsOutdated(context, "detalle_contrato") { contratoDetalleSync.isOutdated(context) }
