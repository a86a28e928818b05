/*
 * Carries one plantilla between the server's JSON and SQLite. fromJson reads a record into a new
 * instance, and toContentValues writes all seven fields under the same keys they were read from,
 * so both directions must change together when a column is added.
 */
package com.example.modasaservicios.data.dto;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the plantillas table (maintenance templates).
 */
public class PlantillaDTO implements DTO<PlantillaDTO> {
    /**
     * Primary key, required in the JSON and never null. The other numeric fields are nullable
     * Integers.
     */
    private int Plantilla_Id;
    private String sPlaNombre;
    private Integer nPlaEliminado;
    /**
     * Kept as the raw text from the server, with no date parsing or validation here.
     */
    private String dPlaFecha_Act;
    private Integer nPlaUsuario_Id;
    private Integer nPlaEstado;
    private Integer nPlanTipo;

    public PlantillaDTO() {}

    public int getPlantilla_Id() {
        return Plantilla_Id;
    }

    public void setPlantilla_Id(int Plantilla_Id) {
        this.Plantilla_Id = Plantilla_Id;
    }

    public String getsPlaNombre() {
        return sPlaNombre;
    }

    public void setsPlaNombre(String sPlaNombre) {
        this.sPlaNombre = sPlaNombre;
    }

    public Integer getnPlaEliminado() {
        return nPlaEliminado;
    }

    public void setnPlaEliminado(Integer nPlaEliminado) {
        this.nPlaEliminado = nPlaEliminado;
    }

    public String getdPlaFecha_Act() {
        return dPlaFecha_Act;
    }

    public void setdPlaFecha_Act(String dPlaFecha_Act) {
        this.dPlaFecha_Act = dPlaFecha_Act;
    }

    public Integer getnPlaUsuario_Id() {
        return nPlaUsuario_Id;
    }

    public void setnPlaUsuario_Id(Integer nPlaUsuario_Id) {
        this.nPlaUsuario_Id = nPlaUsuario_Id;
    }

    public Integer getnPlaEstado() {
        return nPlaEstado;
    }

    public void setnPlaEstado(Integer nPlaEstado) {
        this.nPlaEstado = nPlaEstado;
    }

    public Integer getnPlanTipo() {
        return nPlanTipo;
    }

    public void setnPlanTipo(Integer nPlanTipo) {
        this.nPlanTipo = nPlanTipo;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("Plantilla_Id", getPlantilla_Id());
        values.put("sPlaNombre", getsPlaNombre());
        values.put("nPlaEliminado", getnPlaEliminado());
        values.put("dPlaFecha_Act", getdPlaFecha_Act());
        values.put("nPlaUsuario_Id", getnPlaUsuario_Id());
        values.put("nPlaEstado", getnPlaEstado());
        values.put("nPlanTipo", getnPlanTipo());
        return values;
    }

    @Override
    public PlantillaDTO fromJson(JSONObject json) throws JSONException {
        PlantillaDTO dto = new PlantillaDTO();
        // Throws JSONException if Plantilla_Id is missing or cannot be read as an integer, so a
        // record without a key is rejected rather than stored with id 0.
        dto.setPlantilla_Id(json.getInt("Plantilla_Id"));
        // optString yields an empty string for a missing key, so sPlaNombre and dPlaFecha_Act are
        // not null when the key is absent.
        dto.setsPlaNombre(json.optString("sPlaNombre"));
        dto.setnPlaEliminado(json.isNull("nPlaEliminado") ? null : json.optInt("nPlaEliminado"));
        dto.setdPlaFecha_Act(json.optString("dPlaFecha_Act"));
        dto.setnPlaUsuario_Id(json.isNull("nPlaUsuario_Id") ? null : json.optInt("nPlaUsuario_Id"));
        dto.setnPlaEstado(json.isNull("nPlaEstado") ? null : json.optInt("nPlaEstado"));
        dto.setnPlanTipo(json.isNull("nPlanTipo") ? null : json.optInt("nPlanTipo"));
        return dto;
    }
}
