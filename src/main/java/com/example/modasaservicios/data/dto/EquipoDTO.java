/*
 * Represents one piece of equipment and converts it from a JSON object and into a ContentValues
 * row whose keys are the field names. fromJson builds a new object, and it is stricter than the
 * contract DTOs: the id and the fixed-asset text must be present, or a JSONException is thrown.
 * Six motor and generator text fields are read from JSON and written to ContentValues, but the
 * full constructor never sets them and toString does not show them.
 */
package com.example.modasaservicios.data.dto;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data Transfer Object de Equipo.
 * Representa una instancia de equipo.
 */
public class EquipoDTO implements DTO<EquipoDTO> {

    /**
     * Primitive id, so it is 0 until it is set. fromJson refuses JSON that lacks this key.
     */
    private int Equipo_Id;
    private String sEqActivoFijo;
    private String sEqModelo;
    private String sEqSerie;
    /**
     * The Integer fields can be null. fromJson gives null for a missing key or a JSON null.
     */
    private Integer nEqTipo;
    private Integer nEqEliminado;
    /**
     * The update date is kept as text. fromJson stores an empty string when the key is missing.
     */
    private String dEqFecha_Act;
    private Integer nEqUsuario_Id;
    private Integer nEqEstado;
    private String sEqSatelite;
    /**
     * Nullable, and read the same way as the other Integer fields.
     */
    private Integer Cliente_Id;
    /**
     * These six fields are set only through their setters or through fromJson, and they stay null
     * after either constructor.
     */
    private String sEqMarMotor, sEqModMotor, sEqNumSerMotor, sEqMarGenerador, sEqModGenerador, sEqNumSerGenerador;

    public EquipoDTO() {
        // Constructor vacío
    }

    /**
     * Sets the first eleven fields. The six motor and generator fields keep their default null.
     */
    public EquipoDTO(int Equipo_Id, String sEqActivoFijo, String sEqModelo, String sEqSerie,
                     Integer nEqTipo, Integer nEqEliminado, String dEqFecha_Act, Integer nEqUsuario_Id,
                     Integer nEqEstado, String sEqSatelite, Integer Cliente_Id) {
        this.Equipo_Id = Equipo_Id;
        this.sEqActivoFijo = sEqActivoFijo;
        this.sEqModelo = sEqModelo;
        this.sEqSerie = sEqSerie;
        this.nEqTipo = nEqTipo;
        this.nEqEliminado = nEqEliminado;
        this.dEqFecha_Act = dEqFecha_Act;
        this.nEqUsuario_Id = nEqUsuario_Id;
        this.nEqEstado = nEqEstado;
        this.sEqSatelite = sEqSatelite;
        this.Cliente_Id = Cliente_Id;
    }

    public int getEquipo_Id() { return Equipo_Id; }
    public void setEquipo_Id(int equipo_Id) { this.Equipo_Id = equipo_Id; }

    public String getsEqActivoFijo() { return sEqActivoFijo; }
    public void setsEqActivoFijo(String sEqActivoFijo) { this.sEqActivoFijo = sEqActivoFijo; }

    public String getsEqModelo() { return sEqModelo; }
    public void setsEqModelo(String sEqModelo) { this.sEqModelo = sEqModelo; }

    public String getsEqSerie() { return sEqSerie; }
    public void setsEqSerie(String sEqSerie) { this.sEqSerie = sEqSerie; }

    public Integer getnEqTipo() { return nEqTipo; }
    public void setnEqTipo(Integer nEqTipo) { this.nEqTipo = nEqTipo; }

    public Integer getnEqEliminado() { return nEqEliminado; }
    public void setnEqEliminado(Integer nEqEliminado) { this.nEqEliminado = nEqEliminado; }

    public String getdEqFecha_Act() { return dEqFecha_Act; }
    public void setdEqFecha_Act(String dEqFecha_Act) { this.dEqFecha_Act = dEqFecha_Act; }

    public Integer getnEqUsuario_Id() { return nEqUsuario_Id; }
    public void setnEqUsuario_Id(Integer nEqUsuario_Id) { this.nEqUsuario_Id = nEqUsuario_Id; }

    public Integer getnEqEstado() { return nEqEstado; }
    public void setnEqEstado(Integer nEqEstado) { this.nEqEstado = nEqEstado; }

    public String getsEqSatelite() { return sEqSatelite; }
    public void setsEqSatelite(String sEqSatelite) { this.sEqSatelite = sEqSatelite; }

    public Integer getCliente_Id() { return Cliente_Id; }
    public void setCliente_Id(Integer Cliente_Id) { this.Cliente_Id = Cliente_Id; }

    public String getsEqMarMotor() {return sEqMarMotor;}
    public void setsEqMarMotor(String sEqMarMotor) {this.sEqMarMotor = sEqMarMotor;}

    public String getsEqModMotor() {return sEqModMotor;}
    public void setsEqModMotor(String sEqModMotor) {this.sEqModMotor = sEqModMotor;}

    public String getsEqNumSerMotor() {return sEqNumSerMotor;}
    public void setsEqNumSerMotor(String sEqNumSerMotor) {this.sEqNumSerMotor = sEqNumSerMotor;}

    public String getsEqMarGenerador() {return sEqMarGenerador;}
    public void setsEqMarGenerador(String sEqMarGenerador) {this.sEqMarGenerador = sEqMarGenerador;}

    public String getsEqModGenerador() {return sEqModGenerador;}
    public void setsEqModGenerador(String sEqModGenerador) {this.sEqModGenerador = sEqModGenerador;}

    public String getsEqNumSerGenerador() {return sEqNumSerGenerador;}
    public void setsEqNumSerGenerador(String sEqNumSerGenerador) {this.sEqNumSerGenerador = sEqNumSerGenerador;}


    /**
     * Prints the eleven constructor fields only. The six motor and generator fields are not shown.
     */
    @Override
    public String toString() {
        return "Equipo{" +
                "Equipo_Id=" + Equipo_Id +
                ", sEqActivoFijo='" + sEqActivoFijo + '\'' +
                ", sEqModelo='" + sEqModelo + '\'' +
                ", sEqSerie='" + sEqSerie + '\'' +
                ", nEqTipo=" + nEqTipo +
                ", nEqEliminado=" + nEqEliminado +
                ", dEqFecha_Act='" + dEqFecha_Act + '\'' +
                ", nEqUsuario_Id=" + nEqUsuario_Id +
                ", nEqEstado=" + nEqEstado +
                ", sEqSatelite='" + sEqSatelite + '\'' +
                ", Cliente_Id=" + Cliente_Id +
                '}';
    }

    @Override
    public ContentValues toContentValues() {
        // All seventeen fields are written under keys equal to their names. Nullable Integers go
        // straight to put, without the putNull branch that the contract DTOs use.
        ContentValues cv = new ContentValues();
        cv.put("Equipo_Id", Equipo_Id);
        cv.put("sEqActivoFijo", sEqActivoFijo);
        cv.put("sEqModelo", sEqModelo);
        cv.put("sEqSerie", sEqSerie);
        cv.put("nEqTipo", nEqTipo);
        cv.put("nEqEliminado", nEqEliminado);
        cv.put("dEqFecha_Act", dEqFecha_Act);
        cv.put("nEqUsuario_Id", nEqUsuario_Id);
        cv.put("nEqEstado", nEqEstado);
        cv.put("sEqSatelite", sEqSatelite);
        cv.put("Cliente_Id", Cliente_Id);
        cv.put("sEqMarMotor", sEqMarMotor);
        cv.put("sEqModMotor", sEqModMotor);
        cv.put("sEqNumSerMotor", sEqNumSerMotor);
        cv.put("sEqMarGenerador", sEqMarGenerador);
        cv.put("sEqModGenerador", sEqModGenerador);
        cv.put("sEqNumSerGenerador", sEqNumSerGenerador);

        return cv;
    }

    @Override
    public EquipoDTO fromJson(JSONObject json) throws JSONException {
        // Returns a new object and does not change the receiver.
        EquipoDTO equipo = new EquipoDTO();
        // getInt throws JSONException when the key is missing or its value cannot be read as a
        // number, and that exception ends the whole parse.
        equipo.setEquipo_Id(json.getInt("Equipo_Id"));
        // getString also throws when the key is missing. Together these two keys are the only
        // required fields.
        equipo.setsEqActivoFijo(json.getString("sEqActivoFijo"));
        // optString with no default returns an empty string for a missing key. The other text
        // fields below, the date included, follow the same rule.
        equipo.setsEqModelo(json.optString("sEqModelo"));
        equipo.setsEqSerie(json.optString("sEqSerie"));
        // Example: {"nEqTipo": 2} gives 2, and a missing key or {"nEqTipo": null} gives null. The
        // other Integer fields follow the same rule.
        equipo.setnEqTipo(json.isNull("nEqTipo") ? null : json.optInt("nEqTipo"));
        equipo.setnEqEliminado(json.isNull("nEqEliminado") ? null : json.optInt("nEqEliminado"));
        equipo.setdEqFecha_Act(json.optString("dEqFecha_Act"));
        equipo.setnEqUsuario_Id(json.isNull("nEqUsuario_Id") ? null : json.optInt("nEqUsuario_Id"));
        equipo.setnEqEstado(json.isNull("nEqEstado") ? null : json.optInt("nEqEstado"));
        equipo.setsEqSatelite(json.optString("sEqSatelite"));
        equipo.setCliente_Id(json.isNull("Cliente_Id") ? null : json.optInt("Cliente_Id"));
        // The motor and generator fields are optional and fall back to an empty string, so after
        // fromJson they are never null, unlike after the constructors.
        equipo.setsEqMarMotor(json.optString("sEqMarMotor"));
        equipo.setsEqModMotor(json.optString("sEqModMotor"));
        equipo.setsEqNumSerMotor(json.optString("sEqNumSerMotor"));
        equipo.setsEqMarGenerador(json.optString("sEqMarGenerador"));
        equipo.setsEqModGenerador(json.optString("sEqModGenerador"));
        equipo.setsEqNumSerGenerador(json.optString("sEqNumSerGenerador"));
        return equipo;
    }
}
