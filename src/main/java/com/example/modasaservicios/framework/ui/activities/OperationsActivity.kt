/*
 * Hosts the operations menu: the activity builds two view models, runs the synchronize view
 * model's initial check, then composes OperationsScreen inside the app theme. View-model flows are
 * collected into State inside setContent, and UI-only flags such as the update dialog and the
 * bell's dropdown are remembered there too, so all state is hoisted and handed down as parameters.
 * OperationsScreen draws a refresh button, a notification bell with its dropdown, a grid of
 * OperationItem cards that each start another screen or action, and dialogs that appear when their
 * flags turn true. Choosing a notification and confirming it goes back to the activity's
 * buildProgrammingMaintenanceIntent to open MantenimientoActivity pre-filled.
 */
package com.example.modasaservicios.framework.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.modasaservicios.EnviarDatosServidor
import com.example.modasaservicios.InformeEventos
import com.example.modasaservicios.Lista_Mantenimiento
import com.example.modasaservicios.MantenimientoActivity
import com.example.modasaservicios.R
import com.example.modasaservicios.data.dto.MaintenanceProgramming
import com.example.modasaservicios.framework.ui.components.AllTablesAreUpToDateDialog
import com.example.modasaservicios.framework.ui.components.AppVersionUpdateAlertDialog
import com.example.modasaservicios.framework.ui.components.MaintenanceAlertDialog
import com.example.modasaservicios.framework.ui.components.SyncAlertDialog
import com.example.modasaservicios.framework.ui.theme.AppTheme
import com.example.modasaservicios.framework.ui.viewmodels.OperationsViewModel
import com.example.modasaservicios.framework.ui.viewmodels.SynchronizeViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OperationsActivity : ComponentActivity() {
    /**
     * The viewModels delegate creates the model on first read and keeps it across configuration
     * changes, so the factory lambda, and its read of applicationContext, runs only after the
     * activity is attached. The factory gets the application context rather than the activity, so
     * the model does not hold on to a destroyed screen.
     */
    val operationsViewModel: OperationsViewModel by viewModels { OperationsViewModel.Companion.Factory(applicationContext) }
    /**
     * Public like the field above, so the package-level helpers (fetchNotificationsOnRefresh,
     * resetSyncFlags) reach both view models through the activity.
     */
    val synchronizeViewModel: SynchronizeViewModel by viewModels { SynchronizeViewModel.Companion.Factory(applicationContext) }

    /** UI-only: construye el Intent para abrir mantenimiento desde una notificación de programación. */
    internal fun buildProgrammingMaintenanceIntent(
        ctx: Context,
        maintenanceProgramming: MaintenanceProgramming?,
        notificationId: Int,
        machineCode: String?,
        serviceOrder: String?
    ): Intent {
        // Every extra has a fallback for a null programming, which happens when the chosen
        // notification has no matching entry in the collected list. For example, with
        // notificationId 57 and no programming, Programacion_Id is 57, the date is 0L, the id
        // extras are 0, service type and state are 1, and the text extras are empty.
        val intent = Intent(ctx, MantenimientoActivity::class.java)
        // Stored as the String "FALSE", not a Boolean, so it must be read back as a string extra.
        intent.putExtra("ACTUALIZAR", "FALSE")
        intent.putExtra("ON_PROGRAMMING", true)
        intent.putExtra("Programacion_Id", maintenanceProgramming?.programacion_Id ?: notificationId)
        // The date travels as its time value in a Long, with 0L standing for no date.
        intent.putExtra("dProFecha", maintenanceProgramming?.dProFecha?.time ?: 0L)
        intent.putExtra("nProEquipo_Id", maintenanceProgramming?.nProEquipo_Id ?: 0)
        intent.putExtra("nProTecnico_Id", maintenanceProgramming?.nProTecnico_Id ?: 0)
        intent.putExtra("nProPlantilla_Id", maintenanceProgramming?.nProPlantilla_Id ?: 0)
        intent.putExtra("nProTipoServicio_Id", maintenanceProgramming?.nProTipoServicio_Id ?: 1)
        // Unlike dProFecha above, this date is sent as its toString text, so the two dates arrive
        // in different forms.
        intent.putExtra("dProFecha_Act", maintenanceProgramming?.dProFecha_Act?.toString() ?: "")
        intent.putExtra("nProUsuario_Id", maintenanceProgramming?.nProUsuario_Id ?: 0)
        intent.putExtra("nProEstado", maintenanceProgramming?.nProEstado ?: 1)
        intent.putExtra("nProEliminado", maintenanceProgramming?.nProEliminado ?: 0)
        intent.putExtra("nProContratoId", maintenanceProgramming?.nProContratoId ?: 0)
        intent.putExtra("dManHora", maintenanceProgramming?.dManHora ?: "")
        intent.putExtra("dManHoraFin", maintenanceProgramming?.dManHoraFin ?: "")
        // Takes the programming's order number first, then the notification's service order, and
        // only then an empty string.
        intent.putExtra("sManNroOS", maintenanceProgramming?.sManNroOS ?: (serviceOrder ?: ""))
        intent.putExtra("sTipSerDescripcion", maintenanceProgramming?.sTipSerDescripcion ?: "")
        intent.putExtra("UbiProyecto", maintenanceProgramming?.ubiProyecto ?: "")
        // May be null, and a null String extra stays null for the receiver rather than becoming an
        // empty string.
        intent.putExtra("sEqActivoFijo", machineCode)
        return intent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // Runs before setContent, so the check starts before any UI exists. A failure here
            // only shows a toast, and the screen is still built.
            synchronizeViewModel.initialCheck(this)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Error al realizar la verificacion de datos inicial", Toast.LENGTH_SHORT).show()
        }

        // Everything below is recomposed from the State objects created here; OperationsScreen
        // itself creates only its own local dialog state.
        setContent {

            // Estados observados de los ViewModels
            val notifications = operationsViewModel.notifications.collectAsState()
            // collectAsState subscribes for as long as this composition lives, and every new value
            // recomposes whatever reads it.
            val maintenanceProgrammings = operationsViewModel.maintenanceProgrammings.collectAsState()
            val fetchState = operationsViewModel.fetchState.collectAsState()
            // needSync gates SyncAlertDialog, syncHasDone drives AllTablesAreUpToDateDialog, and
            // the percentage becomes that sync dialog's progress.
            val needSync = synchronizeViewModel.needSync.collectAsState()
            val syncStatusPercentage = synchronizeViewModel.syncStatusPercentage.collectAsState()
            val syncHasDone = synchronizeViewModel.syncHasDone.collectAsState()

            // ================================================================================================
            //  VARIABLES USADAS EN LA INTERFASE DE USUARIO
            // ================================================================================================

            val onUpdateAvailable = remember { mutableStateOf(false) }
            // The expanded flag of the bell's DropdownMenu: the bell button sets it and the
            // dismiss request clears it.
            val onShowMaintenanceReminderNotifications = remember { mutableStateOf(false) }
            // Both start at zero. The dropdown's offset is pressOffset with itemHeight added to y,
            // so with these values it opens at DpOffset(0.dp, 0.dp).
            val pressOffset = remember { mutableStateOf(DpOffset.Zero) }
            val itemHeight = remember { mutableStateOf(0.dp) }

            // Inside an activity's setContent this is the activity itself, which OperationsScreen
            // relies on when it casts the context to Activity for Cerrar Sesión.
            val context = LocalContext.current
            // Tied to this composition, so a refresh launched from the button is cancelled when
            // the content leaves composition. It is also handed to SyncAlertDialog.
            val coroutineScope = rememberCoroutineScope()
            // Used only as the icon of the scheduled-maintenance dialog.
            val maintenanceReminderIcon: MutableState<ImageVector> = remember {
                mutableStateOf(Icons.Outlined.Notifications)
            }

            // ================================================================================================
            //  EFECTO VALOR DE ACCION - LAS FUNCIONES QUE SE REALIZARAN CUANDO LA INTERFASE ESTE CREADA
            // ================================================================================================

            LaunchedEffect (Unit) {
                // Keyed on Unit, so it runs once when the content first composes, not on
                // recomposition; a recreated activity runs it again. It receives the same flag
                // that gates AppVersionUpdateAlertDialog.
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
                    // Here, this is the OperationsActivity, because none of the enclosing content
                    // lambdas has a receiver. The screen reaches both view models through it.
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

/**
 * One menu card: a fixed-height card with an image at the top and a bold, centred label pinned to
 * the bottom. Clicking anywhere on it runs onClick.
 */
@Composable
fun OperationItem(
    @DrawableRes image: Int,
    label: String,
    isLarge: Boolean,
    cardHeight: Dp,
    onClick: () -> Unit = {},
) {
    var isPressed by remember { mutableStateOf(false) }

    // The two presets differ only by isLarge: a large card is 220dp wide with a 130dp image and
    // 22sp text, a small one 160dp with 92dp and 16sp. The height always comes from the caller.
    val cardWidth = if (isLarge) 220.dp else 160.dp
    val imageSize = if (isLarge) 130.dp else 92.dp
    val fontSize = if (isLarge) 22.sp else 16.sp
    val lineHeight = if (isLarge) 26.sp else 18.sp
    val internalPadding = if (isLarge) 20.dp else 14.dp
    val shape = RoundedCornerShape(16.dp)

    // Remembered against onClick, so the handler is rebuilt only when a different onClick arrives.
    // The caller's action runs first.
    val handleClick = remember(onClick) {
        {
            onClick()
            isPressed = !isPressed
        }
    }

    // Because the width is fixed and the height is passed in, every card in a grid row has the
    // same size whatever its label.
    Card(
        modifier = Modifier
            .width(cardWidth)
            .height(cardHeight)
            .clickable(onClick = handleClick),
        shape = shape
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(internalPadding),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            Image(
                painter = painterResource(image),
                contentDescription = null,
                modifier = Modifier
                    .size(imageSize)
            )

            // The weighted spacer takes all free height, so the label stays at the bottom whether
            // it has one line or three.
            Spacer(modifier = Modifier.weight(1f))

            // Labels carry explicit \n breaks, so lineHeight sets the spacing of those multi-line
            // labels.
            Text(
                text = label,
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFF7F460A),
                fontSize = fontSize,
                textAlign = TextAlign.Center,
                lineHeight = lineHeight,
                style = TextStyle(
                    fontWeight = FontWeight.Bold
                )
            )
        }
    }
}

/**
 * Lays out the whole menu from hoisted state. Its own state is limited to the sync-modal flag, the
 * notification chosen under the bell, and the collected sync-error flag.
 */
@Composable
fun OperationsScreen(
    coroutineScope: CoroutineScope,
    needSync: State<Boolean>,
    syncHasDone: State<Boolean>,
    operationsActivity: OperationsActivity,
    context: Context,
    syncStatusPercentage: State<Double>,
    onUpdateAvailable: MutableState<Boolean>,
    fetchState: State<OperationsViewModel.FetchState>,
    notifications: State<List<OperationsViewModel.ProgrammingNotification>>,
    maintenanceReminderIcon: MutableState<ImageVector>,
    maintenanceProgrammings: State<List<MaintenanceProgramming>>,
    onShowMaintenanceReminderNotifications: MutableState<Boolean>,
    pressOffset: MutableState<DpOffset>,
    itemHeight: MutableState<Dp>,
) {

    val synchronizeViewModel: SynchronizeViewModel = operationsActivity.synchronizeViewModel
    // A safe cast: if the context is not an Activity, this is null and Cerrar Sesión does nothing.
    val activity = context as? Activity

    // The card height is a share of the screen height, clamped to a range. A phone (under 600dp
    // wide) that is 800dp tall gets 800 × 0.24 = 192dp, inside 182–238. At 640dp tall it gets
    // 153.6, raised to 182. A tablet 1000dp tall gets 360, capped at 320.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    val screenHeightDp = LocalConfiguration.current.screenHeightDp.dp
    val isTablet = screenWidthDp >= 600
    val baseHeight = screenHeightDp * if (isTablet) 0.36f else 0.24f
    val cardHeight = baseHeight.coerceIn(if (isTablet) 220.dp else 182.dp, if (isTablet) 320.dp else 238.dp)

    //Dialog
    var showSynchModal by remember { mutableStateOf(false) }
    // The programming notification chosen under the bell, until the maintenance dialog answers.
    var selectedNotification by remember { mutableStateOf<OperationsViewModel.ProgrammingNotification?>(null) }

    //Observamos los errores de sincronización
    val synchError by synchronizeViewModel.onErrorSynch.collectAsState()

    // Rebuilt on every recomposition. List order is grid order, left to right and then row by row.
    val modules = listOf(
        OperationModule(R.drawable.ic_new_atencion, "Registro de Servicios") {
            context.startActivity(
                Intent(
                    context,
                    Lista_Mantenimiento::class.java
                )
            )
        },
        OperationModule(R.drawable.ic_informe, "Informe Técnico -\nServicio") {
            val intent = Intent(context, InformeEventos::class.java)
            // Opens the report screen without the transition animation.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            context.startActivity(intent)
        },
        OperationModule(R.drawable.ic_informe, "Acta de Recepción y\nConformidad de\nEquipos") {
            try {
                // Looked up by name at run time, so a missing class or an activity that cannot be
                // started is caught below and reported by a toast instead of crashing.
                val actaEquiposActivity = Class.forName("com.example.modasaservicios.ActaRecepcionConformidadEquiposActivity")
                context.startActivity(Intent(context, actaEquiposActivity))
            } catch (e: Exception) {
                Log.w("OperationsActivity", "No se pudo abrir el modulo de actas", e)
                Toast.makeText(context, "El modulo de actas aun no esta disponible", Toast.LENGTH_SHORT).show()
            }
        },
        OperationModule(R.drawable.ic_configuracion, "Sincronización") {
            showSynchModal = true
            try {
                // Only exceptions thrown by this call itself are caught. The screen learns how the
                // sync went only through the flags it collects: needSync, syncHasDone and
                // onErrorSynch.
                synchronizeViewModel.syncOutdatedTables(context)
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(context, "Error al sincronizar, ${e.message}", Toast.LENGTH_SHORT).show()
            }
        },
        OperationModule(R.drawable.ic_enviar_server, "Enviar Datos") {
            context.startActivity(Intent(context, EnviarDatosServidor::class.java))
        },
        OperationModule(R.drawable.ic_enviar_server, "Enviar Informes") {
            // Same InformeEventos screen as Informe Técnico, but with SYNC_MODE set and with the
            // default animation.
            val intent = Intent(context, InformeEventos::class.java)
            intent.putExtra("SYNC_MODE", true)
            context.startActivity(intent)
        },
        OperationModule(R.drawable.ic_salir_48, "Cerrar Sesión") {
            if (activity != null) {
                try {
                    // Finishes only this activity.
                    activity.finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    )

    // The column scrolls, so the header, title and card grid can be taller than short phone
    // screens.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // Refresh of the programmings, and the bell with their dropdown.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Disabled while fetchState is FETCHING, so this button cannot start a second fetch
            // before the first one ends.
            Button(
                onClick = { coroutineScope.launch { fetchNotificationsOnRefresh(operationsActivity, context) } },
                modifier = Modifier.height(36.dp),
                enabled = fetchState.value != OperationsViewModel.FetchState.FETCHING
            ) {
                Text("Actualizar")
            }
            // The Box anchors the DropdownMenu to the bell button, and the offset above is
            // measured from there.
            Box {
                Button(
                    onClick = { onShowMaintenanceReminderNotifications.value = true },
                    modifier = Modifier
                        .height(36.dp)
                        .widthIn(min = 120.dp)
                ) {
                    // The button's contents come from the current notification list and follow it
                    // on every new value.
                    MaintenanceNotificationsRowContent(notifications = notifications.value)
                }
                DropdownMenu(
                    expanded = onShowMaintenanceReminderNotifications.value,
                    onDismissRequest = { onShowMaintenanceReminderNotifications.value = false },
                    offset = pressOffset.value.copy(y = pressOffset.value.y + itemHeight.value),
                    modifier = Modifier.heightIn(min = 320.dp)
                ) {
                    // A click only stores the notification, which makes the MaintenanceAlertDialog
                    // further down appear. The expanded flag is handed over so the content can
                    // change it.
                    MaintenanceNotificationsDropdownContent(
                        notifications = notifications.value,
                        showNotifications = onShowMaintenanceReminderNotifications,
                        onNotificationClick = { selectedNotification = it }
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(24.dp))

        Text(
            text = "OPERACIONES",
            color = Color(0xFF7F460A),
            fontSize = 38.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(24.dp))

        // The grid has 3 columns on a tablet and 2 on a phone.
        val columns = if (isTablet) 3 else 2
        // Splits the modules into grid rows. Seven modules give 4 rows of 2 on a phone or 3 rows of
        // 3 on a tablet; a count that doesn't divide evenly leaves a shorter last row.
        val rows = modules.chunked(columns)

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            rows.forEach { rowItems ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // Every card gets the same cardHeight and uses isTablet as isLarge, so all
                    // cards match the device class.
                    rowItems.forEach { module ->
                        OperationItem(
                            image = module.image,
                            label = module.label,
                            isLarge = isTablet,
                            cardHeight = cardHeight,
                            onClick = module.onClick
                        )
                    }
                }
            }
        }

        // Outdated tables found (on opening or by "Sincronización"): asks to sync them and shows
        // the progress. Composed only while needed, so a later sync starts with the question again.
        if (needSync.value) {
            // showDialog is always true here, because this is composed only while needSync is
            // true. Dismissing clears needSync, which removes the dialog. The Double percentage is
            // narrowed to Float for the dialog.
            SyncAlertDialog(
                onDismissRequest = {
                    showSynchModal = false
                    synchronizeViewModel.setNeedSync(false)
                },
                onConfirmation = { synchronizeViewModel.syncOutdatedTables(context) },
                dialogTitle = "Sincronización",
                dialogText = "Hay tablas desactualizadas, ¿Desea sincronizarlas?",
                icon = Icons.Filled.Refresh,
                progress = syncStatusPercentage.value.toFloat(),
                coroutineScope = coroutineScope,
                showDialog = needSync.value
            )
        }

        // Visibility comes from the view model's done flag. Accepting and dismissing both clear
        // it.
        AllTablesAreUpToDateDialog(
            onDismissRequest = {
                synchronizeViewModel.setSyncHasDone(false)
            },
            onConfirmation = {
                synchronizeViewModel.setSyncHasDone(false)
            },
            visible = syncHasDone.value
        )

        if (onUpdateAvailable.value) {
            // Both answers only lower the flag, and the dialog comes back only when something sets
            // the flag again.
            AppVersionUpdateAlertDialog(
                onDismissRequest = { onUpdateAvailable.value = false },
                onConfirmation = { onUpdateAvailable.value = false },
                dialogTitle = "Nueva versión disponible",
                dialogText = "Hay una nueva versión de la aplicación. Actualícela para seguir trabajando.",
                icon = Icons.Filled.Info
            )
        }

        // A chosen programming opens the maintenance form pre-filled with it. The "------"
        // placeholders of the notification are not passed on.
        selectedNotification?.let { notification ->
            MaintenanceAlertDialog(
                onDismissRequest = { selectedNotification = null },
                onConfirmation = {
                    selectedNotification = null
                    val programming = maintenanceProgrammings.value.find { it.programacion_Id == notification.id }
                    context.startActivity(
                        operationsActivity.buildProgrammingMaintenanceIntent(
                            context,
                            programming,
                            notification.id,
                            notification.machineCode.takeIf { it != "------" },
                            notification.serviceOrder?.takeIf { it != "------" }
                        )
                    )
                },
                dialogTitle = "Mantenimiento programado",
                dialogText = "¿Desea registrar el mantenimiento del G.E. ${notification.machineCode}?",
                icon = maintenanceReminderIcon.value
            )
        }

        // Shown while the view model's onErrorSynch flag is true. "No" and dismissing clear it.
        if (synchError) {
            AlertDialog(
                onDismissRequest = { synchronizeViewModel.setSynchError(false) },
                confirmButton = {
                    Button(
                        onClick = {
                            try {
                                // "Si" does not clear the error flag itself, so the dialog stays
                                // until the view model or a dismissal resets it. A thrown
                                // exception shows a toast and is recorded in Crashlytics as a
                                // non-fatal.
                                synchronizeViewModel.forceUpdate(context)
                            } catch (e: Exception) {
                                Toast.makeText(context, "Error al sincronizar, ${e.message}", Toast.LENGTH_SHORT).show()
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    ) {
                        Text("Si")
                    }
                },
                dismissButton = {
                    Button(onClick = { synchronizeViewModel.setSynchError(false) }) {
                        Text("No")
                    }
                },
                title = {
                    Text(text = "Error")
                },
                text = {
                    Text(text = "Ha ocurrido un error al sincronizar, ¿Desea actualizar la tabla?")
                }
            )
        }
    }

}

//region PREVIEWS

@Preview(apiLevel = 33)
@Composable
fun PreviewOperationScreen() {
    AppTheme {
    }
}

//endregion
