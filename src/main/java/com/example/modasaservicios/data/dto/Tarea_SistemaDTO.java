/*
 * Links one tarea to one sistema through their ids and converts the link between JSON and
 * ContentValues. All three values are plain ints read with getInt, so fromJson throws
 * JSONException unless every key is present and numeric. toContentValues writes three non-null
 * integers.
 */
package com.example.modasaservicios.data.dto;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

public class Tarea_SistemaDTO implements DTO<Tarea_SistemaDTO> {
    private int TarSisId;      // PK
    private int nTSTarea_Id;   // FK -> Tarea
    private int nTSSistema_Id; // FK -> Sistema

    // Constructor vacío
    public Tarea_SistemaDTO() {}

    // Constructor completo
    public Tarea_SistemaDTO(int tarSisId, int nTSTarea_Id, int nTSSistema_Id) {
        this.TarSisId = tarSisId;
        this.nTSTarea_Id = nTSTarea_Id;
        this.nTSSistema_Id = nTSSistema_Id;
    }

    // Getters y Setters
    public int getTarSisId() {
        return TarSisId;
    }

    public void setTarSisId(int tarSisId) {
        this.TarSisId = tarSisId;
    }

    public int getnTSTarea_Id() {
        return nTSTarea_Id;
    }

    public void setnTSTarea_Id(int nTSTarea_Id) {
        this.nTSTarea_Id = nTSTarea_Id;
    }

    public int getnTSSistema_Id() {
        return nTSSistema_Id;
    }

    public void setnTSSistema_Id(int nTSSistema_Id) {
        this.nTSSistema_Id = nTSSistema_Id;
    }

    @Override
    public String toString() {
        return "Tarea_Sistema{" +
                "TarSisId=" + TarSisId +
                ", nTSTarea_Id=" + nTSTarea_Id +
                ", nTSSistema_Id=" + nTSSistema_Id +
                '}';
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("TarSisId", getTarSisId());
        values.put("nTSTarea_Id", getnTSTarea_Id());
        values.put("nTSSistema_Id", getnTSSistema_Id());
        return values;
    }

    @Override
    public Tarea_SistemaDTO fromJson(JSONObject json) throws JSONException {
        // Returns a new object, so the receiver only acts as a factory. getInt also accepts a
        // numeric string, so "7" becomes 7.
        Tarea_SistemaDTO dto = new Tarea_SistemaDTO();
        dto.setTarSisId(json.getInt("TarSisId"));
        dto.setnTSTarea_Id(json.getInt("nTSTarea_Id"));
        dto.setnTSSistema_Id(json.getInt("nTSSistema_Id"));
        return dto;
    }
}
