/*
 * Stores and reads rows of the SQLite table "mantenimiento" through the database opened by the
 * inherited ModasaServiciosHelper. insertarMantenimiento and actualizarMantenimiento take the same
 * fifty arguments and build the same ContentValues, including the same fallback from the hour
 * meter to the current odometer. They differ in the key: insert writes Mantenimiento_Id as a
 * column, while update uses it only as the WHERE argument. getClientDetailsOfMaintenance reads
 * back just the client's DNI and name for one key. The Context kept by the constructor is reused
 * for Toast messages in the update path and to open a separate helper in the read path.
 */
package com.example.modasaservicios.DataBase.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.example.modasaservicios.DataBase.ModasaServiciosHelper;

import androidx.annotation.Nullable;

/**
 * Extending the helper lets the CRUD methods call getWritableDatabase on this instance, so each
 * DbMantenimiento opens the database that the helper manages.
 */
public class DbMantenimiento extends ModasaServiciosHelper {
    /**
     * Kept so the update path can show Toast messages and the read path can build its own helper.
     * Callers that reach those paths need a non-null Context here, even though the constructor
     * accepts a nullable one.
     */
    Context context;

    public DbMantenimiento(@Nullable Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Inserts one new maintenance row and returns the row ID from SQLiteDatabase.insert, which is
     * -1 when SQLite rejects the row, for example on a constraint conflict. An exception thrown on
     * the way is logged and turned into 0, so callers can see two different failure values. Null
     * String arguments become SQL NULL, while the int arguments are always written as numbers.
     */
    public long insertarMantenimiento(
            String codMantenimiento,
            String nManEquipo_Id,
            String nManTecnico_Id,
            String sManOdometroAnterior,
            String sManMantAnterior,
            String sManOdometroActual,
            String sManMantActual,
            String sManFirmaTecnico,
            String sManFirmaCliente,
            String dManFecha_Act,
            String nManPlantilla_Id,
            String sManNombreCli,
            String sManDniCli,
            String nManKwh,
            String nManTipoServicio,
            String nManTipoEvento,
            String dManFechaHoraEvento,
            String dManFechaHoraConformidad,
            int nManProgramado,
            int nManProgramacion_Id,
            String nManConclusiones,
            String nManRecomendaciones,
            int nManSucursal_Id,
            String sManSucursal,
            int nManContrato_Id,
            Uri imagenGuiaRemisionUri,
            String sManEquipoProducto,
            String sManEquipoSerie,
            String sManEquipoMarca,
            String nManEquipoKw,
            String sManEquipoHorometro,
            String sManEquipoMotorMarca,
            String sManEquipoMotorSerie,
            String sManEquipoMotorLp,
            String sManEquipoAlternadorMarca,
            String sManEquipoAlternadorSerie,
            String sManEquipoAlternadorKw,
            String sManEquipoFecha,
            String sManEquipoInicio,
            String sManEquipoTermino,
            String sManEquipoTecnico,
            String sManDireccionCalle,                    // Dirección del cliente (calle)
            String sManDireccionNumero,                   // Dirección del cliente (número)
            String sManDistrito,                          // Distrito del cliente
            String sManSedeProyecto,                      // Sede/proyecto del cliente
            String sManCiudad,                            // Ciudad del cliente
            String sManContacto,                          // Contacto del cliente
            String sManTelefono,                          // Teléfono del contacto
            String nManTecnico2_Id,                       // ID del segundo técnico
            String sManEquipoTecnico2
    ) {
        try {
            // Opening the database inside the try means a failure to open is also caught and
            // reported as 0.
            SQLiteDatabase db = this.getWritableDatabase();

            // Si el horómetro viene vacío, usar el odómetro como fallback
            String horometroFinal = sManEquipoHorometro;
            // Example: an hour meter of "  " trims to empty, so with sManOdometroActual "1520" the
            // row stores "1520" in sManEquipoHorometro. A non-blank value such as " 300" is kept
            // exactly as given, untrimmed.
            if (horometroFinal == null || horometroFinal.trim().isEmpty()) {
                horometroFinal = sManOdometroActual;
            }

            ContentValues values = new ContentValues();
            // The caller supplies the key as a string. actualizarMantenimiento and
            // getClientDetailsOfMaintenance match rows on this same column, so they must be passed
            // back this exact value.
            values.put("Mantenimiento_Id", codMantenimiento);           // PRIMARY KEY
            values.put("nManEquipo_Id", nManEquipo_Id);
            values.put("nManTecnico_Id", nManTecnico_Id);
            values.put("sManOdometroAnterior", sManOdometroAnterior);
            values.put("sManMantAnterior", sManMantAnterior);
            values.put("sManOdometroActual", sManOdometroActual);
            values.put("sManMantActual", sManMantActual);
            values.put("sManFirmaTecnico", sManFirmaTecnico);
            values.put("sManFirmaCliente", sManFirmaCliente);
            values.put("dManFecha_Act", dManFecha_Act);
            values.put("nManPlantilla_Id", nManPlantilla_Id);
            values.put("sManNombreCli", sManNombreCli);
            values.put("sManDniCli", sManDniCli);
            values.put("nManKwh", nManKwh);
            values.put("nManTipoServicio", nManTipoServicio);
            values.put("nManTipoEvento", nManTipoEvento);
            values.put("dManFechaHoraEvento", dManFechaHoraEvento);
            values.put("dManFechaHoraConformidad", dManFechaHoraConformidad);
            values.put("nManProgramado", nManProgramado);
            values.put("nManProgramacion_Id", nManProgramacion_Id);
            values.put("nManConclusiones", nManConclusiones);
            values.put("nManRecomendaciones", nManRecomendaciones);
            values.put("nManSucursal_Id", nManSucursal_Id);
            values.put("sManSucursal", sManSucursal);
            values.put("nManContrato_Id", nManContrato_Id);
            // A missing image URI is stored explicitly as SQL NULL, and a present one as its
            // string form.
            if (imagenGuiaRemisionUri != null) {
                values.put("sManImagenGuiaRemisionUri", imagenGuiaRemisionUri.toString());
            } else {
                values.putNull("sManImagenGuiaRemisionUri");
            }
            // New rows start with nManEstado 1 and nManEliminado 0, whatever the other arguments
            // are.
            values.put("nManEstado", 1);
            values.put("nManEliminado", 0);

            // Datos del equipo
            values.put("sManEquipoProducto", sManEquipoProducto);
            values.put("sManEquipoSerie", sManEquipoSerie);
            values.put("sManEquipoMarca", sManEquipoMarca);
            values.put("nManEquipoKw", nManEquipoKw);
            // Writes the fallback value computed above, not the raw sManEquipoHorometro argument.
            values.put("sManEquipoHorometro", horometroFinal);
            values.put("sManEquipoMotorMarca", sManEquipoMotorMarca);
            values.put("sManEquipoMotorSerie", sManEquipoMotorSerie);
            values.put("sManEquipoMotorLp", sManEquipoMotorLp);
            values.put("sManEquipoAlternadorMarca", sManEquipoAlternadorMarca);
            values.put("sManEquipoAlternadorSerie", sManEquipoAlternadorSerie);
            values.put("sManEquipoAlternadorKw", sManEquipoAlternadorKw);
            values.put("sManEquipoFecha", sManEquipoFecha);
            values.put("sManEquipoInicio", sManEquipoInicio);
            values.put("sManEquipoTermino", sManEquipoTermino);
            values.put("sManEquipoTecnico", sManEquipoTecnico);

            // Dirección del cliente
            values.put("sManDireccionCalle", sManDireccionCalle);       // Calle/Dirección
            values.put("sManDireccionNumero", sManDireccionNumero);     // Número de dirección
            values.put("sManDistrito", sManDistrito);                   // Distrito
            values.put("sManSedeProyecto", sManSedeProyecto);           // Sede/proyecto
            values.put("sManCiudad", sManCiudad);                       // Ciudad
            values.put("sManContacto", sManContacto);                   // Contacto
            values.put("sManTelefono", sManTelefono);                   // Teléfono
            values.put("nManTecnico2_Id", nManTecnico2_Id);             // ID del segundo técnico
            values.put("sManEquipoTecnico2", sManEquipoTecnico2);

            // Logs the key, equipment ID, client name and DNI at debug level before the insert, so
            // the line appears even when the insert then fails.
            Log.d("DbMantenimiento", "Insertando mantenimiento: Mantenimiento_Id=" + codMantenimiento +
                    ", nManEquipo_Id=" + nManEquipo_Id +
                    ", sManNombreCli=" + sManNombreCli +
                    ", sManDniCli=" + sManDniCli);

            // Every column named above must exist in the table. An unknown column makes
            // SQLiteDatabase.insert log the error and return -1 rather than throw, so the catch
            // below does not see it.
            return db.insert("mantenimiento", null, values);
        } catch (Exception e) {
            Log.e("DbMantenimiento", "Error insertar mantenimiento: " + e.toString());
            return 0;
        }
    }

    /**
     * Rewrites every non-key column of the row whose Mantenimiento_Id equals codMantenimiento and
     * returns the number of rows changed. A result of 0 means either no matching row or an
     * exception; both cases log an error and show a short Toast through the stored Context. Every
     * argument overwrites its column, so passing null clears the stored value instead of leaving
     * it unchanged.
     */
    public long actualizarMantenimiento(
            String codMantenimiento,                      // Identifica qué mantenimiento actualizar
            String nManEquipo_Id,
            String nManTecnico_Id,
            String sManOdometroAnterior,
            String sManMantAnterior,
            String sManOdometroActual,
            String sManMantActual,
            String sManFirmaTecnico,
            String sManFirmaCliente,
            String dManFecha_Act,
            String nManPlantilla_Id,
            String sManNombreCli,
            String sManDniCli,
            String nManKwh,
            String nManTipoServicio,
            String nManTipoEvento,
            String dManFechaHoraEvento,
            String dManFechaHoraConformidad,
            int nManProgramado,
            int nManProgramacion_Id,
            String nManConclusiones,
            String nManRecomendaciones,
            int nManSucursal_Id,
            String sManSucursal,
            int nManContrato_Id,
            Uri imagenGuiaRemisionUri,
            String sManEquipoProducto,
            String sManEquipoSerie,
            String sManEquipoMarca,
            String nManEquipoKw,
            String sManEquipoHorometro,
            String sManEquipoMotorMarca,
            String sManEquipoMotorSerie,
            String sManEquipoMotorLp,
            String sManEquipoAlternadorMarca,
            String sManEquipoAlternadorSerie,
            String sManEquipoAlternadorKw,
            String sManEquipoFecha,
            String sManEquipoInicio,
            String sManEquipoTermino,
            String sManEquipoTecnico,
            String sManDireccionCalle,                    // Dirección del cliente (calle)
            String sManDireccionNumero,                   // Dirección del cliente (número)
            String sManDistrito,                          // Distrito del cliente
            String sManSedeProyecto,                      // Sede/proyecto del cliente
            String sManCiudad,                            // Ciudad del cliente
            String sManContacto,                          // Contacto del cliente
            String sManTelefono,                          // Teléfono del cliente
            String nManTecnico2_Id,                       // ID del segundo técnico
            String sManEquipoTecnico2
    ) {
        // Starts at 0 so that an exception before the update returns the same result as an update
        // that matched nothing.
        long r = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            // Si el horómetro viene vacío, usar el odómetro como fallback
            String horometroFinal = sManEquipoHorometro;
            // Same fallback as the insert: a null or blank hour meter is replaced by
            // sManOdometroActual before it is written.
            if (horometroFinal == null || horometroFinal.trim().isEmpty()) {
                horometroFinal = sManOdometroActual;
            }

            ContentValues values = new ContentValues();
            // Mantenimiento_Id is left out of the values, so an update never changes the key
            // itself.
            values.put("nManEquipo_Id", nManEquipo_Id);
            values.put("nManTecnico_Id", nManTecnico_Id);
            values.put("sManOdometroAnterior", sManOdometroAnterior);
            values.put("sManMantAnterior", sManMantAnterior);
            values.put("sManOdometroActual", sManOdometroActual);
            values.put("sManMantActual", sManMantActual);
            values.put("sManFirmaTecnico", sManFirmaTecnico);
            values.put("sManFirmaCliente", sManFirmaCliente);
            values.put("dManFecha_Act", dManFecha_Act);
            values.put("nManPlantilla_Id", nManPlantilla_Id);
            values.put("sManNombreCli", sManNombreCli);
            values.put("sManDniCli", sManDniCli);
            values.put("nManKwh", nManKwh);
            values.put("nManTipoServicio", nManTipoServicio);
            values.put("nManTipoEvento", nManTipoEvento);
            values.put("dManFechaHoraEvento", dManFechaHoraEvento);
            values.put("dManFechaHoraConformidad", dManFechaHoraConformidad);
            values.put("nManProgramado", nManProgramado);
            values.put("nManProgramacion_Id", nManProgramacion_Id);
            values.put("nManConclusiones", nManConclusiones);
            values.put("nManRecomendaciones", nManRecomendaciones);
            values.put("nManSucursal_Id", nManSucursal_Id);
            values.put("sManSucursal", sManSucursal);
            values.put("nManContrato_Id", nManContrato_Id);
            if (imagenGuiaRemisionUri != null) {
                values.put("sManImagenGuiaRemisionUri", imagenGuiaRemisionUri.toString());
            } else {
                values.putNull("sManImagenGuiaRemisionUri");
            }
            // These two are rewritten on each update, so a row whose nManEstado or nManEliminado
            // holds other values goes back to 1 and 0 after passing through here.
            values.put("nManEstado", 1);                                          // nManEstado (valor por defecto)
            values.put("nManEliminado", 0);                                       // nManEliminado (valor por defecto)

            // Datos del equipo
            values.put("sManEquipoProducto", sManEquipoProducto);
            values.put("sManEquipoSerie", sManEquipoSerie);
            values.put("sManEquipoMarca", sManEquipoMarca);
            values.put("nManEquipoKw", nManEquipoKw);
            values.put("sManEquipoHorometro", horometroFinal);
            values.put("sManEquipoMotorMarca", sManEquipoMotorMarca);
            values.put("sManEquipoMotorSerie", sManEquipoMotorSerie);
            values.put("sManEquipoMotorLp", sManEquipoMotorLp);
            values.put("sManEquipoAlternadorMarca", sManEquipoAlternadorMarca);
            values.put("sManEquipoAlternadorSerie", sManEquipoAlternadorSerie);
            values.put("sManEquipoAlternadorKw", sManEquipoAlternadorKw);
            values.put("sManEquipoFecha", sManEquipoFecha);
            values.put("sManEquipoInicio", sManEquipoInicio);
            values.put("sManEquipoTermino", sManEquipoTermino);
            values.put("sManEquipoTecnico", sManEquipoTecnico);

            // Dirección del cliente
            values.put("sManDireccionCalle", sManDireccionCalle);
            values.put("sManDireccionNumero", sManDireccionNumero);
            values.put("sManDistrito", sManDistrito);
            values.put("sManSedeProyecto", sManSedeProyecto);
            values.put("sManCiudad", sManCiudad);
            values.put("sManContacto", sManContacto);
            values.put("sManTelefono", sManTelefono);
            values.put("nManTecnico2_Id", nManTecnico2_Id);                       // ID del segundo técnico
            values.put("sManEquipoTecnico2", sManEquipoTecnico2);

            // The key is bound as a selection argument rather than joined into the WHERE text, so
            // any characters in codMantenimiento are matched literally.
            r = db.update("mantenimiento", values, "Mantenimiento_Id=?", new String[]{codMantenimiento});

            if (r == 0) {
                Log.e("DbMantenimiento", "Error al actualizar mantenimiento: No se actualizó ninguna fila");
                Toast.makeText(context, "Error al actualizar mantenimiento", Toast.LENGTH_SHORT).show();
            } else {
                Log.d("DbMantenimiento", "Mantenimiento actualizado con ID: " + codMantenimiento + ", Contrato_Id: " + nManContrato_Id);
            }
        } catch (Exception e) {
            Log.e("DbMantenimiento", "Excepción al actualizar mantenimiento: " + e.toString());
            // If e.getMessage() is null, the Toast text ends in the word "null".
            Toast.makeText(context, "Error al actualizar: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return r;
    }

    /**
     * Returns a ContentValues with the keys sManDniCli and sManNombreCli for the given maintenance
     * key. When no row matches, both hold empty strings; when the row has NULL in a column,
     * getString yields null for that key. Errors are logged and then rethrown, unlike in the
     * insert and update paths, which swallow them.
     */
    public ContentValues getClientDetailsOfMaintenance(String id) {
        try {
            // Opens the database through a new helper built from the stored Context instead of
            // through this instance, and closes it before returning.
            SQLiteDatabase db = new ModasaServiciosHelper(context).getWritableDatabase();
            String query = "SELECT sManDniCli, sManNombreCli FROM mantenimiento WHERE Mantenimiento_Id = ?";
            Cursor cursor = db.rawQuery(query, new String[]{id});

            String dni = "", nombre = "";

            // Only the first row of the result is read.
            if (cursor.moveToFirst()) {
                dni = cursor.getString(0);
                nombre = cursor.getString(1);
            }

            ContentValues values = new ContentValues();
            values.put("sManDniCli", dni);
            values.put("sManNombreCli", nombre);

            // Cerrar recursos
            cursor.close();
            db.close();

            return values;

        } catch (Exception e) {
            Log.e("DbMantenimiento", "Excepción al obtener detalles del cliente: " + e.toString());
            throw e;
        }
    }
}
