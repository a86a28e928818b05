/*
 * Same pattern for "sistema": sistemaSync.isOutdated goes through safeIsOutdated, whose Triple is
 * returned directly.
 */
package com.example.modasaservicios.framework.ui.viewmodels

import android.content.Context

suspend fun SynchronizeViewModel.sistemaIsOutdated(context: Context): Triple<String, Boolean, String> =
    safeIsOutdated(context, "sistema") { sistemaSync.isOutdated(context) }
