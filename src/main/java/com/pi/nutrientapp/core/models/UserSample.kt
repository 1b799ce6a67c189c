/*
 * Sample that also carries the measured color and a public flag. It overrides every base property
 * and forwards the same values to Sample, so hasLocation works unchanged.
 */
package com.pi.nutrientapp.core.models

import com.pi.nutrientapp.core.measurementcalculator.ChemicalType

import org.joda.time.DateTime

data class UserSample(
    override val chemicalType: ChemicalType,
    override val concentration: Double,
    override val date: DateTime,
    override val latitude: Double,
    override val longitude: Double,
    override val originOfWater: OriginOfWater,
    val color: Int,
    val isPublic: Boolean
) : Sample(chemicalType, concentration, date, latitude, longitude, originOfWater)
