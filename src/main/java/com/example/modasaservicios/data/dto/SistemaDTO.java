/*
 * Holds one sistema record and converts it between JSON and SQLite ContentValues, using the same
 * key names in both directions. fromJson builds a fresh instance from a JSON object, and
 * toContentValues copies the fields back out through the getters. The key strings in the two
 * methods must stay in step for a record to round-trip. Boxed Integer fields let a missing or
 * JSON-null value travel as a null value instead of 0.
 */
package com.example.modasaservicios.data.dto;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

public class SistemaDTO implements DTO<SistemaDTO> {
    private int Sistema_Id;           // PK
    private String sSisNombre;        // Nombre del sistema
    /**
     * Boxed Integer so that a missing estado can be kept as null; nSisUsuario_Id and nSisTipo
     * follow the same rule.
     */
    private Integer nSisEstado;       // Estado
    private String dSisFecha_Act;     // Fecha de actualización
    private Integer nSisUsuario_Id;   // Usuario (opcional)
    private Integer nSisTipo;         // Tipo de sistema

    public SistemaDTO() {}

    public SistemaDTO(int sistemaId, String sSisNombre, Integer nSisEstado, String dSisFecha_Act,
                      Integer nSisUsuario_Id, Integer nSisTipo) {
        this.Sistema_Id = sistemaId;
        this.sSisNombre = sSisNombre;
        this.nSisEstado = nSisEstado;
        this.dSisFecha_Act = dSisFecha_Act;
        this.nSisUsuario_Id = nSisUsuario_Id;
        this.nSisTipo = nSisTipo;
    }

    // --- Getters y Setters ---
    public int getSistema_Id() {
        return Sistema_Id;
    }

    public void setSistema_Id(int sistemaId) {
        this.Sistema_Id = sistemaId;
    }

    public String getsSisNombre() {
        return sSisNombre;
    }

    public void setsSisNombre(String sSisNombre) {
        this.sSisNombre = sSisNombre;
    }

    public Integer getnSisEstado() {
        return nSisEstado;
    }

    public void setnSisEstado(Integer nSisEstado) {
        this.nSisEstado = nSisEstado;
    }

    public String getdSisFecha_Act() {
        return dSisFecha_Act;
    }

    public void setdSisFecha_Act(String dSisFecha_Act) {
        this.dSisFecha_Act = dSisFecha_Act;
    }

    public Integer getnSisUsuario_Id() {
        return nSisUsuario_Id;
    }

    public void setnSisUsuario_Id(Integer nSisUsuario_Id) {
        this.nSisUsuario_Id = nSisUsuario_Id;
    }

    public Integer getnSisTipo() {
        return nSisTipo;
    }

    public void setnSisTipo(Integer nSisTipo) {
        this.nSisTipo = nSisTipo;
    }

    @Override
    public String toString() {
        // Null fields print as the word null, because string concatenation converts them that way.
        return "Sistema{" +
                "Sistema_Id=" + Sistema_Id +
                ", sSisNombre='" + sSisNombre + '\'' +
                ", nSisEstado=" + nSisEstado +
                ", dSisFecha_Act='" + dSisFecha_Act + '\'' +
                ", nSisUsuario_Id=" + nSisUsuario_Id +
                ", nSisTipo=" + nSisTipo +
                '}';
    }

    // --- Conversión a ContentValues para SQLite ---
    @Override
    public ContentValues toContentValues() {
        // A null Integer or String is stored as a null value, so optional columns come out empty
        // in the row, while the int id is written on every call.
        ContentValues values = new ContentValues();
        values.put("Sistema_Id", getSistema_Id());
        values.put("sSisNombre", getsSisNombre());
        values.put("nSisEstado", getnSisEstado());
        values.put("dSisFecha_Act", getdSisFecha_Act());
        values.put("nSisUsuario_Id", getnSisUsuario_Id());
        values.put("nSisTipo", getnSisTipo());
        return values;
    }

    // --- Conversión de JSON a objeto SistemaDTO ---
    @Override
    public SistemaDTO fromJson(JSONObject json) throws JSONException {
        // Builds a new instance and leaves the receiver untouched, so any SistemaDTO, even an
        // empty one, can serve as the factory.
        SistemaDTO dto = new SistemaDTO();
        // getInt throws JSONException when Sistema_Id is missing or not numeric, so a record
        // without an id stops the whole parse instead of getting 0.
        dto.setSistema_Id(json.getInt("Sistema_Id"));

        // Manejo de campos opcionales o nulos
        dto.setsSisNombre(json.optString("sSisNombre"));
        // isNull is true both when the key is absent and when it holds JSON null, and either case
        // gives Java null. A present but non-numeric value falls through to optInt and becomes 0:
        // {"nSisEstado": null} gives null, while {"nSisEstado": "x"} gives 0.
        dto.setnSisEstado(json.isNull("nSisEstado") ? null : json.optInt("nSisEstado"));
        // An absent date key yields an empty string rather than null, and the name read above
        // behaves the same way.
        dto.setdSisFecha_Act(json.optString("dSisFecha_Act"));
        dto.setnSisUsuario_Id(json.isNull("nSisUsuario_Id") ? null : json.optInt("nSisUsuario_Id"));
        dto.setnSisTipo(json.isNull("nSisTipo") ? null : json.optInt("nSisTipo"));

        return dto;
    }
}
