package com.selraria.nongxin.cn.base.utils.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Reads a Integer leniently: an empty string, null or a value that is not a number gives 0.
 */
public class IntegerDefault0Adapter implements JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            return json.getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
