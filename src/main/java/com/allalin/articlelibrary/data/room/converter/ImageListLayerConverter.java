/*
 * Room uses this pair to persist an image-layer list column: fromList writes a Gson JSON array and
 * toList parses it back.
 */
package com.allalin.articlelibrary.data.room.converter;

import androidx.room.TypeConverter;

import com.allalin.articlelibrary.data.room.models.style.TWXImageLayer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Stores a list of TWXImageLayer as a JSON array; null stays null.
 */
public class ImageListLayerConverter {

    @TypeConverter
    public static List<TWXImageLayer> toList(String value) {
        // The anonymous TypeToken keeps the element type, so Gson builds TWXImageLayer objects
        // rather than generic maps. An empty array reads back as an empty list.
        return new Gson().fromJson(value, new TypeToken<List<TWXImageLayer>>() {}.getType());
    }

    @TypeConverter
    public static String fromList(List<TWXImageLayer> value) {
        return value == null ? null : new Gson().toJson(value);
    }
}
