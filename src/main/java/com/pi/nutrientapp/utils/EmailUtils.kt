/*
 * Opens the system chooser to send an email through a mailto: SENDTO intent, with recipients,
 * subject and body filled in. The single-address overload wraps the address in an array and
 * forwards it, so its html value is sent as plain EXTRA_TEXT.
 */
package com.pi.nutrientapp.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.pi.nutrientapp.R

fun emailTo(
    context: Context,
    address: String,
    subject: String = "",
    html: String = ""
) = emailTo(context, arrayOf(address), subject, html)

fun emailTo(
    context: Context,
    address: Array<String>,
    subject: String = "",
    text: String = ""
) {

    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
        // An empty array adds no EXTRA_EMAIL extra, while subject and text are always added and
        // are empty by default.
        if (address.isNotEmpty()) putExtra(Intent.EXTRA_EMAIL, address)
        putExtra(Intent.EXTRA_SUBJECT, subject)
        putExtra(Intent.EXTRA_TEXT, text)
    }
    context.startActivity(
        Intent.createChooser(intent, context.getString(R.string.send_email))
    )

}
