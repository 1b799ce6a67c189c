/*
 * Immutable holder of x, y and a PixelSelection, fixed at construction.
 */
package com.pi.nutrientapp.ui.measurement

class ColorAction(val x: Int, val y: Int, val pixel: PixelSelection)
