/*
 * Shows a Material 3 confirm-or-cancel dialog with caller-supplied icon, title and text, keeping
 * its visibility in a local remembered flag.
 */
package com.example.modasaservicios.framework.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.vector.ImageVector

@Composable
fun MaintenanceAlertDialog(
    onDismissRequest: () -> Unit,
    onConfirmation: () -> Unit,
    dialogTitle: String,
    dialogText: String,
    icon: ImageVector
) {
    // Starts true so the dialog appears on first composition; once cleared, it stays hidden across
    // recompositions until this composable leaves and re-enters composition.
    var openAlertDialog by remember { mutableStateOf(true) }

    if (openAlertDialog) {
        // Back press, outside taps and the Cancelar button all call onDismissRequest first, then
        // hide the dialog.
        AlertDialog(
            onDismissRequest = {
                onDismissRequest()
                openAlertDialog = false
            },
            confirmButton = {
                TextButton(onClick = { onConfirmation() }) {
                    // Button labels are fixed here, unlike the caller-supplied title and text.
                    Text("Registrar")
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        onDismissRequest()
                        openAlertDialog = false
                    }
                ) {
                    Text("Cancelar")
                }
            },
            icon = {
                Icon(
                    imageVector = icon,
                    contentDescription = "Maintenance Alert Icon"
                )
            },
            title = {
                Text(text = dialogTitle)
            },
            text = {
                Text(text = dialogText)
            }
        )
    }
}
