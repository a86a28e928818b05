/*
 * Renders the dialog's cancel button, which closes the delete dialog by writing false into the
 * shared dialog state and stays disabled while a deletion is running.
 */
package com.example.modasaservicios.framework.ui.activities

import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

@Composable
fun CancelDeleteDialogButton(
    showDeleteDialogState: MutableState<Boolean>,
    isDeletingLocalDataState: MutableState<Boolean>
) {
    // Delegating to the caller's MutableState means this write hides the dialog for every
    // composable reading that state.
    var showDeleteDialog by showDeleteDialogState
    val isDeletingLocalData by isDeletingLocalDataState
    OutlinedButton(
        onClick = { showDeleteDialog = false },
        enabled = !isDeletingLocalData
    ) {
        Text("Cancelar")
    }
}
