/*
 * Gson deserializer for the IData interface that reads each JSON object's className field, loads
 * that class, and parses the whole object again as that class. A failure is returned as a
 * PDeserializeFail value instead of being thrown.
 */
package com.lenovo.legc.protocolv3;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

class DataDeserializer implements JsonDeserializer<IData> {
    /**
     * Has this deserializer registered, so any IData-typed field inside the concrete class, such
     * as a List<IData>, comes back through this method.
     */
    private static Gson gson;

    static {
        if (gson == null) {
            gson = new GsonBuilder().registerTypeAdapter(
                    IData.class, new DataDeserializer()).create();
        }
    }

    @Override
    public IData deserialize(
            JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        Object ret = null;
        try {
            IData data = gson.fromJson(json, DataImpl.class);
            // Passing false loads the named class without running its static initializers before
            // the IData check.
            Class<?> className = Class.forName(data.getClassName(), false,
                    DataDeserializer.class.getClassLoader());
            if (!IData.class.isAssignableFrom(className)) {
                throw new JsonParseException(
                        "Not an IData type: " + data.getClassName());
            }
            ret = gson.fromJson(json, className);
        } catch (Exception e) {
            PDeserializeFail dataFail = new PDeserializeFail();
            dataFail.setJsonData(json.toString());
            dataFail.setErrInfo(e.getMessage());
            ret = dataFail;
        }
        return (IData) ret;
    }
}
