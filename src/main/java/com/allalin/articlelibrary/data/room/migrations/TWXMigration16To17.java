package com.allalin.articlelibrary.data.room.migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Link of the migration chain; the tables are rebuilt at its end by TWXMigration18To19.
 */
public class TWXMigration16To17 extends Migration {

    public TWXMigration16To17() {
        // Does nothing. This step only lets Room find a path from 16 towards 19.
        super(16, 17);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
    }
}
