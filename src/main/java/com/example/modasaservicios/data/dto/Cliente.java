/*
 * Holds one client record as a plain mutable object with fifteen fields, filled through either an
 * empty or a full constructor and accessed through paired getters and setters. Equality and
 * hashing cover all fifteen fields together, so two objects match only when every value matches,
 * including cliente_Id and the password field. toString returns just the client name, or a fixed
 * prompt when the name is null, while toStringDebug prints every field.
 */
package com.example.modasaservicios.data.dto;

import java.time.LocalDateTime;
import java.util.Objects;

/**
 * No field is final and nothing is validated. An instance from the empty constructor therefore has
 * null strings, a null date and 0 in every int field until the setters fill it.
 */
public class Cliente {
    // 1. Atributos
    private String sCliCodigo;
    private String sCliNombre;
    private String sCliRUCDNI;
    private String sCliTelefono;
    private String sCliContacto;
    private String sCliUsuario;
    private String sCliPassword;
    private int nCliEstado;
    private int nCliOculto;
    /**
     * LocalDateTime carries no time zone or offset, so any zone conversion must be done before the
     * value is stored here.
     */
    private LocalDateTime dCliFecha_Act;
    private int nCliUsuario_Id;
    private String sCliCorreo;
    private String sCliEjecComercial;
    private String sCliCorreoEjecCom;
    private int cliente_Id;

    // 2. Constructores
    public Cliente() {
    }

    // Constructor completo
    public Cliente(String sCliCodigo, String sCliNombre, String sCliRUCDNI, String sCliTelefono,
                   String sCliContacto, String sCliUsuario, String sCliPassword, int nCliEstado, int nCliOculto,
                   LocalDateTime dCliFecha_Act, int nCliUsuario_Id, String sCliCorreo, String sCliEjecComercial,
                   String sCliCorreoEjecCom, int cliente_Id) {

        // Arguments are stored in their declared order. Since many neighbouring parameters share a
        // type, swapping two Strings or two ints in a call compiles without error and silently
        // fills the wrong fields.
        this.sCliCodigo = sCliCodigo;
        this.sCliNombre = sCliNombre;
        this.sCliRUCDNI = sCliRUCDNI;
        this.sCliTelefono = sCliTelefono;
        this.sCliContacto = sCliContacto;
        this.sCliUsuario = sCliUsuario;
        this.sCliPassword = sCliPassword;
        this.nCliEstado = nCliEstado;
        this.nCliOculto = nCliOculto;
        this.dCliFecha_Act = dCliFecha_Act;
        this.nCliUsuario_Id = nCliUsuario_Id;
        this.sCliCorreo = sCliCorreo;
        this.sCliEjecComercial = sCliEjecComercial;
        this.sCliCorreoEjecCom = sCliCorreoEjecCom;
        this.cliente_Id = cliente_Id;
    }

    // 3. Getters y Setters
    public String getsCliCodigo() {
        return sCliCodigo;
    }

    /**
     * Setters assign without checks, so null and any int are accepted. Changing a field also
     * changes hashCode, so an instance should not be modified while it is held in a HashSet or
     * used as a HashMap key.
     */
    public void setsCliCodigo(String sCliCodigo) {
        this.sCliCodigo = sCliCodigo;
    }

    public String getsCliNombre() {
        return sCliNombre;
    }

    public void setsCliNombre(String sCliNombre) {
        this.sCliNombre = sCliNombre;
    }

    public String getsCliRUCDNI() {
        return sCliRUCDNI;
    }

    public void setsCliRUCDNI(String sCliRUCDNI) {
        this.sCliRUCDNI = sCliRUCDNI;
    }

    public String getsCliTelefono() {
        return sCliTelefono;
    }

    public void setsCliTelefono(String sCliTelefono) {
        this.sCliTelefono = sCliTelefono;
    }

    public String getsCliContacto() {
        return sCliContacto;
    }

    public void setsCliContacto(String sCliContacto) {
        this.sCliContacto = sCliContacto;
    }

    public String getsCliUsuario() {
        return sCliUsuario;
    }

    public void setsCliUsuario(String sCliUsuario) {
        this.sCliUsuario = sCliUsuario;
    }

    public String getsCliPassword() {
        return sCliPassword;
    }

    public void setsCliPassword(String sCliPassword) {
        this.sCliPassword = sCliPassword;
    }

    public int getnCliEstado() {
        return nCliEstado;
    }

    public void setnCliEstado(int nCliEstado) {
        this.nCliEstado = nCliEstado;
    }

    public int getnCliOculto() {
        return nCliOculto;
    }

    public void setnCliOculto(int nCliOculto) {
        this.nCliOculto = nCliOculto;
    }

    public LocalDateTime getdCliFecha_Act() {
        return dCliFecha_Act;
    }

    public void setdCliFecha_Act(LocalDateTime dCliFecha_Act) {
        this.dCliFecha_Act = dCliFecha_Act;
    }

    public int getnCliUsuario_Id() {
        return nCliUsuario_Id;
    }

    public void setnCliUsuario_Id(int nCliUsuario_Id) {
        this.nCliUsuario_Id = nCliUsuario_Id;
    }

    public String getsCliCorreo() {
        return sCliCorreo;
    }

    public void setsCliCorreo(String sCliCorreo) {
        this.sCliCorreo = sCliCorreo;
    }

    public String getsCliEjecComercial() {
        return sCliEjecComercial;
    }

    public void setsCliEjecComercial(String sCliEjecComercial) {
        this.sCliEjecComercial = sCliEjecComercial;
    }

    public String getsCliCorreoEjecCom() {
        return sCliCorreoEjecCom;
    }

    public void setsCliCorreoEjecCom(String sCliCorreoEjecCom) {
        this.sCliCorreoEjecCom = sCliCorreoEjecCom;
    }

    public int getCliente_Id() {
        return cliente_Id;
    }

    public void setCliente_Id(int cliente_Id) {
        this.cliente_Id = cliente_Id;
    }

    // 4. Sobrescribir Equals
    @Override
    public boolean equals(Object o){
        // The same reference returns true before any field is compared.
        if (this == o) return true;

        // getClass is used rather than instanceof, so a subclass instance is never equal to a
        // plain Cliente, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        // Int fields are compared with == and object fields with Objects.equals, so two null names
        // count as equal. Example: two clients identical except for cliente_Id 5 versus 6 are not
        // equal, and hashCode hashes the same fifteen fields to stay consistent with this.
        Cliente cliente = (Cliente) o;
        // Incluye cliente_Id en la comparación
        return nCliEstado == cliente.nCliEstado &&
                nCliOculto == cliente.nCliOculto &&
                nCliUsuario_Id == cliente.nCliUsuario_Id &&
                cliente_Id == cliente.cliente_Id &&
                Objects.equals(sCliCodigo, cliente.sCliCodigo) &&
                Objects.equals(sCliNombre, cliente.sCliNombre) &&
                Objects.equals(sCliRUCDNI, cliente.sCliRUCDNI) &&
                Objects.equals(sCliTelefono, cliente.sCliTelefono) &&
                Objects.equals(sCliContacto, cliente.sCliContacto) &&
                Objects.equals(sCliUsuario, cliente.sCliUsuario) &&
                Objects.equals(sCliPassword, cliente.sCliPassword) &&
                Objects.equals(dCliFecha_Act, cliente.dCliFecha_Act) &&
                Objects.equals(sCliCorreo, cliente.sCliCorreo) &&
                Objects.equals(sCliEjecComercial, cliente.sCliEjecComercial) &&
                Objects.equals(sCliCorreoEjecCom, cliente.sCliCorreoEjecCom);
    }

    // 5. Sobrescribir Hashcode
    @Override
    public int hashCode() {
        // Incluye cliente_Id en el cálculo
        return Objects.hash(sCliCodigo, sCliNombre, sCliRUCDNI, sCliTelefono, sCliContacto, sCliUsuario,
                sCliPassword, nCliEstado, nCliOculto, dCliFecha_Act, nCliUsuario_Id,
                sCliCorreo, sCliEjecComercial, sCliCorreoEjecCom, cliente_Id);
    }

    /**
     * A null sCliNombre gives "Seleccione un cliente". Any non-null name is returned as is, so an
     * empty name yields an empty string rather than the prompt.
     */
    @Override
    public String toString() {
        // Devuelve el nombre del cliente; si es null, devuelve un texto por defecto.
        return sCliNombre != null ? sCliNombre : "Seleccione un cliente";
    }

    /**
     * Includes the password field along with all the others. A null String field prints as 'null'
     * inside the quotes.
     */
    public String toStringDebug() { // Representación con todos los campos, para depuración
        return "Cliente{" +
                "sCliCodigo='" + sCliCodigo + '\'' +
                ", sCliNombre='" + sCliNombre + '\'' +
                ", sCliRUCDNI='" + sCliRUCDNI + '\'' +
                ", sCliTelefono='" + sCliTelefono + '\'' +
                ", sCliContacto='" + sCliContacto + '\'' +
                ", sCliUsuario='" + sCliUsuario + '\'' +
                ", sCliPassword='" + sCliPassword + '\'' +
                ", nCliEstado=" + nCliEstado +
                ", nCliOculto=" + nCliOculto +
                ", dCliFecha_Act=" + dCliFecha_Act +
                ", nCliUsuario_Id=" + nCliUsuario_Id +
                ", sCliCorreo='" + sCliCorreo + '\'' +
                ", sCliEjecComercial='" + sCliEjecComercial + '\'' +
                ", sCliCorreoEjecCom='" + sCliCorreoEjecCom + '\'' +
                ", cliente_Id=" + cliente_Id +
                '}';
    }
}
