/*
 * Holds four related Compose Color values that together form one color group.
 */
package com.example.modasaservicios.framework.ui.theme

import androidx.compose.ui.graphics.Color

internal data class ColorFamily(
    val color: Color,
    val onColor: Color,
    val colorContainer: Color,
    val onColorContainer: Color
)
