/*
 * Holds the reference concentration scales and the per-method correction parameters. `getParcal`
 * and `getColorCorrection` combine them with a user correction, and `MeasurementParameters` calls
 * both once per instance. Each correction array is ordered 1994, 2000, LAB, which matches the
 * `DeltaEMethod` ids 0 to 2.
 */
package com.pi.nutrientapp.core.measurementcalculator

/**
 * Seven reference concentrations, sorted from high to low and ending at zero.
 */
val CONCENTRATION_REFERENCE_NITRATE = doubleArrayOf(50.0, 20.0, 10.0, 5.0, 2.0, 1.0, 0.0)
val CONCENTRATION_REFERENCE_PHOSPHATE = doubleArrayOf(10.0, 5.0, 2.0, 1.0, 0.5, 0.25, 0.0)

const val CORRECTION_PARAMETER_DEFAULT = 1.0

const val CORRECTION_PARAMETER_NITRATE_DELTA_E_1994 = 2.1868
const val CORRECTION_PARAMETER_NITRATE_DELTA_E_2000 = 2.7771
const val CORRECTION_PARAMETER_NITRATE_DELTA_E_LAB = 2.3146

const val CORRECTION_PARAMETER_PHOSPHATE_DELTA_E_1994 = 3.6458
const val CORRECTION_PARAMETER_PHOSPHATE_DELTA_E_2000 = 2.6888
const val CORRECTION_PARAMETER_PHOSPHATE_DELTA_E_LAB = 3.2431

val PARCAL_NITRATE = doubleArrayOf(
    CORRECTION_PARAMETER_NITRATE_DELTA_E_1994,
    CORRECTION_PARAMETER_NITRATE_DELTA_E_2000,
    CORRECTION_PARAMETER_NITRATE_DELTA_E_LAB
)
val PARCAL_PHOSPHATE = doubleArrayOf(
    CORRECTION_PARAMETER_PHOSPHATE_DELTA_E_1994,
    CORRECTION_PARAMETER_PHOSPHATE_DELTA_E_2000,
    CORRECTION_PARAMETER_PHOSPHATE_DELTA_E_LAB
)

val PARCAL_CUSTOM = doubleArrayOf(
    CORRECTION_PARAMETER_DEFAULT,
    CORRECTION_PARAMETER_DEFAULT,
    CORRECTION_PARAMETER_DEFAULT
)

/**
 * Returns three rows in `ChemicalType` id order: nitrate, phosphate, custom. Only the custom row
 * takes the correction, at the slot of the chosen method. For example, CUSTOM with DELTA_E_2000
 * and 1.5 gives [1.0, 1.5, 1.0]. For any other type the correction is ignored. The nitrate and
 * phosphate rows are the shared constant arrays themselves, so writing to them changes every later
 * call.
 */
fun getParcal(chemicalType: ChemicalType, deltaEMethod: DeltaEMethod, correction: Double): Array<DoubleArray> {
    // Copy to avoid adjusting original array
    val parcalCustom = PARCAL_CUSTOM.copyOf()

    if (chemicalType == ChemicalType.CUSTOM) {
        when (deltaEMethod) {
            DeltaEMethod.DELTA_E_1994 -> {
                parcalCustom[0] = parcalCustom[0] * correction
            }
            DeltaEMethod.DELTA_E_2000 -> {
                parcalCustom[1] = parcalCustom[1] * correction
            }
            DeltaEMethod.DELTA_E_LAB -> {
                parcalCustom[2] = parcalCustom[2] * correction
            }
        }
    }

    return arrayOf(
        PARCAL_NITRATE,
        PARCAL_PHOSPHATE,
        parcalCustom
    )
}

/**
 * Picks the fixed constant for nitrate or phosphate, so NITRATE with DELTA_E_2000 gives 2.7771.
 * Only CUSTOM returns the caller's correction unchanged.
 */
fun getColorCorrection(chemicalType: ChemicalType, deltaEMethod: DeltaEMethod, correction: Double) = when (chemicalType) {
    ChemicalType.NITRATE -> when (deltaEMethod) {
        DeltaEMethod.DELTA_E_1994 -> CORRECTION_PARAMETER_NITRATE_DELTA_E_1994
        DeltaEMethod.DELTA_E_2000 -> CORRECTION_PARAMETER_NITRATE_DELTA_E_2000
        DeltaEMethod.DELTA_E_LAB -> CORRECTION_PARAMETER_NITRATE_DELTA_E_LAB
    }
    ChemicalType.PHOSPHATE -> when (deltaEMethod) {
        DeltaEMethod.DELTA_E_1994 -> CORRECTION_PARAMETER_PHOSPHATE_DELTA_E_1994
        DeltaEMethod.DELTA_E_2000 -> CORRECTION_PARAMETER_PHOSPHATE_DELTA_E_2000
        DeltaEMethod.DELTA_E_LAB -> CORRECTION_PARAMETER_PHOSPHATE_DELTA_E_LAB
    }
    ChemicalType.CUSTOM -> correction
}
