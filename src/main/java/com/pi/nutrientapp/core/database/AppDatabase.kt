/*
 * Declares the Room database, which has one measurement table at schema version 2. Converters let
 * its array fields be stored as text.
 */
package com.pi.nutrientapp.core.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.pi.nutrientapp.core.database.dao.MeasurementDao
import com.pi.nutrientapp.core.database.entities.MeasurementEntity

@Database(entities = [(MeasurementEntity::class)], version = 2)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun measurementDao(): MeasurementDao

}
