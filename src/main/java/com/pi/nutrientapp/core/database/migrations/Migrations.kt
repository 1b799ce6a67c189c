/*
 * Upgrades the measurement table from schema 1 to 2 by adding four nullable columns, which
 * existing rows then read as NULL.
 */
package com.pi.nutrientapp.core.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * SQLite matches table names case-insensitively, so Measurement here refers to the measurement
 * table.
 */
val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE Measurement ADD COLUMN originalPhotoUrl TEXT")
        database.execSQL("ALTER TABLE Measurement ADD COLUMN croppedPhotoUrl TEXT")
        database.execSQL("ALTER TABLE Measurement ADD COLUMN selectedPixels TEXT")
        database.execSQL("ALTER TABLE Measurement ADD COLUMN submitPhotos INTEGER")
    }
}
