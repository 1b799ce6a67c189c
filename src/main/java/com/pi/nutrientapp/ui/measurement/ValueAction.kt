/*
 * Pairs a known value with the colour pick it was entered for.
 */
package com.pi.nutrientapp.ui.measurement

class ValueAction (
    val value : Double,
    val colorAction: ColorAction
)
