/*
 * Asks whether tarea_sistema data is outdated by running tareaSistemaSync's check through the view
 * model's safeIsOutdated under that label.
 */
package com.example.modasaservicios.framework.ui.viewmodels

import android.content.Context

class TareaSistemaIsOutdatedCheck(
    private val viewModel: SynchronizeViewModel,
    private val ctx: Context
) {
    suspend operator fun invoke() = viewModel.safeIsOutdated(ctx, "tarea_sistema") {
        viewModel.tareaSistemaSync.isOutdated(ctx)
    }
}
