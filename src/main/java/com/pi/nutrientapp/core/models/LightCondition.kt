/*
 * Light conditions a photo can be taken under, each tied to a fixed integer id so it can be stored
 * as a number.
 */
package com.pi.nutrientapp.core.models

enum class LightCondition(val id: Int) {
    OUTDOOR_SUNNY(0),
    OUTDOOR_CLOUDY(1),
    INDOOR_BRIGHT(2),
    INDOOR_SHADE(3);

    companion object {
        /**
         * Reverses the id mapping; error() throws IllegalStateException for any id outside 0 to 3,
         * for example 4.
         */
        fun fromValue(id: Int): LightCondition {
            return when (id) {
                OUTDOOR_SUNNY.id -> OUTDOOR_SUNNY
                OUTDOOR_CLOUDY.id -> OUTDOOR_CLOUDY
                INDOOR_BRIGHT.id -> INDOOR_BRIGHT
                INDOOR_SHADE.id -> INDOOR_SHADE
                else -> error("Unknown id encountered")
            }
        }
    }
}
