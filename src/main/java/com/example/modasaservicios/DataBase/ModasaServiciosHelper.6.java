package com.example.modasaservicios.DataBase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.example.modasaservicios.data.dto.Contrato;
import com.example.modasaservicios.data.dto.ContratoDTO;
import com.example.modasaservicios.data.dto.ContratoDetalleDTO;
import com.example.modasaservicios.data.dto.SucursalDTO;

import j$.time.LocalDateTime;
import j$.time.format.DateTimeFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// Helper para gestionar operaciones de la base de datos SQLite.
public class ModasaServiciosHelper extends SQLiteOpenHelper {

    /**
     * Sets the isSynced flag of one informe. Returns true only when at least one row matched, and
     * false when none matched or the update threw. The database is closed before returning, either
     * way.
     */
    public boolean updateInformeSyncStatus(String informeId, boolean isSynced) {
        SQLiteDatabase db = null;
        try {
            // Abre una conexión a la base de datos para escritura.
            db = getWritableDatabase();
            ContentValues values = new ContentValues(); // Prepara los valores a actualizar.
            // SQLite has no boolean type, so the flag is stored as 1 or 0. getUnsyncedInformes
            // selects rows where this value is 0.
            values.put("isSynced", isSynced ? 1 : 0); // Actualiza el campo isSynced (1=true, 0=false).

            // Ejecuta la actualización en la tabla informes.
            int rowsAffected = db.update("informes", values, "informeId = ?", new String[]{informeId});
            if (rowsAffected > 0) { // Verifica si se actualizó al menos un registro.
                Log.d("ModasaServiciosHelper", "Updated sync status for informeId: " + informeId + " to " + isSynced);
                return true;
            } else {
                Log.w("ModasaServiciosHelper", "No informe found to update sync status: " + informeId);
                return false; // Si ninguna fila fue actualizada.
            }
        } catch (Exception e) {
            // Registra un error si ocurre durante la actualización.
            Log.e("ModasaServiciosHelper", "Error updating sync status for informeId " + informeId + ": " + e.getMessage(), e);
            return false; // Devuelve false si hay un error.
        } finally {
            // Cierra la conexión a la base de datos para liberar recursos.
            if (db != null) {
                db.close();
            }
        }
    }

    // Recupera una lista de todos los informes no sincronizados.
    public List<InformeT> getUnsyncedInformes() {
        // The result is never null. It is empty when no row matches or the query fails. If a row
        // fails partway through, the informes already added are still returned.
        List<InformeT> informes = new ArrayList<>(); // Lista para almacenar los informes.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // Abre una conexión de solo lectura a la base de datos.
            db = getReadableDatabase(); // Obtiene una instancia de solo lectura de la base de datos.

            // Ejecuta una consulta en la tabla "informes" para obtener los registros no sincronizados ni eliminados.
            cursor = db.query("informes", null, "isSynced = 0 AND nInfEliminado = 0", null, null, null, null);

            // Verifica si hay resultados en el cursor.
            if (cursor != null && cursor.moveToFirst()) {
                // Itera sobre cada fila del resultado.
                do {
                    // Convierte los datos de la fila en un objeto InformeT.
                    InformeT informe = new InformeT(
                            cursor.getString(cursor.getColumnIndexOrThrow("informeId")), // ID del informe.
                            cursor.getString(cursor.getColumnIndexOrThrow("dInfFecha")), // Fecha del informe.
                            cursor.getString(cursor.getColumnIndexOrThrow("nInfNumero")), // Numero del informe.
                            cursor.getString(cursor.getColumnIndexOrThrow("nInfClienteId")), // ID del cliente asociado.
                            cursor.getString(cursor.getColumnIndexOrThrow("sCliNombre")), // Nombre del cliente.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfCliContacto")), // Contacto del cliente.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfCliTelefono")), // Teléfono del cliente.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfCliEmail")), // Email del cliente.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfIntroduccion")), // Introducción del informe.
                            cursor.getString(cursor.getColumnIndexOrThrow("nInfContratoId")), // ID del contrato asociado.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfImagen")), // Imagen asociada.
                            cursor.getInt(cursor.getColumnIndexOrThrow("nInfEstado")), // Estado del informe.
                            cursor.getInt(cursor.getColumnIndexOrThrow("nInfEliminado")), // Indicador de eliminación.
                            cursor.getString(cursor.getColumnIndexOrThrow("dInfFechaAct")), // Fecha de última actualización.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfTraRealizados")), // Trabajos realizados.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfConclusiones")), // Conclusiones del informe.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfRecomendaciones")), // Recomendaciones del informe.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfPerTecnico")), // Nombre del técnico.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfPerElaborador")), // Nombre del elaborador.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfPerCargo")), // Cargo de la persona.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfPerEmail")), // Email de la persona.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfPerTelefono")), // Teléfono de la persona.
                            cursor.getString(cursor.getColumnIndexOrThrow("sCliRuc")),//Ruc del cliente.
                            cursor.getString(cursor.getColumnIndexOrThrow("sCliCorreo")),//Correo del cliente.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfImagenTipo")) // Tipo de imagen
                    );
                    // Recuperar id_tablet explícitamente
                    String idTablet = cursor.getString(cursor.getColumnIndexOrThrow("id_tablet"));
                    // id_tablet is not a constructor argument, so it has to be set after
                    // construction. Otherwise the object keeps whatever default InformeT gives it.
                    informe.setIdTablet(idTablet);
                    Log.d("ModasaServiciosHelper", "Informe: " + informe.getInformeId() + ", id_tablet: " + idTablet);
                    // Recuperar isSynced desde la base de datos
                    boolean isSynced = cursor.getInt(cursor.getColumnIndexOrThrow("isSynced")) == 1;
                    // The query only selects rows with isSynced = 0, so this always sets false
                    // here.
                    informe.setSynced(isSynced); // Aplicar el valor de isSynced al objeto
                    informes.add(informe);

                } while (cursor.moveToNext()); // Continúa hasta que no haya más filas por recorrer.
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error retrieving unsynced informes: " + e.getMessage(), e);
        } finally {
            // Cierra el cursor y la conexión para liberar recursos.
            if (cursor != null) {
                cursor.close();
            }
            // The isOpen check avoids closing a connection that is no longer open.
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return informes;
    }

    // Recupera todos los contratos asociados a un cliente específico.
    public List<Contrato> getContratosByClienteId(int clienteId) {
        // Each contract is built twice: as a ContratoDTO holding raw strings and as a Contrato
        // holding typed dates. Only the Contrato list is returned.
        List<Contrato> contratos = new ArrayList<>(); // Lista para almacenar los contratos.
        SQLiteDatabase db = null;
        Cursor cursor = null;

        // Formato para las fechas.
        SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            db = getReadableDatabase(); // Obtiene acceso de solo lectura.
            cursor = db.rawQuery("SELECT * FROM contrato WHERE nConCliente_Id = ? AND nConEliminado = 0", new String[]{String.valueOf(clienteId)});

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Crear un objeto DTO para procesar datos crudos de la base de datos.
                    ContratoDTO dto = new ContratoDTO();
                    dto.setContrato_Id(cursor.getInt(cursor.getColumnIndexOrThrow("Contrato_Id")));
                    dto.setsConNumero(cursor.getString(cursor.getColumnIndexOrThrow("sConNumero")));
                    dto.setnConCliente_Id(cursor.getInt(cursor.getColumnIndexOrThrow("nConCliente_Id")));

                    // Procesar fechas y asignarlas al DTO, manejando valores nulos.
                    try {
                        String dConFecha = cursor.getString(cursor.getColumnIndexOrThrow("dConFecha"));
                        // Each date is parsed as yyyy-MM-dd and stored back in the DTO as the
                        // string form of java.sql.Date, which is also yyyy-MM-dd. A null column
                        // stays null.
                        dto.setdConFecha(dConFecha != null ? String.valueOf(new java.sql.Date(isoDateFormat.parse(dConFecha).getTime())) : null);
                        String dConFechaInicio = cursor.getString(cursor.getColumnIndexOrThrow("dConFechaInicio"));
                        dto.setdConFechaInicio(dConFechaInicio != null ? String.valueOf(new java.sql.Date(isoDateFormat.parse(dConFechaInicio).getTime())) : null);
                        String dConFechaTermino = cursor.getString(cursor.getColumnIndexOrThrow("dConFechaTermino"));
                        dto.setdConFechaTermino(dConFechaTermino != null ? String.valueOf(new java.sql.Date(isoDateFormat.parse(dConFechaTermino).getTime())) : null);
                    } catch (Exception e) {
                        // If any one of the three dates fails to parse, all three are cleared,
                        // including any that had already parsed.
                        Log.e("ModasaServiciosHelper", "Error parsing dates for contrato ID " + dto.getContrato_Id() + ": " + e.getMessage());
                        dto.setdConFecha(null);
                        dto.setdConFechaInicio(null);
                        dto.setdConFechaTermino(null);
                    }

                    // Asignar otros valores al DTO.
                    dto.setsConPeriodoAlquiler(cursor.getString(cursor.getColumnIndexOrThrow("sConPeriodoAlquiler")));
                    dto.setdConFecha_Act(cursor.getString(cursor.getColumnIndexOrThrow("dConFecha_Act")));
                    dto.setnConUsuario_Id(cursor.getInt(cursor.getColumnIndexOrThrow("nConUsuario_Id")));
                    dto.setnConEstado(cursor.getInt(cursor.getColumnIndexOrThrow("nConEstado")));
                    dto.setnConEliminado(cursor.getInt(cursor.getColumnIndexOrThrow("nConEliminado")));
                    dto.setsConSucursal(cursor.getString(cursor.getColumnIndexOrThrow("sConSucursal")));
                    dto.setsConUbicacion(cursor.getString(cursor.getColumnIndexOrThrow("sConUbicacion")));

                    // Convertir DTO a objeto Contrato.
                    Contrato contrato = new Contrato();
                    contrato.setContratoId(dto.getContrato_Id());
                    contrato.setsConNumero(dto.getsConNumero());
                    contrato.setnConClienteId(dto.getnConCliente_Id());

                    // Procesar fechas y asignarlas al objeto Contrato.
                    contrato.setdConFecha(dto.getdConFecha() != null ? new java.sql.Date(isoDateFormat.parse(dto.getdConFecha()).getTime()) : null);
                    contrato.setdConFechaInicio(dto.getdConFechaInicio() != null ? new java.sql.Date(isoDateFormat.parse(dto.getdConFechaInicio()).getTime()) : null);
                    contrato.setdConFechaTermino(dto.getdConFechaTermino() != null ? new java.sql.Date(isoDateFormat.parse(dto.getdConFechaTermino()).getTime()) : null);
                    contrato.setsConPeriodoAlquiler(dto.getsConPeriodoAlquiler());
                    contrato.setnConUsuarioId(dto.getnConUsuario_Id());
                    // Only the value 1 maps to true. Zero, negative or any other number maps to
                    // false.
                    contrato.setnConEstado(dto.getnConEstado() == 1);
                    contrato.setnConEliminado(dto.getnConEliminado() == 1);
                    contrato.setsConSucursal(dto.getsConSucursal());
                    contrato.setsConUbicacion(dto.getsConUbicacion());

                    // Procesar dConFecha_Act usando LocalDateTime.
                    try {
                        String dConFechaAct = cursor.getString(cursor.getColumnIndexOrThrow("dConFecha_Act"));
                        // The pattern needs a space between date and time and must include
                        // seconds. A null value, or one in any other shape, falls back to the
                        // current time instead of failing the contract.
                        contrato.setdConFecha_Act(dConFechaAct != null ? LocalDateTime.parse(dConFechaAct, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) : LocalDateTime.now());
                    } catch (Exception e) {
                        Log.e("ModasaServiciosHelper", "Error parsing dConFecha_Act for contrato ID " + contrato.getContratoId() + ": " + e.getMessage());
                        contrato.setdConFecha_Act(LocalDateTime.now());
                    }

                    // Recuperar detalles del contrato utilizando la misma conexión
                    Cursor detalleCursor = null;
                    try {
                        // The details query runs on the same connection while the outer cursor is
                        // still open. The connection is closed only after all contracts are read.
                        detalleCursor = db.rawQuery(
                                "SELECT * FROM detalle_contrato WHERE nContrato_Id = ?",
                                new String[]{String.valueOf(contrato.getContratoId())});

                        if (detalleCursor != null && detalleCursor.moveToFirst()) {
                            do {
                                // Convertir cada fila de detalle a objeto ContratoDetail y agregarlo.
                                Contrato.ContratoDetail detail = new Contrato.ContratoDetail();
                                detail.setnContratoId(detalleCursor.getInt(detalleCursor.getColumnIndexOrThrow("nContrato_Id")));
                                detail.setsDetConCodigo(detalleCursor.getString(detalleCursor.getColumnIndexOrThrow("sDetConCodigo")));
                                detail.setsDetConSerie(detalleCursor.getString(detalleCursor.getColumnIndexOrThrow("sDetConSerie")));
                                detail.setsDetConTipo(detalleCursor.getString(detalleCursor.getColumnIndexOrThrow("sDetConTipo")));
                                detail.setsDetConUbicacion(detalleCursor.getString(detalleCursor.getColumnIndexOrThrow("sDetConUbicacion")));
                                detail.setsDetConHorasOperacion(detalleCursor.getString(detalleCursor.getColumnIndexOrThrow("sDetConHorasOperacion")));
                                detail.setsDetConSucursal(detalleCursor.getString(detalleCursor.getColumnIndexOrThrow("sDetConSucursal")));
                                detail.setDetalleContratoId(detalleCursor.getInt(detalleCursor.getColumnIndexOrThrow("DetalleContrato_Id")));
                                contrato.addContratoDetail(detail);

                                // Crear ContratoDetalleDTO y agregarlo a ContratoDTO
                                ContratoDetalleDTO detalleDto = new ContratoDetalleDTO();
                                detalleDto.setDetalleContrato_Id(detail.getDetalleContratoId());
                                detalleDto.setnContrato_Id(detail.getnContratoId());
                                detalleDto.setsDetConCodigo(detail.getsDetConCodigo());
                                detalleDto.setsDetConSerie(detail.getsDetConSerie());
                                detalleDto.setsDetConTipo(detail.getsDetConTipo());
                                detalleDto.setsDetConUbicacion(detail.getsDetConUbicacion());
                                detalleDto.setsDetConHorasOperacion(detail.getsDetConHorasOperacion());
                                detalleDto.setsDetConSucursal(detail.getsDetConSucursal());
                                // Every detail DTO gets state 1, whatever the row holds. No state
                                // column is read from detalle_contrato.
                                detalleDto.setnDetConEstado(1); // Asignar estado por defecto
                                dto.addContratoDetail(detalleDto);
                            } while (detalleCursor.moveToNext());
                        }
                    } catch (Exception e) {
                        // A failure while reading details is only logged. The contract is still
                        // added, with the details read before the failure.
                        Log.e("ModasaServiciosHelper", "Error retrieving detalles for contrato ID " + contrato.getContratoId() + ": " + e.getMessage());
                    } finally {
                        if (detalleCursor != null) {
                            detalleCursor.close();
                        }
                    }

                    // A contract is added only after its details are loaded. An exception thrown
                    // earlier in the row skips it and ends the whole loop.
                    contratos.add(contrato);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On failure, the list returned holds only the contracts completed before the error.
            // It is never null.
            Log.e("ModasaServiciosHelper", "Error retrieving contratos for clienteId " + clienteId + ": " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return contratos;
    }

    /**
     * Returns the active, non-deleted sucursales sorted by name. The list is empty when none match
     * or the query fails.
     */
    public List<SucursalDTO> getSucursales() {
        List<SucursalDTO> sucursales = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = getReadableDatabase();
            // Sorting is done in SQL, so callers receive the list already ordered by sSucNombre.
            String query = "SELECT * FROM sucursales WHERE nSucEstado = 1 AND nSucEliminado = 0 ORDER BY sSucNombre";

            cursor = db.rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SucursalDTO sucursal = new SucursalDTO();
                    // Map database columns to SucursalDTO fields
                    sucursal.setSucursal_Id(cursor.getInt(cursor.getColumnIndexOrThrow("Sucursal_Id")));
                    sucursal.setsSucCodigo(cursor.getString(cursor.getColumnIndexOrThrow("sSucCodigo")));
                    sucursal.setsSucNombre(cursor.getString(cursor.getColumnIndexOrThrow("sSucNombre")));
                    sucursal.setsSucDireccion(cursor.getString(cursor.getColumnIndexOrThrow("sSucDireccion")));
                    sucursal.setdSucFecha_Act(cursor.getString(cursor.getColumnIndexOrThrow("dSucFecha_Act")));
                    sucursal.setnSucEstado(cursor.getInt(cursor.getColumnIndexOrThrow("nSucEstado")));
                    sucursal.setnSucEliminado(cursor.getInt(cursor.getColumnIndexOrThrow("nSucEliminado")));
                    // Handle nullable nSucUsuario_Id
                    int usuarioId = cursor.getInt(cursor.getColumnIndexOrThrow("nSucUsuario_Id"));
                    // getInt cannot tell a NULL column from 0, so isNull decides whether the user
                    // id is set to null or kept as the number read.
                    sucursal.setnSucUsuario_Id(cursor.isNull(cursor.getColumnIndexOrThrow("nSucUsuario_Id")) ? null : Integer.valueOf(usuarioId));

                    sucursales.add(sucursal);
                } while (cursor.moveToNext());
            } else {
                // An empty result is not treated as an error. A warning with the local time is
                // logged and an empty list is returned.
                Log.w("ModasaServiciosHelper", "No se encontraron sucursales en la base de datos a las " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error retrieving sucursales: " + e.getMessage() + " a las " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return sucursales;
    }
}
