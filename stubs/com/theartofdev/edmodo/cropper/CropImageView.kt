// Stand-in for the image cropper library (com.theartofdev.edmodo.cropper), which is not served
// here, written from its caller in this app (CropActivity): shows a photo and hands back the part
// inside the crop window. Nothing in the app moves the window, so it always covers the whole photo.
package com.theartofdev.edmodo.cropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView

class CropImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    private var bitmap: Bitmap? = null

    /** Reads the photo through the content resolver and shows it; it is ready when this returns. */
    fun setImageUriAsync(uri: Uri) {
        bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        setImageBitmap(bitmap)
    }

    /** The photo inside the crop window; throws IllegalStateException when no photo was loaded. */
    val croppedImage: Bitmap
        get() = checkNotNull(bitmap) { "No image loaded" }
}
