package com.example.modasaservicios.framework.ui.activities

import android.content.Context

/**
 * Same call as fetchNotificationsOnStart; both refresh notifications.
 */
suspend fun fetchNotificationsOnRefresh(operationsActivity: OperationsActivity, context: Context) {
    operationsActivity.operationsViewModel.fetchNotifications(context)
}
