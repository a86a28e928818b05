package com.example.modasaservicios.framework.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.example.modasaservicios.MantenimientoActivity
import com.example.modasaservicios.data.dto.MaintenanceProgramming
import com.example.modasaservicios.framework.ui.theme.AppTheme
import com.example.modasaservicios.framework.ui.viewmodels.OperationsViewModel
import com.example.modasaservicios.framework.ui.viewmodels.SynchronizeViewModel

class OperationsActivity : ComponentActivity() {
    /**
     * Lazy, so the factory runs on first access; it gets the application context rather than the
     * activity, which the view model may outlive.
     */
    val operationsViewModel: OperationsViewModel by viewModels { OperationsViewModel.Companion.Factory(applicationContext) }
    val synchronizeViewModel: SynchronizeViewModel by viewModels { SynchronizeViewModel.Companion.Factory(applicationContext) }

    /** UI-only: construye el Intent para abrir mantenimiento desde una notificación de programación. */
    private fun buildProgrammingMaintenanceIntent(
        ctx: Context,
        maintenanceProgramming: MaintenanceProgramming?,
        notificationId: Int,
        machineCode: String?,
        serviceOrder: String?
    ): Intent {
        // Every extra gets a value even with no programming: ids default to 0, but service type
        // and state default to 1.
        val intent = Intent(ctx, MantenimientoActivity::class.java)
        // Sent as the string "FALSE", not a boolean, so the receiver must read it as a string.
        intent.putExtra("ACTUALIZAR", "FALSE")
        intent.putExtra("ON_PROGRAMMING", true)
        // Without a programming, the notification id is used as the programming id.
        intent.putExtra("Programacion_Id", maintenanceProgramming?.programacion_Id ?: notificationId)
        // Epoch milliseconds; 0 marks a missing date.
        intent.putExtra("dProFecha", maintenanceProgramming?.dProFecha?.time ?: 0L)
        intent.putExtra("nProEquipo_Id", maintenanceProgramming?.nProEquipo_Id ?: 0)
        intent.putExtra("nProTecnico_Id", maintenanceProgramming?.nProTecnico_Id ?: 0)
        intent.putExtra("nProPlantilla_Id", maintenanceProgramming?.nProPlantilla_Id ?: 0)
        intent.putExtra("nProTipoServicio_Id", maintenanceProgramming?.nProTipoServicio_Id ?: 1)
        // Unlike dProFecha, sent as text; empty when absent.
        intent.putExtra("dProFecha_Act", maintenanceProgramming?.dProFecha_Act?.toString() ?: "")
        intent.putExtra("nProUsuario_Id", maintenanceProgramming?.nProUsuario_Id ?: 0)
        intent.putExtra("nProEstado", maintenanceProgramming?.nProEstado ?: 1)
        intent.putExtra("nProEliminado", maintenanceProgramming?.nProEliminado ?: 0)
        intent.putExtra("nProContratoId", maintenanceProgramming?.nProContratoId ?: 0)
        intent.putExtra("dManHora", maintenanceProgramming?.dManHora ?: "")
        intent.putExtra("dManHoraFin", maintenanceProgramming?.dManHoraFin ?: "")
        // Prefers the programming's order number, then the notification's, then empty.
        intent.putExtra("sManNroOS", maintenanceProgramming?.sManNroOS ?: (serviceOrder ?: ""))
        intent.putExtra("sTipSerDescripcion", maintenanceProgramming?.sTipSerDescripcion ?: "")
        intent.putExtra("UbiProyecto", maintenanceProgramming?.ubiProyecto ?: "")
        // May be null; unlike the other extras it gets no default.
        intent.putExtra("sEqActivoFijo", machineCode)
        return intent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A failed initial check only shows a toast; the screen is still built below.
        try {
            synchronizeViewModel.initialCheck(this)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Error al realizar la verificacion de datos inicial", Toast.LENGTH_SHORT).show()
        }

        setContent {

            // Estados observados de los ViewModels
            val notifications = operationsViewModel.notifications.collectAsState()
            val maintenanceProgrammings = operationsViewModel.maintenanceProgrammings.collectAsState()
            val fetchState = operationsViewModel.fetchState.collectAsState()
            val needSync = synchronizeViewModel.needSync.collectAsState()
            val syncStatusPercentage = synchronizeViewModel.syncStatusPercentage.collectAsState()
            val syncHasDone = synchronizeViewModel.syncHasDone.collectAsState()

            // ================================================================================================
            //  VARIABLES USADAS EN LA INTERFASE DE USUARIO
            // ================================================================================================

            val onUpdateAvailable = remember { mutableStateOf(false) }
            val onShowMaintenanceReminderNotifications = remember { mutableStateOf(false) }
            val pressOffset = remember { mutableStateOf(DpOffset.Zero) }
            val itemHeight = remember { mutableStateOf(0.dp) }

            val context = LocalContext.current
            val coroutineScope = rememberCoroutineScope()
            val maintenanceReminderIcon: MutableState<ImageVector> = remember {
                mutableStateOf(Icons.Outlined.Notifications)
            }

            // ================================================================================================
            //  EFECTO VALOR DE ACCION - LAS FUNCIONES QUE SE REALIZARAN CUANDO LA INTERFASE ESTE CREADA
            // ================================================================================================

            LaunchedEffect (Unit) {
                onCreateEffect(this@OperationsActivity, context, onUpdateAvailable)
            }

            // ================================================================================================
            //  CONTENIDO DE LA INTERFASE DE USUARIO - Y DISEÑO USANDO StateFlow Y EL MVVM
            // ================================================================================================

            // STEP 1 - Definir el contenido la interfase de usuario
            AppTheme {

                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // None of the enclosing lambdas has a receiver, so this is the activity.
                    OperationsScreen(
                        coroutineScope = coroutineScope,
                        needSync = needSync,
                        syncHasDone = syncHasDone,
                        operationsActivity = this,
                        context = context,
                        syncStatusPercentage = syncStatusPercentage,
                        onUpdateAvailable = onUpdateAvailable,
                        fetchState = fetchState,
                        notifications = notifications,
                        maintenanceReminderIcon = maintenanceReminderIcon,
                        maintenanceProgrammings = maintenanceProgrammings,
                        onShowMaintenanceReminderNotifications = onShowMaintenanceReminderNotifications,
                        pressOffset = pressOffset,
                        itemHeight = itemHeight,
                    )
                }
            }
        }
    }


}
