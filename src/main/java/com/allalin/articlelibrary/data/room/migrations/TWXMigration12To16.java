package com.allalin.articlelibrary.data.room.migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Link of the migration chain; the tables are rebuilt at its end by TWXMigration18To19.
 */
public class TWXMigration12To16 extends Migration {

    public TWXMigration12To16() {
        // Does nothing. This step only lets Room find a path from 12 towards 19.
        super(12, 16);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
    }
}
