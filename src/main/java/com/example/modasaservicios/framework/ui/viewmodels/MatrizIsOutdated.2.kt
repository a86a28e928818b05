package com.example.modasaservicios.framework.ui.viewmodels

import android.content.Context

/**
 * The result Triple comes from safeIsOutdated; this passes only the "matriz" label and the check.
 */
suspend fun SynchronizeViewModel.matrizIsOutdated(context: Context): Triple<String, Boolean, String> =
    safeIsOutdated(context, "matriz") { matrizSync.isOutdated(context) }
