/*
 * Holds the fixed values sent for chemical type, colour difference method, light condition and
 * water origin.
 */
package com.pi.nutrientapp.core.network.models

/**
 * Chemical type options
 */
const val REQUEST_CHEMICAL_TYPE_NITRATE = "nitrate"
const val REQUEST_CHEMICAL_TYPE_PHOSPHATE = "phosphate"
const val REQUEST_CHEMICAL_TYPE_CUSTOM = "custom"

/**
 * Color method options
 */
const val REQUEST_COLOR_METHOD_DELTA_E_1994 = 1
/**
 * Colour methods are integer codes 1 to 3, the same Int form as Sample.colorMethod.
 */
const val REQUEST_COLOR_METHOD_DELTA_E_2000 = 2
const val REQUEST_COLOR_METHOD_DELTA_E_LAB = 3

/**
 * Light condition options
 */
const val REQUEST_LIGHT_CONDITION_OUTDOOR_SUNNY = 1
/**
 * Light conditions are integer codes 1 to 4, matching Sample.lightCondition.
 */
const val REQUEST_LIGHT_CONDITION_OUTDOOR_CLOUDY = 2
const val REQUEST_LIGHT_CONDITION_INDOOR_BRIGHT = 3
const val REQUEST_LIGHT_CONDITION_INDOOR_SHADE = 4

/**
 * Water origin values are display strings, slash included, the same String form as
 * Sample.originOfWater.
 */
const val REQUEST_ORIGIN_OF_WATER_LAKE = "Lake"
const val REQUEST_ORIGIN_OF_WATER_RIVER_OR_STREAM = "River/Stream"
const val REQUEST_ORIGIN_OF_WATER_WETLAND = "Wetland"
const val REQUEST_ORIGIN_OF_WATER_WELL = "Well"
const val REQUEST_ORIGIN_OF_WATER_SOIL = "Soil"
