package com.pi.nutrientapp.core.measurementcalculator.impl

import com.pi.nutrientapp.core.measurementcalculator.DeltaEMethod
import com.pi.nutrientapp.core.measurementcalculator.MeasurementCalculator
import com.pi.nutrientapp.core.measurementcalculator.MeasurementParameters
import com.pi.nutrientapp.core.measurementcalculator.MeasurementResult

/**
 * Calculate chemical concentration.
 */
internal class MeasurementCalculatorKt: MeasurementCalculator {

    companion object {
        private const val COMBINATIONS = 9

        private const val MESSAGE_ERROR_TOO_MANY_NAN_VALUES =
            "Problem with the photo or pixels selected. Take a new photo and make sure " +
                    "(1) you have good light conditions and (2) select the reference and " +
                    "measurement pixels correctly"
        private const val MESSAGE_ERROR_CONCENTRATION_ABOVE_LIMIT =
            "Concentration above the test kit limit"
    }


    override fun calculate(parameters: MeasurementParameters): MeasurementResult {
        // get all values from parameters
        val knownConcentrations = parameters.referenceConcentrations
        val knownColors = parameters.referenceColors
        val colorOfSample = parameters.sampleColors
        // There is one correction factor per chemical type and delta E method, indexed by their
        // ids.
        val correction = parameters.parcal[parameters.chemicalType.id][parameters.deltaEMethod.id]

        // The last three rows of the reference colors hold the light reference color
        val lastRow = knownConcentrations.size * 3

        val listOfConcentrationsAndErrorCodes =
            (1 .. COMBINATIONS).map { indexCombination ->
                val colorLight = ColorRGB(
                    knownColors[lastRow - 3][indexCombination - 1],
                    knownColors[lastRow - 2][indexCombination - 1],
                    knownColors[lastRow - 1][indexCombination - 1]
                )

                val deltaE = (0 until knownConcentrations.size).map { index ->
                    calculateDeltaE(
                        colorLight,
                        ColorRGB(
                            knownColors[index * 3][indexCombination - 1],
                            knownColors[index * 3 + 1][indexCombination - 1],
                            knownColors[index * 3 + 2][indexCombination - 1]
                        ),
                        parameters.deltaEMethod
                    )
                }.toDoubleArray()

                val deltaEMeasurement = calculateDeltaE(
                    colorLight,
                    ColorRGB(
                        colorOfSample[0][indexCombination - 1],
                        colorOfSample[1][indexCombination - 1],
                        colorOfSample[2][indexCombination - 1]
                    ),
                    parameters.deltaEMethod
                )

                getConcentration(
                    deltaE,
                    deltaEMeasurement,
                    knownConcentrations,
                    correction
                )
            }

        val statusCounts = listOfConcentrationsAndErrorCodes
            .groupBy { concentrationAndErrorCode ->
                concentrationAndErrorCode.statusCode
            }
            .mapValues { map ->
                map.value.size
            }
        val inRangeCount = statusCounts[0] ?: 0
        val aboveRangeCount = statusCounts[2] ?: 0


        // Success needs at least 3 of the 9 combinations at status 0. Otherwise, at least 5
        // above-range results report the kit limit, and anything else is reported as a photo or
        // pixel problem.
        return if (inRangeCount > 2) {
            val medianConcentration = median(listOfConcentrationsAndErrorCodes)

            MeasurementResult.success(
                medianConcentration.corrected,
                medianConcentration.uncorrected
            )
        } else if (aboveRangeCount > 4) {
            MeasurementResult.error(MESSAGE_ERROR_CONCENTRATION_ABOVE_LIMIT)
        } else {
            MeasurementResult.error(MESSAGE_ERROR_TOO_MANY_NAN_VALUES)
        }
    }


    private data class ConcentrationResult(
        val concentration: Concentration,
        val statusCode: Int
    )

    private data class Concentration(
        val corrected: Double,
        val uncorrected: Double
    ) {
        companion object {
            /**
             * Create Concentration from concentration value before correction
             *
             * @param concentrationUncorrected concentration value before correction
             * @param correctionParameter correction parameter to get different units
             */
            fun create(
                concentrationUncorrected: Double,
                correctionParameter: Double
            ): Concentration {
                // Uncorrected 2.0 with correction 4.0 gives corrected 0.5. A zero correction gives
                // infinity, or NaN when the uncorrected value is also zero.
                return Concentration(
                    concentrationUncorrected / correctionParameter,
                    concentrationUncorrected
                )
            }
        }

        /**
         * Calculate if concentration values are defined
         */
        fun isNaN(): Boolean {
            // Only the corrected value is checked, and it is NaN whenever the uncorrected one is.
            return corrected.isNaN()
        }

        /**
         * Sum of concentrations
         */
        operator fun plus(increment: Concentration): Concentration {
            return Concentration(
                corrected + increment.corrected,
                uncorrected + increment.uncorrected
            )
        }

        /**
         * Divide concentration by number
         */
        operator fun div(divisor: Double): Concentration {
            return Concentration(
                corrected / divisor,
                uncorrected / divisor
            )
        }
    }


    /**
     * Calculates concentration of a chemical in kit reference sample using deltaE
     *
     * @param referenceColorsDeltas delta E between each sample for the test kit of the same brand
     * and measured default output spectrum
     * @param sampleColorDeltaE delta E between the sample input and the measured default output
     * spectrum
     * @param referenceConcentrations list of concentrations of a chemical in each of the kit
     * samples
     * @param correction correction factor
     */
    private fun getConcentration(
        referenceColorsDeltas: DoubleArray,
        sampleColorDeltaE: Double,
        referenceConcentrations: DoubleArray,
        correction: Double
    ): ConcentrationResult {
        val numReference = referenceColorsDeltas.size

        // These sentinels mean "no bound found". The status code compares against these exact
        // values, so deltas must stay within ±10000.
        var minimumUpperDelta = 10000.0
        var correspondingToConcentrationUpper = 0.0

        var maximumLowerDelta = -10000.0
        var correspondingToConcentrationLower = 0.0

        var concentrationValueUncorrected = 0.0

        // Check delta E between samples and a sample collected from record to classify and get
        // concentration
        var diffTMP = 0.0
        for (i in 0 until numReference) {
            diffTMP = referenceColorsDeltas[i] - sampleColorDeltaE

            // The comparisons are strict, so the first of several equal deltas wins.
            if (diffTMP > 0 && referenceColorsDeltas[i] < minimumUpperDelta) {
                minimumUpperDelta = referenceColorsDeltas[i]
                correspondingToConcentrationUpper = referenceConcentrations[i]

            } else if (diffTMP < 0 && referenceColorsDeltas[i] > maximumLowerDelta) {
                maximumLowerDelta = referenceColorsDeltas[i]
                correspondingToConcentrationLower = referenceConcentrations[i]

            } else if (diffTMP == 0.0) {
                concentrationValueUncorrected = referenceConcentrations[i]

                break //DELTA SAMPLE = DELTA REFERENCE
            }
        }

        // otherwise perform data interpolation
        if (diffTMP != 0.0) {
            // This runs unless the loop broke on an exact match. With an empty reference list
            // diffTMP stays 0, so the value stays 0. Example: lower delta 10 at 1.0, upper delta
            // 20 at 2.0 and sample 15 give 1.0 + 1.0 * 5 / 10 = 1.5.
            concentrationValueUncorrected = correspondingToConcentrationLower +
                    (correspondingToConcentrationUpper - correspondingToConcentrationLower) *
                    (sampleColorDeltaE - maximumLowerDelta) / (minimumUpperDelta - maximumLowerDelta)
        }

        // Check if concentration is in range
        val statusCode = when {
            // Status 1 means neither bound moved, for example with NaN deltas, an empty list or an
            // exact match on the first entry. Status 2 means a lower bound was found but no upper
            // one, so the sample's delta exceeds the references seen.
            minimumUpperDelta == 10000.0 && maximumLowerDelta == -10000.0 -> 1
            minimumUpperDelta == 10000.0 && maximumLowerDelta != -10000.0 -> 2
            else -> 0
        }

        return ConcentrationResult(
            concentration = Concentration.create(concentrationValueUncorrected, correction),
            statusCode = statusCode
        )
    }

    /**
     * Calculate delta E between samples
     *
     * @param colorRgb1 first sample
     * @param colorRgb2 second sample
     * @param method delta E formula to use
     */
    private fun calculateDeltaE(
        colorRgb1: ColorRGB,
        colorRgb2: ColorRGB,
        method: DeltaEMethod
    ): Double {
        // A new comparator is created on every call, and this when must cover every DeltaEMethod.
        return when(method) {
            DeltaEMethod.DELTA_E_1994 -> DeltaE1994Comparator()
            DeltaEMethod.DELTA_E_2000 -> DeltaE2000Comparator()
            DeltaEMethod.DELTA_E_LAB -> DeltaELabComparator()
        }.compare(
            ColorLab.fromColorRGB(colorRgb1),
            ColorLab.fromColorRGB(colorRgb2)
        )
    }

    /**
     * Find median concentration of all combinations from a list, ignoring NaN values
     */
    private fun median(concentrations: List<ConcentrationResult>): Concentration {
        // This takes every combination with a defined corrected value, whatever its status code.
        // An empty list throws on indexing.
        val concentrationsNotNaN = concentrations.map { it.concentration }.filter {
            !it.isNaN()
        }.sortedBy { it.corrected }

        // An even count averages the two middle values: 1, 2, 3, 4 gives (3 + 2) / 2 = 2.5.
        return if (concentrationsNotNaN.size % 2 == 0)
            (concentrationsNotNaN[concentrationsNotNaN.size / 2] + concentrationsNotNaN[concentrationsNotNaN.size / 2 - 1]) / 2.0
        else concentrationsNotNaN[concentrationsNotNaN.size / 2]
    }
}
