package com.selraria.nongxin.cn.base.utils.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Reads a Long leniently: an empty string, null or a value that is not a number gives 0L.
 */
public class LongDefault0Adapter implements JsonDeserializer<Long> {

    @Override
    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            return json.getAsLong();
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
