/*
 * Carries one maintenance programming record as read-only properties; Kotlin generates equals,
 * hashCode, copy and toString from all seventeen constructor fields.
 */
package com.example.modasaservicios.data.dto

import java.time.LocalDateTime
import java.util.Date

/**
 * Two date fields mix java.util.Date and LocalDateTime, and both may be null, while the start and
 * end hours are non-null strings.
 */
data class MaintenanceProgramming(
    val programacion_Id: Int,
    val dProFecha: Date?,
    val nProEquipo_Id: Int,
    val nProTecnico_Id: Int,
    val nProPlantilla_Id: Int,
    val nProTipoServicio_Id: Int,
    val dProFecha_Act: LocalDateTime?,
    val nProUsuario_Id: Int,
    val nProEstado: Int,
    val nProEliminado: Int,
    val nProContratoId: Int,
    val dManHora: String,
    val dManHoraFin: String,
    val sManNroOS: String?,
    val sTipSerDescripcion: String?,
    val sEqActivoFijo: String?,
    val ubiProyecto: String?,
)
