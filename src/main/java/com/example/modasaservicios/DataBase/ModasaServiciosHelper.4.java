package com.example.modasaservicios.DataBase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.example.modasaservicios.data.dto.InformeCuadrosOperacionDTO;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper for the "informes" and "cuadros_operacion" tables. Each method opens its own database
 * handle and closes it in finally, so no connection is held between calls.
 */
public class ModasaServiciosHelper extends SQLiteOpenHelper {

    /**
     * Inserts one informe row and returns true only when insert gives a row id other than -1. Any
     * exception, including the one for a missing informeId, is logged and turned into false, so
     * callers never see it thrown.
     */
    public boolean addInforme(InformeT informe) {
        SQLiteDatabase db = null;
        boolean success = false;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // This check runs after getWritableDatabase, so a rejected informe still opens the
            // database, and finally closes it.
            if (informe.getInformeId() == null || informe.getInformeId().isEmpty()) {
                throw new IllegalArgumentException("InformeId cannot be null or empty");
            }
            values.put("informeId", informe.getInformeId());
            // Null text fields are stored as "" rather than SQL NULL, so the readers below get
            // empty strings for them, not null.
            values.put("dInfFecha", informe.getdInfFecha() != null ? informe.getdInfFecha() : "");
            values.put("nInfNumero", informe.getnInfNumero() != null ? informe.getnInfNumero() : "");
            values.put("nInfClienteId", informe.getnInfClienteId() != null ? informe.getnInfClienteId() : "");
            values.put("sCliNombre", informe.getsCliNombre() != null ? informe.getsCliNombre() : "");
            values.put("sInfCliContacto", informe.getsInfCliContacto() != null ? informe.getsInfCliContacto() : "");
            values.put("sInfCliTelefono", informe.getsInfCliTelefono() != null ? informe.getsInfCliTelefono() : "");
            values.put("sInfCliEmail", informe.getsInfCliEmail() != null ? informe.getsInfCliEmail() : "");
            values.put("sInfIntroduccion", informe.getsInfIntroduccion() != null ? informe.getsInfIntroduccion() : "");
            values.put("nInfContratoId", informe.getnInfContratoId() != null ? informe.getnInfContratoId() : "");
            values.put("sInfImagen", informe.getsInfImagen() != null ? informe.getsInfImagen() : "");
            values.put("sInfImagenTipo", informe.getsInfImagenTipo() != null ? informe.getsInfImagenTipo() : "");
            values.put("nInfEstado", informe.getnInfEstado());
            values.put("nInfEliminado", informe.getnInfEliminado());
            values.put("dInfFechaAct", informe.getdInfFechaAct() != null ? informe.getdInfFechaAct() : "");
            values.put("sInfTraRealizados", informe.getsInfTraRealizados() != null ? informe.getsInfTraRealizados() : "");
            values.put("sInfConclusiones", informe.getsInfConclusiones() != null ? informe.getsInfConclusiones() : "");
            values.put("sInfRecomendaciones", informe.getsInfRecomendaciones() != null ? informe.getsInfRecomendaciones() : "");
            values.put("sInfPerTecnico", informe.getsInfPerTecnico() != null ? informe.getsInfPerTecnico() : "");
            values.put("sInfPerElaborador", informe.getsInfPerElaborador() != null ? informe.getsInfPerElaborador() : "");
            values.put("sInfPerCargo", informe.getsInfPerCargo() != null ? informe.getsInfPerCargo() : "");
            values.put("sInfPerEmail", informe.getsInfPerEmail() != null ? informe.getsInfPerEmail() : "");
            values.put("sInfPerTelefono", informe.getsInfPerTelefono() != null ? informe.getsInfPerTelefono() : "");
            values.put("sCliRuc", informe.getsCliRuc() != null ? informe.getsCliRuc() : "");
            values.put("sCliCorreo", informe.getsCliCorreo() != null ? informe.getsCliCorreo() : "");
            // id_tablet has no "" default, unlike the text fields above.
            values.put("id_tablet", informe.getIdTablet());
            // Every new row starts as unsynced. The readers treat only the value 1 as synced.
            values.put("isSynced", 0);

            // SQLiteDatabase.insert reports a failed insert by returning -1 instead of throwing.
            long result = db.insert("informes", null, values);
            success = (result != -1);
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error inserting informe: " + e.getMessage(), e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return success;
    }


    /**
     * Inserts one cuadros_operacion row tied to its informe by informeId. success starts true and
     * is cleared on a -1 result or on any exception. Values go in exactly as the DTO returns them,
     * so nulls are stored as NULL.
     */
    public boolean addInformeCuadroOperacion(InformeCuadrosOperacionDTO dto) {
        SQLiteDatabase db = null;
        boolean success = true;

        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("informeId", dto.getInformeId());
            values.put("nGrupo", dto.getNGrupo());
            values.put("sInfCargaGrupoElectrogeno", dto.getSInfCargaGrupoElectrogeno());
            values.put("sInfCargaSerie", dto.getSInfCargaSerie());
            values.put("sInfCargaPotenciaKw", dto.getSInfCargaPotenciaKw());
            values.put("sInfCargaVoltaje", dto.getSInfCargaVoltaje());
            values.put("sInfCargaFrecuencia", dto.getSInfCargaFrecuencia());
            values.put("sInfCargaUbicacion", dto.getSInfCargaUbicacion());
            values.put("sInfCargaHoroInicial", dto.getSInfCargaHoroInicial());
            values.put("sInfCargaHoroFinal", dto.getSInfCargaHoroFinal());
            values.put("sInfCargaHorTrabajadas", dto.getSInfCargaHorTrabajadas());

            long result = db.insert("cuadros_operacion", null, values);
            if (result == -1) {
                Log.e("ModasaServiciosHelper", "Failed to insert cuadro for informeId: " + dto.getInformeId());
                success = false;
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error inserting cuadro: " + e.getMessage(), e);
            success = false;
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return success;
    }


    /**
     * Returns every informe, newest dInfFecha first. On error it returns the rows read before the
     * failure, possibly an empty list, and never null.
     */
    public List<InformeT> getAllInformes() {
        List<InformeT> informes = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.getReadableDatabase();
            cursor = db.query(
                    "informes",
                    null,
                    null,
                    null,
                    null,
                    null,
                    "dInfFecha DESC"
            );

            // moveToFirst returns false when there are no rows, and the list then stays empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The arguments follow InformeT's constructor, not the insert's column order.
                    // sInfImagenTipo comes last here, after sCliCorreo. Keep this in step with the
                    // constructor and with the copy in searchInformes.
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
                    // The constructor takes neither id_tablet nor isSynced, so both are set
                    // afterwards.
                    informe.setIdTablet(cursor.getString(cursor.getColumnIndexOrThrow("id_tablet")));
                    // Any value other than 1 maps to false. That includes NULL, which getInt reads
                    // as 0.
                    informe.setSynced(cursor.getInt(cursor.getColumnIndexOrThrow("isSynced")) == 1);

                    informes.add(informe);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error retrieving all informes: " + e.getMessage(), e);
        } finally {
            if (cursor != null) cursor.close();
            // The handle is closed only if still open, so a failure before or during open does not
            // lead to a second close.
            if (db != null && db.isOpen()) db.close();
        }

        return informes;
    }

    /**
     * Finds informes whose nInfNumero or sCliNombre contains searchTerm, newest dInfFecha first.
     * The term is bound as an argument, so quotes in it are not parsed as SQL, but % and _ inside
     * it still act as LIKE wildcards. An empty term matches every row where either column is
     * non-null, and a null term is concatenated as the text "null".
     */
    public List<InformeT> searchInformes(String searchTerm) {
        List<InformeT> informes = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.getReadableDatabase();
            cursor = db.query(
                    "informes",
                    null,
                    "nInfNumero LIKE ? OR sCliNombre LIKE ?",
                    new String[]{"%" + searchTerm + "%", "%" + searchTerm + "%"},
                    null,
                    null,
                    "dInfFecha DESC"
            );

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
                    informe.setIdTablet(cursor.getString(cursor.getColumnIndexOrThrow("id_tablet")));
                    informe.setSynced(cursor.getInt(cursor.getColumnIndexOrThrow("isSynced")) == 1);

                    informes.add(informe);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On failure the query is retried only when the exception message names the
            // sInfImagenTipo column. Any other error returns whatever rows were added before it,
            // possibly none.
            Log.e("ModasaServiciosHelper", "Error searching informes: " + e.getMessage(), e);
            // Retry without the image type column when it is missing from the table
            if (e.getMessage().contains("sInfImagenTipo")) {
                try {
                    // This query is the same as the first one. Only the row mapping below differs.
                    cursor = db.query(
                            "informes",
                            null,
                            "nInfNumero LIKE ? OR sCliNombre LIKE ?",
                            new String[]{"%" + searchTerm + "%", "%" + searchTerm + "%"},
                            null,
                            null,
                            "dInfFecha DESC"
                    );
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            // sInfImagenTipo is never read here and is passed as "". id_tablet is
                            // not set on these rows.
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
                                    ""
                            );
                            informe.setSynced(cursor.getInt(cursor.getColumnIndexOrThrow("isSynced")) == 1);
                            informes.add(informe);
                        } while (cursor.moveToNext());
                    }
                } catch (Exception ex) {
                    Log.e("ModasaServiciosHelper", "Error in fallback search informes: " + ex.getMessage(), ex);
                }
            }
        } finally {
            // The cursor may already be closed or may be the retry cursor, so it is closed only if
            // still open.
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (db != null && db.isOpen()) db.close();
        }

        return informes;
    }

}
