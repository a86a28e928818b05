/*
 * Renders, inside a column such as a dropdown menu, a button that sets a local loading flag, a
 * progress spinner shown while that flag is set, and one menu item per programming notification.
 * Each item builds a Spanish maintenance reminder from the technician name, the machine code and
 * the programming date formatted as "dd MMMM yyyy", and uses the name of the notification's state
 * enum as the priority. Clicking an item closes the menu through the caller's showNotifications
 * state and then passes the notification to onNotificationClick.
 */
package com.example.modasaservicios.framework.ui.activities

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.modasaservicios.framework.ui.components.MaintenanceNotificationItem
import com.example.modasaservicios.framework.ui.viewmodels.OperationsViewModel
import com.example.modasaservicios.utils.formatDateToSpanish

@Composable
fun ColumnScope.MaintenanceNotificationsDropdownContent(
    notifications: List<OperationsViewModel.ProgrammingNotification>,
    showNotifications: MutableState<Boolean>,
    onNotificationClick: (OperationsViewModel.ProgrammingNotification) -> Unit = {}
) {
    // The flag is remembered across recompositions, so setting it both disables the button and
    // shows the spinner on the next pass.
    var loading by remember { mutableStateOf(false) }
    Button(
        onClick = {
            loading = true
        },
        enabled = !loading
    ) { Text("Generate Maintenance Reminder(s)") }
    // The spinner has a fixed 32 dp width and appears below the button only while loading is true.
    if (loading) CircularProgressIndicator(
        modifier = Modifier.width(width = 32.dp), color = MaterialTheme.colorScheme.secondary,
        trackColor = MaterialTheme.colorScheme.surfaceVariant
    )
    // An empty list renders no items and leaves only the button. Each click sets showNotifications
    // to false before calling onNotificationClick, so the callback runs with the dropdown already
    // asked to hide.
    notifications.forEach { notification ->
        DropdownMenuItem(
            text = {
                MaintenanceNotificationItem(
                    title = "Recordatorio de mantenimiento",
                    message = "Hola, ${notification.technicalName}, recuerda que el mantenimiento del G.E. ${notification.machineCode} está programado para ${
                        formatDateToSpanish(
                            notification.programmingDate,
                            "dd MMMM yyyy"
                        )
                    }.",
                    priority = notification.state.name
                ) {

                }
            },
            onClick = {
                showNotifications.value = false
                onNotificationClick(notification)
            }
        )
    }
}
