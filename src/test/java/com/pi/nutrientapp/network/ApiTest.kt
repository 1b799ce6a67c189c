/*
 * Runs the upload service against the local NutrientApiServer, then opens the map tab, which shows
 * the two uploaded samples. The server's URL goes into NetworkInstance.BASE_URL_PROPERTY before
 * any test runs. row builds entities with nitrate reference data. waitFor drains the main looper
 * until a condition holds, while uploads and map loads run on other threads.
 */
package com.pi.nutrientapp.network

import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.pi.ioc.servicecontainer.ServiceContainer
import com.pi.nutrientapp.R
import com.pi.nutrientapp.core.database.dao.MeasurementDao
import com.pi.nutrientapp.core.database.entities.MeasurementEntity
import com.pi.nutrientapp.core.network.NetworkInstance
import com.pi.nutrientapp.core.preferences.AppPreferences
import com.pi.nutrientapp.services.SubmitMeasurementsService
import com.pi.nutrientapp.ui.home.HomeActivity
import com.pi.nutrientapp.utils.FileUtils
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubapi.NutrientApiServer

@RunWith(RobolectricTestRunner::class)
class ApiTest {

    companion object {
        lateinit var server: NutrientApiServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = NutrientApiServer.start()
            // Set before any test, so the app's network layer points at this server.
            System.setProperty(NetworkInstance.BASE_URL_PROPERTY, server.url)
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private val dao get() = ServiceContainer[MeasurementDao::class.java]

    @Test
    fun uploadSendsPublicRowsThenTheMapPlotsThem() {
        val app = RuntimeEnvironment.getApplication()
        val photo = FileUtils.createPhotoFile(app).apply {
            // A real 4×4 JPEG file, so the upload has image bytes to send.
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        // FileProvider caches its roots statically, while each test has its own files directory.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        val uri = FileProvider.getUriForFile(app, app.getString(R.string.file_provider), photo).toString()
        runBlocking {
            // Two public rows, one with images and one without, and one private row that must stay
            // local.
            dao.insert(row("with images", true, 52.1, -106.6, 8.0, uri, true))
            dao.insert(row("no images", true, 52.2, -106.7, 30.0, null, false))
            dao.insert(row("private", false, 52.3, -106.8, 5.0, uri, true))
        }

        // Robolectric does not run started services by itself, so the service is created and given
        // one start command directly.
        Robolectric.buildService(SubmitMeasurementsService::class.java, Intent()).create().startCommand(0, 1)
        waitFor { runBlocking { dao.getUnsubmittedMeasurements() }!!.isEmpty() }

        // Samples arrive in insertion order and without the private row; only the row with images
        // true sends an image.
        assertEquals(listOf("with images", "no images"), server.samples.map { it["label"].asString })
        assertEquals(1, server.images.size)
        assertTrue(server.images[0]["original_image"].asString.isNotEmpty())
        assertEquals(listOf(true, true, false), runBlocking { dao.getAll() }.map { it.submitted })

        // Both flags are turned off before Home is built, so they do not come into play when the
        // map tab opens.
        ServiceContainer[AppPreferences::class.java].apply { isFirstLaunch = false; hideStartupDialog = true }
        val home = Robolectric.buildActivity(HomeActivity::class.java,
            Intent().putExtra(HomeActivity.EXTRA_TAB, HomeActivity.TAB_MAP)).setup().get()
        val map = mapView(home)
        // One marker per uploaded sample.
        waitFor { map.childCount == 2 }
        assertEquals("0.00 mg/L NO₃", home.findViewById<TextView>(R.id.tvBottomValue).text.toString())
        // The scale runs from 0.00 up to 30.00, the largest uploaded value.
        assertEquals("30.00 mg/L NO₃", home.findViewById<TextView>(R.id.tvTopValue).text.toString())

        // The first marker is the 30.0 sample, shown as Lake, and closing it hides the details
        // again.
        map.getChildAt(0).performClick()
        val details = home.findViewById<View>(R.id.vMarkerDetails)
        assertEquals(View.VISIBLE, details.visibility)
        assertEquals("Lake", home.findViewById<TextView>(R.id.tvType).text.toString())
        assertTrue(home.findViewById<TextView>(R.id.tvMeasurement).text.toString().startsWith("30.00"))
        home.findViewById<View>(R.id.bClose).performClick()
        assertEquals(View.GONE, details.visibility)

        // A new plot while one still loads replaces it.
        home.findViewById<View>(R.id.rbNitrate).performClick()
        home.findViewById<View>(R.id.cbOptimizeMap).performClick()
        val plots = home.supportFragmentManager.fragments[0].lifecycleScope.coroutineContext.job
        // Waits until the fragment's scope has no running child jobs, after which the map still
        // holds two markers, not four.
        waitFor { plots.children.none() }
        assertEquals(2, map.childCount)
    }
}

fun mapView(activity: FragmentActivity): ViewGroup =
    activity.findViewById<View>(R.id.fragmentContainer).let {
        shadowOf(Looper.getMainLooper()).idle()
        // Idles first so the tab fragment and its child map fragment exist; the map fragment's
        // root view holds the markers.
        activity.supportFragmentManager.fragments[0].childFragmentManager.findFragmentById(R.id.map)!!.requireView() as ViewGroup
    }

fun waitFor(condition: () -> Boolean) {
    // Measured in real time, up to 10 s; idle runs only main-looper tasks already due, while the
    // sleep gives background threads time.
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        assertFalse("timed out", System.currentTimeMillis() > end)
        Thread.sleep(20)
    }
}

/**
 * Reference data as for nitrate: 21 colour rows of 200s for seven levels × three channels, and the
 * seven CONCENTRATION_REFERENCE_NITRATE values. colorCorrection is 2.1868 and
 * concentrationUncorrected is value × 2.1868, so 8.0 gives 17.4944.
 */
fun row(label: String, public: Boolean, lat: Double?, lng: Double?, value: Double, photo: String?, images: Boolean) =
    MeasurementEntity(0, value, 0, 0, 0, null, label, lat, lng, public, false, 0L, 0, 2.1868, value, value * 2.1868, 0,
        Array(21) { IntArray(9) { 200 } }, doubleArrayOf(50.0, 20.0, 10.0, 5.0, 2.0, 1.0, 0.0), Array(3) { IntArray(9) { 150 } },
        photo, photo, doubleArrayOf(1.0, 2.0), images)
