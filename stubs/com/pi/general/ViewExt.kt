// Stand-in for the maker's com.pi.general library, written from its callers in this app: view
// visibility and EditText text helpers.
package com.pi.general

import android.view.View
import android.widget.EditText

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.toggleVisibility(visible: Boolean) {
    if (visible) show() else hide()
}

fun EditText.getString(): String = text.toString()

fun EditText.isNullOrBlank(): Boolean = text.isNullOrBlank()
