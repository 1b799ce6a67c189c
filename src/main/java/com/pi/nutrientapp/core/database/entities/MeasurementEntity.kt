/*
 * Maps one row of the measurement table. A row holds a reading with its chemical, light and water
 * conditions, an optional location, colour data and submission flags. Fields with nullable types
 * accept NULL. The four photo fields were added by MIGRATION_1_2, so rows kept from version 1 hold
 * NULL there. The array fields are stored as JSON text through Converters.
 */
package com.pi.nutrientapp.core.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * id defaults to 0 so that on insert autoGenerate assigns the key; update matches rows by the
 * stored id, so it needs an entity read back from the table.
 */
@Entity(tableName = "measurement")
class MeasurementEntity (

    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,

    @ColumnInfo(name = "measurement")
    val measurement: Double,

    @ColumnInfo(name = "chemical")
    val chemical: Int,

    @ColumnInfo(name = "light_condition")
    val lightCondition: Int,

    @ColumnInfo(name = "water_origin")
    val waterOrigin: Int,

    @ColumnInfo(name = "temperature")
    val temperature: Double?,

    @ColumnInfo(name = "label")
    var label: String,

    @ColumnInfo(name = "lat")
    var latitude: Double?,

    @ColumnInfo(name = "lng")
    var longitude: Double?,

    @ColumnInfo(name = "should_submit")
    var shouldSubmit: Boolean,

    @ColumnInfo(name = "submitted")
    var submitted: Boolean,

    @ColumnInfo(name = "time")
    var time: Long,

    @ColumnInfo(name = "color")
    var color: Int,

    @ColumnInfo(name = "color_correction")
    var colorCorrection: Double,

    @ColumnInfo(name = "concentration")
    var concentration: Double,

    @ColumnInfo(name = "concentration_uncorrected")
    var concentrationUncorrected: Double,

    @ColumnInfo(name = "delta_e_method")
    val deltaEMethod: Int,

    @ColumnInfo(name = "reference_colors")
    var referenceColors: Array<IntArray>,

    @ColumnInfo(name = "reference_concentrations")
    var referenceConcentrations: DoubleArray,

    @ColumnInfo(name = "sample_colors")
    var sampleColors: Array<IntArray>,

    @ColumnInfo(name = "originalPhotoUrl")
    var originalPhotoUrl: String?,

    @ColumnInfo(name = "croppedPhotoUrl")
    var croppedPhotoUrl: String?,

    @ColumnInfo(name = "selectedPixels")
    var selectedPixels: DoubleArray?,

    @ColumnInfo(name = "submitPhotos")
    var submitPhotos: Boolean?

)
