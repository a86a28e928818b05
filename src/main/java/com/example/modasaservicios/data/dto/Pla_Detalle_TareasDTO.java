/*
 * Converts a plantilla–tarea link row from server JSON into a new object, and from that object
 * into ContentValues keyed by the same column names, one pair per link.
 */
package com.example.modasaservicios.data.dto;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of pla_detalle_tareas: a tarea that belongs to a plantilla.
 */
public class Pla_Detalle_TareasDTO implements DTO<Pla_Detalle_TareasDTO> {
    private int DetalleTareas_Id;
    private Integer nPlantilla_Id;
    private Integer nTarea_Id;

    public Pla_Detalle_TareasDTO() {}

    public int getDetalleTareas_Id() {
        return DetalleTareas_Id;
    }

    public void setDetalleTareas_Id(int DetalleTareas_Id) {
        this.DetalleTareas_Id = DetalleTareas_Id;
    }

    public Integer getnPlantilla_Id() {
        return nPlantilla_Id;
    }

    public void setnPlantilla_Id(Integer nPlantilla_Id) {
        this.nPlantilla_Id = nPlantilla_Id;
    }

    public Integer getnTarea_Id() {
        return nTarea_Id;
    }

    public void setnTarea_Id(Integer nTarea_Id) {
        this.nTarea_Id = nTarea_Id;
    }

    @Override
    public ContentValues toContentValues() {
        // A null nPlantilla_Id or nTarea_Id is put as a null value, so the column is written as
        // NULL, not 0.
        ContentValues values = new ContentValues();
        values.put("DetalleTareas_Id", getDetalleTareas_Id());
        values.put("nPlantilla_Id", getnPlantilla_Id());
        values.put("nTarea_Id", getnTarea_Id());
        return values;
    }

    @Override
    public Pla_Detalle_TareasDTO fromJson(JSONObject json) throws JSONException {
        Pla_Detalle_TareasDTO dto = new Pla_Detalle_TareasDTO();
        // Only DetalleTareas_Id is required, and a missing one throws JSONException. Missing link
        // ids become null; for example, {"DetalleTareas_Id":5} yields ids 5, null, null.
        dto.setDetalleTareas_Id(json.getInt("DetalleTareas_Id"));
        dto.setnPlantilla_Id(json.isNull("nPlantilla_Id") ? null : json.optInt("nPlantilla_Id"));
        dto.setnTarea_Id(json.isNull("nTarea_Id") ? null : json.optInt("nTarea_Id"));
        return dto;
    }
}
