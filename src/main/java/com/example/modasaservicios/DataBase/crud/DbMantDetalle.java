/*
 * Inserts and updates rows of mantenimiento_detalle, which the update finds by the pair of
 * Mantenimiento_Id and Tarea_Id. One helper is created per object and reused by every call, and
 * each method closes the database it opened in a finally block. The update falls back to the
 * insert when no row matches, so it also saves a task the first time.
 */
package com.example.modasaservicios.DataBase.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.modasaservicios.DataBase.ModasaServiciosHelper;

public class DbMantDetalle {
    private static final String TAG = "DbMantDetalle";
    private Context context;
    /**
     * Created once in the constructor; every call asks it for the writable database and closes
     * that database when done.
     */
    private ModasaServiciosHelper dbHelper;

    public DbMantDetalle(Context context) {
        this.context = context;
        this.dbHelper = new ModasaServiciosHelper(context);
    }

    /**
     * Adds one row and returns its row ID, -1 when SQLite rejects it, or 0 when an exception is
     * caught. The finally block closes the database whenever it was opened.
     */
    public long insertarMantenimientoDetalle(String Mantenimiento_Id, String Tarea_Id, String sMDEstado,
                                           String nMDCantidad, String nMDParte, String dMDFecha,
                                           String sMDObservacion, String sAdjunto) {
        long id = 0;
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getWritableDatabase();
            ContentValues valores = new ContentValues();

            valores.put("Mantenimiento_Id", Mantenimiento_Id);
            valores.put("Tarea_Id", Tarea_Id);
            valores.put("sMDEstado", sMDEstado);
            valores.put("nMDCantidad", nMDCantidad);
            valores.put("nMDParte", nMDParte);
            valores.put("dMDFecha", dMDFecha);
            valores.put("sMDObservacion", sMDObservacion);
            valores.put("sAdjunto", sAdjunto);

            id = db.insert("mantenimiento_detalle", null, valores);
            Log.d(TAG, "Insertado detalle: Mantenimiento_Id=" + Mantenimiento_Id + 
                          ", Tarea_Id=" + Tarea_Id + ", sMDEstado=" + sMDEstado + ", ID=" + id);
        } catch (Exception ex) {
            Log.e(TAG, "Error al insertar detalle: " + ex.getMessage(), ex);
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return id;
    }

    public long actualizarMantenimientoDetalle(String Mantenimiento_Id, String Tarea_Id, String sMDEstado,
                                             String nMDCantidad, String nMDParte, String dMDFecha,
                                             String sMDObservacion, String sAdjunto) {
        // Holds the update's row count, or the new row ID when the fallback insert runs.
        long cantidad = 0;
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getWritableDatabase();
            ContentValues valores = new ContentValues();

            // Only the six data columns are set, so the key columns stay as they are on the
            // matched row.
            valores.put("sMDEstado", sMDEstado);
            valores.put("nMDCantidad", nMDCantidad);
            valores.put("nMDParte", nMDParte);
            valores.put("dMDFecha", dMDFecha);
            valores.put("sMDObservacion", sMDObservacion);
            valores.put("sAdjunto", sAdjunto);

            cantidad = db.update("mantenimiento_detalle", valores, 
                              "Mantenimiento_Id=? AND Tarea_Id=?",
                              new String[]{Mantenimiento_Id, Tarea_Id});
            
            Log.d(TAG, "Actualizado detalle: Mantenimiento_Id=" + Mantenimiento_Id + 
                          ", Tarea_Id=" + Tarea_Id + ", sMDEstado=" + sMDEstado + ", Filas afectadas=" + cantidad);
            
            // Si no se encontró registro para actualizar, insertar nuevo
            if (cantidad == 0) {
                // The insert asks the same helper for the database and closes it in its own
                // finally block. The result here also changes meaning. For example, no row for M1
                // and T5 gives 0 from update, then a new row ID such as 42, which the method
                // returns instead of a count of 1.
                cantidad = insertarMantenimientoDetalle(Mantenimiento_Id, Tarea_Id, sMDEstado,
                                                     nMDCantidad, nMDParte, dMDFecha,
                                                     sMDObservacion, sAdjunto);
                Log.d(TAG, "No se encontr\u00f3 registro para actualizar, se insert\u00f3 nuevo con ID=" + cantidad);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error al actualizar detalle: " + ex.getMessage(), ex);
        } finally {
            // The isOpen check matters because the fallback insert may already have closed this
            // database.
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return cantidad;
    }
}
