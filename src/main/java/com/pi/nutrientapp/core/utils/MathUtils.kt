/*
 * Bounds a Double to min..max; if min exceeds max, max wins.
 */
package com.pi.nutrientapp.core.utils

fun Double.clamp(min: Double, max: Double) = Math.min(max, Math.max(min, this))
