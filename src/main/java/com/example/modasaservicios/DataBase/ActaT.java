/*
 * Holds one acta as a mutable bean. The no-argument constructor leaves every field at its Java
 * default, and each value is then written and read through its own setter and getter pair. Nothing
 * is checked or converted on the way in or out. The int ids and flags start at 0, the horómetro
 * starts at 0.0 and synced starts at false.
 */
package com.example.modasaservicios.DataBase;

/**
 * One row of the actas table (signatures as Base64 text). Unset text fields read as null.
 */
public class ActaT {
    /**
     * The key is plain text, so whatever id format the caller builds is stored as given. Nothing
     * here checks that it is set or unique.
     */
    private String actatabletId;
    /**
     * Both dates, this one and dArcFechaAct, are plain strings. No parsing or format check happens
     * in this class, so their format is whatever the caller writes.
     */
    private String dArcFechaEntrega;
    private String sCliNombre;
    private String sArcOrdenTrabajo;
    private String sArcDireccion;
    private String sArcPais;
    private String sArcCiudad;
    /**
     * The altitude carries the n prefix that the numeric fields use, but it is held as a String.
     * It is never converted and may hold any text, unlike the int and double fields below.
     */
    private String nArcAltitud;
    /**
     * The sEq pair (activo fijo, modelo, serie) sits beside the separate sArcEq pair. The class
     * keeps them independent and never copies one into the other, so a caller must fill each set
     * it needs.
     */
    private String sEqActivoFijo;
    private String sEqModelo;
    private String sEqSerie;
    private String sArcEqModelo;
    private String sArcEqSerie;
    private String sArcMotorMarca;
    private String sArcMotorModelo;
    private String sArcMotorSerie;
    private String sArcAlternadorMarca;
    private String sArcAlternadorModelo;
    private String sArcAlternadorSerie;
    private String sArcModuloControlMarca;
    private String sArcModuloControlModelo;
    private String sArcModuloControlSerie;
    private String sArcRepCliente;
    private String sArcDniCli;
    private String sArcTecnico;
    /**
     * No decoding happens here. The getters hand back the stored signature text unchanged, and the
     * setters replace it whole.
     */
    private String iArcFirmaRepCliente;
    private String iArcFirmaTecnico;
    private String dArcFechaAct;
    /**
     * These ids and flags are primitives, so an unset one reads as 0 rather than null. A value
     * that was never set cannot be told apart from a stored 0.
     */
    private int nArcClienteId;
    private int nArcUbicacion;
    private int nArcEquipoId;
    private int nArcTipoServicio;
    private int nArcEstado;
    private int nArcEliminado;
    /**
     * Like the ints, this is a primitive: it reads 0.0 until set, and a stored 0.0 looks the same.
     */
    private double nArcHorometro;
    /**
     * False on every new instance; setSynced is the only way it changes.
     */
    private boolean synced;

    /**
     * Builds an empty acta. Every value must be filled through the setters afterwards, because no
     * constructor takes arguments.
     */
    public ActaT() {
    }

    public String getActatabletId() {
        return actatabletId;
    }

    public void setActatabletId(String actatabletId) {
        this.actatabletId = actatabletId;
    }

    /**
     * Accessor names keep the field's lowercase prefix right after get or set (getdArc...,
     * getsCli..., getnArc...). Callers and any reflection-based mapping must use these exact
     * spellings.
     */
    public String getdArcFechaEntrega() {
        return dArcFechaEntrega;
    }

    public void setdArcFechaEntrega(String dArcFechaEntrega) {
        this.dArcFechaEntrega = dArcFechaEntrega;
    }

    public String getsCliNombre() {
        return sCliNombre;
    }

    public void setsCliNombre(String sCliNombre) {
        this.sCliNombre = sCliNombre;
    }

    public String getsArcOrdenTrabajo() {
        return sArcOrdenTrabajo;
    }

    public void setsArcOrdenTrabajo(String sArcOrdenTrabajo) {
        this.sArcOrdenTrabajo = sArcOrdenTrabajo;
    }

    public String getsArcDireccion() {
        return sArcDireccion;
    }

    public void setsArcDireccion(String sArcDireccion) {
        this.sArcDireccion = sArcDireccion;
    }

    public String getsArcPais() {
        return sArcPais;
    }

    public void setsArcPais(String sArcPais) {
        this.sArcPais = sArcPais;
    }

    public String getsArcCiudad() {
        return sArcCiudad;
    }

    public void setsArcCiudad(String sArcCiudad) {
        this.sArcCiudad = sArcCiudad;
    }

    /**
     * The altitude comes back as the text that was stored, never as a number, so callers that need
     * a value must parse it themselves.
     */
    public String getnArcAltitud() {
        return nArcAltitud;
    }

    public void setnArcAltitud(String nArcAltitud) {
        this.nArcAltitud = nArcAltitud;
    }

    public String getsEqActivoFijo() {
        return sEqActivoFijo;
    }

    public void setsEqActivoFijo(String sEqActivoFijo) {
        this.sEqActivoFijo = sEqActivoFijo;
    }

    public String getsEqModelo() {
        return sEqModelo;
    }

    public void setsEqModelo(String sEqModelo) {
        this.sEqModelo = sEqModelo;
    }

    public String getsEqSerie() {
        return sEqSerie;
    }

    public void setsEqSerie(String sEqSerie) {
        this.sEqSerie = sEqSerie;
    }

    public String getsArcEqModelo() {
        return sArcEqModelo;
    }

    public void setsArcEqModelo(String sArcEqModelo) {
        this.sArcEqModelo = sArcEqModelo;
    }

    public String getsArcEqSerie() {
        return sArcEqSerie;
    }

    public void setsArcEqSerie(String sArcEqSerie) {
        this.sArcEqSerie = sArcEqSerie;
    }

    public String getsArcMotorMarca() {
        return sArcMotorMarca;
    }

    public void setsArcMotorMarca(String sArcMotorMarca) {
        this.sArcMotorMarca = sArcMotorMarca;
    }

    public String getsArcMotorModelo() {
        return sArcMotorModelo;
    }

    public void setsArcMotorModelo(String sArcMotorModelo) {
        this.sArcMotorModelo = sArcMotorModelo;
    }

    public String getsArcMotorSerie() {
        return sArcMotorSerie;
    }

    public void setsArcMotorSerie(String sArcMotorSerie) {
        this.sArcMotorSerie = sArcMotorSerie;
    }

    public String getsArcAlternadorMarca() {
        return sArcAlternadorMarca;
    }

    public void setsArcAlternadorMarca(String sArcAlternadorMarca) {
        this.sArcAlternadorMarca = sArcAlternadorMarca;
    }

    public String getsArcAlternadorModelo() {
        return sArcAlternadorModelo;
    }

    public void setsArcAlternadorModelo(String sArcAlternadorModelo) {
        this.sArcAlternadorModelo = sArcAlternadorModelo;
    }

    public String getsArcAlternadorSerie() {
        return sArcAlternadorSerie;
    }

    public void setsArcAlternadorSerie(String sArcAlternadorSerie) {
        this.sArcAlternadorSerie = sArcAlternadorSerie;
    }

    public String getsArcModuloControlMarca() {
        return sArcModuloControlMarca;
    }

    public void setsArcModuloControlMarca(String sArcModuloControlMarca) {
        this.sArcModuloControlMarca = sArcModuloControlMarca;
    }

    public String getsArcModuloControlModelo() {
        return sArcModuloControlModelo;
    }

    public void setsArcModuloControlModelo(String sArcModuloControlModelo) {
        this.sArcModuloControlModelo = sArcModuloControlModelo;
    }

    public String getsArcModuloControlSerie() {
        return sArcModuloControlSerie;
    }

    public void setsArcModuloControlSerie(String sArcModuloControlSerie) {
        this.sArcModuloControlSerie = sArcModuloControlSerie;
    }

    public String getsArcRepCliente() {
        return sArcRepCliente;
    }

    public void setsArcRepCliente(String sArcRepCliente) {
        this.sArcRepCliente = sArcRepCliente;
    }

    public String getsArcDniCli() {
        return sArcDniCli;
    }

    public void setsArcDniCli(String sArcDniCli) {
        this.sArcDniCli = sArcDniCli;
    }

    public String getsArcTecnico() {
        return sArcTecnico;
    }

    public void setsArcTecnico(String sArcTecnico) {
        this.sArcTecnico = sArcTecnico;
    }

    /**
     * The client representative's signature text comes back exactly as setiArcFirmaRepCliente
     * stored it.
     */
    public String getiArcFirmaRepCliente() {
        return iArcFirmaRepCliente;
    }

    public void setiArcFirmaRepCliente(String iArcFirmaRepCliente) {
        this.iArcFirmaRepCliente = iArcFirmaRepCliente;
    }

    public String getiArcFirmaTecnico() {
        return iArcFirmaTecnico;
    }

    public void setiArcFirmaTecnico(String iArcFirmaTecnico) {
        this.iArcFirmaTecnico = iArcFirmaTecnico;
    }

    public String getdArcFechaAct() {
        return dArcFechaAct;
    }

    public void setdArcFechaAct(String dArcFechaAct) {
        this.dArcFechaAct = dArcFechaAct;
    }

    /**
     * Returns 0 when the client id was never set.
     */
    public int getnArcClienteId() {
        return nArcClienteId;
    }

    public void setnArcClienteId(int nArcClienteId) {
        this.nArcClienteId = nArcClienteId;
    }

    public int getnArcUbicacion() {
        return nArcUbicacion;
    }

    public void setnArcUbicacion(int nArcUbicacion) {
        this.nArcUbicacion = nArcUbicacion;
    }

    public int getnArcEquipoId() {
        return nArcEquipoId;
    }

    public void setnArcEquipoId(int nArcEquipoId) {
        this.nArcEquipoId = nArcEquipoId;
    }

    public int getnArcTipoServicio() {
        return nArcTipoServicio;
    }

    public void setnArcTipoServicio(int nArcTipoServicio) {
        this.nArcTipoServicio = nArcTipoServicio;
    }

    public int getnArcEstado() {
        return nArcEstado;
    }

    public void setnArcEstado(int nArcEstado) {
        this.nArcEstado = nArcEstado;
    }

    public int getnArcEliminado() {
        return nArcEliminado;
    }

    public void setnArcEliminado(int nArcEliminado) {
        this.nArcEliminado = nArcEliminado;
    }

    /**
     * Returns 0.0 when the horómetro was never set.
     */
    public double getnArcHorometro() {
        return nArcHorometro;
    }

    public void setnArcHorometro(double nArcHorometro) {
        this.nArcHorometro = nArcHorometro;
    }

    /**
     * The boolean getter uses the is prefix, while every other accessor uses get.
     */
    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }
}
