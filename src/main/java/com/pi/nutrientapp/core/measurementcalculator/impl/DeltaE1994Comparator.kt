/*
 * Weighted Lab distance in which the chroma and hue differences shrink as the geometric mean
 * chroma of the two colours grows, while lightness is left unweighted.
 */
package com.pi.nutrientapp.core.measurementcalculator.impl

import kotlin.math.pow

class DeltaE1994Comparator : ColorComparator {
    override fun compare(color1: ColorLab, color2: ColorLab): Double {
        val deltas = ColorLabDeltas.calculateFrom(color1, color2)
        val sc = sqrt(color1.c * color2.c)
        val l = (color1.l - color2.l) / 1.0
        val c = deltas.c / (1.0 + 0.045 * sc)
        val h = deltas.h / (1.0 + 0.015 * sc)

        return sqrt(l.pow(2) + c.pow(2) + h.pow(2))
    }
}
