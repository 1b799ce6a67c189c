/*
 * Shows the image named by EXTRA_IMAGE_URI in a crop view; tapping Done writes the cropped region
 * to a new JPEG file and returns its content URI to the caller with RESULT_OK under
 * PickColoursActivity.RESULT_EXTRA_CROPPED_URI. The uri field is set in onCreate before the Done
 * listener exists, so cropAndFinish always runs after it is loaded. On failure an error is shown
 * and the activity stays open.
 */
package com.pi.nutrientapp.ui.measurement

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import com.pi.nutrientapp.R
import com.pi.nutrientapp.ui.AbstractBaseActivity
import com.pi.nutrientapp.utils.FileUtils
import com.theartofdev.edmodo.cropper.CropImageView
import java.io.FileOutputStream

class CropActivity : AbstractBaseActivity() {

    companion object {
        const val EXTRA_IMAGE_URI = "extra.imageUri"
    }

    private lateinit var uri: Uri

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.take_measurement_title)
        }

        // The cast throws if the extra is missing, so callers must always supply EXTRA_IMAGE_URI.
        uri = intent.getParcelableExtra<Uri>(EXTRA_IMAGE_URI) as Uri

        // Load original picture into CropImageView
        val cropImageView: CropImageView = findViewById(R.id.cropImageView)
        cropImageView.setImageUriAsync(uri)

        findViewById<AppCompatButton>(R.id.bDone).setOnClickListener { cropAndFinish() }
    }

    private fun cropAndFinish() {
        val cropImageView: CropImageView = findViewById(R.id.cropImageView)
        val croppedBitmap = cropImageView.croppedImage

        // Save cropped image
        val destFile = FileUtils.createPhotoFile(this)
        // use closes the stream; success is compress's result at maximum JPEG quality 100.
        val success = FileOutputStream(destFile).use {
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
        }

        if (success && destFile != null) {
            // The file is exposed as a content URI through the FileProvider named by the
            // file_provider string, so the receiving activity can read it.
            val croppedUri = FileProvider.getUriForFile(this,
                    getString(R.string.file_provider), destFile)
            val intent = Intent().apply {
                putExtra(PickColoursActivity.RESULT_EXTRA_CROPPED_URI, croppedUri)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            showError("Something went wrong")
        }
    }
}
