/*
 * Declares suspend Room queries on the measurement table: all rows newest first, rows pending
 * submission and one row by id, plus insert and update.
 */
package com.pi.nutrientapp.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.pi.nutrientapp.core.database.entities.MeasurementEntity

@Dao
interface MeasurementDao {

    @Query("SELECT * FROM measurement ORDER BY time DESC")
    suspend fun getAll() : List<MeasurementEntity>

    /**
     * A NULL submitted counts as not submitted, so a row stays pending until submitted is stored
     * as 1.
     */
    @Query("SELECT * FROM measurement WHERE should_submit=1 AND (submitted IS NULL OR submitted=0)")
    suspend fun getUnsubmittedMeasurements() : List<MeasurementEntity>?

    @Query("SELECT * FROM measurement WHERE id=:id")
    suspend fun get(id: Int) : MeasurementEntity

    @Insert
    suspend fun insert(measurement: MeasurementEntity)

    @Update
    suspend fun update(measurement: MeasurementEntity)
}
