@file:JvmName("ChemicalTypeKt")

package com.pi.nutrientapp.core.measurementcalculator

import android.content.Intent

/**
 * Returns null when the extra is missing or is not a ChemicalType.
 */
fun Intent.getChemicalTypeExtra(name: String) = getSerializableExtra(name) as? ChemicalType
