/*
 * Maps a rental contract and its list of detail rows between three forms: a JSON object, a
 * ContentValues row keyed by column name, and a plain Java object. fromJson builds a new
 * ContratoDTO field by field and hands each element of the "details" array to
 * ContratoDetalleDTO.fromJson. toContentValues writes only the contract's own columns, so the
 * detail rows have to be stored on their own. Nullable numbers stay null through both directions,
 * while most text fields read from JSON fall back to an empty string.
 */
package com.example.modasaservicios.data.dto;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DTO de Contrato.
 * Incluye lista de "details" (ContratoDetalleDTO).
 */
public class ContratoDTO implements DTO<ContratoDTO> {

    /**
     * Primitive id, so an object that was never given one holds 0, and toContentValues always
     * writes that value.
     */
    private int Contrato_Id;
    private String sConNumero;
    /**
     * The Integer fields can hold null. toContentValues turns that null into an SQL NULL column
     * instead of leaving the column out.
     */
    private Integer nConCliente_Id;
    /**
     * Dates are kept as the text that came in and are never parsed or checked here.
     */
    private String dConFecha;
    private String dConFechaInicio;
    private String dConFechaTermino;
    private String sConPeriodoAlquiler;
    private String dConFecha_Act;
    private Integer nConUsuario_Id;
    private Integer nConEstado;
    private Integer nConEliminado;
    private String sConSucursal;
    private String sConUbicacion;

    /**
     * Neither constructor leaves this list null. toContentValues does not write it.
     */
    private List<ContratoDetalleDTO> details;

    /**
     * The list starts empty so that addContratoDetail can be called straight away, which fromJson
     * depends on.
     */
    public ContratoDTO() {
        this.details = new ArrayList<>();
    }

    public ContratoDTO(int contrato_Id, String sConNumero, Integer nConCliente_Id,
                       String dConFecha, String dConFechaInicio, String dConFechaTermino,
                       String sConPeriodoAlquiler, String dConFecha_Act, Integer nConUsuario_Id,
                       Integer nConEstado, Integer nConEliminado, String sConSucursal, String sConUbicacion,
                       List<ContratoDetalleDTO> details) {
        this.Contrato_Id = contrato_Id;
        this.sConNumero = sConNumero;
        this.nConCliente_Id = nConCliente_Id;
        this.dConFecha = dConFecha;
        this.dConFechaInicio = dConFechaInicio;
        this.dConFechaTermino = dConFechaTermino;
        this.sConPeriodoAlquiler = sConPeriodoAlquiler;
        this.dConFecha_Act = dConFecha_Act;
        this.nConUsuario_Id = nConUsuario_Id;
        this.nConEstado = nConEstado;
        this.nConEliminado = nConEliminado;
        this.sConSucursal = sConSucursal;
        this.sConUbicacion = sConUbicacion;
        // A null argument becomes a new empty list. Any other list is kept by reference, not
        // copied, so later changes made through the caller's reference show up here.
        this.details = (details == null) ? new ArrayList<>() : details;
    }

    public int getContrato_Id() { return Contrato_Id; }
    public void setContrato_Id(int contrato_Id) { this.Contrato_Id = contrato_Id; }

    public String getsConNumero() { return sConNumero; }
    public void setsConNumero(String sConNumero) { this.sConNumero = sConNumero; }

    public Integer getnConCliente_Id() { return nConCliente_Id; }
    public void setnConCliente_Id(Integer nConCliente_Id) { this.nConCliente_Id = nConCliente_Id; }

    public String getdConFecha() { return dConFecha; }
    public void setdConFecha(String dConFecha) { this.dConFecha = dConFecha; }

    public String getdConFechaInicio() { return dConFechaInicio; }
    public void setdConFechaInicio(String dConFechaInicio) { this.dConFechaInicio = dConFechaInicio; }

    public String getdConFechaTermino() { return dConFechaTermino; }
    public void setdConFechaTermino(String dConFechaTermino) { this.dConFechaTermino = dConFechaTermino; }

    public String getsConPeriodoAlquiler() { return sConPeriodoAlquiler; }
    public void setsConPeriodoAlquiler(String sConPeriodoAlquiler) { this.sConPeriodoAlquiler = sConPeriodoAlquiler; }

    public String getdConFecha_Act() { return dConFecha_Act; }
    public void setdConFecha_Act(String dConFecha_Act) { this.dConFecha_Act = dConFecha_Act; }

    public Integer getnConUsuario_Id() { return nConUsuario_Id; }
    public void setnConUsuario_Id(Integer nConUsuario_Id) { this.nConUsuario_Id = nConUsuario_Id; }

    public Integer getnConEstado() { return nConEstado; }
    public void setnConEstado(Integer nConEstado) { this.nConEstado = nConEstado; }

    public Integer getnConEliminado() { return nConEliminado; }
    public void setnConEliminado(Integer nConEliminado) { this.nConEliminado = nConEliminado; }

    public String getsConSucursal() { return sConSucursal; }
    public void setsConSucursal(String sConSucursal) { this.sConSucursal = sConSucursal; }

    public String getsConUbicacion() { return sConUbicacion; }
    public void setsConUbicacion(String sConUbicacion) { this.sConUbicacion = sConUbicacion; }

    /**
     * Returns the live list, so callers can add or remove details without going through the
     * setter.
     */
    public List<ContratoDetalleDTO> getDetails() { return details; }
    /**
     * Stores the given list as it is, null included, and addContratoDetail then works on whatever
     * list is stored here.
     */
    public void setDetails(List<ContratoDetalleDTO> details) { this.details = details; }
    /**
     * Appends to the end of the current list with no check for duplicates.
     */
    public void addContratoDetail(ContratoDetalleDTO cd) { this.details.add(cd); }
    @Override
    public String toString() {
        // The details part is printed by the list's own toString, which calls
        // ContratoDetalleDTO.toString for each element.
        return "ContratoDTO{Contrato_Id=" + Contrato_Id + ", sConNumero='" + sConNumero + "', nConCliente_Id=" + nConCliente_Id +
                ", dConFecha='" + dConFecha + "', dConFechaInicio='" + dConFechaInicio + "', dConFechaTermino='" + dConFechaTermino +
                "', sConPeriodoAlquiler='" + sConPeriodoAlquiler + "', dConFecha_Act='" + dConFecha_Act + "', nConUsuario_Id=" + nConUsuario_Id +
                ", nConEstado=" + nConEstado + ", nConEliminado=" + nConEliminado +
                ", sConSucursal='" + sConSucursal + "', sConUbicacion='" + sConUbicacion + "', details=" + details + '}';
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("Contrato_Id", Contrato_Id);
        cv.put("sConNumero", sConNumero);
        // Each nullable Integer goes through this same branch, so a null value sets the column
        // explicitly to NULL.
        if (nConCliente_Id != null) {
            cv.put("nConCliente_Id", nConCliente_Id);
        }else {
            cv.putNull("nConCliente_Id");
        }

        cv.put("dConFecha", dConFecha);
        cv.put("dConFechaInicio", dConFechaInicio);
        cv.put("dConFechaTermino", dConFechaTermino);
        cv.put("sConPeriodoAlquiler", sConPeriodoAlquiler);
        cv.put("dConFecha_Act", dConFecha_Act);
        if (nConUsuario_Id != null) {
            cv.put("nConUsuario_Id", nConUsuario_Id);
        }else {
            cv.putNull("nConUsuario_Id");
        }

        if (nConEstado != null) {
            cv.put("nConEstado", nConEstado);
        }else {
            cv.putNull("nConEstado");
        }

        if (nConEliminado != null) {
            cv.put("nConEliminado", nConEliminado);
        }else {
            cv.putNull("nConEliminado");
        }

        cv.put("sConSucursal", sConSucursal);
        cv.put("sConUbicacion", sConUbicacion);
        return cv;
    }

    @Override
    public ContratoDTO fromJson(JSONObject json) throws JSONException {
        // The result is a fresh object. The receiver is only used to call the method and is never
        // changed.
        ContratoDTO c = new ContratoDTO();
        // A missing id becomes 0, the same value an unset id holds.
        c.setContrato_Id(json.optInt("Contrato_Id", 0));
        c.setsConNumero(json.optString("sConNumero", ""));
        // Example: a key that is absent or set to JSON null gives null, and {"nConCliente_Id": 7}
        // gives 7. The same pattern is used for the user, state and deleted numbers below.
        c.setnConCliente_Id(json.isNull("nConCliente_Id") ? null : json.optInt("nConCliente_Id"));
        // Dates fall back to null when the key is absent or JSON null. Android's org.json returns
        // the text "null" for an explicit JSON null, so isNull is checked first.
        c.setdConFecha(json.isNull("dConFecha") ? null : json.optString("dConFecha", null));
        c.setdConFechaInicio(json.isNull("dConFechaInicio") ? null : json.optString("dConFechaInicio", null));
        c.setdConFechaTermino(json.isNull("dConFechaTermino") ? null : json.optString("dConFechaTermino", null));
        // These text fields fall back to "" instead of null; the update date does so for JSON null
        // too.
        c.setsConPeriodoAlquiler(json.optString("sConPeriodoAlquiler", ""));
        c.setdConFecha_Act(json.isNull("dConFecha_Act") ? "" : json.optString("dConFecha_Act", ""));
        c.setnConUsuario_Id(json.isNull("nConUsuario_Id") ? null : json.optInt("nConUsuario_Id"));
        c.setnConEstado(json.isNull("nConEstado") ? null : json.optInt("nConEstado"));
        c.setnConEliminado(json.isNull("nConEliminado") ? null : json.optInt("nConEliminado"));
        c.setsConSucursal(json.optString("sConSucursal", ""));
        c.setsConUbicacion(json.optString("sConUbicacion", ""));
        // optJSONArray gives null both when the key is missing and when its value is not an array.
        // In both cases the contract keeps its empty details list.
        JSONArray detArr = json.optJSONArray("details");
        if (detArr != null) {
            for (int i = 0; i < detArr.length(); i++) {
                // Each element is read inside its own try block, so one element that is not an
                // object or fails to parse is skipped and the rest still load. For example, [obj,
                // 5, obj] gives two details.
                try {
                    JSONObject detObj = detArr.getJSONObject(i);
                    ContratoDetalleDTO cd = new ContratoDetalleDTO().fromJson(detObj);
                    c.addContratoDetail(cd);
                } catch (Exception ignore) {}
            }
        }
        return c;
    }
}
