// Stand-in for the maker's com.pi.general library, written from its callers in this app: shows a
// dialog fragment under a tag, in place of one already shown under that tag.
package com.pi.general

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

class DialogController private constructor() {

    fun show(dialog: DialogFragment, fragmentManager: FragmentManager, tag: String) {
        val transaction = fragmentManager.beginTransaction()
        fragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
        dialog.show(transaction, tag)
    }

    companion object {
        val instance = DialogController()
    }
}
