package com.example.modasaservicios.DataBase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;

/**
 * Local SQLite store for actas and their detail rows, keyed by actatablet_id. Every method opens
 * its own database handle and closes it before returning. Errors are logged and turned into an
 * empty list, null or false rather than thrown.
 */
public class ModasaServiciosHelper extends SQLiteOpenHelper {

    // ============ ACTA OPERATIONS ============

    public List<ActaT> getAllActas() {
        List<ActaT> actas = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.query("actas", null, "nArcEliminado=0", null, null, null, "dArcFechaEntrega DESC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    actas.add(cursorToActaT(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error getting all actas: " + e.getMessage(), e);
        } finally {
            if (cursor != null) cursor.close();
            // Closing here means the next call reopens the database through the helper.
            if (db != null) db.close();
        }
        return actas;
    }

    /**
     * Lists actas still waiting to be sent. Soft-deleted actas are excluded, so they are never
     * picked up for syncing. No ordering is applied. An error yields an empty or partial list that
     * looks the same as having nothing left to sync.
     */
    public List<ActaT> getUnsyncedActas() {
        List<ActaT> actas = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.query("actas", null, "isSynced=0 AND nArcEliminado=0", null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    actas.add(cursorToActaT(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error getting unsynced actas: " + e.getMessage(), e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return actas;
    }

    /**
     * Returns false both when no acta has this actatablet_id and when the update throws. The
     * nArcEliminado filter is not applied here, so soft-deleted rows can also be flagged.
     */
    public boolean updateActaSyncStatus(String actatabletId, boolean isSynced) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // isSynced is stored as 0/1 to match the isSynced=0 filter in getUnsyncedActas.
            values.put("isSynced", isSynced ? 1 : 0);
            int rows = db.update("actas", values, "actatablet_id=?", new String[]{actatabletId});
            return rows > 0;
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error updating sync status: " + e.getMessage(), e);
            return false;
        } finally {
            if (db != null) db.close();
        }
    }

    // ============ ACTA DETALLE OPERATIONS ============

    public boolean saveActaDetalle(ActaDetalleT detalle) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // The existence check decides between update and insert. Any row with this
            // actatablet_id counts as existing.
            Cursor checkCursor = db.rawQuery("SELECT id FROM acta_detalle WHERE actatablet_id=?",
                    new String[]{detalle.getActatabletId()});
            boolean exists = checkCursor != null && checkCursor.moveToFirst();
            if (checkCursor != null) checkCursor.close();

            ContentValues values = new ContentValues();
            values.put("actatablet_id", detalle.getActatabletId());
            values.put("nCapEntDocP1", toInt(detalle.getNCapEntDocP1()));
            values.put("nCapEntDocP2", toInt(detalle.getNCapEntDocP2()));
            values.put("nCapEntDocP3", toInt(detalle.getNCapEntDocP3()));
            values.put("nCapEntDocP4", toInt(detalle.getNCapEntDocP4()));

            values.put("nCapLugEntP1", toInt(detalle.getNCapLugEntP1()));
            values.put("nCapLugEntP2", toInt(detalle.getNCapLugEntP2()));
            values.put("nCapLugEntP3", toInt(detalle.getNCapLugEntP3()));
            values.put("nCapLugEntP4", toInt(detalle.getNCapLugEntP4()));
            values.put("nCapLugEntP5", toInt(detalle.getNCapLugEntP5()));
            values.put("nCapLugEntP6", toInt(detalle.getNCapLugEntP6()));
            values.put("nCapLugEntP7", toInt(detalle.getNCapLugEntP7()));

            values.put("nCasaFueItem1", toInt(detalle.getNCasaFueItem1()));
            values.put("nCasaFueItem2", toInt(detalle.getNCasaFueItem2()));
            values.put("nCasaFueItem3", toInt(detalle.getNCasaFueItem3()));
            values.put("nCasaFueItem4", toInt(detalle.getNCasaFueItem4()));
            values.put("nCasaFueItem5", toInt(detalle.getNCasaFueItem5()));
            values.put("nCasaFueItem6", toInt(detalle.getNCasaFueItem6()));
            values.put("nCasaFueItem7", toInt(detalle.getNCasaFueItem7()));

            values.put("nRevGeInspec1", toInt(detalle.getNRevGeInspec1()));
            values.put("nRevGeInspec2", toInt(detalle.getNRevGeInspec2()));
            values.put("nRevGeInspec3", toInt(detalle.getNRevGeInspec3()));
            values.put("nRevGeInspec4", toInt(detalle.getNRevGeInspec4()));
            values.put("nRevGeInspec5", toInt(detalle.getNRevGeInspec5()));
            values.put("nRevGeInspec6", toInt(detalle.getNRevGeInspec6()));
            values.put("nRevGeInspec7", toInt(detalle.getNRevGeInspec7()));
            // The getter prefix is N but the column is sActrecOtros1. getActaDetalle reads it back
            // under the same column name, so a rename must change both places.
            values.put("sActrecOtros1", nullToEmpty(detalle.getNActrecOtros1()));

            values.put("nRevGeEqui1", toInt(detalle.getNRevGeEqui1()));
            values.put("nRevGeEqui2", toInt(detalle.getNRevGeEqui2()));
            values.put("nRevGeEqui3", toInt(detalle.getNRevGeEqui3()));
            values.put("nRevGeEqui4", toInt(detalle.getNRevGeEqui4()));
            values.put("nRevGeEqui5", toInt(detalle.getNRevGeEqui5()));
            values.put("nRevGeEqui6", toInt(detalle.getNRevGeEqui6()));
            values.put("nRevGeEqui7", toInt(detalle.getNRevGeEqui7()));
            values.put("sActrecOtros2", nullToEmpty(detalle.getNActrecOtros2()));

            values.put("nRevGeModalidad", toInt(detalle.getNRevGeModalidad()));
            values.put("nRevGeModSincronismo", toInt(detalle.getNRevGeModSincronismo()));
            values.put("nRevGeGEMismaMarca", toInt(detalle.getNRevGeGEMismaMarca()));
            values.put("nRevGeGEDiferenteMarca", toInt(detalle.getNRevGeGEDiferenteMarca()));
            values.put("nRevGeTTAMismaMarca", toInt(detalle.getNRevGeTTAMismaMarca()));
            values.put("nRevGeTTADiferenteMarca", toInt(detalle.getNRevGeTTADiferenteMarca()));
            values.put("nRevGeRedPublica", toInt(detalle.getNRevGeRedPublica()));

            // These measurement fields pass through nullToEmpty and are stored as text. The
            // checklist fields above pass through toInt.
            values.put("nPruOpeTenVds", nullToEmpty(detalle.getNPruOpeTenVds()));
            values.put("nPruOpeTenVt", nullToEmpty(detalle.getNPruOpeTenVt()));
            values.put("nPruOpeTenVdt", nullToEmpty(detalle.getNPruOpeTenVdt()));

            values.put("nPruOpeCorAi1", nullToEmpty(detalle.getNPruOpeCorAi1()));
            values.put("nPruOpeCorAi2", nullToEmpty(detalle.getNPruOpeCorAi2()));
            values.put("nPruOpeCorAi3", nullToEmpty(detalle.getNPruOpeCorAi3()));

            values.put("nPruOpeFrecuencia", nullToEmpty(detalle.getNPruOpeFrecuencia()));
            values.put("nPruOpeFactorPotencia", nullToEmpty(detalle.getNPruOpeFactorPotencia()));
            values.put("nPruOpePresionAceite", nullToEmpty(detalle.getNPruOpePresionAceite()));
            values.put("nPruOpeTemperatura", nullToEmpty(detalle.getNPruOpeTemperatura()));
            values.put("sActrecObservacion", nullToEmpty(detalle.getNActrecObservacion()));

            // For an update, result is the number of changed rows. For an insert, it is the new
            // row id or -1, so only a failed insert is caught by the check below.
            long result;
            if (exists) {
                result = db.update("acta_detalle", values, "actatablet_id=?",
                        new String[]{detalle.getActatabletId()});
            } else {
                result = db.insert("acta_detalle", null, values);
            }
            return result != -1;

        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error saving acta detalle: " + e.getMessage(), e);
            return false;
        } finally {
            if (db != null) db.close();
        }
    }

    /**
     * Returns null both when no detail row exists and when the read fails. Callers cannot tell the
     * two apart.
     */
    public ActaDetalleT getActaDetalle(String actatabletId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.query("acta_detalle", null, "actatablet_id=?",
                    new String[]{actatabletId}, null, null, null);

            // Only the first matching row is read. The save path keeps actatablet_id to one row as
            // long as all writes go through saveActaDetalle.
            if (cursor != null && cursor.moveToFirst()) {
                ActaDetalleT detalle = new ActaDetalleT();

                // Every column is read with getString, including those written through toInt.
                // SQLite hands integer values back as their text form, such as 1 becoming "1".
                // getColumnIndexOrThrow throws if a column is missing, which ends up as a null
                // return.
                detalle.setActatabletId(cursor.getString(cursor.getColumnIndexOrThrow("actatablet_id")));
                detalle.setNCapEntDocP1(cursor.getString(cursor.getColumnIndexOrThrow("nCapEntDocP1")));
                detalle.setNCapEntDocP2(cursor.getString(cursor.getColumnIndexOrThrow("nCapEntDocP2")));
                detalle.setNCapEntDocP3(cursor.getString(cursor.getColumnIndexOrThrow("nCapEntDocP3")));
                detalle.setNCapEntDocP4(cursor.getString(cursor.getColumnIndexOrThrow("nCapEntDocP4")));

                detalle.setNCapLugEntP1(cursor.getString(cursor.getColumnIndexOrThrow("nCapLugEntP1")));
                detalle.setNCapLugEntP2(cursor.getString(cursor.getColumnIndexOrThrow("nCapLugEntP2")));
                detalle.setNCapLugEntP3(cursor.getString(cursor.getColumnIndexOrThrow("nCapLugEntP3")));
                detalle.setNCapLugEntP4(cursor.getString(cursor.getColumnIndexOrThrow("nCapLugEntP4")));
                detalle.setNCapLugEntP5(cursor.getString(cursor.getColumnIndexOrThrow("nCapLugEntP5")));
                detalle.setNCapLugEntP6(cursor.getString(cursor.getColumnIndexOrThrow("nCapLugEntP6")));
                detalle.setNCapLugEntP7(cursor.getString(cursor.getColumnIndexOrThrow("nCapLugEntP7")));

                detalle.setNCasaFueItem1(cursor.getString(cursor.getColumnIndexOrThrow("nCasaFueItem1")));
                detalle.setNCasaFueItem2(cursor.getString(cursor.getColumnIndexOrThrow("nCasaFueItem2")));
                detalle.setNCasaFueItem3(cursor.getString(cursor.getColumnIndexOrThrow("nCasaFueItem3")));
                detalle.setNCasaFueItem4(cursor.getString(cursor.getColumnIndexOrThrow("nCasaFueItem4")));
                detalle.setNCasaFueItem5(cursor.getString(cursor.getColumnIndexOrThrow("nCasaFueItem5")));
                detalle.setNCasaFueItem6(cursor.getString(cursor.getColumnIndexOrThrow("nCasaFueItem6")));
                detalle.setNCasaFueItem7(cursor.getString(cursor.getColumnIndexOrThrow("nCasaFueItem7")));

                detalle.setNRevGeInspec1(cursor.getString(cursor.getColumnIndexOrThrow("nRevGeInspec1")));
                detalle.setNRevGeInspec2(cursor.getString(cursor.getColumnIndexOrThrow("nRevGeInspec2")));
                detalle.setNRevGeInspec3(cursor.getString(cursor.getColumnIndexOrThrow("nRevGeInspec3")));
                detalle.setNRevGeInspec4(cursor.getString(cursor.getColumnIndexOrThrow("nRevGeInspec4")));
                detalle.setNRevGeInspec5(cursor.getString(cursor.getColumnIndexOrThrow("nRevGeInspec5")));
                detalle.setNRevGeInspec6(cursor.getString(cursor.getColumnIndexOrThrow("nRevGeInspec6")));
                detalle.setNRevGeInspec7(cursor.getString(cursor.getColumnIndexOrThrow("nRevGeInspec7")));
                // The stored column sActrecOtros1 maps back to setNActrecOtros1, mirroring the
                // save mapping.
                detalle.setNActrecOtros1(cursor.getString(cursor.getColumnIndexOrThrow("sActrecOtros1")));

                detalle.setNRevGeEqui1(cursor.getString(cursor.getColumnIndexOrThrow("nRevGeEqui1")));
                detalle.setNRevGeEqui2(cursor.getString(cursor.getColumnIndexOrThrow("nRevGeEqui2")));
                detalle.setNRevGeEqui3(cursor.getString(cursor.getColumnIndexOrThrow("nRevGeEqui3")));
                detalle.setNRevGeEqui4(cursor.getString(cursor.getColumnIndexOrThrow("nRevGeEqui4")));
                detalle.setNRevGeEqui5(cursor.getString(cursor.getColumnIndexOrThrow("nRevGeEqui5")));
                detalle.setNRevGeEqui6(cursor.getString(cursor.getColumnIndexOrThrow("nRevGeEqui6")));
                detalle.setNRevGeEqui7(cursor.getString(cursor.getColumnIndexOrThrow("nRevGeEqui7")));
                detalle.setNActrecOtros2(cursor.getString(cursor.getColumnIndexOrThrow("sActrecOtros2")));

                detalle.setNRevGeModalidad(cursor.getString(cursor.getColumnIndexOrThrow("nRevGeModalidad")));
                detalle.setNRevGeModSincronismo(cursor.getString(cursor.getColumnIndexOrThrow("nRevGeModSincronismo")));
                detalle.setNRevGeGEMismaMarca(cursor.getString(cursor.getColumnIndexOrThrow("nRevGeGEMismaMarca")));
                detalle.setNRevGeGEDiferenteMarca(cursor.getString(cursor.getColumnIndexOrThrow("nRevGeGEDiferenteMarca")));
                detalle.setNRevGeTTAMismaMarca(cursor.getString(cursor.getColumnIndexOrThrow("nRevGeTTAMismaMarca")));
                detalle.setNRevGeTTADiferenteMarca(cursor.getString(cursor.getColumnIndexOrThrow("nRevGeTTADiferenteMarca")));
                detalle.setNRevGeRedPublica(cursor.getString(cursor.getColumnIndexOrThrow("nRevGeRedPublica")));

                detalle.setNPruOpeTenVds(cursor.getString(cursor.getColumnIndexOrThrow("nPruOpeTenVds")));
                detalle.setNPruOpeTenVt(cursor.getString(cursor.getColumnIndexOrThrow("nPruOpeTenVt")));
                detalle.setNPruOpeTenVdt(cursor.getString(cursor.getColumnIndexOrThrow("nPruOpeTenVdt")));

                detalle.setNPruOpeCorAi1(cursor.getString(cursor.getColumnIndexOrThrow("nPruOpeCorAi1")));
                detalle.setNPruOpeCorAi2(cursor.getString(cursor.getColumnIndexOrThrow("nPruOpeCorAi2")));
                detalle.setNPruOpeCorAi3(cursor.getString(cursor.getColumnIndexOrThrow("nPruOpeCorAi3")));

                detalle.setNPruOpeFrecuencia(cursor.getString(cursor.getColumnIndexOrThrow("nPruOpeFrecuencia")));
                detalle.setNPruOpeFactorPotencia(cursor.getString(cursor.getColumnIndexOrThrow("nPruOpeFactorPotencia")));
                detalle.setNPruOpePresionAceite(cursor.getString(cursor.getColumnIndexOrThrow("nPruOpePresionAceite")));
                detalle.setNPruOpeTemperatura(cursor.getString(cursor.getColumnIndexOrThrow("nPruOpeTemperatura")));
                detalle.setNActrecObservacion(cursor.getString(cursor.getColumnIndexOrThrow("sActrecObservacion")));

                return detalle;
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error getting acta detalle: " + e.getMessage(), e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return null;
    }

    /**
     * A hard delete, unlike the nArcEliminado soft-delete flag that the list queries honour.
     */
    public boolean deleteActaLocal(String actatabletId) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // The detail row is removed first, and its count is ignored. If no acta matches, any
            // detail row is still deleted and the method returns false.
            db.delete("acta_detalle", "actatablet_id=?", new String[]{actatabletId});
            // The result reflects only the actas table. It is true when at least one acta row was
            // removed.
            int rows = db.delete("actas", "actatablet_id=?", new String[]{actatabletId});
            return rows > 0;
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error deleting acta: " + e.getMessage(), e);
            return false;
        } finally {
            if (db != null) db.close();
        }
    }

}
