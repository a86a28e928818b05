package com.example.modasaservicios.data.dto;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

public interface DTO<T> {
    ContentValues toContentValues();
    /**
     * Returns the object read from json: a new one, except Update, which fills in and returns the
     * receiver.
     */
    T fromJson(JSONObject json) throws JSONException;
}
