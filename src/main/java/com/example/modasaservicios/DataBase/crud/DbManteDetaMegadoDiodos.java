/*
 * Writes the megado diodos values of a maintenance record into inspecciones_det_megado_diodos. The
 * insert adds a row, and the update overwrites the rows matched by Mantenimiento_Id. Both take the
 * same eight string arguments. Each call opens, uses and closes its own ModasaServiciosHelper
 * built from the stored context.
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
public class DbManteDetaMegadoDiodos extends ModasaServiciosHelper {
    Context context;


    public DbManteDetaMegadoDiodos(Context context) {
        super(context);
        this.context=context;
    }



    /**
     * Adds one row and returns its row ID, -1 when SQLite rejects the row, or 0 when an exception
     * is caught. Repeated calls for one record add further rows unless a table constraint refuses
     * them, and the update would then overwrite all of them.
     */
    public long insertarManteDetaMegadoDiodos (String Mantenimiento_ID,String sDirecto01,String sDirecto02,String sDirecto03,
                                                String sInverso01,String sInverso02,String sInverso03,String sVaristor){
        long id=0;
        try {
            ModasaServiciosHelper modasaServiciosHelper = new ModasaServiciosHelper(context);
            SQLiteDatabase db=modasaServiciosHelper.getWritableDatabase();
            ContentValues valores = new ContentValues();

            valores.put("Mantenimiento_Id",Mantenimiento_ID);
            // Three sDirecto and three sInverso columns, numbered 01 to 03, plus sVaristor, are
            // each stored as a String, and a null argument becomes SQL NULL.
            valores.put("sDirecto01",sDirecto01);
            valores.put("sDirecto02",sDirecto02);
            valores.put("sDirecto03",sDirecto03);
            valores.put("sInverso01",sInverso01);
            valores.put("sInverso02",sInverso02);
            valores.put("sInverso03",sInverso03);
            valores.put("sVaristor",sVaristor);


            id= db.insert("inspecciones_det_megado_diodos",null,valores);
            modasaServiciosHelper.close();

        }catch (Exception ex){
            // The exception is discarded, so the 0 in id is the only sign of failure.
            ex.toString();
        }

        return id;

    }


    /**
     * Overwrites every row with this Mantenimiento_Id and returns the rows changed. The result is
     * 0 when none match and -1 when an exception is caught, and this method never inserts.
     */
    public long actualizarManteDetaMegadoDiodos(String Mantenimiento_ID,String sDirecto01,String sDirecto02,String sDirecto03,
                                               String sInverso01,String sInverso02,String sInverso03,String sVaristor){
        long cantidad=0;

        try {
            ModasaServiciosHelper modasaServiciosHelper = new ModasaServiciosHelper(context);
            SQLiteDatabase db=modasaServiciosHelper.getWritableDatabase();

            ContentValues valores = new ContentValues();

            // The key is written back with the value it is matched on, so matched rows keep their
            // Mantenimiento_Id.
            valores.put("Mantenimiento_Id",Mantenimiento_ID);
            valores.put("sDirecto01",sDirecto01);
            valores.put("sDirecto02",sDirecto02);
            valores.put("sDirecto03",sDirecto03);
            valores.put("sInverso01",sInverso01);
            valores.put("sInverso02",sInverso02);
            valores.put("sInverso03",sInverso03);
            valores.put("sVaristor",sVaristor);


            cantidad= db.update("inspecciones_det_megado_diodos",valores,"Mantenimiento_Id=?",
                    new String[]{Mantenimiento_ID});
            modasaServiciosHelper.close();

        }catch (Exception ex){
            cantidad = -1; // a failed update is not taken for a missing row
            ex.toString();
        }

        return cantidad;
    }





}
