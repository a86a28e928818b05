package com.example.modasaservicios.DataBase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.example.modasaservicios.data.dto.Contrato;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite access for informes, event types, contracts and actas. Each method opens and closes its
 * own handle and catches every exception. It logs the error and returns an empty list, null or
 * false instead of throwing.
 */
public class ModasaServiciosHelper extends SQLiteOpenHelper {

    // --- Informe Methods ---

    public List<InformeT> searchNonSyncedInformes(String query) {
        List<InformeT> informes = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            // Only rows not yet synced and not marked deleted are searched.
            String selectQuery = "SELECT * FROM informes WHERE isSynced = 0 AND nInfEliminado = 0 AND (nInfNumero LIKE ? OR sCliNombre LIKE ?)";
            // The same term is bound to both placeholders, wrapped in % so it matches anywhere in
            // the number or the client name. SQLite LIKE ignores ASCII case. An empty term matches
            // every row where either column is non-null.
            cursor = db.rawQuery(selectQuery, new String[]{"%" + query + "%", "%" + query + "%"});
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
                    // The tablet id and sync flag are not constructor arguments, so they are set
                    // after construction.
                    informe.setIdTablet(cursor.getString(cursor.getColumnIndexOrThrow("id_tablet")));
                    // Only the value 1 counts as synced. With the filter above, this is always
                    // false here.
                    informe.setSynced(cursor.getInt(cursor.getColumnIndexOrThrow("isSynced")) == 1);
                    informes.add(informe);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Errors are logged and swallowed. The caller gets the rows read so far, possibly
            // none, and never null.
            Log.e("ModasaServiciosHelper", "Error searching non-synced informes: " + e.getMessage(), e);
        } finally {
            if (cursor != null) cursor.close();
            // Each method closes the database when it is done. The next getReadableDatabase or
            // getWritableDatabase call reopens it.
            if (db != null && db.isOpen()) db.close();
        }
        return informes;
    }

    // --- Tipo Evento Methods ---

    public List<TipoEventoT> getTiposEvento() {
        List<TipoEventoT> tiposEvento = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM tipo_evento", null);
            // An empty tipo_evento table gives an empty list.
            if (cursor.moveToFirst()) {
                do {
                    tiposEvento.add(new TipoEventoT(
                            cursor.getString(cursor.getColumnIndexOrThrow("TipoEvento_Id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("sTipoEventoNombre")),
                            cursor.getString(cursor.getColumnIndexOrThrow("dTipoEventoFechaRegistro"))
                    ));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error getting all event types: " + e.getMessage(), e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null && db.isOpen()) db.close();
        }
        return tiposEvento;
    }

    // --- Contrato Methods ---

    public Contrato getContratoByEquipo(String codigoEquipo) {
        // Stays null when no active detail of an undeleted contract has this code, or when a query
        // fails.
        Contrato contrato = null;
        // The equipment must sit on an active detail (nDetConEstado = 1) of a contract not marked
        // deleted (nConEliminado = 0).
        String query = "SELECT c.Contrato_Id, " +
                "c.sConNumero, " +
                "c.sConUbicacion, " +
                "dc.sDetConSucursal, " +
                "dc.sDetConUbicacion, " +
                "c.nConCliente_Id" +
                " FROM detalle_contrato dc " +
                "INNER JOIN contrato c ON c.Contrato_Id = dc.nContrato_Id" +
                " WHERE dc.sDetConCodigo = ? " +
                "AND dc.nDetConEstado = 1 " +
                "AND c.nConEliminado = 0";

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery(query, new String[]{codigoEquipo});

            // Only the first joined row is used. The query has no ORDER BY, so if several active
            // details share this code, the row SQLite returns first decides which contract comes
            // back.
            if (cursor.moveToFirst()) {
                contrato = new Contrato();
                contrato.setContratoId(cursor.getInt(cursor.getColumnIndexOrThrow("Contrato_Id")));
                contrato.setsConNumero(cursor.getString(cursor.getColumnIndexOrThrow("sConNumero")));
                contrato.setsConUbicacion(cursor.getString(cursor.getColumnIndexOrThrow("sConUbicacion")));
                // The branch comes from the detail row that matched the equipment code, not from
                // the contract itself.
                contrato.setsConSucursal(cursor.getString(cursor.getColumnIndexOrThrow("sDetConSucursal")));
                contrato.setnConClienteId(cursor.getInt(cursor.getColumnIndexOrThrow("nConCliente_Id")));

                // Also fetch and set all details for this contract
                Cursor detCursor = db.rawQuery("SELECT * FROM detalle_contrato" +
                        " WHERE nContrato_Id = ?" +
                        " AND nDetConEstado = 1", new String[]{String.valueOf(contrato.getContratoId())});
                // A new cursor starts before the first row, so moveToNext alone visits every row,
                // including the first. No active details leaves the detail list empty but still
                // returns the contract.
                while (detCursor.moveToNext()) {
                    Contrato.ContratoDetail detail = new Contrato.ContratoDetail();
                    detail.setnContratoId(detCursor.getInt(detCursor.getColumnIndexOrThrow("nContrato_Id")));
                    detail.setsDetConCodigo(detCursor.getString(detCursor.getColumnIndexOrThrow("sDetConCodigo")));
                    detail.setsDetConSerie(detCursor.getString(detCursor.getColumnIndexOrThrow("sDetConSerie")));
                    detail.setsDetConTipo(detCursor.getString(detCursor.getColumnIndexOrThrow("sDetConTipo")));
                    detail.setsDetConUbicacion(detCursor.getString(detCursor.getColumnIndexOrThrow("sDetConUbicacion")));
                    detail.setsDetConHorasOperacion(detCursor.getString(detCursor.getColumnIndexOrThrow("sDetConHorasOperacion")));
                    detail.setsDetConSucursal(detCursor.getString(detCursor.getColumnIndexOrThrow("sDetConSucursal")));
                    detail.setDetalleContratoId(detCursor.getInt(detCursor.getColumnIndexOrThrow("DetalleContrato_Id")));
                    contrato.addContratoDetail(detail);
                }
                detCursor.close();
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error retrieving contrato by equipo: " + e.getMessage(), e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return contrato;
    }

    // --- Acta Methods ---

    public boolean addActa(ActaT acta) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // actatablet_id is the key that updateActa and getActaByTabletId match on.
            values.put("actatablet_id", acta.getActatabletId());
            // String fields go through nullToEmpty, while numeric fields are put as they are.
            values.put("dArcFechaEntrega", nullToEmpty(acta.getdArcFechaEntrega()));
            values.put("nArcCliente_Id", acta.getnArcClienteId());
            values.put("sCliNombre", nullToEmpty(acta.getsCliNombre()));
            values.put("sArcOrdenTrabajo", nullToEmpty(acta.getsArcOrdenTrabajo()));
            values.put("sArcDireccion", nullToEmpty(acta.getsArcDireccion()));
            values.put("sArcPais", nullToEmpty(acta.getsArcPais()));
            values.put("sArcCiudad", nullToEmpty(acta.getsArcCiudad()));
            values.put("nArcAltitud", nullToEmpty(acta.getnArcAltitud()));
            values.put("nArcUbicacion", acta.getnArcUbicacion());
            values.put("nArcEquipo_Id", acta.getnArcEquipoId());
            values.put("sEqActivoFijo", nullToEmpty(acta.getsEqActivoFijo()));
            values.put("sEqModelo", nullToEmpty(acta.getsEqModelo()));
            values.put("sEqSerie", nullToEmpty(acta.getsEqSerie()));
            values.put("sArcEqModelo", nullToEmpty(acta.getsArcEqModelo()));
            values.put("sArcEqSerie", nullToEmpty(acta.getsArcEqSerie()));
            values.put("sArcMotorMarca", nullToEmpty(acta.getsArcMotorMarca()));
            values.put("sArcMotorModelo", nullToEmpty(acta.getsArcMotorModelo()));
            values.put("sArcMotorSerie", nullToEmpty(acta.getsArcMotorSerie()));
            values.put("sArcAlternadorMarca", nullToEmpty(acta.getsArcAlternadorMarca()));
            values.put("sArcAlternadorModelo", nullToEmpty(acta.getsArcAlternadorModelo()));
            values.put("sArcAlternadorSerie", nullToEmpty(acta.getsArcAlternadorSerie()));
            values.put("sArcModuloControlMarca", nullToEmpty(acta.getsArcModuloControlMarca()));
            values.put("sArcModuloControlModelo", nullToEmpty(acta.getsArcModuloControlModelo()));
            values.put("sArcModuloControlSerie", nullToEmpty(acta.getsArcModuloControlSerie()));
            values.put("nArcHorometro", acta.getnArcHorometro());
            values.put("nArcTipoServicio", acta.getnArcTipoServicio());
            values.put("sArcRepCliente", nullToEmpty(acta.getsArcRepCliente()));
            values.put("sArcDniCli", nullToEmpty(acta.getsArcDniCli()));
            values.put("sArcTecnico", nullToEmpty(acta.getsArcTecnico()));
            values.put("iArcFirmaRepCliente", nullToEmpty(acta.getiArcFirmaRepCliente()));
            values.put("iArcFirmaTecnico", nullToEmpty(acta.getiArcFirmaTecnico()));
            values.put("nArcEstado", acta.getnArcEstado());
            values.put("nArcEliminado", acta.getnArcEliminado());
            values.put("dArcFecha_Act", nullToEmpty(acta.getdArcFechaAct()));
            // Stored as 1 or 0. Readers of the informes table treat only 1 as synced, and the same
            // encoding is used here.
            values.put("isSynced", acta.isSynced() ? 1 : 0);
            // insert reports a failed insert as -1 rather than throwing, so both that result and
            // an exception end as false.
            long result = db.insert("actas", null, values);
            return result != -1;
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error inserting acta: " + e.getMessage(), e);
            return false;
        } finally {
            if (db != null) db.close();
        }
    }

    public boolean updateActa(ActaT acta) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // Every column except actatablet_id is rewritten, so the key stays fixed and the whole
            // row takes the values in acta, including isSynced.
            ContentValues values = new ContentValues();
            values.put("dArcFechaEntrega", nullToEmpty(acta.getdArcFechaEntrega()));
            values.put("nArcCliente_Id", acta.getnArcClienteId());
            values.put("sCliNombre", nullToEmpty(acta.getsCliNombre()));
            values.put("sArcOrdenTrabajo", nullToEmpty(acta.getsArcOrdenTrabajo()));
            values.put("sArcDireccion", nullToEmpty(acta.getsArcDireccion()));
            values.put("sArcPais", nullToEmpty(acta.getsArcPais()));
            values.put("sArcCiudad", nullToEmpty(acta.getsArcCiudad()));
            values.put("nArcAltitud", nullToEmpty(acta.getnArcAltitud()));
            values.put("nArcUbicacion", acta.getnArcUbicacion());
            values.put("nArcEquipo_Id", acta.getnArcEquipoId());
            values.put("sEqActivoFijo", nullToEmpty(acta.getsEqActivoFijo()));
            values.put("sEqModelo", nullToEmpty(acta.getsEqModelo()));
            values.put("sEqSerie", nullToEmpty(acta.getsEqSerie()));
            values.put("sArcEqModelo", nullToEmpty(acta.getsArcEqModelo()));
            values.put("sArcEqSerie", nullToEmpty(acta.getsArcEqSerie()));
            values.put("sArcMotorMarca", nullToEmpty(acta.getsArcMotorMarca()));
            values.put("sArcMotorModelo", nullToEmpty(acta.getsArcMotorModelo()));
            values.put("sArcMotorSerie", nullToEmpty(acta.getsArcMotorSerie()));
            values.put("sArcAlternadorMarca", nullToEmpty(acta.getsArcAlternadorMarca()));
            values.put("sArcAlternadorModelo", nullToEmpty(acta.getsArcAlternadorModelo()));
            values.put("sArcAlternadorSerie", nullToEmpty(acta.getsArcAlternadorSerie()));
            values.put("sArcModuloControlMarca", nullToEmpty(acta.getsArcModuloControlMarca()));
            values.put("sArcModuloControlModelo", nullToEmpty(acta.getsArcModuloControlModelo()));
            values.put("sArcModuloControlSerie", nullToEmpty(acta.getsArcModuloControlSerie()));
            values.put("nArcHorometro", acta.getnArcHorometro());
            values.put("nArcTipoServicio", acta.getnArcTipoServicio());
            values.put("sArcRepCliente", nullToEmpty(acta.getsArcRepCliente()));
            values.put("sArcDniCli", nullToEmpty(acta.getsArcDniCli()));
            values.put("sArcTecnico", nullToEmpty(acta.getsArcTecnico()));
            values.put("iArcFirmaRepCliente", nullToEmpty(acta.getiArcFirmaRepCliente()));
            values.put("iArcFirmaTecnico", nullToEmpty(acta.getiArcFirmaTecnico()));
            values.put("nArcEstado", acta.getnArcEstado());
            values.put("nArcEliminado", acta.getnArcEliminado());
            values.put("dArcFecha_Act", nullToEmpty(acta.getdArcFechaAct()));
            values.put("isSynced", acta.isSynced() ? 1 : 0);
            int rowsAffected = db.update("actas", values, "actatablet_id=?",
                    new String[]{acta.getActatabletId()});
            // False when no row has this actatablet_id. No row is inserted in that case, and
            // errors also return false.
            return rowsAffected > 0;
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error updating acta: " + e.getMessage(), e);
            return false;
        } finally {
            if (db != null) db.close();
        }
    }

    /**
     * Returns null when no acta has this id or when the lookup fails.
     */
    public ActaT getActaByTabletId(String actatabletId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.query("actas", null, "actatablet_id=?",
                    new String[]{actatabletId}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The return value is computed before the finally block runs, so cursorToActaT
                // reads the cursor while it is still open, and the cursor and database are closed
                // afterwards. Only the first row with this actatablet_id is used.
                return cursorToActaT(cursor);
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error getting acta: " + e.getMessage(), e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return null;
    }

}
