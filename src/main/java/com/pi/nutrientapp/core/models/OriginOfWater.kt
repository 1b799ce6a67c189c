/*
 * Water sources a sample can come from, each with a stable integer id and a display-label string
 * resource. fromValue and getStringRes both branch on that id.
 */
package com.pi.nutrientapp.core.models

import com.pi.nutrientapp.R

enum class OriginOfWater(val id: Int) {
    LAKE(0),
    RIVER_STREAM(1),
    SOIL(2),
    WELL(3),
    WETLAND(4);

    companion object {
        /**
         * An unknown value, such as 5, throws IllegalArgumentException.
         */
        fun fromValue(value: Int): OriginOfWater {
            return when (value) {
                LAKE.id -> LAKE
                RIVER_STREAM.id -> RIVER_STREAM
                SOIL.id -> SOIL
                WELL.id -> WELL
                WETLAND.id -> WETLAND
                else -> throw IllegalArgumentException("Unknown value encountered")
            }
        }
    }

    /**
     * Looks up the label by id; the else branch cannot be reached, because every constant is
     * covered.
     */
    fun getStringRes(): Int {
        return when (id) {
            LAKE.id -> R.string.origin_lake
            RIVER_STREAM.id -> R.string.origin_river_stream
            SOIL.id -> R.string.origin_soil
            WETLAND.id -> R.string.origin_wetland
            WELL.id -> R.string.origin_well
            else -> throw Exception("No string for value specified.")
        }
    }
}
