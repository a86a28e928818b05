/*
 * Holds one client record and converts it between a JSON object and Android ContentValues, using
 * the same column names as keys in both directions. fromJson builds a fresh instance instead of
 * filling the receiver, so any instance, even an empty one, can act as the parser. It sends every
 * String field through jsonText and reads the three nullable Integer fields through an isNull
 * test. toContentValues writes all fifteen fields back under those same keys, so a row written
 * from a parsed object carries the cleaned text and the nulls unchanged.
 */
package com.example.modasaservicios.data.dto;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

public class ClienteDTO implements DTO<ClienteDTO> {
    /**
     * Primitive, so it is never null: fromJson demands it and toContentValues always writes it, 0
     * included.
     */
    private int Cliente_Id;
    private String sCliCodigo;
    private String sCliNombre;
    private String sCliRUCDNI;
    private String sCliTelefono;
    private String sCliContacto;
    private String sCliUsuario;
    private String sCliPassword;
    /**
     * The three Integer fields stay null when the JSON value is missing or null, unlike
     * Cliente_Id.
     */
    private Integer nCliEstado;
    private Integer nCliOculto;
    /**
     * Kept as the raw text from the JSON, with no date parsing or format check.
     */
    private String dCliFecha_Act;
    private Integer nCliUsuario_Id;
    private String sCliCorreo;
    private String sCliEjecComercial;
    private String sCliCorreoEjecCom;

    // Constructor vacío
    public ClienteDTO() {}

    // Constructor con parámetros
    public ClienteDTO(int Cliente_Id, String sCliCodigo, String sCliNombre, String sCliRUCDNI,
                      String sCliTelefono, String sCliContacto, String sCliUsuario,
                      String sCliPassword, Integer nCliEstado, Integer nCliOculto,
                      String dCliFecha_Act, Integer nCliUsuario_Id, String sCliCorreo,
                      String sCliEjecComercial, String sCliCorreoEjecCom) {
        this.Cliente_Id = Cliente_Id;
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
    }

    // Getters y Setters
    public int getCliente_Id() { return Cliente_Id; }
    public void setCliente_Id(int Cliente_Id) { this.Cliente_Id = Cliente_Id; }

    public String getsCliCodigo() { return sCliCodigo; }
    public void setsCliCodigo(String sCliCodigo) { this.sCliCodigo = sCliCodigo; }

    public String getsCliNombre() { return sCliNombre; }
    public void setsCliNombre(String sCliNombre) { this.sCliNombre = sCliNombre; }

    public String getsCliRUCDNI() { return sCliRUCDNI; }
    public void setsCliRUCDNI(String sCliRUCDNI) { this.sCliRUCDNI = sCliRUCDNI; }

    public String getsCliTelefono() { return sCliTelefono; }
    public void setsCliTelefono(String sCliTelefono) { this.sCliTelefono = sCliTelefono; }

    public String getsCliContacto() { return sCliContacto; }
    public void setsCliContacto(String sCliContacto) { this.sCliContacto = sCliContacto; }

    public String getsCliUsuario() { return sCliUsuario; }
    public void setsCliUsuario(String sCliUsuario) { this.sCliUsuario = sCliUsuario; }

    public String getsCliPassword() { return sCliPassword; }
    public void setsCliPassword(String sCliPassword) { this.sCliPassword = sCliPassword; }

    public Integer getnCliEstado() { return nCliEstado; }
    public void setnCliEstado(Integer nCliEstado) { this.nCliEstado = nCliEstado; }

    public Integer getnCliOculto() { return nCliOculto; }
    public void setnCliOculto(Integer nCliOculto) { this.nCliOculto = nCliOculto; }

    public String getdCliFecha_Act() { return dCliFecha_Act; }
    public void setdCliFecha_Act(String dCliFecha_Act) { this.dCliFecha_Act = dCliFecha_Act; }

    public Integer getnCliUsuario_Id() { return nCliUsuario_Id; }
    public void setnCliUsuario_Id(Integer nCliUsuario_Id) { this.nCliUsuario_Id = nCliUsuario_Id; }

    public String getsCliCorreo() { return sCliCorreo; }
    public void setsCliCorreo(String sCliCorreo) { this.sCliCorreo = sCliCorreo; }

    public String getsCliEjecComercial() { return sCliEjecComercial; }
    public void setsCliEjecComercial(String sCliEjecComercial) { this.sCliEjecComercial = sCliEjecComercial; }

    public String getsCliCorreoEjecCom() { return sCliCorreoEjecCom; }
    public void setsCliCorreoEjecCom(String sCliCorreoEjecCom) { this.sCliCorreoEjecCom = sCliCorreoEjecCom; }

    @Override
    public String toString() {
        // Lists all fifteen fields in declaration order, and null values print as the word null.
        return "ClienteDTO{" +
                "Cliente_Id=" + Cliente_Id +
                ", sCliCodigo='" + sCliCodigo + '\'' +
                ", sCliNombre='" + sCliNombre + '\'' +
                ", sCliRUCDNI='" + sCliRUCDNI + '\'' +
                ", sCliTelefono='" + sCliTelefono + '\'' +
                ", sCliContacto='" + sCliContacto + '\'' +
                ", sCliUsuario='" + sCliUsuario + '\'' +
                ", sCliPassword='" + sCliPassword + '\'' +
                ", nCliEstado=" + nCliEstado +
                ", nCliOculto=" + nCliOculto +
                ", dCliFecha_Act='" + dCliFecha_Act + '\'' +
                ", nCliUsuario_Id=" + nCliUsuario_Id +
                ", sCliCorreo='" + sCliCorreo + '\'' +
                ", sCliEjecComercial='" + sCliEjecComercial + '\'' +
                ", sCliCorreoEjecCom='" + sCliCorreoEjecCom + '\'' +
                '}';
    }

    @Override
    public ContentValues toContentValues() {
        // Keys match the field names exactly and fromJson reads the same keys, so renaming a key
        // on one side breaks the round trip; null Strings and Integers are put as null values.
        ContentValues cv = new ContentValues();
        cv.put("Cliente_Id", Cliente_Id);
        cv.put("sCliCodigo", sCliCodigo);
        cv.put("sCliNombre", sCliNombre);
        cv.put("sCliRUCDNI", sCliRUCDNI);
        cv.put("sCliTelefono", sCliTelefono);
        cv.put("sCliContacto", sCliContacto);
        cv.put("sCliUsuario", sCliUsuario);
        cv.put("sCliPassword", sCliPassword);
        cv.put("nCliEstado", nCliEstado);
        cv.put("nCliOculto", nCliOculto);
        cv.put("dCliFecha_Act", dCliFecha_Act);
        cv.put("nCliUsuario_Id", nCliUsuario_Id);
        cv.put("sCliCorreo", sCliCorreo);
        cv.put("sCliEjecComercial", sCliEjecComercial);
        cv.put("sCliCorreoEjecCom", sCliCorreoEjecCom);
        return cv;
    }

    @Override
    public ClienteDTO fromJson(JSONObject obj) throws JSONException {
        // A new object is returned and this instance is left untouched.
        ClienteDTO dto = new ClienteDTO();
        // getInt throws JSONException when Cliente_Id is missing or not numeric, so a record
        // without an id fails the whole parse; a numeric string such as "12" is coerced to 12.
        dto.setCliente_Id(obj.getInt("Cliente_Id"));
        dto.setsCliCodigo(jsonText(obj, "sCliCodigo"));
        dto.setsCliNombre(jsonText(obj, "sCliNombre"));
        dto.setsCliRUCDNI(jsonText(obj, "sCliRUCDNI"));
        dto.setsCliTelefono(jsonText(obj, "sCliTelefono"));
        dto.setsCliContacto(jsonText(obj, "sCliContacto"));
        dto.setsCliUsuario(jsonText(obj, "sCliUsuario"));
        dto.setsCliPassword(jsonText(obj, "sCliPassword"));
        // isNull is true for a missing key as well as a JSON null, and both give null; otherwise
        // optInt coerces the value, so "3" gives 3 and text such as "abc" falls back to 0.
        dto.setnCliEstado(obj.isNull("nCliEstado") ? null : obj.optInt("nCliEstado"));
        dto.setnCliOculto(obj.isNull("nCliOculto") ? null : obj.optInt("nCliOculto"));
        dto.setdCliFecha_Act(jsonText(obj, "dCliFecha_Act"));
        dto.setnCliUsuario_Id(obj.isNull("nCliUsuario_Id") ? null : obj.optInt("nCliUsuario_Id"));
        dto.setsCliCorreo(jsonText(obj, "sCliCorreo"));
        dto.setsCliEjecComercial(jsonText(obj, "sCliEjecComercial"));
        dto.setsCliCorreoEjecCom(jsonText(obj, "sCliCorreoEjecCom"));
        return dto;
    }

    /**
     * Normalises optional text: a missing key gives the empty string, surrounding whitespace is
     * trimmed, and the text null in any case, which optString can return for a JSON null, also
     * becomes empty. Example: "  ABC " gives "ABC" and "NULL" gives "".
     */
    private String jsonText(JSONObject obj, String field) {
        String value = obj.optString(field, "");
        if (value == null) return "";
        // Trimming before the comparison lets " null " match the check below too.
        value = value.trim();
        return "null".equalsIgnoreCase(value) ? "" : value;
    }
}
