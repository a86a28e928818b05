/*
 * Holds a task id and, optionally, the task's name.
 */
package com.example.modasaservicios.DataBase;

public class TareaT {
    private String Tarea_Id, sTarNombre;

    /**
     * Leaves sTarNombre null, so code reading the name from a task built this way must handle
     * null.
     */
    public TareaT(String Tarea_Id) {
        this.Tarea_Id = Tarea_Id;
    }
    public TareaT(String Tarea_Id, String sTarNombre) {
        this.Tarea_Id = Tarea_Id;
        this.sTarNombre = sTarNombre;
    }

    public String getTarea_Id() {
        return Tarea_Id;
    }

    public void setTarea_Id(String Tarea_Id) {
        this.Tarea_Id = Tarea_Id;
    }

    public String getsTarNombre() {
        return sTarNombre;
    }

    public void setsTarNombre(String sTarNombre) {
        this.sTarNombre = sTarNombre;
    }
}
