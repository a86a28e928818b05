package com.example.modasaservicios.DataBase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;

public class ModasaServiciosHelper extends SQLiteOpenHelper {

    /**
     * Inserts one row per equipo with no surrounding transaction, so if an insert fails midway the
     * rows already written for this informe stay in the table. Returns false on the first failed
     * insert or exception. An empty list inserts nothing and returns true.
     */
    public boolean addInformeDetalleEquipos(String informeId, List<String> equipoIds) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            for (String equipoId : equipoIds) {
                ContentValues values = new ContentValues();
                values.put("Informe_Id", informeId);
                values.put("Equipo_Id", equipoId);

                long result = db.insert("informe_detalle_equipos", null, values);
                // db.insert reports failure as -1 rather than throwing, so the result has to be
                // checked here.
                if (result != -1) {
                    Log.d("ModasaServiciosHelper", "Inserted equipo " + equipoId + " for informeId: " + informeId);
                } else {
                    Log.e("ModasaServiciosHelper", "Failed to insert equipo " + equipoId + " for informeId: " + informeId);
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error inserting informe_detalle_equipos: " + e.getMessage(), e);
            return false;
        } finally {
            // The finally runs on every return inside the loop as well, so the database is closed
            // on both the success and failure paths.
            if (db != null) db.close();
        }
    }

    /**
     * Never returns null. A blank or null id, no matching rows, or an error all give an empty
     * list, and an error partway through the rows gives the ids read up to that point.
     */
    public List<String> getInformeDetalleEquipos(String informeId) {
        List<String> equipoIds = new ArrayList<>();
        // Rejects the id before opening the database, so a whitespace-only id never reaches the
        // query.
        if (informeId == null || informeId.trim().isEmpty()) {
            Log.e("ModasaServiciosHelper", "informeId es nulo o vacío");
            return equipoIds;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // Join with the equipos table so only existing Equipo_Id values are returned
            cursor = db.rawQuery(
                    "SELECT ide.Equipo_Id FROM informe_detalle_equipos ide " +
                            "INNER JOIN equipos e ON ide.Equipo_Id = e.Equipo_Id " +
                            "WHERE ide.Informe_Id = ?",
                    new String[]{informeId}
            );

            // moveToFirst is false for an empty result, which covers both an informe with no
            // detail rows and one whose equipos are all missing from the equipos table.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String equipoId = cursor.getString(cursor.getColumnIndexOrThrow("Equipo_Id"));
                    equipoIds.add(equipoId);
                    Log.d("ModasaServiciosHelper", "Equipo_Id encontrado para informeId " + informeId + ": " + equipoId);
                } while (cursor.moveToNext());
            } else {
                Log.w("ModasaServiciosHelper", "No se encontraron equipos válidos para informeId: " + informeId);
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error retrieving informe_detalle_equipos for informeId " + informeId + ": " + e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return equipoIds;
    }

    /**
     * Each call adds one row. Several images can share an Informe_Id, and getPendingImages and
     * deletePendingImages act on all of them together.
     */
    public void addPendingImage(String informeId, String imageBase64, String imageName, String mimeType) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Informe_Id", informeId);
        values.put("image_base64", imageBase64);
        values.put("image_name", imageName);
        values.put("mime_type", mimeType);
        db.insert("pending_images", null, values);
        db.close();
        Log.d("ModasaServiciosHelper", "Imagen pendiente guardada para Informe_Id: " + informeId + ", Nombre: " + imageName);
    }

    /**
     * Returns every pending image for the informe, in the order SQLite yields them. The list is
     * empty when there are none.
     */
    public List<ImagenInfo> getPendingImages(String informeId) {
        List<ImagenInfo> imagenes = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT image_base64, image_name, mime_type FROM pending_images WHERE Informe_Id = ?",
                new String[]{informeId});
        // moveToNext on a fresh cursor moves to the first row, so an empty result simply skips the
        // loop.
        while (cursor.moveToNext()) {
            String imageName = cursor.getString(cursor.getColumnIndexOrThrow("image_name"));
            String imageBase64 = cursor.getString(cursor.getColumnIndexOrThrow("image_base64"));
            String mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
            // Values are read by column name, so the SELECT order does not have to match the
            // constructor's order (nombre, base64, mimeType).
            imagenes.add(new ImagenInfo(imageName, imageBase64, mimeType));
        }
        cursor.close();
        db.close();
        Log.d("ModasaServiciosHelper", "Imágenes pendientes recuperadas para Informe_Id: " + informeId + ", Total: " + imagenes.size());
        return imagenes;
    }

    /**
     * Holds one pending image as read back from pending_images. Fields are set only in the
     * constructor and have no setters.
     */
    public static class ImagenInfo {
        private String nombre;
        private String base64;
        private String mimeType;

        public ImagenInfo(String nombre, String base64, String mimeType) {
            this.nombre = nombre;
            this.base64 = base64;
            this.mimeType = mimeType;
        }

        public String getNombre() { return nombre; }
        public String getBase64() { return base64; }
        public String getMimeType() { return mimeType; }
    }

    /**
     * Removes all pending images for the informe at once. An id with no rows deletes nothing.
     */
    public void deletePendingImages(String informeId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("pending_images", "Informe_Id = ?", new String[]{informeId});
        db.close();
        Log.d("ModasaServiciosHelper", "Imágenes pendientes eliminadas para Informe_Id: " + informeId);
    }

    /**
     * Returns informes flagged as deleted that have not been synced yet. Because of the WHERE
     * clause, every returned item has isSynced false.
     */
    public List<InformeT> getDeletedInformes() {
        List<InformeT> informeList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.getReadableDatabase();
            // Columns are read by name through getColumnIndexOrThrow, so their order here need not
            // match the InformeT constructor, but every name read below must appear in this list.
            String query = "SELECT " +
                    "informeId, dInfFecha, nInfNumero, nInfClienteId, sCliNombre, " +
                    "sInfCliContacto, sInfCliTelefono, sInfCliEmail, sInfIntroduccion, " +
                    "nInfContratoId, sInfImagen, nInfEstado, nInfEliminado, dInfFechaAct, " +
                    "sInfTraRealizados, sInfConclusiones, sInfRecomendaciones, " +
                    "sInfPerTecnico, sInfPerElaborador, sInfPerCargo, sInfPerEmail, sInfPerTelefono, " +
                    "sCliRuc, sCliCorreo, sInfImagenTipo, isSynced " +
                    "FROM informes WHERE nInfEliminado = 1 AND isSynced = 0";

            cursor = db.rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Obtener columnas de InformeT
                    String informeId = cursor.getString(cursor.getColumnIndexOrThrow("informeId"));
                    String dInfFecha = cursor.getString(cursor.getColumnIndexOrThrow("dInfFecha"));
                    String nInfNumero = cursor.getString(cursor.getColumnIndexOrThrow("nInfNumero"));
                    String nInfClienteId = cursor.getString(cursor.getColumnIndexOrThrow("nInfClienteId"));
                    String sCliNombre = cursor.getString(cursor.getColumnIndexOrThrow("sCliNombre"));
                    String sInfCliContacto = cursor.getString(cursor.getColumnIndexOrThrow("sInfCliContacto"));
                    String sInfCliTelefono = cursor.getString(cursor.getColumnIndexOrThrow("sInfCliTelefono"));
                    String sInfCliEmail = cursor.getString(cursor.getColumnIndexOrThrow("sInfCliEmail"));
                    String sInfIntroduccion = cursor.getString(cursor.getColumnIndexOrThrow("sInfIntroduccion"));
                    String nInfContratoId = cursor.getString(cursor.getColumnIndexOrThrow("nInfContratoId"));
                    String sInfImagen = cursor.getString(cursor.getColumnIndexOrThrow("sInfImagen"));
                    int nInfEstado = cursor.getInt(cursor.getColumnIndexOrThrow("nInfEstado"));
                    int nInfEliminado = cursor.getInt(cursor.getColumnIndexOrThrow("nInfEliminado"));
                    String dInfFechaAct = cursor.getString(cursor.getColumnIndexOrThrow("dInfFechaAct"));
                    String sInfTraRealizados = cursor.getString(cursor.getColumnIndexOrThrow("sInfTraRealizados"));
                    String sInfConclusiones = cursor.getString(cursor.getColumnIndexOrThrow("sInfConclusiones"));
                    String sInfRecomendaciones = cursor.getString(cursor.getColumnIndexOrThrow("sInfRecomendaciones"));
                    String sInfPerTecnico = cursor.getString(cursor.getColumnIndexOrThrow("sInfPerTecnico"));
                    String sInfPerElaborador = cursor.getString(cursor.getColumnIndexOrThrow("sInfPerElaborador"));
                    String sInfPerCargo = cursor.getString(cursor.getColumnIndexOrThrow("sInfPerCargo"));
                    String sInfPerEmail = cursor.getString(cursor.getColumnIndexOrThrow("sInfPerEmail"));
                    String sInfPerTelefono = cursor.getString(cursor.getColumnIndexOrThrow("sInfPerTelefono"));
                    String sCliRuc = cursor.getString(cursor.getColumnIndexOrThrow("sCliRuc"));
                    String sCliCorreo = cursor.getString(cursor.getColumnIndexOrThrow("sCliCorreo"));
                    String sInfImagenTipo = cursor.getString(cursor.getColumnIndexOrThrow("sInfImagenTipo"));

                    // Crear y llenar el objeto InformeT
                    InformeT informe = new InformeT(
                            informeId, dInfFecha, nInfNumero, nInfClienteId, sCliNombre,
                            sInfCliContacto, sInfCliTelefono, sInfCliEmail, sInfIntroduccion,
                            nInfContratoId, sInfImagen, nInfEstado, nInfEliminado, dInfFechaAct,
                            sInfTraRealizados, sInfConclusiones, sInfRecomendaciones,
                            sInfPerTecnico, sInfPerElaborador, sInfPerCargo, sInfPerEmail, sInfPerTelefono,
                            sCliRuc, sCliCorreo, sInfImagenTipo
                    );

                    // The column is stored as an integer, and only 1 counts as synced.
                    boolean isSynced = cursor.getInt(cursor.getColumnIndexOrThrow("isSynced")) == 1;
                    informe.setSynced(isSynced);

                    informeList.add(informe);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // The fallback runs only when the error message names sInfImagenTipo. Any other
            // failure leaves the list empty, or holding the rows added before the error.
            Log.e("ModasaServiciosHelper", "Error retrieving deleted informes: " + e.getMessage(), e);
            // Intentar usar una consulta sin sInfImagenTipo si la columna no existe
            if (e.getMessage().contains("sInfImagenTipo")) {
                // Same filter and columns as the main query, minus sInfImagenTipo. Keep the two
                // lists in step when adding columns.
                String fallbackQuery = "SELECT " +
                        "informeId, dInfFecha, nInfNumero, nInfClienteId, sCliNombre, " +
                        "sInfCliContacto, sInfCliTelefono, sInfCliEmail, sInfIntroduccion, " +
                        "nInfContratoId, sInfImagen, nInfEstado, nInfEliminado, dInfFechaAct, " +
                        "sInfTraRealizados, sInfConclusiones, sInfRecomendaciones, " +
                        "sInfPerTecnico, sInfPerElaborador, sInfPerCargo, sInfPerEmail, sInfPerTelefono, " +
                        "sCliRuc, sCliCorreo, isSynced " +
                        "FROM informes WHERE nInfEliminado = 1 AND isSynced = 0";
                // Reuses the database opened above. The finally block below closes it only after
                // this fallback has finished.
                try {
                    cursor = db.rawQuery(fallbackQuery, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            String informeId = cursor.getString(cursor.getColumnIndexOrThrow("informeId"));
                            String dInfFecha = cursor.getString(cursor.getColumnIndexOrThrow("dInfFecha"));
                            String nInfNumero = cursor.getString(cursor.getColumnIndexOrThrow("nInfNumero"));
                            String nInfClienteId = cursor.getString(cursor.getColumnIndexOrThrow("nInfClienteId"));
                            String sCliNombre = cursor.getString(cursor.getColumnIndexOrThrow("sCliNombre"));
                            String sInfCliContacto = cursor.getString(cursor.getColumnIndexOrThrow("sInfCliContacto"));
                            String sInfCliTelefono = cursor.getString(cursor.getColumnIndexOrThrow("sInfCliTelefono"));
                            String sInfCliEmail = cursor.getString(cursor.getColumnIndexOrThrow("sInfCliEmail"));
                            String sInfIntroduccion = cursor.getString(cursor.getColumnIndexOrThrow("sInfIntroduccion"));
                            String nInfContratoId = cursor.getString(cursor.getColumnIndexOrThrow("nInfContratoId"));
                            String sInfImagen = cursor.getString(cursor.getColumnIndexOrThrow("sInfImagen"));
                            int nInfEstado = cursor.getInt(cursor.getColumnIndexOrThrow("nInfEstado"));
                            int nInfEliminado = cursor.getInt(cursor.getColumnIndexOrThrow("nInfEliminado"));
                            String dInfFechaAct = cursor.getString(cursor.getColumnIndexOrThrow("dInfFechaAct"));
                            String sInfTraRealizados = cursor.getString(cursor.getColumnIndexOrThrow("sInfTraRealizados"));
                            String sInfConclusiones = cursor.getString(cursor.getColumnIndexOrThrow("sInfConclusiones"));
                            String sInfRecomendaciones = cursor.getString(cursor.getColumnIndexOrThrow("sInfRecomendaciones"));
                            String sInfPerTecnico = cursor.getString(cursor.getColumnIndexOrThrow("sInfPerTecnico"));
                            String sInfPerElaborador = cursor.getString(cursor.getColumnIndexOrThrow("sInfPerElaborador"));
                            String sInfPerCargo = cursor.getString(cursor.getColumnIndexOrThrow("sInfPerCargo"));
                            String sInfPerEmail = cursor.getString(cursor.getColumnIndexOrThrow("sInfPerEmail"));
                            String sInfPerTelefono = cursor.getString(cursor.getColumnIndexOrThrow("sInfPerTelefono"));
                            String sCliRuc = cursor.getString(cursor.getColumnIndexOrThrow("sCliRuc"));
                            String sCliCorreo = cursor.getString(cursor.getColumnIndexOrThrow("sCliCorreo"));

                            // With no image type column, the type is passed as an empty string, so
                            // callers get "" rather than null for these rows.
                            InformeT informe = new InformeT(
                                    informeId, dInfFecha, nInfNumero, nInfClienteId, sCliNombre,
                                    sInfCliContacto, sInfCliTelefono, sInfCliEmail, sInfIntroduccion,
                                    nInfContratoId, sInfImagen, nInfEstado, nInfEliminado, dInfFechaAct,
                                    sInfTraRealizados, sInfConclusiones, sInfRecomendaciones,
                                    sInfPerTecnico, sInfPerElaborador, sInfPerCargo, sInfPerEmail,
                                    sInfPerTelefono, sCliRuc, sCliCorreo, ""
                            );

                            informe.setSynced(cursor.getInt(cursor.getColumnIndexOrThrow("isSynced")) == 1);

                            informeList.add(informe);
                        } while (cursor.moveToNext());
                    }
                } catch (Exception ex) {
                    Log.e("ModasaServiciosHelper", "Error in fallback getDeletedInformes: " + ex.getMessage(), ex);
                }
            }
        } finally {
            // Both the main and fallback paths store their cursor in the same variable, so this
            // closes whichever one was opened last.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return informeList;
    }

    /**
     * Overwrites every listed column of the row whose informeId matches. informeId itself is only
     * the key and is never changed. Returns false when no row matches or the update throws.
     */
    public boolean updateInforme(InformeT informe) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("dInfFecha", informe.getdInfFecha());
            values.put("nInfNumero", informe.getnInfNumero());
            values.put("nInfClienteId", informe.getnInfClienteId());
            values.put("sCliNombre", informe.getsCliNombre());
            values.put("sInfCliContacto", informe.getsInfCliContacto());
            values.put("sInfCliTelefono", informe.getsInfCliTelefono());
            values.put("sInfCliEmail", informe.getsInfCliEmail());
            values.put("sInfIntroduccion", informe.getsInfIntroduccion());
            values.put("nInfContratoId", informe.getnInfContratoId());
            values.put("sInfImagen", informe.getsInfImagen());
            values.put("sInfImagenTipo", informe.getsInfImagenTipo());
            values.put("nInfEstado", informe.getnInfEstado());
            values.put("nInfEliminado", informe.getnInfEliminado());
            values.put("dInfFechaAct", informe.getdInfFechaAct());
            values.put("sInfTraRealizados", informe.getsInfTraRealizados());
            values.put("sInfConclusiones", informe.getsInfConclusiones());
            values.put("sInfRecomendaciones", informe.getsInfRecomendaciones());
            values.put("sInfPerTecnico", informe.getsInfPerTecnico());
            values.put("sInfPerElaborador", informe.getsInfPerElaborador());
            values.put("sInfPerCargo", informe.getsInfPerCargo());
            values.put("sInfPerEmail", informe.getsInfPerEmail());
            values.put("sInfPerTelefono", informe.getsInfPerTelefono());
            values.put("sCliRuc", informe.getsCliRuc());
            values.put("sCliCorreo", informe.getsCliCorreo());
            values.put("id_tablet", informe.getIdTablet());
            // Any local edit, including a change to nInfEliminado, puts the informe back among the
            // unsynced rows that getDeletedInformes selects.
            values.put("isSynced", 0); // Mark as unsynced for sync
            // A non-null id is required here: zero affected rows means no informe has this id, and
            // the method reports that as false.
            int rowsAffected = db.update("informes", values, "informeId = ?", new String[]{informe.getInformeId()});
            return rowsAffected > 0;
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error updating informe: " + e.getMessage(), e);
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

}
