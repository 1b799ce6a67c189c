/*
 * Interface for computing a measurement result from complete parameters.
 */
package com.pi.nutrientapp.core.measurementcalculator

interface MeasurementCalculator {
    fun calculate(parameters: MeasurementParameters): MeasurementResult
}
