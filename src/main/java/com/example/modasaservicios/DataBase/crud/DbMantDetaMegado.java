/*
 * Writes the megado detail of a maintenance record into the inspecciones_det_megado table. One
 * method adds a row, and the other overwrites the rows matched by Mantenimiento_Id. Both take the
 * same 64 string arguments in the same order and put each one under the column of the same name,
 * so a new column means changing both parameter lists and both sets of put calls together. Each
 * call builds its own ModasaServiciosHelper from the stored context, opens a writable database,
 * writes, and closes that helper. Caught exceptions reach the caller only as a return code plus a
 * log entry.
 */
package com.example.modasaservicios.DataBase.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.modasaservicios.DataBase.ModasaServiciosHelper;

/**
 * Extends ModasaServiciosHelper and passes its context up, but both methods below write through
 * separate helper instances built from the stored context, not through this object's own database.
 */
public class DbMantDetaMegado extends ModasaServiciosHelper {
    /**
     * Set once by the constructor and read by both methods to build their per-call helpers.
     */
    Context context;


    /**
     * Hands the context to the helper superclass and keeps a copy for the per-call helpers.
     */
    public DbMantDetaMegado(Context context) {
        super(context);
        this.context=context;
    }



    /**
     * Adds one row and returns the row ID from SQLiteDatabase.insert. That call reports a rejected
     * insert, such as an unknown column or a broken table constraint, as -1 without throwing. So
     * -1 means SQLite refused the row, while 0 means an exception was caught before insert
     * returned. Nothing looks for an existing row with this Mantenimiento_Id first, so calling it
     * twice for one record stores a second row unless a constraint on the table rejects it. A null
     * argument is stored as SQL NULL in its column.
     */
    public long insertarManteDetaMegado (String Mantenimiento_Id,String   nMegSelVolPru  ,String sMegSerie  ,
                                         String nMegT1T2  ,String    nMegT1T3  ,String   nMegT1T7  ,
                                         String nMegT1T8  ,String    nMegT1T9  ,String  nMegT1Trr  ,String  nMegT1Val  ,String  sMegT1Obs  ,
                                         String nMegT2T1  ,String    nMegT2T3  ,String   nMegT2T7  ,String nMegT2T8  ,String   nMegT2T9  ,
                                         String nMegT2Trr  ,String   nMegT2Val  ,String   sMegT2Obs  ,String  nMegT3T1  ,String  nMegT3T2  ,
                                         String nMegT3T7  ,String   nMegT3T8  ,String   nMegT3T9  , String  nMegT3Trr  ,
                                         String nMegT3Val  ,String  sMegT3Obs  ,String  nMegT7T1  , String  nMegT7T2  ,
                                         String nMegT7T3  ,String   nMegT7T8  ,String    nMegT7T9  ,String  nMegT7Trr  ,
                                         String nMegT7Val  ,String  sMegT7Obs  , String  nMegT8T1  ,String   nMegT8T2  ,
                                         String nMegT8T3  ,String   nMegT8T7  ,String     nMegT8T9  ,String  nMegT8Trr  ,
                                         String nMegT8Val  ,String  sMegT8Obs  ,String   nMegT9T1  ,String  nMegT9T2  ,
                                         String nMegT9T3  ,String   nMegT9T7  ,String    nMegT9T8  ,String  nMegT9Trr  ,
                                         String nMegT9Val  ,String   sMegT9Obs  ,String  nMegEstExcTrr  ,String   nMegEstExcVal  ,
                                         String sMegEstExcObs  ,String   nMegRotPplTrr  ,String  nMegRotPplVal  ,
                                        String sMegRotPplObs  ,String  nMegRotExcTrr  ,String  nMegRotExcVal  ,String  sMegRotExcObs  ,
                                         String nMegPgmTrr  , String nMegPgmVal  ,String sMegPgmObs  ,String sMegObservacion  ){
        // Keeps 0 unless insert returns, which is how the caller tells a caught exception from a
        // rejected row.
        long id=0;
        try {
            // A fresh helper for this call only, opened on the next line and closed right after
            // the insert returns.
            ModasaServiciosHelper modasaServiciosHelper = new ModasaServiciosHelper(context);
            SQLiteDatabase db=modasaServiciosHelper.getWritableDatabase();
            ContentValues valores = new ContentValues();

            // Each key is used as a column name, so it must match the table exactly; a misspelled
            // key makes insert return -1.
            valores.put("Mantenimiento_Id",Mantenimiento_Id);
            // Every value goes in as a String, including the fields whose names begin with n, so
            // any conversion to a number is left to SQLite's column affinity.
            valores.put("nMegSelVolPru",nMegSelVolPru);
            valores.put("sMegSerie",sMegSerie);
            // The groups T1, T2, T3, T7, T8 and T9 follow one pattern of eight columns: one for
            // each of the other five names in that set, then Trr, Val and Obs. For example, the T1
            // group is T1T2, T1T3, T1T7, T1T8, T1T9, T1Trr, T1Val and sMegT1Obs.
            valores.put("nMegT1T2",nMegT1T2);
            valores.put("nMegT1T3",nMegT1T3);
            valores.put("nMegT1T7",nMegT1T7);
            valores.put("nMegT1T8",nMegT1T8);
            valores.put("nMegT1T9",nMegT1T9);
            valores.put("nMegT1Trr",nMegT1Trr);
            valores.put("nMegT1Val",nMegT1Val);
            valores.put("sMegT1Obs",sMegT1Obs);
            valores.put("nMegT2T1",nMegT2T1);
            valores.put("nMegT2T3",nMegT2T3);
            valores.put("nMegT2T7",nMegT2T7);
            valores.put("nMegT2T8",nMegT2T8);
            valores.put("nMegT2T9",nMegT2T9);
            valores.put("nMegT2Trr",nMegT2Trr);
            valores.put("nMegT2Val",nMegT2Val);
            valores.put("sMegT2Obs",sMegT2Obs);
            valores.put("nMegT3T1",nMegT3T1);
            valores.put("nMegT3T2",nMegT3T2);
            valores.put("nMegT3T7",nMegT3T7);
            valores.put("nMegT3T8",nMegT3T8);
            valores.put("nMegT3T9",nMegT3T9);
            valores.put("nMegT3Trr",nMegT3Trr);
            valores.put("nMegT3Val",nMegT3Val);
            valores.put("sMegT3Obs",sMegT3Obs);
            valores.put("nMegT7T1",nMegT7T1);
            valores.put("nMegT7T2",nMegT7T2);
            valores.put("nMegT7T3",nMegT7T3);
            valores.put("nMegT7T8",nMegT7T8);
            valores.put("nMegT7T9",nMegT7T9);
            valores.put("nMegT7Trr",nMegT7Trr);
            valores.put("nMegT7Val",nMegT7Val);
            valores.put("sMegT7Obs",sMegT7Obs);
            valores.put("nMegT8T1",nMegT8T1);
            valores.put("nMegT8T2",nMegT8T2);
            valores.put("nMegT8T3",nMegT8T3);
            valores.put("nMegT8T7",nMegT8T7);
            valores.put("nMegT8T9",nMegT8T9);
            valores.put("nMegT8Trr",nMegT8Trr);
            valores.put("nMegT8Val",nMegT8Val);
            valores.put("sMegT8Obs",sMegT8Obs);
            valores.put("nMegT9T1",nMegT9T1);
            valores.put("nMegT9T2",nMegT9T2);
            valores.put("nMegT9T3",nMegT9T3);
            valores.put("nMegT9T7",nMegT9T7);
            valores.put("nMegT9T8",nMegT9T8);
            valores.put("nMegT9Trr",nMegT9Trr);
            valores.put("nMegT9Val",nMegT9Val);
            valores.put("sMegT9Obs",sMegT9Obs);
            // EstExc, RotPpl, RotExc and Pgm each add only the closing trio of Trr, Val and Obs
            // columns, without the pairwise columns of the T groups.
            valores.put("nMegEstExcTrr",nMegEstExcTrr);
            valores.put("nMegEstExcVal",nMegEstExcVal);
            valores.put("sMegEstExcObs",sMegEstExcObs);
            valores.put("nMegRotPplTrr",nMegRotPplTrr);
            valores.put("nMegRotPplVal",nMegRotPplVal);
            valores.put("sMegRotPplObs",sMegRotPplObs);
            valores.put("nMegRotExcTrr",nMegRotExcTrr);
            valores.put("nMegRotExcVal",nMegRotExcVal);
            valores.put("sMegRotExcObs",sMegRotExcObs);
            valores.put("nMegPgmTrr",nMegPgmTrr);
            valores.put("nMegPgmVal",nMegPgmVal);
            valores.put("sMegPgmObs",sMegPgmObs);
            valores.put("sMegObservacion",sMegObservacion);


            // valores always holds all 64 keys, even when their values are null, so the null
            // nullColumnHack never comes into play.
            id= db.insert("inspecciones_det_megado",null,valores);
            // Closing the helper also closes the database it opened, so no connection is held
            // between calls.
            modasaServiciosHelper.close();

        }catch (Exception ex){
            // The caller only sees the 0 returned below; the cause goes to the log.
            Log.e("DbMantDetaMegado", "Error al insertar megado: " + ex.getMessage(), ex);
        }

        // A positive value is the new row ID, -1 is a row SQLite refused, and 0 is a caught
        // exception.
        return id;

    }


    /**
     * Rewrites every column of each row whose Mantenimiento_Id equals the first argument and
     * returns how many rows changed. All 64 columns are written, so a null argument clears that
     * column instead of leaving its old value. It never inserts: a record with no row yet gives 0,
     * and the caller has to fall back to insertarManteDetaMegado. If the table holds two rows for
     * one record, both receive the same values and the result is 2.
     */
    public long actualizarManteDetaMegado(String Mantenimiento_Id,String   nMegSelVolPru  ,String sMegSerie  ,
                                          String nMegT1T2  ,String    nMegT1T3  ,String   nMegT1T7  ,
                                          String nMegT1T8  ,String    nMegT1T9  ,String  nMegT1Trr  ,String  nMegT1Val  ,String  sMegT1Obs  ,
                                          String nMegT2T1  ,String    nMegT2T3  ,String   nMegT2T7  ,String nMegT2T8  ,String   nMegT2T9  ,
                                          String nMegT2Trr  ,String   nMegT2Val  ,String   sMegT2Obs  ,String  nMegT3T1  ,String  nMegT3T2  ,
                                          String nMegT3T7  ,String   nMegT3T8  ,String   nMegT3T9  , String  nMegT3Trr  ,
                                          String nMegT3Val  ,String  sMegT3Obs  ,String  nMegT7T1  , String  nMegT7T2  ,
                                          String nMegT7T3  ,String   nMegT7T8  ,String    nMegT7T9  ,String  nMegT7Trr  ,
                                          String nMegT7Val  ,String  sMegT7Obs  , String  nMegT8T1  ,String   nMegT8T2  ,
                                          String nMegT8T3  ,String   nMegT8T7  ,String     nMegT8T9  ,String  nMegT8Trr  ,
                                          String nMegT8Val  ,String  sMegT8Obs  ,String   nMegT9T1  ,String  nMegT9T2  ,
                                          String nMegT9T3  ,String   nMegT9T7  ,String    nMegT9T8  ,String  nMegT9Trr  ,
                                          String nMegT9Val  ,String   sMegT9Obs  ,String  nMegEstExcTrr  ,String   nMegEstExcVal  ,
                                          String sMegEstExcObs  ,String   nMegRotPplTrr  ,String  nMegRotPplVal  ,
                                          String sMegRotPplObs  ,String  nMegRotExcTrr  ,String  nMegRotExcVal  ,String  sMegRotExcObs  ,
                                          String nMegPgmTrr  , String nMegPgmVal  ,String sMegPgmObs  ,String sMegObservacion  ){
        // This is 0 when no row matched and -1 when an exception was caught, so a failed update is
        // not taken for a missing row.
        long cantidad=0;

        try {
            // Opened per call like the insert's helper and closed once the update returns.
            ModasaServiciosHelper modasaServiciosHelper = new ModasaServiciosHelper(context);
            SQLiteDatabase db=modasaServiciosHelper.getWritableDatabase();

            ContentValues valores = new ContentValues();

            // Mantenimiento_Id is written back with the same value it is matched on, so each
            // matched row keeps its key.
            valores.put("Mantenimiento_Id",Mantenimiento_Id);

            valores.put("nMegSelVolPru",nMegSelVolPru);
            valores.put("sMegSerie",sMegSerie);
            valores.put("nMegT1T2",nMegT1T2);
            valores.put("nMegT1T3",nMegT1T3);
            valores.put("nMegT1T7",nMegT1T7);
            valores.put("nMegT1T8",nMegT1T8);
            valores.put("nMegT1T9",nMegT1T9);
            valores.put("nMegT1Trr",nMegT1Trr);
            valores.put("nMegT1Val",nMegT1Val);
            valores.put("sMegT1Obs",sMegT1Obs);
            valores.put("nMegT2T1",nMegT2T1);
            valores.put("nMegT2T3",nMegT2T3);
            valores.put("nMegT2T7",nMegT2T7);
            valores.put("nMegT2T8",nMegT2T8);
            valores.put("nMegT2T9",nMegT2T9);
            valores.put("nMegT2Trr",nMegT2Trr);
            valores.put("nMegT2Val",nMegT2Val);
            valores.put("sMegT2Obs",sMegT2Obs);
            valores.put("nMegT3T1",nMegT3T1);
            valores.put("nMegT3T2",nMegT3T2);
            valores.put("nMegT3T7",nMegT3T7);
            valores.put("nMegT3T8",nMegT3T8);
            valores.put("nMegT3T9",nMegT3T9);
            valores.put("nMegT3Trr",nMegT3Trr);
            valores.put("nMegT3Val",nMegT3Val);
            valores.put("sMegT3Obs",sMegT3Obs);
            valores.put("nMegT7T1",nMegT7T1);
            valores.put("nMegT7T2",nMegT7T2);
            valores.put("nMegT7T3",nMegT7T3);
            valores.put("nMegT7T8",nMegT7T8);
            valores.put("nMegT7T9",nMegT7T9);
            valores.put("nMegT7Trr",nMegT7Trr);
            valores.put("nMegT7Val",nMegT7Val);
            valores.put("sMegT7Obs",sMegT7Obs);
            valores.put("nMegT8T1",nMegT8T1);
            valores.put("nMegT8T2",nMegT8T2);
            valores.put("nMegT8T3",nMegT8T3);
            valores.put("nMegT8T7",nMegT8T7);
            valores.put("nMegT8T9",nMegT8T9);
            valores.put("nMegT8Trr",nMegT8Trr);
            valores.put("nMegT8Val",nMegT8Val);
            valores.put("sMegT8Obs",sMegT8Obs);
            valores.put("nMegT9T1",nMegT9T1);
            valores.put("nMegT9T2",nMegT9T2);
            valores.put("nMegT9T3",nMegT9T3);
            valores.put("nMegT9T7",nMegT9T7);
            valores.put("nMegT9T8",nMegT9T8);
            valores.put("nMegT9Trr",nMegT9Trr);
            valores.put("nMegT9Val",nMegT9Val);
            valores.put("sMegT9Obs",sMegT9Obs);
            valores.put("nMegEstExcTrr",nMegEstExcTrr);
            valores.put("nMegEstExcVal",nMegEstExcVal);
            valores.put("sMegEstExcObs",sMegEstExcObs);
            valores.put("nMegRotPplTrr",nMegRotPplTrr);
            valores.put("nMegRotPplVal",nMegRotPplVal);
            valores.put("sMegRotPplObs",sMegRotPplObs);
            valores.put("nMegRotExcTrr",nMegRotExcTrr);
            valores.put("nMegRotExcVal",nMegRotExcVal);
            valores.put("sMegRotExcObs",sMegRotExcObs);
            valores.put("nMegPgmTrr",nMegPgmTrr);
            valores.put("nMegPgmVal",nMegPgmVal);
            valores.put("sMegPgmObs",sMegPgmObs);
            valores.put("sMegObservacion",sMegObservacion);

            // A null Mantenimiento_Id is refused as a bind argument, so the result is -1.
            cantidad= db.update("inspecciones_det_megado",valores,"Mantenimiento_Id=?",
                    new String[]{Mantenimiento_Id});
            modasaServiciosHelper.close();



        }catch (Exception ex){
            cantidad = -1;
            Log.e("DbMantDetaMegado", "Error al actualizar megado: " + ex.getMessage(), ex);
        }

        return cantidad;
    }





}
