package com.selraria.nongxin.cn.base.utils.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Reads a Double leniently: an empty string, null or a value that is not a number gives 0d.
 */
public class DoubleDefault0Adapter implements JsonDeserializer<Double> {

    @Override
    public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            return json.getAsDouble();
        } catch (RuntimeException e) {
            return 0d;
        }
    }
}
