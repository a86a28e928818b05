/*
 * Holds a technician as two separate id strings plus a name. All three are set together by the
 * constructor and can be changed later through the setters.
 */
package com.example.modasaservicios.DataBase;

public class TecnicoT {
    private String Usuario_Id;
    private String nUsuId;
    private String sUsuNombre;

    /**
     * Usuario_Id and nUsuId are distinct fields, and nothing here links or compares them.
     */
    public TecnicoT(String usuario_Id, String nUsuId, String sUsuNombre) {
        Usuario_Id = usuario_Id;
        this.nUsuId = nUsuId;
        this.sUsuNombre = sUsuNombre;
    }

    public String getUsuario_Id() {
        return Usuario_Id;
    }

    public void setUsuario_Id(String usuario_Id) {
        Usuario_Id = usuario_Id;
    }

    public String getnUsuId() {
        return nUsuId;
    }

    public void setnUsuId(String nUsuId) {
        this.nUsuId = nUsuId;
    }

    public String getsUsuNombre() {
        return sUsuNombre;
    }

    public void setsUsuNombre(String sUsuNombre) {
        this.sUsuNombre = sUsuNombre;
    }
}
