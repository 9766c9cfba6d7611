/*
 * Converts between JSON text and Java objects through one shared Gson instance that pretty-prints
 * its output. Failures come back as null or an empty list instead of exceptions.
 */
package com.dalveren.cronet.lib.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class JsonHelper {

    private final static Gson gson = new GsonBuilder().setPrettyPrinting().create();

    public static <T> T toBean(String json, Class<T> classOfT){
        // Null is returned both for missing input and for bad JSON, so callers cannot tell them
        // apart.
        if(TextUtils.isEmpty(json) || classOfT == null){
            return null;
        }
        try {
            return gson.fromJson(json, classOfT);
        }catch (Exception e){
            // 解析失败时返回null
        }
        return null;
    }

    public static String toJson(Object object){
        if(object == null){
            return null;
        }
        try {
            return gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> ArrayList<T> toList(String json, Class<T> clazz){
        ArrayList<T> arrayList = new ArrayList<>();
        try {
            // Any failure ends the loop early, including null input, a non-array, or a bad
            // element. Elements parsed before the failure stay in the returned list.
            for(final JsonElement elem : new JsonParser().parse(json).getAsJsonArray()){
                T t = gson.fromJson(elem, clazz);
                arrayList.add(t);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return arrayList;
    }
}
