/*
 * Maps a ChemicalType to the string resources for its unit and for a formatted value, and formats
 * a value with them. NITRATE uses dedicated nitrate-per-liter strings. Every other type falls back
 * to plain milligram-per-liter.
 */
package com.pi.nutrientapp.utils

import android.content.Context
import androidx.annotation.StringRes
import com.pi.nutrientapp.R
import com.pi.nutrientapp.core.measurementcalculator.ChemicalType

object UnitHelpers {

    @StringRes
    fun getUnitStringRes(chemicalType: ChemicalType): Int {
        return when (chemicalType) {
            ChemicalType.NITRATE -> R.string.unit_milligram_nitrate_per_liter
            else -> R.string.unit_milligram_per_liter
        }
    }

    @StringRes
    fun getValueStringRes(chemicalType: ChemicalType): Int {
        return when (chemicalType) {
            ChemicalType.NITRATE -> R.string.value_milligram_nitrate_per_liter
            else -> R.string.value_milligram_per_liter
        }
    }

    fun getValueString(context: Context, chemicalType: ChemicalType, value: Double): String {
        // The value is passed as the format argument: for NITRATE and 12.5, it fills the
        // placeholder of value_milligram_nitrate_per_liter.
        return context.getString(getValueStringRes(chemicalType), value)
    }
}
