/*
 * Models a contract header with its list of detail lines, and converts it from a JSON object and
 * to Android ContentValues. fromJson builds a new Contrato and parses the three day fields as
 * yyyy-MM-dd into java.sql.Date and the update stamp as yyyy-MM-dd HH:mm:ss into LocalDateTime. It
 * also turns the 0/1 flags into booleans and appends one ContratoDetail per element of the details
 * array. toContentValues writes the header back under the same keys and formats, but not the
 * details. equals, hashCode and toString look only at header fields, so two contracts with
 * different detail lists compare equal.
 */
package com.example.modasaservicios.data.dto;

import android.content.ContentValues;
import android.util.Log;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contrato implements DTO<Contrato> {
    private String sConNumero;
    private int nConClienteId;
    /**
     * Any of the three day fields may stay null: fromJson leaves them unset when the key is
     * missing or null, or when any of the dates fails to parse.
     */
    private Date dConFecha;
    private Date dConFechaInicio;
    private Date dConFechaTermino;
    private String sConPeriodoAlquiler;
    private LocalDateTime dConFecha_Act;
    private int nConUsuarioId;
    /**
     * Booleans here, but carried as 1 or 0 in both JSON and ContentValues.
     */
    private boolean nConEstado;
    private boolean nConEliminado;
    private String sConSucursal;
    private String sConUbicacion;
    private int contratoId;

    /**
     * Both constructors create an empty mutable list, so addContratoDetail can be called right
     * away.
     */
    private List<ContratoDetail> details;


    public Contrato(String sConNumero, int nConClienteId, Date dConFecha, Date dConFechaInicio, Date dConFechaTermino, String sConPeriodoAlquiler, LocalDateTime dConFecha_Act, int nConUsuarioId, boolean nConEstado, boolean nConEliminado, String sConSucursal, String sConUbicacion, int contratoId) {
        this.sConNumero = sConNumero;
        this.nConClienteId = nConClienteId;
        this.dConFecha = dConFecha;
        this.dConFechaInicio = dConFechaInicio;
        this.dConFechaTermino = dConFechaTermino;
        this.sConPeriodoAlquiler = sConPeriodoAlquiler;
        this.dConFecha_Act = dConFecha_Act;
        this.nConUsuarioId = nConUsuarioId;
        this.nConEstado = nConEstado;
        this.nConEliminado = nConEliminado;
        this.sConSucursal = sConSucursal;
        this.sConUbicacion = sConUbicacion;
        this.contratoId = contratoId;
        this.details = new ArrayList<>();
    }
    public Contrato() {
        this.details = new ArrayList<>();
    }

    // Getters y setters
    public String getsConNumero() { return sConNumero; }
    public void setsConNumero(String sConNumero) { this.sConNumero = sConNumero; }
    public int getnConClienteId() { return nConClienteId; }
    public void setnConClienteId(int nConClienteId) { this.nConClienteId = nConClienteId; }
    public Date getdConFecha() { return dConFecha; }
    public void setdConFecha(Date dConFecha) { this.dConFecha = dConFecha; }
    public Date getdConFechaInicio() { return dConFechaInicio; }
    public void setdConFechaInicio(Date dConFechaInicio) { this.dConFechaInicio = dConFechaInicio; }
    public Date getdConFechaTermino() { return dConFechaTermino; }
    public void setdConFechaTermino(Date dConFechaTermino) { this.dConFechaTermino = dConFechaTermino; }
    public String getsConPeriodoAlquiler() { return sConPeriodoAlquiler; }
    public void setsConPeriodoAlquiler(String sConPeriodoAlquiler) { this.sConPeriodoAlquiler = sConPeriodoAlquiler; }
    public LocalDateTime getdConFecha_Act() { return dConFecha_Act; }
    public void setdConFecha_Act(LocalDateTime dConFecha_Act) { this.dConFecha_Act = dConFecha_Act; }
    public int getnConUsuarioId() { return nConUsuarioId; }
    public void setnConUsuarioId(int nConUsuarioId) { this.nConUsuarioId = nConUsuarioId; }
    public boolean isnConEstado() { return nConEstado; }
    public void setnConEstado(boolean nConEstado) { this.nConEstado = nConEstado; }
    public boolean isnConEliminado() { return nConEliminado; }
    public void setnConEliminado(boolean nConEliminado) { this.nConEliminado = nConEliminado; }
    public String getsConSucursal() { return sConSucursal; }
    public void setsConSucursal(String sConSucursal) { this.sConSucursal = sConSucursal; }
    public String getsConUbicacion() { return sConUbicacion; }
    public void setsConUbicacion(String sConUbicacion) { this.sConUbicacion = sConUbicacion; }
    public int getContratoId() { return contratoId; }
    public void setContratoId(int contratoId) { this.contratoId = contratoId; }


    /**
     * Appends to whichever list is currently held, including one passed to setDetails, which must
     * then be non-null and accept additions.
     */
    public void addContratoDetail(ContratoDetail detail) {
        this.details.add(detail);
    }
    /**
     * Returns the live list, not a copy, so changes made by the caller affect this contract.
     */
    public List<ContratoDetail> getDetails() {
        return details;
    }
    public void setDetails(List<ContratoDetail> details) {
        this.details = details;
    }

    /**
     * nContratoId holds the parent id as read from the JSON; addContratoDetail neither sets nor
     * compares it.
     */
    public static class ContratoDetail {
        private int nContratoId;
        private String sDetConCodigo;
        private String sDetConSerie;
        private String sDetConTipo;
        private String sDetConUbicacion;
        private String sDetConHorasOperacion;
        private String sDetConSucursal;
        private int detalleContratoId;

        public ContratoDetail(int nContratoId, String sDetConCodigo, String sDetConSerie, String sDetConTipo, String sDetConUbicacion, String sDetConHorasOperacion, String sDetConSucursal, int detalleContratoId) {
            this.nContratoId = nContratoId;
            this.sDetConCodigo = sDetConCodigo;
            this.sDetConSerie = sDetConSerie;
            this.sDetConTipo = sDetConTipo;
            this.sDetConUbicacion = sDetConUbicacion;
            this.sDetConHorasOperacion = sDetConHorasOperacion;
            this.sDetConSucursal = sDetConSucursal;
            this.detalleContratoId = detalleContratoId;
        }


        public ContratoDetail() {

        }
        public int getnContratoId() { return nContratoId; }
        public void setnContratoId(int nContratoId) { this.nContratoId = nContratoId; }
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
        public int getDetalleContratoId() { return detalleContratoId; }
        public void setDetalleContratoId(int detalleContratoId) { this.detalleContratoId = detalleContratoId; }

        /**
         * Compares all eight fields, ids included, so two lines that differ only in
         * detalleContratoId are not equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ContratoDetail that = (ContratoDetail) o;
            return nContratoId == that.nContratoId &&
                    detalleContratoId == that.detalleContratoId &&
                    Objects.equals(sDetConCodigo, that.sDetConCodigo) &&
                    Objects.equals(sDetConSerie, that.sDetConSerie) &&
                    Objects.equals(sDetConTipo, that.sDetConTipo) &&
                    Objects.equals(sDetConUbicacion, that.sDetConUbicacion) &&
                    Objects.equals(sDetConHorasOperacion, that.sDetConHorasOperacion) &&
                    Objects.equals(sDetConSucursal, that.sDetConSucursal);
        }

        /**
         * Hashes the same eight fields that equals compares, keeping the two consistent for
         * hash-based collections.
         */
        @Override
        public int hashCode() {
            return Objects.hash(nContratoId, sDetConCodigo, sDetConSerie, sDetConTipo, sDetConUbicacion, sDetConHorasOperacion, sDetConSucursal, detalleContratoId);
        }
    }

    /**
     * Date fields compare by instant through Date.equals, and dConFecha_Act by
     * LocalDateTime.equals down to the nanosecond.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Contrato contrato = (Contrato) o;
        return nConClienteId == contrato.nConClienteId &&
                nConUsuarioId == contrato.nConUsuarioId &&
                nConEstado == contrato.nConEstado &&
                nConEliminado == contrato.nConEliminado &&
                contratoId == contrato.contratoId &&
                Objects.equals(sConNumero, contrato.sConNumero) &&
                Objects.equals(dConFecha, contrato.dConFecha) &&
                Objects.equals(dConFechaInicio, contrato.dConFechaInicio) &&
                Objects.equals(dConFechaTermino, contrato.dConFechaTermino) &&
                Objects.equals(sConPeriodoAlquiler, contrato.sConPeriodoAlquiler) &&
                Objects.equals(dConFecha_Act, contrato.dConFecha_Act) &&
                Objects.equals(sConSucursal, contrato.sConSucursal) &&
                Objects.equals(sConUbicacion, contrato.sConUbicacion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sConNumero, nConClienteId, dConFecha, dConFechaInicio, dConFechaTermino, sConPeriodoAlquiler, dConFecha_Act, nConUsuarioId, nConEstado, nConEliminado, sConSucursal, sConUbicacion, contratoId);
    }

    /**
     * sConNumero "C-01" with sConUbicacion "Planta" gives "C-01 - Planta", and a null location
     * gives just "C-01". A null number gives the placeholder whatever the location. fromJson never
     * leaves either field null, so the placeholder appears only for contracts built otherwise,
     * such as with the no-argument constructor.
     */
    @Override
    public String toString() {
        if (sConNumero != null && sConUbicacion != null) {
            return sConNumero + " - " + sConUbicacion;
        } else if (sConNumero != null) {
            return sConNumero;
        }
        return "Seleccione un contrato";
    }

    @Override
    public Contrato fromJson(JSONObject obj) throws JSONException {
        // Keys use forms such as Contrato_Id, nConCliente_Id and nConUsuario_Id that differ from
        // the field names, and toContentValues writes those same keys.
        Contrato contrato = new Contrato();
        // Must match the pattern in toContentValues so that a stored stamp parses back.
        DateTimeFormatter formatterLDT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

        // Missing or non-numeric values become 0 and missing text becomes the empty string, so
        // header fields never make the parse throw; only the update stamp below can.
        contrato.setContratoId(obj.optInt("Contrato_Id", 0));
        contrato.setsConNumero(obj.optString("sConNumero", ""));
        contrato.setnConClienteId(obj.optInt("nConCliente_Id", 0));

        try {
            // optString with a null fallback returns null only for a missing key; for a JSON null
            // it can return the text null, so isNull is tested as well.
            String consFechaStr = obj.optString("dConFecha", null);
            if (consFechaStr != null && !obj.isNull("dConFecha")) {
                // parse(String) reads only as much text as the pattern needs, so a value with a
                // trailing time part still parses and the time is dropped; a default
                // SimpleDateFormat is lenient, so out-of-range parts roll over instead of failing.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // Wrapping in java.sql.Date makes toString give yyyy-MM-dd, the form
                // toContentValues writes.
                contrato.setdConFecha(new java.sql.Date(sdf.parse(consFechaStr).getTime()));
            }
            String dConFechaInicioStr = obj.optString("dConFechaInicio", null);
            if (dConFechaInicioStr != null && !obj.isNull("dConFechaInicio")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                contrato.setdConFechaInicio(new java.sql.Date(sdf.parse(dConFechaInicioStr).getTime()));
            }
            String dConFechaTerminoStr = obj.optString("dConFechaTermino", null);
            if (dConFechaTerminoStr != null && !obj.isNull("dConFechaTermino")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                contrato.setdConFechaTermino(new java.sql.Date(sdf.parse(dConFechaTerminoStr).getTime()));
            }
        } catch (Exception e) {
            Log.e("Contrato", "Error parsing dates in fromJson: " + e.getMessage());
            // All three dates share one try, so a bad value in any of them also clears the ones
            // already parsed: a valid dConFecha together with dConFechaTermino "abc" ends with all
            // three null.
            contrato.setdConFecha(null); // Default on error
            contrato.setdConFechaInicio(null);
            contrato.setdConFechaTermino(null);
        }

        contrato.setsConPeriodoAlquiler(obj.optString("sConPeriodoAlquiler", ""));
        // A JSON null is read as missing, not as the text null.
        String fechaActStr = obj.isNull("dConFecha_Act") ? "" : obj.optString("dConFecha_Act", "");
        // A missing, null or empty value is replaced with the current time. This parse is outside
        // the try above, so any other text not in yyyy-MM-dd HH:mm:ss form throws
        // DateTimeParseException out of fromJson.
        contrato.setdConFecha_Act(fechaActStr.isEmpty() ? LocalDateTime.now() : LocalDateTime.parse(fechaActStr, formatterLDT));
        contrato.setnConUsuarioId(obj.optInt("nConUsuario_Id", 0));
        // Only the exact value 1 counts as true, and the string "1" is coerced to 1. The values 0
        // and 2, a missing key or non-numeric text all give false.
        contrato.setnConEstado(obj.optInt("nConEstado", 0) == 1);
        contrato.setnConEliminado(obj.optInt("nConEliminado", 0) == 1);
        contrato.setsConSucursal(obj.optString("sConSucursal", ""));
        contrato.setsConUbicacion(obj.optString("sConUbicacion", ""));

        // optJSONArray returns null for a missing key or a non-array value, which leaves the
        // detail list empty.
        JSONArray detailsArray = obj.optJSONArray("details");
        if (detailsArray != null) {
            for (int i = 0; i < detailsArray.length(); i++) {
                // Each element has its own try, so a bad one is logged and skipped without losing
                // the rest: an array of an object, 5 and an object yields two details. Only
                // getJSONObject can throw here, because the opt calls fall back to defaults.
                try {
                    JSONObject detailObj = detailsArray.getJSONObject(i);
                    ContratoDetail detail = new ContratoDetail();
                    detail.setnContratoId(detailObj.optInt("nContrato_Id", 0));
                    detail.setsDetConCodigo(detailObj.optString("sDetConCodigo", ""));
                    detail.setsDetConSerie(detailObj.optString("sDetConSerie", ""));
                    detail.setsDetConTipo(detailObj.optString("sDetConTipo", ""));
                    detail.setsDetConUbicacion(detailObj.optString("sDetConUbicacion", ""));
                    detail.setsDetConHorasOperacion(detailObj.optString("sDetConHorasOperacion", ""));
                    detail.setsDetConSucursal(detailObj.optString("sDetConSucursal", ""));
                    detail.setDetalleContratoId(detailObj.optInt("DetalleContrato_Id", 0));
                    contrato.addContratoDetail(detail);
                } catch (Exception e) {
                    Log.e("Contrato", "Error parsing contract detail: " + e.getMessage());
                }
            }
        }
        return contrato;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Uses the same keys that fromJson reads, so a stored row can be fed back through it.
        values.put("Contrato_Id", this.contratoId);
        values.put("sConNumero", this.sConNumero);
        values.put("nConCliente_Id", this.nConClienteId);
        // A null date is written as null; otherwise java.sql.Date.toString gives yyyy-MM-dd, the
        // form fromJson parses.
        values.put("dConFecha", this.dConFecha != null ? this.dConFecha.toString() : null);
        values.put("dConFechaInicio", this.dConFechaInicio != null ? this.dConFechaInicio.toString() : null);
        values.put("dConFechaTermino", this.dConFechaTermino != null ? this.dConFechaTermino.toString() : null);
        values.put("sConPeriodoAlquiler", this.sConPeriodoAlquiler);
        DateTimeFormatter formatterLDT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // Uses the same pattern fromJson parses, so seconds are kept, but any fraction of a
        // second, such as one from LocalDateTime.now(), is dropped.
        values.put("dConFecha_Act", this.dConFecha_Act != null ? this.dConFecha_Act.format(formatterLDT) : null);
        values.put("nConUsuario_Id", this.nConUsuarioId);
        // Flags go back as 1 or 0, matching the == 1 test in fromJson.
        values.put("nConEstado", this.nConEstado ? 1 : 0);
        values.put("nConEliminado", this.nConEliminado ? 1 : 0);
        values.put("sConSucursal", this.sConSucursal);
        values.put("sConUbicacion", this.sConUbicacion);
        return values;
    }
}
