package com.example.modasaservicios.framework.ui.activities

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * What the hub does once its content is created: fetch the technician's programmings, clear the
 * sync flags and raise onUpdateAvailable when the server has another app version.
 */
suspend fun onCreateEffect(operationsActivity: OperationsActivity, context: Context, onUpdateAvailable: MutableState<Boolean>) {
    fetchNotificationsOnStart(operationsActivity, context)
    resetSyncFlags(operationsActivity)
    // The check onCreate started may have answered before this reset; checked again, so the
    // outdated tables it found are not lost.
    operationsActivity.synchronizeViewModel.initialCheck(context)
    if (operationsActivity.operationsViewModel.thereIsUpdate(context)) {
        onUpdateAvailable.value = true
    }
}
