package com.allalin.articlelibrary.data.room.migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Link of the migration chain; the tables are rebuilt at its end by TWXMigration18To19.
 */
public class TWXMigration17To18 extends Migration {

    public TWXMigration17To18() {
        // Does nothing. This step only lets Room find a path from 17 towards 19.
        super(17, 18);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
    }
}
