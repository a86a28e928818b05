/*
 * Keeps the app's local SQLite store of maintenance records, informes, actas, contracts, clients
 * and branches. onCreate builds the version-70 schema for a new file, and onUpgrade carries older
 * files forward through independent version blocks. The data methods get a handle from
 * SQLiteOpenHelper, run their queries, map rows to transfer objects and mostly close the handle
 * before returning. Sync is tracked in the isSynced and sync_status columns: informe writes and
 * addCambio set them to 0, the unsynced, non-synced and deleted queries collect pending rows, and
 * the sync-status setters mark rows done after upload. Failures are mostly logged and returned as
 * an empty list, null, false or -1.
 */
package com.example.modasaservicios.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.example.modasaservicios.data.dto.Cliente;
import com.example.modasaservicios.data.dto.ClienteDTO;
import com.example.modasaservicios.data.dto.Contrato;
import com.example.modasaservicios.data.dto.ContratoDTO;
import com.example.modasaservicios.data.dto.ContratoDetalleDTO;
import com.example.modasaservicios.data.dto.InformeCuadrosOperacionDTO;
import com.example.modasaservicios.data.dto.SucursalDTO;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for the app's local SQLite database: it owns the schema (onCreate, onUpgrade) and
 * the informe, contract, client, acta and sync queries. Each method opens its own database handle
 * and closes it before returning; errors are logged and turned into an empty list, null or false
 * rather than thrown.
 */
public class ModasaServiciosHelper extends SQLiteOpenHelper {

    private static final String TAG = "ModasaServiciosHelper";
    /**
     * File name SQLiteOpenHelper opens in the app's private database directory. Changing it makes
     * the helper create a fresh database through onCreate instead of upgrading the existing file,
     * whose data would no longer be read.
     */
    private static final String DATABASE_NAME = "modasamantenimiento.db";
    /**
     * Compared with the version stored in the database file on first open. A lower stored value
     * makes SQLiteOpenHelper call onUpgrade with that value as oldVersion, while a new file gets
     * onCreate, which must already describe the version-70 layout. Raising this number is what
     * makes a new onUpgrade block run on installed devices; a block guarded by a number above this
     * value never runs.
     */
    private static final int DATABASE_VERSION = 70;
    /**
     * The queries in this class spell table and column names as literals rather than through these
     * constants, so changing a constant's value does not change what the methods read or write.
     */
    public static final String TABLE_USUARIOS = "usuarios";
    public static final String TABLE_INFORMES = "informes";
    public static final String TABLE_EQUIPOS = "equipos";
    /**
     * cuadros_operacion rows belong to an informe through the informeId column, and
     * getCuadrosOperacionByInformeId reads them back in nGrupo order.
     */
    public static final String TABLE_CUADROS_OPERACION = "cuadros_operacion";
    /**
     * Link table between informes and equipos. addInformeDetalleEquipos writes it, and
     * getInformeDetalleEquipos keeps only links whose equipo also exists in the equipos table.
     */
    public static final String TABLE_INFORME_DETALLE_EQUIPOS = "informe_detalle_equipos";

    public static final String TABLE_MATRIZ = "matriz"; // Tabla Matriz
    public static final String TABLE_SISTEMA = "sistema"; // Tabla Sistema
    public static final String TABLE_TAREAS = "tareas"; // Tabla Tareas
    public static final String TABLE_TAREA_SISTEMA = "tarea_sistema"; // Tabla tarea_sistema
    public static final String TABLE_PLANTILLAS = "plantillas"; // Tabla Plantillas
    public static final String TABLE_PLA_DETALLE_TAREAS = "pla_detalle_tareas"; // Tabla Pla_detalle_Tareas

    /**
     * programacion and mantenimiento, together with the maintenance detail and inspection tables,
     * are emptied by clearLocalOperationalData. Among these, only mantenimiento is also written
     * here, by updateMantenimiento.
     */
    public static final String TABLE_PROGRAMACION = "programacion";
    public static final String TABLE_MANTENIMIENTO = "mantenimiento";
    /**
     * getContratoByEquipo joins contrato and detalle_contrato on contrato.Contrato_Id =
     * detalle_contrato.nContrato_Id. getContratosByClienteId reaches the details with a second
     * query on the same key.
     */
    public static final String TABLE_DETALLE_CONTRATO = "detalle_contrato";
    public static final String TABLE_CONTRATO = "contrato";
    public static final String TABLE_CLIENTES = "cliente";
    public static final String TABLE_MANTENIMIENTO_DETALLE = "mantenimiento_detalle";

    public static final String TABLE_DET_PRUEBA_CARGA = "inspecciones_det_prueba_carga";
    public static final String TABLE_DET_PRUEBA_CARGA_DETALLE = "inspecciones_det_prueba_carga_detalle";
    public static final String TABLE_TIPO_EVENTO = "tipo_evento";
    public static final String TABLE_DET_MEGADO = "inspecciones_det_megado";
    public static final String TABLE_DET_MEGADO_DIODOS = "inspecciones_det_megado_diodos";
    /**
     * actas is keyed by the text actatablet_id rather than by an autoincrement number. addActa
     * therefore fails on a repeated id, and updateActa, getActaByTabletId and deleteActaLocal all
     * find rows by that text.
     */
    public static final String TABLE_ACTAS = "actas";
    /**
     * acta_detalle holds the checklist answers for an acta. saveActaDetalle keeps one row per
     * actatablet_id by updating when a row already exists.
     */
    public static final String TABLE_ACTA_DETALLE = "acta_detalle";

    /**
     * Apart from creating it, the only method here that touches the updates table is
     * clearLocalOperationalData, which empties it.
     */
    public static final String TABLE_UPDATES = "updates";
    /**
     * sucursales rows are looked up by sSucNombre in the version-31 migration and in
     * obtenerContratoSucursalPorEquipo. Both turn a branch name stored as text into its
     * Sucursal_Id.
     */
    public static final String TABLE_SUCURSALES = "sucursales";

    /**
     * nGrupo is the sort key for cuadros de operación. getCuadrosOperacionByInformeId orders by it
     * ascending, so groups 1, 2 and 3 come back in that order whatever order they were inserted
     * in.
     */
    public static final String COLUMN_N_GRUPO = "nGrupo";

    // Columnas de la tabla 'informes'
    public static final String COLUMN_FECHA = "dInfFecha";
    public static final String COLUMN_ESTADO = "nInfEstado";
    public static final String COLUMN_IMAGEN = "sInfImagen";
    public static final String COLUMN_FECHA_ACT="dInfFechaAct";
    /**
     * Soft-delete flag for informes. deleteInforme sets it to 1, getUnsyncedInformes and the other
     * pending queries require 0, and getDeletedInformes picks rows with 1 that are still unsynced.
     */
    public static final String COLUMN_ELIMINADO="nInfEliminado";
    public static final String COLUMN_UBICACION="sInfCargaUbicacion";
    public static final String COLUMN_SERIE ="sInfCargaSerie";
    public static final String COLUMN_POTENCIA="sInfCargaPotenciaKw";
    public static final String COLUMN_VOLTAJE="sInfCargaVoltaje";
    public static final String COLUMN_FRECUENCIA="sInfCargaFrecuencia";
    public static final String COLUMN_HORO_INICIAL="sInfCargaHoroInicial";
    public static final String COLUMN_HORO_FINAL="sInfCargaHoroFinal";
    public static final String COLUMN_HORAS_TRABAJADAS="sInfCargaHorTrabajadas";
    public static final String COLUMN_INTRODUCCION = "sInfIntroduccion";
    public static final String COLUMN_GRUPO_ELECTROGENO = "sInfCargaGrupoElectrogeno";

    public static final String COLUMN_CUADRO_ID = "cuadroId";
    /**
     * Holds the same text as COLUMN_INFORME_ID. Both name the informeId column that
     * cuadros_operacion, informes and the desperfectos tables share.
     */
    public static final String COLUMN_CUADRO_INFORME_ID = "informeId";

    // Columnas de la tabla 'informes'
    public static final String COLUMN_NUMERO = "nInfNumero";
    /**
     * The informes and actas tables both have a column with this name, which is why
     * COL_ACTA_CLIENTE_NOMBRE holds the same text.
     */
    public static final String COLUMN_CLIENTE_NOMBRE = "sCliNombre";
    /**
     * Declared TEXT in informes, while client ids in cliente and contrato are INTEGER, so it is
     * read and written here as a string.
     */
    public static final String COLUMN_CLIENTE_ID = "nInfClienteId"; // Columna de ID del cliente en informes
    public static final String COLUMN_CONTRATO_ID = "nInfContratoId"; // Columna de ID del contrato en informes

    public static final String COLUMN_INFORME_ID = "informeId";
    /**
     * Same text as COLUMN_CAMBIOS_ID. In informe_cambios it names the autoincrement key that
     * markCambioAsSynced matches.
     */
    public static final String COLUMN_ID = "id";

    // --- COLUMNAS PARA INFORME CAMBIOS ---
    public static final String COLUMN_CAMBIOS_ID = "id";
    /**
     * id_tablet identifies the device on informes and informe_cambios rows. addInforme and
     * updateInforme store it without substituting an empty string, so a missing value stays NULL.
     */
    public static final String COLUMN_CAMBIOS_ID_TABLET = "id_tablet";
    /**
     * Capitalised the way informe_cambios declares it. SQLite matches column names without regard
     * to case, so InformeId and informeId name the same column in a query.
     */
    public static final String COLUMN_CAMBIOS_INFORME_ID = "InformeId";
    public static final String COLUMN_CAMBIOS_CAMPO = "campo";
    public static final String COLUMN_CAMBIOS_VALOR = "valor";
    public static final String COLUMN_CAMBIOS_TIMESTAMP = "timestamp";
    /**
     * 0 marks a change still to be sent and 1 one already sent. addCambio writes 0,
     * getUnsyncedCambios selects 0 and markCambioAsSynced sets 1.
     */
    public static final String COLUMN_CAMBIOS_SYNC_STATUS = "sync_status";

    /**
     * These three columns copy the client contact into the informe row itself. No join reads them
     * back from cliente, so an informe keeps the values it was written with.
     */
    public static final String COLUMN_CONTACTO_CLIENTE = "sInfCliContacto";
    public static final String COLUMN_EMAIL_CLIENTE = "sInfCliEmail";
    public static final String COLUMN_TELEFONO_CLIENTE = "sInfCliTelefono";

    // -------------------------------------------------------------
    // --- TABLA: actas (Campos para la tabla principal de Actas) ---
    // -------------------------------------------------------------
    public static final String COL_ACTA_TABLET_ID = "actatablet_id"; // ID local
    public static final String COL_ACTA_ORDEN = "sArcOrdenTrabajo";
    public static final String COL_ACTA_EQUIPO_ID = "nArcEquipo_Id";
    public static final String COL_ACTA_CLIENTE_ID = "nArcCliente_Id";
    public static final String COL_ACTA_CIUDAD = "sArcCiudad";
    public static final String COL_ACTA_TIPO_SERVICIO = "nArcTipoServicio";
    public static final String COL_ACTA_ESTADO = "nArcEstado";
    public static final String COL_ACTA_ELIMINADO = "nArcEliminado";
    /**
     * isSynced in actas uses the same 0/1 rule as in informes. addActa and updateActa store
     * whatever the ActaT carries, getUnsyncedActas selects 0, and updateActaSyncStatus sets it
     * after upload.
     */
    public static final String COL_ACTA_SYNCED = "isSynced";

    // Columnas adicionales de la tabla 'actas'
    public static final String COL_ACTA_FECHA_ENTREGA = "dArcFechaEntrega";
    public static final String COL_ACTA_DNI_CLI = "sArcDniCli";
    /**
     * Altitude is TEXT in actas, so addActa passes it through nullToEmpty. nArcHorometro is REAL
     * and is written and read as a double.
     */
    public static final String COL_ACTA_ALTITUD = "nArcAltitud";
    public static final String COL_ACTA_HOROMETRO = "nArcHorometro";
    public static final String COL_ACTA_UBICACION = "nArcUbicacion";
    public static final String COL_ACTA_REP_CLIENTE = "sArcRepCliente";
    public static final String COL_ACTA_TECNICO = "sArcTecnico";

    // Equipos y Motores
    public static final String COL_ACTA_MOTOR_SERIE = "sArcMotorSerie";
    public static final String COL_ACTA_MOTOR_MARCA = "sArcMotorMarca";
    public static final String COL_ACTA_MOTOR_MODELO = "sArcMotorModelo";
    public static final String COL_ACTA_ALTERNADOR_SERIE = "sArcAlternadorSerie";
    public static final String COL_ACTA_ALTERNADOR_MARCA = "sArcAlternadorMarca";
    public static final String COL_ACTA_ALTERNADOR_MODELO = "sArcAlternadorModelo";
    public static final String COL_ACTA_MODULO_SERIE = "sArcModuloControlSerie";
    public static final String COL_ACTA_MODULO_MARCA = "sArcModuloControlMarca";
    public static final String COL_ACTA_MODULO_MODELO = "sArcModuloControlModelo";

    // Datos de cliente y equipo relacionados con el acta
    public static final String COL_ACTA_CLIENTE_NOMBRE = "sCliNombre"; // Nombre del Cliente
    public static final String COL_ACTA_DIRECCION = "sArcDireccion";
    public static final String COL_ACTA_PAIS = "sArcPais";
    /**
     * sEqSerie and sEqModelo share their names with the equipos columns, while the sArcEq columns
     * below are separate fields of the acta. Both pairs are written and read independently.
     */
    public static final String COL_ACTA_EQ_SERIE = "sEqSerie";
    public static final String COL_ACTA_EQ_MODELO = "sEqModelo";
    public static final String COL_ACTA_EQ_ACTIVO_FIJO = "sEqActivoFijo";
    public static final String COL_ACTA_EQ_SNAPSHOT_SERIE = "sArcEqSerie";
    public static final String COL_ACTA_EQ_SNAPSHOT_MODELO = "sArcEqModelo";

    // Firmas y Fecha
    public static final String COL_ACTA_FIRMA_TECNICO = "iArcFirmaTecnico";
    /**
     * Signature columns are TEXT. addActa and updateActa store an empty string when the ActaT has
     * no signature.
     */
    public static final String COL_ACTA_FIRMA_CLIENTE = "iArcFirmaRepCliente";
    public static final String COL_ACTA_FECHA_ACT = "dArcFecha_Act";

    private static final String TABLE_INFORME_CAMBIOS = "informe_cambios";

    /**
     * Only records the name and version. SQLiteOpenHelper opens or creates the file on the first
     * getReadableDatabase or getWritableDatabase call, and that is when onCreate or onUpgrade
     * runs.
     */
    public ModasaServiciosHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, for a database file that does not exist yet. It must produce the same layout a
     * device reaches by running every onUpgrade block, because a new install never runs onUpgrade,
     * so a column added by a new migration also has to appear here. SQLiteOpenHelper runs it
     * inside a transaction, so a failing statement leaves no partial schema.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Mantenimiento
        db.execSQL("CREATE TABLE mantenimiento (" +
                "Mantenimiento_Id TEXT," +
                "nManEquipo_Id INTEGER," +
                "nManTecnico_Id INTEGER," +
                "sManOdometroAnterior TEXT," +
                "sManMantAnterior TEXT," +
                "sManOdometroActual TEXT," +
                "sManMantActual TEXT," +
                "sManFirmaTecnico TEXT," +
                "sManFirmaCliente TEXT," +
                "dManFecha_Act TEXT," +
                "nManUsuario_Id INTEGER," +
                "nManEstado INTEGER," +
                "nManEliminado INTEGER," +
                "nManKwh INTEGER," +
                "nManPlantilla_Id INTEGER," +
                "sManDniCli TEXT," +
                "sManNombreCli TEXT," +
                "nManTipoServicio TEXT," +
                "nManTipoEvento TEXT," +
                "dManFechaHoraEvento TEXT," +
                "dManFechaHoraConformidad TEXT," +
                "nManProgramado INTEGER DEFAULT 0," +
                "nManProgramacion_Id INTEGER DEFAULT 0," +
                "nManConclusiones TEXT," +
                "nManSucursal_Id INTEGER NOT NULL DEFAULT 0, " +
                "nManRecomendaciones TEXT, " +
                "sManSucursal TEXT," +
                "nManContrato_Id INTEGER DEFAULT 0," +
                "sManImagenGuiaRemisionUri TEXT," +
                "sManEquipoProducto TEXT," +
                "sManEquipoSerie TEXT," +
                "sManEquipoMarca TEXT," +
                "nManEquipoKw TEXT," +
                "sManEquipoHorometro TEXT," +

                "sManEquipoMotorMarca TEXT," +
                "sManEquipoMotorSerie TEXT," +
                "sManEquipoMotorLp TEXT," +

                "sManEquipoAlternadorMarca TEXT," +
                "sManEquipoAlternadorSerie TEXT," +
                "sManEquipoAlternadorKw TEXT," +

                "sManEquipoFecha TEXT," +
                "sManEquipoInicio TEXT," +
                "sManEquipoTermino TEXT," +
                "sManEquipoTecnico TEXT," +
                "sManDireccionCalle TEXT," +
                "sManDireccionNumero TEXT," +
                "sManDistrito TEXT," +
                "sManSedeProyecto TEXT," +
                "sManCiudad TEXT," +
                "sManContacto TEXT," +
                "sManTelefono TEXT," +
                "nManTecnico2_Id INTEGER DEFAULT 0," +
                "sManEquipoTecnico2 TEXT" +

                ")");

        // MantenimientoDetalle
        db.execSQL("CREATE TABLE mantenimiento_detalle" +
                "(Mantenimiento_Id TEXT," +
                "Tarea_Id INTEGER," +
                "sMDEstado TEXT," +
                "nMDCantidad INTEGER," +
                "nMDParte TEXT," +
                "dMDFecha TEXT, " +

                "sMDObservacion TEXT," +
                "sAdjunto TEXT" +
                ")");

        // Two user tables are created. usuarios has text ids and a password column; usuario below
        // has an autoincrement key and NOT NULL fields. No method in this class reads either one.
        db.execSQL("CREATE TABLE usuarios" +
                "(Usuario_Id TEXT,nUsuId INTEGER," +
                "sUsuNombre TEXT,sUsuPassword TEXT" +
                ")");

        // Usuarios
        db.execSQL("CREATE TABLE usuario " +
                "(Usuario_Id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Personal_Id INTEGER NOT NULL DEFAULT 0," +
                "sUsuNombre VARCHAR(45) NOT NULL," +
                "sUsuLogin VARCHAR(45) NOT NULL," +
                "sUsuContrasena VARCHAR(45) NOT NULL," +
                "nUsuTipo INTEGER NOT NULL," +
                "nUsuEstado TINYINT NOT NULL," +
                "nUsuEliminado TINYINT NOT NULL," +
                "dUsuFecha_Act DATETIME NOT NULL," +
                "nUsuUsuarioOwn_Id INTEGER NOT NULL," +
                "sUsuCodigosap VARCHAR(10) " +
                ")");

        // Sistema
        db.execSQL("CREATE TABLE sistema" +
                "(Sistema_Id INTEGER," +
                "sSisNombre TEXT," +
                "nSisEstado INTEGER," +
                "dSisFecha_Act TEXT," +
                "nSisUsuario_Id INTEGER," +
                "nSisTipo INTEGER" +
                ")");

        // Tareas
        db.execSQL("CREATE TABLE tareas" +
                "(Tarea_Id INTEGER," +
                "sTarCodigo TEXT," +
                "sTarNombre TEXT," +
                "nTarEliminado INTEGER," +
                "dTarFecha_Act TEXT," +
                "nTarUsuario_Id INTEGER," +
                "nTarEstado INTEGER" +
                ")");


        // Join table between tareas and sistema by their ids. It has no key, so the same pair can
        // be stored more than once.
        db.execSQL("CREATE TABLE tarea_sistema" +
                "(TarSisId INTEGER," +
                "nTSTarea_Id INTEGER," +
                "nTSSistema_Id INTEGER" +
                ")");


        // Equipos
        db.execSQL("CREATE TABLE equipos" +
                "(Equipo_Id INTEGER," +
                "Cliente_Id INTEGER," +
                "sEqActivoFijo TEXT," +
                "sEqModelo TEXT," +
                "sEqSerie TEXT," +
                "nEqTipo INTEGER," +
                "nEqEliminado INTEGER," +
                "dEqFecha_Act TEXT," +
                "nEqUsuario_Id INTEGER," +
                "nEqEstado INTEGER," +
                "sEqSatelite TEXT," +
                "sEqMarMotor TEXT," +
                "sEqModMotor TEXT," +
                "sEqNumSerMotor TEXT," +
                "sEqMarGenerador TEXT," +
                "sEqModGenerador TEXT," +
                "sEqNumSerGenerador TEXT" +
                ")");

        // Plantilla
        db.execSQL("CREATE TABLE plantillas" +
                "(Plantilla_Id INTEGER," +
                "sPlaNombre TEXT," +
                "nPlaEliminado INTEGER," +
                "dPlaFecha_Act TEXT," +
                "nPlaUsuario_Id INTEGER," +
                "nPlaEstado INTEGER," +
                "nPlanTipo INTEGER" +
                ")");

        // Plantilla detalle
        db.execSQL("CREATE TABLE pla_detalle_tareas" +
                "(DetalleTareas_Id INTEGER," +
                "nPlantilla_Id INTEGER," +
                "nTarea_Id INTEGER" +
                ")");

        // Matriz
        db.execSQL("CREATE TABLE matriz" +
                "(matriz_id INTEGER," +
                "Plantilla_Id INTEGER," +
                "nMatHoras TEXT," +
                "nMatEliminado INTEGER," +
                "nMatUsuario_Id INTEGER" +
                ")");

        // Has one column per terminal pair, plus a value and an observation per group. Rows are
        // tied to a maintenance record only through Mantenimiento_Id, which has no key or unique
        // constraint, so the schema allows several rows for one record.
        db.execSQL("CREATE TABLE inspecciones_det_megado(" +
                "Mantenimiento_Id TEXT," +
                "nMegSelVolPru TEXT," +
                "sMegSerie TEXT," +

                "nMegT1T2 INTEGER," +
                "nMegT1T3 INTEGER," +
                "nMegT1T7 INTEGER," +
                "nMegT1T8 INTEGER," +
                "nMegT1T9 INTEGER," +
                "nMegT1Trr INTEGER," +
                "nMegT1Val INTEGER," +
                "sMegT1Obs TEXT," +

                "nMegT2T1 INTEGER," +
                "nMegT2T3 INTEGER," +
                "nMegT2T7 INTEGER," +
                "nMegT2T8 INTEGER," +
                "nMegT2T9 INTEGER," +
                "nMegT2Trr INTEGER," +
                "nMegT2Val INTEGER," +
                "sMegT2Obs TEXT," +

                "nMegT3T1 INTEGER," +
                "nMegT3T2 INTEGER," +
                "nMegT3T7 INTEGER," +
                "nMegT3T8 INTEGER," +
                "nMegT3T9 INTEGER," +
                "nMegT3Trr INTEGER," +
                "nMegT3Val INTEGER," +
                "sMegT3Obs TEXT," +

                "nMegT7T1 INTEGER," +
                "nMegT7T2 INTEGER," +
                "nMegT7T3 INTEGER," +
                "nMegT7T8 INTEGER," +
                "nMegT7T9 INTEGER," +
                "nMegT7Trr INTEGER," +
                "nMegT7Val INTEGER," +
                "sMegT7Obs TEXT," +

                "nMegT8T1 INTEGER," +
                "nMegT8T2 INTEGER," +
                "nMegT8T3 INTEGER," +
                "nMegT8T7 INTEGER," +
                "nMegT8T9 INTEGER," +
                "nMegT8Trr INTEGER," +
                "nMegT8Val INTEGER," +
                "sMegT8Obs TEXT," +

                "nMegT9T1 INTEGER," +
                "nMegT9T2 INTEGER," +
                "nMegT9T3 INTEGER," +
                "nMegT9T7 INTEGER," +
                "nMegT9T8 INTEGER," +
                "nMegT9Trr INTEGER," +
                "nMegT9Val INTEGER," +
                "sMegT9Obs TEXT," +

                "nMegEstExcTrr INTEGER," +
                "nMegEstExcVal INTEGER, " +
                "sMegEstExcObs TEXT," +

                "nMegRotPplTrr INTEGER," +
                "nMegRotPplVal INTEGER, " +
                "sMegRotPplObs TEXT," +

                "nMegRotExcTrr INTEGER," +
                "nMegRotExcVal INTEGER, " +
                "sMegRotExcObs TEXT," +

                "nMegPgmTrr INTEGER," +
                "nMegPgmVal INTEGER, " +
                "sMegPgmObs TEXT, " +

                // Observación general
                "sMegObservacion TEXT" +
                ")");

        // Diode readings for a maintenance record, also tied to it only by the Mantenimiento_Id
        // text.
        db.execSQL("CREATE TABLE inspecciones_det_megado_diodos(" +
                "Mantenimiento_Id TEXT," +
                "sDirecto01 TEXT, " +
                "sDirecto02 TEXT," +
                "sDirecto03 TEXT," +
                "sInverso01 TEXT," +
                "sInverso02 TEXT," +
                "sInverso03 TEXT," +
                "sVaristor TEXT" +
                ")");

        // Load-test header for a maintenance record. Its detail rows go to
        // inspecciones_det_prueba_carga_detalle with the same Mantenimiento_Id, and
        // clearLocalOperationalData empties both tables.
        db.execSQL("CREATE TABLE inspecciones_det_prueba_carga(" +
                "Mantenimiento_Id TEXT," +
                "sPruHoraIni TEXT," +
                "sPruHoraTer TEXT," +
                "sPruFasesRST TEXT," +
                "sPruSet00 TEXT," +
                "sPruSet25 TEXT," +
                "sPruSet50 TEXT," +
                "sPruSet75 TEXT," +
                "sPruSet100 TEXT," +
                "sPruSet110 TEXT," +
                "nPruTiempo TEXT," +
                "sPruValor TEXT," +
                "sPruObservaciones TEXT," +
                "sPruFoto TEXT" +
                ")");

        // Each row stores up to twenty readings for one set point of the load test. One test
        // therefore yields several rows that share Mantenimiento_Id and differ in sRegSetPoint.
        db.execSQL("CREATE TABLE inspecciones_det_prueba_carga_detalle(" +
                "Mantenimiento_Id TEXT," +
                "sRegSetPoint TEXT," +
                "sPruDet01 TEXT," +
                "sPruDet02 TEXT," +
                "sPruDet03 TEXT," +
                "sPruDet04 TEXT," +
                "sPruDet05 TEXT," +
                "sPruDet06 TEXT," +
                "sPruDet07 TEXT," +
                "sPruDet08 TEXT," +
                "sPruDet09 TEXT," +
                "sPruDet10 TEXT," +
                "sPruDet11 TEXT," +
                "sPruDet12 TEXT," +
                "sPruDet13 TEXT," +
                "sPruDet14 TEXT," +
                "sPruDet15 TEXT," +
                "sPruDet16 TEXT," +
                "sPruDet17 TEXT," +
                "sPruDet18 TEXT," +
                "sPruDet19 TEXT," +
                "sPruDet20 TEXT, " +
                "sPruDetObs TEXT" +
                ")");

        // SQLite accepts type names such as TEXT(20) and TINYINT(1) but enforces no length, and
        // stores values by type affinity. getContratosByClienteId reads the three DATE columns
        // with a yyyy-MM-dd pattern and dConFecha_Act with yyyy-MM-dd HH:mm:ss.
        db.execSQL(
                "CREATE TABLE contrato(\n" +
                "    sConNumero TEXT(20) NOT NULL,\n" +
                "    nConCliente_Id INTEGER NOT NULL,\n" +
                "    dConFecha DATE NOT NULL,\n" +
                "    dConFechaInicio DATE,\n" +
                "    dConFechaTermino DATE,\n" +
                "    sConPeriodoAlquiler TEXT(5),\n" +
                "    dConFecha_Act DATETIME,\n" +
                "    nConUsuario_Id INTEGER,\n" +
                "    nConEstado TINYINT(1),\n" +
                "    nConEliminado TINYINT(1),\n" +
                "    sConSucursal TEXT(50),\n" +
                "    sConUbicacion TEXT(50),\n" +
                "    Contrato_Id INTEGER\n" +
                ")"
        );

        // Contrato_Id in contrato and nContrato_Id here are plain INTEGER columns with no key, so
        // the link from contract to detail rests on the synced values. getContratoByEquipo and
        // obtenerContratoSucursalPorEquipo match an equipo code against sDetConCodigo.
        db.execSQL(
                "CREATE TABLE detalle_contrato (\n" +
                "    nContrato_Id INTEGER NOT NULL,\n" +
                "    sDetConCodigo TEXT(20),\n" +
                "    sDetConSerie TEXT(20),\n" +
                "    sDetConTipo TEXT(20),\n" +
                "    sDetConUbicacion TEXT(40),\n" +
                "    sDetConHorasOperacion TEXT(12),\n" +
                "    sDetConSucursal TEXT(100),\n" +
                "    nDetConEstado TINYINT(1),\n" +
                "    DetalleContrato_Id INTEGER\n" +
                ")"
        );

        // getClientes returns only rows with nCliEstado = 1 and nCliOculto = 0. A row with NULL in
        // either column is therefore never returned.
        db.execSQL(
                "CREATE TABLE cliente(\n" +
                "    sCliCodigo TEXT(11),\n" +
                "    sCliNombre TEXT(150),\n" +
                "    sCliRUCDNI TEXT(12),\n" +
                "    sCliTelefono TEXT(11),\n" +
                "    sCliContacto TEXT(70),\n" +
                "    sCliUsuario TEXT(100),\n" +
                "    sCliPassword TEXT(100),\n" +
                "    nCliEstado INTEGER,\n" +
                "    nCliOculto INTEGER,\n" +
                "    dCliFecha_Act DATETIME,\n" +
                "    nCliUsuario_Id INTEGER,\n" +
                "    sCliCorreo TEXT(200),\n" +
                "    sCliEjecComercial TEXT(100),\n" +
                "    sCliCorreoEjecCom TEXT(200),\n" +
                "    Cliente_Id INTEGER)"
        );

        // Scheduled work orders. UbiProyecto, dManHoraFin, nProTipoServicio_Id and
        // sTipSerDescripcion are also added by the 61, 63 and 64 upgrade blocks for databases that
        // lack them.
        db.execSQL(
                "CREATE TABLE programacion(\n" +
                "    Programacion_Id INTEGER,\n" +
                "    dProFecha DATE,\n" +
                "    nProEquipo_Id INTEGER,\n" +
                "    nProTecnico_Id INTEGER,\n" +
                "    nProPlantilla_Id INTEGER,\n" +
                "    nProTipoServicio_Id INTEGER,\n" +
                "    dProFecha_Act DATETIME,\n" +
                "    nProUsuario_Id INTEGER,\n" +
                "    nProEstado TINYINT(1),\n" +
                "    nProEliminado TINYINT(1),\n" +
                "    nProContratoId INTEGER,\n" +
                "    dManHora TIME,\n" +
                "    dManHoraFin TIME,\n" +
                "    sManNroOS TEXT(30),\n" +
                "    sTipSerDescripcion TEXT,\n" +
                "    UbiProyecto TEXT)"
        );

        // Autoincrement table holding a table name and a timestamp text per row.
        db.execSQL(
            "CREATE TABLE updates(\n" +
            "    id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "    tabla TEXT,\n" +
            "    timestamp TEXT\n" +
            ")"
        );

        // Equipo_Id is TEXT here but INTEGER in equipos. When getInformeDetalleEquipos joins the
        // two, SQLite applies numeric affinity to the text side before comparing, so a stored "7"
        // matches equipo 7.
        db.execSQL(
                "CREATE TABLE informe_detalle_equipos (" +
                "InformeDetalleEquipos_Id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Informe_Id TEXT NOT NULL," +
                "Equipo_Id TEXT NOT NULL," +
                "FOREIGN KEY (Informe_Id) REFERENCES informes(informeId))"
        );

        // informeId is the TEXT primary key, so addInforme with an id already present fails the
        // insert and returns false instead of overwriting. dInfFecha, nInfNumero, nInfEstado and
        // nInfEliminado are NOT NULL. addInforme writes an empty string wherever the InformeT text
        // is null. isSynced defaults to 0.
        db.execSQL(
                "CREATE TABLE informes (" +
                "informeId TEXT PRIMARY KEY NOT NULL, " +
                "dInfFecha TEXT NOT NULL, " +
                "nInfNumero TEXT NOT NULL, " +
                "nInfClienteId TEXT, " +
                "sCliNombre TEXT, " +
                "sInfCliContacto TEXT, " +
                "sInfCliTelefono TEXT, " +
                "sInfCliEmail TEXT, " +
                "sInfIntroduccion TEXT, " +
                "nInfContratoId TEXT, " +
                "sInfImagen TEXT, " +
                "sInfImagenTipo TEXT, " +
                "nInfEstado INTEGER NOT NULL, " +
                "nInfEliminado INTEGER NOT NULL, " +
                "dInfFechaAct TEXT, " +
                "sInfTraRealizados TEXT, " +
                "sInfConclusiones TEXT, " +
                "sInfRecomendaciones TEXT, " +
                "sInfPerTecnico TEXT, " +
                "sInfPerElaborador TEXT, " +
                "sInfPerCargo TEXT, " +
                "sInfPerEmail TEXT, " +
                "sInfPerTelefono TEXT, " +
                "sCliRuc TEXT, " +
                "sCliCorreo TEXT, " +
                "id_tablet TEXT, " +
                "isSynced INTEGER DEFAULT 0)"
        );


        // cuadroId autoincrements, so deleting and re-adding an informe's cuadros gives them new
        // ids. Readers get their order from nGrupo, not from cuadroId.
        db.execSQL(
                "CREATE TABLE cuadros_operacion (" +
                "cuadroId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "informeId TEXT," +
                "nGrupo INTEGER," +
                "sInfCargaGrupoElectrogeno TEXT," +
                "sInfCargaSerie TEXT," +
                "sInfCargaPotenciaKw TEXT," +
                "sInfCargaVoltaje TEXT," +
                "sInfCargaFrecuencia TEXT," +
                "sInfCargaUbicacion TEXT," +
                "sInfCargaHoroInicial TEXT," +
                "sInfCargaHoroFinal TEXT," +
                "sInfCargaHorTrabajadas TEXT)"
        );
        // Holds image content as base64 text per informe until deletePendingImages removes it.
        // addPendingImage, getPendingImages and deletePendingImages all match rows by Informe_Id.
        db.execSQL(
                "CREATE TABLE pending_images (" +
                "Informe_Id TEXT," +
                "image_base64 TEXT," +
                "image_name TEXT," +
                "mime_type TEXT," +
                "FOREIGN KEY (Informe_Id) REFERENCES informes(Informe_Id))"
        );

        // Log of single-field edits. Each row names one informe, one field and its new value, plus
        // the device id and a caller-supplied timestamp; sync_status starts at 0.
        db.execSQL(
                "CREATE TABLE informe_cambios (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "InformeId TEXT, " +
                "campo TEXT, " +
                "valor TEXT, " +
                "id_tablet TEXT, " +
                "timestamp TEXT, " +
                "sync_status INTEGER DEFAULT 0, " +
                "FOREIGN KEY (InformeId) REFERENCES informes(informeId))"
        );

        // IF NOT EXISTS here and in the 68 and 69 upgrade blocks lets the same statement run on
        // either path without failing on an existing table.
        db.execSQL("CREATE TABLE IF NOT EXISTS informe_desperfectos " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "informeId TEXT NOT NULL, " +
                "nNum INTEGER, " +
                "sDescripcion TEXT, " +
                "sFotoBase64 TEXT, " +
                "sFotoRuta TEXT, " +
                "FOREIGN KEY (informeId) REFERENCES informes(informeId))");

        db.execSQL("CREATE TABLE IF NOT EXISTS informe_desperfecto_fotos " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "informeId TEXT NOT NULL, " +
                "nDesperfectoIndex INTEGER, " +
                "nNum INTEGER, " +
                "sFotoBase64 TEXT, " +
                "sFotoRuta TEXT, " +
                "sDescripcion TEXT, " +
                "FOREIGN KEY (informeId) REFERENCES informes(informeId))");

        // nSucEstado defaults to 1 and nSucEliminado to 0, the exact values getSucursales filters
        // on. A branch inserted without those columns is therefore listed.
        db.execSQL("CREATE TABLE IF NOT EXISTS sucursales (" +
                "Sucursal_Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "sSucCodigo TEXT, " +
                "sSucNombre TEXT NOT NULL, " +
                "sSucDireccion TEXT, " +
                "dSucFecha_Act DATETIME NOT NULL, " +
                "nSucEstado TINYINT NOT NULL DEFAULT 1, " +
                "nSucEliminado TINYINT NOT NULL DEFAULT 0, " +
                "nSucUsuario_Id INTEGER)");
        // getTiposEvento reads all three columns of this table.
        db.execSQL("CREATE TABLE IF NOT EXISTS tipo_evento (" +
                "TipoEvento_Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "sTipoEventoNombre TEXT, " +
                "dTipoEventoFechaRegistro DATETIME);");

        // dArcFechaEntrega, nArcCliente_Id, nArcUbicacion, nArcEquipo_Id and nArcTipoServicio are
        // NOT NULL with no default. addActa always supplies them and uses an empty string for a
        // missing delivery date.
        db.execSQL("CREATE TABLE actas (" +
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
        // Every checklist flag defaults to 0 except nRevGeModalidad, which defaults to 1.
        // saveActaDetalle writes every column explicitly, so these defaults apply only to rows
        // inserted without those columns.
        db.execSQL("CREATE TABLE acta_detalle (" +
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

    }

    /**
     * Each block below is guarded by oldVersion < N, and none stops at newVersion, so a device
     * jumps straight to the end. A database stored at version 59 runs the 60, 61, 63, 64, 62, 65,
     * 66, 67, 68, 69 and 70 blocks in that textual order. SQLiteOpenHelper wraps this call in a
     * transaction and records the new version only if it returns normally. Most blocks catch and
     * log their own errors, so a failed ALTER is skipped, not retried.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // CREATE TABLE IF NOT EXISTS makes the block harmless on a database that already has the
        // table.
        if (oldVersion < 14) {
            try {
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

        // ADD COLUMN fails when the column already exists, and the catch turns that into a log
        // line. This block, like most later ones, relies on that behaviour instead of checking
        // first.
        if (oldVersion < 15) {
            try {
                db.execSQL("ALTER TABLE informes ADD COLUMN sInfImagenTipo TEXT");
                Log.d("ModasaServiciosHelper", "Added column sInfImagenTipo");
            } catch (Exception e) {
                Log.e("ModasaServiciosHelper", "Error adding sInfImagenTipo: " + e.getMessage(), e);
            }
        }

        // Same definition as in onCreate. IF NOT EXISTS lets it run on a database that already has
        // pending_images.
        if (oldVersion < 17) {
            try {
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

        // Decides each pair of columns from the live column list. It renames the sInf column to
        // the nMan name when only the old one exists, adds an empty nMan column when neither
        // exists, and changes nothing when the nMan column is already there.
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

                // For example, a table with sInfConclusiones but no nManConclusiones gets a rename
                // and keeps its data, while a table with neither gets a new empty TEXT column.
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

        // Both statements share one try. If id_tablet already exists, the ALTER throws and
        // informe_cambios is not created in this block; onCreate declares both for new installs.
        if (oldVersion < 21) {
            try {
                db.execSQL("ALTER TABLE informes ADD COLUMN id_tablet TEXT");
                Log.d("ModasaServiciosHelper", "Added id_tablet column to informes");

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

        // Unlike most blocks, this one has no try. An exception here ends onUpgrade, and
        // SQLiteOpenHelper rolls back the whole upgrade transaction.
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
            Log.d("ModasaServiciosHelper", "Tabla sucursales creada en onUpgrade() a las " +
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }

        // Only logs; this block makes no schema change.
        if (oldVersion < 26) {
            Log.d("ModasaServiciosHelper", "Versión actualizada a 26, no se dropeó sucursales a las " +
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }

        // Migración para la versión 31: pasar sManSucursal a nManSucursal_Id
        if (oldVersion < 31) {
            // Moves the branch from text to id. When sManSucursal exists, nManSucursal_Id is added
            // with default 0, and each row gets the Sucursal_Id whose sSucNombre exactly equals
            // its text. The sManSucursal column itself is kept. If nManSucursal_Id is already
            // present, the ADD COLUMN throws and the catch only logs it.
            try {
                Cursor cursor = db.rawQuery("PRAGMA table_info(mantenimiento)", null);
                int nameIndex = cursor.getColumnIndex("name");
                boolean tieneSucursalTexto = false;
                while (cursor.moveToNext()) {
                    String col = cursor.getString(nameIndex);
                    if ("sManSucursal".equals(col)) tieneSucursalTexto = true;
                }
                cursor.close();

                if (tieneSucursalTexto) {
                    // Crea la columna nManSucursal_Id
                    db.execSQL("ALTER TABLE mantenimiento ADD COLUMN nManSucursal_Id INTEGER NOT NULL DEFAULT 0");
                    Log.d("ModasaServiciosHelper", "Añadida columna nManSucursal_Id temporalmente a mantenimiento");

                    // Migración de datos
                    Cursor cursorMant = db.rawQuery("SELECT Mantenimiento_Id, sManSucursal FROM mantenimiento", null);
                    if (cursorMant.moveToFirst()) {
                        do {
                            // Busca el id de la sucursal por nombre
                            Cursor cursorSuc = db.rawQuery("SELECT Sucursal_Id FROM sucursales WHERE sSucNombre = ?", new String[]{cursorMant.getString(cursorMant.getColumnIndexOrThrow("sManSucursal"))});
                            // A maintenance row whose branch text matches no sucursales name keeps
                            // 0, the same as the column default.
                            int idSucursal = 0;
                            if (cursorSuc.moveToFirst()) {
                                idSucursal = cursorSuc.getInt(0);
                            }
                            cursorSuc.close();
                            // Actualiza el mantenimiento con el id de sucursal correspondiente
                            db.execSQL("UPDATE mantenimiento SET nManSucursal_Id = ? WHERE Mantenimiento_Id = ?", new Object[]{idSucursal, cursorMant.getString(cursorMant.getColumnIndexOrThrow("Mantenimiento_Id"))});
                        } while (cursorMant.moveToNext());
                    }
                    cursorMant.close();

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
            // Reads the column list again rather than relying on earlier blocks, because a
            // database starting at, for example, version 37 skips the 31 and 36 blocks and begins
            // here.
            try {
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
                // Adds the guide image column without checking first. On a table that already has
                // it, the ALTER throws and only the log records it.
                db.execSQL("ALTER TABLE mantenimiento ADD COLUMN sManImagenGuiaRemisionUri TEXT");
                Log.d("ModasaServiciosHelper", "Se agregó la columna sManImagenUri a la tabla mantenimiento");
            } catch (Exception e) {
                Log.e("ModasaServiciosHelper", "Error al agregar la columna sManImagenUri a mantenimiento: " + e.getMessage(), e);
            }
        }

        // Migración para la versión 50: Corregir nManEstado en mantenimiento
        if (oldVersion < 50) {
            // Turns a NULL or 0 nManEstado into 1 for every existing maintenance row, so none
            // keeps a 0 or missing value.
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
                // Each ALTER has its own try, so a column that already exists throws a
                // duplicate-column error without stopping the rest. A table that already had 5 of
                // the 22 columns ends with all 22 and logs 5 warnings.
                for (String columna : nuevasColumnas) {
                    try {
                        db.execSQL("ALTER TABLE mantenimiento ADD COLUMN " + columna);
                        // split(" ")[0] keeps only the column name, so "sManEquipoSerie TEXT" is
                        // logged as sManEquipoSerie.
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
            // Added without checking first. On a table that already has UbiProyecto, as onCreate
            // declares it, the failure is logged as a warning.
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
                // The two programacion columns get separate tries, so an existing
                // nProTipoServicio_Id does not block sTipSerDescripcion. DEFAULT 1 gives every
                // existing row the value 1.
                db.execSQL("ALTER TABLE programacion ADD COLUMN nProTipoServicio_Id INTEGER DEFAULT 1");
                Log.d("ModasaServiciosHelper", "Agregada columna nProTipoServicio_Id a programacion");
            } catch (Exception e) {
                Log.w("ModasaServiciosHelper", "Columna nProTipoServicio_Id ya existe o error: " + e.getMessage());
            }
            try {
                db.execSQL("ALTER TABLE programacion ADD COLUMN sTipSerDescripcion TEXT");
                Log.d("ModasaServiciosHelper", "Agregada columna sTipSerDescripcion a programacion");
            } catch (Exception e) {
                Log.w("ModasaServiciosHelper", "Columna sTipSerDescripcion ya existe o error: " + e.getMessage());
            }
        }

        // Migración para la versión 62: Agregar sManEquipoMotorLp a mantenimiento
        if (oldVersion < 62) {
            // This block follows the 64 block in source order, but each guard is independent, so a
            // database below 62 still reaches it. A database that already ran the 60 block has
            // this column, and the ALTER only logs a warning.
            try {
                db.execSQL("ALTER TABLE mantenimiento ADD COLUMN sManEquipoMotorLp TEXT");
                Log.d("ModasaServiciosHelper", "Agregada columna sManEquipoMotorLp a mantenimiento");
            } catch (Exception e) {
                Log.w("ModasaServiciosHelper", "Columna sManEquipoMotorLp ya existe o error: " + e.getMessage());
            }
        }

        // Migración para la versión 65: Crear tabla actas y acta_detalle
        if (oldVersion < 65) {
            // Same definition as in onCreate. IF NOT EXISTS makes the block do nothing on a
            // database that already has actas, and keeping the two texts identical keeps upgraded
            // and new installs alike.
            try {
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

            // Created in a separate try from actas, so a failure on one table still lets the other
            // be created.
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
                // Succeeds only on an equipos table that lacks Cliente_Id; anywhere else it logs a
                // warning.
                db.execSQL("ALTER TABLE equipos ADD COLUMN Cliente_Id INTEGER");
                Log.d("ModasaServiciosHelper", "Agregada columna Cliente_Id a equipos");
            } catch (Exception e) {
                Log.w("ModasaServiciosHelper", "Columna Cliente_Id ya existe o error: " + e.getMessage());
            }
        }

        // Migración para la versión 67: Agregar columnas de motor/alternador a equipos
        if (oldVersion < 67) {
            // All six ALTERs share one try. The first one that throws, for instance because
            // sEqMarMotor already exists, skips the remaining ones in this block.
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
        // The two technician columns have their own tries, so either can be added when the other
        // already exists. DEFAULT 0 fills nManTecnico2_Id in existing rows.
        if (oldVersion < 70) {
            try {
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

    /**
     * Inserts one informe row and reports whether SQLite accepted it. The row always starts with
     * isSynced 0, so the next sync pass picks it up. A null or empty informeId raises
     * IllegalArgumentException inside the try; the catch logs it, so the caller sees false, not an
     * exception. finally closes the handle on every path.
     */
    public boolean addInforme(InformeT informe) {
        SQLiteDatabase db = null;
        boolean success = false;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            if (informe.getInformeId() == null || informe.getInformeId().isEmpty()) {
                throw new IllegalArgumentException("InformeId cannot be null or empty");
            }
            values.put("informeId", informe.getInformeId());
            // Each text field goes through a null check that stores an empty string instead of
            // null. These columns therefore hold "" rather than NULL, and the NOT NULL columns
            // dInfFecha and nInfNumero accept the insert.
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
            // Numeric fields are stored as given; the schema declares nInfEstado and nInfEliminado
            // NOT NULL.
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
            // id_tablet is the only text field stored without the empty-string substitution, so a
            // null device id is stored as NULL.
            values.put("id_tablet", informe.getIdTablet());
            values.put("isSynced", 0);

            // insert returns -1 when SQLite rejects the row, for example on a duplicate informeId
            // primary key, and the new row id otherwise.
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
     * Inserts one cuadro row. success starts true and is cleared when insert returns -1 or
     * anything throws, so the result is false only for a failed write. Values are stored as the
     * DTO gives them, nulls included, and SQLite assigns cuadroId.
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
     * Returns every informes row, newest dInfFecha first, including soft-deleted ones, since no
     * nInfEliminado filter is applied. The sort compares the stored text. If an error happens part
     * way through, the informes already added are still returned.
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

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The constructor takes 25 values in a fixed order matching these column
                    // reads. id_tablet and isSynced are not constructor arguments and are set
                    // afterwards.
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
                    // isSynced is true only for a stored 1. A 0, a NULL (read as 0) or any other
                    // number gives false.
                    informe.setSynced(cursor.getInt(cursor.getColumnIndexOrThrow("isSynced")) == 1);

                    informes.add(informe);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error retrieving all informes: " + e.getMessage(), e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null && db.isOpen()) db.close();
        }

        return informes;
    }

    /**
     * Searches informe number and client name together and orders results newest dInfFecha first.
     * The term "12" matches numbers "0012" and "1200" and any client name containing 12. An empty
     * term matches every row, soft-deleted ones included. SQLite's LIKE ignores case for ASCII
     * letters.
     */
    public List<InformeT> searchInformes(String searchTerm) {
        List<InformeT> informes = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.getReadableDatabase();
            // Each term is wrapped in % on both sides so it matches anywhere in the text. A null
            // term is concatenated as the text "null".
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
            Log.e("ModasaServiciosHelper", "Error searching informes: " + e.getMessage(), e);
            // Retry without the image type column when it is missing from the table
            if (e.getMessage().contains("sInfImagenTipo")) {
                // Retry path, entered only when the failure message names sInfImagenTipo. It runs
                // the same query again and builds each informe with an empty image type, and
                // id_tablet is not set on them here.
                try {
                    if (cursor != null) cursor.close();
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
            // Closes only what is still open, because the retry path may already have closed and
            // replaced the cursor.
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (db != null && db.isOpen()) db.close();
        }

        return informes;
    }

    /**
     * Returns the cuadros of one informe ordered by nGrupo ascending, or an empty list when there
     * are none or the query fails. Each DTO carries its cuadroId, so a caller can tell rows apart.
     */
    public List<InformeCuadrosOperacionDTO> getCuadrosOperacionByInformeId(String informeId) {
        List<InformeCuadrosOperacionDTO> cuadros = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.getReadableDatabase();

            // Filter by informeId
            String selection = "informeId = ?";
            String[] selectionArgs = { informeId };

            cursor = db.query("cuadros_operacion", null, selection, selectionArgs,
                    null, null, "nGrupo ASC");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    InformeCuadrosOperacionDTO cuadro = new InformeCuadrosOperacionDTO();

                    // Map database columns to DTO properties
                    cuadro.setInformeCuadrosOperacionId(cursor.getInt(cursor.getColumnIndexOrThrow("cuadroId")));
                    cuadro.setInformeId(cursor.getString(cursor.getColumnIndexOrThrow("informeId")));
                    // getInt on a NULL nGrupo yields 0. SQLite sorts NULL first in ascending
                    // order, so such a cuadro comes first and reads back as group 0.
                    cuadro.setNGrupo(cursor.getInt(cursor.getColumnIndexOrThrow("nGrupo")));
                    cuadro.setSInfCargaGrupoElectrogeno(
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfCargaGrupoElectrogeno")));
                    cuadro.setSInfCargaSerie(cursor.getString(cursor.getColumnIndexOrThrow("sInfCargaSerie")));
                    cuadro.setSInfCargaPotenciaKw(cursor.getString(cursor.getColumnIndexOrThrow("sInfCargaPotenciaKw")));
                    cuadro.setSInfCargaVoltaje(cursor.getString(cursor.getColumnIndexOrThrow("sInfCargaVoltaje")));
                    cuadro.setSInfCargaFrecuencia(cursor.getString(cursor.getColumnIndexOrThrow("sInfCargaFrecuencia")));
                    cuadro.setSInfCargaUbicacion(cursor.getString(cursor.getColumnIndexOrThrow("sInfCargaUbicacion")));
                    cuadro.setSInfCargaHoroInicial(
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfCargaHoroInicial")));
                    cuadro.setSInfCargaHoroFinal(cursor.getString(cursor.getColumnIndexOrThrow("sInfCargaHoroFinal")));
                    cuadro.setSInfCargaHorTrabajadas(
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfCargaHorTrabajadas")));

                    cuadros.add(cuadro);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error retrieving cuadros for informeId " + informeId + ": " + e.getMessage(),
                    e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return cuadros;
    }

    /**
     * Looks up one informe by its primary key, so at most one row can match. Returns null when
     * none matches or the read fails. Unlike getAllInformes, it sets only the sync flag on the
     * result, not id_tablet.
     */
    public InformeT getInformeById(String informeId) {
        InformeT informe = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            String selection = "informeId = ?";
            String[] selectionArgs = { informeId };
            cursor = db.query("informes", null, selection, selectionArgs, null, null, null);

            // moveToFirst is false for an empty cursor, which leaves informe null.
            if (cursor.moveToFirst()) {
                informe = new InformeT(cursor.getString(cursor.getColumnIndexOrThrow("informeId")),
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
                        cursor.getString(cursor.getColumnIndexOrThrow("sInfImagenTipo")));

                // Read sync status from database
                informe.setSynced(cursor.getInt(cursor.getColumnIndexOrThrow("isSynced")) == 1);
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error retrieving informe by ID: " + e.getMessage(), e);
            // Fallback retry without imagenTipo column if specific error
            if (e.getMessage().contains("sInfImagenTipo")) {
                try {
                    if (cursor != null) cursor.close();
                    cursor = db.query("informes", null, "informeId = ?", new String[] { informeId }, null, null, null);
                    if (cursor.moveToFirst()) {
                        // Retry built the same way but with an empty image type. It is reached
                        // only when the error message mentions sInfImagenTipo.
                        informe = new InformeT(cursor.getString(cursor.getColumnIndexOrThrow("informeId")),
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
                                cursor.getString(cursor.getColumnIndexOrThrow("sCliCorreo")), "");

                        informe.setSynced(cursor.getInt(cursor.getColumnIndexOrThrow("isSynced")) == 1);
                    }
                } catch (Exception e2) {
                    Log.e("ModasaServiciosHelper", "Error in fallback getInformeById: " + e2.getMessage(), e2);
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (db != null && db.isOpen())
                db.close();
        }
        return informe;
    }

    /**
     * Soft delete informe
     */
    public boolean deleteInforme(String informeId) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Soft delete: the row stays and is only flagged, so getDeletedInformes can still find
            // it and send the deletion. Clearing isSynced puts it back on that pending list even
            // if it had been synced before.
            values.put("nInfEliminado", 1);
            values.put("isSynced", 0); // Mark as dirty for sync

            // true when at least one row matched; an unknown id updates 0 rows and gives false.
            int rows = db.update("informes", values, "informeId = ?", new String[] { informeId });
            if (rows > 0) {
                android.util.Log.d("ModasaServiciosHelper", "Informe marked as deleted locally: " + informeId);
                return true;
            } else {
                android.util.Log.w("ModasaServiciosHelper", "No informe found to mark as deleted: " + informeId);
                return false;
            }
        } catch (Exception e) {
            android.util.Log.e("ModasaServiciosHelper",
                    "Error marking informe as deleted: " + informeId + ": " + e.getMessage(), e);
            return false;
        } finally {
            if (db != null && db.isOpen())
                db.close();
        }
    }

    /**
     * Reads active, visible clients and maps each row twice: first into a ClienteDTO, then field
     * by field into the Cliente that is returned. A value has to be copied in both steps to reach
     * the caller. dCliFecha_Act skips the DTO step and is parsed straight from the cursor.
     */
    public List<Cliente> getClientes() {
        List<Cliente> clientes = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.getReadableDatabase();
            // Only active, visible clients
            String sql = "SELECT * FROM cliente WHERE nCliEstado = 1 AND nCliOculto = 0";
            cursor = db.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ClienteDTO clienteDTO = new ClienteDTO();
                    // getInt turns a NULL Cliente_Id into 0.
                    clienteDTO.setCliente_Id(cursor.getInt(cursor.getColumnIndexOrThrow("Cliente_Id")));
                    clienteDTO.setsCliNombre(cursor.getString(cursor.getColumnIndexOrThrow("sCliNombre")));
                    clienteDTO.setsCliRUCDNI(cursor.getString(cursor.getColumnIndexOrThrow("sCliRUCDNI")));
                    clienteDTO.setsCliCorreo(cursor.getString(cursor.getColumnIndexOrThrow("sCliCorreo")));
                    clienteDTO.setsCliContacto(cursor.getString(cursor.getColumnIndexOrThrow("sCliContacto")));
                    clienteDTO.setsCliTelefono(cursor.getString(cursor.getColumnIndexOrThrow("sCliTelefono")));
                    clienteDTO.setnCliEstado(cursor.getInt(cursor.getColumnIndexOrThrow("nCliEstado")));
                    clienteDTO.setnCliOculto(cursor.getInt(cursor.getColumnIndexOrThrow("nCliOculto")));
                    clienteDTO.setsCliUsuario(cursor.getString(cursor.getColumnIndexOrThrow("sCliUsuario")));
                    clienteDTO.setsCliPassword(cursor.getString(cursor.getColumnIndexOrThrow("sCliPassword")));
                    clienteDTO.setnCliUsuario_Id(cursor.getInt(cursor.getColumnIndexOrThrow("nCliUsuario_Id")));
                    clienteDTO.setsCliEjecComercial(cursor.getString(cursor.getColumnIndexOrThrow("sCliEjecComercial")));
                    clienteDTO.setsCliCorreoEjecCom(
                            cursor.getString(cursor.getColumnIndexOrThrow("sCliCorreoEjecCom")));

                    // Estado and oculto are copied as read; the WHERE clause guarantees they are 1
                    // and 0 for every row here.
                    Cliente cliente = new Cliente();
                    cliente.setCliente_Id(clienteDTO.getCliente_Id());
                    cliente.setsCliNombre(clienteDTO.getsCliNombre());
                    cliente.setsCliRUCDNI(clienteDTO.getsCliRUCDNI());
                    cliente.setsCliCorreo(clienteDTO.getsCliCorreo());
                    cliente.setsCliContacto(clienteDTO.getsCliContacto());
                    cliente.setsCliTelefono(clienteDTO.getsCliTelefono());
                    cliente.setsCliUsuario(clienteDTO.getsCliUsuario());
                    cliente.setsCliPassword(clienteDTO.getsCliPassword());
                    cliente.setnCliEstado(clienteDTO.getnCliEstado());
                    cliente.setnCliOculto(clienteDTO.getnCliOculto());
                    cliente.setnCliUsuario_Id(clienteDTO.getnCliUsuario_Id());
                    cliente.setsCliEjecComercial(clienteDTO.getsCliEjecComercial());
                    cliente.setsCliCorreoEjecCom(clienteDTO.getsCliCorreoEjecCom());

                    // Handle nullable LocalDateTime
                    String fechaAct = cursor.getString(cursor.getColumnIndexOrThrow("dCliFecha_Act"));
                    // Only the exact pattern yyyy-MM-dd HH:mm:ss parses. A value with a T
                    // separator or fractional seconds throws, and, like a null or empty value, is
                    // replaced by the current time, so the field is never null.
                    if (fechaAct != null && !fechaAct.isEmpty()) {
                        try {
                            cliente.setdCliFecha_Act(
                                    LocalDateTime.parse(fechaAct, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                        } catch (Exception e) {
                            // If parsing fails, set to current time
                            cliente.setdCliFecha_Act(LocalDateTime.now());
                        }
                    } else {
                        cliente.setdCliFecha_Act(LocalDateTime.now());
                    }

                    clientes.add(cliente);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error retrieving clientes: " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return clientes;
    }

    /**
     * Sets isSynced to 1 or 0 for one informe and reports whether any row matched. It changes no
     * other column, so a soft-deleted informe marked synced drops out of getDeletedInformes.
     */
    public boolean updateInformeSyncStatus(String informeId, boolean isSynced) {
        SQLiteDatabase db = null;
        try {
            // Abre una conexión a la base de datos para escritura.
            db = getWritableDatabase();
            ContentValues values = new ContentValues(); // Prepara los valores a actualizar.
            values.put("isSynced", isSynced ? 1 : 0); // Actualiza el campo isSynced (1=true, 0=false).

            // Ejecuta la actualización en la tabla informes.
            int rowsAffected = db.update("informes", values, "informeId = ?", new String[]{informeId});
            if (rowsAffected > 0) { // Verifica si se actualizó al menos un registro.
                Log.d("ModasaServiciosHelper", "Updated sync status for informeId: " + informeId + " to " + isSynced);
                return true;
            } else {
                Log.w("ModasaServiciosHelper", "No informe found to update sync status: " + informeId);
                return false; // Si ninguna fila fue actualizada.
            }
        } catch (Exception e) {
            // Registra un error si ocurre durante la actualización.
            Log.e("ModasaServiciosHelper", "Error updating sync status for informeId " + informeId + ": " + e.getMessage(), e);
            return false; // Devuelve false si hay un error.
        } finally {
            // Cierra la conexión a la base de datos para liberar recursos.
            if (db != null) {
                db.close();
            }
        }
    }

    // Recupera una lista de todos los informes no sincronizados.
    public List<InformeT> getUnsyncedInformes() {
        // Collects informes that still need sending: isSynced 0 and not soft-deleted. Soft-deleted
        // unsynced rows go to getDeletedInformes instead, so the two lists never share a row. No
        // ORDER BY is given, so rows come in whatever order SQLite returns them.
        List<InformeT> informes = new ArrayList<>(); // Lista para almacenar los informes.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // Abre una conexión de solo lectura a la base de datos.
            db = getReadableDatabase(); // Obtiene una instancia de solo lectura de la base de datos.

            // Ejecuta una consulta en la tabla "informes" para obtener los registros no sincronizados ni eliminados.
            cursor = db.query("informes", null, "isSynced = 0 AND nInfEliminado = 0", null, null, null, null);

            // Verifica si hay resultados en el cursor.
            if (cursor != null && cursor.moveToFirst()) {
                // Itera sobre cada fila del resultado.
                do {
                    // Convierte los datos de la fila en un objeto InformeT.
                    InformeT informe = new InformeT(
                            cursor.getString(cursor.getColumnIndexOrThrow("informeId")), // ID del informe.
                            cursor.getString(cursor.getColumnIndexOrThrow("dInfFecha")), // Fecha del informe.
                            cursor.getString(cursor.getColumnIndexOrThrow("nInfNumero")), // Numero del informe.
                            cursor.getString(cursor.getColumnIndexOrThrow("nInfClienteId")), // ID del cliente asociado.
                            cursor.getString(cursor.getColumnIndexOrThrow("sCliNombre")), // Nombre del cliente.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfCliContacto")), // Contacto del cliente.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfCliTelefono")), // Teléfono del cliente.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfCliEmail")), // Email del cliente.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfIntroduccion")), // Introducción del informe.
                            cursor.getString(cursor.getColumnIndexOrThrow("nInfContratoId")), // ID del contrato asociado.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfImagen")), // Imagen asociada.
                            cursor.getInt(cursor.getColumnIndexOrThrow("nInfEstado")), // Estado del informe.
                            cursor.getInt(cursor.getColumnIndexOrThrow("nInfEliminado")), // Indicador de eliminación.
                            cursor.getString(cursor.getColumnIndexOrThrow("dInfFechaAct")), // Fecha de última actualización.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfTraRealizados")), // Trabajos realizados.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfConclusiones")), // Conclusiones del informe.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfRecomendaciones")), // Recomendaciones del informe.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfPerTecnico")), // Nombre del técnico.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfPerElaborador")), // Nombre del elaborador.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfPerCargo")), // Cargo de la persona.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfPerEmail")), // Email de la persona.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfPerTelefono")), // Teléfono de la persona.
                            cursor.getString(cursor.getColumnIndexOrThrow("sCliRuc")),//Ruc del cliente.
                            cursor.getString(cursor.getColumnIndexOrThrow("sCliCorreo")),//Correo del cliente.
                            cursor.getString(cursor.getColumnIndexOrThrow("sInfImagenTipo")) // Tipo de imagen
                    );
                    // Recuperar id_tablet explícitamente
                    String idTablet = cursor.getString(cursor.getColumnIndexOrThrow("id_tablet"));
                    // Set separately because the constructor has no parameter for the device id.
                    informe.setIdTablet(idTablet);
                    Log.d("ModasaServiciosHelper", "Informe: " + informe.getInformeId() + ", id_tablet: " + idTablet);
                    // Recuperar isSynced desde la base de datos
                    boolean isSynced = cursor.getInt(cursor.getColumnIndexOrThrow("isSynced")) == 1;
                    informe.setSynced(isSynced); // Aplicar el valor de isSynced al objeto
                    informes.add(informe);

                } while (cursor.moveToNext()); // Continúa hasta que no haya más filas por recorrer.
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error retrieving unsynced informes: " + e.getMessage(), e);
        } finally {
            // Cierra el cursor y la conexión para liberar recursos.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return informes;
    }

    // Recupera todos los contratos asociados a un cliente específico.
    public List<Contrato> getContratosByClienteId(int clienteId) {
        // Returns the non-deleted contracts of one client, each with all its detalle_contrato rows
        // attached, using one open handle for both queries. Each row passes through a ContratoDTO,
        // where dates become yyyy-MM-dd text, then into a Contrato, where they are parsed again
        // into java.sql.Date values.
        List<Contrato> contratos = new ArrayList<>(); // Lista para almacenar los contratos.
        SQLiteDatabase db = null;
        Cursor cursor = null;

        // Formato para las fechas.
        SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            db = getReadableDatabase(); // Obtiene acceso de solo lectura.
            // nConEliminado = 0 excludes deleted contracts and also any row whose flag is NULL,
            // because NULL = 0 is not true in SQL.
            cursor = db.rawQuery("SELECT * FROM contrato WHERE nConCliente_Id = ? AND nConEliminado = 0", new String[]{String.valueOf(clienteId)});

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Crear un objeto DTO para procesar datos crudos de la base de datos.
                    ContratoDTO dto = new ContratoDTO();
                    dto.setContrato_Id(cursor.getInt(cursor.getColumnIndexOrThrow("Contrato_Id")));
                    dto.setsConNumero(cursor.getString(cursor.getColumnIndexOrThrow("sConNumero")));
                    dto.setnConCliente_Id(cursor.getInt(cursor.getColumnIndexOrThrow("nConCliente_Id")));

                    // Procesar fechas y asignarlas al DTO, manejando valores nulos.
                    try {
                        String dConFecha = cursor.getString(cursor.getColumnIndexOrThrow("dConFecha"));
                        // parse reads from the start of the text and ignores what follows the
                        // date, so a stored yyyy-MM-dd HH:mm:ss comes out as yyyy-MM-dd once
                        // wrapped in java.sql.Date, whose toString uses that form. A null column
                        // stays null.
                        dto.setdConFecha(dConFecha != null ? String.valueOf(new java.sql.Date(isoDateFormat.parse(dConFecha).getTime())) : null);
                        String dConFechaInicio = cursor.getString(cursor.getColumnIndexOrThrow("dConFechaInicio"));
                        dto.setdConFechaInicio(dConFechaInicio != null ? String.valueOf(new java.sql.Date(isoDateFormat.parse(dConFechaInicio).getTime())) : null);
                        String dConFechaTermino = cursor.getString(cursor.getColumnIndexOrThrow("dConFechaTermino"));
                        dto.setdConFechaTermino(dConFechaTermino != null ? String.valueOf(new java.sql.Date(isoDateFormat.parse(dConFechaTermino).getTime())) : null);
                    } catch (Exception e) {
                        // Any unparsable date clears all three dates, not only the bad one.
                        Log.e("ModasaServiciosHelper", "Error parsing dates for contrato ID " + dto.getContrato_Id() + ": " + e.getMessage());
                        dto.setdConFecha(null);
                        dto.setdConFechaInicio(null);
                        dto.setdConFechaTermino(null);
                    }

                    // Asignar otros valores al DTO.
                    dto.setsConPeriodoAlquiler(cursor.getString(cursor.getColumnIndexOrThrow("sConPeriodoAlquiler")));
                    dto.setdConFecha_Act(cursor.getString(cursor.getColumnIndexOrThrow("dConFecha_Act")));
                    dto.setnConUsuario_Id(cursor.getInt(cursor.getColumnIndexOrThrow("nConUsuario_Id")));
                    dto.setnConEstado(cursor.getInt(cursor.getColumnIndexOrThrow("nConEstado")));
                    dto.setnConEliminado(cursor.getInt(cursor.getColumnIndexOrThrow("nConEliminado")));
                    dto.setsConSucursal(cursor.getString(cursor.getColumnIndexOrThrow("sConSucursal")));
                    dto.setsConUbicacion(cursor.getString(cursor.getColumnIndexOrThrow("sConUbicacion")));

                    // Convertir DTO a objeto Contrato.
                    Contrato contrato = new Contrato();
                    contrato.setContratoId(dto.getContrato_Id());
                    contrato.setsConNumero(dto.getsConNumero());
                    contrato.setnConClienteId(dto.getnConCliente_Id());

                    // Procesar fechas y asignarlas al objeto Contrato.
                    contrato.setdConFecha(dto.getdConFecha() != null ? new java.sql.Date(isoDateFormat.parse(dto.getdConFecha()).getTime()) : null);
                    contrato.setdConFechaInicio(dto.getdConFechaInicio() != null ? new java.sql.Date(isoDateFormat.parse(dto.getdConFechaInicio()).getTime()) : null);
                    contrato.setdConFechaTermino(dto.getdConFechaTermino() != null ? new java.sql.Date(isoDateFormat.parse(dto.getdConFechaTermino()).getTime()) : null);
                    contrato.setsConPeriodoAlquiler(dto.getsConPeriodoAlquiler());
                    contrato.setnConUsuarioId(dto.getnConUsuario_Id());
                    // 1 maps to true; every other value, including 0 and a NULL read as 0, maps to
                    // false.
                    contrato.setnConEstado(dto.getnConEstado() == 1);
                    contrato.setnConEliminado(dto.getnConEliminado() == 1);
                    contrato.setsConSucursal(dto.getsConSucursal());
                    contrato.setsConUbicacion(dto.getsConUbicacion());

                    // Procesar dConFecha_Act usando LocalDateTime.
                    try {
                        String dConFechaAct = cursor.getString(cursor.getColumnIndexOrThrow("dConFecha_Act"));
                        // A null dConFecha_Act becomes the current time, and so does any value
                        // that does not fit yyyy-MM-dd HH:mm:ss, through the catch, so the field
                        // is always set.
                        contrato.setdConFecha_Act(dConFechaAct != null ? LocalDateTime.parse(dConFechaAct, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) : LocalDateTime.now());
                    } catch (Exception e) {
                        Log.e("ModasaServiciosHelper", "Error parsing dConFecha_Act for contrato ID " + contrato.getContratoId() + ": " + e.getMessage());
                        contrato.setdConFecha_Act(LocalDateTime.now());
                    }

                    // Recuperar detalles del contrato utilizando la misma conexión
                    Cursor detalleCursor = null;
                    try {
                        // Reuses the open handle with a second cursor, closed in the inner
                        // finally, so each contract's detail cursor is released before the next
                        // contract is read. Every detail row is returned whatever its
                        // nDetConEstado, while getContratoByEquipo keeps only estado 1.
                        detalleCursor = db.rawQuery(
                                "SELECT * FROM detalle_contrato WHERE nContrato_Id = ?",
                                new String[]{String.valueOf(contrato.getContratoId())});

                        if (detalleCursor != null && detalleCursor.moveToFirst()) {
                            do {
                                // Convertir cada fila de detalle a objeto ContratoDetail y agregarlo.
                                Contrato.ContratoDetail detail = new Contrato.ContratoDetail();
                                detail.setnContratoId(detalleCursor.getInt(detalleCursor.getColumnIndexOrThrow("nContrato_Id")));
                                detail.setsDetConCodigo(detalleCursor.getString(detalleCursor.getColumnIndexOrThrow("sDetConCodigo")));
                                detail.setsDetConSerie(detalleCursor.getString(detalleCursor.getColumnIndexOrThrow("sDetConSerie")));
                                detail.setsDetConTipo(detalleCursor.getString(detalleCursor.getColumnIndexOrThrow("sDetConTipo")));
                                detail.setsDetConUbicacion(detalleCursor.getString(detalleCursor.getColumnIndexOrThrow("sDetConUbicacion")));
                                detail.setsDetConHorasOperacion(detalleCursor.getString(detalleCursor.getColumnIndexOrThrow("sDetConHorasOperacion")));
                                detail.setsDetConSucursal(detalleCursor.getString(detalleCursor.getColumnIndexOrThrow("sDetConSucursal")));
                                detail.setDetalleContratoId(detalleCursor.getInt(detalleCursor.getColumnIndexOrThrow("DetalleContrato_Id")));
                                // Each detail is attached to the Contrato that goes into the
                                // result list, and is also copied into a ContratoDetalleDTO below.
                                contrato.addContratoDetail(detail);

                                // Crear ContratoDetalleDTO y agregarlo a ContratoDTO
                                ContratoDetalleDTO detalleDto = new ContratoDetalleDTO();
                                detalleDto.setDetalleContrato_Id(detail.getDetalleContratoId());
                                detalleDto.setnContrato_Id(detail.getnContratoId());
                                detalleDto.setsDetConCodigo(detail.getsDetConCodigo());
                                detalleDto.setsDetConSerie(detail.getsDetConSerie());
                                detalleDto.setsDetConTipo(detail.getsDetConTipo());
                                detalleDto.setsDetConUbicacion(detail.getsDetConUbicacion());
                                detalleDto.setsDetConHorasOperacion(detail.getsDetConHorasOperacion());
                                detalleDto.setsDetConSucursal(detail.getsDetConSucursal());
                                // The DTO copy carries estado 1 for every detail, whatever
                                // nDetConEstado holds in the table.
                                detalleDto.setnDetConEstado(1); // Asignar estado por defecto
                                dto.addContratoDetail(detalleDto);
                            } while (detalleCursor.moveToNext());
                        }
                    } catch (Exception e) {
                        Log.e("ModasaServiciosHelper", "Error retrieving detalles for contrato ID " + contrato.getContratoId() + ": " + e.getMessage());
                    } finally {
                        if (detalleCursor != null) {
                            detalleCursor.close();
                        }
                    }

                    // A contract is still added when its detail query fails, keeping any details
                    // read before the failure.
                    contratos.add(contrato);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error retrieving contratos for clienteId " + clienteId + ": " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return contratos;
    }

    /**
     * Lists active, non-deleted branches sorted by name. No rows and a failed query both give the
     * caller an empty list; only the log tells them apart.
     */
    public List<SucursalDTO> getSucursales() {
        List<SucursalDTO> sucursales = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = getReadableDatabase();
            String query = "SELECT * FROM sucursales WHERE nSucEstado = 1 AND nSucEliminado = 0 ORDER BY sSucNombre";

            cursor = db.rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SucursalDTO sucursal = new SucursalDTO();
                    // Map database columns to SucursalDTO fields
                    sucursal.setSucursal_Id(cursor.getInt(cursor.getColumnIndexOrThrow("Sucursal_Id")));
                    sucursal.setsSucCodigo(cursor.getString(cursor.getColumnIndexOrThrow("sSucCodigo")));
                    sucursal.setsSucNombre(cursor.getString(cursor.getColumnIndexOrThrow("sSucNombre")));
                    sucursal.setsSucDireccion(cursor.getString(cursor.getColumnIndexOrThrow("sSucDireccion")));
                    sucursal.setdSucFecha_Act(cursor.getString(cursor.getColumnIndexOrThrow("dSucFecha_Act")));
                    sucursal.setnSucEstado(cursor.getInt(cursor.getColumnIndexOrThrow("nSucEstado")));
                    sucursal.setnSucEliminado(cursor.getInt(cursor.getColumnIndexOrThrow("nSucEliminado")));
                    // Handle nullable nSucUsuario_Id
                    int usuarioId = cursor.getInt(cursor.getColumnIndexOrThrow("nSucUsuario_Id"));
                    // getInt returns 0 for NULL, so isNull decides: a NULL user id stays null in
                    // the DTO instead of becoming 0.
                    sucursal.setnSucUsuario_Id(cursor.isNull(cursor.getColumnIndexOrThrow("nSucUsuario_Id")) ? null : Integer.valueOf(usuarioId));

                    sucursales.add(sucursal);
                } while (cursor.moveToNext());
            } else {
                Log.w("ModasaServiciosHelper", "No se encontraron sucursales en la base de datos a las " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error retrieving sucursales: " + e.getMessage() + " a las " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return sucursales;
    }

    /**
     * Inserts one link row per equipo id, without a transaction, and stops at the first failed
     * insert. Rows inserted before that failure remain, so false can leave a partial list. An
     * empty list inserts nothing and returns true.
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
            if (db != null) db.close();
        }
    }

    /**
     * Returns the equipo ids linked to an informe, keeping through the inner join only those that
     * also exist in equipos. A null or blank informeId returns an empty list without querying;
     * trim makes a string of spaces count as blank.
     */
    public List<String> getInformeDetalleEquipos(String informeId) {
        List<String> equipoIds = new ArrayList<>();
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
     * Stores one pending image row. The insert result is not checked, so a rejected row shows up
     * only as a missing image in getPendingImages.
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
     * Returns every pending image of one informe in storage order; with no rows the list is empty.
     */
    public List<ImagenInfo> getPendingImages(String informeId) {
        List<ImagenInfo> imagenes = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT image_base64, image_name, mime_type FROM pending_images WHERE Informe_Id = ?",
                new String[]{informeId});
        // moveToNext on a fresh cursor moves to the first row, so the loop visits every row and
        // does nothing on an empty result.
        while (cursor.moveToNext()) {
            String imageName = cursor.getString(cursor.getColumnIndexOrThrow("image_name"));
            String imageBase64 = cursor.getString(cursor.getColumnIndexOrThrow("image_base64"));
            String mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
            imagenes.add(new ImagenInfo(imageName, imageBase64, mimeType));
        }
        cursor.close();
        db.close();
        Log.d("ModasaServiciosHelper", "Imágenes pendientes recuperadas para Informe_Id: " + informeId + ", Total: " + imagenes.size());
        return imagenes;
    }

    /**
     * Read-only holder for one pending image: file name, base64 content and MIME type, filled from
     * pending_images by getPendingImages.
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
     * Removes every pending image of the informe in one statement and does not report how many
     * rows were removed.
     */
    public void deletePendingImages(String informeId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("pending_images", "Informe_Id = ?", new String[]{informeId});
        db.close();
        Log.d("ModasaServiciosHelper", "Imágenes pendientes eliminadas para Informe_Id: " + informeId);
    }

    /**
     * Returns informes flagged by deleteInforme whose deletion is still unsynced (nInfEliminado 1,
     * isSynced 0). The explicit column list names sInfImagenTipo; if the query fails with that
     * name in the message, the catch reruns it without that column and passes an empty image type.
     * id_tablet is neither selected nor set.
     */
    public List<InformeT> getDeletedInformes() {
        List<InformeT> informeList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.getReadableDatabase();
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

                    boolean isSynced = cursor.getInt(cursor.getColumnIndexOrThrow("isSynced")) == 1;
                    informe.setSynced(isSynced);

                    informeList.add(informe);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error retrieving deleted informes: " + e.getMessage(), e);
            // Intentar usar una consulta sin sInfImagenTipo si la columna no existe
            if (e.getMessage().contains("sInfImagenTipo")) {
                String fallbackQuery = "SELECT " +
                        "informeId, dInfFecha, nInfNumero, nInfClienteId, sCliNombre, " +
                        "sInfCliContacto, sInfCliTelefono, sInfCliEmail, sInfIntroduccion, " +
                        "nInfContratoId, sInfImagen, nInfEstado, nInfEliminado, dInfFechaAct, " +
                        "sInfTraRealizados, sInfConclusiones, sInfRecomendaciones, " +
                        "sInfPerTecnico, sInfPerElaborador, sInfPerCargo, sInfPerEmail, sInfPerTelefono, " +
                        "sCliRuc, sCliCorreo, isSynced " +
                        "FROM informes WHERE nInfEliminado = 1 AND isSynced = 0";
                try {
                    // Closes the failed attempt's cursor, if any, before reusing the variable. db
                    // is still open because the finally block has not run yet.
                    if (cursor != null) cursor.close();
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
     * Overwrites every informe column from the object, matching on informeId, and sets isSynced 0
     * so the edit goes out on the next sync. Unlike addInforme, it stores null as NULL, so a field
     * cleared in the object clears the stored value. Returns false when no row has that id or the
     * update throws.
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
            values.put("isSynced", 0); // Mark as unsynced for sync
            // The informe is chosen by its id; the id column is not among the values, so it never
            // changes.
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

    /**
     * Appends one field change to informe_cambios with sync_status 0. The timestamp is stored
     * exactly as the caller gives it, and nothing is returned to the caller.
     */
    public void addCambio(String informeId, String campo, String valor, String idTablet, String timestamp) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("InformeId", informeId);
            values.put("campo", campo);
            values.put("valor", valor);
            values.put("id_tablet", idTablet);
            values.put("timestamp", timestamp);
            values.put("sync_status", 0); // 0 = Pendiente sync

            // insert returns -1 on a rejected row instead of throwing, so a failure shows only in
            // this log line.
            long result = db.insert("informe_cambios", null, values);
            Log.d("ModasaServiciosHelper", "Cambio insertado para InformeId: " + informeId + ", Campo: " + campo + ", Result: " + result);
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error inserting cambio: " + e.getMessage(), e);
        } finally {
            if (db != null) db.close();
        }
    }

    /**
     * Non-static inner class, so creating one needs a helper instance.
     * obtenerContratoSucursalPorEquipo fills it from a detalle_contrato row and a sucursales
     * lookup.
     */
    public class ContratoSucursalDTO {
        public int contratoId;
        public String sucursalNombre;
        public int sucursalId;
        public ContratoSucursalDTO(int contratoId, String sucursalNombre, int sucursalId) {
            this.contratoId = contratoId;
            this.sucursalNombre = sucursalNombre;
            this.sucursalId = sucursalId;
        }
    }
    /**
     * Finds the first detalle_contrato row whose code equals the equipo id and returns its
     * contract id and branch name. It also returns the Sucursal_Id of the branch with exactly that
     * name, or 0 when none matches. Returns null when no detail row matches. There is no catch, so
     * a query error reaches the caller after finally closes the cursors and handle.
     */
    public ContratoSucursalDTO obtenerContratoSucursalPorEquipo(String equipoId) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContratoSucursalDTO dto = null;
        Cursor cursor = null;
        Cursor sucursalCursor = null;
        try {
            // Buscar en detalle_contrato por código de equipo
            String sql = "SELECT nContrato_Id, sDetConSucursal FROM detalle_contrato WHERE sDetConCodigo = ? LIMIT 1";
            // LIMIT 1 without ORDER BY takes whichever matching row SQLite yields first when an
            // equipo code appears in several details.
            cursor = db.rawQuery(sql, new String[]{equipoId});
            if (cursor.moveToFirst()) {
                int nContratoId = cursor.getInt(0);
                String sucursal = cursor.getString(1);
                // Obtener Sucursal_Id desde la tabla sucursales según el nombre
                int sucursalId = 0;
                // = compares case-sensitively by default, so branch text differing only in case or
                // spacing from the sucursales name yields sucursalId 0.
                String sqlSucursal = "SELECT Sucursal_Id FROM sucursales WHERE sSucNombre = ? LIMIT 1";
                sucursalCursor = db.rawQuery(sqlSucursal, new String[]{sucursal});
                if (sucursalCursor.moveToFirst()) {
                    sucursalId = sucursalCursor.getInt(0);
                }
                dto = new ContratoSucursalDTO(nContratoId, sucursal, sucursalId);
            }
        } finally {
            if (cursor != null) cursor.close();
            if (sucursalCursor != null) sucursalCursor.close();
            db.close();
        }
        return dto;
    }

    // Método para obtener cambios pendientes de sincronización
    public List<Map<String, String>> getUnsyncedCambios() {
        // Returns pending changes as maps keyed by column name, with every value as a string. A
        // caller has to parse id back to an int to call markCambioAsSynced. No order is requested.
        List<Map<String, String>> cambios = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            String selectQuery = "SELECT * FROM informe_cambios WHERE sync_status = 0";
            cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    Map<String, String> cambio = new HashMap<>();
                    // getString on the INTEGER id returns its decimal text, so 15 becomes "15".
                    cambio.put("id", cursor.getString(cursor.getColumnIndexOrThrow("id")));
                    cambio.put("InformeId", cursor.getString(cursor.getColumnIndexOrThrow("InformeId")));
                    cambio.put("campo", cursor.getString(cursor.getColumnIndexOrThrow("campo")));
                    cambio.put("valor", cursor.getString(cursor.getColumnIndexOrThrow("valor")));
                    cambio.put("id_tablet", cursor.getString(cursor.getColumnIndexOrThrow("id_tablet")));
                    cambio.put("timestamp", cursor.getString(cursor.getColumnIndexOrThrow("timestamp")));
                    cambios.add(cambio);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error retrieving unsynced cambios: " + e.getMessage(), e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return cambios;
    }

    /**
     * Borra los datos operativos locales en una transacción.
     * Devuelve el total de registros eliminados, o -1 si falla.
     */
    public int clearLocalOperationalData() {
        // Deletes inside one transaction, so either all thirteen tables are emptied or none are.
        // On an exception the catch returns -1 without setTransactionSuccessful, and
        // endTransaction rolls back. Child tables go before their parents. The result is the sum
        // of rows removed: 4 detail rows, 2 maintenance rows and 1 informe give 7. cliente,
        // contrato, equipos, sucursales, tipo_evento, the desperfectos tables and the actas tables
        // are left alone.
        SQLiteDatabase db = null;
        int totalDeleted = 0;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();

            // A null where clause deletes every row, and delete then returns the number removed.
            totalDeleted += db.delete("mantenimiento_detalle", null, null);
            totalDeleted += db.delete("inspecciones_det_megado", null, null);
            totalDeleted += db.delete("inspecciones_det_megado_diodos", null, null);
            totalDeleted += db.delete("inspecciones_det_prueba_carga", null, null);
            totalDeleted += db.delete("inspecciones_det_prueba_carga_detalle", null, null);
            totalDeleted += db.delete("mantenimiento", null, null);
            totalDeleted += db.delete("programacion", null, null);
            totalDeleted += db.delete("updates", null, null);
            totalDeleted += db.delete("informe_detalle_equipos", null, null);
            totalDeleted += db.delete("cuadros_operacion", null, null);
            totalDeleted += db.delete("informe_cambios", null, null);
            totalDeleted += db.delete("pending_images", null, null);
            totalDeleted += db.delete("informes", null, null);

            db.setTransactionSuccessful();
            Log.i("ModasaServiciosHelper", "Datos operativos locales eliminados. Registros afectados: " + totalDeleted);
            return totalDeleted;
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error eliminando datos operativos locales: " + e.getMessage(), e);
            return -1;
        } finally {
            if (db != null) {
                // endTransaction commits only when setTransactionSuccessful has run; after an
                // exception it rolls back every delete made so far.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
    }

    /**
     * Sets sync_status 1 for one change id. An id that matches nothing updates no rows, and that
     * is not reported.
     */
    public void markCambioAsSynced(int cambioId) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("sync_status", 1);
            db.update("informe_cambios", values, "id = ?", new String[]{String.valueOf(cambioId)});
            Log.d("ModasaServiciosHelper", "Cambio marcado como sincronizado: ID=" + cambioId);
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error marking cambio as synced: " + e.getMessage(), e);
        } finally {
            if (db != null) db.close();
        }
    }

    /**
     * Removes all cuadros of an informe. delete never returns a negative count, so the result is
     * true whenever the call does not throw, including when nothing matched.
     */
    public boolean deleteInformeCuadrosOperacion(String informeId) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            int deleted = db.delete("cuadros_operacion", "informeId = ?", new String[]{informeId});
            Log.d("ModasaServiciosHelper", "Deleted " + deleted + " cuadros de operación for InformeId: " + informeId);
            return deleted >= 0;
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error deleting cuadros de operación for InformeId: " + informeId + ", " + e.getMessage(), e);
            return false;
        } finally {
            db.close();
        }
    }

    /**
     * Removes all equipo links of an informe with the same rule: true unless the delete throws.
     */
    public boolean deleteInformeDetalleEquipos(String informeId) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            int deleted = db.delete("informe_detalle_equipos", "Informe_Id = ?", new String[]{informeId});
            Log.d("ModasaServiciosHelper", "Deleted " + deleted + " equipos for InformeId: " + informeId);
            return deleted >= 0;
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error deleting equipos for InformeId: " + informeId + ", " + e.getMessage(), e);
            return false;
        } finally {
            db.close();
        }
    }

    // Método para obtener un equipo por su ID
    public EquipoT getEquipoById(String equipoId) {
        // Looks up one equipo by id and returns null when none matches or the query fails. The
        // constructor receives serie before modelo, the reverse of the SELECT list, and nEqTipo is
        // read as text.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        EquipoT equipo = null;
        try {
            db = this.getReadableDatabase();
            String query = "SELECT Equipo_Id, sEqActivoFijo, sEqModelo, sEqSerie, nEqTipo FROM equipos WHERE Equipo_Id = ?";
            cursor = db.rawQuery(query, new String[]{equipoId});
            if (cursor.moveToFirst()) {
                equipo = new EquipoT(
                        cursor.getString(cursor.getColumnIndexOrThrow("Equipo_Id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("sEqActivoFijo")),
                        cursor.getString(cursor.getColumnIndexOrThrow("sEqSerie")),
                        cursor.getString(cursor.getColumnIndexOrThrow("sEqModelo")),
                        cursor.getString(cursor.getColumnIndexOrThrow("nEqTipo"))
                );
                Log.d("ModasaServiciosHelper", "Equipo encontrado: Equipo_Id=" + equipo.getEquipo_Id() + ", Serie=" + equipo.getsEqSerie());
            } else {
                Log.w("ModasaServiciosHelper", "No se encontró equipo con Equipo_Id=" + equipoId);
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error retrieving equipo by ID: " + e.getMessage(), e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null && db.isOpen()) db.close();
        }
        return equipo;
    }

    // Método para actualizar un mantenimiento
    public boolean updateMantenimiento(MantenimientoT mantenimiento) {
        // Overwrites 24 columns of the maintenance row matching Mantenimiento_Id. Columns not
        // listed, such as nManTipoEvento, nManSucursal_Id, nManContrato_Id, the equipment and
        // address fields and the second technician, keep their stored values. There is no try, so
        // an SQLite error reaches the caller.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Mantenimiento_Id is both set and used as the match key, so it is rewritten with its own
        // value.
        values.put("Mantenimiento_Id", mantenimiento.getMantenimiento_Id());
        values.put("nManEquipo_Id", mantenimiento.getnManEquipo_Id());
        values.put("nManTecnico_Id", mantenimiento.getnManTecnico_Id());
        values.put("sManOdometroAnterior", mantenimiento.getsManOdometroAnterior());
        values.put("sManMantAnterior", mantenimiento.getsManMantAnterior());
        values.put("sManOdometroActual", mantenimiento.getsManOdometroActual());
        values.put("sManMantActual", mantenimiento.getsManMantActual());
        values.put("sManFirmaTecnico", mantenimiento.getsManFirmaTecnico());
        values.put("sManFirmaCliente", mantenimiento.getsManFirmaCliente());
        values.put("dManFecha_Act", mantenimiento.getdManFecha_Act());
        values.put("nManUsuario_Id", mantenimiento.getnManUsuario_Id());
        values.put("nManEstado", mantenimiento.getnManEstado());
        values.put("nManEliminado", mantenimiento.getnManEliminado());
        values.put("nManKwh", mantenimiento.getnManKwh());
        values.put("nManPlantilla_Id", mantenimiento.getnManPlantilla_Id());
        values.put("sManDniCli", mantenimiento.getsManDniCli());
        values.put("sManNombreCli", mantenimiento.getsManNombreCli());
        values.put("nManTipoServicio", mantenimiento.getnManTipoServicio());
        values.put("dManFechaHoraEvento", mantenimiento.getdManFechaHoraEvento());
        values.put("dManFechaHoraConformidad", mantenimiento.getdManFechaHoraConformidad());
        values.put("nManProgramado", mantenimiento.getnManProgramado());
        values.put("nManProgramacion_Id", mantenimiento.getnManProgramacion_Id());
        values.put("nManConclusiones", mantenimiento.getnManConclusiones());
        values.put("nManRecomendaciones", mantenimiento.getnManRecomendaciones());

        int rowsUpdated = db.update("mantenimiento", values, "Mantenimiento_Id = ?", new String[]{mantenimiento.getMantenimiento_Id()});
        db.close();
        return rowsUpdated > 0;
    }

    // Método para obtener informes no sincronizados (isSynced = 0) y no eliminados
    public List<InformeT> getNonSyncedInformes() {
        // Same filter as getUnsyncedInformes, written as raw SQL: not synced and not soft-deleted,
        // with no ordering. id_tablet and the sync flag are set on each result.
        List<InformeT> informes = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            String query = "SELECT * FROM informes WHERE isSynced = 0 AND nInfEliminado = 0";
            cursor = db.rawQuery(query, null);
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

                    // Asignar idTablet y isSynced después de la construcción
                    informe.setIdTablet(cursor.getString(cursor.getColumnIndexOrThrow("id_tablet")));
                    informe.setSynced(cursor.getInt(cursor.getColumnIndexOrThrow("isSynced")) == 1);

                    informes.add(informe);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error retrieving non-synced informes: " + e.getMessage(), e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null && db.isOpen()) db.close();
        }
        return informes;
    }

    /**
     * Writes each detail under the given contratoId, which takes the place of any contract id the
     * DTO carries. There is no transaction, so an exception part way leaves the details already
     * written; errors are only logged.
     */
    public void insertDetalleContrato(int contratoId, List<ContratoDetalleDTO> detalles) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            for (ContratoDetalleDTO detalle : detalles) {
                ContentValues cv = new ContentValues();
                cv.put("nContrato_Id", contratoId);
                cv.put("sDetConCodigo", detalle.getsDetConCodigo());
                cv.put("sDetConSerie", detalle.getsDetConSerie());
                cv.put("sDetConTipo", detalle.getsDetConTipo());
                cv.put("sDetConUbicacion", detalle.getsDetConUbicacion());
                cv.put("sDetConHorasOperacion", detalle.getsDetConHorasOperacion());
                cv.put("sDetConSucursal", detalle.getsDetConSucursal());
                cv.put("nDetConEstado", detalle.getnDetConEstado());

                // insertWithOnConflict returns -1 on failure instead of throwing; the value is not
                // checked here.
                db.insertWithOnConflict("detalle_contrato", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error insertando detalle contrato: " + e.getMessage(), e);
        } finally {
            db.close();
        }
    }

    // --- Informe Methods ---

    public List<InformeT> searchNonSyncedInformes(String query) {
        // Combines the pending filter with the text search. The parentheses are needed because AND
        // binds tighter than OR; without them, a synced or deleted informe whose client name
        // matched would also be returned.
        List<InformeT> informes = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            String selectQuery = "SELECT * FROM informes WHERE isSynced = 0 AND nInfEliminado = 0 AND (nInfNumero LIKE ? OR sCliNombre LIKE ?)";
            cursor = db.rawQuery(selectQuery, new String[]{"%" + query + "%", "%" + query + "%"});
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
            Log.e("ModasaServiciosHelper", "Error searching non-synced informes: " + e.getMessage(), e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null && db.isOpen()) db.close();
        }
        return informes;
    }

    // --- Tipo Evento Methods ---

    public List<TipoEventoT> getTiposEvento() {
        // Returns every tipo_evento row in storage order. The integer id is read with getString,
        // so id 3 becomes "3".
        List<TipoEventoT> tiposEvento = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM tipo_evento", null);
            if (cursor.moveToFirst()) {
                do {
                    tiposEvento.add(new TipoEventoT(
                            cursor.getString(cursor.getColumnIndexOrThrow("TipoEvento_Id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("sTipoEventoNombre")),
                            cursor.getString(cursor.getColumnIndexOrThrow("dTipoEventoFechaRegistro"))
                    ));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error getting all event types: " + e.getMessage(), e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null && db.isOpen()) db.close();
        }
        return tiposEvento;
    }

    // --- Contrato Methods ---

    public Contrato getContratoByEquipo(String codigoEquipo) {
        // Finds a live contract (nConEliminado 0) whose active detail (nDetConEstado 1) holds the
        // equipo code, and uses the first match. It then loads every active detail of that
        // contract, not only the one that matched. Returns null when nothing matches or the query
        // fails.
        Contrato contrato = null;
        String query = "SELECT c.Contrato_Id, " +
                "c.sConNumero, " +
                "c.sConUbicacion, " +
                "dc.sDetConSucursal, " +
                "dc.sDetConUbicacion, " +
                "c.nConCliente_Id" +
                " FROM detalle_contrato dc " +
                "INNER JOIN contrato c ON c.Contrato_Id = dc.nContrato_Id" +
                " WHERE dc.sDetConCodigo = ? " +
                "AND dc.nDetConEstado = 1 " +
                "AND c.nConEliminado = 0";

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery(query, new String[]{codigoEquipo});

            // Only the first joined row is used; when the code sits in more than one live
            // contract, the others are ignored.
            if (cursor.moveToFirst()) {
                contrato = new Contrato();
                contrato.setContratoId(cursor.getInt(cursor.getColumnIndexOrThrow("Contrato_Id")));
                contrato.setsConNumero(cursor.getString(cursor.getColumnIndexOrThrow("sConNumero")));
                contrato.setsConUbicacion(cursor.getString(cursor.getColumnIndexOrThrow("sConUbicacion")));
                // The branch comes from the matching detail row's sDetConSucursal, not from
                // contrato.sConSucursal.
                contrato.setsConSucursal(cursor.getString(cursor.getColumnIndexOrThrow("sDetConSucursal")));
                contrato.setnConClienteId(cursor.getInt(cursor.getColumnIndexOrThrow("nConCliente_Id")));

                // Also fetch and set all details for this contract
                Cursor detCursor = db.rawQuery("SELECT * FROM detalle_contrato" +
                        " WHERE nContrato_Id = ?" +
                        " AND nDetConEstado = 1", new String[]{String.valueOf(contrato.getContratoId())});
                while (detCursor.moveToNext()) {
                    Contrato.ContratoDetail detail = new Contrato.ContratoDetail();
                    detail.setnContratoId(detCursor.getInt(detCursor.getColumnIndexOrThrow("nContrato_Id")));
                    detail.setsDetConCodigo(detCursor.getString(detCursor.getColumnIndexOrThrow("sDetConCodigo")));
                    detail.setsDetConSerie(detCursor.getString(detCursor.getColumnIndexOrThrow("sDetConSerie")));
                    detail.setsDetConTipo(detCursor.getString(detCursor.getColumnIndexOrThrow("sDetConTipo")));
                    detail.setsDetConUbicacion(detCursor.getString(detCursor.getColumnIndexOrThrow("sDetConUbicacion")));
                    detail.setsDetConHorasOperacion(detCursor.getString(detCursor.getColumnIndexOrThrow("sDetConHorasOperacion")));
                    detail.setsDetConSucursal(detCursor.getString(detCursor.getColumnIndexOrThrow("sDetConSucursal")));
                    detail.setDetalleContratoId(detCursor.getInt(detCursor.getColumnIndexOrThrow("DetalleContrato_Id")));
                    contrato.addContratoDetail(detail);
                }
                detCursor.close();
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error retrieving contrato by equipo: " + e.getMessage(), e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return contrato;
    }

    // --- Acta Methods ---

    public boolean addActa(ActaT acta) {
        // Inserts an acta using its device id as primary key. Text fields pass through nullToEmpty
        // and numbers are stored as given. isSynced is copied from the object rather than forced
        // to 0, so the caller decides whether the row counts as pending. Returns false when the id
        // already exists or the insert throws.
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("actatablet_id", acta.getActatabletId());
            // dArcFechaEntrega is NOT NULL, so nullToEmpty turns a missing date into "" instead of
            // a rejected insert.
            values.put("dArcFechaEntrega", nullToEmpty(acta.getdArcFechaEntrega()));
            values.put("nArcCliente_Id", acta.getnArcClienteId());
            values.put("sCliNombre", nullToEmpty(acta.getsCliNombre()));
            values.put("sArcOrdenTrabajo", nullToEmpty(acta.getsArcOrdenTrabajo()));
            values.put("sArcDireccion", nullToEmpty(acta.getsArcDireccion()));
            values.put("sArcPais", nullToEmpty(acta.getsArcPais()));
            values.put("sArcCiudad", nullToEmpty(acta.getsArcCiudad()));
            values.put("nArcAltitud", nullToEmpty(acta.getnArcAltitud()));
            values.put("nArcUbicacion", acta.getnArcUbicacion());
            values.put("nArcEquipo_Id", acta.getnArcEquipoId());
            values.put("sEqActivoFijo", nullToEmpty(acta.getsEqActivoFijo()));
            values.put("sEqModelo", nullToEmpty(acta.getsEqModelo()));
            values.put("sEqSerie", nullToEmpty(acta.getsEqSerie()));
            values.put("sArcEqModelo", nullToEmpty(acta.getsArcEqModelo()));
            values.put("sArcEqSerie", nullToEmpty(acta.getsArcEqSerie()));
            values.put("sArcMotorMarca", nullToEmpty(acta.getsArcMotorMarca()));
            values.put("sArcMotorModelo", nullToEmpty(acta.getsArcMotorModelo()));
            values.put("sArcMotorSerie", nullToEmpty(acta.getsArcMotorSerie()));
            values.put("sArcAlternadorMarca", nullToEmpty(acta.getsArcAlternadorMarca()));
            values.put("sArcAlternadorModelo", nullToEmpty(acta.getsArcAlternadorModelo()));
            values.put("sArcAlternadorSerie", nullToEmpty(acta.getsArcAlternadorSerie()));
            values.put("sArcModuloControlMarca", nullToEmpty(acta.getsArcModuloControlMarca()));
            values.put("sArcModuloControlModelo", nullToEmpty(acta.getsArcModuloControlModelo()));
            values.put("sArcModuloControlSerie", nullToEmpty(acta.getsArcModuloControlSerie()));
            values.put("nArcHorometro", acta.getnArcHorometro());
            values.put("nArcTipoServicio", acta.getnArcTipoServicio());
            values.put("sArcRepCliente", nullToEmpty(acta.getsArcRepCliente()));
            values.put("sArcDniCli", nullToEmpty(acta.getsArcDniCli()));
            values.put("sArcTecnico", nullToEmpty(acta.getsArcTecnico()));
            values.put("iArcFirmaRepCliente", nullToEmpty(acta.getiArcFirmaRepCliente()));
            values.put("iArcFirmaTecnico", nullToEmpty(acta.getiArcFirmaTecnico()));
            values.put("nArcEstado", acta.getnArcEstado());
            values.put("nArcEliminado", acta.getnArcEliminado());
            values.put("dArcFecha_Act", nullToEmpty(acta.getdArcFechaAct()));
            values.put("isSynced", acta.isSynced() ? 1 : 0);
            long result = db.insert("actas", null, values);
            return result != -1;
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error inserting acta: " + e.getMessage(), e);
            return false;
        } finally {
            if (db != null) db.close();
        }
    }

    /**
     * Rewrites every column except the id for the acta with that actatablet_id, with the same
     * conversions as addActa, and also takes isSynced from the object. Returns true only when a
     * row matched.
     */
    public boolean updateActa(ActaT acta) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("dArcFechaEntrega", nullToEmpty(acta.getdArcFechaEntrega()));
            values.put("nArcCliente_Id", acta.getnArcClienteId());
            values.put("sCliNombre", nullToEmpty(acta.getsCliNombre()));
            values.put("sArcOrdenTrabajo", nullToEmpty(acta.getsArcOrdenTrabajo()));
            values.put("sArcDireccion", nullToEmpty(acta.getsArcDireccion()));
            values.put("sArcPais", nullToEmpty(acta.getsArcPais()));
            values.put("sArcCiudad", nullToEmpty(acta.getsArcCiudad()));
            values.put("nArcAltitud", nullToEmpty(acta.getnArcAltitud()));
            values.put("nArcUbicacion", acta.getnArcUbicacion());
            values.put("nArcEquipo_Id", acta.getnArcEquipoId());
            values.put("sEqActivoFijo", nullToEmpty(acta.getsEqActivoFijo()));
            values.put("sEqModelo", nullToEmpty(acta.getsEqModelo()));
            values.put("sEqSerie", nullToEmpty(acta.getsEqSerie()));
            values.put("sArcEqModelo", nullToEmpty(acta.getsArcEqModelo()));
            values.put("sArcEqSerie", nullToEmpty(acta.getsArcEqSerie()));
            values.put("sArcMotorMarca", nullToEmpty(acta.getsArcMotorMarca()));
            values.put("sArcMotorModelo", nullToEmpty(acta.getsArcMotorModelo()));
            values.put("sArcMotorSerie", nullToEmpty(acta.getsArcMotorSerie()));
            values.put("sArcAlternadorMarca", nullToEmpty(acta.getsArcAlternadorMarca()));
            values.put("sArcAlternadorModelo", nullToEmpty(acta.getsArcAlternadorModelo()));
            values.put("sArcAlternadorSerie", nullToEmpty(acta.getsArcAlternadorSerie()));
            values.put("sArcModuloControlMarca", nullToEmpty(acta.getsArcModuloControlMarca()));
            values.put("sArcModuloControlModelo", nullToEmpty(acta.getsArcModuloControlModelo()));
            values.put("sArcModuloControlSerie", nullToEmpty(acta.getsArcModuloControlSerie()));
            values.put("nArcHorometro", acta.getnArcHorometro());
            values.put("nArcTipoServicio", acta.getnArcTipoServicio());
            values.put("sArcRepCliente", nullToEmpty(acta.getsArcRepCliente()));
            values.put("sArcDniCli", nullToEmpty(acta.getsArcDniCli()));
            values.put("sArcTecnico", nullToEmpty(acta.getsArcTecnico()));
            values.put("iArcFirmaRepCliente", nullToEmpty(acta.getiArcFirmaRepCliente()));
            values.put("iArcFirmaTecnico", nullToEmpty(acta.getiArcFirmaTecnico()));
            values.put("nArcEstado", acta.getnArcEstado());
            values.put("nArcEliminado", acta.getnArcEliminado());
            values.put("dArcFecha_Act", nullToEmpty(acta.getdArcFechaAct()));
            values.put("isSynced", acta.isSynced() ? 1 : 0);
            // The id is the match key and is not among the updated values, so it never changes.
            int rowsAffected = db.update("actas", values, "actatablet_id=?",
                    new String[]{acta.getActatabletId()});
            return rowsAffected > 0;
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error updating acta: " + e.getMessage(), e);
            return false;
        } finally {
            if (db != null) db.close();
        }
    }

    /**
     * Returns the acta with that device id, soft-deleted or not, or null when none matches or the
     * read fails. The return inside try still runs the finally block that closes the cursor and
     * handle.
     */
    public ActaT getActaByTabletId(String actatabletId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.query("actas", null, "actatablet_id=?",
                    new String[]{actatabletId}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursorToActaT(cursor);
            }
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error getting acta: " + e.getMessage(), e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return null;
    }

    // ============ ACTA OPERATIONS ============

    public List<ActaT> getAllActas() {
        // Lists actas that are not soft-deleted, sorted by the text of the delivery date,
        // descending.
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
            if (db != null) db.close();
        }
        return actas;
    }

    /**
     * Pending actas: isSynced 0 and not deleted, in no set order.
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
     * Sets only isSynced and reports whether the id matched a row.
     */
    public boolean updateActaSyncStatus(String actatabletId, boolean isSynced) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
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
        // Upserts the checklist row of an acta. It first checks for a row with that actatablet_id,
        // then updates it or inserts a new one; the check and the write are separate statements
        // with no transaction. Flags go through toInt and text answers through nullToEmpty, so
        // these columns never hold NULL.
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // The check cursor is closed right away, before the values are built.
            Cursor checkCursor = db.rawQuery("SELECT id FROM acta_detalle WHERE actatablet_id=?",
                    new String[]{detalle.getActatabletId()});
            // exists is true when at least one row has the id; the update below then rewrites
            // every row with that id.
            boolean exists = checkCursor != null && checkCursor.moveToFirst();
            if (checkCursor != null) checkCursor.close();

            ContentValues values = new ContentValues();
            values.put("actatablet_id", detalle.getActatabletId());
            // Flags arrive as strings. "1" is stored as 1 and "0" as 0, while null, "" or "true"
            // all become 0 through toInt.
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
            // The two free-text answers come from getters with an N prefix but are stored in the
            // TEXT columns sActrecOtros1 and sActrecOtros2.
            values.put("sActrecOtros1", nullToEmpty(detalle.getNActrecOtros1()));

            values.put("nRevGeEqui1", toInt(detalle.getNRevGeEqui1()));
            values.put("nRevGeEqui2", toInt(detalle.getNRevGeEqui2()));
            values.put("nRevGeEqui3", toInt(detalle.getNRevGeEqui3()));
            values.put("nRevGeEqui4", toInt(detalle.getNRevGeEqui4()));
            values.put("nRevGeEqui5", toInt(detalle.getNRevGeEqui5()));
            values.put("nRevGeEqui6", toInt(detalle.getNRevGeEqui6()));
            values.put("nRevGeEqui7", toInt(detalle.getNRevGeEqui7()));
            values.put("sActrecOtros2", nullToEmpty(detalle.getNActrecOtros2()));

            // nRevGeModalidad defaults to 1 in the schema, but it goes through toInt here, so a
            // missing value is stored as 0, not 1.
            values.put("nRevGeModalidad", toInt(detalle.getNRevGeModalidad()));
            values.put("nRevGeModSincronismo", toInt(detalle.getNRevGeModSincronismo()));
            values.put("nRevGeGEMismaMarca", toInt(detalle.getNRevGeGEMismaMarca()));
            values.put("nRevGeGEDiferenteMarca", toInt(detalle.getNRevGeGEDiferenteMarca()));
            values.put("nRevGeTTAMismaMarca", toInt(detalle.getNRevGeTTAMismaMarca()));
            values.put("nRevGeTTADiferenteMarca", toInt(detalle.getNRevGeTTADiferenteMarca()));
            values.put("nRevGeRedPublica", toInt(detalle.getNRevGeRedPublica()));

            // The operating-test readings are TEXT columns, stored as given apart from null
            // becoming ""; no numeric parsing happens here.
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

            long result;
            // update returns the number of rows changed, insert the new row id or -1. Both go into
            // result, and only -1 counts as failure.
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
     * Reads the first checklist row of an acta into an ActaDetalleT, or returns null. Every
     * column, INTEGER flags included, is read with getString, so a stored 1 comes back as "1".
     * saveActaDetalle turns those strings back into numbers, so a read followed by a save keeps
     * the same values.
     */
    public ActaDetalleT getActaDetalle(String actatabletId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.query("acta_detalle", null, "actatablet_id=?",
                    new String[]{actatabletId}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                ActaDetalleT detalle = new ActaDetalleT();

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
     * Hard delete: the checklist row goes first, then the acta, with no transaction joining them.
     * The result reflects only the actas delete, so an id that has a detail row but no acta
     * returns false after removing the detail.
     */
    public boolean deleteActaLocal(String actatabletId) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // The detail delete's row count is not checked; zero matching rows is not an error.
            db.delete("acta_detalle", "actatablet_id=?", new String[]{actatabletId});
            int rows = db.delete("actas", "actatablet_id=?", new String[]{actatabletId});
            return rows > 0;
        } catch (Exception e) {
            Log.e("ModasaServiciosHelper", "Error deleting acta: " + e.getMessage(), e);
            return false;
        } finally {
            if (db != null) db.close();
        }
    }

    // === HELPER ===
    // Builds an ActaT from the current row of an actas cursor
    private ActaT cursorToActaT(Cursor cursor) {
        // Maps the cursor's current row without moving it, so callers position the cursor first.
        // getActaByTabletId, getAllActas and getUnsyncedActas use it, and all three select every
        // column of actas.
        ActaT acta = new ActaT();
        acta.setActatabletId(cursor.getString(cursor.getColumnIndexOrThrow("actatablet_id")));
        acta.setdArcFechaEntrega(cursor.getString(cursor.getColumnIndexOrThrow("dArcFechaEntrega")));
        acta.setnArcClienteId(cursor.getInt(cursor.getColumnIndexOrThrow("nArcCliente_Id")));
        acta.setsCliNombre(cursor.getString(cursor.getColumnIndexOrThrow("sCliNombre")));
        acta.setsArcOrdenTrabajo(cursor.getString(cursor.getColumnIndexOrThrow("sArcOrdenTrabajo")));
        acta.setsArcDireccion(cursor.getString(cursor.getColumnIndexOrThrow("sArcDireccion")));
        acta.setsArcPais(cursor.getString(cursor.getColumnIndexOrThrow("sArcPais")));
        acta.setsArcCiudad(cursor.getString(cursor.getColumnIndexOrThrow("sArcCiudad")));
        acta.setnArcAltitud(cursor.getString(cursor.getColumnIndexOrThrow("nArcAltitud")));
        acta.setnArcUbicacion(cursor.getInt(cursor.getColumnIndexOrThrow("nArcUbicacion")));
        acta.setnArcEquipoId(cursor.getInt(cursor.getColumnIndexOrThrow("nArcEquipo_Id")));
        acta.setsEqActivoFijo(cursor.getString(cursor.getColumnIndexOrThrow("sEqActivoFijo")));
        acta.setsEqModelo(cursor.getString(cursor.getColumnIndexOrThrow("sEqModelo")));
        acta.setsEqSerie(cursor.getString(cursor.getColumnIndexOrThrow("sEqSerie")));
        acta.setsArcEqModelo(cursor.getString(cursor.getColumnIndexOrThrow("sArcEqModelo")));
        acta.setsArcEqSerie(cursor.getString(cursor.getColumnIndexOrThrow("sArcEqSerie")));
        //Motor
        acta.setsArcMotorMarca(cursor.getString(cursor.getColumnIndexOrThrow("sArcMotorMarca")));
        acta.setsArcMotorModelo(cursor.getString(cursor.getColumnIndexOrThrow("sArcMotorModelo")));
        acta.setsArcMotorSerie(cursor.getString(cursor.getColumnIndexOrThrow("sArcMotorSerie")));
        //Alternador
        acta.setsArcAlternadorMarca(cursor.getString(cursor.getColumnIndexOrThrow("sArcAlternadorMarca")));
        acta.setsArcAlternadorModelo(cursor.getString(cursor.getColumnIndexOrThrow("sArcAlternadorModelo")));
        acta.setsArcAlternadorSerie(cursor.getString(cursor.getColumnIndexOrThrow("sArcAlternadorSerie")));
        //Modulo de Control
        acta.setsArcModuloControlMarca(cursor.getString(cursor.getColumnIndexOrThrow("sArcModuloControlMarca")));
        acta.setsArcModuloControlModelo(cursor.getString(cursor.getColumnIndexOrThrow("sArcModuloControlModelo")));
        acta.setsArcModuloControlSerie(cursor.getString(cursor.getColumnIndexOrThrow("sArcModuloControlSerie")));

        // getDouble on a NULL horometro yields 0.0, so a missing reading cannot be told apart from
        // zero.
        acta.setnArcHorometro(cursor.getDouble(cursor.getColumnIndexOrThrow("nArcHorometro")));
        acta.setnArcTipoServicio(cursor.getInt(cursor.getColumnIndexOrThrow("nArcTipoServicio")));
        acta.setsArcRepCliente(cursor.getString(cursor.getColumnIndexOrThrow("sArcRepCliente")));
        acta.setsArcDniCli(cursor.getString(cursor.getColumnIndexOrThrow("sArcDniCli")));
        acta.setsArcTecnico(cursor.getString(cursor.getColumnIndexOrThrow("sArcTecnico")));
        acta.setiArcFirmaRepCliente(cursor.getString(cursor.getColumnIndexOrThrow("iArcFirmaRepCliente")));
        acta.setiArcFirmaTecnico(cursor.getString(cursor.getColumnIndexOrThrow("iArcFirmaTecnico")));
        acta.setnArcEstado(cursor.getInt(cursor.getColumnIndexOrThrow("nArcEstado")));
        acta.setnArcEliminado(cursor.getInt(cursor.getColumnIndexOrThrow("nArcEliminado")));
        acta.setdArcFechaAct(cursor.getString(cursor.getColumnIndexOrThrow("dArcFecha_Act")));
        // Only 1 counts as synced; a NULL isSynced reads as 0 and so as pending.
        acta.setSynced(cursor.getInt(cursor.getColumnIndexOrThrow("isSynced")) == 1);
        return acta;
    }

    /**
     * Applied to the text values of actas and acta_detalle before storage, so those columns hold
     * "" instead of NULL.
     */
    private String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    // Parses an int, falling back to 0 when the text is not a number
    private int toInt(String s) {
        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, and
        // the catch maps all of those to 0. "7" becomes 7, while " 7" with a leading space becomes
        // 0.
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
