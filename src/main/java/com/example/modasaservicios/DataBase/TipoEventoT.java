/*
 * Holds an event type as three Strings: its id, its name and its registration date, all passed to
 * the single constructor.
 */
package com.example.modasaservicios.DataBase;

public class TipoEventoT {
    private String TipoEvento_Id;
    private String sTipoEventoNombre;
    /**
     * The registration date is text in whatever format the caller gave, so sorting or comparing it
     * depends on that format.
     */
    private String dTipoEventoFechaRegistro;

    /**
     * Every field must be supplied here, because there is no no-argument constructor.
     */
    public TipoEventoT(String TipoEvento_Id, String sTipoEventoNombre, String dTipoEventoFechaRegistro) {
        this.TipoEvento_Id = TipoEvento_Id;
        this.sTipoEventoNombre = sTipoEventoNombre;
        this.dTipoEventoFechaRegistro = dTipoEventoFechaRegistro;
    }

    public String getTipoEvento_Id() {
        return TipoEvento_Id;
    }

    public void setTipoEvento_Id(String TipoEvento_Id) {
        this.TipoEvento_Id = TipoEvento_Id;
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
}
