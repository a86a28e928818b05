/*
 * Renders the button that confirms clearing local operational data. A click launches a coroutine
 * in the caller's scope and raises the shared deletion flag. It then runs the view model's clear
 * call on the IO dispatcher and resets both shared states. Finally it shows a toast chosen by the
 * returned row count.
 */
package com.example.modasaservicios.framework.ui.activities

import android.content.Context
import android.widget.Toast

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

import com.example.modasaservicios.framework.ui.viewmodels.SettingsViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun ConfirmDeleteLocalDataButton(
    scope: CoroutineScope,
    context: Context,
    isDeletingLocalDataState: MutableState<Boolean>,
    settingsViewModel: SettingsViewModel,
    showDeleteDialogState: MutableState<Boolean>
) {
    var isDeletingLocalData by isDeletingLocalDataState
    var showDeleteDialog by showDeleteDialogState
    Button(
        onClick = {
            scope.launch {
                // Raised before the IO work so recomposition disables this button and the cancel
                // button while the deletion runs.
                isDeletingLocalData = true
                // withContext suspends until the clear call finishes on an IO thread, so the state
                // writes and toasts below run back in the launching coroutine's context.
                val deletedRows = withContext(Dispatchers.IO) {
                    settingsViewModel.clearLocalOperationalData(context)
                }
                // Both flags are reset before either toast, so the dialog closes after a success
                // result and after a failure result alike.
                isDeletingLocalData = false
                showDeleteDialog = false
                // A negative row count signals that the deletion failed
                if (deletedRows >= 0) {
                    // A count of 0 still takes this branch and shows the success message.
                    Toast.makeText(
                        context,
                        "Registros locales eliminados correctamente.",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        context,
                        "No se pudieron eliminar los registros locales.",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        },
        enabled = !isDeletingLocalData
    ) {
        Text("Eliminar ahora")
    }
}
