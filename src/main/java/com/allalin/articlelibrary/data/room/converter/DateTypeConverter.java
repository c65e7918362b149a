package com.allalin.articlelibrary.data.room.converter;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Stores a Date as its epoch milliseconds; null stays null.
 */
public class DateTypeConverter {

    @TypeConverter
    public static Date toDate(Long value) {
        // Example: 1000 becomes a Date one second after the epoch.
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long toLong(Date value) {
        // Milliseconds are stored, not seconds.
        return value == null ? null : value.getTime();
    }
}
