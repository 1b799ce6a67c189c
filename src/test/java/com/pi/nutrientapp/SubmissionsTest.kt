/*
 * Saves one fixed nitrate measurement twice through ResultsActivity, once shared with images and
 * once private without. It then checks every stored field and the two cells that My submissions
 * shows after the user's route from Home. Saving runs off the main thread, so save waits until the
 * screen finishes before reading the started service and activity. The top-level helpers text,
 * listedCells and waitUntil are also used by DatabaseTest.
 */
package com.pi.nutrientapp

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pi.ioc.servicecontainer.ServiceContainer
import com.pi.nutrientapp.core.database.dao.MeasurementDao
import com.pi.nutrientapp.core.measurementcalculator.ChemicalType
import com.pi.nutrientapp.core.measurementcalculator.DeltaEMethod
import com.pi.nutrientapp.core.models.LightCondition
import com.pi.nutrientapp.core.models.Measurement
import com.pi.nutrientapp.core.models.OriginOfWater
import com.pi.nutrientapp.services.SubmitMeasurementsService
import com.pi.nutrientapp.ui.home.HomeActivity
import com.pi.nutrientapp.ui.measurement.ResultsActivity
import com.pi.nutrientapp.ui.submissions.MySubmissionsActivity
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SubmissionsTest {

    private val app = RuntimeEnvironment.getApplication()

    /** Fills in the Results screen as ConditionsActivity opens it and presses [button]. */
    private fun save(label: String, button: Int, images: Boolean): Intent {
        // Its colour 0xFF336699, correction 1.1, concentrations 12.5 and 11.0, time, colour
        // arrays, pixels, temperature 18.5 and WELL are the values checked against the stored row
        // below.
        val measurement = Measurement(ChemicalType.NITRATE, 0xFF336699.toInt(), 1.1, 12.5, 11.0,
            Uri.parse("content://photos/cropped.jpg"), DeltaEMethod.DELTA_E_2000, DateTime(2024, 5, 6, 12, 0),
            false, "", null, LightCondition.OUTDOOR_CLOUDY, null, Uri.parse("content://photos/original.jpg"),
            arrayOf(intArrayOf(1, 2, 3)), doubleArrayOf(0.0, 10.0), arrayOf(intArrayOf(4, 5, 6)),
            doubleArrayOf(0.25, 0.5), false, 18.5, OriginOfWater.WELL)
        val intent = Intent(app, ResultsActivity::class.java).putExtra(ResultsActivity.EXTRA_MEASUREMENT, measurement)
        val results = Robolectric.buildActivity(ResultsActivity::class.java, intent).setup().get()
        results.findViewById<EditText>(R.id.etMeasurementLabel).setText(label)
        results.findViewById<CheckBox>(R.id.cbIncludeImages).isChecked = images
        results.findViewById<View>(button).performClick()
        // The click saves in the background and finishes the activity, so waiting for isFinishing
        // places the checks after the save.
        waitUntil { results.isFinishing }
        // Both buttons start SubmitMeasurementsService; Robolectric only records a started
        // service, so the rows stay unsubmitted.
        assertEquals(SubmitMeasurementsService::class.java.name, shadowOf(results).nextStartedService.component!!.className)
        return shadowOf(results).nextStartedActivity
    }

    @Test
    fun shareAndPrivateSaveRowsThatMySubmissionsLists() {
        save("river", R.id.bShare, true)
        val toHome = save("garden", R.id.bPrivate, false)
        assertEquals(HomeActivity::class.java.name, toHome.component!!.className)
        assertEquals(HomeActivity.TAB_NEW, toHome.getIntExtra(HomeActivity.EXTRA_TAB, -1))
        // Masks the one flag, since the intent may carry others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, toHome.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)

        // Sorted by label, so index 0 is the private garden row and index 1 the shared river row.
        val rows = runBlocking { ServiceContainer[MeasurementDao::class.java].getAll() }.sortedBy { it.label }
        assertEquals(listOf("garden", "river"), rows.map { it.label })
        // shouldSubmit follows the button and submitPhotos the images checkbox; submitted stays
        // false for both.
        assertEquals(listOf(false, true), rows.map { it.shouldSubmit })
        assertEquals(listOf(false, false), rows.map { it.submitted })
        assertEquals(listOf(false, true), rows.map { it.submitPhotos })
        with(rows[1]) {
            // measurement and concentration both hold the measurement's 12.5, with the uncorrected
            // 11.0 and colorCorrection 1.1 stored beside them.
            assertEquals(listOf(12.5, 12.5, 11.0, 1.1, 18.5), listOf(measurement, concentration, concentrationUncorrected, colorCorrection, temperature))
            assertEquals(listOf(0xFF336699.toInt(), ChemicalType.NITRATE.id, OriginOfWater.WELL.id, LightCondition.OUTDOOR_CLOUDY.id, DeltaEMethod.DELTA_E_2000.id),
                listOf(color, chemical, waterOrigin, lightCondition, deltaEMethod))
            assertEquals(DateTime(2024, 5, 6, 12, 0).millis, time)
            assertArrayEquals(arrayOf(intArrayOf(1, 2, 3)), referenceColors)
            assertArrayEquals(arrayOf(intArrayOf(4, 5, 6)), sampleColors)
            assertArrayEquals(doubleArrayOf(0.0, 10.0), referenceConcentrations, 0.0)
            assertArrayEquals(doubleArrayOf(0.25, 0.5), selectedPixels, 0.0)
            // The two photo URIs are stored as their strings.
            assertEquals(listOf("content://photos/original.jpg", "content://photos/cropped.jpg"), listOf(originalPhotoUrl, croppedPhotoUrl))
        }

        // Home -> More -> Submissions, as a user reaches the list.
        val home = Robolectric.buildActivity(HomeActivity::class.java, toHome).setup().get()
        home.findViewById<View>(R.id.ivMore).performClick()
        // Runs the main looper so whatever ivMore shows is in place before vSubmissions is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.vSubmissions).performClick()
        // Builds My submissions from the intent Home started, so the test follows the real
        // navigation.
        val cells = listedCells(Robolectric.buildActivity(MySubmissionsActivity::class.java,
            shadowOf(home).nextStartedActivity).setup().get(), 2)
        // The two rows differ only in being public or private, so every other text matches. Only
        // the label colour changes: colorAccent when public, the nitrate colour when private.
        for ((cell, public) in listOf(cells.getValue("Public") to true, cells.getValue("Private") to false)) {
            assertEquals("06 May 2024", text(cell, R.id.tvDate))
            assertEquals("Well", text(cell, R.id.tvWaterOrigin))
            assertEquals(app.getString(R.string.value_milligram_nitrate_per_liter, 12.5), text(cell, R.id.tvResult))
            assertEquals(ContextCompat.getColor(app, if (public) R.color.colorAccent else R.color.nitrate),
                cell.findViewById<TextView>(R.id.tvPublicPrivate).currentTextColor)
            // The result swatch is a plain ColorDrawable of the stored colour.
            assertEquals(0xFF336699.toInt(), (cell.findViewById<View>(R.id.ivResult).background as ColorDrawable).color)
        }
    }
}

fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

/** Waits for My submissions to show [count] rows and returns them by their public/private text. */
fun listedCells(activity: Activity, count: Int): Map<String, View> {
    val list = activity.findViewById<RecyclerView>(R.id.rvMeasurements)
    waitUntil { list.childCount == count }
    // Keyed by the tvPublicPrivate text; two cells with the same text would collapse into one
    // entry, so callers need distinct ones.
    return (0 until count).map { list.getChildAt(it) }.associateBy { text(it, R.id.tvPublicPrivate) }
}

/** Runs the main looper until [condition] holds, for background database work; fails after ~4 s. */
fun waitUntil(condition: () -> Boolean) {
    // Each round advances the looper clock 20 ms and then sleeps 20 ms of real time for background
    // threads, so 200 rounds give about 4 s of each before the AssertionError.
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("condition not reached")
}
