/*
 * Chemical types with stable integer ids, a reverse lookup from id, and a typed reader for
 * serializable Intent extras.
 */
package com.pi.nutrientapp.core.measurementcalculator

import android.content.Intent

enum class ChemicalType(val id: Int) {
    NITRATE(0),
    PHOSPHATE(1),
    CUSTOM(2);

    companion object {

        /**
         * Turns an id back into its constant; an id outside 0 to 2 throws.
         */
        fun fromValue(id: Int) = when (id) {
            NITRATE.id -> NITRATE
            PHOSPHATE.id -> PHOSPHATE
            CUSTOM.id -> CUSTOM
            else -> throw IllegalArgumentException("Unknown id encountered")
        }
    }
}

fun Intent.getChemicalTypeExtra(name: String) = getSerializableExtra(name) as? ChemicalType
