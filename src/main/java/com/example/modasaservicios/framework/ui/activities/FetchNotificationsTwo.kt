package com.example.modasaservicios.framework.ui.activities

import android.content.Context

/**
 * Same call as fetchNotificationsOne; both refresh notifications.
 */
suspend fun fetchNotificationsTwo(operationsActivity: OperationsActivity, context: Context) {
    operationsActivity.operationsViewModel.fetchNotifications(context)
}
