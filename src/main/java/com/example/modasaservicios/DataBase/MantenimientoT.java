/*
 * Holds one maintenance record as a plain mutable bean. Values are set through the long
 * constructor or the setters and read back through the matching getters, with no validation or
 * conversion in between. Most fields are Strings, including those whose names look like ids,
 * numbers, dates or flags, so any parsing is left to the code that fills or reads the object. Only
 * nManProgramado and nManProgramacion_Id are ints, and they default to 0 when not set.
 */
package com.example.modasaservicios.DataBase;

public class MantenimientoT {
    /**
     * Values are stored as text exactly as given. A field that is never assigned stays null, so
     * readers should expect null for any value the creating code skipped.
     */
    private String Mantenimiento_Id, nManEquipo_Id, nManTecnico_Id, sManOdometroAnterior, sManMantAnterior, sManOdometroActual, sManMantActual,
            sManFirmaTecnico, sManFirmaCliente, dManFecha_Act, nManUsuario_Id, nManEstado, nManEliminado, nManKwh, nManPlantilla_Id, sManDniCli,
            sManNombreCli, nManTipoServicio, nManTipoEvento, dManFechaHoraEvento, dManFechaHoraConformidad;
    /**
     * These are the only numeric fields. Unlike the String fields, they read as 0 rather than null
     * when left unset, so a stored 0 cannot be told apart from a missing value.
     */
    private int nManProgramado, nManProgramacion_Id;
    /**
     * nManTecnico2_Id and sManEquipoTecnico2 are not constructor parameters. They are filled only
     * by their setters and are null on any object built without calling them.
     */
    private String nManConclusiones, nManRecomendaciones, sManSucursal, nManContrato_Id, nManTecnico2_Id, sManEquipoTecnico2;

    /**
     * Leaves every String null and both ints at 0, so the caller builds the record field by field
     * through the setters.
     */
    public MantenimientoT() {

    }

    /**
     * The parameters are positional and almost all Strings, so swapping two arguments still
     * compiles. The int pair sits between dManFechaHoraConformidad and nManConclusiones.
     */
    public MantenimientoT(String mantenimiento_Id, String nManEquipo_Id, String nManTecnico_Id, String sManOdometroAnterior, String sManMantAnterior,
                          String sManOdometroActual, String sManMantActual, String sManFirmaTecnico, String sManFirmaCliente, String dManFecha_Act,
                          String nManUsuario_Id, String nManEstado, String nManEliminado, String nManKwh, String nManPlantilla_Id,
                          String sManDniCli, String sManNombreCli, String nManTipoServicio, String nManTipoEvento, String dManFechaHoraEvento,
                          String dManFechaHoraConformidad, int nManProgramado, int nManProgramacion_Id, String nManConclusiones, String nManRecomendaciones,
                          String sManSucursal, String nManContrato_Id) {
        // The parameter differs from the field only in the case of its first letter, so this plain
        // assignment reaches the field without needing this.
        Mantenimiento_Id = mantenimiento_Id;
        this.nManEquipo_Id = nManEquipo_Id;
        this.nManTecnico_Id = nManTecnico_Id;
        this.sManOdometroAnterior = sManOdometroAnterior;
        this.sManMantAnterior = sManMantAnterior;
        this.sManOdometroActual = sManOdometroActual;
        this.sManMantActual = sManMantActual;
        this.sManFirmaTecnico = sManFirmaTecnico;
        this.sManFirmaCliente = sManFirmaCliente;
        this.dManFecha_Act = dManFecha_Act;
        this.nManUsuario_Id = nManUsuario_Id;
        this.nManEstado = nManEstado;
        this.nManEliminado = nManEliminado;
        this.nManKwh = nManKwh;
        this.nManPlantilla_Id = nManPlantilla_Id;
        this.sManDniCli = sManDniCli;
        this.sManNombreCli = sManNombreCli;
        this.nManTipoServicio = nManTipoServicio;
        this.nManTipoEvento = nManTipoEvento;
        this.dManFechaHoraEvento = dManFechaHoraEvento;
        this.dManFechaHoraConformidad = dManFechaHoraConformidad;
        this.nManProgramado = nManProgramado;
        this.nManProgramacion_Id = nManProgramacion_Id;
        this.nManConclusiones = nManConclusiones;
        this.nManRecomendaciones = nManRecomendaciones;
        this.sManSucursal = sManSucursal;
        this.nManContrato_Id = nManContrato_Id;
    }
    /**
     * The constructor also fills sManSucursal, as its second-to-last argument.
     */
    public String getsManSucursal() {
        return sManSucursal;
    }

    public void setsManSucursal(String sManSucursal) {
        this.sManSucursal = sManSucursal;
    }
    /**
     * Accessor names are get or set followed by the field name unchanged, prefix and case
     * included. So the id is read with getMantenimiento_Id and the others with names such as
     * getnManEquipo_Id.
     */
    public String getMantenimiento_Id() {
        return Mantenimiento_Id;
    }

    public void setMantenimiento_Id(String mantenimiento_Id) {
        Mantenimiento_Id = mantenimiento_Id;
    }

    public String getnManEquipo_Id() {
        return nManEquipo_Id;
    }

    public void setnManEquipo_Id(String nManEquipo_Id) {
        this.nManEquipo_Id = nManEquipo_Id;
    }

    public String getnManTecnico_Id() {
        return nManTecnico_Id;
    }

    public void setnManTecnico_Id(String nManTecnico_Id) {
        this.nManTecnico_Id = nManTecnico_Id;
    }

    public String getsManOdometroAnterior() {
        return sManOdometroAnterior;
    }

    public void setsManOdometroAnterior(String sManOdometroAnterior) {
        this.sManOdometroAnterior = sManOdometroAnterior;
    }

    public String getsManMantAnterior() {
        return sManMantAnterior;
    }

    public void setsManMantAnterior(String sManMantAnterior) {
        this.sManMantAnterior = sManMantAnterior;
    }

    public String getsManOdometroActual() {
        return sManOdometroActual;
    }

    public void setsManOdometroActual(String sManOdometroActual) {
        this.sManOdometroActual = sManOdometroActual;
    }

    public String getsManMantActual() {
        return sManMantActual;
    }

    public void setsManMantActual(String sManMantActual) {
        this.sManMantActual = sManMantActual;
    }

    public String getsManFirmaTecnico() {
        return sManFirmaTecnico;
    }

    public void setsManFirmaTecnico(String sManFirmaTecnico) {
        this.sManFirmaTecnico = sManFirmaTecnico;
    }

    /**
     * Signatures are kept as Strings like every other value, and whatever encoding the caller uses
     * passes through unchanged.
     */
    public String getsManFirmaCliente() {
        return sManFirmaCliente;
    }

    public void setsManFirmaCliente(String sManFirmaCliente) {
        this.sManFirmaCliente = sManFirmaCliente;
    }

    /**
     * Dates and times are Strings, so their format is whatever the caller supplied, and nothing
     * here checks, parses or compares them.
     */
    public String getdManFecha_Act() {
        return dManFecha_Act;
    }

    public void setdManFecha_Act(String dManFecha_Act) {
        this.dManFecha_Act = dManFecha_Act;
    }

    public String getnManUsuario_Id() {
        return nManUsuario_Id;
    }

    public void setnManUsuario_Id(String nManUsuario_Id) {
        this.nManUsuario_Id = nManUsuario_Id;
    }

    public String getnManEstado() {
        return nManEstado;
    }

    public void setnManEstado(String nManEstado) {
        this.nManEstado = nManEstado;
    }

    /**
     * nManEliminado and nManEstado are text, not booleans or ints, so checks against them need
     * String equals rather than ==.
     */
    public String getnManEliminado() {
        return nManEliminado;
    }

    public void setnManEliminado(String nManEliminado) {
        this.nManEliminado = nManEliminado;
    }

    /**
     * nManKwh is text. A caller that needs a number has to parse it first and handle a null or
     * non-numeric value itself.
     */
    public String getnManKwh() {
        return nManKwh;
    }

    public void setnManKwh(String nManKwh) {
        this.nManKwh = nManKwh;
    }

    public String getnManPlantilla_Id() {
        return nManPlantilla_Id;
    }

    public void setnManPlantilla_Id(String nManPlantilla_Id) {
        this.nManPlantilla_Id = nManPlantilla_Id;
    }

    public String getsManDniCli() {
        return sManDniCli;
    }

    public void setsManDniCli(String sManDniCli) {
        this.sManDniCli = sManDniCli;
    }

    public String getsManNombreCli() {
        return sManNombreCli;
    }

    public void setsManNombreCli(String sManNombreCli) {
        this.sManNombreCli = sManNombreCli;
    }

    public String getnManTipoServicio() {
        return nManTipoServicio;
    }

    public void setnManTipoServicio(String nManTipoServicio) {
        this.nManTipoServicio = nManTipoServicio;
    }

    public String getnManTipoEvento() {
        return nManTipoEvento;
    }

    public void setnManTipoEvento(String nManTipoEvento) {
        this.nManTipoEvento = nManTipoEvento;
    }

    public String getdManFechaHoraEvento() {
        return dManFechaHoraEvento;
    }

    public void setdManFechaHoraEvento(String dManFechaHoraEvento) {
        this.dManFechaHoraEvento = dManFechaHoraEvento;
    }

    public String getdManFechaHoraConformidad() {
        return dManFechaHoraConformidad;
    }

    public void setdManFechaHoraConformidad(String dManFechaHoraConformidad) {
        this.dManFechaHoraConformidad = dManFechaHoraConformidad;
    }

    /**
     * Returns 0 both when the value was set to 0 and when it was never set.
     */
    public int getnManProgramado() {
        return nManProgramado;
    }

    public void setnManProgramado(int nManProgramado) {
        this.nManProgramado = nManProgramado;
    }

    public int getnManProgramacion_Id() {
        return nManProgramacion_Id;
    }

    public void setnManProgramacion_Id(int nManProgramacion_Id) {
        this.nManProgramacion_Id = nManProgramacion_Id;
    }

    public String getnManConclusiones() {
        return nManConclusiones;
    }

    public void setnManConclusiones(String nManConclusiones) {
        this.nManConclusiones = nManConclusiones;
    }

    public String getnManRecomendaciones() {
        return nManRecomendaciones;
    }

    public void setnManRecomendaciones(String nManRecomendaciones) {
        this.nManRecomendaciones = nManRecomendaciones;
    }


    /**
     * The constructor fills this from its last argument.
     */
    public String getnManContrato_Id() {
        return nManContrato_Id;
    }

    public void setnManContrato_Id(String nManContrato_Id) {
        this.nManContrato_Id = nManContrato_Id;
    }

    /**
     * Stays null unless setnManTecnico2_Id has been called, because the constructor does not take
     * this value.
     */
    public String getnManTecnico2_Id() {
        return nManTecnico2_Id;
    }

    public void setnManTecnico2_Id(String nManTecnico2_Id) {
        this.nManTecnico2_Id = nManTecnico2_Id;
    }

    /**
     * Like the second technician id, this value is filled only by its setter.
     */
    public String getsManEquipoTecnico2() {
        return sManEquipoTecnico2;
    }

    public void setsManEquipoTecnico2(String sManEquipoTecnico2) {
        this.sManEquipoTecnico2 = sManEquipoTecnico2;
    }
}
