/*
 * Shows an app update prompt with a title, text and icon supplied by the caller, and keeps its own
 * open state so that dismissing it closes it.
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
fun AppVersionUpdateAlertDialog(
    onDismissRequest: () -> Unit,
    onConfirmation: () -> Unit,
    dialogTitle: String,
    dialogText: String,
    icon: ImageVector,
) {

    // This flag is remembered per composition, so once it is set to false it stays false while
    // this composable remains in the tree. Showing the prompt again requires removing it and
    // composing it anew.
    var openAlertDialog by remember { mutableStateOf(true) }

    if(openAlertDialog) {
        AlertDialog(
            icon = {
                Icon(icon, "Update App Alert Icon")
            },
            title = {
                Text(text = dialogTitle)
            },
            text = {
                Text(text = dialogText)
            },
            onDismissRequest = {
                onDismissRequest()
                openAlertDialog = false
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        onConfirmation()
                    }
                ) {
                    // Confirming only calls onConfirmation and leaves openAlertDialog true, so the
                    // dialog stays shown unless the caller stops composing it.
                    Text("Aceptar")
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        onDismissRequest()
                        openAlertDialog = false
                    }
                ) {
                    // The later button behaves like an outside dismissal: it notifies the caller,
                    // then hides the dialog.
                    Text("Más tarde")
                }
            }
        )
    }

}
