/*
 * Computes the CIEDE2000 colour difference between two Lab colours. It rescales a by a
 * chroma-dependent factor and then recomputes chroma and hue. Lightness, chroma and hue
 * differences are weighted by position-dependent factors, and a rotation term couples chroma and
 * hue. Hue angles stay in radians throughout, and the private helpers find the hue, the wrapped
 * hue difference and the mean hue.
 */
package com.pi.nutrientapp.core.measurementcalculator.impl

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

class DeltaE2000Comparator : ColorComparator {
    override fun compare(color1: ColorLab, color2: ColorLab): Double {
        val klch = 1.0
        val powCc = 7.0
        // Mean of the two original chromas. g falls from 0.5 at zero chroma toward 0 for large
        // chroma, so a is stretched most for greyish colours.
        val a = (color1.c + color2.c) / 2.0
        val g = 0.5 * (1.0 - sqrt(a.pow(powCc) / (a.pow(powCc) + 25.0.pow(powCc))))
        val a1p = color1.a * (1 + g)
        val a2p = color2.a * (1 + g)
        val c1p = sqrt(a1p.pow(2) + color1.b.pow(2))
        val c2p = sqrt(a2p.pow(2) + color2.b.pow(2))
        val h1p = (a1p fAtan color1.b)
        val h2p = (a2p fAtan color2.b)

        // Turns the hue difference into a distance across the chroma circle as
        // 2·sqrt(c1p·c2p)·sin(Δh/2).
        val deltaHp = 2 * sqrt(c1p * c2p) * Math.sin(fDeltaHp(h1p, h2p, c1p, c2p) / 2.0)

        val lp = (color1.l + color2.l) / 2.0
        val cp = (c1p + c2p) / 2.0

        val hp = hp(h1p, h2p, c1p, c2p)
        // hp is in radians, so π/6 and 63π/180 stand for 30 and 63 degrees.
        val t = 1 - 0.17 * cos(hp - Math.PI / 6) + 0.24 * cos(2 * hp) + 0.32 * cos(3 * hp + Math.PI / 30) - 0.2 * cos(4 * hp - 63.0 * Math.PI / 180)
        val dTetta = Math.exp(-((hp - (275.0 * PI / 180)) / (25.0 * PI / 180)).pow(2.0)) * 30.0 * PI / 180
        val rc = 2.0 * sqrt(cp.pow(powCc) / (cp.pow(powCc) + 25.0.pow(powCc)))
        val sl = 1 + 0.015 * (lp - 50).pow(2) / sqrt(20 + (lp - 50.0).pow(2))
        val sc = 1.0 + (0.045 * cp)
        val sh = 1 + 0.015 * cp * t
        val rt = -sin(2 * dTetta) * rc

        // Both signed deltas take color2 minus color1, so the rotation product keeps a consistent
        // sign.
        return sqrt(
            ((color2.l - color1.l) / (klch * sl)).pow(2) +
                    ((c2p - c1p) / (klch * sc)).pow(2) +
                    (deltaHp / (klch * sh)).pow(2) +
                    rt * ((c2p - c1p) / (klch * sc)) * (deltaHp / (klch * sh))
        )
    }

    /**
     * Receiver is a', the argument is b. Adds π or 2π by quadrant to reach [0, 2π). Both
     * zero return 0.0.
     */
    private infix fun Double.fAtan(x2: Double): Double {
        val x = this
        return if (x != 0.0 || x2 != 0.0)
            if (x >= 0 && x2 < 0) {
                atan(x2 / x) + 2.0 * PI
            } else if (x < 0) {
                // For example, a' of -1 and b of 1 give -π/4 + π = 3π/4.
                atan(x2 / x) + PI
            } else {
                atan(x2 / x)
            }
        else 0.0
    }

    /**
     * Wraps the hue difference into [-π, π]; for example, h1p 0.1 and h2p 6.2 give 6.1 - 2π ≈
     * -0.18. It returns 0 when the two chromas sum to zero.
     */
    private fun fDeltaHp(h1p: Double, h2p: Double, c1p: Double, c2p: Double): Double {
        return if (c1p + c2p != 0.0) {
            if (Math.abs(h2p - h1p) <= PI) {
                h2p - h1p
            } else {
                if (h2p - h1p > PI)
                    h2p - h1p - 2 * PI
                else
                    h2p - h1p + 2 * PI
            }
        } else {
            0.0
        }
    }

    /**
     * Mean hue taken the short way round the circle, with the hues simply summed when either
     * chroma is zero. For example, 0.2 and 6.0 differ by more than π and sum below 2π, which gives
     * (6.2 + 2π)/2 ≈ 6.24.
     */
    private fun hp(h1p: Double, h2p: Double, c1p: Double, c2p: Double): Double {
        return if (c1p * c2p == 0.0) {
            h1p + h2p
        } else {
            if (abs(h1p - h2p) <= Math.PI) {
                (h1p + h2p) / 2.0
            } else {
                if (abs(h1p - h2p) > Math.PI && h1p + h2p < 2 * Math.PI)
                    (h1p + h2p + 2.0 * PI) / 2.0
                else
                    (h1p + h2p - 2.0 * PI) / 2.0
            }
        }
    }
}
