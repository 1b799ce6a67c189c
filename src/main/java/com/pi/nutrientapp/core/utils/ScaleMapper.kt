/*
 * Maps a value linearly from start..end onto 0..1, optionally clamping the result to that range.
 */
package com.pi.nutrientapp.core.utils

class ScaleMapper(val start:Double, val end:Double) {
    companion object {
        private const val OUTPUT_START = 0.0
        private const val OUTPUT_END = 1.0
    }

    private val slope: Double = (OUTPUT_END - OUTPUT_START)/(end - start)

    fun map(value: Double, clamp: Boolean = false) : Double {
        // Example: start 10, end 20, value 25 gives 1.5, or 1.0 when clamped.
        val out = OUTPUT_START + slope * (value - start)
        return if (clamp) out.clamp(OUTPUT_START, OUTPUT_END)
               else out
    }
}
