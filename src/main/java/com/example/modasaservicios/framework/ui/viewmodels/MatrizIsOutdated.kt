package com.example.modasaservicios.framework.ui.viewmodels

import android.content.Context

/**
 * Devuelve si la tabla local de **matrices** está desactualizada.
 *
 * @param context Contexto Android.
 */
suspend fun SynchronizeViewModel.matrizIsOutdated(
    context: Context
): Triple<String, Boolean, String> =
    safeIsOutdated(context, "matriz") { matrizSync.isOutdated(context) }
