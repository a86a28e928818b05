/*
 * Holds an equipo as five strings fixed at construction. It has getters only and no setters, so an
 * instance never changes after it is built.
 */
package com.example.modasaservicios.DataBase;

/**
 * One equipo as the equipment search and the informe form show it; every value is text.
 */
public class EquipoT {
    private String Equipo_Id;
    private String sEqActivoFijo;
    private String sEqSerie;
    private String sEqModelo;
    private String nEqTipo;

    /**
     * Arguments are stored in order with no checks, so a null argument is kept and returned as
     * null by its getter.
     */
    public EquipoT(String Equipo_Id, String sEqActivoFijo, String sEqSerie, String sEqModelo, String nEqTipo) {
        this.Equipo_Id = Equipo_Id;
        this.sEqActivoFijo = sEqActivoFijo;
        this.sEqSerie = sEqSerie;
        this.sEqModelo = sEqModelo;
        this.nEqTipo = nEqTipo;
    }

    public String getEquipo_Id() {
        return Equipo_Id;
    }

    public String getsEqActivoFijo() {
        return sEqActivoFijo;
    }

    public String getsEqSerie() {
        return sEqSerie;
    }

    public String getsEqModelo() {
        return sEqModelo;
    }

    public String getnEqTipo() {
        return nEqTipo;
    }
}
