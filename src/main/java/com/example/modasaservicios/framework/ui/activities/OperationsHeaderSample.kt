/*
 * Renders a fixed sample of the operations header with no live view model behind it. A centered
 * logo row sits above a row with an update button and a notifications button that opens a dropdown
 * menu. One hard-coded programming notification, dated by parsing a fixed day in the Lima zone,
 * feeds both the button label and the menu entries. The menu's visibility lives in one remembered
 * flag shared by the button, the menu's dismiss callback and the menu content.
 */
package com.example.modasaservicios.framework.ui.activities

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.example.modasaservicios.R
import com.example.modasaservicios.data.dto.MaintenanceProgrammingState
import com.example.modasaservicios.framework.ui.viewmodels.OperationsViewModel
import com.example.modasaservicios.utils.stringToDate

/**
 * Internal, so only code in the same module can call Content.
 */
internal object OperationsHeaderSample {
    /**
     * The three remembered states survive recomposition, while the date and the notification list
     * are rebuilt on every recomposition because they are not remembered.
     */
    @Composable
    fun Content() {
        // Drives the menu's expanded flag. The button sets it true and a dismiss sets it false.
        // The menu content also gets it, so picking an entry can close the menu.
        val openDialog = remember { mutableStateOf(false) }
        // Start offset of the menu; nothing in this sample changes it, so it stays DpOffset.Zero.
        val dpOffset = remember { mutableStateOf(DpOffset.Zero) }
        // Extra downward shift added to the offset's y; it starts at 0.dp and is never set here,
        // so the menu's y offset works out to 0.dp + 0.dp = 0.dp.
        val dpSize = remember { mutableStateOf(0.dp) }

        // The `!!` makes a null result from stringToDate throw here, before the notification list
        // is built.
        val date = "2022-12-31".stringToDate("yyyy-MM-dd", "America/Lima")!!
        // The button label and the menu content receive this same list, so both show the same
        // entries.
        val listProgrammingNotifications = listOf(
            OperationsViewModel.ProgrammingNotification(
                1,
                "123456",
                "Luis Torres",
                date,
                "08:00",
                "001",
                MaintenanceProgrammingState.REALIZADO
            )
        )

        // Full-screen column aligned top-start, so the logo row and the action row stack from the
        // top edge.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The logo row gets 16.dp of top padding and centers its single image horizontally.
            Row (
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // imageResource decodes the drawable into an ImageBitmap, so the resource has to
                // be a bitmap image rather than a vector drawable.
                Image(
                    bitmap = ImageBitmap.imageResource(id = R.drawable.logo_modasa),
                    contentDescription = "logo_modasa"
                )
            }

            // SpaceEvenly spreads the two buttons with equal gaps around them, and both use a
            // 36.dp height so they line up.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Its click handler is empty, so tapping this button in the sample has no effect.
                Button(
                    onClick = { },
                    modifier = Modifier.height(36.dp),
                    content = { Text("Actualizar") }
                )
                // The DropdownMenu is positioned relative to this Box, so it opens next to the
                // button inside it.
                Box(
                    modifier = Modifier
                ) {
                    // widthIn(min = 120.dp) keeps the button at least that wide even when the
                    // notification row content is narrow, and its click only sets the shared flag
                    // to open the menu.
                    Button(
                        onClick = { openDialog.value = true },
                        modifier = Modifier
                            .height(36.dp)
                            .widthIn(
                                min = 120.dp
                            ),
                        content = { MaintenanceNotificationsRowContent(
                            notifications = listProgrammingNotifications
                        ) }
                    )
                    // The menu is shown while openDialog is true and is at least 320.dp tall; its
                    // offset is dpOffset moved down by dpSize, which is zero with the values this
                    // sample holds.
                    DropdownMenu(
                        expanded = openDialog.value,
                        onDismissRequest = { openDialog.value = false },
                        offset = dpOffset.value.copy(y = dpOffset.value.y + dpSize.value),
                        modifier = Modifier.heightIn(min = 320.dp),
                        content = { MaintenanceNotificationsDropdownContent(
                            notifications = listProgrammingNotifications,
                            showNotifications = openDialog
                        ) }
                    )
                }
            }
        }
    }
}
