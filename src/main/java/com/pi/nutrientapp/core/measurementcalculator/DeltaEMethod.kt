/*
 * Delta E color-difference methods with integer ids that index the correction arrays, plus readers
 * for Bundle and Intent extras.
 */
package com.pi.nutrientapp.core.measurementcalculator

import android.content.Intent
import android.os.Bundle

enum class DeltaEMethod(val id: Int) {
    DELTA_E_1994(0),
    DELTA_E_2000(1),
    DELTA_E_LAB(2);

    companion object {

        /**
         * Any id other than 0, 1 or 2 throws IllegalArgumentException.
         */
        fun fromValue(id: Int) = when (id) {
            DELTA_E_1994.id -> DELTA_E_1994
            DELTA_E_2000.id -> DELTA_E_2000
            DELTA_E_LAB.id -> DELTA_E_LAB
            else -> throw IllegalArgumentException("Unknown id encountered")
        }
    }
}

/**
 * Gives null when the key is missing or holds another type; it does not throw.
 */
fun Bundle.getDeltaEMethodExtra(name: String) = getSerializable(name) as? DeltaEMethod

fun Intent.getDeltaEMethodExtra(name: String) = getSerializableExtra(name) as? DeltaEMethod
