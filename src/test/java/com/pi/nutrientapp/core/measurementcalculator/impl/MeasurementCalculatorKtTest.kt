/*
 * Feeds MeasurementCalculatorKt synthetic colours through createForCustom. It checks the delta-E
 * interpolation, the custom correction, the median, the failure messages and two comparators. calc
 * turns each reference colour into three channel rows of nine equal values, and the sample into
 * three channel rows of nine pixels.
 */
package com.pi.nutrientapp.core.measurementcalculator.impl

import com.pi.nutrientapp.core.measurementcalculator.DeltaEMethod
import com.pi.nutrientapp.core.measurementcalculator.DeltaEMethod.*
import com.pi.nutrientapp.core.measurementcalculator.MeasurementParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MeasurementCalculatorKtTest {
    private val white = 0xFFFFFF
    private val grey64 = 0x404040
    private val greys = intArrayOf(grey64, 0x808080, white)
    /**
     * Greys from dark to white paired with 4, 2 and 0, descending like the kit reference arrays.
     */
    private val greyValues = doubleArrayOf(4.0, 2.0, 0.0)

    /**
     * Channel 0 is red, 1 green and 2 blue; for example, channel(0x404040, 0) shifts right by 16
     * and masks to 0x40, which is 64.
     */
    private fun channel(c: Int, ch: Int) = c shr (16 - 8 * ch) and 255

    /** Each reference colour fills its three rows; the nine sample pixels repeat the given ones. */
    private fun calc(method: DeltaEMethod, correction: Double, values: DoubleArray, refs: IntArray, vararg pixels: Int) =
        MeasurementCalculatorKt().calculate(MeasurementParameters.createForCustom(method, correction, values,
            refs.flatMap { c -> (0..2).map { ch -> IntArray(9) { channel(c, ch) } } }.toTypedArray(),
            Array(3) { ch -> IntArray(9) { channel(pixels[it % pixels.size], ch) } }))

    @Test
    fun eachDeltaEMethodInterpolatesOnKnownColoursAndAppliesTheCustomCorrection() {
        // 4.0 * dE(white, sample) / dE(white, reference), from the sRGB -> CIELAB formulas.
        mapOf(DELTA_E_1994 to 2.41153, DELTA_E_2000 to 2.60004, DELTA_E_LAB to 2.35324).forEach { (method, expected) ->
            val result = calc(method, 2.0, doubleArrayOf(4.0, 0.0), intArrayOf(0xC82878, white), 0xE68CB9)
            assertTrue(result.isSuccess)
            assertEquals(expected, result.concentrationUncorrected, 1e-4)
            // For CUSTOM the corrected value is the uncorrected one divided by the correction,
            // here 2.0.
            assertEquals(expected / 2.0, result.concentrationCorrected, 1e-4)
        }
    }

    @Test
    fun fewerThanThreeGoodCombinationsAreAboveTheLimitOrAPhotoProblem() {
        // white: in range; black (0): darker than every reference; grey64: no bound at all.
        assertEquals("Concentration above the test kit limit",
            calc(DELTA_E_1994, 1.0, greyValues, greys, white, white, 0, 0, 0, 0, 0, grey64, grey64).message)
        // One black pixel fewer and one grey64 more turn the limit message into this one; take(41)
        // compares just this sentence, which is 41 characters long.
        assertEquals("Problem with the photo or pixels selected",
            calc(DELTA_E_1994, 1.0, greyValues, greys, white, white, 0, 0, 0, 0, grey64, grey64, grey64).message.take(41))
    }

    @Test
    fun theResultIsTheMedianOfTheNineCombinations() {
        // 4.0, 4.0, 2.0, 0.0, 0.0, 2.0, 0.0, 2.0, 0.0
        val result = calc(DELTA_E_1994, 1.0, greyValues, greys, grey64, grey64, 0x808080, white, white, 0x808080, white, 0x808080, white)
        // Sorted, the nine values are 0, 0, 0, 0, 2, 2, 2, 4, 4, so the fifth, 2.0, is the median.
        assertEquals(true to 2.0, result.isSuccess to result.concentrationCorrected)
    }

    @Test
    fun deltaE1994AndLabTakeAHueChangeAsHueNotChroma() {
        // Same lightness and chroma, hue turned by 90 degrees: only the hue term differs.
        val red = ColorLab(50.0, 20.0, 0.0)
        val yellow = ColorLab(50.0, 0.0, 20.0)
        // Chroma is 20 for both colours, so all of sqrt(20² + 20²) = sqrt(800) is hue difference;
        // 1994 divides it by 1 + 0.015 × 20 = 1.3.
        assertEquals(kotlin.math.sqrt(800.0) / 1.3, DeltaE1994Comparator().compare(red, yellow), 1e-9)
        assertEquals(kotlin.math.sqrt(800.0) * 0.75, DeltaELabComparator().compare(red, yellow), 1e-9)
    }
}
