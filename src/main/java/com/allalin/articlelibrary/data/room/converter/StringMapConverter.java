package com.allalin.articlelibrary.data.room.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Stores a text or image library (key to value) as a JSON object; null stays null.
 */
public class StringMapConverter {

    @TypeConverter
    public static Map<String, String> toMap(String value) {
        // The TypeToken keeps both string types. A null column gives a null map.
        return new Gson().fromJson(value, new TypeToken<Map<String, String>>() {}.getType());
    }

    @TypeConverter
    public static String toString(Map<String, String> value) {
        // An empty map is stored as "{}", not as NULL.
        return value == null ? null : new Gson().toJson(value);
    }
}
