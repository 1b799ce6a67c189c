package com.pi.nutrientapp.core.measurementcalculator.impl

import kotlin.math.abs

/**
 * Runs a square root of the input number, but if the input is too
 * small (for instance around E-16), it returns 0 instead
 */
internal fun sqrt(value: Double): Double {
    // Tiny negatives such as -1e-12 from rounding return 0 instead of NaN, but larger negatives
    // still give NaN.
    return if(abs(value) <= 1e-10) {
        0.0
    } else {
        kotlin.math.sqrt(value)
    }
}
