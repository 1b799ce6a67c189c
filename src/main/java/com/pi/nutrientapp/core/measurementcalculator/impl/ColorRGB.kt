/*
 * Plain 8-bit RGB triple that ColorLab.fromColorRGB converts to Lab.
 */
package com.pi.nutrientapp.core.measurementcalculator.impl

data class ColorRGB(
    val r: Int,
    val g: Int,
    val b: Int,
)
