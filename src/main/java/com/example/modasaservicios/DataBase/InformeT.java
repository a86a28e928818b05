/*
 * Carries one informe as a mostly fixed record. The constructor fills every field except idTablet
 * and synced. After construction, only the image, idTablet and synced can change, through their
 * three setters; every other field is read-only.
 */
package com.example.modasaservicios.DataBase;

/**
 * One row of the informes table. Values are kept as given (dates and numbers as text); idTablet and
 * synced are set apart from the constructor.
 */
public class InformeT {
    /**
     * Every field is either passed to the constructor or changed through a setter, so a fresh
     * instance holds no defaults except in idTablet and synced.
     */
    private String informeId;
    private String dInfFecha;
    /**
     * The numero, cliente and contrato ids carry the n prefix but are Strings. In contrast,
     * nInfEstado and nInfEliminado below are ints passed in as numbers.
     */
    private String nInfNumero;
    private String nInfClienteId;
    private String sCliNombre;
    private String sInfCliContacto;
    private String sInfCliTelefono;
    private String sInfCliEmail;
    private String sInfIntroduccion;
    private String nInfContratoId;
    /**
     * The image text is the only constructor value that can be replaced later. sInfImagenTipo has
     * no setter, so it keeps the type given at construction.
     */
    private String sInfImagen;
    /**
     * Estado and eliminado are primitives, so the caller always supplies a number and neither can
     * be null.
     */
    private int nInfEstado;
    private int nInfEliminado;
    private String dInfFechaAct;
    private String sInfTraRealizados;
    private String sInfConclusiones;
    private String sInfRecomendaciones;
    private String sInfPerTecnico;
    private String sInfPerElaborador;
    private String sInfPerCargo;
    private String sInfPerEmail;
    private String sInfPerTelefono;
    private String sCliRuc;
    private String sCliCorreo;
    private String sInfImagenTipo;
    /**
     * idTablet stays null until setIdTablet is called, and synced stays false until setSynced is
     * called, because the constructor does not touch either one.
     */
    private String idTablet;
    private boolean synced;

    /**
     * Arguments are assigned in the order listed. Since most of the 25 parameters are Strings, two
     * swapped arguments still compile and land in the wrong fields, so call sites must follow this
     * exact order.
     */
    public InformeT(String informeId, String dInfFecha, String nInfNumero, String nInfClienteId, String sCliNombre, String sInfCliContacto, String sInfCliTelefono, String sInfCliEmail, String sInfIntroduccion, String nInfContratoId, String sInfImagen, int nInfEstado, int nInfEliminado, String dInfFechaAct, String sInfTraRealizados, String sInfConclusiones, String sInfRecomendaciones, String sInfPerTecnico, String sInfPerElaborador, String sInfPerCargo, String sInfPerEmail, String sInfPerTelefono, String sCliRuc, String sCliCorreo, String sInfImagenTipo) {
        this.informeId = informeId;
        this.dInfFecha = dInfFecha;
        this.nInfNumero = nInfNumero;
        this.nInfClienteId = nInfClienteId;
        this.sCliNombre = sCliNombre;
        this.sInfCliContacto = sInfCliContacto;
        this.sInfCliTelefono = sInfCliTelefono;
        this.sInfCliEmail = sInfCliEmail;
        this.sInfIntroduccion = sInfIntroduccion;
        this.nInfContratoId = nInfContratoId;
        this.sInfImagen = sInfImagen;
        this.nInfEstado = nInfEstado;
        this.nInfEliminado = nInfEliminado;
        this.dInfFechaAct = dInfFechaAct;
        this.sInfTraRealizados = sInfTraRealizados;
        this.sInfConclusiones = sInfConclusiones;
        this.sInfRecomendaciones = sInfRecomendaciones;
        this.sInfPerTecnico = sInfPerTecnico;
        this.sInfPerElaborador = sInfPerElaborador;
        this.sInfPerCargo = sInfPerCargo;
        this.sInfPerEmail = sInfPerEmail;
        this.sInfPerTelefono = sInfPerTelefono;
        this.sCliRuc = sCliRuc;
        this.sCliCorreo = sCliCorreo;
        this.sInfImagenTipo = sInfImagenTipo;
    }

    public String getInformeId() {
        return informeId;
    }

    public String getdInfFecha() {
        return dInfFecha;
    }

    public String getnInfNumero() {
        return nInfNumero;
    }

    public String getnInfClienteId() {
        return nInfClienteId;
    }

    public String getsCliNombre() {
        return sCliNombre;
    }

    public String getsInfCliContacto() {
        return sInfCliContacto;
    }

    public String getsInfCliTelefono() {
        return sInfCliTelefono;
    }

    public String getsInfCliEmail() {
        return sInfCliEmail;
    }

    public String getsInfIntroduccion() {
        return sInfIntroduccion;
    }

    public String getnInfContratoId() {
        return nInfContratoId;
    }

    public String getsInfImagen() {
        return sInfImagen;
    }

    /**
     * Replaces only the image text. sInfImagenTipo is left as the constructor set it.
     */
    public void setsInfImagen(String sInfImagen) {
        this.sInfImagen = sInfImagen;
    }

    public int getnInfEstado() {
        return nInfEstado;
    }

    public int getnInfEliminado() {
        return nInfEliminado;
    }

    public String getdInfFechaAct() {
        return dInfFechaAct;
    }

    public String getsInfTraRealizados() {
        return sInfTraRealizados;
    }

    public String getsInfConclusiones() {
        return sInfConclusiones;
    }

    public String getsInfRecomendaciones() {
        return sInfRecomendaciones;
    }

    public String getsInfPerTecnico() {
        return sInfPerTecnico;
    }

    public String getsInfPerElaborador() {
        return sInfPerElaborador;
    }

    public String getsInfPerCargo() {
        return sInfPerCargo;
    }

    public String getsInfPerEmail() {
        return sInfPerEmail;
    }

    public String getsInfPerTelefono() {
        return sInfPerTelefono;
    }

    public String getsCliRuc() {
        return sCliRuc;
    }

    public String getsCliCorreo() {
        return sCliCorreo;
    }

    public String getsInfImagenTipo() {
        return sInfImagenTipo;
    }

    public String getIdTablet() {
        return idTablet;
    }

    /**
     * Sets the one value the constructor never receives. Until this is called, getIdTablet returns
     * null.
     */
    public void setIdTablet(String idTablet) {
        this.idTablet = idTablet;
    }

    public boolean isSynced() {
        return synced;
    }

    /**
     * Sets the sync flag, which starts false and has no other writer.
     */
    public void setSynced(boolean synced) {
        this.synced = synced;
    }
}
