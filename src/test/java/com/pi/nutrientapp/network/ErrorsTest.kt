/*
 * Robolectric tests that a network failure reaches the user in the right form, and that a failed
 * upload leaves stored measurements unsubmitted. Before any test runs, the base-URL system
 * property points at a stub server that was started and then stopped, so every request in these
 * tests meets a port with nothing listening. home() opens HomeActivity on the map tab with
 * first-launch handling and the startup dialog switched off. The second test calls getErrorMessage
 * and showError directly, to check which message each exception type gets and where the Snackbar
 * lands.
 */
package com.pi.nutrientapp.network

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import com.google.android.material.snackbar.Snackbar
import com.pi.ioc.servicecontainer.ServiceContainer
import com.pi.nutrientapp.R
import com.pi.nutrientapp.core.database.dao.MeasurementDao
import com.pi.nutrientapp.core.network.NetworkInstance
import com.pi.nutrientapp.core.preferences.AppPreferences
import com.pi.nutrientapp.services.SubmitMeasurementsService
import com.pi.nutrientapp.ui.home.HomeActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubapi.NutrientApiServer
import java.net.SocketTimeoutException
import java.net.UnknownHostException

@RunWith(RobolectricTestRunner::class)
class ErrorsTest {

    companion object {
        @BeforeClass @JvmStatic
        fun pointAtAClosedPort() {
            // Starting the server first gives a real URL; stopping it straight after leaves that
            // URL pointing at a closed port.
            val server = NutrientApiServer.start()
            System.setProperty(NetworkInstance.BASE_URL_PROPERTY, server.url)
            server.stop()
        }
    }

    private fun home(): HomeActivity {
        // Turning off first launch and the startup dialog keeps the "START_MESSAGE" dialog out, so
        // the error dialog is the only one counted at the shown-dialogs check below.
        ServiceContainer[AppPreferences::class.java].apply { isFirstLaunch = false; hideStartupDialog = true }
        return Robolectric.buildActivity(HomeActivity::class.java,
            Intent().putExtra(HomeActivity.EXTRA_TAB, HomeActivity.TAB_MAP)).setup().get()
    }

    @Test
    fun unreachableServerShowsTheConnectionMessageOnceAndLeavesRowsUnsubmitted() {
        val activity = home()
        // Polls until the failed request on the map tab has added a dialog fragment tagged
        // "ERROR".
        waitFor { activity.supportFragmentManager.findFragmentByTag("ERROR") != null }
        val dialog = (activity.supportFragmentManager.findFragmentByTag("ERROR") as DialogFragment).dialog as AlertDialog
        assertEquals(activity.getString(R.string.error_connection), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Exactly one dialog is shown, so the failure is reported once and not once per request.
        assertEquals(1, ShadowDialog.getShownDialogs().size)

        val dao = ServiceContainer[MeasurementDao::class.java]
        // A row is stored first, so the submit service has something to try to upload to the
        // closed port.
        runBlocking { dao.insert(row("kept", true, null, null, 1.0, null, false)) }
        Robolectric.buildService(SubmitMeasurementsService::class.java, Intent()).create().startCommand(0, 1)
        // The pause gives the service's background work time to attempt the upload and fail before
        // the rows are read back.
        Thread.sleep(1000)
        waitFor { runBlocking { dao.getAll() }.isNotEmpty() }
        // The row is still there, and its submitted flag is still false after the failed upload.
        assertFalse(runBlocking { dao.getAll() }[0].submitted)
    }

    @Test
    fun errorMessagesAndTheSnackbar() {
        val activity = home()
        // UnknownHostException and SocketTimeoutException both give the connection message; any
        // other exception, such as the IllegalStateException below, gives the generic server
        // message.
        assertEquals(activity.getString(R.string.error_connection), activity.getErrorMessage(UnknownHostException()))
        assertEquals(activity.getString(R.string.error_connection), activity.getErrorMessage(SocketTimeoutException()))
        assertEquals(activity.getString(R.string.error_server_generic), activity.getErrorMessage(IllegalStateException()))

        // The CoordinatorLayout set as the content view gives the Snackbar a parent to attach to.
        val coordinator = CoordinatorLayout(activity).also { activity.setContentView(it) }
        activity.showError(IllegalStateException(), coordinator)
        // Idling the main looper runs the Snackbar's queued show, so its layout has been added as
        // the coordinator's first child.
        shadowOf(Looper.getMainLooper()).idle()
        val snackbar = coordinator.getChildAt(0) as Snackbar.SnackbarLayout
        assertEquals(activity.getString(R.string.error_server_generic),
            snackbar.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
    }
}
