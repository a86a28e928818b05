/*
 * Writes the prueba carga header of a maintenance record into inspecciones_det_prueba_carga. One
 * method inserts a row, and one overwrites the rows matched by Mantenimiento_Id. Both take the
 * same 13 string arguments and put them under columns of the same names. Each call opens, uses and
 * closes its own ModasaServiciosHelper built from the stored context.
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
public class DbMantDetaPruebaCarga extends ModasaServiciosHelper {
    Context context;


    public DbMantDetaPruebaCarga(Context context) {
        super(context);
        this.context=context;
    }



    /**
     * Adds one row and returns its row ID, -1 when SQLite rejects it, or 0 when an exception is
     * caught. It does not check for an existing row, so repeated calls for one record add more
     * rows unless a table constraint refuses them.
     */
    public long insertarManteDetaPruebaCarga (String Mantenimiento_ID,String sPruHoraIni,String sPruHoraTer,String sPruFasesRST,String sPruSet00,String sPruSet25,
                                              String sPruSet50,String sPruSet75,String sPruSet100,String sPruSet110,String nPruTiempo,
                                              String sPruValor,String  sPruObservaciones ){
        long id=0;
        try {
            ModasaServiciosHelper modasaServiciosHelper = new ModasaServiciosHelper(context);
            SQLiteDatabase db=modasaServiciosHelper.getWritableDatabase();
            ContentValues valores = new ContentValues();

            // The parameter is named Mantenimiento_ID, but the column key is Mantenimiento_Id, the
            // same key the update matches on.
            valores.put("Mantenimiento_Id",Mantenimiento_ID);
            valores.put("sPruHoraIni",sPruHoraIni);
            valores.put("sPruHoraTer",sPruHoraTer);
            valores.put("sPruFasesRST",sPruFasesRST);
            // Six sPruSet columns follow, 00, 25, 50, 75, 100 and 110, each filled from its own
            // parameter of the same name.
            valores.put("sPruSet00",sPruSet00);
            valores.put("sPruSet25",sPruSet25);
            valores.put("sPruSet50",sPruSet50);
            valores.put("sPruSet75",sPruSet75);
            valores.put("sPruSet100",sPruSet100);
            valores.put("sPruSet110",sPruSet110);
            valores.put("nPruTiempo",nPruTiempo);
            valores.put("sPruValor",sPruValor);
            valores.put("sPruObservaciones",sPruObservaciones);
            id= db.insert("inspecciones_det_prueba_carga",null,valores);
            modasaServiciosHelper.close();

        }catch (Exception ex){
            // The exception is discarded here, so the 0 in id is the only sign of the failure.
            ex.toString();
        }

        return id;

    }


    /**
     * Overwrites every row with this Mantenimiento_Id and returns the count changed. The count is
     * 0 when nothing matches and -1 when an exception is caught, and this method never inserts.
     */
    public long actualizarManteDetaPruebaCarga(String Mantenimiento_ID,String sPruHoraIni,String sPruHoraTer,String sPruFasesRST,String sPruSet00,String sPruSet25,
                                               String sPruSet50,String sPruSet75,String sPruSet100,String sPruSet110,String nPruTiempo,
                                               String sPruValor,String  sPruObservaciones ){
        long cantidad=0;

        try {
            ModasaServiciosHelper modasaServiciosHelper = new ModasaServiciosHelper(context);
            SQLiteDatabase db=modasaServiciosHelper.getWritableDatabase();

            ContentValues valores = new ContentValues();

            // The key is written back with the value it is matched on, so matched rows keep their
            // Mantenimiento_Id.
            valores.put("Mantenimiento_Id",Mantenimiento_ID);
            valores.put("sPruHoraIni",sPruHoraIni);
            valores.put("sPruHoraTer",sPruHoraTer);
            valores.put("sPruFasesRST",sPruFasesRST);
            valores.put("sPruSet00",sPruSet00);
            valores.put("sPruSet25",sPruSet25);
            valores.put("sPruSet50",sPruSet50);
            valores.put("sPruSet75",sPruSet75);
            valores.put("sPruSet100",sPruSet100);
            valores.put("sPruSet110",sPruSet110);
            valores.put("nPruTiempo",nPruTiempo);
            valores.put("sPruValor",sPruValor);
            valores.put("sPruObservaciones",sPruObservaciones);


            cantidad= db.update("inspecciones_det_prueba_carga",valores,"Mantenimiento_Id=?",
                    new String[]{Mantenimiento_ID});
            modasaServiciosHelper.close();

        }catch (Exception ex){
            cantidad = -1; // a failed update is not taken for a missing row
            ex.toString();
        }

        return cantidad;
    }





}
