/*
 * Groups the inputs for one measurement. At construction it derives the color correction and the
 * parcal table from the chemical type, method and correction. The correction is a plain
 * constructor argument and not a property, so after construction it survives only inside these two
 * derived values. The companion factories fill in the fixed choices for nitrate and phosphate.
 * Custom measurements must supply everything themselves.
 */
package com.pi.nutrientapp.core.measurementcalculator

class MeasurementParameters(
    val chemicalType: ChemicalType,
    val deltaEMethod: DeltaEMethod,
    correction: Double,
    val referenceConcentrations: DoubleArray,
    val referenceColors: Array<IntArray>,
    val sampleColors: Array<IntArray>
) {
    /**
     * Computed once per instance, so it never tracks later changes.
     */
    val colorCorrection = getColorCorrection(chemicalType, deltaEMethod, correction)
    val parcal = getParcal(chemicalType, deltaEMethod, correction)

    companion object {

        // The correction passed here is 1.0, and it has no effect anyway, because the nitrate
        // values come only from the constants.
        fun createForNitrate(referenceColors: Array<IntArray>, sampleColors: Array<IntArray>) = MeasurementParameters(
            chemicalType = ChemicalType.NITRATE,
            deltaEMethod = DeltaEMethod.DELTA_E_1994,
            correction = CORRECTION_PARAMETER_DEFAULT,
            referenceConcentrations = CONCENTRATION_REFERENCE_NITRATE,
            referenceColors = referenceColors,
            sampleColors = sampleColors
        )

        fun createForPhosphate(referenceColors: Array<IntArray>, sampleColors: Array<IntArray>) = MeasurementParameters(
            chemicalType = ChemicalType.PHOSPHATE,
            deltaEMethod = DeltaEMethod.DELTA_E_1994,
            correction = CORRECTION_PARAMETER_DEFAULT,
            referenceConcentrations = CONCENTRATION_REFERENCE_PHOSPHATE,
            referenceColors = referenceColors,
            sampleColors = sampleColors
        )

        // This is the only path on which the caller's correction changes the color correction and
        // the custom row of `parcal`.
        fun createForCustom(
            deltaEMethod: DeltaEMethod,
            correction: Double,
            referenceConcentrations: DoubleArray,
            referenceColors: Array<IntArray>,
            sampleColors: Array<IntArray>
        ) = MeasurementParameters(
            chemicalType = ChemicalType.CUSTOM,
            deltaEMethod = deltaEMethod,
            correction = correction,
            referenceConcentrations = referenceConcentrations,
            referenceColors = referenceColors,
            sampleColors = sampleColors
        )
    }
}
