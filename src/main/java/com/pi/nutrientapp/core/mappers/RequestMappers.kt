/*
 * Translates the app's domain enums (chemical type, Delta E method, light condition, water origin)
 * into the request constants of the network model layer. Each function is a one-to-one table from
 * an enum constant to a constant. Request-building code calls these before it sends domain choices
 * to the server. The lookups hold no state, so they can be called in any order.
 */
package com.pi.nutrientapp.core.mappers

import com.pi.nutrientapp.core.measurementcalculator.ChemicalType
import com.pi.nutrientapp.core.measurementcalculator.DeltaEMethod
import com.pi.nutrientapp.core.models.LightCondition
import com.pi.nutrientapp.core.models.OriginOfWater
import com.pi.nutrientapp.core.network.models.REQUEST_CHEMICAL_TYPE_CUSTOM
import com.pi.nutrientapp.core.network.models.REQUEST_CHEMICAL_TYPE_NITRATE
import com.pi.nutrientapp.core.network.models.REQUEST_CHEMICAL_TYPE_PHOSPHATE
import com.pi.nutrientapp.core.network.models.REQUEST_COLOR_METHOD_DELTA_E_1994
import com.pi.nutrientapp.core.network.models.REQUEST_COLOR_METHOD_DELTA_E_2000
import com.pi.nutrientapp.core.network.models.REQUEST_COLOR_METHOD_DELTA_E_LAB
import com.pi.nutrientapp.core.network.models.REQUEST_LIGHT_CONDITION_INDOOR_BRIGHT
import com.pi.nutrientapp.core.network.models.REQUEST_LIGHT_CONDITION_INDOOR_SHADE
import com.pi.nutrientapp.core.network.models.REQUEST_LIGHT_CONDITION_OUTDOOR_CLOUDY
import com.pi.nutrientapp.core.network.models.REQUEST_LIGHT_CONDITION_OUTDOOR_SUNNY
import com.pi.nutrientapp.core.network.models.REQUEST_ORIGIN_OF_WATER_LAKE
import com.pi.nutrientapp.core.network.models.REQUEST_ORIGIN_OF_WATER_RIVER_OR_STREAM
import com.pi.nutrientapp.core.network.models.REQUEST_ORIGIN_OF_WATER_SOIL
import com.pi.nutrientapp.core.network.models.REQUEST_ORIGIN_OF_WATER_WELL
import com.pi.nutrientapp.core.network.models.REQUEST_ORIGIN_OF_WATER_WETLAND

object RequestMappers {

    /**
     * Each `when` is exhaustive over its enum and has no else branch. Adding a constant to the
     * enum stops compilation until it is mapped here, so no value can pass through unmapped.
     */
    fun mapChemicalType(source: ChemicalType) = when (source) {
        ChemicalType.NITRATE -> REQUEST_CHEMICAL_TYPE_NITRATE
        ChemicalType.PHOSPHATE -> REQUEST_CHEMICAL_TYPE_PHOSPHATE
        ChemicalType.CUSTOM -> REQUEST_CHEMICAL_TYPE_CUSTOM
    }

    /**
     * Maps only the method choice; the correction parameters tied to each method live in the
     * measurement calculator constants.
     */
    fun mapDeltaEMethod(source: DeltaEMethod) = when (source) {
        DeltaEMethod.DELTA_E_1994 -> REQUEST_COLOR_METHOD_DELTA_E_1994
        DeltaEMethod.DELTA_E_2000 -> REQUEST_COLOR_METHOD_DELTA_E_2000
        DeltaEMethod.DELTA_E_LAB -> REQUEST_COLOR_METHOD_DELTA_E_LAB
    }

    /**
     * Covers four light conditions, each mapped one-to-one to its own request constant.
     */
    fun mapLightCondition(source: LightCondition) = when (source) {
        LightCondition.OUTDOOR_SUNNY -> REQUEST_LIGHT_CONDITION_OUTDOOR_SUNNY
        LightCondition.OUTDOOR_CLOUDY -> REQUEST_LIGHT_CONDITION_OUTDOOR_CLOUDY
        LightCondition.INDOOR_BRIGHT -> REQUEST_LIGHT_CONDITION_INDOOR_BRIGHT
        LightCondition.INDOOR_SHADE -> REQUEST_LIGHT_CONDITION_INDOOR_SHADE
    }

    /**
     * The inverse lookup is `ResponseMappers.mapWaterOrigin`, which matches strings and not these
     * constants; a new origin has to be added in both places.
     */
    fun mapOriginOfWater(source: OriginOfWater) = when (source) {
        OriginOfWater.LAKE -> REQUEST_ORIGIN_OF_WATER_LAKE
        OriginOfWater.RIVER_STREAM -> REQUEST_ORIGIN_OF_WATER_RIVER_OR_STREAM
        OriginOfWater.SOIL -> REQUEST_ORIGIN_OF_WATER_SOIL
        OriginOfWater.WELL -> REQUEST_ORIGIN_OF_WATER_WELL
        OriginOfWater.WETLAND -> REQUEST_ORIGIN_OF_WATER_WETLAND
    }
}
