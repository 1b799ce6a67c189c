/*
 * Lab distance with fixed weights: lightness at 1, chroma halved and hue at 0.75, using deltas
 * from ColorLabDeltas.
 */
package com.pi.nutrientapp.core.measurementcalculator.impl

import kotlin.math.pow

class DeltaELabComparator : ColorComparator {
    override fun compare(color1: ColorLab, color2: ColorLab): Double {
        val deltas = ColorLabDeltas.calculateFrom(color1, color2)
        val l = (color1.l - color2.l) * 1.0
        val c = deltas.c * 0.5
        val h = deltas.h * 0.75

        return sqrt(l.pow(2) + c.pow(2) + h.pow(2))
    }
}
