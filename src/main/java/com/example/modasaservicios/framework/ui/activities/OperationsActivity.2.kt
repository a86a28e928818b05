package com.example.modasaservicios.framework.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.modasaservicios.EnviarDatosServidor
import com.example.modasaservicios.InformeEventos
import com.example.modasaservicios.Lista_Mantenimiento
import com.example.modasaservicios.R
import com.example.modasaservicios.framework.ui.components.AllTablesAreUpToDateDialog
import com.example.modasaservicios.framework.ui.theme.AppTheme
import com.example.modasaservicios.framework.ui.viewmodels.SynchronizeViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * One tile of the operations grid. isLarge picks the tablet sizes for width, image, font and
 * padding, while the height comes from the caller so all tiles match.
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

    val cardWidth = if (isLarge) 220.dp else 160.dp
    val imageSize = if (isLarge) 130.dp else 92.dp
    val fontSize = if (isLarge) 22.sp else 16.sp
    val lineHeight = if (isLarge) 26.sp else 18.sp
    val internalPadding = if (isLarge) 20.dp else 14.dp
    val shape = RoundedCornerShape(16.dp)

    // Keyed on onClick, so a new callback replaces the cached handler instead of running a stale
    // one.
    val handleClick = remember(onClick) {
        {
            onClick()
            isPressed = !isPressed
        }
    }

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
            // No content description, because the label below carries the meaning.
            Image(
                painter = painterResource(image),
                contentDescription = null,
                modifier = Modifier
                    .size(imageSize)
            )

            // The weighted spacer takes the leftover height, so the label sits at the bottom of
            // the card whatever its line count.
            Spacer(modifier = Modifier.weight(1f))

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
 * The operations menu. Tile count per row and tile size follow the screen width, and sync outcome
 * dialogs are driven by view model state.
 */
@Composable
fun OperationsScreen(
    synchronizeViewModel: SynchronizeViewModel,
    showDialog: Boolean,
) {

    val context = LocalContext.current
    // Null when the context is not an Activity, and then "Cerrar Sesión" does nothing.
    val activity = context as? Activity

    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    val screenHeightDp = LocalConfiguration.current.screenHeightDp.dp
    // 600dp of width is the split between the tablet layout (large cards, 3 columns) and the phone
    // layout (small cards, 2 columns).
    val isTablet = screenWidthDp >= 600
    val baseHeight = screenHeightDp * if (isTablet) 0.36f else 0.24f
    // Clamps the height-based card size to a fixed band. On a phone 800dp tall, 0.24 × 800 = 192dp
    // stays as is; on a tablet 1000dp tall, 0.36 × 1000 = 360dp is cut to 320dp.
    val cardHeight = baseHeight.coerceIn(if (isTablet) 220.dp else 182.dp, if (isTablet) 320.dp else 238.dp)

    //Dialog
    var showSynchModal by remember { mutableStateOf(false) }

    //Observamos los errores de sincronización
    val synchError by synchronizeViewModel.onErrorSynch.collectAsState()

    // List order is grid order, left to right and then top to bottom.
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
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            context.startActivity(intent)
        },
        OperationModule(R.drawable.ic_informe, "Acta de Recepción y\nConformidad de\nEquipos") {
            try {
                // The activity is looked up by name at run time. If the class is absent, the
                // exception is caught and the user sees a toast instead of a crash.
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
                // Errors thrown here are shown in a toast. Errors the view model reports through
                // onErrorSynch open the dialog below instead.
                synchronizeViewModel.syncOutdatedTables(context)
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(context, "Error al sincronizar, ${e.message}", Toast.LENGTH_SHORT).show()
            }
        },
        OperationModule(R.drawable.ic_enviar_server, "Enviar Datos") {
            context.startActivity(Intent(context, EnviarDatosServidor::class.java))
        },
        OperationModule(R.drawable.ic_salir_48, "Cerrar Sesión") {
            if (activity != null) {
                try {
                    activity.finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    )

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Spacer(modifier = Modifier.height(24.dp))

        Text(
            text = "OPERACIONES",
            color = Color(0xFF7F460A),
            fontSize = 38.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(24.dp))

        val columns = if (isTablet) 3 else 2
        // Splits the modules into grid rows. Six modules give 3 rows of 2 on a phone or 2 rows of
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

        // Visibility comes from the caller's showDialog. Accepting and dismissing both clear the
        // view model's done flag.
        AllTablesAreUpToDateDialog(
            onAcceptClick = {
                synchronizeViewModel.setSyncHasDone(false)
            },
            onDismissClick = {
                synchronizeViewModel.setSyncHasDone(false)
            },
            showDialog
        )

        // Shown while the sync error flag is true. "No" and tapping outside clear the flag.
        if (synchError) {
            AlertDialog(
                onDismissRequest = { synchronizeViewModel.setSynchError(false) },
                confirmButton = {
                    Button(
                        onClick = {
                            try {
                                // A failure of the forced update is shown in a toast and recorded
                                // in Crashlytics.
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
