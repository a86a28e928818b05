package com.example.modasaservicios.DataBase;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper that owns the local SQLite schema for the app. Only onCreate is defined here, so every
 * table below is built in one pass the first time the database file is made.
 */
public class ModasaServiciosHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper runs this once, when the database file does not exist yet, and inside a
     * transaction. If any statement throws, the whole schema is rolled back and the file is left
     * without tables. A column or table added here reaches only new installs, because an existing
     * file never passes through onCreate again. Plain CREATE TABLE without IF NOT EXISTS is fine
     * here only because the file is empty at this point. SQLite does not enforce the lengths in
     * TEXT(n), VARCHAR(n) or TINYINT(1). For example, a 60-character login still fits in sUsuLogin
     * VARCHAR(45). DEFAULT applies only when an INSERT leaves the column out. An explicit null is
     * stored as null, or rejected where the column is NOT NULL. Each SQL fragment must end in a
     * comma or space before the next one is joined on; otherwise two column definitions merge into
     * one token.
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

        // This table is separate from "usuario" below: here Usuario_Id is TEXT with no key, and
        // there it is an INTEGER autoincrement key. Queries must name the intended table exactly.
        // Nothing stops duplicate rows here.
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


        // No key or uniqueness, so the same task and system pair can be inserted more than once.
        // Readers must allow for repeats.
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

        // Each Tn group lists the other terminals but never itself. For example, T1 has T2, T3,
        // T7, T8 and T9 but no T1T1. Code that builds these column names in a loop has to skip the
        // self pair, or it names a column that does not exist. Rows link to mantenimiento only by
        // the matching Mantenimiento_Id text, with no constraint.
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

        // One row per Mantenimiento_Id is not enforced. Three direct, three inverse and one
        // varistor reading are stored as text exactly as entered.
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

        // The set-point columns are named by percentage (00, 25, 50, 75, 100, 110), so the 110
        // column exists alongside 100. nPruTiempo is declared TEXT despite its prefix, so numbers
        // written to it are stored as text.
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

        // The detail columns are zero-padded to two digits, sPruDet01 to sPruDet20. A name built
        // as "sPruDet" + i gives "sPruDet1" for i = 1 and misses the column. Use a two-digit
        // format instead.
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

        // sConNumero, nConCliente_Id and dConFecha must be supplied on insert, since they are NOT
        // NULL with no default. Contrato_Id is a plain column, not a key, so duplicates are
        // accepted.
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

        // nContrato_Id is required but has no foreign key, so a detail row can point at a contract
        // id that is absent locally.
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

        // Cliente_Id comes last and is not a key. DATETIME gets NUMERIC affinity in SQLite, so a
        // date string is kept as text unless it looks like a number.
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

        // Each TIME column is stored as whatever value is written, because SQLite has no real time
        // type. Comparisons between these values are lexical when they are text.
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

        // id is AUTOINCREMENT, so values are never reused even after rows are deleted. timestamp
        // is TEXT, so sorting on it matches time order only if every value uses the same
        // fixed-width format.
        db.execSQL(
            "CREATE TABLE updates(\n" +
            "    id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "    tabla TEXT,\n" +
            "    timestamp TEXT\n" +
            ")"
        );

        // This references informes before that table is created. SQLite accepts that at CREATE
        // time and checks the reference only on writes, and only when foreign keys are switched on
        // for the connection. Both ids here are TEXT, so an equipment id stored as 5 and compared
        // with the integer 5 in a query will not match.
        db.execSQL(
                "CREATE TABLE informe_detalle_equipos (" +
                "InformeDetalleEquipos_Id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Informe_Id TEXT NOT NULL," +
                "Equipo_Id TEXT NOT NULL," +
                "FOREIGN KEY (Informe_Id) REFERENCES informes(informeId))"
        );

        // informeId is a TEXT primary key, so inserting an existing id fails unless the caller
        // chooses a conflict policy. nInfEstado and nInfEliminado must always be supplied.
        // isSynced starts at 0 when the insert omits it.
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


        // cuadroId is generated; informeId has no NOT NULL or foreign key, so rows may exist
        // without a matching report.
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
        // Images are kept inline as base64 text. With no key, the same image can be queued twice
        // for one report.
        db.execSQL(
                "CREATE TABLE pending_images (" +
                "Informe_Id TEXT," +
                "image_base64 TEXT," +
                "image_name TEXT," +
                "mime_type TEXT," +
                "FOREIGN KEY (Informe_Id) REFERENCES informes(Informe_Id))"
        );

        // Each row records one field change for a report. sync_status starts at 0 when omitted,
        // and ids grow monotonically, so id order is insertion order.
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

        // informeId is required here. The photo columns allow both base64 content and a path in
        // the same row.
        db.execSQL("CREATE TABLE IF NOT EXISTS informe_desperfectos " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "informeId TEXT NOT NULL, " +
                "nNum INTEGER, " +
                "sDescripcion TEXT, " +
                "sFotoBase64 TEXT, " +
                "sFotoRuta TEXT, " +
                "FOREIGN KEY (informeId) REFERENCES informes(informeId))");

        // nDesperfectoIndex ties a photo to a defect by position, not by the id of
        // informe_desperfectos. Renumbering defects therefore changes which photos they own.
        db.execSQL("CREATE TABLE IF NOT EXISTS informe_desperfecto_fotos " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "informeId TEXT NOT NULL, " +
                "nDesperfectoIndex INTEGER, " +
                "nNum INTEGER, " +
                "sFotoBase64 TEXT, " +
                "sFotoRuta TEXT, " +
                "sDescripcion TEXT, " +
                "FOREIGN KEY (informeId) REFERENCES informes(informeId))");

        // dSucFecha_Act is NOT NULL with no default, so every insert must set it. Estado defaults
        // to 1 and Eliminado to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS sucursales (" +
                "Sucursal_Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "sSucCodigo TEXT, " +
                "sSucNombre TEXT NOT NULL, " +
                "sSucDireccion TEXT, " +
                "dSucFecha_Act DATETIME NOT NULL, " +
                "nSucEstado TINYINT NOT NULL DEFAULT 1, " +
                "nSucEliminado TINYINT NOT NULL DEFAULT 0, " +
                "nSucUsuario_Id INTEGER)");
        // The trailing semicolon is accepted by execSQL because the string is still a single
        // statement.
        db.execSQL("CREATE TABLE IF NOT EXISTS tipo_evento (" +
                "TipoEvento_Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "sTipoEventoNombre TEXT, " +
                "dTipoEventoFechaRegistro DATETIME);");

        // actatablet_id is a TEXT primary key. Several ids and nArcUbicacion are NOT NULL without
        // defaults, so an insert missing any of them fails. nArcHorometro is REAL, so fractional
        // readings keep their decimals.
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
        // All yes/no style items default to 0, except nRevGeModalidad, which defaults to 1. A row
        // inserted with only actatablet_id therefore already has modality set to 1. The nPruOpe
        // readings are TEXT and keep values exactly as typed.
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

}
