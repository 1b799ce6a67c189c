/*
 * Finishes PickColoursActivity when the photo-source dialog is cancelled, so backing out closes
 * the screen.
 */
package com.pi.nutrientapp.ui.measurement

import android.content.DialogInterface

class SelectImageOnCancelListener(val activity: PickColoursActivity) : DialogInterface.OnCancelListener {
    override fun onCancel(di: DialogInterface) {
        activity.finish()
    }
}
