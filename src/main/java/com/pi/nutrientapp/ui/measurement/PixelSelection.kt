/*
 * Samples the 3x3 block of pixels centred on (x, y) and averages each channel into one colour. The
 * point must sit at least one pixel inside every edge, or getPixel throws
 * IllegalArgumentException.
 */
package com.pi.nutrientapp.ui.measurement

import android.graphics.Bitmap
import android.graphics.Color

class PixelSelection @Throws(IllegalArgumentException::class) constructor(bitmap: Bitmap, x: Int, y: Int) {
    private val pixels: IntArray = IntArray(9)

    // 3x3 neighbourhood around (x, y)
    init {
        pixels[0] = bitmap.getPixel(x-1, y-1)
        pixels[1] = bitmap.getPixel(x, y-1)
        pixels[2] = bitmap.getPixel(x+1, y-1)
        pixels[3] = bitmap.getPixel(x-1, y)
        pixels[4] = bitmap.getPixel(x, y)
        pixels[5] = bitmap.getPixel(x+1, y)
        pixels[6] = bitmap.getPixel(x-1, y+1)
        pixels[7] = bitmap.getPixel(x, y+1)
        pixels[8] = bitmap.getPixel(x+1, y+1)
    }

    val red = pixels.map{ p -> Color.red(p)}.toIntArray()
    val green = pixels.map{ p -> Color.green(p)}.toIntArray()
    val blue = pixels.map{ p -> Color.blue(p)}.toIntArray()

    /**
     * toInt truncates, so a mean of 127.9 gives 127; alpha is dropped and the result is opaque.
     */
    val averageColor = Color.rgb(
        red.average().toInt(),
        green.average().toInt(),
        blue.average().toInt())
}
