package com.example.modasaservicios.framework.ui.viewmodels

import android.content.Context

/**
 * Devuelve si la tabla local de **clientes** está desactualizada.
 */
suspend fun SynchronizeViewModel.clienteIsOutdated(
    context: Context
): Triple<String, Boolean, String?> =
    safeIsOutdated(context, "cliente") { clienteSync.isOutdated(context) }
