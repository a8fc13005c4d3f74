/*
 * Static entry points that turn JSON text into one IData, a list of IData, or a map of string
 * lists, all through one shared Gson with DataDeserializer registered for IData. Each parse method
 * wraps any exception in DataDeserializeException; toJson writes with the same Gson.
 */
package com.lenovo.legc.protocolv3;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DataHelper {
    private static Gson gson = null;
    /**
     * Captured generic type, so Gson knows the list's element type and sends each element through
     * DataDeserializer.
     */
    private static Type type = new TypeToken<List<IData>>() {
    }.getType();
    private static Type mapType = new TypeToken<HashMap<String, ArrayList<String>>>() {
    }.getType();

    static {
        if (gson == null) {
            gson = new GsonBuilder().registerTypeAdapter(IData.class, new DataDeserializer()).create();
        }
    }

    /**
     * Elements that can't be mapped come back as PDeserializeFail entries rather than as an
     * exception, so a returned list can mix types.
     */
    public static List<IData> fromDataList(String jsonArray) throws DataDeserializeException {
        try {
            return gson.fromJson(jsonArray, type);
        } catch (Exception e) {
            throw new DataDeserializeException(e);
        }
    }

    public static IData fromData(String json) throws DataDeserializeException {
        try {
            return gson.fromJson(json, IData.class);
        } catch (Exception e) {
            throw new DataDeserializeException(e);
        }
    }

    /**
     * Parsed with a plain generic map type; values here never pass through DataDeserializer.
     */
    public static HashMap<String, ArrayList<String>> fromDataMap(String jsonMap) throws DataDeserializeException {
        try {
            return gson.fromJson(jsonMap, mapType);
        } catch (Exception e) {
            throw new DataDeserializeException(e);
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
