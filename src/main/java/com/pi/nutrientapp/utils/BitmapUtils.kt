package com.pi.nutrientapp.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.annotation.ColorInt

fun tintedBitmap(resources: Resources, marker: Int, @ColorInt targetColor: Int): Bitmap {
    val bitmap = BitmapFactory.decodeResource(resources, marker)
        .copy(Bitmap.Config.ARGB_8888, true)

    val canvas = Canvas(bitmap)
    val paint = Paint().apply {
        //Adding a ColorFilter with SRC_IN will replace every pixel with our color.
        //Though it will keep the opacity of the pixel, so partially transparent pixels
        //will still be partially transparent, and full transparent will still be transparent
        colorFilter = PorterDuffColorFilter(targetColor, PorterDuff.Mode.SRC_IN)
    }

    canvas.drawBitmap(bitmap, 0f, 0f, paint)

    return bitmap
}
