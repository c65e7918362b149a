/*
 * Room calls these two static methods to write a TWXTocStyle column as Gson JSON text and to read
 * it back into a new object.
 */
package com.allalin.articlelibrary.data.room.converter;

import androidx.room.TypeConverter;

import com.allalin.articlelibrary.data.room.models.style.TWXTocStyle;
import com.google.gson.Gson;

/**
 * Stores a TWXTocStyle as JSON; null stays null.
 */
public class TocStyleConverter {

    @TypeConverter
    public static TWXTocStyle toTocStyle(String value) {
        return new Gson().fromJson(value, TWXTocStyle.class);
    }

    @TypeConverter
    public static String fromTocStyle(TWXTocStyle value) {
        return value == null ? null : new Gson().toJson(value);
    }
}
