/*
 * Records a failure from the forced synchronization coroutine to crashlytics, then reports it on
 * the view model's _onErrorSynch flow. The flag sent there depends on whether the legacy API is
 * preferred for this context.
 */
package com.example.modasaservicios.framework.ui.viewmodels

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.example.modasaservicios.data.network.Endpoints
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

class ForceUpdateExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: SynchronizeViewModel,
    private val ctx: Context
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The message carries both the original exception's message and the failed context's Job,
        // so a single recorded report holds both.
        val error = Exception("Error al iniciar la sincronización forzada: ${exception.message} | ${context.job}")
        viewModel.crashlytics.recordException(error)

        // handleException cannot suspend, so the emit runs in a new coroutine on viewModelScope.
        viewModel.viewModelScope.launch {
            // The error state is only raised when the legacy API is not preferred
            if (Endpoints.shouldPreferLegacyApi(ctx)) {
                viewModel._onErrorSynch.emit(false)
            } else {
                viewModel._onErrorSynch.emit(true)
            }
        }
    }
}
