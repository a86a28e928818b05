/*
 * Shows a sync confirmation dialog that, once confirmed, stays open and shows a progress bar and
 * percentage from the caller's progress value. A remembered flag switches it from its choice state
 * to its progress state. The caller controls visibility through showDialog and must keep passing
 * new progress values, because the dialog never closes itself.
 */
package com.example.modasaservicios.framework.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@Composable
fun SyncAlertDialog(
    onDismissRequest: () -> Unit,
    onConfirmation: () -> Unit,
    dialogTitle: String,
    dialogText: String,
    icon: ImageVector,
    progress: Float,
    coroutineScope: CoroutineScope,
    showDialog: Boolean
) {
    // Once sync has started, the dialog can no longer be dismissed and shows progress instead
    val onPressSyncAction = remember {
        // The remember sits outside the showDialog check, so the flag survives showDialog toggling
        // off and on. It resets only when this composable leaves composition.
        mutableStateOf(false)
    }
    if (showDialog) {
        AlertDialog(
            onDismissRequest = { if (!onPressSyncAction.value) { onDismissRequest() } },
            confirmButton = {
                TextButton(onClick = {
                    coroutineScope.launch {
                        // The guard makes taps after the flag is set do nothing. onConfirmation
                        // runs synchronously before the flag flips.
                        if (!onPressSyncAction.value) {
                            onConfirmation()
                            onPressSyncAction.value = true
                        }
                    }
                }) {
                    // The button stays clickable during sync, but with the flag set its click does
                    // nothing.
                    if (!onPressSyncAction.value) { Text("Sincronizar") } else { Text("Sincronizando...") }
                }
            },
            dismissButton = {
                TextButton(onClick = { if (!onPressSyncAction.value) { onDismissRequest() } }) {
                    // After sync starts, this button has no label and ignores clicks.
                    if (!onPressSyncAction.value) { Text("Cancelar") }
                }
            },
            icon = {
                Icon(
                    imageVector = icon,
                    contentDescription = "Update App Alert Icon"
                )
            },
            title = {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(text = dialogTitle)
                    if (onPressSyncAction.value) {
                        Spacer(modifier = Modifier.height(8.dp))
                        // The progress value should be between 0 and 1. The lambda returns the
                        // value from the latest recomposition.
                        LinearProgressIndicator(
                            progress = { progress },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(8.dp)
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        // The fraction becomes a rounded percentage, for example 0.456 becomes
                        // 45.6, which shows as 46%.
                        Text(
                            text = "${(progress * 100).roundToInt()}%",
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            },
            text = {
                Text(text = dialogText)
            }
        )
    }
}
