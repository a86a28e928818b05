/*
 * Holds one event type, made of an id, a name and a registration date, and converts it to SQLite
 * ContentValues and from a JSON object. Only the id is mandatory when parsing; the two text fields
 * fall back to empty strings. Both directions use the field names as keys, so renaming a key on
 * one side without the other breaks the round trip.
 */
package com.example.modasaservicios.data.dto;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

public class TipoEventoDTO implements DTO<TipoEventoDTO> {
    private int TipoEvento_Id;                    // Identificador
    private String sTipoEventoNombre;             // Nombre del tipo de evento
    private String dTipoEventoFechaRegistro;      // Fecha de registro

    // Constructor vacío
    public TipoEventoDTO() {}

    // Constructor completo
    public TipoEventoDTO(int tipoEventoId, String sTipoEventoNombre, String dTipoEventoFechaRegistro) {
        this.TipoEvento_Id = tipoEventoId;
        this.sTipoEventoNombre = sTipoEventoNombre;
        this.dTipoEventoFechaRegistro = dTipoEventoFechaRegistro;
    }

    // Getters y Setters
    public int getTipoEvento_Id() {
        return TipoEvento_Id;
    }

    public void setTipoEvento_Id(int tipoEventoId) {
        this.TipoEvento_Id = tipoEventoId;
    }

    public String getsTipoEventoNombre() {
        return sTipoEventoNombre;
    }

    public void setsTipoEventoNombre(String sTipoEventoNombre) {
        this.sTipoEventoNombre = sTipoEventoNombre;
    }

    public String getdTipoEventoFechaRegistro() {
        return dTipoEventoFechaRegistro;
    }

    public void setdTipoEventoFechaRegistro(String dTipoEventoFechaRegistro) {
        this.dTipoEventoFechaRegistro = dTipoEventoFechaRegistro;
    }

    @Override
    public String toString() {
        return "TipoEventoDTO{" +
                "TipoEvento_Id=" + TipoEvento_Id +
                ", sTipoEventoNombre='" + sTipoEventoNombre + '\'' +
                ", dTipoEventoFechaRegistro='" + dTipoEventoFechaRegistro + '\'' +
                '}';
    }

    // Convertir a ContentValues para SQLite
    @Override
    public ContentValues toContentValues() {
        // Writes all three fields. A name or date left null by the setters becomes a null value in
        // the row.
        ContentValues values = new ContentValues();
        values.put("TipoEvento_Id", getTipoEvento_Id());
        values.put("sTipoEventoNombre", getsTipoEventoNombre());
        values.put("dTipoEventoFechaRegistro", getdTipoEventoFechaRegistro());
        return values;
    }

    // Convertir JSON a objeto TipoEventoDTO
    @Override
    public TipoEventoDTO fromJson(JSONObject json) throws JSONException {
        // A new instance is built on each call, and the receiver's own fields are not touched.
        TipoEventoDTO dto = new TipoEventoDTO();
        // Throws JSONException when the id is missing or not numeric, which stops the whole record
        // from being built.
        dto.setTipoEvento_Id(json.getInt("TipoEvento_Id"));
        dto.setsTipoEventoNombre(json.optString("sTipoEventoNombre"));           // Opcional
        dto.setdTipoEventoFechaRegistro(json.optString("dTipoEventoFechaRegistro")); // Opcional
        return dto;
    }
}
