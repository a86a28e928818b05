/*
 * Asks whether usuarios data is outdated by running usuarioSync's check through the view model's
 * safeIsOutdated under that label.
 */
package com.example.modasaservicios.framework.ui.viewmodels

import android.content.Context

class UsuariosIsOutdatedCheck(
    private val viewModel: SynchronizeViewModel,
    private val ctx: Context
) {
    suspend operator fun invoke() = viewModel.safeIsOutdated(ctx, "usuarios") {
        viewModel.usuarioSync.isOutdated(ctx)
    }
}
