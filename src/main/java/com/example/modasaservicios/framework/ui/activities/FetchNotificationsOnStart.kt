/*
 * Fetches notifications through the activity's operations view model and suspends until that call
 * returns.
 */
package com.example.modasaservicios.framework.ui.activities

import android.content.Context

suspend fun fetchNotificationsOnStart(operationsActivity: OperationsActivity, context: Context) {
    operationsActivity.operationsViewModel.fetchNotifications(context)
}
