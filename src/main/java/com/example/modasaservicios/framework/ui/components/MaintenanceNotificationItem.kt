/*
 * Lays out one notification as a text column beside caller-supplied trailing content, with the
 * column taking whatever width the trailing content leaves.
 */
package com.example.modasaservicios.framework.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * One notification of the bell menu: title, message and its priority (the programming state),
 * followed by the caller's trailing content.
 */
@Composable
fun MaintenanceNotificationItem(
    title: String,
    message: String,
    priority: String,
    trailingContent: @Composable RowScope.() -> Unit
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the text column all the leftover width, so long titles wrap instead of
        // pushing the trailing content off the row.
        Column(modifier = Modifier.weight(1f).padding(vertical = 4.dp)) {
            Text(text = title, fontWeight = FontWeight.Bold)
            Text(text = message, style = MaterialTheme.typography.bodyMedium)
            // The priority line uses the small label style in the theme's secondary color.
            Text(text = priority, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.secondary)
        }
        trailingContent()
    }
}
