// Stand-in for the maker's com.pi.general library, written from its callers in this app: after
// each text change, enables the views exactly while the condition holds.
package com.pi.general.textwatchers

import android.text.Editable
import android.view.View
import com.pi.general.adapters.TextWatcherAdapter

class EnableOnConditionTextWatcher(
    private vararg val views: View,
    private val condition: () -> Boolean
) : TextWatcherAdapter() {

    override fun afterTextChanged(editable: Editable?) {
        val enabled = condition()
        views.forEach { it.isEnabled = enabled }
    }
}
