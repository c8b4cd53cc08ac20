/*
 * Turns JSON text into Java objects through one shared Gson instance, and reads single keys with
 * fastjson. The string and JsonObject overloads catch every exception and return null, so callers
 * must check the result. fromJsonToList first splits a JSON array into JsonObject elements, then
 * converts each element through the shared instance.
 */
package com.selraria.nongxin.cn.base.utils.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selraria.nongxin.cn.base.utils.AppLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GsonHelper {
    /**
     * Built once when the class loads and used by every fromJson overload.
     */
    public static Gson mGson;

    static {
        // Each adapter is registered for both the boxed and the primitive type, so int and Integer
        // fields, for example, are read the same way.
        mGson = new GsonBuilder()
                //整型默认值异常处理
                .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
                .registerTypeAdapter(int.class, new IntegerDefault0Adapter())
                .registerTypeAdapter(Double.class, new DoubleDefault0Adapter())
                .registerTypeAdapter(double.class, new DoubleDefault0Adapter())
                .registerTypeAdapter(Long.class, new LongDefault0Adapter())
                .registerTypeAdapter(long.class, new LongDefault0Adapter())
                .create();
    }


    public static <T> T fromJson(String jsonStr, java.lang.reflect.Type type) {
        try {
            return mGson.fromJson(jsonStr, type);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.printD("ddd", e.getMessage());
            return null;
        }
    }

    public static <T> ArrayList<T> fromJsonToList(String jsonString, Class<T> clazz) {
        // The anonymous TypeToken subclass keeps the generic element type available at runtime for
        // Gson.
        java.lang.reflect.Type type = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        // This parse uses a plain Gson without the custom adapters; only the per-element step uses
        // mGson. A null parse result gives an empty list rather than null, and an element that
        // fails to convert is added as a null entry.
        ArrayList<JsonObject> list = new Gson().fromJson(jsonString, type);
        ArrayList<T> array = new ArrayList<>();
        if (list != null) {
            for (JsonObject object : list) {
                array.add(GsonHelper.fromJson(object, clazz));
            }
        }
        return array;
    }

    public static String getValue(String jsonString, String key) {
        JSONObject object = JSON.parseObject(jsonString);
        if (object != null) {
            // Returns the value as text, or null when the key is absent.
            return object.getString(key);
        }
        return null;
    }


    public static <T> T fromJson(JsonObject jsonObject, Class<T> clazz) {
        try {
            return mGson.fromJson(jsonObject, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike the Type overload, this one logs nothing when parsing fails.
     */
    public static <T> T fromJson(String jsonStr, Class<T> clazz) {
        try {
            return mGson.fromJson(jsonStr, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
