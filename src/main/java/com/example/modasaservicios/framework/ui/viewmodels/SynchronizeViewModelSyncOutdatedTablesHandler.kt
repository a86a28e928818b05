/*
 * Handles failures of the manual sync coroutine. It records each failure in Crashlytics with the
 * message and the failing job, then emits false on _onErrorSynch when the legacy API is preferred
 * and true otherwise.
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

class SynchronizeViewModelSyncOutdatedTablesHandler(
    private val model: SynchronizeViewModel,
    private val ctx: Context
) :
    CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler.Key) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val error =
            Exception("Error al iniciar la sincronización manual: ${exception.message} | ${context.job}")
        model.crashlytics.recordException(error)
        // handleException is not suspending, so the emit runs in a new coroutine on the view
        // model's scope.
        model.viewModelScope.launch {
            if(Endpoints.shouldPreferLegacyApi(ctx)) model._onErrorSynch.emit(false)
            else model._onErrorSynch.emit(true)
        }
    }
}
