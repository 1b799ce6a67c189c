/*
 * Base activity that takes AppPreferences from ServiceContainer in onCreate, swaps fragments into
 * a container view, and turns failures into messages for the user. An error passed to
 * showError(Throwable) goes through getErrorMessage to the String overload. That overload shows a
 * snackbar when a coordinator is given and otherwise a dialog through DialogController. Subclasses
 * must not read preferences before super.onCreate has run.
 */
package com.pi.nutrientapp.ui

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.pi.general.DialogController
import com.pi.general.SimpleDialogFragment
import com.pi.ioc.servicecontainer.ServiceContainer
import com.pi.nutrientapp.R
import com.pi.nutrientapp.core.preferences.AppPreferences
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import timber.log.Timber

abstract class AbstractBaseActivity : AppCompatActivity() {

    /**
     * Assigned only in onCreate, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var preferences: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferences = ServiceContainer.get(AppPreferences::class.java)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's up arrow acts like the back button, but the method still returns
        // whatever super returns.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    internal fun showFragment(
        fragment: AbstractBaseFragment<*>, contentId: Int, shouldAddToBackstack: Boolean = true,
        animIn: Int? = null, animOut: Int? = null, popAnimIn: Int? = null, popAnimOut: Int? = null
    ) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Custom animations are set only when all four ids are given; if any is null, the default
        // transitions are used.
        if (animIn != null && animOut != null && popAnimIn != null && popAnimOut != null) {
            fragmentTransaction.setCustomAnimations(animIn, animOut, popAnimIn, popAnimOut)
        }
        if (shouldAddToBackstack) {
            // The class name is both the back-stack entry name and the fragment tag, so two
            // instances of one class share a name. The up arrow is enabled only on this path.
            fragmentTransaction.addToBackStack(fragment.javaClass.name)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        fragmentTransaction
            .replace(contentId, fragment, fragment.javaClass.name)
            .commit()
    }

    fun getErrorMessage(throwable: Throwable): String {
        Timber.e(throwable)
        // Unknown host, refused connection and timeout map to the connection message. Anything
        // else yields null, which the elvis turns into the generic server message. Every call logs
        // the throwable first.
        return when (throwable) {
            is UnknownHostException, is ConnectException, is SocketTimeoutException -> getString(
                R.string.error_connection
            )
            else -> null
        }
            ?: getString(R.string.error_server_generic)
    }

    fun showError(throwable: Throwable, coordinator: CoordinatorLayout? = null) {
        showError(getErrorMessage(throwable), coordinator)
    }

    fun showError(messageId: Int, coordinator: CoordinatorLayout? = null) {
        showError(getString(messageId), coordinator)
    }

    fun showError(message: String, coordinator: CoordinatorLayout? = null) {
        if(coordinator != null) {
            showSnackbar(coordinator, message)
        }else {
            val fragment = SimpleDialogFragment.newInstance(true, true)
            fragment.getDialogBuilder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
            // The dialog is shown under the fixed tag "ERROR".
            DialogController.instance.show(
                fragment,
                supportFragmentManager,
                "ERROR"
            )
        }
    }

    fun showSnackbar(coordinator: CoordinatorLayout, message: String, length: Int = Snackbar.LENGTH_LONG, onClickListener: View.OnClickListener? = null, actionString: String = getString(R.string.dismiss)) {
        val snackbar = Snackbar.make(coordinator, message, length)
        if(onClickListener != null) {
            snackbar.setAction(actionString, onClickListener)
        } else {
            // Without a listener, the action button only dismisses the snackbar. Its label
            // defaults to the dismiss string.
            snackbar.setAction(actionString) {
                snackbar.dismiss()
            }
        }
        snackbar.show()
    }
}
