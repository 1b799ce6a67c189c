/*
 * Creates temporary JPEG files in the app's external pictures directory and reads content URIs
 * into Base64 strings. The String overload parses the URI and forwards it to the Uri overload.
 * That overload streams the input through a Base64 encoder into memory, so the whole encoded file
 * is held as one string, or null when the resolver returns no stream.
 */
package com.pi.nutrientapp.utils

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Base64
import android.util.Base64OutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

object FileUtils {

    @Throws(IOException::class)
    fun createPhotoFile(context: Context): File {
        // createTempFile puts a unique part between "measure" and ".jpg", and uses the system temp
        // directory if getExternalFilesDir returns null.
        return File.createTempFile(
            "measure",
            ".jpg",
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        )
    }

    @Throws(IOException::class, FileNotFoundException::class)
    fun readFileToBase64(context: Context, uri: String): String? {
        return readFileToBase64(context, Uri.parse(uri))
    }

    @Throws(IOException::class, FileNotFoundException::class)
    fun readFileToBase64(context: Context, uri: Uri): String? {
        // Base64.DEFAULT wraps lines, so the returned string contains newlines.
        return context.contentResolver.openInputStream(uri)?.use { input ->
            ByteArrayOutputStream().use { output ->
                Base64OutputStream(output, Base64.DEFAULT).use { baseOut ->
                    input.copyTo(baseOut)
                    // Closing the encoder here flushes its last bytes and padding into output
                    // before toString reads it.
                    baseOut.close()
                    output.toString()
                }
            }
        }
    }

}
