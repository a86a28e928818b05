/*
 * Carries one tarea record between a JSON payload and SQLite ContentValues, using the same key
 * names on both sides. fromJson creates a new instance and is strict about the id, code and name
 * but lenient about the other fields. toContentValues copies all seven fields back out through the
 * getters. nTarEliminado is kept as text, so whatever string the JSON holds is stored unchanged.
 */
package com.example.modasaservicios.data.dto;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

public class TareaDTO implements DTO<TareaDTO> {
    private int Tarea_Id;
    private String sTarCodigo;
    private String sTarNombre;
    /**
     * Held as a String, not a number, so toContentValues writes it as text; a JSON number such as
     * 1 arrives as "1" through optString.
     */
    private String nTarEliminado;
    private String dTarFecha_Act;
    private Integer nTarUsuario_Id;      //  Opcional
    private Integer nTarEstado;      //  Opcional

    public TareaDTO() {}

    public TareaDTO(int tareaId, String sTarCodigo, String sTarNombre, String nTarEliminado, String dTarFecha_Act, Integer nTarUsuario_Id,Integer nTarEstado) {
        this.Tarea_Id = tareaId;
        this.sTarCodigo = sTarCodigo;
        this.sTarNombre = sTarNombre;
        this.nTarEliminado = nTarEliminado;
        this.dTarFecha_Act = dTarFecha_Act;
        this.nTarUsuario_Id = nTarUsuario_Id;
        this.nTarEstado = nTarEstado;
    }

    //  Métodos Getters y Setters

    public int getTarea_Id() {
        return Tarea_Id;
    }

    public void setTarea_Id(int tareaId) {
        this.Tarea_Id = tareaId;
    }

    public String getsTarCodigo() {
        return sTarCodigo;
    }

    public void setsTarCodigo(String sTarCodigo) {
        this.sTarCodigo = sTarCodigo;
    }

    public String getsTarNombre() {
        return sTarNombre;
    }

    public void setsTarNombre(String sTarNombre) {
        this.sTarNombre = sTarNombre;
    }

    public String getnTarEliminado() {
        return nTarEliminado;
    }

    public void setnTarEliminado(String nTarEliminado) {
        this.nTarEliminado = nTarEliminado;
    }

    public String getdTarFecha_Act() {
        return dTarFecha_Act;
    }

    public void setdTarFecha_Act(String dTarFecha_Act) {
        this.dTarFecha_Act = dTarFecha_Act;
    }

    public Integer getnTarUsuario_Id() {
        return nTarUsuario_Id;
    }

    public void setnTarUsuario_Id(Integer nTarUsuario_Id) {
        this.nTarUsuario_Id = nTarUsuario_Id;
    }

    public Integer getnTarEstado() {
        return nTarEstado;
    }

    public void setnTarEstado(Integer nTarEstado) {
        this.nTarEstado = nTarEstado;
    }

    @Override
    public String toString() {
        return "Tarea{" +
                "Tarea_Id=" + Tarea_Id +
                ", sTarCodigo='" + sTarCodigo + '\'' +
                ", sTarNombre='" + sTarNombre + '\'' +
                ", nTarEliminado='" + nTarEliminado + '\'' +
                ", dTarFecha_Act='" + dTarFecha_Act + '\'' +
                ", nTarUsuario_Id=" + nTarUsuario_Id +
                ", nTarEstado=" + nTarEstado +
                '}';
    }

    @Override
    public ContentValues toContentValues() {
        // Null optional integers and null strings are written as null values. The id is always
        // written, even when it is still 0 on an object built with the empty constructor.
        ContentValues values = new ContentValues();
        values.put("Tarea_Id", getTarea_Id());
        values.put("sTarCodigo", getsTarCodigo());
        values.put("sTarNombre", getsTarNombre());
        values.put("nTarEliminado", getnTarEliminado());
        values.put("dTarFecha_Act", getdTarFecha_Act());
        values.put("nTarUsuario_Id", getnTarUsuario_Id());
        values.put("nTarEstado", getnTarEstado());
        return values;
    }

    @Override
    public TareaDTO fromJson(JSONObject json) throws JSONException {
        // A new object is returned on each call; the receiver's fields are not changed.
        TareaDTO dto = new TareaDTO();
        // getInt here and the two getString calls below throw JSONException if Tarea_Id,
        // sTarCodigo or sTarNombre is absent, so a partial record is rejected rather than stored
        // with blanks.
        dto.setTarea_Id(json.getInt("Tarea_Id"));
        dto.setsTarCodigo(json.getString("sTarCodigo"));
        dto.setsTarNombre(json.getString("sTarNombre"));
        // Absent eliminado or date keys become empty strings, not null.
        dto.setnTarEliminado(json.optString("nTarEliminado"));
        dto.setdTarFecha_Act(json.optString("dTarFecha_Act"));
        // An absent or JSON-null user id or estado becomes null, while any other non-numeric value
        // becomes 0.
        dto.setnTarUsuario_Id(json.isNull("nTarUsuario_Id")?null:json.optInt("nTarUsuario_Id"));
        dto.setnTarEstado(json.isNull("nTarEstado") ? null : json.optInt("nTarEstado"));
        return dto;
    }
}
