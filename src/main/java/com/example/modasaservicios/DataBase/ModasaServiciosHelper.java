package com.example.modasaservicios.DataBase;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public class ModasaServiciosHelper extends SQLiteOpenHelper {

    private static final String TAG = "ModasaServiciosHelper";
    /**
     * This names the file in the app's databases directory. Changing it opens a new, empty
     * database and leaves the old file and its data behind.
     */
    private static final String DATABASE_NAME = "modasamantenimiento.db";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the database file. A higher
     * value runs onUpgrade on existing installs. A lower one runs onDowngrade, which throws by
     * default. It must stay at least 1, so only ever raise it.
     */
    private static final int DATABASE_VERSION = 70;
    /**
     * These values are the names stored on devices. Changing a constant does not rename an
     * existing table or column, so queries would fail on older installs unless the version is
     * raised and the schema is migrated.
     */
    public static final String TABLE_USUARIOS = "usuarios";
    public static final String TABLE_INFORMES = "informes";
    public static final String TABLE_EQUIPOS = "equipos";
    public static final String TABLE_CUADROS_OPERACION = "cuadros_operacion";
    public static final String TABLE_INFORME_DETALLE_EQUIPOS = "informe_detalle_equipos";

    public static final String TABLE_MATRIZ = "matriz"; // Tabla Matriz
    public static final String TABLE_SISTEMA = "sistema"; // Tabla Sistema
    public static final String TABLE_TAREAS = "tareas"; // Tabla Tareas
    public static final String TABLE_TAREA_SISTEMA = "tarea_sistema"; // Tabla tarea_sistema
    public static final String TABLE_PLANTILLAS = "plantillas"; // Tabla Plantillas
    public static final String TABLE_PLA_DETALLE_TAREAS = "pla_detalle_tareas"; // Tabla Pla_detalle_Tareas

    public static final String TABLE_PROGRAMACION = "programacion";
    public static final String TABLE_MANTENIMIENTO = "mantenimiento";
    public static final String TABLE_DETALLE_CONTRATO = "detalle_contrato";
    public static final String TABLE_CONTRATO = "contrato";
    public static final String TABLE_CLIENTES = "cliente";
    public static final String TABLE_MANTENIMIENTO_DETALLE = "mantenimiento_detalle";

    public static final String TABLE_DET_PRUEBA_CARGA = "inspecciones_det_prueba_carga";
    public static final String TABLE_DET_PRUEBA_CARGA_DETALLE = "inspecciones_det_prueba_carga_detalle";
    public static final String TABLE_TIPO_EVENTO = "tipo_evento";
    public static final String TABLE_DET_MEGADO = "inspecciones_det_megado";
    public static final String TABLE_DET_MEGADO_DIODOS = "inspecciones_det_megado_diodos";
    public static final String TABLE_ACTAS = "actas";
    public static final String TABLE_ACTA_DETALLE = "acta_detalle";

    public static final String TABLE_UPDATES = "updates";
    public static final String TABLE_SUCURSALES = "sucursales";

    public static final String COLUMN_N_GRUPO = "nGrupo";

    // Columnas de la tabla 'informes'
    public static final String COLUMN_FECHA = "dInfFecha";
    public static final String COLUMN_ESTADO = "nInfEstado";
    public static final String COLUMN_IMAGEN = "sInfImagen";
    public static final String COLUMN_FECHA_ACT="dInfFechaAct";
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
     * This has the same value as COLUMN_INFORME_ID. If only one of them is changed, queries built
     * from each would point at different columns.
     */
    public static final String COLUMN_CUADRO_INFORME_ID = "informeId";

    // Columnas de la tabla 'informes'
    public static final String COLUMN_NUMERO = "nInfNumero";
    public static final String COLUMN_CLIENTE_NOMBRE = "sCliNombre";
    public static final String COLUMN_CLIENTE_ID = "nInfClienteId"; // Columna de ID del cliente en informes
    public static final String COLUMN_CONTRATO_ID = "nInfContratoId"; // Columna de ID del contrato en informes

    public static final String COLUMN_INFORME_ID = "informeId";
    public static final String COLUMN_ID = "id";

    // --- COLUMNAS PARA INFORME CAMBIOS ---
    public static final String COLUMN_CAMBIOS_ID = "id";
    public static final String COLUMN_CAMBIOS_ID_TABLET = "id_tablet";
    /**
     * SQLite column names ignore case, so "InformeId" and "informeId" name the same column within
     * one table.
     */
    public static final String COLUMN_CAMBIOS_INFORME_ID = "InformeId";
    public static final String COLUMN_CAMBIOS_CAMPO = "campo";
    public static final String COLUMN_CAMBIOS_VALOR = "valor";
    public static final String COLUMN_CAMBIOS_TIMESTAMP = "timestamp";
    public static final String COLUMN_CAMBIOS_SYNC_STATUS = "sync_status";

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
    public static final String COL_ACTA_SYNCED = "isSynced";

    // Columnas adicionales de la tabla 'actas'
    public static final String COL_ACTA_FECHA_ENTREGA = "dArcFechaEntrega";
    public static final String COL_ACTA_DNI_CLI = "sArcDniCli";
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
    public static final String COL_ACTA_EQ_SERIE = "sEqSerie";
    public static final String COL_ACTA_EQ_MODELO = "sEqModelo";
    public static final String COL_ACTA_EQ_ACTIVO_FIJO = "sEqActivoFijo";
    /**
     * These "sArc" columns are separate from sEqSerie and sEqModelo above, even though the names
     * are alike. Mixing them up reads a different column.
     */
    public static final String COL_ACTA_EQ_SNAPSHOT_SERIE = "sArcEqSerie";
    public static final String COL_ACTA_EQ_SNAPSHOT_MODELO = "sArcEqModelo";

    // Firmas y Fecha
    public static final String COL_ACTA_FIRMA_TECNICO = "iArcFirmaTecnico";
    public static final String COL_ACTA_FIRMA_CLIENTE = "iArcFirmaRepCliente";
    public static final String COL_ACTA_FECHA_ACT = "dArcFecha_Act";

    /**
     * This is private, unlike the other table names, so only this class can refer to the table by
     * this constant.
     */
    private static final String TABLE_INFORME_CAMBIOS = "informe_cambios";

    public ModasaServiciosHelper(Context context) {
        // A null CursorFactory means the default cursor is used. Nothing is opened or created
        // here; that waits until getReadableDatabase or getWritableDatabase is first called.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

}
