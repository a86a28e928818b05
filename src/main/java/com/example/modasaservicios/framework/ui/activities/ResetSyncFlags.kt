/*
 * Clears the need-sync and sync-done flags; in OperationsScreen these gate the sync dialog and the
 * up-to-date dialog.
 */
package com.example.modasaservicios.framework.ui.activities

suspend fun resetSyncFlags(operationsActivity: OperationsActivity) {
    operationsActivity.synchronizeViewModel.setNeedSync(false)
    operationsActivity.synchronizeViewModel.setSyncHasDone(false)
}
