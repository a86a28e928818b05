package com.example.modasaservicios.DataBase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.example.modasaservicios.data.dto.ContratoDetalleDTO;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModasaServiciosHelper extends SQLiteOpenHelper {

    /**
     * Every cambio is stored as pending. Only markCambioAsSynced moves it to 1.
     */
    public void addCambio(String informeId, String campo, String valor, String idTablet, String timestamp) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("InformeId", informeId);
            values.put("campo", campo);
            values.put("valor", valor);
            values.put("id_tablet", idTablet);
            values.put("timestamp", timestamp);
            values.put("sync_status", 0); // 0 = Pendiente sync

            // insert returns -1 on failure instead of throwing. The result is only logged, so the
            // caller cannot tell a cambio was lost.
            long result = db.insert("informe_cambios", null, values);
            Log.d("ModasaServiciosHelper", "Cambio insertado para InformeId: " + informeId + ", Campo: " + campo + ", Result: " + result);
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error inserting cambio: " + e.getMessage(), e);
        } finally {
            if (db != null) db.close();
        }
    }

    /**
     * An inner, non-static class: building one needs an enclosing ModasaServiciosHelper instance.
     */
    public class ContratoSucursalDTO {
        public int contratoId;
        public String sucursalNombre;
        public int sucursalId;
        public ContratoSucursalDTO(int contratoId, String sucursalNombre, int sucursalId) {
            this.contratoId = contratoId;
            this.sucursalNombre = sucursalNombre;
            this.sucursalId = sucursalId;
        }
    }
    /**
     * Returns null when the equipo code has no detalle_contrato row. getReadableDatabase is
     * outside the try, so if opening fails there is nothing to close.
     */
    public ContratoSucursalDTO obtenerContratoSucursalPorEquipo(String equipoId) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContratoSucursalDTO dto = null;
        Cursor cursor = null;
        Cursor sucursalCursor = null;
        try {
            // Buscar en detalle_contrato por código de equipo
            String sql = "SELECT nContrato_Id, sDetConSucursal FROM detalle_contrato WHERE sDetConCodigo = ? LIMIT 1";
            cursor = db.rawQuery(sql, new String[]{equipoId});
            if (cursor.moveToFirst()) {
                // Positional indexes follow the SELECT column order, with 0 = nContrato_Id and 1 =
                // sDetConSucursal. Changing the query means changing these.
                int nContratoId = cursor.getInt(0);
                String sucursal = cursor.getString(1);
                // Obtener Sucursal_Id desde la tabla sucursales según el nombre
                int sucursalId = 0;
                // The sucursal is matched by name, not id. If no name matches, sucursalId stays 0
                // and the DTO is still returned.
                String sqlSucursal = "SELECT Sucursal_Id FROM sucursales WHERE sSucNombre = ? LIMIT 1";
                sucursalCursor = db.rawQuery(sqlSucursal, new String[]{sucursal});
                if (sucursalCursor.moveToFirst()) {
                    sucursalId = sucursalCursor.getInt(0);
                }
                dto = new ContratoSucursalDTO(nContratoId, sucursal, sucursalId);
            }
        } finally {
            if (cursor != null) cursor.close();
            if (sucursalCursor != null) sucursalCursor.close();
            // Each method opens and closes the database itself. Both cursors are closed before the
            // database.
            db.close();
        }
        return dto;
    }

    // Método para obtener cambios pendientes de sincronización
    public List<Map<String, String>> getUnsyncedCambios() {
        // On any error the list built so far is returned and the error is only logged, so empty
        // can mean either no pending cambios or a failure.
        List<Map<String, String>> cambios = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            String selectQuery = "SELECT * FROM informe_cambios WHERE sync_status = 0";
            cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    Map<String, String> cambio = new HashMap<>();
                    // All values, including the numeric id, come back as strings. The id must be
                    // parsed to an int before it is passed to markCambioAsSynced.
                    cambio.put("id", cursor.getString(cursor.getColumnIndexOrThrow("id")));
                    cambio.put("InformeId", cursor.getString(cursor.getColumnIndexOrThrow("InformeId")));
                    cambio.put("campo", cursor.getString(cursor.getColumnIndexOrThrow("campo")));
                    cambio.put("valor", cursor.getString(cursor.getColumnIndexOrThrow("valor")));
                    cambio.put("id_tablet", cursor.getString(cursor.getColumnIndexOrThrow("id_tablet")));
                    cambio.put("timestamp", cursor.getString(cursor.getColumnIndexOrThrow("timestamp")));
                    cambios.add(cambio);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error retrieving unsynced cambios: " + e.getMessage(), e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return cambios;
    }

    /**
     * Borra los datos operativos locales en una transacción.
     * Devuelve el total de registros eliminados, o -1 si falla.
     */
    public int clearLocalOperationalData() {
        SQLiteDatabase db = null;
        int totalDeleted = 0;
        try {
            db = this.getWritableDatabase();
            // All thirteen deletes share one transaction, so either every table is emptied or none
            // is. The row count is only reported after setTransactionSuccessful.
            db.beginTransaction();

            // Detail tables are cleared ahead of mantenimiento and informes. totalDeleted adds up
            // rows from every table, e.g. 4 detalle rows + 2 informes = 6.
            totalDeleted += db.delete("mantenimiento_detalle", null, null);
            totalDeleted += db.delete("inspecciones_det_megado", null, null);
            totalDeleted += db.delete("inspecciones_det_megado_diodos", null, null);
            totalDeleted += db.delete("inspecciones_det_prueba_carga", null, null);
            totalDeleted += db.delete("inspecciones_det_prueba_carga_detalle", null, null);
            totalDeleted += db.delete("mantenimiento", null, null);
            totalDeleted += db.delete("programacion", null, null);
            totalDeleted += db.delete("updates", null, null);
            totalDeleted += db.delete("informe_detalle_equipos", null, null);
            totalDeleted += db.delete("cuadros_operacion", null, null);
            totalDeleted += db.delete("informe_cambios", null, null);
            totalDeleted += db.delete("pending_images", null, null);
            totalDeleted += db.delete("informes", null, null);

            db.setTransactionSuccessful();
            Log.i("ModasaServiciosHelper", "Datos operativos locales eliminados. Registros afectados: " + totalDeleted);
            // The commit happens in the finally block after this value is computed, so a caller
            // sees the count only once the deletes are committed.
            return totalDeleted;
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error eliminando datos operativos locales: " + e.getMessage(), e);
            return -1;
        } finally {
            if (db != null) {
                // endTransaction runs only if a transaction is still open. Without
                // setTransactionSuccessful it rolls back every delete, which is the path that
                // returns -1.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
    }

    public void markCambioAsSynced(int cambioId) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("sync_status", 1);
            // An id that no longer exists updates zero rows without error, and the log line is
            // still written.
            db.update("informe_cambios", values, "id = ?", new String[]{String.valueOf(cambioId)});
            Log.d("ModasaServiciosHelper", "Cambio marcado como sincronizado: ID=" + cambioId);
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error marking cambio as synced: " + e.getMessage(), e);
        } finally {
            if (db != null) db.close();
        }
    }

    public boolean deleteInformeCuadrosOperacion(String informeId) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            int deleted = db.delete("cuadros_operacion", "informeId = ?", new String[]{informeId});
            Log.d("ModasaServiciosHelper", "Deleted " + deleted + " cuadros de operación for InformeId: " + informeId);
            // delete returns a row count that is never negative, so this is true whenever no
            // exception was thrown, even if no rows matched.
            return deleted >= 0;
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error deleting cuadros de operación for InformeId: " + informeId + ", " + e.getMessage(), e);
            return false;
        } finally {
            db.close();
        }
    }

    public boolean deleteInformeDetalleEquipos(String informeId) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // This table's key column is Informe_Id, while cuadros_operacion uses informeId.
            int deleted = db.delete("informe_detalle_equipos", "Informe_Id = ?", new String[]{informeId});
            Log.d("ModasaServiciosHelper", "Deleted " + deleted + " equipos for InformeId: " + informeId);
            return deleted >= 0;
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error deleting equipos for InformeId: " + informeId + ", " + e.getMessage(), e);
            return false;
        } finally {
            db.close();
        }
    }

    // Método para obtener un equipo por su ID
    public EquipoT getEquipoById(String equipoId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        EquipoT equipo = null;
        try {
            db = this.getReadableDatabase();
            String query = "SELECT Equipo_Id, sEqActivoFijo, sEqModelo, sEqSerie, nEqTipo FROM equipos WHERE Equipo_Id = ?";
            cursor = db.rawQuery(query, new String[]{equipoId});
            if (cursor.moveToFirst()) {
                // Columns are read by name, so the constructor's parameter order decides which
                // value lands where. Serie is passed before modelo here, and nEqTipo is read as
                // text.
                equipo = new EquipoT(
                        cursor.getString(cursor.getColumnIndexOrThrow("Equipo_Id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("sEqActivoFijo")),
                        cursor.getString(cursor.getColumnIndexOrThrow("sEqSerie")),
                        cursor.getString(cursor.getColumnIndexOrThrow("sEqModelo")),
                        cursor.getString(cursor.getColumnIndexOrThrow("nEqTipo"))
                );
                Log.d("ModasaServiciosHelper", "Equipo encontrado: Equipo_Id=" + equipo.getEquipo_Id() + ", Serie=" + equipo.getsEqSerie());
            } else {
                Log.w("ModasaServiciosHelper", "No se encontró equipo con Equipo_Id=" + equipoId);
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error retrieving equipo by ID: " + e.getMessage(), e);
        } finally {
            if (cursor != null) cursor.close();
            // The isOpen check avoids closing a handle twice. db stays null if opening it threw.
            if (db != null && db.isOpen()) db.close();
        }
        return equipo;
    }

    // Método para actualizar un mantenimiento
    public boolean updateMantenimiento(MantenimientoT mantenimiento) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Mantenimiento_Id", mantenimiento.getMantenimiento_Id());
        values.put("nManEquipo_Id", mantenimiento.getnManEquipo_Id());
        values.put("nManTecnico_Id", mantenimiento.getnManTecnico_Id());
        values.put("sManOdometroAnterior", mantenimiento.getsManOdometroAnterior());
        values.put("sManMantAnterior", mantenimiento.getsManMantAnterior());
        values.put("sManOdometroActual", mantenimiento.getsManOdometroActual());
        values.put("sManMantActual", mantenimiento.getsManMantActual());
        values.put("sManFirmaTecnico", mantenimiento.getsManFirmaTecnico());
        values.put("sManFirmaCliente", mantenimiento.getsManFirmaCliente());
        values.put("dManFecha_Act", mantenimiento.getdManFecha_Act());
        values.put("nManUsuario_Id", mantenimiento.getnManUsuario_Id());
        values.put("nManEstado", mantenimiento.getnManEstado());
        values.put("nManEliminado", mantenimiento.getnManEliminado());
        values.put("nManKwh", mantenimiento.getnManKwh());
        values.put("nManPlantilla_Id", mantenimiento.getnManPlantilla_Id());
        values.put("sManDniCli", mantenimiento.getsManDniCli());
        values.put("sManNombreCli", mantenimiento.getsManNombreCli());
        values.put("nManTipoServicio", mantenimiento.getnManTipoServicio());
        values.put("dManFechaHoraEvento", mantenimiento.getdManFechaHoraEvento());
        values.put("dManFechaHoraConformidad", mantenimiento.getdManFechaHoraConformidad());
        values.put("nManProgramado", mantenimiento.getnManProgramado());
        values.put("nManProgramacion_Id", mantenimiento.getnManProgramacion_Id());
        values.put("nManConclusiones", mantenimiento.getnManConclusiones());
        values.put("nManRecomendaciones", mantenimiento.getnManRecomendaciones());

        // Mantenimiento_Id is rewritten with the same value used in the WHERE. Returns false when
        // no row has that id.
        int rowsUpdated = db.update("mantenimiento", values, "Mantenimiento_Id = ?", new String[]{mantenimiento.getMantenimiento_Id()});
        db.close();
        return rowsUpdated > 0;
    }

    // Método para obtener informes no sincronizados (isSynced = 0) y no eliminados
    public List<InformeT> getNonSyncedInformes() {
        // An error midway returns the informes read so far. id_tablet and isSynced are set after
        // construction because the constructor takes neither.
        List<InformeT> informes = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            String query = "SELECT * FROM informes WHERE isSynced = 0 AND nInfEliminado = 0";
            cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    InformeT informe = new InformeT(
                            cursor.getString(cursor.getColumnIndexOrThrow("informeId")),
                            cursor.getString(cursor.getColumnIndexOrThrow("dInfFecha")),
                            cursor.getString(cursor.getColumnIndexOrThrow("nInfNumero")),
                            cursor.getString(cursor.getColumnIndexOrThrow("nInfClienteId")),
                            cursor.getString(cursor.getColumnIndexOrThrow("sCliNombre")),
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfCliContacto")),
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfCliTelefono")),
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfCliEmail")),
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfIntroduccion")),
                            cursor.getString(cursor.getColumnIndexOrThrow("nInfContratoId")),
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfImagen")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("nInfEstado")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("nInfEliminado")),
                            cursor.getString(cursor.getColumnIndexOrThrow("dInfFechaAct")),
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfTraRealizados")),
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfConclusiones")),
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfRecomendaciones")),
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfPerTecnico")),
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfPerElaborador")),
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfPerCargo")),
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfPerEmail")),
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfPerTelefono")),
                            cursor.getString(cursor.getColumnIndexOrThrow("sCliRuc")),
                            cursor.getString(cursor.getColumnIndexOrThrow("sCliCorreo")),
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfImagenTipo"))
                    );

                    // Asignar idTablet y isSynced después de la construcción
                    informe.setIdTablet(cursor.getString(cursor.getColumnIndexOrThrow("id_tablet")));
                    // The query only selects isSynced = 0, so every informe returned here gets
                    // false.
                    informe.setSynced(cursor.getInt(cursor.getColumnIndexOrThrow("isSynced")) == 1);

                    informes.add(informe);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error retrieving non-synced informes: " + e.getMessage(), e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null && db.isOpen()) db.close();
        }
        return informes;
    }

    public void insertDetalleContrato(int contratoId, List<ContratoDetalleDTO> detalles) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // A null list or a failing row ends the loop in the catch. Rows already inserted stay,
            // and the caller gets no signal.
            for (ContratoDetalleDTO detalle : detalles) {
                ContentValues cv = new ContentValues();
                cv.put("nContrato_Id", contratoId);
                cv.put("sDetConCodigo", detalle.getsDetConCodigo());
                cv.put("sDetConSerie", detalle.getsDetConSerie());
                cv.put("sDetConTipo", detalle.getsDetConTipo());
                cv.put("sDetConUbicacion", detalle.getsDetConUbicacion());
                cv.put("sDetConHorasOperacion", detalle.getsDetConHorasOperacion());
                cv.put("sDetConSucursal", detalle.getsDetConSucursal());
                cv.put("nDetConEstado", detalle.getnDetConEstado());

                // A row that clashes on a unique or primary key replaces the stored one instead of
                // failing. There is no transaction, so each insert commits on its own.
                db.insertWithOnConflict("detalle_contrato", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error insertando detalle contrato: " + e.getMessage(), e);
        } finally {
            db.close();
        }
    }
}
