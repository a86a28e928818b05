package com.example.modasaservicios.DataBase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.modasaservicios.data.dto.Cliente;
import com.example.modasaservicios.data.dto.ClienteDTO;
import com.example.modasaservicios.data.dto.InformeCuadrosOperacionDTO;

import j$.time.LocalDateTime;
import j$.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite access for informes, their cuadros de operación and clientes. Each method opens the
 * database, closes it again in finally, and logs errors instead of throwing.
 */
public class ModasaServiciosHelper extends SQLiteOpenHelper {

    /**
     * Rows come back sorted by nGrupo ascending. The list is empty, never null, when nothing
     * matches or the query fails.
     */
    public List<InformeCuadrosOperacionDTO> getCuadrosOperacionByInformeId(String informeId) {
        List<InformeCuadrosOperacionDTO> cuadros = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.getReadableDatabase();

            // Filter by informeId
            String selection = "informeId = ?";
            String[] selectionArgs = { informeId };

            cursor = db.query("cuadros_operacion", null, selection, selectionArgs,
                    null, null, "nGrupo ASC");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    InformeCuadrosOperacionDTO cuadro = new InformeCuadrosOperacionDTO();

                    // Map database columns to DTO properties
                    cuadro.setInformeCuadrosOperacionId(cursor.getInt(cursor.getColumnIndexOrThrow("cuadroId")));
                    cuadro.setInformeId(cursor.getString(cursor.getColumnIndexOrThrow("informeId")));
                    // Each column lookup throws if the column is absent. A failure partway through
                    // the loop is only logged, so the rows already added are still returned.
                    cuadro.setNGrupo(cursor.getInt(cursor.getColumnIndexOrThrow("nGrupo")));
                    cuadro.setSInfCargaGrupoElectrogeno(
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfCargaGrupoElectrogeno")));
                    cuadro.setSInfCargaSerie(cursor.getString(cursor.getColumnIndexOrThrow("sInfCargaSerie")));
                    cuadro.setSInfCargaPotenciaKw(cursor.getString(cursor.getColumnIndexOrThrow("sInfCargaPotenciaKw")));
                    cuadro.setSInfCargaVoltaje(cursor.getString(cursor.getColumnIndexOrThrow("sInfCargaVoltaje")));
                    cuadro.setSInfCargaFrecuencia(cursor.getString(cursor.getColumnIndexOrThrow("sInfCargaFrecuencia")));
                    cuadro.setSInfCargaUbicacion(cursor.getString(cursor.getColumnIndexOrThrow("sInfCargaUbicacion")));
                    cuadro.setSInfCargaHoroInicial(
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfCargaHoroInicial")));
                    cuadro.setSInfCargaHoroFinal(cursor.getString(cursor.getColumnIndexOrThrow("sInfCargaHoroFinal")));
                    cuadro.setSInfCargaHorTrabajadas(
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfCargaHorTrabajadas")));

                    cuadros.add(cuadro);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error retrieving cuadros for informeId " + informeId + ": " + e.getMessage(),
                    e);
        } finally {
            if (cursor != null)
                cursor.close();
            // Closing here means every call reopens the database through the helper on its next
            // use.
            if (db != null)
                db.close();
        }
        return cuadros;
    }

    /**
     * Returns null when no row matches or both attempts fail, so callers must null-check.
     */
    public InformeT getInformeById(String informeId) {
        InformeT informe = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            String selection = "informeId = ?";
            String[] selectionArgs = { informeId };
            cursor = db.query("informes", null, selection, selectionArgs, null, null, null);

            // Only the first matching row is used. The nInfEliminado filter is not applied here,
            // so soft-deleted informes are still returned with their flag set.
            if (cursor.moveToFirst()) {
                informe = new InformeT(cursor.getString(cursor.getColumnIndexOrThrow("informeId")),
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
                        cursor.getString(cursor.getColumnIndexOrThrow("sInfImagenTipo")));

                // Read sync status from database
                informe.setSynced(cursor.getInt(cursor.getColumnIndexOrThrow("isSynced")) == 1);
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error retrieving informe by ID: " + e.getMessage(), e);
            // Fallback retry without imagenTipo column if specific error
            if (e.getMessage().contains("sInfImagenTipo")) {
                // Retry path, taken only when the failure message names sInfImagenTipo. It runs
                // the same query again and builds the informe with an empty image type in place of
                // that column. isSynced is still read, so a missing isSynced column makes this
                // path fail as well.
                try {
                    cursor = db.query("informes", null, "informeId = ?", new String[] { informeId }, null, null, null);
                    if (cursor.moveToFirst()) {
                        informe = new InformeT(cursor.getString(cursor.getColumnIndexOrThrow("informeId")),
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
                                cursor.getString(cursor.getColumnIndexOrThrow("sCliCorreo")), "");

                        informe.setSynced(cursor.getInt(cursor.getColumnIndexOrThrow("isSynced")) == 1);
                    }
                } catch (Exception e2) {
                    Log.e("ModasaServiciosHelper", "Error in fallback getInformeById: " + e2.getMessage(), e2);
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (db != null && db.isOpen())
                db.close();
        }
        return informe;
    }

    /**
     * Soft delete informe
     */
    public boolean deleteInforme(String informeId) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("nInfEliminado", 1);
            // Resetting isSynced along with the delete flag lets the next sync send the deletion;
            // setting only nInfEliminado would leave it local.
            values.put("isSynced", 0); // Mark as dirty for sync

            // Returns true only if at least one row matched. An unknown id and a database error
            // both give false.
            int rows = db.update("informes", values, "informeId = ?", new String[] { informeId });
            if (rows > 0) {
                android.util.Log.d("ModasaServiciosHelper", "Informe marked as deleted locally: " + informeId);
                return true;
            } else {
                android.util.Log.w("ModasaServiciosHelper", "No informe found to mark as deleted: " + informeId);
                return false;
            }
        } catch (Exception e) {
            android.util.Log.e("ModasaServiciosHelper",
                    "Error marking informe as deleted: " + informeId + ": " + e.getMessage(), e);
            return false;
        } finally {
            if (db != null && db.isOpen())
                db.close();
        }
    }

    public List<Cliente> getClientes() {
        List<Cliente> clientes = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.getReadableDatabase();
            // Only active, visible clients
            String sql = "SELECT * FROM cliente WHERE nCliEstado = 1 AND nCliOculto = 0";
            cursor = db.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Each row is read into a ClienteDTO and then copied field by field into
                    // Cliente. A new column must be added to both steps or it is silently dropped.
                    ClienteDTO clienteDTO = new ClienteDTO();
                    clienteDTO.setCliente_Id(cursor.getInt(cursor.getColumnIndexOrThrow("Cliente_Id")));
                    clienteDTO.setsCliNombre(cursor.getString(cursor.getColumnIndexOrThrow("sCliNombre")));
                    clienteDTO.setsCliRUCDNI(cursor.getString(cursor.getColumnIndexOrThrow("sCliRUCDNI")));
                    clienteDTO.setsCliCorreo(cursor.getString(cursor.getColumnIndexOrThrow("sCliCorreo")));
                    clienteDTO.setsCliContacto(cursor.getString(cursor.getColumnIndexOrThrow("sCliContacto")));
                    clienteDTO.setsCliTelefono(cursor.getString(cursor.getColumnIndexOrThrow("sCliTelefono")));
                    clienteDTO.setnCliEstado(cursor.getInt(cursor.getColumnIndexOrThrow("nCliEstado")));
                    clienteDTO.setnCliOculto(cursor.getInt(cursor.getColumnIndexOrThrow("nCliOculto")));
                    clienteDTO.setsCliUsuario(cursor.getString(cursor.getColumnIndexOrThrow("sCliUsuario")));
                    clienteDTO.setsCliPassword(cursor.getString(cursor.getColumnIndexOrThrow("sCliPassword")));
                    clienteDTO.setnCliUsuario_Id(cursor.getInt(cursor.getColumnIndexOrThrow("nCliUsuario_Id")));
                    clienteDTO.setsCliEjecComercial(cursor.getString(cursor.getColumnIndexOrThrow("sCliEjecComercial")));
                    clienteDTO.setsCliCorreoEjecCom(
                            cursor.getString(cursor.getColumnIndexOrThrow("sCliCorreoEjecCom")));

                    Cliente cliente = new Cliente();
                    cliente.setCliente_Id(clienteDTO.getCliente_Id());
                    cliente.setsCliNombre(clienteDTO.getsCliNombre());
                    cliente.setsCliRUCDNI(clienteDTO.getsCliRUCDNI());
                    cliente.setsCliCorreo(clienteDTO.getsCliCorreo());
                    cliente.setsCliContacto(clienteDTO.getsCliContacto());
                    cliente.setsCliTelefono(clienteDTO.getsCliTelefono());
                    cliente.setsCliUsuario(clienteDTO.getsCliUsuario());
                    cliente.setsCliPassword(clienteDTO.getsCliPassword());
                    cliente.setnCliEstado(clienteDTO.getnCliEstado());
                    cliente.setnCliOculto(clienteDTO.getnCliOculto());
                    cliente.setnCliUsuario_Id(clienteDTO.getnCliUsuario_Id());
                    cliente.setsCliEjecComercial(clienteDTO.getsCliEjecComercial());
                    cliente.setsCliCorreoEjecCom(clienteDTO.getsCliCorreoEjecCom());

                    // Handle nullable LocalDateTime
                    String fechaAct = cursor.getString(cursor.getColumnIndexOrThrow("dCliFecha_Act"));
                    if (fechaAct != null && !fechaAct.isEmpty()) {
                        try {
                            cliente.setdCliFecha_Act(
                                    LocalDateTime.parse(fechaAct, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                        } catch (Exception e) {
                            // If parsing fails, set to current time
                            cliente.setdCliFecha_Act(LocalDateTime.now());
                        }
                    } else {
                        cliente.setdCliFecha_Act(LocalDateTime.now());
                    }

                    clientes.add(cliente);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On error the clientes read so far are kept and returned, so a partial list looks the
            // same as a complete one.
            Log.e("ModasaServiciosHelper", "Error retrieving clientes: " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return clientes;
    }

}
