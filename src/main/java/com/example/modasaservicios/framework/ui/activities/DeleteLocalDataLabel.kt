/*
 * As a RowScope extension, this label can only be placed inside Row content, such as a button's,
 * and shows progress text while deleting.
 */
package com.example.modasaservicios.framework.ui.activities

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.DeleteLocalDataLabel(isDeletingLocalData: Boolean) {
    Text(if (isDeletingLocalData) "Eliminando..." else "Eliminar registros locales")
}
