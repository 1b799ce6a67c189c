/*
 * Contract for scoring the difference between two CIELAB colours as a Double.
 */
package com.pi.nutrientapp.core.measurementcalculator.impl

interface ColorComparator {
    fun compare(color1: ColorLab, color2: ColorLab): Double
}
