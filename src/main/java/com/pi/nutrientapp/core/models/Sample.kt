/*
 * Base record of one sample's chemical, concentration, time, place and water source. Its
 * properties are open, so subclasses can override them. hasLocation is false when either
 * coordinate is exactly 0.0.
 */
package com.pi.nutrientapp.core.models

import com.pi.nutrientapp.core.measurementcalculator.ChemicalType

import org.joda.time.DateTime

open class Sample(
    open val chemicalType: ChemicalType,
    open val concentration: Double,
    open val date: DateTime,
    open val latitude: Double,
    open val longitude: Double,
    open val originOfWater: OriginOfWater
) {
    // A zero coordinate is treated as "no location recorded"
    val hasLocation: Boolean
        get() = latitude != 0.0 && longitude != 0.0
}
