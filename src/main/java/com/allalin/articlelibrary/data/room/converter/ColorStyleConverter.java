/*
 * Room calls these two static methods to write a TWXColor column as Gson JSON text and to read it
 * back into a new object.
 */
package com.allalin.articlelibrary.data.room.converter;

import androidx.room.TypeConverter;

import com.allalin.articlelibrary.data.room.models.style.TWXColor;
import com.google.gson.Gson;

/**
 * Stores a TWXColor as JSON; null stays null.
 */
public class ColorStyleConverter {

    @TypeConverter
    public static TWXColor toColor(String value) {
        return new Gson().fromJson(value, TWXColor.class);
    }

    @TypeConverter
    public static String fromColor(TWXColor value) {
        return value == null ? null : new Gson().toJson(value);
    }
}
