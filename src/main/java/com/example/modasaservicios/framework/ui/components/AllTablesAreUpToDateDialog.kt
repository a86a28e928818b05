/*
 * Shows a dialog reporting that all tables are synchronized. The caller controls it entirely
 * through the visible flag, and neither callback hides it, so the caller must set visible to false
 * inside them.
 */
package com.example.modasaservicios.framework.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun AllTablesAreUpToDateDialog(
    onDismissRequest: () -> Unit,
    onConfirmation: () -> Unit,
    visible : Boolean
) {
    // When visible is false nothing is composed, so the dialog disappears on the next
    // recomposition after the caller clears the flag.
    if(visible) {
        AlertDialog(
            icon = {
                Icon(Icons.Filled.CheckCircle, contentDescription = null)
            },
            title = {
                Text("Sincronización")
            },
            text = {
                Text("Todas las tablas están actualizadas")
            },
            onDismissRequest = { onDismissRequest() },
            confirmButton = {
                TextButton(
                    onClick = { onConfirmation() }
                ) {
                    Text("Aceptar")
                }
            },
        )
    }
}
