/*
 * Carries a user's text id, numeric id, name and password between a sync JSON payload and SQLite
 * ContentValues. fromJson is fully lenient, filling absent keys with empty strings or 0, and it
 * returns a new instance. The class has no toString override.
 */
package com.example.modasaservicios.data.dto;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

/** DTO para sincronizar usuarios. */
public class UsuarioSyncDTO implements DTO<UsuarioSyncDTO> {
    private String Usuario_Id;     // ID en texto
    private int nUsuId;             // ID numérico
    private String sUsuNombre;
    private String sUsuPassword;

    // getters/setters
    public String getUsuario_Id() { return Usuario_Id; }
    public void setUsuario_Id(String v) { this.Usuario_Id = v; }

    public int getnUsuId() { return nUsuId; }
    public void setnUsuId(int v) { this.nUsuId = v; }

    public String getsUsuNombre() { return sUsuNombre; }
    public void setsUsuNombre(String v) { this.sUsuNombre = v; }

    public String getsUsuPassword() { return sUsuPassword; }
    public void setsUsuPassword(String v) { this.sUsuPassword = v; }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        // Writes the same four keys that fromJson reads, so a parsed user can be stored without
        // renaming. The password is written exactly as received.
        cv.put("Usuario_Id", this.Usuario_Id);   // TEXT
        cv.put("nUsuId", this.nUsuId);           // INTEGER
        cv.put("sUsuNombre", this.sUsuNombre);   // TEXT
        cv.put("sUsuPassword", this.sUsuPassword);  // TEXT
        return cv;
    }

    @Override
    public UsuarioSyncDTO fromJson(JSONObject o) throws JSONException {
        // Every read uses an opt method, so no key is required. For example, {"nUsuId": 5} gives
        // an empty Usuario_Id, name and password, with nUsuId set to 5.
        UsuarioSyncDTO dto = new UsuarioSyncDTO();
        dto.setUsuario_Id(o.optString("Usuario_Id"));
        dto.setnUsuId(o.optInt("nUsuId", 0));
        dto.setsUsuNombre(o.optString("sUsuNombre"));
        dto.setsUsuPassword(o.optString("sUsuPassword"));
        return dto;
    }
}
