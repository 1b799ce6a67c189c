/*
 * Reads an EditText's text as a Double. getDouble throws NumberFormatException on text that does
 * not parse, while getDoubleOrNull returns null instead.
 */
package com.pi.nutrientapp.utils

import android.text.TextUtils
import android.widget.EditText

fun EditText.containsDouble(): Boolean {
    return text.toString().let { text ->
        try {
            // The parsed value is discarded, because only whether parsing throws matters: "1.5"
            // passes, while "abc" lands in the catch.
            text.toDouble()
            !TextUtils.isEmpty(text)
        } catch (e: NumberFormatException) {
            false
        }
    }
}

fun EditText.getDouble(): Double {
    return text.toString().toDouble()
}

fun EditText.getDoubleOrNull(): Double? {
    return text.toString().toDoubleOrNull()
}
