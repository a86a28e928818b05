/*
 * Asks whether tipo_evento data is outdated by running tipoEventoSync's check through the view
 * model's safeIsOutdated under that label.
 */
package com.example.modasaservicios.framework.ui.viewmodels

import android.content.Context

class TipoEventoIsOutdatedCheck(
    private val viewModel: SynchronizeViewModel,
    private val ctx: Context
) {
    suspend operator fun invoke() = viewModel.safeIsOutdated(ctx, "tipo_evento") {
        viewModel.tipoEventoSync.isOutdated(ctx)
    }
}
