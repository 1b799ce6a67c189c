package com.pi.nutrientapp.core.mappers

import com.pi.nutrientapp.core.measurementcalculator.ChemicalType
import com.pi.nutrientapp.core.measurementcalculator.DeltaEMethod
import com.pi.nutrientapp.core.models.LightCondition
import com.pi.nutrientapp.core.models.OriginOfWater

object RequestMappers {

    fun mapChemicalType(source: ChemicalType) = when (source) {
        ChemicalType.NITRATE -> "nitrate"
        ChemicalType.PHOSPHATE -> "phosphate"
        ChemicalType.CUSTOM -> "custom"
    }

    /**
     * These codes start at 1, while DeltaEMethod.id starts at 0. So DELTA_E_1994 (id 0) is sent as
     * 1.
     */
    fun mapDeltaEMethod(source: DeltaEMethod) = when (source) {
        DeltaEMethod.DELTA_E_1994 -> 1
        DeltaEMethod.DELTA_E_2000 -> 2
        DeltaEMethod.DELTA_E_LAB -> 3
    }

    fun mapLightCondition(source: LightCondition) = when (source) {
        LightCondition.OUTDOOR_SUNNY -> 1
        LightCondition.OUTDOOR_CLOUDY -> 2
        LightCondition.INDOOR_BRIGHT -> 3
        LightCondition.INDOOR_SHADE -> 4
    }

    /**
     * These spellings must stay in line with ResponseMappers.mapWaterOrigin, which compares them
     * in lower case.
     */
    fun mapOriginOfWater(source: OriginOfWater) = when (source) {
        OriginOfWater.LAKE -> "Lake"
        OriginOfWater.RIVER_STREAM -> "River/Stream"
        OriginOfWater.SOIL -> "Soil"
        OriginOfWater.WELL -> "Well"
        OriginOfWater.WETLAND -> "Wetland"
    }
}
