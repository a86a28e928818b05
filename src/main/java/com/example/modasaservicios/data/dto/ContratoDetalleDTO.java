/*
 * Holds one detail row of a contract and converts it from a JSON object and into a ContentValues
 * row whose keys match the field names. ContratoDTO.fromJson calls fromJson here once for each
 * element of its "details" array, and ContratoDTO.toString prints each row through toString.
 * Missing text in the JSON becomes an empty string, missing or null numbers become null, and a
 * missing row id becomes 0.
 */
package com.example.modasaservicios.data.dto;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

public class ContratoDetalleDTO implements DTO<ContratoDetalleDTO> {

    /**
     * Primitive, so it is 0 until it is set, and toContentValues always writes it.
     */
    private int DetalleContrato_Id;
    /**
     * Nullable, and written as an SQL NULL when unset. Nothing here checks it against the contract
     * that holds this row.
     */
    private Integer nContrato_Id;
    private String sDetConCodigo;
    private String sDetConSerie;
    private String sDetConTipo;
    private String sDetConUbicacion;
    private String sDetConHorasOperacion;
    private String sDetConSucursal;
    private Integer nDetConEstado;

    /**
     * Leaves every reference field null and the id at 0. fromJson starts from this object and then
     * sets every field.
     */
    public ContratoDetalleDTO() {
    }

    public ContratoDetalleDTO(int detalleContrato_Id, Integer nContrato_Id, String sDetConCodigo,
                              String sDetConSerie, String sDetConTipo, String sDetConUbicacion,
                              String sDetConHorasOperacion, String sDetConSucursal, Integer nDetConEstado) {
        this.DetalleContrato_Id = detalleContrato_Id;
        this.nContrato_Id = nContrato_Id;
        this.sDetConCodigo = sDetConCodigo;
        this.sDetConSerie = sDetConSerie;
        this.sDetConTipo = sDetConTipo;
        this.sDetConUbicacion = sDetConUbicacion;
        this.sDetConHorasOperacion = sDetConHorasOperacion;
        this.sDetConSucursal = sDetConSucursal;
        this.nDetConEstado = nDetConEstado;
    }

    public int getDetalleContrato_Id() { return DetalleContrato_Id; }
    public void setDetalleContrato_Id(int detalleContrato_Id) { this.DetalleContrato_Id = detalleContrato_Id; }

    public Integer getnContrato_Id() { return nContrato_Id; }
    public void setnContrato_Id(Integer nContrato_Id) { this.nContrato_Id = nContrato_Id; }

    public String getsDetConCodigo() { return sDetConCodigo; }
    public void setsDetConCodigo(String sDetConCodigo) { this.sDetConCodigo = sDetConCodigo; }

    public String getsDetConSerie() { return sDetConSerie; }
    public void setsDetConSerie(String sDetConSerie) { this.sDetConSerie = sDetConSerie; }

    public String getsDetConTipo() { return sDetConTipo; }
    public void setsDetConTipo(String sDetConTipo) { this.sDetConTipo = sDetConTipo; }

    public String getsDetConUbicacion() { return sDetConUbicacion; }
    public void setsDetConUbicacion(String sDetConUbicacion) { this.sDetConUbicacion = sDetConUbicacion; }

    public String getsDetConHorasOperacion() { return sDetConHorasOperacion; }
    public void setsDetConHorasOperacion(String sDetConHorasOperacion) { this.sDetConHorasOperacion = sDetConHorasOperacion; }

    public String getsDetConSucursal() { return sDetConSucursal; }
    public void setsDetConSucursal(String sDetConSucursal) { this.sDetConSucursal = sDetConSucursal; }

    public Integer getnDetConEstado() { return nDetConEstado; }
    public void setnDetConEstado(Integer nDetConEstado) { this.nDetConEstado = nDetConEstado; }

    @Override
    public String toString() {
        // Text fields are wrapped in single quotes and numbers are not. A null field prints as
        // null.
        return "ContratoDetalleDTO{DetalleContrato_Id=" + DetalleContrato_Id + ", nContrato_Id=" + nContrato_Id +
                ", sDetConCodigo='" + sDetConCodigo + "', sDetConSerie='" + sDetConSerie + "', sDetConTipo='" + sDetConTipo +
                "', sDetConUbicacion='" + sDetConUbicacion + "', sDetConHorasOperacion='" + sDetConHorasOperacion +
                "', sDetConSucursal='" + sDetConSucursal + "', nDetConEstado=" + nDetConEstado + '}';
    }

    @Override
    public ContentValues toContentValues() {
        // Every field is written under a key equal to its name, so the column names in storage
        // have to match these names.
        ContentValues cv = new ContentValues();
        cv.put("DetalleContrato_Id", DetalleContrato_Id);
        // Both nullable Integer fields use this branch, so an unset value becomes an explicit NULL
        // rather than a missing column.
        if (nContrato_Id != null) {
            cv.put("nContrato_Id", nContrato_Id);
        }else {
            cv.putNull("nContrato_Id");
        }

        cv.put("sDetConCodigo", sDetConCodigo);
        cv.put("sDetConSerie", sDetConSerie);
        cv.put("sDetConTipo", sDetConTipo);
        cv.put("sDetConUbicacion", sDetConUbicacion);
        cv.put("sDetConHorasOperacion", sDetConHorasOperacion);
        cv.put("sDetConSucursal", sDetConSucursal);
        if (nDetConEstado != null) {
            cv.put("nDetConEstado", nDetConEstado);
        }else {
            cv.putNull("nDetConEstado");
        }

        return cv;
    }

    @Override
    public ContratoDetalleDTO fromJson(JSONObject json) throws JSONException {
        // Returns a new row and leaves the receiver as it was. Only opt methods are used below, so
        // a missing key never makes this method throw.
        ContratoDetalleDTO cd = new ContratoDetalleDTO();
        // A missing id becomes 0.
        cd.setDetalleContrato_Id(json.optInt("DetalleContrato_Id", 0));
        // Example: {"nContrato_Id": null} or a missing key gives null, and {"nContrato_Id": 3}
        // gives 3. nDetConEstado below follows the same rule.
        cd.setnContrato_Id(json.isNull("nContrato_Id") ? null : json.optInt("nContrato_Id"));
        // This and the following text fields fall back to an empty string when their key is
        // missing.
        cd.setsDetConCodigo(json.optString("sDetConCodigo", ""));
        cd.setsDetConSerie(json.optString("sDetConSerie", ""));
        cd.setsDetConTipo(json.optString("sDetConTipo", ""));
        cd.setsDetConUbicacion(json.optString("sDetConUbicacion", ""));
        cd.setsDetConHorasOperacion(json.optString("sDetConHorasOperacion", ""));
        cd.setsDetConSucursal(json.optString("sDetConSucursal", ""));
        cd.setnDetConEstado(json.isNull("nDetConEstado") ? null : json.optInt("nDetConEstado"));
        return cd;
    }
}
