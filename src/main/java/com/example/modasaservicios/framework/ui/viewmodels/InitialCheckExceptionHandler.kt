/*
 * Logs a failed coroutine's message and job to the view model's Crashlytics, then signals the sync
 * error flow.
 */
package com.example.modasaservicios.framework.ui.viewmodels

import androidx.lifecycle.viewModelScope
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

// Reports failures of the initial check and flags the sync error state
class InitialCheckExceptionHandler(private val model: SynchronizeViewModel) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {


    override fun handleException(context: CoroutineContext, exception: Throwable) {
        model.crashlytics.recordException(Exception("Error al iniciar la sincronización: ${exception.message} | ${context.job}"))
        // Emit suspends and handleException cannot, so a new coroutine in viewModelScope carries
        // the error signal.
        model.viewModelScope.launch { model._onErrorSynch.emit(true) }
    }
}
