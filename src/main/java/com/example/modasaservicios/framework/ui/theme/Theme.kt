package com.example.modasaservicios.framework.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The app's Material3 theme: the brown of the operations titles as primary, on a light scheme.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = Color(0xFF7F460A),
            onPrimary = Color.White,
            secondary = Color(0xFF1565C0),
            onSecondary = Color.White
        ),
        content = content
    )
}
