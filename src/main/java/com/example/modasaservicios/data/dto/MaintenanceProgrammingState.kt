/*
 * Defines three fixed states; each ordinal follows declaration order, starting at zero.
 */
package com.example.modasaservicios.data.dto

enum class MaintenanceProgrammingState {
    PROGRAMADO,
    REALIZADO,
    ANULADO
}
