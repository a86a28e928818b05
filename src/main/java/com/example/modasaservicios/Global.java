/*
 * Holds string values that activities share while the app process is running. Each value sits in a
 * private field with a plain getter and setter, and nothing is checked, converted or saved. One
 * activity writes a value, and a later one reads it back through the same Application object
 * obtained with getApplication(). Every field is null until its setter runs, and all values are
 * lost when the process ends, so readers must handle null.
 */
package com.example.modasaservicios;

import android.app.Application;

public class Global extends Application { //clase global para todas las variables de tipo texto usadas en todos los activities
    /**
     * Field names mix upper-case, lower-case and mixed styles, and each accessor keeps the field's
     * exact spelling, for example getCLIENTE_ID and getRepuesto_Id.
     */
    private String CLIENTE_ID;
    private String actualiza;
    private String reclamo_ID;
    private String actualizaFotografia;
    private String Reclamos_detalle_Id;
    private String GaraReclamos_gastos_Id;
    private String actualizaDetalleRepuestos;
    private String actualizaReclamosDetalle;
    private String PLACA_NRO;
    private String INVENTARIO_ID;
    private String ACTUALIZA_INVENTARIO;
    private String ACTUALIZA_SUGERENCIA;
    private String SUGERENCIA_ID;
    private String CANCELA_CLI_BUS;
    private String actualizaOtroGasto;
    private String CLI_NOM;
    private String FOTO_TEMPORAL;
    private String repuesto_Id;
    private String repuesto_Costo;
    private String repuesto_Codigo;
    private String repuestoName;
    private String reclamo_detalle_repuestos_Id;
    private String RECLAMO_ID_SERVER;
    private String RECLAMO_DETALLE_ID_SERVER;

    /**
     * Returns the value last set, or null if setCLIENTE_ID has not yet run in this process.
     */
    public String getCLIENTE_ID() {
        return CLIENTE_ID;
    }

    /**
     * Overwrites without any check, and a later call from any activity replaces the value for
     * every reader.
     */
    public void setCLIENTE_ID(String CLIENTE_ID) {
        this.CLIENTE_ID = CLIENTE_ID;
    }

    public String getPLACA_NRO() {
        return PLACA_NRO;
    }

    public void setPLACA_NRO(String PLACA_NRO) {
        this.PLACA_NRO = PLACA_NRO;
    }

    public String getINVENTARIO_ID() {
        return INVENTARIO_ID;
    }

    public void setINVENTARIO_ID(String INVENTARIO_ID) {
        this.INVENTARIO_ID = INVENTARIO_ID;
    }

    public String getACTUALIZA_INVENTARIO() {
        return ACTUALIZA_INVENTARIO;
    }

    public void setACTUALIZA_INVENTARIO(String ACTUALIZA_INVENTARIO) {
        this.ACTUALIZA_INVENTARIO = ACTUALIZA_INVENTARIO;
    }

    public String getACTUALIZA_SUGERENCIA() {
        return ACTUALIZA_SUGERENCIA;
    }

    public void setACTUALIZA_SUGERENCIA(String ACTUALIZA_SUGERENCIA) {
        this.ACTUALIZA_SUGERENCIA = ACTUALIZA_SUGERENCIA;
    }

    public String getSUGERENCIA_ID() {
        return SUGERENCIA_ID;
    }

    public void setSUGERENCIA_ID(String SUGERENCIA_ID) {
        this.SUGERENCIA_ID = SUGERENCIA_ID;
    }

    public String getCANCELA_CLI_BUS() {
        return CANCELA_CLI_BUS;
    }

    public void setCANCELA_CLI_BUS(String CANCELA_CLI_BUS) {
        this.CANCELA_CLI_BUS = CANCELA_CLI_BUS;
    }

    public String getCLI_NOM() {
        return CLI_NOM;
    }

    public void setCLI_NOM(String CLI_NOM) {
        this.CLI_NOM = CLI_NOM;
    }

    public String getFOTO_TEMPORAL() {
        return FOTO_TEMPORAL;
    }

    public void setFOTO_TEMPORAL(String FOTO_TEMPORAL) {
        this.FOTO_TEMPORAL = FOTO_TEMPORAL;
    }

    public String getRepuesto_Codigo() {
        return repuesto_Codigo;
    }

    public void setRepuesto_Codigo(String repuesto_Codigo) {
        this.repuesto_Codigo = repuesto_Codigo;
    }

    /**
     * Stored as text like every other field; a caller that needs a number must parse it and handle
     * the null case first.
     */
    public String getRepuesto_Costo() {
        return repuesto_Costo;
    }

    public void setRepuesto_Costo(String repuesto_Costo) {
        this.repuesto_Costo = repuesto_Costo;
    }

    public String getRepuesto_Id() {
        return repuesto_Id;
    }

    public void setRepuesto_Id(String repuesto_Id) {
        this.repuesto_Id = repuesto_Id;
    }

    public String getRepuestoName() {
        return repuestoName;
    }

    public void setRepuestoName(String repuestoName) {
        this.repuestoName = repuestoName;
    }

    public String getRECLAMO_DETALLE_ID_SERVER() {
        return RECLAMO_DETALLE_ID_SERVER;
    }

    public void setRECLAMO_DETALLE_ID_SERVER(String RECLAMO_DETALLE_ID_SERVER) {
        this.RECLAMO_DETALLE_ID_SERVER = RECLAMO_DETALLE_ID_SERVER;
    }

    /**
     * Kept apart from reclamo_ID; the two hold independent values, and setting one never changes
     * the other.
     */
    public String getRECLAMO_ID_SERVER() {
        return RECLAMO_ID_SERVER;
    }

    public void setRECLAMO_ID_SERVER(String RECLAMO_ID_SERVER) {
        this.RECLAMO_ID_SERVER = RECLAMO_ID_SERVER;
    }

    public String getActualizaDetalleRepuestos() {
        return actualizaDetalleRepuestos;
    }

    public void setActualizaDetalleRepuestos(String actualizaDetalleRepuestos) {
        this.actualizaDetalleRepuestos = actualizaDetalleRepuestos;
    }

    public String getReclamo_detalle_repuestos_Id() {
        return reclamo_detalle_repuestos_Id;
    }

    public void setReclamo_detalle_repuestos_Id(String reclamo_detalle_repuestos_Id) {
        this.reclamo_detalle_repuestos_Id = reclamo_detalle_repuestos_Id;
    }

    public String getReclamos_detalle_Id() {
        return Reclamos_detalle_Id;
    }

    /**
     * The parameter starts with a lower-case letter and the field with an upper-case one, so the
     * bare name on the next line refers to the field and needs no this.
     */
    public void setReclamos_detalle_Id(String reclamos_detalle_Id) {
        Reclamos_detalle_Id = reclamos_detalle_Id;
    }

    public String getActualizaReclamosDetalle() {
        return actualizaReclamosDetalle;
    }

    public void setActualizaReclamosDetalle(String actualizaReclamosDetalle) {
        this.actualizaReclamosDetalle = actualizaReclamosDetalle;
    }

    public String getActualizaOtroGasto() {
        return actualizaOtroGasto;
    }

    public void setActualizaOtroGasto(String actualizaOtroGasto) {
        this.actualizaOtroGasto = actualizaOtroGasto;
    }

    /**
     * The matching setter comes further down, after the GaraReclamos_gastos_Id pair.
     */
    public String getActualizaFotografia() {
        return actualizaFotografia;
    }

    public String getGaraReclamos_gastos_Id() {
        return GaraReclamos_gastos_Id;
    }

    /**
     * As with Reclamos_detalle_Id, the different case of the first letter lets the bare name on
     * the next line refer to the field.
     */
    public void setGaraReclamos_gastos_Id(String garaReclamos_gastos_Id) {
        GaraReclamos_gastos_Id = garaReclamos_gastos_Id;
    }

    public void setActualizaFotografia(String actualizaFotografia) {
        this.actualizaFotografia = actualizaFotografia;
    }

    public String getReclamo_ID() {
        return reclamo_ID;
    }

    public void setReclamo_ID(String reclamo_ID) {
        this.reclamo_ID = reclamo_ID;
    }

    public String getActualiza() {
        return actualiza;
    }

    /**
     * A plain assignment like every setter here; passing null clears the stored value.
     */
    public void setActualiza(String actualiza) {
        this.actualiza = actualiza;
    }
}
