package com.syderel.educate.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's JSON text into model objects with Gson. Every field of a model is filled
 * from the JSON key of the same name (or its @SerializedName).
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    /**
     * Reads one object of type cls from json. Returns null for null or malformed JSON, or JSON
     * that doesn't fit cls.
     */
    public static <T> T getObject(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            Logger.e("JsonUtil", "getObject " + cls.getSimpleName() + ": " + e);
            return null;
        }
    }

    /**
     * Reads a JSON array of objects of type cls into an ArrayList (callers may cast it). Returns
     * null for null or malformed JSON, for JSON that isn't an array, or when an element doesn't fit
     * cls.
     */
    public static <T> List<T> getObjects(String jsonArray, Class<T> cls) {
        if (jsonArray == null) {
            return null;
        }
        try {
            JsonElement root = gson.fromJson(jsonArray, JsonElement.class);
            if (root == null) {
                return null;
            }
            if (!root.isJsonArray()) {
                return null;
            }
            JsonArray array = root.getAsJsonArray();
            List<T> list = new ArrayList<T>(array.size());
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, cls));
            }
            return list;
        } catch (RuntimeException e) {
            Logger.e("JsonUtil", "getObjects " + cls.getSimpleName() + ": " + e);
            return null;
        }
    }
}
