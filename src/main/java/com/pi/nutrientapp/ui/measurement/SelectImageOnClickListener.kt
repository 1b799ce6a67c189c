/*
 * Routes the photo-source dialog choice: item 0 starts camera capture, item 1 opens the gallery
 * for any image type, and other indexes do nothing.
 */
package com.pi.nutrientapp.ui.measurement

import android.content.DialogInterface

internal class SelectImageOnClickListener(val activity: PickColoursActivity) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        when (i) {
            0 -> {
                activity.captureImage()
            }
            1 -> {
                activity.requestGallery("image/*")
            }
        }
    }
}
