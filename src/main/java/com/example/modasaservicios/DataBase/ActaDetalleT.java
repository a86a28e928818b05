/*
 * Holds one detail record as plain mutable state: an identifier in actatabletId plus groups of
 * text fields whose names share the prefixes nCapEntDoc, nCapLugEnt, nCasaFueItem, nPruOpe, nRevGe
 * and sActrec, each reached through its own getter and setter. Every field is a String, so values
 * are stored and returned as text exactly as set, with no parsing, trimming or validation. No
 * constructor is declared, so a new instance starts with every field null and callers fill it
 * through the setters in any order.
 */
package com.example.modasaservicios.DataBase;

/**
 * Each getter returns the field's current reference and each setter overwrites it, so the last
 * value set wins and a null passed in is stored and later returned as null; access is not
 * synchronized.
 */
public class ActaDetalleT {

    /**
     * Identifier of the record, kept as text like every other field; nothing here generates it or
     * checks that it is set, so it stays null until setActatabletId is called.
     */
    private String actatabletId;
    /**
     * Four numbered slots, P1 to P4, in the nCapEntDoc group; each has its own getter and setter
     * and nothing links one slot to another.
     */
    private String nCapEntDocP1;
    private String nCapEntDocP2;
    private String nCapEntDocP3;
    private String nCapEntDocP4;
    /**
     * Seven numbered slots, P1 to P7, in the nCapLugEnt group, handled the same way as the group
     * above.
     */
    private String nCapLugEntP1;
    private String nCapLugEntP2;
    private String nCapLugEntP3;
    private String nCapLugEntP4;
    private String nCapLugEntP5;
    private String nCapLugEntP6;
    private String nCapLugEntP7;
    /**
     * Seven numbered item slots in the nCasaFueItem group; adding an eighth means adding both the
     * field and its accessor pair, since no array or loop covers them.
     */
    private String nCasaFueItem1;
    private String nCasaFueItem2;
    private String nCasaFueItem3;
    private String nCasaFueItem4;
    private String nCasaFueItem5;
    private String nCasaFueItem6;
    private String nCasaFueItem7;
    /**
     * The nPruOpe group keeps its readings as Strings too, so a value such as "60" or "60.5" comes
     * back exactly as written and any numeric check or conversion is left to the caller.
     */
    private String nPruOpeCorAi1;
    private String nPruOpeCorAi2;
    private String nPruOpeCorAi3;
    private String nPruOpeFactorPotencia;
    private String nPruOpeFrecuencia;
    private String nPruOpePresionAceite;
    private String nPruOpeTemperatura;
    private String nPruOpeTenVds;
    private String nPruOpeTenVdt;
    private String nPruOpeTenVt;
    /**
     * Seven numbered nRevGeEqui slots, then, after the named fields, seven numbered nRevGeInspec
     * slots; the two series are independent fields.
     */
    private String nRevGeEqui1;
    private String nRevGeEqui2;
    private String nRevGeEqui3;
    private String nRevGeEqui4;
    private String nRevGeEqui5;
    private String nRevGeEqui6;
    private String nRevGeEqui7;
    /**
     * Named nRevGe fields come in pairs such as GEMismaMarca with GEDiferenteMarca and
     * TTAMismaMarca with TTADiferenteMarca; the class enforces no relation between the two members
     * of a pair, so both may be set, both null, or either one.
     */
    private String nRevGeGEDiferenteMarca;
    private String nRevGeGEMismaMarca;
    private String nRevGeInspec1;
    private String nRevGeInspec2;
    private String nRevGeInspec3;
    private String nRevGeInspec4;
    private String nRevGeInspec5;
    private String nRevGeInspec6;
    private String nRevGeInspec7;
    private String nRevGeModSincronismo;
    private String nRevGeModalidad;
    private String nRevGeRedPublica;
    private String nRevGeTTADiferenteMarca;
    private String nRevGeTTAMismaMarca;
    /**
     * The three sActrec fields use an s prefix, but their accessors are named
     * getNActrecObservacion, getNActrecOtros1 and getNActrecOtros2 with matching setters, so code
     * that looks them up by name must use the NActrec form.
     */
    private String sActrecObservacion;
    private String sActrecOtros1;
    private String sActrecOtros2;

    // Getters y Setters

    public String getActatabletId() {
        // Returns the stored reference without copying; String is immutable, so a caller cannot
        // change this object through the returned value.
        return actatabletId;
    }

    /**
     * Calling it again replaces the earlier identifier rather than merging with it.
     */
    public void setActatabletId(String actatabletId) {
        this.actatabletId = actatabletId;
    }

    public String getNCapEntDocP1() {
        return nCapEntDocP1;
    }

    public void setNCapEntDocP1(String nCapEntDocP1) {
        this.nCapEntDocP1 = nCapEntDocP1;
    }

    public String getNCapEntDocP2() {
        return nCapEntDocP2;
    }

    public void setNCapEntDocP2(String nCapEntDocP2) {
        this.nCapEntDocP2 = nCapEntDocP2;
    }

    public String getNCapEntDocP3() {
        return nCapEntDocP3;
    }

    public void setNCapEntDocP3(String nCapEntDocP3) {
        this.nCapEntDocP3 = nCapEntDocP3;
    }

    public String getNCapEntDocP4() {
        return nCapEntDocP4;
    }

    public void setNCapEntDocP4(String nCapEntDocP4) {
        this.nCapEntDocP4 = nCapEntDocP4;
    }

    public String getNCapLugEntP1() {
        return nCapLugEntP1;
    }

    public void setNCapLugEntP1(String nCapLugEntP1) {
        this.nCapLugEntP1 = nCapLugEntP1;
    }

    public String getNCapLugEntP2() {
        return nCapLugEntP2;
    }

    public void setNCapLugEntP2(String nCapLugEntP2) {
        this.nCapLugEntP2 = nCapLugEntP2;
    }

    public String getNCapLugEntP3() {
        return nCapLugEntP3;
    }

    public void setNCapLugEntP3(String nCapLugEntP3) {
        this.nCapLugEntP3 = nCapLugEntP3;
    }

    public String getNCapLugEntP4() {
        return nCapLugEntP4;
    }

    public void setNCapLugEntP4(String nCapLugEntP4) {
        this.nCapLugEntP4 = nCapLugEntP4;
    }

    public String getNCapLugEntP5() {
        return nCapLugEntP5;
    }

    public void setNCapLugEntP5(String nCapLugEntP5) {
        this.nCapLugEntP5 = nCapLugEntP5;
    }

    public String getNCapLugEntP6() {
        return nCapLugEntP6;
    }

    public void setNCapLugEntP6(String nCapLugEntP6) {
        this.nCapLugEntP6 = nCapLugEntP6;
    }

    public String getNCapLugEntP7() {
        return nCapLugEntP7;
    }

    public void setNCapLugEntP7(String nCapLugEntP7) {
        this.nCapLugEntP7 = nCapLugEntP7;
    }

    /**
     * Item slots are independent: setting item 3 leaves items 1, 2 and 4 to 7 as they were, null
     * if never set.
     */
    public String getNCasaFueItem1() {
        return nCasaFueItem1;
    }

    public void setNCasaFueItem1(String nCasaFueItem1) {
        this.nCasaFueItem1 = nCasaFueItem1;
    }

    public String getNCasaFueItem2() {
        return nCasaFueItem2;
    }

    public void setNCasaFueItem2(String nCasaFueItem2) {
        this.nCasaFueItem2 = nCasaFueItem2;
    }

    public String getNCasaFueItem3() {
        return nCasaFueItem3;
    }

    public void setNCasaFueItem3(String nCasaFueItem3) {
        this.nCasaFueItem3 = nCasaFueItem3;
    }

    public String getNCasaFueItem4() {
        return nCasaFueItem4;
    }

    public void setNCasaFueItem4(String nCasaFueItem4) {
        this.nCasaFueItem4 = nCasaFueItem4;
    }

    public String getNCasaFueItem5() {
        return nCasaFueItem5;
    }

    public void setNCasaFueItem5(String nCasaFueItem5) {
        this.nCasaFueItem5 = nCasaFueItem5;
    }

    public String getNCasaFueItem6() {
        return nCasaFueItem6;
    }

    public void setNCasaFueItem6(String nCasaFueItem6) {
        this.nCasaFueItem6 = nCasaFueItem6;
    }

    public String getNCasaFueItem7() {
        return nCasaFueItem7;
    }

    public void setNCasaFueItem7(String nCasaFueItem7) {
        this.nCasaFueItem7 = nCasaFueItem7;
    }

    /**
     * Accessors for the nRevGeInspec series come before the nRevGeEqui series and sit next to
     * getNActrecOtros1; declaration order carries no meaning, since each pair touches only its own
     * field.
     */
    public String getNRevGeInspec1() {
        return nRevGeInspec1;
    }

    public void setNRevGeInspec1(String nRevGeInspec1) {
        this.nRevGeInspec1 = nRevGeInspec1;
    }

    public String getNRevGeInspec2() {
        return nRevGeInspec2;
    }

    public void setNRevGeInspec2(String nRevGeInspec2) {
        this.nRevGeInspec2 = nRevGeInspec2;
    }

    public String getNRevGeInspec3() {
        return nRevGeInspec3;
    }

    public void setNRevGeInspec3(String nRevGeInspec3) {
        this.nRevGeInspec3 = nRevGeInspec3;
    }

    public String getNRevGeInspec4() {
        return nRevGeInspec4;
    }

    public void setNRevGeInspec4(String nRevGeInspec4) {
        this.nRevGeInspec4 = nRevGeInspec4;
    }

    public String getNRevGeInspec5() {
        return nRevGeInspec5;
    }

    public void setNRevGeInspec5(String nRevGeInspec5) {
        this.nRevGeInspec5 = nRevGeInspec5;
    }

    public String getNRevGeInspec6() {
        return nRevGeInspec6;
    }

    public void setNRevGeInspec6(String nRevGeInspec6) {
        this.nRevGeInspec6 = nRevGeInspec6;
    }

    public String getNRevGeInspec7() {
        return nRevGeInspec7;
    }

    public void setNRevGeInspec7(String nRevGeInspec7) {
        this.nRevGeInspec7 = nRevGeInspec7;
    }

    public String getNActrecOtros1() {
        return sActrecOtros1;
    }

    /**
     * The parameter is called nActrecOtros1 but is assigned to sActrecOtros1, so this setter and
     * getNActrecOtros1 form one pair over the same field.
     */
    public void setNActrecOtros1(String nActrecOtros1) {
        this.sActrecOtros1 = nActrecOtros1;
    }

    public String getNRevGeEqui1() {
        return nRevGeEqui1;
    }

    public void setNRevGeEqui1(String nRevGeEqui1) {
        this.nRevGeEqui1 = nRevGeEqui1;
    }

    public String getNRevGeEqui2() {
        return nRevGeEqui2;
    }

    public void setNRevGeEqui2(String nRevGeEqui2) {
        this.nRevGeEqui2 = nRevGeEqui2;
    }

    public String getNRevGeEqui3() {
        return nRevGeEqui3;
    }

    public void setNRevGeEqui3(String nRevGeEqui3) {
        this.nRevGeEqui3 = nRevGeEqui3;
    }

    public String getNRevGeEqui4() {
        return nRevGeEqui4;
    }

    public void setNRevGeEqui4(String nRevGeEqui4) {
        this.nRevGeEqui4 = nRevGeEqui4;
    }

    public String getNRevGeEqui5() {
        return nRevGeEqui5;
    }

    public void setNRevGeEqui5(String nRevGeEqui5) {
        this.nRevGeEqui5 = nRevGeEqui5;
    }

    public String getNRevGeEqui6() {
        return nRevGeEqui6;
    }

    public void setNRevGeEqui6(String nRevGeEqui6) {
        this.nRevGeEqui6 = nRevGeEqui6;
    }

    public String getNRevGeEqui7() {
        return nRevGeEqui7;
    }

    public void setNRevGeEqui7(String nRevGeEqui7) {
        this.nRevGeEqui7 = nRevGeEqui7;
    }

    public String getNActrecOtros2() {
        return sActrecOtros2;
    }

    /**
     * Here the parameter has the field's own name, so this. is what tells the field from the
     * parameter; without it the parameter would be assigned to itself and the field would stay
     * unchanged.
     */
    public void setNActrecOtros2(String sActrecOtros2) {
        this.sActrecOtros2 = sActrecOtros2;
    }

    public String getNRevGeModalidad() {
        return nRevGeModalidad;
    }

    public void setNRevGeModalidad(String nRevGeModalidad) {
        this.nRevGeModalidad = nRevGeModalidad;
    }

    public String getNRevGeModSincronismo() {
        return nRevGeModSincronismo;
    }

    public void setNRevGeModSincronismo(String nRevGeModSincronismo) {
        this.nRevGeModSincronismo = nRevGeModSincronismo;
    }

    public String getNRevGeGEMismaMarca() {
        return nRevGeGEMismaMarca;
    }

    public void setNRevGeGEMismaMarca(String nRevGeGEMismaMarca) {
        this.nRevGeGEMismaMarca = nRevGeGEMismaMarca;
    }

    public String getNRevGeGEDiferenteMarca() {
        return nRevGeGEDiferenteMarca;
    }

    public void setNRevGeGEDiferenteMarca(String nRevGeGEDiferenteMarca) {
        this.nRevGeGEDiferenteMarca = nRevGeGEDiferenteMarca;
    }

    public String getNRevGeTTAMismaMarca() {
        return nRevGeTTAMismaMarca;
    }

    public void setNRevGeTTAMismaMarca(String nRevGeTTAMismaMarca) {
        this.nRevGeTTAMismaMarca = nRevGeTTAMismaMarca;
    }

    public String getNRevGeTTADiferenteMarca() {
        return nRevGeTTADiferenteMarca;
    }

    public void setNRevGeTTADiferenteMarca(String nRevGeTTADiferenteMarca) {
        this.nRevGeTTADiferenteMarca = nRevGeTTADiferenteMarca;
    }

    public String getNRevGeRedPublica() {
        return nRevGeRedPublica;
    }

    public void setNRevGeRedPublica(String nRevGeRedPublica) {
        this.nRevGeRedPublica = nRevGeRedPublica;
    }

    /**
     * TenVds, TenVt and TenVdt are three separate fields whose accessors appear in a different
     * order from the field list, which has no effect because each accessor is tied to its field by
     * name.
     */
    public String getNPruOpeTenVds() {
        return nPruOpeTenVds;
    }

    public void setNPruOpeTenVds(String nPruOpeTenVds) {
        this.nPruOpeTenVds = nPruOpeTenVds;
    }

    public String getNPruOpeTenVt() {
        return nPruOpeTenVt;
    }

    public void setNPruOpeTenVt(String nPruOpeTenVt) {
        this.nPruOpeTenVt = nPruOpeTenVt;
    }

    public String getNPruOpeTenVdt() {
        return nPruOpeTenVdt;
    }

    public void setNPruOpeTenVdt(String nPruOpeTenVdt) {
        this.nPruOpeTenVdt = nPruOpeTenVdt;
    }

    public String getNPruOpeCorAi1() {
        return nPruOpeCorAi1;
    }

    public void setNPruOpeCorAi1(String nPruOpeCorAi1) {
        this.nPruOpeCorAi1 = nPruOpeCorAi1;
    }

    public String getNPruOpeCorAi2() {
        return nPruOpeCorAi2;
    }

    public void setNPruOpeCorAi2(String nPruOpeCorAi2) {
        this.nPruOpeCorAi2 = nPruOpeCorAi2;
    }

    public String getNPruOpeCorAi3() {
        return nPruOpeCorAi3;
    }

    public void setNPruOpeCorAi3(String nPruOpeCorAi3) {
        this.nPruOpeCorAi3 = nPruOpeCorAi3;
    }

    public String getNPruOpeFrecuencia() {
        return nPruOpeFrecuencia;
    }

    public void setNPruOpeFrecuencia(String nPruOpeFrecuencia) {
        this.nPruOpeFrecuencia = nPruOpeFrecuencia;
    }

    public String getNPruOpeFactorPotencia() {
        return nPruOpeFactorPotencia;
    }

    public void setNPruOpeFactorPotencia(String nPruOpeFactorPotencia) {
        this.nPruOpeFactorPotencia = nPruOpeFactorPotencia;
    }

    public String getNPruOpePresionAceite() {
        return nPruOpePresionAceite;
    }

    public void setNPruOpePresionAceite(String nPruOpePresionAceite) {
        this.nPruOpePresionAceite = nPruOpePresionAceite;
    }

    public String getNPruOpeTemperatura() {
        return nPruOpeTemperatura;
    }

    public void setNPruOpeTemperatura(String nPruOpeTemperatura) {
        this.nPruOpeTemperatura = nPruOpeTemperatura;
    }

    public String getNActrecObservacion() {
        return sActrecObservacion;
    }

    /**
     * As with the Otros setters, the n-named parameter is written into sActrecObservacion, the
     * same field getNActrecObservacion returns.
     */
    public void setNActrecObservacion(String nActrecObservacion) {
        this.sActrecObservacion = nActrecObservacion;
    }

}
