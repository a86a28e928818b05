/*
 * Records which table, tabla, was updated and when, as a timestamp string, and maps that to
 * ContentValues and from JSON. Unlike the other DTOs here, fromJson fills in and returns the
 * receiver itself.
 */
package com.example.modasaservicios.data.dto;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

public class Update implements DTO<Update> {
    private int id;
    private String tabla;
    private String timestamp;

    public Update(int id, String tabla, String timestamp) {
        this.id = id;
        this.tabla = tabla;
        this.timestamp = timestamp;
    }

    public Update() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTabla() {
        return tabla;
    }

    public void setTabla(String tabla) {
        this.tabla = tabla;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "Update{" +
                "id=" + id +
                ", tabla='" + tabla + '\'' +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // id is left out, so the values carry only tabla and timestamp.
        values.put("tabla", getTabla());
        values.put("timestamp", getTimestamp());
        return values;
    }
    @Override
    public Update fromJson(JSONObject json) throws JSONException {
        // Overwrites this object's fields and returns it, so reusing one instance for several JSON
        // objects changes every result already returned. All three keys are required, and getInt
        // or getString throws if any is absent.
        this.id=json.getInt("id");
        this.tabla=json.getString("tabla");
        this.timestamp=json.getString("timestamp");
        return this;
    }
}
