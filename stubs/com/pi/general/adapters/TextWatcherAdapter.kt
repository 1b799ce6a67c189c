// Stand-in for the maker's com.pi.general library, written from its callers in this app: a
// TextWatcher whose methods do nothing until overridden.
package com.pi.general.adapters

import android.text.Editable
import android.text.TextWatcher

abstract class TextWatcherAdapter : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(editable: Editable?) {}
}
