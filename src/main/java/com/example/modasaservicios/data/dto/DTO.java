package com.example.modasaservicios.data.dto;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

public interface DTO<T> {
    ContentValues toContentValues();
    /**
     * Returns a new object; the implementations here never change the receiver.
     */
    T fromJson(JSONObject json) throws JSONException;
}
