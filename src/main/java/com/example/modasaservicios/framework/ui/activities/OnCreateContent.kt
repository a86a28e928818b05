/*
 * Composes the settings UI: a full-screen Surface whose only child is a screen composable called
 * on the activity.
 */
package com.example.modasaservicios.framework.ui.activities

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The settings screen: the activity's ChangeServerAddressScreen on the theme's background.
 */
@Composable
fun OnCreateContent(context: SettingsActivity) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        // Both the screen and the view model it receives come from the same activity instance
        // passed in.
        context.ChangeServerAddressScreen(context.settingsViewModel)
    }
}
