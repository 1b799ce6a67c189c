/*
 * Shows the startup message as a dialog whose checkbox lets the user hide it on later launches.
 * Two preferences drive it. seenStartupDialog is set when the dialog is destroyed and shows the
 * checkbox only from the second showing on. hideStartupDialog is written by the checkbox and is
 * what HomeActivity checks before showing the dialog.
 */
package com.pi.nutrientapp.ui.home

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.pi.ioc.servicecontainer.ServiceContainer
import com.pi.nutrientapp.R
import com.pi.nutrientapp.core.preferences.AppPreferences

// The default gives the no-argument constructor that the fragment manager uses to restore the dialog.
class StartupDialog(private val preferences: AppPreferences = ServiceContainer.get(AppPreferences::class.java)) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_startup, null, false)
        view.findViewById<AppCompatCheckBox>(R.id.cbHideDialog).isVisible = preferences.seenStartupDialog
        // Writes on every toggle, so unchecking before closing brings the dialog back next time.
        view.findViewById<AppCompatCheckBox>(R.id.cbHideDialog).setOnCheckedChangeListener { _, checked ->
            preferences.hideStartupDialog = checked
        }
        // A null positive listener just dismisses; outside taps are ignored, but back still
        // cancels.
        return AlertDialog.Builder(requireContext())
            .setView(view)
            .setPositiveButton(android.R.string.ok, null)
            .create()
            .apply { setCanceledOnTouchOutside(false) }
    }

    /**
     * Marked on destroy rather than on OK, so closing by any means counts as seen.
     */
    override fun onDestroy() {
        super.onDestroy()
        preferences.seenStartupDialog = true
    }
}
