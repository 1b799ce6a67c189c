/*
 * Carries the outcome of a concentration measurement: success() sets isSuccess true with an empty
 * message, while error() sets it false and zeroes both concentrations, so callers must check
 * isSuccess before reading values.
 */
package com.pi.nutrientapp.core.measurementcalculator

data class MeasurementResult(
    val concentrationCorrected: Double,
    val concentrationUncorrected: Double,
    val isSuccess: Boolean,
    val message: String
) {
    companion object {
        fun success(
            concentrationCorrected: Double,
            concentrationUncorrected: Double
        ): MeasurementResult {
            return MeasurementResult(
                concentrationCorrected,
                concentrationUncorrected,
                true,
                ""
            )
        }

        fun error(message: String): MeasurementResult {
            return MeasurementResult(
                0.0, 0.0, false, message
            )
        }
    }
}
