/*
 * Represents a sucursal row and moves it between JSON, SQLite ContentValues and display text.
 * fromJson is lenient: every field is read with opt methods, it declares no JSONException, and it
 * fills gaps with 0 or empty strings. toContentValues writes every field under the same key it was
 * read from. toString yields only the branch name, so the object shows as that name wherever its
 * text form is used.
 */
package com.example.modasaservicios.data.dto;

import android.content.ContentValues;

import org.json.JSONObject;

public class SucursalDTO implements DTO<SucursalDTO> {
    private int Sucursal_Id;           // PK
    private String sSucCodigo;         // Código de sucursal
    private String sSucNombre;         // Nombre de la sucursal
    private String sSucDireccion;      // Dirección de la sucursal
    private String dSucFecha_Act;      // Fecha de actualización
    /**
     * Plain ints, unlike the user id, so a missing estado or eliminado flag becomes 0 rather than
     * null.
     */
    private int nSucEstado;            // Estado
    private int nSucEliminado;         // Indicador de eliminado
    private Integer nSucUsuario_Id;   // Usuario (opcional)

    public SucursalDTO() {}

    public SucursalDTO(int sucursalId, String sSucCodigo, String sSucNombre, String sSucDireccion,
                       String dSucFecha_Act, int nSucEstado, int nSucEliminado, Integer nSucUsuario_Id) {
        this.Sucursal_Id = sucursalId;
        this.sSucCodigo = sSucCodigo;
        this.sSucNombre = sSucNombre;
        this.sSucDireccion = sSucDireccion;
        this.dSucFecha_Act = dSucFecha_Act;
        this.nSucEstado = nSucEstado;
        this.nSucEliminado = nSucEliminado;
        this.nSucUsuario_Id = nSucUsuario_Id;
    }

    // --- Getters y Setters ---
    public int getSucursal_Id() {
        return Sucursal_Id;
    }

    public void setSucursal_Id(int sucursalId) {
        this.Sucursal_Id = sucursalId;
    }

    public String getsSucCodigo() {
        return sSucCodigo;
    }

    public void setsSucCodigo(String sSucCodigo) {
        this.sSucCodigo = sSucCodigo;
    }

    public String getsSucNombre() {
        return sSucNombre;
    }

    public void setsSucNombre(String sSucNombre) {
        this.sSucNombre = sSucNombre;
    }

    public String getsSucDireccion() {
        return sSucDireccion;
    }

    public void setsSucDireccion(String sSucDireccion) {
        this.sSucDireccion = sSucDireccion;
    }

    public String getdSucFecha_Act() {
        return dSucFecha_Act;
    }

    public void setdSucFecha_Act(String dSucFecha_Act) {
        this.dSucFecha_Act = dSucFecha_Act;
    }

    public int getnSucEstado() {
        return nSucEstado;
    }

    public void setnSucEstado(int nSucEstado) {
        this.nSucEstado = nSucEstado;
    }

    public int getnSucEliminado() {
        return nSucEliminado;
    }

    public void setnSucEliminado(int nSucEliminado) {
        this.nSucEliminado = nSucEliminado;
    }

    public Integer getnSucUsuario_Id() {
        return nSucUsuario_Id;
    }

    public void setnSucUsuario_Id(Integer nSucUsuario_Id) {
        this.nSucUsuario_Id = nSucUsuario_Id;
    }

    @Override
    public String toString() {
        // Returns the name untrimmed when it has any non-space character, otherwise an empty
        // string. For example, null and "   " both give "", while " Centro " keeps its spaces.
        return (sSucNombre != null && !sSucNombre.trim().isEmpty()) ? sSucNombre : "";
    }

    // --- Conversión a ContentValues para SQLite ---
    @Override
    public ContentValues toContentValues() {
        // Reads the fields directly rather than through getters. A null user id or a null string
        // field is stored as a null value.
        ContentValues values = new ContentValues();
        values.put("Sucursal_Id", Sucursal_Id);
        values.put("sSucCodigo", sSucCodigo);
        values.put("sSucNombre", sSucNombre);
        values.put("sSucDireccion", sSucDireccion);
        values.put("dSucFecha_Act", dSucFecha_Act);
        values.put("nSucEstado", nSucEstado);
        values.put("nSucEliminado", nSucEliminado);
        values.put("nSucUsuario_Id", nSucUsuario_Id);
        return values;
    }

    @Override
    public SucursalDTO fromJson(JSONObject json) {
        SucursalDTO entidad = new SucursalDTO();
        // optInt returns 0 when Sucursal_Id is missing or not a number, so a malformed record
        // still parses but gets id 0, unlike SistemaDTO, which throws.
        entidad.setSucursal_Id(json.optInt("Sucursal_Id"));
        entidad.setsSucCodigo(json.optString("sSucCodigo"));
        entidad.setsSucNombre(json.optString("sSucNombre"));
        entidad.setsSucDireccion(json.optString("sSucDireccion"));
        entidad.setdSucFecha_Act(json.optString("dSucFecha_Act"));
        // Estado and eliminado default to 0 when absent; there is no null state for them.
        entidad.setnSucEstado(json.optInt("nSucEstado"));
        entidad.setnSucEliminado(json.optInt("nSucEliminado"));
        // Only the user id keeps absent or JSON-null as null. Any other non-numeric value still
        // yields 0.
        entidad.setnSucUsuario_Id(json.isNull("nSucUsuario_Id") ? null : json.optInt("nSucUsuario_Id"));
        return entidad;
    }

}
