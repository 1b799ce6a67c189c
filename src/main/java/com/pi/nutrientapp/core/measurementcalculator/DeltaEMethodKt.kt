@file:JvmName("DeltaEMethodKt")

package com.pi.nutrientapp.core.measurementcalculator

import android.content.Intent
import android.os.Bundle

/**
 * Both return null when the entry is absent or holds another type.
 */
fun Bundle.getDeltaEMethodExtra(name: String) = getSerializable(name) as? DeltaEMethod

fun Intent.getDeltaEMethodExtra(name: String) = getSerializableExtra(name) as? DeltaEMethod
