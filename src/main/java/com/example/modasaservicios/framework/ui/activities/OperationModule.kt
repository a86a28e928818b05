/*
 * Bundles an image resource id, a label and a click action for one operation entry.
 */
package com.example.modasaservicios.framework.ui.activities

internal data class OperationModule(
    val image: Int,
    val label: String,
    val onClick: () -> Unit
)
