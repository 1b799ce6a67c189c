/*
 * Splits the difference between two Lab colours into chroma and hue parts for the weighted
 * comparators. The hue part is what remains of the Euclidean distance after the lightness and
 * chroma differences are removed, so it carries no sign.
 */
package com.pi.nutrientapp.core.measurementcalculator.impl

import kotlin.math.pow

data class ColorLabDeltas(
    val c: Double,
    val h: Double
) {
    companion object {
        fun calculateFrom(
            color1: ColorLab,
            color2: ColorLab
        ): ColorLabDeltas {
            val deltaL = (color1.l - color2.l)
            val deltaA = (color1.a - color2.a)
            val deltaB = (color1.b - color2.b)
            val deltaE = sqrt(deltaL.pow(2) + deltaA.pow(2) + deltaB.pow(2))
            val deltaC = color1.c - color2.c
            val deltaH = sqrt(deltaE.pow(2) - deltaL.pow(2) - deltaC.pow(2))

            return ColorLabDeltas(deltaC, deltaH)
        }
    }
}
