/*
 * Holds a colour in CIELAB and builds one from 8-bit RGB. Each channel is scaled to 0..1,
 * linearised and multiplied by 100, then mixed into XYZ and divided by reference white values. The
 * result goes through a cube-root curve that gives L, a and b.
 */
package com.pi.nutrientapp.core.measurementcalculator.impl

import kotlin.math.pow

data class ColorLab(
    val l: Double,
    val a: Double,
    val b: Double
) {
    /**
     * Chroma is the distance from the neutral axis in the a-b plane; for example, a=3 and b=4 give
     * 5.
     */
    val c = sqrt(a.pow(2) + b.pow(2))

    companion object {
        // Inputs are expected in 0..255, and 255 maps to 100.
        private fun mapChannel(value: Int): Double {
            val v = value / 255.0
            val channel = if (v > 0.04045)
                ((v + 0.055) / 1.055).pow(2.4)
            else
                v / 12.92
            return channel * 100.0
        }

        // Uses a cube root above the threshold and a straight line below it, so near-black values
        // avoid the steep part of the root.
        private fun f(value: Double) =
            if (value > 0.008856) value.pow(1.0 / 3.0)
            else (7.787 * value) + (16.0 / 116.0)

        // Linearised sRGB -> XYZ -> CIELAB
        fun fromColorRGB(colorRGB: ColorRGB): ColorLab {
            val r = mapChannel(colorRGB.r)
            val g = mapChannel(colorRGB.g)
            val b = mapChannel(colorRGB.b)

            val x = (0.4124 * r + 0.3576 * g + 0.1805 * b) / 95.05
            val y = (0.2126 * r + 0.7152 * g + 0.0722 * b) / 100.0
            val z = (0.0193 * r + 0.1192 * g + 0.9505 * b) / 108.9

            val fX = f(x)
            val fY = f(y)
            val fZ = f(z)

            return ColorLab(
                l = 116.0 * fY - 16.0,
                a = 500.0 * (fX - fY),
                b = 200.0 * (fY - fZ)
            )
        }
    }
}
