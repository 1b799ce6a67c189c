/*
 * Turns network `Sample` records into domain `Sample` objects for a chemical type chosen by the
 * caller. It parses the text date, coordinates and water origin; the mass concentration is copied
 * as it is.
 */
package com.pi.nutrientapp.core.mappers

import com.pi.nutrientapp.core.measurementcalculator.ChemicalType
import com.pi.nutrientapp.core.models.OriginOfWater
import com.pi.nutrientapp.core.models.Sample

import java.util.Locale

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

object ResponseMappers {

    /**
     * A custom getter, so every access builds a fresh formatter with an English locale. Month and
     * day names parse the same way on any device locale.
     */
    private val formatter: DateTimeFormatter
        get() = DateTimeFormat.forPattern("EEE, d MMM yyyy HH:mm:ss z").withLocale(Locale.ENGLISH)

    /**
     * An unparseable date or origin throws. Latitude or longitude text that is not a number
     * becomes 0.0 and does not fail.
     */
    fun mapSample(chemicalType: ChemicalType, source: com.pi.nutrientapp.core.network.models.Sample) = Sample(
        chemicalType,
        source.massConcentration,
        DateTime.parse(source.date, formatter),
        source.latitude.toDoubleOrNull() ?: 0.0,
        source.longitude.toDoubleOrNull() ?: 0.0,
        mapWaterOrigin(source.originOfWater)
    )

    /**
     * Matching ignores case, so "Lake" and "LAKE" both give LAKE; any other string throws.
     */
    private fun mapWaterOrigin(source: String) = when (source.toLowerCase()) {
        "lake" -> OriginOfWater.LAKE
        "river/stream" -> OriginOfWater.RIVER_STREAM
        "soil" -> OriginOfWater.SOIL
        "well" -> OriginOfWater.WELL
        "wetland" -> OriginOfWater.WETLAND
        else -> throw IllegalArgumentException("Unknown water origin \"$source\" encountered")
    }
}
