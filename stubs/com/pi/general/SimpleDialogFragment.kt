// Stand-in for the maker's com.pi.general library, written from its callers in this app: a dialog
// fragment whose dialog is built from the AlertDialog.Builder the caller fills in.
package com.pi.general

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class SimpleDialogFragment : DialogFragment() {

    private var builder: AlertDialog.Builder? = null
    private var cancelListener: DialogInterface.OnCancelListener? = null
    private var cancelOnTouchOutside = false

    /** The builder this fragment's dialog is made from; set message, buttons and listeners on it. */
    fun getDialogBuilder(context: Context): AlertDialog.Builder =
        object : AlertDialog.Builder(context) {
            // DialogFragment puts its own cancel listener on the dialog, so onCancel forwards to this one.
            override fun setOnCancelListener(onCancelListener: DialogInterface.OnCancelListener?): AlertDialog.Builder {
                cancelListener = onCancelListener
                return super.setOnCancelListener(onCancelListener)
            }
        }.also { builder = it }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system, the builder is gone: there is nothing to show, so it goes away.
        if (builder == null) {
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        builder!!.create().apply { setCanceledOnTouchOutside(cancelOnTouchOutside) }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.onCancel(dialog)
    }

    companion object {
        fun newInstance(cancelable: Boolean, cancelOnTouchOutside: Boolean) = SimpleDialogFragment().apply {
            isCancelable = cancelable
            this.cancelOnTouchOutside = cancelOnTouchOutside
        }
    }
}
