/*
 * Shows a settings screen with two actions: changing the stored server address and erasing records
 * kept only on this device. onCreate installs the Compose content under AppTheme.
 * ChangeServerAddressScreen keeps its UI state in remembered variables and passes the real work to
 * SettingsViewModel through getCurrentServerAddress, setServerAddress and deleteLocalRecords, each
 * given the Compose context. Saving runs directly in the click handler, and an
 * IllegalArgumentException is turned into a toast. Deletion runs in a coroutine tied to the
 * composition, and an isDeletingLocalData flag disables the buttons and blocks closing the dialog
 * until the deletion ends.
 */
package com.example.modasaservicios.framework.ui.activities

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.modasaservicios.framework.ui.theme.AppTheme
import com.example.modasaservicios.framework.ui.viewmodels.SettingsViewModel
import kotlinx.coroutines.launch

class SettingsActivity : ComponentActivity() {

    /**
     * Obtained through viewModels(), so the instance is scoped to this activity and survives
     * configuration changes such as rotation. The screen composable takes its view model as a
     * parameter and does not read this property directly.
     */
    val settingsViewModel: SettingsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            AppTheme {
                // Passes the activity itself as the context that the composed content receives.
                OnCreateContent(context = this@SettingsActivity)
            }
        }
    }

    @Composable
    fun ChangeServerAddressScreen(settingsViewModel: SettingsViewModel) {
        val context = LocalContext.current
        val coroutineScope = rememberCoroutineScope()
        val config = LocalConfiguration.current
        // For example, a 411dp-wide phone gets 24dp side padding and no width cap. A screen 600dp
        // or wider gets 48dp padding and content capped at 600dp. Dp.Unspecified as the widthIn
        // maximum leaves the width unconstrained.
        val isWide = config.screenWidthDp >= 600 // tablet/landscape
        val horizontal = if (isWide) 48.dp else 24.dp
        val contentMaxWidth = if (isWide) 600.dp else Dp.Unspecified

        // The address is read from the view model only on first composition. After that, remember
        // keeps the user's edits across recompositions, but not across activity recreation,
        // because plain remember is not saved instance state.
        var serverAddress by remember { mutableStateOf(TextFieldValue(settingsViewModel.getCurrentServerAddress(context))) }
        // Becomes true after a save that does not throw and goes back to false only when a later
        // save throws. Typing in the field does not reset it, so the success message stays visible
        // while the address is being edited.
        var isSaved by remember { mutableStateOf(false) }
        var showDeleteDialog by remember { mutableStateOf(false) }
        // Guard flag shared by the delete button, the dialog's confirm, cancel and dismiss paths,
        // and the coroutine that performs the deletion.
        var isDeletingLocalData by remember { mutableStateOf(false) }

        // Centrar contenido en pantallas anchas, alinear a la izquierda en móviles
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = if (isWide) Alignment.TopCenter else Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .padding(horizontal = horizontal, vertical = 24.dp)
                    .widthIn(max = contentMaxWidth),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Dirección del Servidor",
                    style = androidx.compose.ui.text.TextStyle(
                        fontSize = if (isWide) 18.sp else 16.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    textAlign = TextAlign.Center,
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.padding(bottom = 6.dp)
                )

                OutlinedTextField(
                    value = serverAddress,
                    onValueChange = { serverAddress = it },
                    label = { Text("Ingrese la dirección del servidor") },
                    placeholder = { Text("Ejemplo: https://mi-servidor.example") },
                    singleLine = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp),
                    readOnly = false
                )

                Button(
                    onClick = {
                        try {
                            // The text is passed exactly as typed, with no trimming here. Any
                            // validation is left to setServerAddress, and only an
                            // IllegalArgumentException from it is caught. Other exception types
                            // propagate out of the click handler.
                            settingsViewModel.setServerAddress(context, serverAddress.text)
                            isSaved = true
                        } catch (exception: IllegalArgumentException) {
                            isSaved = false
                            Toast.makeText(
                                context,
                                "Error al guardar la nueva dirección del servidor",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    },
                    modifier = Modifier
                        .height(50.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary
                    )
                ) {
                    Text(
                        text = "Actualizar Dirección",
                        color = MaterialTheme.colorScheme.onPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }

                // The spacer and the confirmation line are composed only while isSaved is true, so
                // the layout below shifts down by about 20dp after a successful save.
                if (isSaved) {
                    androidx.compose.foundation.layout.Spacer(Modifier.height(20.dp))
                    Text(
                        text = "Dirección del servidor actualizada con éxito.",
                        color = MaterialTheme.colorScheme.secondary,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }

                androidx.compose.foundation.layout.Spacer(Modifier.height(28.dp))

                Text(
                    text = "Registros locales del dispositivo",
                    style = androidx.compose.ui.text.TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.padding(bottom = 6.dp)
                )

                Text(
                    text = "Esta acción elimina de forma masiva los registros operativos guardados solo en este dispositivo. No afecta al servidor ni cambia la dirección configurada.",
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(bottom = 12.dp)
                )

                // Only opens the confirmation dialog; nothing is deleted until the user confirms
                // there. The button is disabled while a deletion is running, so the dialog cannot
                // be reopened mid-operation.
                OutlinedButton(
                    onClick = { showDeleteDialog = true },
                    modifier = Modifier
                        .height(50.dp),
                    enabled = !isDeletingLocalData
                ) {
                    Text(
                        text = if (isDeletingLocalData) "Eliminando registros..." else "Eliminar registros locales del dispositivo",
                        color = MaterialTheme.colorScheme.error,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }

                // The dialog exists only while showDeleteDialog is true. Hiding it is therefore
                // just a matter of setting that flag to false.
                if (showDeleteDialog) {
                    AlertDialog(
                        onDismissRequest = {
                            if (!isDeletingLocalData) {
                                // Back presses and taps outside the dialog are ignored during
                                // deletion, so the dialog stays visible and shows the progress
                                // label until the operation finishes.
                                showDeleteDialog = false
                            }
                        },
                        title = {
                            Text("¿Borrar todos los registros locales de este dispositivo?")
                        },
                        text = {
                            Text(
                                text = "Esta acción eliminará órdenes, catálogos y datos guardados localmente en este móvil. No eliminará datos del servidor, pero podrá causar pérdida de trabajo no sincronizado.",
                                style = MaterialTheme.typography.bodyMedium
                            )
                        },
                        confirmButton = {
                            Button(
                                onClick = {
                                    if (isDeletingLocalData) return@Button

                                    isDeletingLocalData = true
                                    coroutineScope.launch {
                                        // The flag is set synchronously, before launch, and the
                                        // early return above checks it. Together these keep a
                                        // quick second tap from starting another deletion before
                                        // recomposition has disabled the button.
                                        try {
                                            // The dialog is closed and the success toast shown
                                            // only if this call returns without throwing.
                                            settingsViewModel.deleteLocalRecords(context)
                                            showDeleteDialog = false
                                            Toast.makeText(
                                                context,
                                                "Registros locales eliminados correctamente",
                                                Toast.LENGTH_LONG
                                            ).show()
                                        } catch (exception: Exception) {
                                            // On failure the dialog stays open so the user can
                                            // retry. The toast shows the exception's own message,
                                            // or a fallback text when the message is null.
                                            Toast.makeText(
                                                context,
                                                exception.message ?: "No se pudieron eliminar los registros locales",
                                                Toast.LENGTH_LONG
                                            ).show()
                                        } finally {
                                            // Runs after both success and failure, so the buttons
                                            // re-enable and the labels return to their normal text
                                            // either way.
                                            isDeletingLocalData = false
                                        }
                                    }
                                },
                                enabled = !isDeletingLocalData,
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = MaterialTheme.colorScheme.error
                                )
                            ) {
                                // Shows the progress text while the deletion runs; the button is
                                // disabled at the same time, so taps do nothing.
                                Text(if (isDeletingLocalData) "Eliminando..." else "Sí, eliminar")
                            }
                        },
                        dismissButton = {
                            OutlinedButton(
                                onClick = { if (!isDeletingLocalData) showDeleteDialog = false },
                                enabled = showDeleteDialog && !isDeletingLocalData
                            ) {
                                // Cancel only closes the dialog, and only when no deletion is in
                                // progress. This matches the dismiss-request rule above.
                                Text("Cancelar")
                            }
                        }
                    )
                }
            }
        }
    }
}
