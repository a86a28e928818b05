/*
 * Maps one matriz row between the server's JSON and SQLite ContentValues. fromJson builds a fresh
 * object from a JSON record, and toContentValues turns that object into column values whose keys
 * match the JSON keys.
 */
package com.example.modasaservicios.data.dto;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the matriz table: the hours (nMatHoras) at which a plantilla applies.
 */
public class MatrizDTO implements DTO<MatrizDTO> {
    private int matriz_id;
    /**
     * Nullable wrapper types let a JSON null be kept as SQL NULL instead of becoming 0.
     */
    private Integer Plantilla_Id;
    private String nMatHoras;
    private Integer nMatEliminado;
    private Integer nMatUsuario_Id;

    public MatrizDTO() {}

    public int getMatriz_id() {
        return matriz_id;
    }

    public void setMatriz_id(int matriz_id) {
        this.matriz_id = matriz_id;
    }

    public Integer getPlantilla_Id() {
        return Plantilla_Id;
    }

    public void setPlantilla_Id(Integer Plantilla_Id) {
        this.Plantilla_Id = Plantilla_Id;
    }

    public String getnMatHoras() {
        return nMatHoras;
    }

    public void setnMatHoras(String nMatHoras) {
        this.nMatHoras = nMatHoras;
    }

    public Integer getnMatEliminado() {
        return nMatEliminado;
    }

    public void setnMatEliminado(Integer nMatEliminado) {
        this.nMatEliminado = nMatEliminado;
    }

    public Integer getnMatUsuario_Id() {
        return nMatUsuario_Id;
    }

    public void setnMatUsuario_Id(Integer nMatUsuario_Id) {
        this.nMatUsuario_Id = nMatUsuario_Id;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("matriz_id", getMatriz_id());
        values.put("Plantilla_Id", getPlantilla_Id());
        values.put("nMatHoras", getnMatHoras());
        values.put("nMatEliminado", getnMatEliminado());
        values.put("nMatUsuario_Id", getnMatUsuario_Id());
        return values;
    }

    @Override
    public MatrizDTO fromJson(JSONObject json) throws JSONException {
        MatrizDTO dto = new MatrizDTO();
        // getInt throws JSONException when matriz_id is absent or cannot be read as an integer,
        // which aborts the whole record. All other keys are optional.
        dto.setMatriz_id(json.getInt("matriz_id"));
        // isNull is true for a missing key as well as for JSON null, and either case gives null. A
        // present but non-numeric value becomes 0 through optInt.
        dto.setPlantilla_Id(json.isNull("Plantilla_Id") ? null : json.optInt("Plantilla_Id"));
        dto.setnMatHoras(json.optString("nMatHoras"));
        dto.setnMatEliminado(json.isNull("nMatEliminado") ? null : json.optInt("nMatEliminado"));
        dto.setnMatUsuario_Id(json.isNull("nMatUsuario_Id") ? null : json.optInt("nMatUsuario_Id"));
        return dto;
    }
}
