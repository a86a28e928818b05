package com.example.modasaservicios.DataBase;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helper class for the app's local SQLite database.
 */
public class ModasaServiciosHelper extends SQLiteOpenHelper {
    /**
     * Runs once when the stored version is below the current one. Every block whose bound is above
     * oldVersion runs in this one pass, so a database at 13 goes through every step up to 70. Most
     * blocks catch and log their own failures, so onUpgrade still returns normally.
     * SQLiteOpenHelper then commits and records the new version, and a failed step is not retried
     * on a later open. A new step needs its own guard and its own catch to keep that behaviour.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 14) {
            try {
                // IF NOT EXISTS lets this step run without error on a database that already has
                // the table.
                db.execSQL("CREATE TABLE IF NOT EXISTS informe_detalle_equipos (" +
                        "InformeDetalleEquipos_Id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "Informe_Id TEXT NOT NULL," +
                        "Equipo_Id TEXT NOT NULL," +
                        "FOREIGN KEY (Informe_Id) REFERENCES informes(informeId)" +
                        ")");
                Log.d("ModasaServiciosHelper", "Created table informe_detalle_equipos");
            } catch (Exception e) {
                Log.e("ModasaServiciosHelper", "Error creating informe_detalle_equipos: " + e.getMessage(), e);
            }
        }

        if (oldVersion < 15) {
            try {
                db.execSQL("ALTER TABLE informes ADD COLUMN sInfImagenTipo TEXT");
                Log.d("ModasaServiciosHelper", "Added column sInfImagenTipo");
            } catch (Exception e) {
                Log.e("ModasaServiciosHelper", "Error adding sInfImagenTipo: " + e.getMessage(), e);
            }
        }

        if (oldVersion < 17) {
            try {
                // pending_images has no primary key, so nothing stops duplicate rows for the same
                // Informe_Id.
                db.execSQL("CREATE TABLE IF NOT EXISTS pending_images (" +
                        "Informe_Id TEXT," +
                        "image_base64 TEXT," +
                        "image_name TEXT," +
                        "mime_type TEXT," +
                        "FOREIGN KEY (Informe_Id) REFERENCES informes(Informe_Id)" +
                        ")");
                Log.d("ModasaServiciosHelper", "Created table pending_images");
            } catch (Exception e) {
                Log.e("ModasaServiciosHelper", "Error creating pending_images: " + e.getMessage(), e);
            }
        }

        if (oldVersion < 20) {
            try {
                Cursor cursor = db.rawQuery("PRAGMA table_info(mantenimiento)", null);
                int nameIndex = cursor.getColumnIndex("name");

                if (nameIndex == -1) {
                    Log.e("ModasaServiciosHelper", "No se encontró la columna 'name' en PRAGMA table_info");
                    return;
                }

                boolean tieneSInfConclusiones = false;
                boolean tieneNManConclusiones = false;
                boolean tieneSInfRecomendaciones = false;
                boolean tieneNManRecomendaciones = false;

                while (cursor.moveToNext()) {
                    String col = cursor.getString(nameIndex);
                    if ("sInfConclusiones".equals(col)) tieneSInfConclusiones = true;
                    if ("sInfRecomendaciones".equals(col)) tieneSInfRecomendaciones = true;
                    if ("nManConclusiones".equals(col)) tieneNManConclusiones = true;
                    if ("nManRecomendaciones".equals(col)) tieneNManRecomendaciones = true;
                }
                cursor.close();

                if (tieneSInfConclusiones && !tieneNManConclusiones) {
                    db.execSQL("ALTER TABLE mantenimiento RENAME COLUMN sInfConclusiones TO nManConclusiones");
                    Log.d("ModasaServiciosHelper", "Renamed sInfConclusiones to nManConclusiones");
                } else if (!tieneNManConclusiones) {
                    db.execSQL("ALTER TABLE mantenimiento ADD COLUMN nManConclusiones TEXT");
                    Log.d("ModasaServiciosHelper", "Added nManConclusiones because it did not exist");
                }

                if (tieneSInfRecomendaciones && !tieneNManRecomendaciones) {
                    db.execSQL("ALTER TABLE mantenimiento RENAME COLUMN sInfRecomendaciones TO nManRecomendaciones");
                    Log.d("ModasaServiciosHelper", "Renamed sInfRecomendaciones to nManRecomendaciones");
                } else if (!tieneNManRecomendaciones) {
                    db.execSQL("ALTER TABLE mantenimiento ADD COLUMN nManRecomendaciones TEXT");
                    Log.d("ModasaServiciosHelper", "Added nManRecomendaciones because it did not exist");
                }

            } catch (Exception e) {
                Log.e("ModasaServiciosHelper", "Error updating mantenimiento columns: " + e.getMessage(), e);
            }
        }

        if (oldVersion < 21) {
            try {
                // The CREATE below shares this try. If id_tablet already exists, this ALTER throws
                // and informe_cambios is not created in this pass.
                db.execSQL("ALTER TABLE informes ADD COLUMN id_tablet TEXT");
                Log.d("ModasaServiciosHelper", "Added id_tablet column to informes");

                // New change rows start with sync_status 0 unless the insert sets it.
                db.execSQL("CREATE TABLE IF NOT EXISTS informe_cambios (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "InformeId TEXT, " +
                        "campo TEXT, " +
                        "valor TEXT, " +
                        "id_tablet TEXT, " +
                        "timestamp TEXT, " +
                        "sync_status INTEGER DEFAULT 0, " +
                        "FOREIGN KEY (InformeId) REFERENCES informes(informeId))");
                Log.d("ModasaServiciosHelper", "Created informe_cambios table");

            } catch (Exception e) {
                Log.e("ModasaServiciosHelper", "Error upgrading database to version 21: " + e.getMessage(), e);
            }
        }

        // Unlike the other blocks this one has no catch, so an exception here leaves onUpgrade.
        // SQLiteOpenHelper then rolls back the whole upgrade, including steps that already ran,
        // and the stored version stays at oldVersion.
        if (oldVersion < 25) {
            db.execSQL("CREATE TABLE IF NOT EXISTS sucursales (" +
                    "Sucursal_Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "sSucCodigo TEXT, " +
                    "sSucNombre TEXT NOT NULL, " +
                    "sSucDireccion TEXT, " +
                    "dSucFecha_Act DATETIME NOT NULL, " +
                    "nSucEstado TINYINT NOT NULL DEFAULT 1, " +
                    "nSucEliminado TINYINT NOT NULL DEFAULT 0, " +
                    "nSucUsuario_Id INTEGER)");
            // The timestamp only goes to the log.
            Log.d("ModasaServiciosHelper", "Tabla sucursales creada en onUpgrade() a las " +
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }

        // The schema is unchanged at this step. It only logs, and the sucursales table from the
        // previous step stays as it is.
        if (oldVersion < 26) {
            Log.d("ModasaServiciosHelper", "Versión actualizada a 26, no se dropeó sucursales a las " +
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }

        // Migración para la versión 31: pasar sManSucursal a nManSucursal_Id
        if (oldVersion < 31) {
            try {
                // Only a database that still has the text column sManSucursal goes through the
                // data copy. Otherwise the id column is simply added, with every row at 0.
                Cursor cursor = db.rawQuery("PRAGMA table_info(mantenimiento)", null);
                int nameIndex = cursor.getColumnIndex("name");
                boolean tieneSucursalTexto = false;
                while (cursor.moveToNext()) {
                    String col = cursor.getString(nameIndex);
                    if ("sManSucursal".equals(col)) tieneSucursalTexto = true;
                }
                cursor.close();

                // SQLite only allows adding a NOT NULL column that has a non-null default, which
                // is why both branches add nManSucursal_Id with DEFAULT 0. Existing rows read 0
                // until the loop below rewrites them.
                if (tieneSucursalTexto) {
                    // Crea la columna nManSucursal_Id
                    db.execSQL("ALTER TABLE mantenimiento ADD COLUMN nManSucursal_Id INTEGER NOT NULL DEFAULT 0");
                    Log.d("ModasaServiciosHelper", "Añadida columna nManSucursal_Id temporalmente a mantenimiento");

                    // Migración de datos
                    Cursor cursorMant = db.rawQuery("SELECT Mantenimiento_Id, sManSucursal FROM mantenimiento", null);
                    // On an empty mantenimiento table moveToFirst returns false and no row is
                    // copied.
                    if (cursorMant.moveToFirst()) {
                        do {
                            // Busca el id de la sucursal por nombre
                            Cursor cursorSuc = db.rawQuery("SELECT Sucursal_Id FROM sucursales WHERE sSucNombre = ?", new String[]{cursorMant.getString(cursorMant.getColumnIndexOrThrow("sManSucursal"))});
                            // A row keeps 0 when its sManSucursal text matches no sSucNombre
                            // exactly. When several branches share a name, the first row returned
                            // wins. The lookup depends on sucursales, which the version 25 step
                            // creates earlier in this same pass for databases below 25.
                            int idSucursal = 0;
                            if (cursorSuc.moveToFirst()) {
                                idSucursal = cursorSuc.getInt(0);
                            }
                            cursorSuc.close();
                            // Actualiza el mantenimiento con el id de sucursal correspondiente
                            db.execSQL("UPDATE mantenimiento SET nManSucursal_Id = ? WHERE Mantenimiento_Id = ?", new Object[]{idSucursal, cursorMant.getString(cursorMant.getColumnIndexOrThrow("Mantenimiento_Id"))});
                        } while (cursorMant.moveToNext());
                        cursorMant.close();
                    }

                    // SQLite no permite eliminar la columna directamente; sManSucursal se deja
                    Log.w("ModasaServiciosHelper", "No se puede eliminar sManSucursal directamente en SQLite. Se deja como columna adicional.");
                } else {
                    // Si no existe sManSucursal, solo agrega nManSucursal_Id
                    db.execSQL("ALTER TABLE mantenimiento ADD COLUMN nManSucursal_Id INTEGER NOT NULL DEFAULT 0");
                    Log.d("ModasaServiciosHelper", "Añadida columna nManSucursal_Id a mantenimiento");
                }
            } catch (Exception e) {
                Log.e("ModasaServiciosHelper", "Error corrigiendo esquema de mantenimiento: " + e.getMessage(), e);
            }
        }

        // Nueva migración para la versión 36: Agregar columna nManContrato_Id
        if (oldVersion < 36) {
            try {
                // Checking by name lets this step run on a table that already has nManContrato_Id
                // without throwing. Existing rows read 0 from the default.
                Cursor cursor = db.rawQuery("PRAGMA table_info(mantenimiento)", null);
                int nameIndex = cursor.getColumnIndex("name");
                boolean tieneContrato = false;
                while (cursor.moveToNext()) {
                    String col = cursor.getString(nameIndex);
                    if ("nManContrato_Id".equals(col)) tieneContrato = true;
                }
                cursor.close();
                if (!tieneContrato) {
                    db.execSQL("ALTER TABLE mantenimiento ADD COLUMN nManContrato_Id INTEGER DEFAULT 0");
                    Log.d("ModasaServiciosHelper", "Añadida columna nManContrato_Id a mantenimiento");
                }
            } catch (Exception e) {
                Log.e("ModasaServiciosHelper", "Error agregando columna nManContrato_Id: " + e.getMessage(), e);
            }
        }

        // Nueva migración para la versión 40: Agregar columna sManSucursal si no existe
        if (oldVersion < 40) {
            try {
                // This step adds sManSucursal back when it is missing, which covers databases
                // where the version 31 step found no such column. Databases that kept it after the
                // copy find it already present and only log.
                Cursor cursor = db.rawQuery("PRAGMA table_info(mantenimiento)", null);
                int nameIndex = cursor.getColumnIndex("name");
                boolean tieneSucursal = false;
                while (cursor.moveToNext()) {
                    String col = cursor.getString(nameIndex);
                    if ("sManSucursal".equals(col)) tieneSucursal = true;
                }
                cursor.close();
                if (!tieneSucursal) {
                    db.execSQL("ALTER TABLE mantenimiento ADD COLUMN sManSucursal TEXT");
                    Log.d("ModasaServiciosHelper", "Added sManSucursal column to mantenimiento");
                } else {
                    Log.d("ModasaServiciosHelper", "Column sManSucursal already exists in mantenimiento");
                }
            } catch (Exception e) {
                Log.e("ModasaServiciosHelper", "Error adding sManSucursal column to mantenimiento: " + e.getMessage(), e);
            }
        }

        // Nueva migración para la versión 42: Agregar columna nManTipoEvento si no existe
        if (oldVersion < 42) {
            try {
                Cursor cursor = db.rawQuery("PRAGMA table_info(mantenimiento)", null);
                int nameIndex = cursor.getColumnIndex("name");
                boolean tieneTipoEvento = false;
                while (cursor.moveToNext()) {
                    String col = cursor.getString(nameIndex);
                    if ("nManTipoEvento".equals(col)) tieneTipoEvento = true;
                }
                cursor.close();
                if (!tieneTipoEvento) {
                    db.execSQL("ALTER TABLE mantenimiento ADD COLUMN nManTipoEvento TEXT");
                    Log.d("ModasaServiciosHelper", "Added nManTipoEvento column to mantenimiento");
                } else {
                    Log.d("ModasaServiciosHelper", "Column nManTipoEvento already exists in mantenimiento");
                }
            } catch (Exception e) {
                Log.e("ModasaServiciosHelper", "Error adding nManTipoEvento column to mantenimiento: " + e.getMessage(), e);
            }
        }
        // Migración para la versión 43: Crear tabla tipo_evento
        if (oldVersion < 43) {
            try {
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS tipo_evento (" +
                                "TipoEvento_Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "sTipoEventoNombre TEXT, " +
                                "dTipoEventoFechaRegistro DATETIME" +
                                ");"
                );
            } catch (Exception e) {
                Log.e("ModasaServiciosHelper", "Error adding tipo_evento table to mantenimiento: " + e.getMessage(), e);
            }
        }
        // Migración para la versión 44: Agregar columna sManImagenGuiaRemisionUri
        if (oldVersion < 44) {
            try {
                // There is no existence check here. If the column is already present, the ALTER
                // throws and the catch only logs it, as with the other plain ALTER steps.
                db.execSQL("ALTER TABLE mantenimiento ADD COLUMN sManImagenGuiaRemisionUri TEXT");
                Log.d("ModasaServiciosHelper", "Se agregó la columna sManImagenUri a la tabla mantenimiento");
            } catch (Exception e) {
                Log.e("ModasaServiciosHelper", "Error al agregar la columna sManImagenUri a mantenimiento: " + e.getMessage(), e);
            }
        }

        // Migración para la versión 50: Corregir nManEstado en mantenimiento
        if (oldVersion < 50) {
            // This step changes data only. It runs once, for databases below 50, and turns every 0
            // or NULL nManEstado into 1. Rows written with 0 after this version are left alone.
            try {
                // Cambia nManEstado de 0 a 1 en todos los mantenimientos que lo tienen en 0 o NULL
                db.execSQL("UPDATE mantenimiento SET nManEstado = 1 WHERE nManEstado IS NULL OR nManEstado = 0");
                Log.d("ModasaServiciosHelper", "Corregidos mantenimientos con nManEstado NULL/0 a 1");
            } catch (Exception e) {
                Log.e("ModasaServiciosHelper", "Error corrigiendo nManEstado en mantenimientos: " + e.getMessage(), e);
            }
        }

        // Migración para la versión 60: Agregar columnas de equipo y ubicación a mantenimiento
        if (oldVersion < 60) {
            try {
                // Columnas del equipo y de la dirección
                String[] nuevasColumnas = {
                        "sManEquipoProducto TEXT",
                        "sManEquipoSerie TEXT",
                        "sManEquipoMarca TEXT",
                        "nManEquipoKw TEXT",
                        "sManEquipoHorometro TEXT",
                        "sManEquipoMotorMarca TEXT",
                        "sManEquipoMotorSerie TEXT",
                        "sManEquipoMotorLp TEXT",
                        "sManEquipoAlternadorMarca TEXT",
                        "sManEquipoAlternadorSerie TEXT",
                        "sManEquipoAlternadorKw TEXT",
                        "sManEquipoFecha TEXT",
                        "sManEquipoInicio TEXT",
                        "sManEquipoTermino TEXT",
                        "sManEquipoTecnico TEXT",
                        "sManDireccionCalle TEXT",
                        "sManDireccionNumero TEXT",
                        "sManDistrito TEXT",
                        "sManSedeProyecto TEXT",
                        "sManCiudad TEXT",
                        "sManContacto TEXT",
                        "sManTelefono TEXT"
                };
                // Each column gets its own try, so a column that already exists only logs a
                // warning and the rest are still added. For example, if sManCiudad exists, the
                // other 21 are still attempted.
                for (String columna : nuevasColumnas) {
                    try {
                        db.execSQL("ALTER TABLE mantenimiento ADD COLUMN " + columna);
                        // split(" ")[0] keeps only the column name from each "name TYPE" entry, so
                        // "sManCiudad TEXT" logs as sManCiudad.
                        Log.d("ModasaServiciosHelper", "Agregada columna " + columna.split(" ")[0]);
                    } catch (Exception e) {
                        Log.w("ModasaServiciosHelper", "Columna " + columna.split(" ")[0] + " ya existe o error: " + e.getMessage());
                    }
                }
                Log.d("ModasaServiciosHelper", "Columnas del equipo y dirección agregadas a mantenimiento");
            } catch (Exception e) {
                Log.e("ModasaServiciosHelper", "Error agregando columnas del equipo y dirección: " + e.getMessage(), e);
            }
        }

        // Migración para la versión 61: Agregar columna UbiProyecto a programacion
        if (oldVersion < 61) {
            try {
                db.execSQL("ALTER TABLE programacion ADD COLUMN UbiProyecto TEXT");
                Log.d("ModasaServiciosHelper", "Agregada columna UbiProyecto a programacion");
            } catch (Exception e) {
                Log.w("ModasaServiciosHelper", "Columna UbiProyecto ya existe o error: " + e.getMessage());
            }
        }

        // Migración para la versión 63: Agregar columna dManHoraFin a programacion
        if (oldVersion < 63) {
            try {
                db.execSQL("ALTER TABLE programacion ADD COLUMN dManHoraFin TIME");
                Log.d("ModasaServiciosHelper", "Agregada columna dManHoraFin a programacion");
            } catch (Exception e) {
                Log.w("ModasaServiciosHelper", "Columna dManHoraFin ya existe o error: " + e.getMessage());
            }
        }

        // Migración para la versión 64: Agregar nProTipoServicio_Id y sTipSerDescripcion a programacion
        if (oldVersion < 64) {
            try {
                // SQLite fills the default into existing rows when a column is added with one.
                // Every programacion row present before this step therefore reads
                // nProTipoServicio_Id as 1.
                db.execSQL("ALTER TABLE programacion ADD COLUMN nProTipoServicio_Id INTEGER DEFAULT 1");
                Log.d("ModasaServiciosHelper", "Agregada columna nProTipoServicio_Id a programacion");
            } catch (Exception e) {
                Log.w("ModasaServiciosHelper", "Columna nProTipoServicio_Id ya existe o error: " + e.getMessage());
            }
            // This has its own try, so sTipSerDescripcion is still attempted when the column above
            // already exists.
            try {
                db.execSQL("ALTER TABLE programacion ADD COLUMN sTipSerDescripcion TEXT");
                Log.d("ModasaServiciosHelper", "Agregada columna sTipSerDescripcion a programacion");
            } catch (Exception e) {
                Log.w("ModasaServiciosHelper", "Columna sTipSerDescripcion ya existe o error: " + e.getMessage());
            }
        }

        // Migración para la versión 62: Agregar sManEquipoMotorLp a mantenimiento
        if (oldVersion < 62) {
            try {
                // Databases coming from below 60 already got sManEquipoMotorLp from the version 60
                // list, so for them this ALTER throws and only logs a warning. The block sits
                // after version 64 but needs nothing from it, because each step is gated only by
                // oldVersion.
                db.execSQL("ALTER TABLE mantenimiento ADD COLUMN sManEquipoMotorLp TEXT");
                Log.d("ModasaServiciosHelper", "Agregada columna sManEquipoMotorLp a mantenimiento");
            } catch (Exception e) {
                Log.w("ModasaServiciosHelper", "Columna sManEquipoMotorLp ya existe o error: " + e.getMessage());
            }
        }

        // Migración para la versión 65: Crear tabla actas y acta_detalle
        if (oldVersion < 65) {
            try {
                // actatablet_id is a TEXT primary key, so a second insert with the same id fails.
                // New rows start with isSynced 0.
                db.execSQL("CREATE TABLE IF NOT EXISTS actas (" +
                        "actatablet_id TEXT PRIMARY KEY NOT NULL, " +
                        "dArcFechaEntrega TEXT NOT NULL, " +
                        "nArcCliente_Id INTEGER NOT NULL, " +
                        "sCliNombre TEXT, " +
                        "sArcOrdenTrabajo TEXT, " +
                        "sArcDireccion TEXT, " +
                        "sArcPais TEXT, " +
                        "sArcCiudad TEXT, " +
                        "nArcAltitud TEXT, " +
                        "nArcUbicacion INTEGER NOT NULL, " +
                        "nArcEquipo_Id INTEGER NOT NULL, " +
                        "sEqActivoFijo TEXT, " +
                        "sEqModelo TEXT, " +
                        "sEqSerie TEXT, " +
                        "sArcEqModelo TEXT, " +
                        "sArcEqSerie TEXT, " +
                        "sArcMotorMarca TEXT, " +
                        "sArcMotorModelo TEXT, " +
                        "sArcMotorSerie TEXT, " +
                        "sArcAlternadorMarca TEXT, " +
                        "sArcAlternadorModelo TEXT, " +
                        "sArcAlternadorSerie TEXT, " +
                        "sArcModuloControlMarca TEXT, " +
                        "sArcModuloControlModelo TEXT, " +
                        "sArcModuloControlSerie TEXT, " +
                        "nArcHorometro REAL, " +
                        "nArcTipoServicio INTEGER NOT NULL, " +
                        "sArcRepCliente TEXT, " +
                        "sArcDniCli TEXT, " +
                        "sArcTecnico TEXT, " +
                        "iArcFirmaRepCliente TEXT, " +
                        "iArcFirmaTecnico TEXT, " +
                        "nArcEstado INTEGER NOT NULL DEFAULT 1, " +
                        "nArcEliminado INTEGER NOT NULL DEFAULT 0, " +
                        "dArcFecha_Act TEXT, " +
                        "isSynced INTEGER DEFAULT 0)");
                Log.d("ModasaServiciosHelper", "Created table actas");
            } catch (Exception e) {
                Log.e("ModasaServiciosHelper", "Error creating actas table: " + e.getMessage(), e);
            }

            // acta_detalle is created in its own try, so a failure on actas does not stop it from
            // being attempted. Nothing in the schema limits an acta to one detail row.
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS acta_detalle (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "actatablet_id TEXT NOT NULL, " +
                        "nCapEntDocP1 INTEGER DEFAULT 0," +
                        "nCapEntDocP2 INTEGER DEFAULT 0," +
                        "nCapEntDocP3 INTEGER DEFAULT 0," +
                        "nCapEntDocP4 INTEGER DEFAULT 0," +
                        "nCapLugEntP1 INTEGER DEFAULT 0," +
                        "nCapLugEntP2 INTEGER DEFAULT 0," +
                        "nCapLugEntP3 INTEGER DEFAULT 0," +
                        "nCapLugEntP4 INTEGER DEFAULT 0," +
                        "nCapLugEntP5 INTEGER DEFAULT 0," +
                        "nCapLugEntP6 INTEGER DEFAULT 0," +
                        "nCapLugEntP7 INTEGER DEFAULT 0," +
                        "nCasaFueItem1 INTEGER DEFAULT 0," +
                        "nCasaFueItem2 INTEGER DEFAULT 0," +
                        "nCasaFueItem3 INTEGER DEFAULT 0," +
                        "nCasaFueItem4 INTEGER DEFAULT 0," +
                        "nCasaFueItem5 INTEGER DEFAULT 0," +
                        "nCasaFueItem6 INTEGER DEFAULT 0," +
                        "nCasaFueItem7 INTEGER DEFAULT 0," +
                        "nRevGeInspec1 INTEGER DEFAULT 0," +
                        "nRevGeInspec2 INTEGER DEFAULT 0," +
                        "nRevGeInspec3 INTEGER DEFAULT 0," +
                        "nRevGeInspec4 INTEGER DEFAULT 0," +
                        "nRevGeInspec5 INTEGER DEFAULT 0," +
                        "nRevGeInspec6 INTEGER DEFAULT 0," +
                        "nRevGeInspec7 INTEGER DEFAULT 0," +
                        "sActrecOtros1 TEXT," +
                        "nRevGeEqui1 INTEGER DEFAULT 0," +
                        "nRevGeEqui2 INTEGER DEFAULT 0," +
                        "nRevGeEqui3 INTEGER DEFAULT 0," +
                        "nRevGeEqui4 INTEGER DEFAULT 0," +
                        "nRevGeEqui5 INTEGER DEFAULT 0," +
                        "nRevGeEqui6 INTEGER DEFAULT 0," +
                        "nRevGeEqui7 INTEGER DEFAULT 0," +
                        "sActrecOtros2 TEXT," +
                        "nRevGeModalidad INTEGER DEFAULT 1," +
                        "nRevGeModSincronismo INTEGER DEFAULT 0," +
                        "nRevGeGEMismaMarca INTEGER DEFAULT 0," +
                        "nRevGeGEDiferenteMarca INTEGER DEFAULT 0," +
                        "nRevGeTTAMismaMarca INTEGER DEFAULT 0," +
                        "nRevGeTTADiferenteMarca INTEGER DEFAULT 0," +
                        "nRevGeRedPublica INTEGER DEFAULT 0," +
                        "nPruOpeTenVds TEXT," +
                        "nPruOpeTenVt TEXT," +
                        "nPruOpeTenVdt TEXT," +
                        "nPruOpeCorAi1 TEXT," +
                        "nPruOpeCorAi2 TEXT," +
                        "nPruOpeCorAi3 TEXT," +
                        "nPruOpeFrecuencia TEXT," +
                        "nPruOpeFactorPotencia TEXT," +
                        "nPruOpePresionAceite TEXT," +
                        "nPruOpeTemperatura TEXT," +
                        "sActrecObservacion TEXT," +
                        "FOREIGN KEY (actatablet_id) REFERENCES actas(actatablet_id))");
                Log.d("ModasaServiciosHelper", "Created table acta_detalle");
            } catch (Exception e) {
                Log.e("ModasaServiciosHelper", "Error creating acta_detalle table: " + e.getMessage(), e);
            }
        }

        // Migración para la versión 66: Agregar Cliente_Id a equipos
        if (oldVersion < 66) {
            try {
                db.execSQL("ALTER TABLE equipos ADD COLUMN Cliente_Id INTEGER");
                Log.d("ModasaServiciosHelper", "Agregada columna Cliente_Id a equipos");
            } catch (Exception e) {
                Log.w("ModasaServiciosHelper", "Columna Cliente_Id ya existe o error: " + e.getMessage());
            }
        }

        // Migración para la versión 67: Agregar columnas de motor/alternador a equipos
        if (oldVersion < 67) {
            // All six columns share one try, so the first ALTER that throws stops the rest for
            // this pass. For example, if sEqMarMotor already exists, none of the other five are
            // added.
            try {
                db.execSQL("ALTER TABLE equipos ADD COLUMN sEqMarMotor TEXT");
                db.execSQL("ALTER TABLE equipos ADD COLUMN sEqModMotor TEXT");
                db.execSQL("ALTER TABLE equipos ADD COLUMN sEqNumSerMotor TEXT");
                db.execSQL("ALTER TABLE equipos ADD COLUMN sEqMarGenerador TEXT");
                db.execSQL("ALTER TABLE equipos ADD COLUMN sEqModGenerador TEXT");
                db.execSQL("ALTER TABLE equipos ADD COLUMN sEqNumSerGenerador TEXT");
                Log.d("ModasaServiciosHelper", "Agregadas columnas motor/alternador a equipos");
            } catch (Exception e) {
                Log.w("ModasaServiciosHelper", "Columnas motor/alternador ya existen o error: " + e.getMessage());
            }
        }

        // Migración para la versión 68: Crear tabla informe_desperfectos
        if (oldVersion < 68) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS informe_desperfectos (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "informeId TEXT NOT NULL, " +
                        "nNum INTEGER, " +
                        "sDescripcion TEXT, " +
                        "sFotoBase64 TEXT, " +
                        "sFotoRuta TEXT, " +
                        "FOREIGN KEY (informeId) REFERENCES informes(informeId))");
                Log.d("ModasaServiciosHelper", "Tabla informe_desperfectos creada en onUpgrade()");
            } catch (Exception e) {
                Log.w("ModasaServiciosHelper", "Tabla informe_desperfectos ya existe o error: " + e.getMessage());
            }
        }

        // Migración para la versión 69: Crear tabla informe_desperfecto_fotos
        if (oldVersion < 69) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS informe_desperfecto_fotos (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "informeId TEXT NOT NULL, " +
                        "nDesperfectoIndex INTEGER, " +
                        "nNum INTEGER, " +
                        "sFotoBase64 TEXT, " +
                        "sFotoRuta TEXT, " +
                        "sDescripcion TEXT, " +
                        "FOREIGN KEY (informeId) REFERENCES informes(informeId))");
                Log.d("ModasaServiciosHelper", "Tabla informe_desperfecto_fotos creada en onUpgrade()");
            } catch (Exception e) {
                Log.w("ModasaServiciosHelper", "Tabla informe_desperfecto_fotos ya existe o error: " + e.getMessage());
            }
        }
        if (oldVersion < 70) {
            try {
                // Existing rows read 0 through the default. The two columns of this step have
                // separate tries, so each is attempted independently.
                db.execSQL("ALTER TABLE mantenimiento ADD COLUMN nManTecnico2_Id INTEGER DEFAULT 0");
                Log.d("ModasaServiciosHelper", "Añadida columna nManTecnico2_Id a mantenimiento");
            } catch (Exception e) {
                Log.w("ModasaServiciosHelper", "Error añadiendo nManTecnico2_Id: " + e.getMessage());
            }
            try {
                db.execSQL("ALTER TABLE mantenimiento ADD COLUMN sManEquipoTecnico2 TEXT");
                Log.d("ModasaServiciosHelper", "Añadida columna sManEquipoTecnico2 a mantenimiento");
            } catch (Exception e) {
                Log.w("ModasaServiciosHelper", "Error añadiendo sManEquipoTecnico2: " + e.getMessage());
            }
        }
    }

}
