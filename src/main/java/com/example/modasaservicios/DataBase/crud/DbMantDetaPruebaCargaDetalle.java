/*
 * Writes prueba carga detail rows into inspecciones_det_prueba_carga_detalle, where one
 * maintenance record can own several rows told apart by sRegSetPoint. The insert adds a row, and
 * the update overwrites only the row matched by both Mantenimiento_Id and sRegSetPoint. Both take
 * the same 23 string arguments in the same order. Each call opens, uses and closes its own
 * ModasaServiciosHelper built from the stored context.
 */
package com.example.modasaservicios.DataBase.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.modasaservicios.DataBase.ModasaServiciosHelper;

/**
 * Extends ModasaServiciosHelper, yet both methods write through separate helper instances built
 * from context.
 */
public class DbMantDetaPruebaCargaDetalle extends ModasaServiciosHelper {
    Context context;


    public DbMantDetaPruebaCargaDetalle(Context context) {
        super(context);
        this.context=context;
    }



    /**
     * Adds one row for a record and set point and returns its row ID, -1 when SQLite rejects the
     * row, or 0 when an exception is caught. It does not check whether that pair already exists,
     * so a second call with the same pair adds another row, and the update would then change both.
     * Example: rows for record M1 at set points 25 and 50 take two inserts, and a later update for
     * M1 and 50 touches only the second.
     */
    public long insertarManteDetaPruebaCargaDetalle (String Mantenimiento_ID,String sRegSetPoint,String sPruDet01,String sPruDet02,
                                                     String sPruDet03,String sPruDet04,
                                                     String sPruDet05,String sPruDet06,String sPruDet07,String sPruDet08,String sPruDet09,
                                                     String sPruDet10,String sPruDet11,String sPruDet12,String  sPruDet13,
                                                     String sPruDet14,String sPruDet15,String sPruDet16,String  sPruDet17,
                                                     String sPruDet18,String sPruDet19,String sPruDet20,String  sPruDetObs){
        // Stays 0 only if an exception stops the method before insert returns.
        long id=0;
        try {
            ModasaServiciosHelper modasaServiciosHelper = new ModasaServiciosHelper(context);
            SQLiteDatabase db=modasaServiciosHelper.getWritableDatabase();
            ContentValues valores = new ContentValues();

            valores.put("Mantenimiento_Id",Mantenimiento_ID);
            // A row inserted with a null sRegSetPoint can never be matched by the update, which
            // refuses null bind values.
            valores.put("sRegSetPoint",sRegSetPoint);
            // sPruDet01 to sPruDet20 map one to one onto twenty columns of the same names, all
            // passed as strings.
            valores.put("sPruDet01",sPruDet01);
            valores.put("sPruDet02",sPruDet02);
            valores.put("sPruDet03",sPruDet03);
            valores.put("sPruDet04",sPruDet04);
            valores.put("sPruDet05",sPruDet05);
            valores.put("sPruDet06",sPruDet06);
            valores.put("sPruDet07",sPruDet07);
            valores.put("sPruDet08",sPruDet08);
            valores.put("sPruDet09",sPruDet09);
            valores.put("sPruDet10",sPruDet10);
            valores.put("sPruDet11",sPruDet11);
            valores.put("sPruDet12",sPruDet12);
            valores.put("sPruDet13",sPruDet13);
            valores.put("sPruDet14",sPruDet14);
            valores.put("sPruDet15",sPruDet15);
            valores.put("sPruDet16",sPruDet16);
            valores.put("sPruDet17",sPruDet17);
            valores.put("sPruDet18",sPruDet18);
            valores.put("sPruDet19",sPruDet19);
            valores.put("sPruDet20",sPruDet20);
            valores.put("sPruDetObs",sPruDetObs);



            // valores always holds all 23 keys, so the null nullColumnHack never applies, even
            // when every value is null.
            id= db.insert("inspecciones_det_prueba_carga_detalle",null,valores);
            modasaServiciosHelper.close();

        }catch (Exception ex){
            // The exception is discarded, so the 0 in id is the only trace of the failure.
            ex.toString();
        }

        return id;

    }


    /**
     * Updates only the row for this maintenance record and setpoint, leaving the record's other
     * setpoints alone. Returns the rows changed, 0 when no row matches, or -1 when an exception
     * is caught. It never inserts, so a new setpoint has to go through
     * insertarManteDetaPruebaCargaDetalle.
     */
    public long actualizarManteDetaPruebaCargaDetalle(String Mantenimiento_ID,String sRegSetPoint,String sPruDet01,String sPruDet02,
                                                      String sPruDet03,String sPruDet04,
                                                      String sPruDet05,String sPruDet06,String sPruDet07,String sPruDet08,String sPruDet09,
                                                      String sPruDet10,String sPruDet11,String sPruDet12,String  sPruDet13,
                                                      String sPruDet14,String sPruDet15,String sPruDet16,String  sPruDet17,
                                                      String sPruDet18,String sPruDet19,String sPruDet20,String  sPruDetObs){
        long cantidad=0;

        try {
            ModasaServiciosHelper modasaServiciosHelper = new ModasaServiciosHelper(context);
            SQLiteDatabase db=modasaServiciosHelper.getWritableDatabase();

            ContentValues valores = new ContentValues();

            // Both key columns are written back with the values they are matched on, so the
            // matched row keeps its key.
            valores.put("Mantenimiento_Id",Mantenimiento_ID);
            valores.put("sRegSetPoint",sRegSetPoint);
            valores.put("sPruDet01",sPruDet01);
            valores.put("sPruDet02",sPruDet02);
            valores.put("sPruDet03",sPruDet03);
            valores.put("sPruDet04",sPruDet04);
            valores.put("sPruDet05",sPruDet05);
            valores.put("sPruDet06",sPruDet06);
            valores.put("sPruDet07",sPruDet07);
            valores.put("sPruDet08",sPruDet08);
            valores.put("sPruDet09",sPruDet09);
            valores.put("sPruDet10",sPruDet10);
            valores.put("sPruDet11",sPruDet11);
            valores.put("sPruDet12",sPruDet12);
            valores.put("sPruDet13",sPruDet13);
            valores.put("sPruDet14",sPruDet14);
            valores.put("sPruDet15",sPruDet15);
            valores.put("sPruDet16",sPruDet16);
            valores.put("sPruDet17",sPruDet17);
            valores.put("sPruDet18",sPruDet18);
            valores.put("sPruDet19",sPruDet19);
            valores.put("sPruDet20",sPruDet20);
            valores.put("sPruDetObs",sPruDetObs);


            // The match needs both values. A null in either one is refused as a bind argument, and
            // the result is -1.
            cantidad= db.update("inspecciones_det_prueba_carga_detalle",valores,"Mantenimiento_Id=?AND sRegSetPoint=?",
                    new String[]{Mantenimiento_ID,sRegSetPoint});
            modasaServiciosHelper.close();

        }catch (Exception ex){
            cantidad = -1; // a failed update is not taken for a missing row
            ex.toString();
        }

        return cantidad;
    }



}
