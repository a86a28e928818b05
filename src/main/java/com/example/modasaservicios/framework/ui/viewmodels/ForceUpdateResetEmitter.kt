/*
 * Emits false on the view model's error flow, clearing any raised synchronization error.
 */
package com.example.modasaservicios.framework.ui.viewmodels

class ForceUpdateResetEmitter(
    private val viewModel: SynchronizeViewModel
) {
    suspend operator fun invoke() {
        viewModel._onErrorSynch.emit(false)
    }
}
