/*
 * Holds one generator group's load readings for an informe as a plain bean with no conversion
 * logic. Every reading is kept as the text it arrives in, so callers parse numbers or hours
 * themselves. Unlike the DTO implementations beside it, it has no serialization methods of its
 * own.
 */
package com.example.modasaservicios.data.dto;

/**
 * One row of cuadros_operacion: the load data of one generator group (nGrupo) of an informe.
 */
public class InformeCuadrosOperacionDTO {
    /**
     * This field can be set but has no getter in this class. It stays 0 until set.
     */
    private int informeCuadrosOperacionId;
    private String informeId;
    /**
     * Group number within the informe. Because it is a primitive, an unset group reads as 0 rather
     * than null.
     */
    private int nGrupo;
    /**
     * The fields from here down are Strings that stay null until set. The class applies no format
     * or range rules to them.
     */
    private String sInfCargaGrupoElectrogeno;
    private String sInfCargaSerie;
    private String sInfCargaPotenciaKw;
    private String sInfCargaVoltaje;
    private String sInfCargaFrecuencia;
    private String sInfCargaUbicacion;
    /**
     * Start and end hour-meter readings. The class does not compute hours worked from them, so
     * sInfCargaHorTrabajadas is stored independently and may disagree with their difference.
     */
    private String sInfCargaHoroInicial;
    private String sInfCargaHoroFinal;
    private String sInfCargaHorTrabajadas;

    public InformeCuadrosOperacionDTO() {
    }

    public void setInformeCuadrosOperacionId(int informeCuadrosOperacionId) {
        this.informeCuadrosOperacionId = informeCuadrosOperacionId;
    }

    public String getInformeId() {
        return informeId;
    }

    public void setInformeId(String informeId) {
        this.informeId = informeId;
    }

    public int getNGrupo() {
        return nGrupo;
    }

    public void setNGrupo(int nGrupo) {
        this.nGrupo = nGrupo;
    }

    public String getSInfCargaGrupoElectrogeno() {
        return sInfCargaGrupoElectrogeno;
    }

    public void setSInfCargaGrupoElectrogeno(String sInfCargaGrupoElectrogeno) {
        this.sInfCargaGrupoElectrogeno = sInfCargaGrupoElectrogeno;
    }

    public String getSInfCargaSerie() {
        return sInfCargaSerie;
    }

    public void setSInfCargaSerie(String sInfCargaSerie) {
        this.sInfCargaSerie = sInfCargaSerie;
    }

    public String getSInfCargaPotenciaKw() {
        return sInfCargaPotenciaKw;
    }

    public void setSInfCargaPotenciaKw(String sInfCargaPotenciaKw) {
        this.sInfCargaPotenciaKw = sInfCargaPotenciaKw;
    }

    public String getSInfCargaVoltaje() {
        return sInfCargaVoltaje;
    }

    public void setSInfCargaVoltaje(String sInfCargaVoltaje) {
        this.sInfCargaVoltaje = sInfCargaVoltaje;
    }

    public String getSInfCargaFrecuencia() {
        return sInfCargaFrecuencia;
    }

    public void setSInfCargaFrecuencia(String sInfCargaFrecuencia) {
        this.sInfCargaFrecuencia = sInfCargaFrecuencia;
    }

    public String getSInfCargaUbicacion() {
        return sInfCargaUbicacion;
    }

    public void setSInfCargaUbicacion(String sInfCargaUbicacion) {
        this.sInfCargaUbicacion = sInfCargaUbicacion;
    }

    public String getSInfCargaHoroInicial() {
        return sInfCargaHoroInicial;
    }

    public void setSInfCargaHoroInicial(String sInfCargaHoroInicial) {
        this.sInfCargaHoroInicial = sInfCargaHoroInicial;
    }

    public String getSInfCargaHoroFinal() {
        return sInfCargaHoroFinal;
    }

    public void setSInfCargaHoroFinal(String sInfCargaHoroFinal) {
        this.sInfCargaHoroFinal = sInfCargaHoroFinal;
    }

    public String getSInfCargaHorTrabajadas() {
        return sInfCargaHorTrabajadas;
    }

    public void setSInfCargaHorTrabajadas(String sInfCargaHorTrabajadas) {
        this.sInfCargaHorTrabajadas = sInfCargaHorTrabajadas;
    }
}
