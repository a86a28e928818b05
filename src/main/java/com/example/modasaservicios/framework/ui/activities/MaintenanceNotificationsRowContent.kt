/*
 * Shows a small header row for the programming notifications, with a 14 dp bell icon and the label
 * text at 14 sp, spaced 4 dp apart and centred vertically. The bell is filled when at least one
 * notification is in the REALIZADO state. Otherwise, including when the list is empty, it is
 * outlined.
 */
package com.example.modasaservicios.framework.ui.activities

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.modasaservicios.data.dto.MaintenanceProgrammingState
import com.example.modasaservicios.framework.ui.viewmodels.OperationsViewModel

@Composable
fun RowScope.MaintenanceNotificationsRowContent(
    notifications: List<OperationsViewModel.ProgrammingNotification>,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // find returns the first REALIZADO entry or null, so only whether a match exists decides
        // the icon, not how many matches there are.
        val notificationIcon =
            if (notifications.find { it.state == MaintenanceProgrammingState.REALIZADO } != null)
                Icons.Filled.Notifications else
                Icons.Outlined.Notifications
        Icon(
            imageVector = notificationIcon,
            contentDescription = "maintenance_reminder",
            modifier = Modifier
                .size(14.dp)
        )
        Text("Programaciones", fontSize = 14.sp)
    }
}
